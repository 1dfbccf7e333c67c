/*
 * Binds the recycler, the sorting label and the toggle of a StockExchangeOrderbookView by id when
 * constructed. findRequiredViewAsType fails if any of them is missing or of the wrong type, naming
 * the field in the message. unbind nulls those three fields and drops the target, so a second
 * unbind finds the target null and throws IllegalStateException.
 */
package net.ixmedor.bitcoin.stockExchange.orderbook;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.view.ToggleLayout;

public class StockExchangeOrderbookView_ViewBinding implements Unbinder {
  private StockExchangeOrderbookView target;

  public StockExchangeOrderbookView_ViewBinding(StockExchangeOrderbookView target, View source) {
    this.target = target;

    target.stockOrderbookRecycler = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.stockOrderbookRecycler, "field 'stockOrderbookRecycler'", RecyclerView.class);
    target.sortingModeLabel = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.sortingModeLabel, "field 'sortingModeLabel'", TextView.class);
    target.toggleLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toggleOrderBooks, "field 'toggleLayout'", ToggleLayout.class);
  }

  @Override
  public void unbind() {
    StockExchangeOrderbookView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stockOrderbookRecycler = null;
    target.sortingModeLabel = null;
    target.toggleLayout = null;
  }
}
