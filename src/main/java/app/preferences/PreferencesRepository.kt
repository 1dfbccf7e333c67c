/*
 * Declares the settings operations that screens use to read and change the user's display, trading
 * and security choices. The setters write single values, and the list getters return SettingItem
 * lists whose selected flags reflect the current settings. PreferencesRepositoryImpl in this
 * document is the implementation.
 */
package app.preferences

import app.market.ui.CurrencyPair
import settings.SettingItem

interface PreferencesRepository {

    fun clearUser()

    fun getCurrencyName(): String

    fun getDecimalPlaces(): Int

    fun getDefaultItems(): List<SettingItem>

    /**
     * In the implementation, a false argument removes the "enable_fingerprint" item from the
     * returned list.
     */
    fun getItemsForLogin(isFingerprintAvailableOnDevice: Boolean): List<SettingItem>

    fun getMarketItems(): List<SettingItem>

    fun isPinRequired(): Boolean

    fun isTradingEnabled(): Boolean

    fun isMarketWarningEnabled(): Boolean

    fun logout()

    fun setAutoRefresh(enabled: Boolean)

    fun setBlockValue(value: Int)

    fun setScreenAfterLogin(value: Int)

    fun setCountType(value: Int)

    fun setCurrencyName(currencyName: String)

    fun setCurrencyPair(currencyPair: CurrencyPair)

    fun setDecimalPlaces(decimals: Int)

    fun setFingerprintEnabled(isChecked: Boolean)

    fun setOrderbookCount(count: Int)

    fun setPinEnabled(isChecked: Boolean)

    fun setPostOnlyLimit(value: Int)

    fun setPriceFormat(value: Int)

    fun setRelaunchPinOption(value: Int)

    fun setVolumeFormat(value: Int)
}
