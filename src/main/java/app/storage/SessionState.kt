/*
 * Holds per-session settings and login state: the currency pair, default currency, API
 * credentials, UI counters and the timeout and refresh levels. Setting credentials clears the last
 * activity time and notifies onLoginChanged. updateLastActivity records a time only while logged
 * in, and checkSessionExpired compares that time with the timeout level and logs out once the
 * limit is reached. The currency defaults are filled in at construction.
 */
package app.storage

import app.market.ui.Currency
import app.market.ui.CurrencyPair
import app.provider.CurrencyRegistry
import app.settings2.AmountParser
import org.joda.time.DateTime
import org.joda.time.Minutes

class SessionState {
    /**
     * The JVM getter is renamed so that it does not clash with the explicit getCurrencyPair below;
     * the same applies to defaultCurrency and counters.
     */
    @get:JvmName("currencyPairValue")
    lateinit var currencyPair: CurrencyPair

    @get:JvmName("defaultCurrencyValue")
    lateinit var defaultCurrency: Currency
        private set

    /**
     * Clearing lastActivityTime before storing the value means a new login or logout starts with
     * no timestamp, so checkSessionExpired cannot expire it until updateLastActivity runs.
     */
    var credentials: ApiKeys? = null   // not-null if user is logged in
        set(value) {
            lastActivityTime = null
            field = value
            onLoginChanged(value)
        }

    private var lastActivityTime: DateTime? = null

    @get:JvmName("countersValue")
    var counters: ExchangeUiSettings = ExchangeUiSettings()

    private var stayLoggedIn = false

    private var timeoutLevel = 0

    private var refreshLevel = 0

    var onLoginChanged: (ApiKeys?) -> Unit = {}

    init {
        initDefaults()
    }

    private fun hasCredentials(): Boolean = credentials != null

    private fun getTimeoutMinutes() = when (timeoutLevel) {
        0 -> 0
        1 -> 1
        2 -> 5
        else -> 0
    }

    private fun initDefaults() {
        currencyPair = CurrencyPair(
                CurrencyRegistry.currencyOf("BTC"),
                CurrencyRegistry.currencyOf("PLN"))
        defaultCurrency = CurrencyRegistry.currencyOf("PLN")
    }

    fun checkSessionExpired(): Boolean {
        lastActivityTime?.let { current ->
            val passedMinutes = Minutes
                    .minutesBetween(current, DateTime.now())
                    .minutes
            // With timeout level 0 or an unknown level the limit is 0 minutes, so any recorded
            // activity ends the session on the next check. With level 2, activity 4 minutes ago
            // keeps the session and 5 minutes ago ends it, and minutesBetween counts whole minutes
            // only.
            if (passedMinutes >= getTimeoutMinutes()) {
                credentials = null
            }
        }

        // A logged-in session with no recorded activity is never expired here and returns true.
        return hasCredentials()
    }

    fun getPrimaryCounter(): Int {
        return counters.primaryCounter()
    }

    fun getSecondaryCounter(): Int {
        return counters.secondaryCounter()
    }

    fun getTertiaryCounter(): Int {
        return counters.tertiaryCounter()
    }

    fun setDefaultCurrencyName(currencyName: String) {
        this.defaultCurrency = if (AmountParser.isInvalid(currencyName)) {
            CurrencyRegistry.currencyOf("PLN")
        } else CurrencyRegistry.currencyOf(currencyName)
    }

    fun updateLastActivity(dateTime: DateTime) {
        if (hasCredentials()) {
            lastActivityTime = dateTime
        }
    }

    fun setCounterLevel(i: Int) {
        counters.setLevel(i)
    }

    // The accessors under the names the callers use

    fun getCurrencyPair(): CurrencyPair = currencyPair

    fun getDefaultCurrency(): Currency = defaultCurrency

    fun getCounters(): ExchangeUiSettings = counters

    fun stayLoggedIn(): Boolean = stayLoggedIn

    fun setStayLoggedIn(stayLoggedIn: Boolean) {
        this.stayLoggedIn = stayLoggedIn
    }

    fun getTimeoutLevel(): Int = timeoutLevel

    fun setTimeoutLevel(timeoutLevel: Int) {
        this.timeoutLevel = timeoutLevel
    }

    fun getRefreshLevel(): Int = refreshLevel

    fun setRefreshLevel(refreshLevel: Int) {
        this.refreshLevel = refreshLevel
    }

    companion object SessionStateDefaults
}
