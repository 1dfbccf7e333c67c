/*
 * A tab is its nullable currency plus a cached label. equals and hashCode ignore the label, so a
 * tab still matches the map keys it was stored under after updateRates rewrites its label.
 * getLabel stays empty until updateRates runs.
 */
package app.market.tab;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import app.market.ui.Currency;
import app.market.ui.TickerItem;
import app.recycler.ListItem;

/**
 * One tab of the markets pager. MarketTab() is the favourites tab (no currency); MarketTab(currency)
 * lists the markets whose second (quote) currency is that currency. Tabs are equal when their currencies are,
 * so a new MarketTab() finds the favourites list in a map keyed by tab. In the currency spinner a tab
 * is a row of view type 0, labelled with its currency's rate in the user's currency.
 */
public class MarketTab implements ListItem {

    /** Tab type of the favourites tab. */
    public static final int TYPE_FAVOURITES = 0;
    /** Tab type of a currency tab; only these are rate-labelled and listed in the currency spinner. */
    public static final int TYPE_CURRENCY = 1;

    /**
     * The field is final, so a tab never changes kind and its hash stays fixed while it keys a
     * map.
     */
    private final Currency currency;

    private String label = "";

    public MarketTab() {
        this(null);
    }

    public MarketTab(Currency currency) {
        this.currency = currency;
    }

    /** Null for the favourites tab. */
    public Currency getCurrency() {
        return currency;
    }

    public boolean isFavorites() {
        return currency == null;
    }

    public boolean isFavouriteTab() {
        return isFavorites();
    }

    public int getTabType() {
        return isFavorites() ? TYPE_FAVOURITES : TYPE_CURRENCY;
    }

    /** The rate of this tab's currency in the user's currency, "-" when no market gives it. */
    public String getLabel() {
        return label;
    }

    /**
     * Recomputes the label from the current markets: the currency's rate in userCurrency (directly,
     * or through BTC, as Currency.getRate finds it).
     */
    public void updateRates(List<TickerItem> markets, Currency userCurrency) {
        // The favourites tab has no rate. Returning here means userCurrency is never read for it,
        // so it may be null in that case.
        if (currency == null) {
            label = "";
            return;
        }
        BigDecimal rate = currency.getRate(markets, userCurrency.getName());
        // A rate of 10.00 strips to 1E+1, and toPlainString prints it as "10", giving "10 PLN". A
        // null rate gives "-" with no currency after it.
        label = rate == null ? "-" : rate.stripTrailingZeros().toPlainString() + " " + userCurrency.getName();
    }

    @Override
    public int getViewType() {
        // Favourites and currency tabs alike report 0; getTabType is what tells them apart.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof accepts subclasses too, and two favourites tabs are equal because both
        // currencies are null.
        if (!(o instanceof MarketTab)) return false;
        return Objects.equals(currency, ((MarketTab) o).currency);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(currency);
    }

    @Override
    public String toString() {
        return currency == null ? "MarketTab(favourites)" : "MarketTab(" + currency.getName() + ")";
    }
}
