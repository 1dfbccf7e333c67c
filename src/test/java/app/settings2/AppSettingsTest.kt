/*
 * Checks AppSettings over a SharedPreferences file named settings. It covers the default currency
 * and its fallbacks, the exchange screen settings read from JSON with defaults, and a one-time
 * move of an older theme key into those settings. It also covers the market warning postponement,
 * measured with the Joda clock, PIN failure counting, and the settings entries a guest sees. The
 * Joda clock is set back to system time after each test because one test moves it.
 */
package app.settings2

import android.app.Application
import android.content.Context
import app.storage.ExchangeUiSettings
import net.ixmedor.bitcoin.R
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import settings.SettingsCatalog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppSettingsTest {

    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val settings = AppSettings(preferences)

    @After fun clock() = DateTimeUtils.setCurrentMillisSystem()

    @Test
    fun theDefaultCurrencyIsTheStoredNameElseTheOldStoredCurrencyElsePln() {
        // With nothing stored, the default is PLN.
        assertEquals("PLN", settings.defaultCurrencyName)
        // A currency stored as JSON under default_currency gives its name.
        preferences.edit().putString("default_currency", """{"name":"EUR","currencyType":"FIAT"}""").commit()
        assertEquals("EUR", settings.defaultCurrencyName)
        // A name set explicitly takes precedence over that JSON.
        settings.setDefaultCurrencyName("USD")
        assertEquals("USD", settings.defaultCurrencyName)
    }

    @Test
    fun exchangeScreenSettingsFallBackToDefaultsAndTheDarkTheme() {
        // An unknown theme id falls back to the dark theme, while valueBlock is kept and read as
        // priceFormat.
        preferences.edit().putString("stock_exchange_ui_settings", """{"theme":12345,"valueBlock":5}""").commit()
        assertEquals(R.style.AppThemeDark to 5, settings.stockExchangeUiSettings.let { it.theme to it.priceFormat })

        // Text that is not valid JSON gives the defaults for both values.
        preferences.edit().putString("stock_exchange_ui_settings", "{not json").commit()
        assertEquals(R.style.AppThemeDark to 997, settings.stockExchangeUiSettings.let { it.theme to it.priceFormat })

        // the light theme of old versions, kept under "theme", moves into these settings once
        settings.setStockExchangeUiSettings(ExchangeUiSettings())
        preferences.edit().putInt("theme", R.style.AppThemeLight).commit()
        // The first read moves the value into the settings and removes the theme key. The second
        // read still gives the light theme.
        assertEquals(R.style.AppThemeLight, settings.stockExchangeUiSettings.theme)
        assertFalse(preferences.contains("theme"))
        assertEquals(R.style.AppThemeLight, settings.stockExchangeUiSettings.theme)
    }

    @Test
    fun aPostponedMarketWarningComesBackAfterThirtyDays() {
        assertTrue(settings.shouldWarnAboutMarketTransaction())
        settings.postponeMarketWarning()
        assertFalse(settings.shouldWarnAboutMarketTransaction())
        // Postponing the market warning leaves the stop-market warning on.
        assertTrue(settings.shouldWarnAboutStopMarketTransaction())

        // Moves the Joda clock 31 days ahead, past the 30-day postponement.
        DateTimeUtils.setCurrentMillisOffset(31L * 24 * 3600 * 1000)
        assertTrue(settings.shouldWarnAboutMarketTransaction())
    }

    @Test
    fun wrongPinsAreCountedUntilThePinIsReset() {
        settings.setEasyLoginMethod(13)
        settings.setPinSet(true)
        repeat(3) { settings.incrementPinFailedAttempts() }
        assertEquals(3, settings.pinFailedAttemptCount)

        // One reset clears the failure count, the PIN flag and the easy login method.
        settings.resetPin()
        assertEquals(0, settings.pinFailedAttemptCount)
        assertFalse(settings.isPinSet || settings.hasEasyLoginMethod())
    }

    @Test
    fun aGuestSeesNeitherSecurityNorUnregisterDevice() {
        val all = SettingsCatalog.getSettingsItems(false).map { it.optionId }
        val guest = SettingsCatalog.getSettingsItems(true).map { it.optionId }

        // List subtraction keeps order, so the two hidden entries must also appear in this order
        // in the full list.
        assertEquals(listOf("security", "unregisterDevice"), all - guest)
    }
}
