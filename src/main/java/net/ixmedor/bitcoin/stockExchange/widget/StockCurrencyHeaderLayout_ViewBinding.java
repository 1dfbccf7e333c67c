/*
 * Connects the five header views by id when ButterKnife binds StockCurrencyHeaderLayout, and
 * releases them on unbind.
 */
package net.ixmedor.bitcoin.stockExchange.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.view.MarketRateChangeTextView;

public class StockCurrencyHeaderLayout_ViewBinding implements Unbinder {
    private StockCurrencyHeaderLayout target;

    public StockCurrencyHeaderLayout_ViewBinding(StockCurrencyHeaderLayout target, View source) {
        this.target = target;

        // Each lookup throws if the inflated header lacks the id or its view has another type.
        // Binding runs right after inflation in the layout's constructor, so a layout mismatch
        // fails at construction.
        target.currencyMiddleExchange = Utils
                .findRequiredViewAsType(source, R.id.currencyMiddleExchange, "field 'currencyMiddleExchange'", TextView.class);
        target.changeTextView = Utils.findRequiredViewAsType(source, R.id.changeTextView, "field 'changeTextView'",
                MarketRateChangeTextView.class);
        target.volumeValue = Utils.findRequiredViewAsType(source, R.id.volumeValue, "field 'volumeValue'", TextView.class);
        target.highValue = Utils.findRequiredViewAsType(source, R.id.highValue, "field 'highValue'", TextView.class);
        target.lowValue = Utils.findRequiredViewAsType(source, R.id.lowValue, "field 'lowValue'", TextView.class);
    }

    @Override
    public void unbind() {
        StockCurrencyHeaderLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes unbind work only once. After it, the header's view fields
        // are null and must not be used.
        this.target = null;

        target.currencyMiddleExchange = null;
        target.changeTextView = null;
        target.volumeValue = null;
        target.highValue = null;
        target.lowValue = null;
    }
}
