package app.transactions.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.h_2;

import app.balance.ui.ActionItemViewHolder;

import app.error2.ResourceIdProvider;

import app.market.ui.CurrencyPair;
import app.market.ui.Trade;

import app.recycler.ListItem;
import app.recycler.StatefulListAdapter;

import security.SubscriptionUtils;

import io.reactivex.v_2;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.stockExchange.transaction.slidingViewAdapters.TransactionAndOffersHeaderViewHolder;
import net.ixmedor.bitcoin.stockExchange.transaction.slidingViewAdapters.TransactionsViewHolder;

public class TransactionsAdapter extends StatefulListAdapter {

    private l9.b_2 loadDisposable;
    private l9.b_2 delayDisposable;

    /**
     * Also used as the view type for items whose own type is 0; starts at 10, one of the two types
     * created here.
     */
    private int pageSize = 10;
    private CurrencyPair listener;

    public TransactionsAdapter(CurrencyPair listener) {
        this.listener = listener;
    }

    @Override
    protected void bindStatusViewHolder(RecyclerView.d0_2 viewHolder) {
        ((ActionItemViewHolder) viewHolder).setTitle(R.string.try_again_action);
    }

    @Override
    protected void onBindEntry(ListItem item, RecyclerView.d0_2 viewHolder) {
        ((TransactionAndOffersHeaderViewHolder) viewHolder).bind((ResourceIdProvider) item, listener);
    }

    @Override
    protected void bindEntry(ListItem item, RecyclerView.d0_2 viewHolder) {
        bindTransactionItem((TransactionsViewHolder) viewHolder, item);
    }

    @Override
    protected ListItem createHeaderItem() {
        return new ResourceIdProvider();
    }

    @Override
    protected RecyclerView.d0_2 createContentViewHolder(ViewGroup parent) {
        return new TransactionAndOffersHeaderViewHolder(LayoutInflater.from(parent.getContext())
                                                                .inflate(R.layout.transaction_header, parent, false));
    }

    @Override
    protected RecyclerView.d0_2 createEntryViewHolder(ViewGroup parent) {
        return new TransactionsViewHolder(LayoutInflater.from(parent.getContext())
                                   .inflate(R.layout.sliding_transaction_history_item, parent, false)
        );
    }

    public void showHeaderLoader() {
        // Resets only if the current type is already 10; otherwise nothing happens.
        loadMoreIfLast(10);
    }

    public void showFooterLoader() {
        // Resets only if the current type is already 12.
        loadMoreIfLast(12);
    }

    // Items without their own view type use the type of the current list.
    @Override
    public int j(int position) {
        int viewType = getItems().get(position).getViewType();
        // Items with view type 0 take the current page size as their type, so they are bound as
        // transaction rows when it is 10 or 12.
        return viewType == 0 ? pageSize : viewType;
    }

    /**
     * Replaces the current list and schedules a refresh of it.
     *
     * @param newList new data
     */
    public void submitList(List<? extends ListItem> newList, int pageSize) {
        this.pageSize = pageSize;
        // An empty list resets the adapter and schedules no refresh.
        if (newList.isEmpty()) {
            reset();
            return;
        }

        var items = withHeader(newList);
        replaceItems(items, pageSize);
        // The first replace shows the list at once; the delayed refresh then loads it again
        // through the diff path.
        scheduleRefresh(items);
    }

    public void disposeAll() {
        SubscriptionUtils.dispose(loadDisposable);

        SubscriptionUtils.dispose(delayDisposable);
    }

    protected void loadItems(final List<ListItem> newList) {
        // Different sizes skip the diff and replace the list directly.
        if (!hasSameSize(newList)) {
            replaceItems(newList, pageSize);
        } else {
            // The diff is computed off the main thread and applied on it; errors go to the
            // handler.
            loadDisposable = v_2.x(newList)
                    .y(items -> calculateDiff(items))
                    .J(ia.a_2.b())
                    .z(k9.a_2.a())
                    .H(diffResult -> applyDiff(newList, diffResult), pm.a_2::e);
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

    private h_2.c_2 calculateDiff(List<ListItem> items) throws Exception {
        return h_2.a(new TransactionsDiffCallback(getItems(), items));
    }

    private void applyDiff(List<ListItem> items, h_2.c_2 diffResult) throws Exception {
        // Checked again because the list may have changed size while the diff ran; the diff is
        // only valid for the same size.
        if (hasSameSize(items)) {
            setItems(items);
            diffResult.e(this);
        } else {
            replaceItems(items, pageSize);
        }
    }

    private void scheduleRefresh(List<ListItem> items) {
        // The delay is one second; onErrorReturn with 0 still triggers a load after a timer error.
        delayDisposable = io.reactivex.h_2.K(1L, TimeUnit.SECONDS)
                .o0(ia.a_2.a())
                .S(k9.a_2.a())
                .h0(0L)
                .i0(tick -> scheduleLoad(items, tick));
    }

    private void replaceItems(List<ListItem> items, int pageSize) {
        this.pageSize = pageSize;
        getItems().clear();
        getItems().addAll(items);
        m();
    }

    private void bindTransactionItem(TransactionsViewHolder holder, ListItem item) {
        holder.bind((Trade) item, listener);
    }

    @Override
    public RecyclerView.d0_2 x(ViewGroup parent, int viewType) {
        // Types 10 and 12 both use the transaction row layout; other types go to the base adapter.
        switch (viewType) {
            case 10:
                case 12:
                return new TransactionsViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.sliding_transaction_history_item, parent, false));
        }
        return super.x(parent, viewType);
    }

    @Override
    public void v(RecyclerView.d0_2 holder, int position) {
        int viewType = j(position);
        switch (viewType) {
            case 10:
                case 12:
                bindEntry(getItems().get(position), holder);
                break;
            default:
                super.v(holder, position);
                break;
        }
    }
}
