/*
 * Row holder for one market trade: bind writes the trade's type and market label into the rate
 * view, plus its quantity text, its total formatted with the pair's second name, and its time
 * text.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.slidingViewAdapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.view.MarketRateChangeTextView;

import app.market.ui.CurrencyPair;
import app.market.ui.Trade;

public class TransactionsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.exchangeRate)
    MarketRateChangeTextView exchangeRate;
    @BindView(R.id.offerValue)
    TextView offerAmount;
    @BindView(R.id.operationValue)
    TextView operationValue;
    @BindView(R.id.operationTime)
    TextView operationTime;

    public TransactionsViewHolder(final View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(final Trade trade, final CurrencyPair market) {
        // Both calls receive the same type and label; showTypeValue runs after
        // showTransactionValue on the same view.
        exchangeRate.showTransactionValue(trade.getTransactionType(), trade.getMarketLabel());
        exchangeRate.showTypeValue(trade.getTransactionType(), trade.getMarketLabel());
        offerAmount.setText(trade.getQuantityText());
        // Formats with the pair's second name, whereas the header labels use its codes.
        operationValue.setText(trade.formatTotal(market.getSecondName()));
        operationTime.setText(trade.refreshTime());
    }
}
