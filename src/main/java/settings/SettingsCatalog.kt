/*
 * Assembles the lists of rows shown on the various settings screens. Each getter builds fresh
 * SettingItem objects on every call, so selected flags start false and edits to one returned list
 * do not touch another. Option rows still share the choice lists from SettingOptions. Ids are the
 * keys that tell rows apart, and section types group them.
 */
package settings

import app.exchange.presentation.CurrencyIcons
import app.provider.CurrencyRegistry
import net.ixmedor.bitcoin.R

class SettingsCatalog {
    companion object {
        /**
         * Makes one row per currency the registry reports, in its iteration order, using the
         * currency name as both id and label. An empty registry gives an empty list, and the icon
         * URL may be null.
         */
        fun getCurrencyItems(): List<CurrencySettingItem> =
            CurrencyRegistry.getCurrencies().map { currency ->
                CurrencySettingItem(currency.name, CurrencyIcons.getIconUrl(currency.name)   )}
        /**
         * Both help rows share the interface icon and differ only by id and label.
         */
        fun getHelpItems(): List<SettingItem> = listOf(
            SettingItem(IconType.ResourceId(R.drawable.ic_settings_interface), "help", LabelType.ResourceId(R.string.help),
                DescriptionType.EmptyDescription, SettingItem.BASIC_SECTION_TYPE),
            SettingItem(IconType.ResourceId(R.drawable.ic_settings_interface), "ticket", LabelType.ResourceId(R.string.ticket),
                DescriptionType.EmptyDescription, SettingItem.BASIC_SECTION_TYPE)
        )
        /**
         * Pairs a plain row in the topic section with an option row, whose section type 4 comes
         * from OptionSettingItem rather than any named constant.
         */
        fun getVolumeItems(): List<SettingItem> = listOf(
            SettingItem(IconType.ResourceId(R.drawable.ic_volumen), "volume", LabelType.ResourceId(R.string.value_question_volume),
                DescriptionType.EmptyDescription, SettingItem.TOPIC_SECTION_TYPE),
            OptionSettingItem(R.drawable.ic_percent, "market_rate_change", R.string.market_rate_change, SettingOptions.marketRateOptions)
        )

        /**
         * Returned as a mutable list so a caller can drop or add rows. The entries span the topic
         * section, the basic section and section type 4, in that mixed order.
         */
        fun getSecurityItems(): MutableList<SettingItem> = mutableListOf(
            SettingItem(IconType.ResourceId(R.drawable.ic_setting_touchid), "enable_fingerprint", LabelType.ResourceId(R.string.enable_fingerprint),
                DescriptionType.EmptyDescription, SettingItem.TOPIC_SECTION_TYPE),
            SettingItem(IconType.ResourceId(R.drawable.ic_setting_touchid), "require_pin_for_transaction", LabelType.ResourceId(R.string.value_question_pin),
                DescriptionType.EmptyDescription, SettingItem.TOPIC_SECTION_TYPE),
            OptionSettingItem(R.drawable.ic_pin, "require_pin_on_relaunch", R.string.require_pin, SettingOptions.pinRelaunchOptions),
            SettingItem(IconType.ResourceId(R.drawable.ic_pin), "change_pin", LabelType.ResourceId(R.string.change_pin),
                DescriptionType.EmptyDescription, SettingItem.BASIC_SECTION_TYPE),
            OptionSettingItem(R.drawable.ic_settings_interface, "screen_after_login", R.string.screen_after_login, SettingOptions.screenAfterLoginOptions)
        )

        /**
         * Builds the main settings list in a fixed order, in which only the security row and the
         * unregisterDevice row depend on hideSecurity. With hideSecurity false the list has 9
         * rows, and with true it has 7.
         */
        fun getSettingsItems(hideSecurity: Boolean): MutableList<SettingItem> {
            val items = arrayOf(
                SettingItem(IconType.ResourceId(R.drawable.ic_settings_default_currency), "defaultCurrencyName", LabelType.ResourceId(R.string.default_currency),
                    DescriptionType.EmptyDescription, SettingItem.BASIC_SECTION_TYPE),
                SettingItem(IconType.ResourceId(R.drawable.ic_settings_interface), "interface", LabelType.ResourceId(R.string.interface_theme),
                    DescriptionType.EmptyDescription, SettingItem.BASIC_SECTION_TYPE))

            // Spreads the array into a new mutable list so later rows can be appended.
            val list = mutableListOf(*items)

            list.add(SettingItem(IconType.ResourceId(R.drawable.bell_solid), "alerts", LabelType.ResourceId(R.string.alerts),
                DescriptionType.EmptyDescription, SettingItem.BASIC_SECTION_TYPE))

            // Inserted here, after alerts and before help, so its position depends on the order of
            // these calls.
            if (!hideSecurity) list.add(SettingItem(IconType.ResourceId(R.drawable.ic_settings_security), "security", LabelType.ResourceId(R.string.security),
                DescriptionType.EmptyDescription, SettingItem.BASIC_SECTION_TYPE))

            list.add(SettingItem(IconType.ResourceId(R.drawable.ic_settings_interface), "help_me_please", LabelType.ResourceId(R.string.value_question_help),
                DescriptionType.EmptyDescription, SettingItem.BASIC_SECTION_TYPE))
            list.add(SettingItem(IconType.ResourceId(R.drawable.ic_settings_interface), "legal", LabelType.ResourceId(R.string.legal_term_of_use_etc),
                DescriptionType.EmptyDescription, SettingItem.BASIC_SECTION_TYPE))
            list.add(SettingItem(IconType.ResourceId(R.drawable.ic_settings_interface), "libraries", LabelType.ResourceId(R.string.libraries),
                DescriptionType.EmptyDescription, SettingItem.BASIC_SECTION_TYPE))

            // Sits in the bottom section just before restartApplication, which is always the last
            // row.
            if (!hideSecurity) list.add(SettingItem(IconType.ResourceId(R.drawable.ic_sign_out), "unregisterDevice", LabelType.ResourceId(R.string.safety),
                DescriptionType.EmptyDescription, SettingItem.BOTTOM_SECTION_TYPE))

            list.add(SettingItem(IconType.ResourceId(R.drawable.ic_sign_out), "restartApplication", LabelType.ResourceId(R.string.resetApplication),
                DescriptionType.EmptyDescription, SettingItem.BOTTOM_SECTION_TYPE))
            return list
        }

        /**
         * The only row in this catalog with a description, taken from a string resource.
         */
        fun getPostOnlyItems(): List<SettingItem> = listOf(
            SettingItem(
                IconType.ResourceId(R.drawable.ic_post_only), "post_only_limit", LabelType.ResourceId
                    (R.string.post_only_limit),
                DescriptionType.ResourceId(R.string.setting_should_show_post_only_description),
                SettingItem.TOPIC_SECTION_TYPE
            )
        )


        /**
         * Every trading row is an option row whose choices come from the matching SettingOptions
         * list, so selecting a choice marks the shared SettingOption object.
         */
        fun getTradingItems(): MutableList<SettingItem> = mutableListOf(
            OptionSettingItem(R.drawable.ic_value_block, "value_block", R.string.value_block, SettingOptions.valueBlockOptions),
            OptionSettingItem(R.drawable.ic_plus_minus, "increment_style", R.string.increment_style, SettingOptions.incrementStyleOptions),
            OptionSettingItem(R.drawable.ic_setting_chart, "chart", R.string.chart_option, SettingOptions.chartOptions),
            OptionSettingItem(R.drawable.ic_bar_value, "orderbook_percentage_count_type", R.string.orderbook_percentage_count_type, SettingOptions.orderbookOptions)
        )

        /**
         * Both theme rows use THEME_SECTION_TYPE, which equals the literal 3 given to currency
         * rows.
         */
        fun getThemeItems(): List<SettingItem> = listOf(
            SettingItem(IconType.ResourceId(R.drawable.ic_theme_light), "theme_light", LabelType.ResourceId(R.string.theme_light),
                DescriptionType.EmptyDescription, SettingItem.THEME_SECTION_TYPE),
            SettingItem(IconType.ResourceId(R.drawable.ic_theme_dark), "theme_dark", LabelType.ResourceId(R.string.theme_dark),
                DescriptionType.EmptyDescription, SettingItem.THEME_SECTION_TYPE))

    }
}
