/*
 * Holds the fixed choice lists offered by option rows, each pairing a stored value with a label
 * and, for some lists, an icon. The lists are built once in a singleton object. Every row that
 * refers to a list therefore shares the same SettingOption objects and their selected flags.
 */
package settings

import net.ixmedor.bitcoin.R

object SettingOptions {
    val valueBlockOptions = listOf(
        SettingOption(997, R.drawable.ic_settings_security, 2131954595),
        SettingOption(998, R.drawable.ic_settings_value_block_2, R.string.value_block_expected_value)
    )
    /**
     * Values are not in list order, since the first entry stores 2, so code must match a choice by
     * value, not by index.
     */
    val incrementStyleOptions = listOf(
        SettingOption(2, R.drawable.ic_settings_increment_packed, R.string.packed_custom_increments),
        SettingOption(1, R.drawable.ic_settings_increment_spread, R.string.custom_spread),
        SettingOption(3, R.drawable.ic_settings_increment_joystick, R.string.custom_joystick)
    )
    val chartOptions = listOf(
        SettingOption(1, R.drawable.ic_chart_rate, R.string.rate),
        SettingOption(2, R.drawable.ic_chart_depth, 2131951771)
    )
    val orderbookOptions = listOf(
        SettingOption(0, R.drawable.ic_bar_realization, R.string.realization),
        SettingOption(1, R.drawable.ic_bar_depth, R.string.depth),
        SettingOption(2, R.drawable.ic_bar_amount, R.string.amount)
    )
    /**
     * These entries use the constructor without an icon, so hasIcon is false for every choice in
     * this list.
     */
    val pinRelaunchOptions = listOf(
        SettingOption(0, R.string.never),
        SettingOption(1, R.string.always),
        SettingOption(2, R.string.background_fused_time)
    )
    val marketRateOptions = listOf(
        SettingOption(0, R.string.percent),
        SettingOption(1, R.string.value_question_market)
    )
    val screenAfterLoginOptions = listOf(
        SettingOption(0, R.string.cryptocurrencies),
        SettingOption(1, R.string.markets),
        SettingOption(2, R.string.wallets),
        SettingOption(3, R.string.settings)
    )


}
