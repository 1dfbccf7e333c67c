/*
 * Holds one trade row's three views, looked up once when the holder is created so that binding
 * only has to set their contents.
 */
package net.ixmedor.bitcoin.stockExchange.transactions.recyclerView;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.view.MarketRateChangeTextView;

public class StockLastsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.exchangePriceValue) MarketRateChangeTextView exchangePriceValue;
    @BindView(R.id.exchangeCurrencyValue) TextView currencyTextView;
    @BindView(R.id.exchangeWhenValue) TextView whenTextView;

    public StockLastsViewHolder(View itemView) {
        super(itemView);
        // itemView must contain all three ids, or the lookup in StockLastsViewHolder_ViewBinding
        // fails.
        ButterKnife.bind(this, itemView);
    }
}
