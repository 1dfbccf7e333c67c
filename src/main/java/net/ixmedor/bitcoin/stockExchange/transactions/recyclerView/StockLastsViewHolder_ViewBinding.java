/*
 * Fills a StockLastsViewHolder's price, quantity and date fields from its row view, and sets them
 * back to null on unbind.
 */
package net.ixmedor.bitcoin.stockExchange.transactions.recyclerView;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.view.MarketRateChangeTextView;

public class StockLastsViewHolder_ViewBinding implements Unbinder {
    private StockLastsViewHolder target;

    public StockLastsViewHolder_ViewBinding(StockLastsViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the row or the view has another type. The
        // description string names the field in that error.
        target.exchangePriceValue = Utils.findRequiredViewAsType(source, R.id.exchangePriceValue,
                "field 'exchangePriceValue'", MarketRateChangeTextView.class);
        target.currencyTextView = Utils.findRequiredViewAsType(source, R.id.exchangeCurrencyValue, "field 'currencyTextView'", TextView.class);
        target.whenTextView = Utils.findRequiredViewAsType(source, R.id.exchangeWhenValue, "field 'whenTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        StockLastsViewHolder target = this.target;
        // Unbinding works only once: target is nulled first, so a second call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.exchangePriceValue = null;
        target.currencyTextView = null;
        target.whenTextView = null;
    }
}
