/*
 * Keeps the session's settings in step with stored preferences and builds the setting lists that
 * screens show. Most setters change the session state and then persist the change, usually through
 * saveUiSettings, which writes nothing for guest users; many also log an analytics event. The list
 * getters start from SettingsCatalog lists and mark items or options selected from the session's
 * current values. The session's counters object is changed in place and then passed whole to
 * saveUiSettings, so each save carries every UI setting, not only the one just changed.
 */
package app.preferences

import analytics.AnalyticsEvents
import app.market.ui.CurrencyPair
import app.provider.CurrencyRegistry
import app.settings2.AppSettings
import app.storage.ExchangeUiSettings
import app.storage.SessionState
import app.trading.TradingOffersController
import user.UserManager
import settings.OptionSettingItem
import settings.SettingItem
import settings.SettingsCatalog
import theme.ThemeSettingMapper

class PreferencesRepositoryImpl(
    private val user: SessionState,
    private val preferencesManager: AppSettings,
    private val analyticsReporter: AnalyticsEvents,
    private val userManager: UserManager,
    private val webSocketsRepository: TradingOffersController) : PreferencesRepository {

    /**
     * Refreshes the trading offers before the new pair is stored in the session.
     */
    override fun setCurrencyPair(currencyPair: CurrencyPair) {
        webSocketsRepository.refreshAll()
        user.currencyPair = currencyPair
    }

    override fun getCurrencyName(): String {
        return user.getDefaultCurrency().name
    }

    /**
     * True only when the stored easy-login method equals 13; updateSettingState uses it for the
     * "enable_fingerprint" toggle.
     */
    private fun isPinAuthEnabled(): Boolean {
        return preferencesManager.getEasyLoginMethod() == 13
    }

    /**
     * Returns the stop-market transaction warning flag from stored preferences.
     */
    override fun isTradingEnabled(): Boolean {
        return preferencesManager.shouldWarnAboutStopMarketTransaction()
    }

    override fun isMarketWarningEnabled(): Boolean {
        return preferencesManager.shouldWarnAboutMarketTransaction()
    }

    override fun setDecimalPlaces(decimals: Int) {
        // The guard skips both analytics and saving when the value is unchanged, so choosing the
        // current value again logs nothing.
        if (getDecimalPlaces() != decimals) {
            analyticsReporter.logThemeSetting(ThemeSettingMapper.toSettingName(decimals))
            user.getCounters().setDecimalPlaces(decimals)
            saveUiSettings(user.getCounters())
        }
    }

    override fun setCurrencyName(currencyName: String) {
        // The session always takes the new name, but it is persisted only for signed-in users. The
        // analytics event is logged for guests too.
        user.setDefaultCurrencyName(currencyName)
        if (!userManager.isGuest()) {
            preferencesManager.setDefaultCurrencyName(currencyName)
        }
        analyticsReporter.logDefaultCurrencySetting(CurrencyRegistry.currencyOf(currencyName))
    }

    override fun setPriceFormat(value: Int) {
        user.getCounters().setPriceFormat(value)
        saveUiSettings(user.getCounters())
        analyticsReporter.logLockOnRightSetting(value)
    }

    override fun setScreenAfterLogin(value: Int) {
        // The value is kept in the session as the refresh level. getScreenAfterLogin and the
        // "screen_after_login" item in getItemsForLogin read it back from there.
        user.setRefreshLevel(value)
        preferencesManager.setScreenAfterUnlock(value)
    }

    override fun setCountType(value: Int) {
        user.getCounters().setCountType(value)
        saveUiSettings(user.getCounters())
        analyticsReporter.logPlusAndMinusSetting(value)
    }

    /**
     * Unlike most setters here, this one logs no analytics event.
     */
    override fun setPostOnlyLimit(value: Int) {
        user.getCounters().setPostOnlyLimit(value)
        saveUiSettings(user.getCounters())
    }

    override fun getMarketItems(): List<SettingItem> {
        val items = SettingsCatalog.getVolumeItems()
        // Only two ids are handled. "volume" copies a boolean, and "market_rate_change" runs
        // selectValue over the whole list. For example, a marketChangeType of 1 selects only the
        // option whose value is 1.
        for (item in items) {
            when (item.optionId) {
                "volume" -> item.selected = user.getCounters().isVolumeVisible
                "market_rate_change" -> selectValue(
                    items,
                    "market_rate_change",
                    user.getCounters().marketChangeType
                )
            }
        }

        return items
    }

    override fun setVolumeFormat(value: Int) {
        user.getCounters().setVolumeFormat(value)
        analyticsReporter.logMarketChangeTypeSetting(value)
        saveUiSettings(user.getCounters())
    }

    override fun setPinEnabled(isChecked: Boolean) {
        // The session's stayLoggedIn value is what getItemsForLogin shows for
        // "require_pin_for_transaction", while isPinRequired reads the stored preference.
        user.setStayLoggedIn(isChecked)
        preferencesManager.setRequirePinForTransaction(isChecked)
        analyticsReporter.logEveryTransactionPinSetting(isChecked)
    }

    override fun setRelaunchPinOption(value: Int) {
        // The session timeout level is what getItemsForLogin selects in the
        // "require_pin_on_relaunch" options.
        user.setTimeoutLevel(value)
        preferencesManager.setRequirePinOnRelaunch(value)
        analyticsReporter.logUnlockPinSetting(value)
    }

    /**
     * Only postpones the stop-market warning in stored preferences; nothing else is cleared here.
     */
    override fun clearUser() {
        preferencesManager.postponeStopMarketWarning()
    }

    /**
     * Only postpones the market warning in stored preferences.
     */
    override fun logout() {
        preferencesManager.postponeMarketWarning()
    }

    override fun getDecimalPlaces(): Int {
        return user.getCounters().getDecimalPlaces()
    }

    override fun setFingerprintEnabled(isChecked: Boolean) {
        user.getCounters().setFingerprintEnabled(isChecked)
        saveUiSettings(user.getCounters())
    }

    override fun setOrderbookCount(count: Int) {
        user.getCounters().setOrderbookCount(count)
        saveUiSettings(user.getCounters())
        analyticsReporter.logBarValuesSetting(count)
    }

    override fun setAutoRefresh(enabled: Boolean) {
        user.getCounters().setAutoRefresh(enabled)
        saveUiSettings(user.getCounters())
        analyticsReporter.logVolumeVisibilitySetting(enabled)
    }

    override fun setBlockValue(value: Int) {
        user.getCounters().setBlockValue(value)
        saveUiSettings(user.getCounters())
        analyticsReporter.logChartTypeSetting(value)
    }

    override fun isPinRequired(): Boolean {
        return preferencesManager.isRequirePinForTransaction()
    }

    override fun getDefaultItems(): List<SettingItem> {
        val items = SettingsCatalog.getTradingItems()
        // The chart options are applied before the post-only items are appended, so selectValue
        // scans only the trading items. The post-only flag is then applied over the combined list.
        applyChartSettings(items)
        items.addAll(SettingsCatalog.getPostOnlyItems())

        for (item in items) {
            applyPostOnlyLimit(item)
        }

        return items
    }

    override fun getItemsForLogin(isFingerprintAvailableOnDevice: Boolean): List<SettingItem> {
        val settings = SettingsCatalog.getSecurityItems()

        // The removal is deferred until after the loop, because removing from the list while the
        // for loop iterates over it would break the iteration. Only one fingerprint item is
        // removed.
        var fingerprintSettingToRemove: SettingItem? = null
        for (item in settings) {
            updateSettingState(item)

            if (item.optionId == "enable_fingerprint" && !isFingerprintAvailableOnDevice) {
                fingerprintSettingToRemove = item
            }

            if (item.optionId == "require_pin_on_relaunch") {
                // The cast requires this item to be an OptionSettingItem; any other type throws
                // here.
                selectOption(item as OptionSettingItem, user.getTimeoutLevel())
            }

            if (item.optionId == "screen_after_login") {
                selectOption(item as OptionSettingItem, user.getRefreshLevel())
            }
        }

        if (fingerprintSettingToRemove != null) {
            settings.remove(fingerprintSettingToRemove)
        }

        return settings
    }

    private fun updateSettingState(item: SettingItem) {
        when (item.optionId) {
            "enable_fingerprint" -> item.selected = isPinAuthEnabled()
            "require_pin_for_transaction" -> item.selected = user.stayLoggedIn()
        }
    }

    /**
     * Selects exactly the options whose value equals the given value and clears every other
     * option. For example, with option values 0, 1, 2 and a value of 2, only the last option is
     * selected. If no option matches, none is selected.
     */
    private fun selectOption(optionItem: OptionSettingItem, value: Int) {
        for (option in optionItem.options) {
            option.selected = option.value == value
        }
    }

    private fun applyPostOnlyLimit(item: SettingItem) {
        if (item.optionId == "post_only_limit") {
            item.selected = user.getCounters().isPostOnlyEnabled
        }
    }

    private fun applyChartSettings(items: MutableList<SettingItem>) {
        val uiSettings = user.getCounters()
        selectValue(items, "value_block", uiSettings.getBlockValue())
        selectValue(items, "increment_style", uiSettings.getIncrementStyle())
        selectValue(items, "chart", uiSettings.getChartStyle())
        selectValue(items, "orderbook_percentage_count_type", uiSettings.getCountType())
    }

    /**
     * Finds items by id and quietly skips items that are not OptionSettingItem. If several items
     * share the id, each one is updated.
     */
    private fun selectValue(items: List<SettingItem>, optionId: String, value: Int) {
        for (item in items) {
            if (item.optionId == optionId && item is OptionSettingItem) {
                for (option in item.options) {
                    option.selected = option.value == value
                }
            }
        }
    }

    /**
     * Guests keep their changes only in the session state, because nothing is written to stored
     * preferences for them.
     */
    fun saveUiSettings(uiSettings: ExchangeUiSettings) {
        if (!userManager.isGuest()) {
            preferencesManager.setStockExchangeUiSettings(uiSettings)
        }
    }

    fun getScreenAfterLogin(): Int {
        return user.getRefreshLevel()
    }

    /**
     * The theme style of the session's UI settings, for the activities to set before they inflate
     * views.
     */
    fun getTheme(): Int {
        return user.getCounters().getTheme()
    }
}
