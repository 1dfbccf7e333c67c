/*
 * Shows a transaction list with a header row, built on StatefulListAdapter. submitList stores a
 * row type in pageSize, prepends a header with withHeader, replaces the items and starts a timer
 * that reloads that same list at once and then every second. Each reload replaces the items when
 * hasSameSize reports a mismatch, and otherwise diffs a snapshot of the old items against the new
 * ones off the main thread and dispatches the result on it. Items whose own type is 0 take
 * pageSize as their type, and types 10 and 12 both use TransactionsViewHolder.
 */
package app.transactions.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import app.balance.ui.ActionItemViewHolder;

import app.error2.ResourceIdProvider;

import app.market.ui.CurrencyPair;
import app.market.ui.Trade;

import app.recycler.ListItem;
import app.recycler.StatefulListAdapter;

import security.SubscriptionUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.stockExchange.transaction.slidingViewAdapters.TransactionAndOffersHeaderViewHolder;
import net.ixmedor.bitcoin.stockExchange.transaction.slidingViewAdapters.TransactionsViewHolder;

public class TransactionsAdapter extends StatefulListAdapter {

    private io.reactivex.disposables.Disposable loadDisposable;
    private io.reactivex.disposables.Disposable delayDisposable;

    /**
     * Not a count: holds the row type given to typeless items, 10 by default, which is one of the
     * two types onCreateViewHolder handles itself.
     */
    private int pageSize = 10;
    private CurrencyPair listener;

    public TransactionsAdapter(CurrencyPair listener) {
        this.listener = listener;
    }

    @Override
    protected void bindStatusViewHolder(RecyclerView.ViewHolder viewHolder) {
        ((ActionItemViewHolder) viewHolder).setTitle(R.string.try_again_action);
    }

    @Override
    protected void onBindEntry(ListItem item, RecyclerView.ViewHolder viewHolder) {
        ((TransactionAndOffersHeaderViewHolder) viewHolder).bind((ResourceIdProvider) item, listener);
    }

    @Override
    protected void bindEntry(ListItem item, RecyclerView.ViewHolder viewHolder) {
        bindTransactionItem((TransactionsViewHolder) viewHolder, item);
    }

    @Override
    protected ListItem createHeaderItem() {
        return new ResourceIdProvider();
    }

    @Override
    protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent) {
        return new TransactionAndOffersHeaderViewHolder(LayoutInflater.from(parent.getContext())
                                                                .inflate(R.layout.transaction_header, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder createEntryViewHolder(ViewGroup parent) {
        return new TransactionsViewHolder(LayoutInflater.from(parent.getContext())
                                   .inflate(R.layout.sliding_transaction_history_item, parent, false)
        );
    }

    /**
     * Resets only while the current type is 10; showFooterLoader does the same for 12.
     */
    public void showHeaderLoader() {
        loadMoreIfLast(10);
    }

    public void showFooterLoader() {
        loadMoreIfLast(12);
    }

    // Items without their own view type use the type of the current list.
    @Override
    public int getItemViewType(int position) {
        int viewType = getItems().get(position).getViewType();
        // For example, an item of type 0 with pageSize 12 reports 12 and gets a
        // TransactionsViewHolder; a nonzero type passes through unchanged.
        return viewType == 0 ? pageSize : viewType;
    }

    /**
     * Replaces the current list and schedules a refresh of it.
     *
     * @param newList new data
     */
    public void submitList(List<? extends ListItem> newList, int pageSize) {
        // Disposing first stops a running timer from reloading the previous list over the new one.
        disposeAll();
        this.pageSize = pageSize;
        // An empty list gets no header and no timer; the adapter is reset instead.
        if (newList.isEmpty()) {
            reset();
            return;
        }

        var items = withHeader(newList);
        replaceItems(items, pageSize);
        scheduleRefresh(items);
    }

    public void disposeAll() {
        SubscriptionUtils.dispose(loadDisposable);

        SubscriptionUtils.dispose(delayDisposable);
    }

    protected void loadItems(final List<ListItem> newList) {
        if (!hasSameSize(newList)) {
            replaceItems(newList, pageSize);
        } else {
            // Copied on the calling thread so the background diff compares against the items as
            // they were, not a list that may change meanwhile.
            final List<ListItem> oldItems = new ArrayList<>(getItems());
            loadDisposable = Single.just(newList)
                    .map(items -> calculateDiff(oldItems, items))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(diffResult -> applyDiff(newList, diffResult), timber.log.Timber::e);
        }
    }

    private void loadMoreIfLast(int type) {
        var last = pageSize;
        if (last == type) {
            reset();
        }
    }

    private void scheduleLoad(List<ListItem> items, Long tick) throws Exception {
        loadItems(items);
    }

    private DiffUtil.DiffResult calculateDiff(List<ListItem> oldItems, List<ListItem> items) throws Exception {
        return DiffUtil.calculateDiff(new TransactionsDiffCallback(oldItems, items));
    }

    private void applyDiff(List<ListItem> items, DiffUtil.DiffResult diffResult) throws Exception {
        // Checked again because the items may have been replaced while the diff ran; a size
        // mismatch then falls back to a full replace.
        if (hasSameSize(items)) {
            setItems(items);
            diffResult.dispatchUpdatesTo(this);
        } else {
            replaceItems(items, pageSize);
        }
    }

    private void scheduleRefresh(List<ListItem> items) {
        // startWith sits after observeOn, so tick 0 is emitted on the subscribing thread and the
        // first load runs inside submitList; later ticks arrive every second on the main thread.
        delayDisposable = io.reactivex.Flowable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .startWith(0L)
                .subscribe(tick -> scheduleLoad(items, tick));
    }

    private void replaceItems(List<ListItem> items, int pageSize) {
        // Also updates the stored type, so row types follow the latest list.
        this.pageSize = pageSize;
        getItems().clear();
        getItems().addAll(items);
        notifyDataSetChanged();
    }

    private void bindTransactionItem(TransactionsViewHolder holder, ListItem item) {
        holder.bind((Trade) item, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 10 falls through to 12, so both types build the same view holder; every other type is
        // left to the base adapter.
        switch (viewType) {
            case 10:
                case 12:
                return new TransactionsViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sliding_transaction_history_item, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same type mapping as onCreateViewHolder, so type-0 items bound here go to
        // bindEntry when pageSize is 10 or 12.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 10:
                case 12:
                bindEntry(getItems().get(position), holder);
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }
}
