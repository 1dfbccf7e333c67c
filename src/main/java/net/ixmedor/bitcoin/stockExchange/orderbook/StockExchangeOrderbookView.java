/*
 * Custom ConstraintLayout page that shows an order book as rows of paired bids and asks, with a
 * toggle for three list modes. The constructor casts the context to an activity and to MainView
 * and asks that host's navigator to inject the factory. It then inflates the layout, binds the
 * views, gets the activity-scoped view model and sets up the list and the toggle. refreshChart
 * attaches two observers and starts a fetch, and resetChartState detaches them, empties the
 * adapter and clears the view model. Results flow from the view model's LiveData into
 * handleResult, which feeds the adapter or tells the host which message to show.
 */
package net.ixmedor.bitcoin.stockExchange.orderbook;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kotlin.Unit;

import main.MainView;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.stockExchange.orderbook.recyclerView.StockBidsAsksAdapter;
import net.ixmedor.bitcoin.view.ToggleLayout;

import chart.ChartPage;

import app.market.ui.Outcome;

import app.trade2.OrderbooksBidAndAsk;

import androidx.recyclerview.widget.DividerItemDecoration;

public class StockExchangeOrderbookView extends ConstraintLayout implements ChartPage {

    @BindView(R.id.stockOrderbookRecycler)
    RecyclerView stockOrderbookRecycler;

    @BindView(R.id.sortingModeLabel)
    TextView sortingModeLabel;

    @BindView(R.id.toggleOrderBooks)
    ToggleLayout toggleLayout;

    ViewModelProvider.Factory viewModelFactory;

    private final AppCompatActivity activity;
    private StockExchangeOrderbookViewModel viewModel;
    private StockBidsAsksAdapter orderbookAdapter;
    private MainView listener;
    private Observer<Outcome<OrderbooksBidAndAsk, Throwable>> observer;
    private Observer<Boolean> maintenanceObserver;

    public StockExchangeOrderbookView(Context context) {
        super(context);
        // The context must be an AppCompatActivity or this cast throws; the same activity scopes
        // the view model and owns both LiveData observations.
        this.activity = (AppCompatActivity) context;
        // The listener has to be resolved before injection, since injection goes through its
        // navigator. Injection has to finish before initView, because initView passes
        // viewModelFactory to ViewModelProviders.
        resolveListener();
        this.listener.getNavigator().inject(this);
        initView();
    }

    /**
     * Fails fast with a ClassCastException naming the context when the host does not implement
     * MainView.
     */
    private void resolveListener() {
        if (!(getContext() instanceof MainView)) {
            throw new ClassCastException(getContext().toString() + " must implement " + MainView.class.getSimpleName());
        }
        this.listener = (MainView) getContext();
    }

    private void createObserver() {
        // The observers are built once and kept in fields so that resetChartState can remove the
        // exact instances that were registered.
        if (observer == null) {
            observer = this::handleResult;
        }
        if (maintenanceObserver == null) {
            maintenanceObserver = this::handleLoading;
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.fragment_stock_exchange_orderbook, this);
        ButterKnife.bind(this);
        // The view model is scoped to the activity, so a page created again in the same activity
        // shares one view model, with its list mode and last result.
        viewModel = ViewModelProviders.of(activity, viewModelFactory).get(StockExchangeOrderbookViewModel.class);
        setupRecycler();
        setupToggle();
    }

    private void handleResult(Outcome<OrderbooksBidAndAsk, Throwable> result) {
        // Kind 1 carries an order book, which goes to the adapter. Kind 2 empties the list and
        // hides the splash. Any other kind, such as the one fetchOrderbook sets before a request,
        // is ignored.
        switch (result.getKind()) {
            case 1:
                listener.hideMessage();
                updateAdapter(result.getValue());
                break;
            case 2:
                orderbookAdapter.clearItems();
                listener.hideSplash();
                break;
        }
    }

    private void handleLoading(Boolean isLoading) {
        // True asks the host to show maintenance and false asks it to show the banner; nothing
        // happens if the activity is not a MainView.
        if (activity instanceof MainView) {
            if (isLoading) {
                listener.showMaintenance();
            } else {
                listener.showBanner();
            }
        }
    }

    /**
     * The view model maps the pressed view's id to mode 0, 1 or 2, and the label and the adapter's
     * scale are then read back from that mode. Returns Unit.INSTANCE to fit the listener's Kotlin
     * function type.
     */
    private Unit onToggleChanged(View view) {
        viewModel.setListMode(view.getId());
        sortingModeLabel.setText(getLabelByListMode());
        orderbookAdapter.setScale(viewModel.getListMode());
        return Unit.INSTANCE;
    }

    /**
     * Called from every onResume; the same stored observers are reused, so repeated calls do not
     * add further observers.
     */
    private void observeData() {
        createObserver();
        viewModel.getResult().observe(activity, observer);
        viewModel.getMaintenanceState().observe(activity, maintenanceObserver);
    }

    private void setupRecycler() {
        stockOrderbookRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with the stored mode as its scale, so the rows match the toggle state
        // that setupToggle restores.
        orderbookAdapter = new StockBidsAsksAdapter(viewModel.getListMode());
        stockOrderbookRecycler.setAdapter(orderbookAdapter);
        stockOrderbookRecycler.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
    }

    private void setupToggle() {
        // The button for the stored mode is activated before the listener is attached, so this
        // first activation cannot reach onToggleChanged.
        toggleLayout.activateById(viewModel.getListModeTitle());
        toggleLayout.setActiveListener(this::onToggleChanged);
    }

    private void updateAdapter(OrderbooksBidAndAsk update) {
        orderbookAdapter.setOrderbook(update);
    }

    private String getLabelByListMode() {
        // Modes 0, 1 and 2 each map to a string resource by id; any other value falls back to the
        // same string as mode 1.
        switch (viewModel.getListMode()) {
            case 0:
                return getContext().getString(2131954857);
            case 1:
                return getContext().getString(2131952071);
            case 2:
                return getContext().getString(2131951669);
        }
        return getContext().getString(2131952071);
    }

    @Override
    public void refreshChart() {
        // The observers are attached before the fetch starts, so the states it publishes are
        // delivered to this page.
        observeData();
        viewModel.refresh();
    }

    @Override
    public void stopLoadingCheck() {
    }

    @Override
    public void resetChartState() {
        // Detaching first means that changes made by viewModel.clear reach no observer of this
        // page; refreshChart attaches them again.
        viewModel.getResult().removeObserver(observer);
        viewModel.getMaintenanceState().removeObserver(maintenanceObserver);
        orderbookAdapter.clearItems();
        viewModel.clear();
    }
}
