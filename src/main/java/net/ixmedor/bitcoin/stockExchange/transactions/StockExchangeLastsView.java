/*
 * A chart page that lists the latest trades for the activity's currency pair. The constructor
 * treats the hosting context as an AppCompatActivity, a SymbolProvider and a MainView. It has the
 * navigator inject the view-model factory, then inflates the layout and builds the RecyclerView
 * with a StockLastsAdapter. Nothing is observed until refreshChart attaches observers to the view
 * model's trade and loading data and asks it to fetch. Trade results then flow into the adapter,
 * loading changes switch the host between maintenance and banner, and stopLoadingCheck forwards a
 * stop to the view model through onViewStopped.
 */
package net.ixmedor.bitcoin.stockExchange.transactions;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import exchange.LastTransactionsViewModel;

import java.util.List;

import javax.inject.Inject;

import app.market.ui.Outcome;
import app.market.ui.Trade;
import app.viewmodel.ViewModelFactory;

import main.MainView;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.stockExchange.transactions.recyclerView.StockLastsAdapter;

import chart.ChartPage;
import chart.SymbolProvider;

public class StockExchangeLastsView extends ConstraintLayout implements ChartPage {

    /**
     * The context cast once. It must be an AppCompatActivity, and it serves as both the lifecycle
     * owner for every observer and the scope of the view model.
     */
    private final AppCompatActivity activity;
    private MainView navigation;
    @BindView(R.id.stockLastsRecycler) RecyclerView stockLastsRecycler;
    @Inject ViewModelFactory viewModelFactory;
    private LastTransactionsViewModel viewModel;
    private StockLastsAdapter lastsAdapter;
    /**
     * Kept so that the exact instance registered last can be removed before a new lambda replaces
     * it.
     */
    private Observer<Outcome<java.util.List<Trade>, Throwable>> transactionsObserver;
    private Observer<Boolean> loadingObserver;
    private SymbolProvider hostCallbacks;

    public StockExchangeLastsView(Context context) {
        super(context);
        // Throws ClassCastException if the view is created with any other kind of Context.
        activity = (AppCompatActivity)context;
        resolveHosts();
        // Injection must come before setUpView, which hands viewModelFactory to
        // ViewModelProviders. resolveHosts must run even earlier, because it supplies navigation.
        navigation.getNavigator().inject(this);
        setUpView();
    }

    private void resolveHosts() {
        hostCallbacks = (SymbolProvider)activity;
        navigation = (MainView)getContext();
    }

    private void createTransactionsObserver() {
        transactionsObserver = result -> onTransactionsResult(result);
    }

    private void setUpView() {
        View.inflate(getContext(), R.layout.fragment_stock_exchange_lasts, this);
        ButterKnife.bind(this);
        // Scoped to the activity, so every view in that activity that asks for
        // LastTransactionsViewModel gets the same instance.
        viewModel = ViewModelProviders.of(activity, viewModelFactory).get(LastTransactionsViewModel.class);
        setUpRecycler();
    }

    private void onTransactionsResult(Outcome<java.util.List<Trade>, Throwable> result) {
        // Only kinds 1 and 2 are handled; any other kind leaves the list and the host's messages
        // unchanged.
        switch (result.getKind()) {
            case 1:
                navigation.hideMessage();
                showTransactions(result.getValue());
                break;
            case 2:
                lastsAdapter.clearItems();
                navigation.hideSplash();
                break;
        }
    }

    private void onLoadingChanged(Boolean isLoading) {
        if (activity instanceof MainView) {
            if (isLoading) {
                navigation.showMaintenance();
            } else {
                navigation.showBanner();
            }
        }
    }

    /**
     * The old observer is removed before a new one is made, so repeated onStart calls leave a
     * single transactions observer. The loading observer is likewise removed before being replaced.
     */
    private void observeViewModel() {
        viewModel.getTransactions().removeObserver(transactionsObserver);
        createTransactionsObserver();
        // Bound to the activity's lifecycle, so delivery pauses while the activity is stopped and
        // the observer is dropped when it is destroyed.
        viewModel.getTransactions().observe(activity, transactionsObserver);
        viewModel.getLoading().removeObserver(loadingObserver);
        loadingObserver = this::onLoadingChanged;
        viewModel.getLoading().observe(activity, loadingObserver);
    }

    private void setUpRecycler() {
        stockLastsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The currency pair is read once here, so the adapter keeps the pair the view model
        // returned when this view was built.
        lastsAdapter = new StockLastsAdapter(viewModel.getCurrencyPair());
        stockLastsRecycler.setAdapter(lastsAdapter);
    }

    private void showTransactions(java.util.List<Trade> transactions) {
        lastsAdapter.setTransactions(transactions);
    }

    /**
     * Entry point a host calls to start or restart this page: it wires the observers, then
     * requests the latest trades.
     */
    @Override public void refreshChart() {
        observeViewModel();
        getLastTransactions();
    }

    @Override public void resetChartState() {
    }

    @Override public void stopLoadingCheck() {
        viewModel.onViewStopped();
    }

    public void getLastTransactions() {
        // The fetch is skipped when either the host callbacks or the view model is missing.
        if (hostCallbacks != null && viewModel != null) {
            viewModel.fetchLastTransactions();
        }
    }
}
