/*
 * Shows bids and asks side by side, pairing the entry at each position from both lists. The row
 * count is the longer list's size, and for rows past the end of the shorter list that side is
 * shown empty. The same scale is passed to every row, and changing it rebinds all rows.
 */
package net.ixmedor.bitcoin.stockExchange.orderbook.recyclerView;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import net.ixmedor.bitcoin.R;

import app.trade2.OrderbookData;
import app.trade2.OrderbooksBidAndAsk;

public class StockBidsAsksAdapter extends RecyclerView.Adapter<StockBidsAsksViewHolder> {

    private int scale;
    /**
     * Both lists start empty so that counting and binding work before the first order book
     * arrives.
     */
    private List<OrderbookData> asks = Collections.emptyList();
    private List<OrderbookData> bids = Collections.emptyList();

    public StockBidsAsksAdapter(int scale) {
        this.scale = scale;
    }

    public void clearItems() {
        bids.clear();
        asks.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(StockBidsAsksViewHolder holder, int position) {
        OrderbookData bid = itemAt(bids, position);
        OrderbookData ask = itemAt(asks, position);
        holder.bind(bid, ask, scale);
    }

    /**
     * Returns null past the end of a list. For 5 bids and 3 asks, rows 3 and 4 get a bid and a
     * null ask, which the holder shows as blank.
     */
    private OrderbookData itemAt(List<OrderbookData> list, int position) {
        if (list.size() > position) {
            return list.get(position);
        } else {
            return null;
        }
    }

    @Override
    public StockBidsAsksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StockBidsAsksViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_exchange_orderbook_adapter_item, parent, false));
    }

    public void setScale(int scale) {
        this.scale = scale;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
         return Math.max(bids.size(), asks.size());
    }

    public void setOrderbook(OrderbooksBidAndAsk orderbook) {
        // The lists returned by the order book replace the previous ones, and the whole list is
        // redrawn.
        this.bids = orderbook.getBids();
        this.asks = orderbook.getAsks();
        notifyDataSetChanged();
    }

}
