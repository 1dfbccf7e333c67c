/*
 * Wraps SharedPreferences in typed getters and setters for app settings such as PIN state, login
 * method, layout choices, warning postponement and exchange UI settings. Each setter writes one
 * key through a fresh editor with apply; only clear2 uses commit. A missing key reads as 0, false
 * or "" unless the getter passes its own default. The exchange UI settings are stored as Gson JSON
 * and repaired on read: a theme outside the two known styles becomes dark, a legacy "theme" key is
 * moved into them and removed, and unparseable JSON is replaced by defaults.
 */
package app.settings2;

import android.content.SharedPreferences;

import app.market.ui.Currency;
import app.provider.CurrencyRegistry;
import app.storage.ExchangeUiSettings;

import com.google.gson.JsonSyntaxException;

import com.google.gson.Gson;

import net.ixmedor.bitcoin.R;

import org.joda.time.DateTime;

/**
 * Centralna tablica ustawiei aplikacji
 */
public class AppSettings {

    private SharedPreferences preferences;
    /**
     * Used for every read; setStockExchangeUiSettings serialises with its own Gson instance.
     */
    private final Gson gson = new Gson();

    public AppSettings(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setLockdownTimestamp(long timestamp) {
        putLong2("app_lockdown_timestamp", timestamp);
    }

    /**
     * Each put helper opens its own editor and applies at once, so two setter calls are two
     * separate apply operations rather than one batch.
     */
    private void putInt2(String key, int value) {
        edit().putInt(key, value).apply();
    }


    private void putLong2(String key, long value) {
        edit().putLong(key, value).apply();
    }


    private void putString2(String key, String value) {
        edit().putString(key, value).apply();
    }

    public void setDefaultCurrencyName(String defaultCurrency) {
        putString2("default_currency_name", defaultCurrency);
    }

    public void setRequirePinForTransaction(boolean required) {
        putBoolean2("require_pin_for_transaction", required);
    }

    public void setRequirePinOnRelaunch(int requirePinOnRelaunch) {
        putInt2("require_pin_on_relaunch", requirePinOnRelaunch);
    }

    public void setScreenAfterUnlock(int screenAfterUnlock) {
        putInt2("screen_after_unlock", screenAfterUnlock);
    }

    public void setStockExchangeUiSettings(ExchangeUiSettings exchangeUiSettings) {
        putString2("stock_exchange_ui_settings", new Gson().toJson(exchangeUiSettings));
    }

    public void setEasyLoginMethod(int method) {
        putInt2("easy_login_method", method);
    }

    public void setPinSet(boolean bool) {
        putBoolean2("is_pin_set", bool);
    }

    public void setMarketsToggleLayout(int layout) {
        putInt2("markets_toggle_layout_preferences", layout);
    }

    private void putBoolean2(String key, boolean value) {
        edit().putBoolean(key, value).apply();
    }


    public void setShouldResetFingerprint(boolean shouldReset) {
        putBoolean2("should_reset_fingerprint", shouldReset);
    }

    public boolean shouldResetFingerprint() {
        return getBoolean("should_reset_fingerprint");
    }

    /**
     * Test whether to show warning about transactions on market
     */
    public boolean shouldWarnAboutMarketTransaction() {
        // The stored value is a millisecond timestamp; a missing key reads as 0, so the warning
        // shows until postponeMarketWarning stores a time in the future.
        final long postponeUntil = getLong("warn_about_market_transaction");
        final long now = DateTime.now().getMillis();
        return now > postponeUntil;
    }

    public boolean hasEasyLoginMethod() {
        return hasLoginMethod();
    }

    public boolean shouldWarnAboutStopMarketTransaction() {
        final long postponeUntil = getLong("warn_about_stop_market_transaction");
        final long now = DateTime.now().getMillis();
        return now > postponeUntil;
    }

    /**
     * Sets the failure counter to 0, the login method to 0, which hasEasyLoginMethod reads as
     * none, and the PIN flag to false.
     */
    public void resetPin() {
            resetFailedPinAttempts();
            setEasyLoginMethod(0);
            setPinSet(false);
        }

        public void resetFailedPinAttempts() {
            putInt2("pin_failed_attempt_count", 0);
        }

        public void clear2() {
        resetPin();
        // Removes every key, so all getters fall back to their defaults; commit writes
        // synchronously, unlike the apply used everywhere else.
        edit().clear().commit();
    }

    public void postponeMarketWarning() {
        DateTime dateTime = DateTime.now();
        // Stores now plus 30 days in milliseconds, so shouldWarnAboutMarketTransaction returns
        // false until that moment passes, then true again.
        putLong2("warn_about_market_transaction", dateTime.plusDays(30).getMillis());
    }

    public void postponeStopMarketWarning() {
        DateTime dateTime = DateTime.now();
        putLong2("warn_about_stop_market_transaction", dateTime.plusDays(30).getMillis());
    }

    public long getLockdownTimestamp() {
        return getLong("app_lockdown_timestamp");
    }

    public String getDefaultCurrencyName() {
        // With no stored name, the name comes from the deprecated JSON "default_currency" entry,
        // or from the registry's "PLN" currency when that is empty too.
        if (AmountParser.isEmpty(getString("default_currency_name"))) {
            return getDefaultCurrency().getName();
        }

        String currencyName = getString("default_currency_name");
        if (AmountParser.isEmpty(currencyName)) {
            return "PLN";
        }
        return currencyName;
    }

    public int getEasyLoginMethod() {
        return getInt("easy_login_method");
    }

    public int getMarketsToggleLayout() {
        // An unset layout reads as 7 rather than 0.
        return getIntOrDefault("markets_toggle_layout_preferences", 7);
    }

    public int getPinFailedAttemptCount() {
        return getInt("pin_failed_attempt_count");
    }

    public boolean isRequirePinForTransaction() {
        return getBoolean("require_pin_for_transaction");
    }

    public int getRequirePinOnRelaunch() {
        return getIntOrDefault("require_pin_on_relaunch", 0);
    }

    public int getScreenAfterUnlock() {
        return getIntOrDefault("screen_after_unlock", 0);
    }

    /**
     * Pobierz ustawienia interfejsu stock exchange
     */
    public ExchangeUiSettings getStockExchangeUiSettings() {
        // An empty string yields fresh defaults; parsed JSON whose theme is neither dark nor light
        // is forced to dark; malformed JSON is replaced by saved defaults and returned without
        // migration; every other result passes through migrateTheme.
        String jsonString = getString("stock_exchange_ui_settings");

        ExchangeUiSettings exchangeUiSettings;
        try {

            if (AmountParser.isEmpty(jsonString)) {
                exchangeUiSettings = new ExchangeUiSettings();
            } else {
                exchangeUiSettings = gson.fromJson(jsonString, ExchangeUiSettings.class);
                if (!(exchangeUiSettings.getTheme() == R.style.AppThemeDark || exchangeUiSettings.getTheme() == R.style.AppThemeLight)) {
                    exchangeUiSettings.setTheme(R.style.AppThemeDark);
                }
            }
        } catch (JsonSyntaxException e) {
            exchangeUiSettings = new ExchangeUiSettings();
            // Overwrites the broken stored JSON so the next read does not fail to parse again.
            setStockExchangeUiSettings(exchangeUiSettings);
            return exchangeUiSettings;
        }

        return migrateTheme(exchangeUiSettings);
    }

    private SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    private int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    private int getIntOrDefault(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    private long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    /**
     * Ustawnie domyslnej waluty
     * @return default currency
     */
    @Deprecated
    private Currency getDefaultCurrency() {
        // Reads the older JSON-encoded currency entry; an empty value yields the registry's "PLN"
        // currency instead.
        String currencyArray = getString("default_currency");
        Currency money = null;
        if (AmountParser.isEmpty(currencyArray)) {
            money = CurrencyRegistry.currencyOf("PLN");
        } else {
            money = gson.fromJson(currencyArray, Currency.class);
        }

        return money;
    }

    /**
     * Migruj motyw
     */
    private ExchangeUiSettings migrateTheme(ExchangeUiSettings exchangeUiSettings) {
        // The legacy "theme" key defaults to dark, so only a stored light theme triggers
        // migration; the key is then removed and the light choice kept in the UI settings JSON, so
        // this runs once per stored value.
        if (getTheme() == R.style.AppThemeLight) {
            exchangeUiSettings.setTheme(R.style.AppThemeLight);
            removeTheme();
            setStockExchangeUiSettings(exchangeUiSettings);
        }
        return exchangeUiSettings;
    }

    private void removeTheme() {
        preferences.edit().remove("theme").apply();
    }

    /**
     * Motyw zapisany pod kluczem "theme"
     */
    private int getTheme() {
        return getIntOrDefault("theme", R.style.AppThemeDark);
    }

    private String getString(String key) {
        return preferences.getString(key, "");
    }

    private boolean hasLoginMethod() {
        // 0 means no easy login method; any other value counts as one being set.
        return getEasyLoginMethod() != 0;
    }

    public void incrementPinFailedAttempts() {
        // Reads the current count, 0 when unset, and stores it plus one, so 2 becomes 3;
        // resetFailedPinAttempts sets it back to 0.
        putInt2("pin_failed_attempt_count", getPinFailedAttemptCount() + 1);
    }

    public boolean isPinSet() {
        return getBoolean("is_pin_set");
    }

    private boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
