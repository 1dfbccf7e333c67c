/*
 * Binds the layout's RecyclerView into StockExchangeLastsView when ButterKnife.bind runs, and
 * clears it again on unbind.
 */
package net.ixmedor.bitcoin.stockExchange.transactions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import net.ixmedor.bitcoin.R;

public class StockExchangeLastsView_ViewBinding implements Unbinder {

    private StockExchangeLastsView target;

    public StockExchangeLastsView_ViewBinding(
            StockExchangeLastsView target, View source) {
        this.target = target;

        // Throws if the id is absent from the inflated layout or its view is not a RecyclerView,
        // so the layout must be inflated before binding.
        target.stockLastsRecycler = Utils.findRequiredViewAsType(source, R.id.stockLastsRecycler, "field 'stockLastsRecycler'", RecyclerView.class);
    }

    @Override public void unbind() {
        StockExchangeLastsView target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stockLastsRecycler = null;
    }
}
