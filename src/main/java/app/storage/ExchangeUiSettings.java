/*
 * Each accessor reads or writes one plain field without validation, so every alias of a field sees
 * what any of its setters stored. The field initializers are the defaults. Gson builds the object
 * through the no-arg constructor, so keys missing from the stored JSON keep those defaults. Getter
 * and setter names do not always point at the same field, as the comments below note.
 */
package app.storage;

import net.ixmedor.bitcoin.R;

/**
 * The user's exchange interface settings, kept in the session (SessionState.counters) and stored
 * as JSON by AppSettings under "stock_exchange_ui_settings" (Gson reads and writes the fields).
 *
 * The callers reach one setting under several names; each group below is one stored value:
 * <ul>
 * <li>theme (a style resource): getTheme/setTheme, getThemeResId, getDecimalPlaces/setDecimalPlaces
 *     (the theme screen and the analytics theme event go through the latter);</li>
 * <li>"value_block": setPriceFormat (reported as the lock setting), getPriceFormat, getBlockValue,
 *     primaryCounter;</li>
 * <li>"increment_style": setCountType (reported as the plus and minus setting), getIncrementStyle,
 *     tertiaryCounter;</li>
 * <li>"chart": setBlockValue (reported as the chart type), getChartStyle;</li>
 * <li>"orderbook_percentage_count_type": setOrderbookCount (reported as the bar values),
 *     getCountType, secondaryCounter (the orderbook build: 0 prices, 1 sums, 2 totals), setLevel;</li>
 * <li>"volume" visibility: setAutoRefresh/isAutoRefresh, isVolumeVisible;</li>
 * <li>"market_rate_change": setVolumeFormat, getMarketChangeType, getRateChangePeriod;</li>
 * <li>"post_only_limit": setPostOnlyLimit, isPostOnlyEnabled;</li>
 * <li>fingerprint login: setFingerprintEnabled/isFingerprintEnabled.</li>
 * </ul>
 * Defaults are the first option of each list in SettingOptions and the dark theme.
 */
public class ExchangeUiSettings {

    private int theme = R.style.AppThemeDark;
    private int valueBlock = 997;
    private int incrementStyle = 2;
    private int chartStyle = 1;
    private int orderbookCountType = 0;
    /**
     * The volume and auto-refresh accessors share this field, so setAutoRefresh(false) also makes
     * isVolumeVisible return false.
     */
    private boolean volumeVisible = true;
    private int marketChangeType = 0;
    /**
     * Only the boolean is kept: setPostOnlyLimit(5) reads back as true, and the 5 itself is lost.
     */
    private boolean postOnlyEnabled = false;
    private boolean fingerprintEnabled = false;
    /**
     * This class has no setters for these three, so their values come from these defaults or from
     * the JSON that Gson reads into the fields.
     */
    private boolean chartEnabled = true;
    private boolean compactView = false;
    private boolean tradingEnabled = true;

    // theme

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getThemeResId() {
        return theme;
    }

    public int getDecimalPlaces() {
        return theme;
    }

    /**
     * Writes theme, so setDecimalPlaces(x) makes getTheme and getThemeResId return x too.
     */
    public void setDecimalPlaces(int theme) {
        this.theme = theme;
    }

    // value block

    public int getPriceFormat() {
        return valueBlock;
    }

    /**
     * Writes the field that getPriceFormat, getBlockValue and primaryCounter read.
     */
    public void setPriceFormat(int valueBlock) {
        this.valueBlock = valueBlock;
    }

    public int getBlockValue() {
        return valueBlock;
    }

    public int primaryCounter() {
        return valueBlock;
    }

    // increment style

    public int getIncrementStyle() {
        return incrementStyle;
    }

    /**
     * Writes incrementStyle, not the field getCountType reads: after setCountType(1),
     * getIncrementStyle and tertiaryCounter return 1 while getCountType stays unchanged.
     */
    public void setCountType(int incrementStyle) {
        this.incrementStyle = incrementStyle;
    }

    public int tertiaryCounter() {
        return incrementStyle;
    }

    // chart

    public int getChartStyle() {
        return chartStyle;
    }

    /**
     * Writes chartStyle, which getChartStyle reads. getBlockValue reads valueBlock, so
     * setBlockValue(3) leaves getBlockValue unchanged.
     */
    public void setBlockValue(int chartStyle) {
        this.chartStyle = chartStyle;
    }

    public boolean isChartEnabled() {
        return chartEnabled;
    }

    public boolean isCompactView() {
        return compactView;
    }

    // orderbook percentage count type

    public int getCountType() {
        return orderbookCountType;
    }

    public void setOrderbookCount(int orderbookCountType) {
        this.orderbookCountType = orderbookCountType;
    }

    public int secondaryCounter() {
        return orderbookCountType;
    }

    /**
     * Writes the same field as setOrderbookCount, so whichever setter runs last wins.
     */
    public void setLevel(int orderbookCountType) {
        this.orderbookCountType = orderbookCountType;
    }

    // volume visibility

    public boolean isVolumeVisible() {
        return volumeVisible;
    }

    public boolean isAutoRefresh() {
        return volumeVisible;
    }

    public void setAutoRefresh(boolean volumeVisible) {
        this.volumeVisible = volumeVisible;
    }

    // market rate change

    public int getMarketChangeType() {
        return marketChangeType;
    }

    /**
     * getMarketChangeType and getRateChangePeriod both read this field, so the rate-change period
     * follows this setter.
     */
    public void setVolumeFormat(int marketChangeType) {
        this.marketChangeType = marketChangeType;
    }

    public int getRateChangePeriod() {
        return marketChangeType;
    }

    // post only

    public boolean isPostOnlyEnabled() {
        return postOnlyEnabled;
    }

    /** Any non-zero value turns post-only on. */
    public void setPostOnlyLimit(int value) {
        // Only zero turns it off; negative values count as on.
        this.postOnlyEnabled = value != 0;
    }

    // fingerprint

    public boolean isFingerprintEnabled() {
        return fingerprintEnabled;
    }

    public void setFingerprintEnabled(boolean fingerprintEnabled) {
        this.fingerprintEnabled = fingerprintEnabled;
    }

    // markets list

    public boolean isTradingEnabled() {
        return tradingEnabled;
    }
}
