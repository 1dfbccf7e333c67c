/*
 * RecyclerView adapter that shows a list of Trade rows. Each row holds a quantity labelled with
 * the pair's first currency name, a date and a typed price value. The list is replaced wholesale
 * by setTransactions, and each change redraws every row.
 */
package net.ixmedor.bitcoin.stockExchange.transactions.recyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import logging.Logger;

import app.market.ui.CurrencyPair;
import app.market.ui.Trade;

import net.ixmedor.bitcoin.R;

public class StockLastsAdapter extends RecyclerView.Adapter<StockLastsViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 before the first update.
     */
    private List<Trade> items = Collections.emptyList();
    private CurrencyPair currencyProvider;

    public StockLastsAdapter(CurrencyPair currencyProvider) {
        this.currencyProvider = currencyProvider;
    }

    public void clearItems() {
        // Empties the list object currently held, which is the one last passed to setTransactions,
        // so the caller's list is emptied too.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(StockLastsViewHolder holder, int position) {
        final Trade transaction = items.get(position);

        holder.currencyTextView.setText(transaction.formatQuantity(currencyProvider.getFirstName()));
        holder.whenTextView.setText(transaction.getFormattedDate());
        holder.exchangePriceValue.showTransactionValue(transaction.getTransactionType(), transaction.getMarketLabel());
    }

    @Override
    public StockLastsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        final View itemView = layoutInflater
                .inflate(R.layout.stock_exchange_last_transaction_item, parent, false);

        return new StockLastsViewHolder(itemView);
    }

    public void setTransactions(List<Trade> transactions) {
        Logger.log("transactions update");
        // Keeps the caller's list rather than a copy, so later edits to that list appear only
        // after another notify.
        this.items = transactions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
