/*
 * Binds a row holder's six views by id: bid quantity, bid price, ask price, ask quantity, and the
 * bid and ask progress bars. Each lookup goes through findRequiredViewAsType, which fails if the
 * view is missing or not of the expected type and names the field in the message. unbind nulls all
 * six fields and drops the target, so a second call throws IllegalStateException.
 */
package net.ixmedor.bitcoin.stockExchange.orderbook.recyclerView;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import net.ixmedor.bitcoin.R;

public class StockBidsAsksViewHolder_ViewBinding implements Unbinder {
  private StockBidsAsksViewHolder target;

  public StockBidsAsksViewHolder_ViewBinding(StockBidsAsksViewHolder target, View source) {
    this.target = target;

    target.orderbookQuantity = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orderbookBidQuantity, "field 'orderbookQuantity'", TextView.class);
    target.orderbookPrice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orderbookBidPrice, "field 'orderbookPrice'", TextView.class);
    target.orderbookAskPrice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orderbookAskPrice, "field 'orderbookAskPrice'", TextView.class);
    target.orderbookAskQuantity = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orderbookAskQuantity, "field 'orderbookAskQuantity'", TextView.class);
    target.orderbookProgressBarBuy = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orderbookBidProgressBar, "field 'orderbookProgressBarBuy'", ProgressBar.class);
    target.orderbookProgressBarSell = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.orderbookAskProgressBar, "field 'orderbookProgressBarSell'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    StockBidsAsksViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so once unbind has started, any further call fails
    // instead of repeating it.
    this.target = null;

    target.orderbookQuantity = null;
    target.orderbookPrice = null;
    target.orderbookAskPrice = null;
    target.orderbookAskQuantity = null;
    target.orderbookProgressBarBuy = null;
    target.orderbookProgressBarSell = null;
  }
}
