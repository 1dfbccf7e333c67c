/*
 * Row holder that shows one bid and one ask, each with a price, a quantity and a progress bar.
 * bind handles the two sides separately. A null entry clears its side, so a recycled row never
 * keeps the previous row's text or bar. Each bar's value comes from the entry for the given scale.
 */
package net.ixmedor.bitcoin.stockExchange.orderbook.recyclerView;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.ixmedor.bitcoin.R;

import app.trade2.OrderbookData;

class StockBidsAsksViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.orderbookBidQuantity)
    TextView orderbookQuantity;

    @BindView(R.id.orderbookBidPrice)
    TextView orderbookPrice;

    @BindView(R.id.orderbookAskPrice)
    TextView orderbookAskPrice;

    @BindView(R.id.orderbookAskQuantity)
    TextView orderbookAskQuantity;

    @BindView(R.id.orderbookBidProgressBar)
    ProgressBar orderbookProgressBarBuy;

    @BindView(R.id.orderbookAskProgressBar)
    ProgressBar orderbookProgressBarSell;

    StockBidsAsksViewHolder(View itemView) {
        super(itemView);
        // The views are looked up once per holder here; bind only changes their contents.
        ButterKnife.bind(this, itemView);
    }

    private void clearAsk() {
        // Empty text and progress 0 blank this side while its views stay in the layout.
        orderbookAskPrice.setText("");
        orderbookAskQuantity.setText("");
        orderbookProgressBarSell.setProgress(0);
    }

    private void clearBid() {
        orderbookPrice.setText("");
        orderbookQuantity.setText("");
        orderbookProgressBarBuy.setProgress(0);
    }

    /**
     * A null item means the row lies past the end of the ask list.
     */
    private void bindAsk(OrderbookData item, int scale) {
        if (item != null) {
            bindAskData(item, scale);
        } else {
            clearAsk();
        }
    }

    private void bindAskData(OrderbookData item, int scale) {
        orderbookAskPrice.setText(item.getFormattedPrice());
        orderbookAskQuantity.setText(item.getQuantity());
        orderbookProgressBarSell.setProgress(item.getProgress(scale));
    }

    private void bindBid(OrderbookData item, int scale) {
        if (item != null) {
            bindBidData(item, scale);
        } else {
            clearBid();
        }
    }

    private void bindBidData(OrderbookData item, int scale) {
        orderbookPrice.setText(item.getFormattedPrice());
        orderbookQuantity.setText(item.getQuantity());
        orderbookProgressBarBuy.setProgress(item.getProgress(scale));
    }

    public void bind(OrderbookData bids, OrderbookData asks, int scale) {
        bindBid(bids, scale);
        bindAsk(asks, scale);
    }

}
