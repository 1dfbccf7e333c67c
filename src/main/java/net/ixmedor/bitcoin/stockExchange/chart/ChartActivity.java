/*
 * Hosts the trading-pair chart screen: a header with ticker data and a tabbed pager of three pages
 * (order book, chart and last transactions) held in a SparseArray keyed by tab position. A
 * ChartViewModel supplies ticker outcomes that update the header or its error state. Its symbol is
 * exposed to the pages through SymbolProvider. Lifecycle and connectivity callbacks refresh the
 * view model and the selected page, or stop that page's loading check. Touches on a hit area over
 * the chart are forwarded to the chart page's web view unless they fall near either edge.
 */
package net.ixmedor.bitcoin.stockExchange.chart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import android.util.SparseArray;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.api.exeptions.StatsException;
import net.ixmedor.bitcoin.api.exeptions.TickerException;
import net.ixmedor.bitcoin.main.BaseTraderActivity;
import net.ixmedor.bitcoin.main.MainActivity;
import net.ixmedor.bitcoin.stockExchange.orderbook.StockExchangeOrderbookView;
import net.ixmedor.bitcoin.stockExchange.transactions.StockExchangeLastsView;
import net.ixmedor.bitcoin.stockExchange.widget.StockCurrencyHeaderLayout;
import net.ixmedor.bitcoin.utils.marketIconlayout.MarketIconLayout;
import net.ixmedor.bitcoin.view.MaintenanceErrorOverlay;
import net.ixmedor.bitcoin.view.NoInternetConnectionOverlay;

import app.market.ui.CurrencyPair;
import app.market.ui.Outcome;
import app.market.ui.TickerItem;
import app.viewmodel.ViewModelFactory;

import adapter.ChartPagerAdapter;

import main.MainView;

import chart.ChartPage;
import chart.ChartViewModel;
import chart.SymbolProvider;

public class ChartActivity extends BaseTraderActivity implements MainView, SymbolProvider {
	@BindView(R.id.noInternetConnectionOverlay)
	NoInternetConnectionOverlay noInternetConnectionOverlay;
	@BindView(R.id.maintenanceErrorOverlay)
	MaintenanceErrorOverlay maintenanceErrorOverlay;
	@BindView(R.id.stocksSelectionTabs)
	TabLayout stockSelectionTabs;
	@BindView(R.id.header)
	StockCurrencyHeaderLayout stockCurrencyHeaderLayout;
	@BindView(R.id.viewContainer)
	ViewPager viewPager;
	@BindView(R.id.closeChartScreenIcon)
	ImageView closeChartScreenIcon;
	@BindView(R.id.tradingPairImage)
	MarketIconLayout tradingPairImage;
	@BindView(R.id.tradingPairLabel)
	TextView tradingPairLabel;
	@BindView(R.id.chartHitMap)
	View chartHitMap;

	/**
	 * Must be set by the navigator's inject call in onCreate before initViewModel reads it.
	 */
	public ViewModelFactory viewModelFactory;

	private ChartViewModel viewModel;
	private ChartPagerAdapter pagerAdapter;
	/**
	 * Keys match pager and tab positions, so pages.get(tab position) returns the page shown by
	 * that tab.
	 */
	private SparseArray<ChartPage> pages = new SparseArray<>();

	private void initFragments() {
		pages.put(0, new StockExchangeOrderbookView(this));
		pages.put(1, new StockExchangeChartView(this));
		pages.put(2, new StockExchangeLastsView(this));
	}

	private void setupViewPager() {
		pagerAdapter = new ChartPagerAdapter(pages, this);
		viewPager.setAdapter(pagerAdapter);
		// Opens on index 1, the chart page.
		viewPager.setCurrentItem(1);
		stockSelectionTabs.setupWithViewPager(viewPager);
	}

	/**
	 * Kind 1 goes to success handling and kind 2 to error handling; any other kind is ignored.
	 */
	private void dispatchResult(Outcome<TickerItem, Throwable> event) {
		switch (event.getKind()) {
			case 1:
				handleSuccess(event);
				break;
			case 2:
				handleError(event);
				break;
		}
	}

	/**
	 * Returning false lets the touch reach other views such as the pager; returning true consumes
	 * it after handing it to the web view.
	 */
	private boolean onChartTouch(View view, MotionEvent event) {
		if (isTouchInEdge(event)) {
			return false;
		}
		// Forwards only while the chart page is the one showing, so touches over other pages are
		// not sent to the web view.
		if (viewPager.getCurrentItem() == 1
				&& pagerAdapter.getPageAt(1) instanceof StockExchangeChartView) {
			((StockExchangeChartView) pagerAdapter.getPageAt(1)).getStockChartWebView().onTouchEvent(event);
			return true;
		}
		return false;
	}

	/**
	 * The error type picks how much of the header is cleared: ticker errors clear the change,
	 * stats errors clear the values, and anything else resets the whole header.
	 */
	private void showErrorState(Outcome<TickerItem, Throwable> event) {
		if (event.getError() instanceof TickerException) {
			stockCurrencyHeaderLayout.clearChange();
		} else if (event.getError() instanceof StatsException) {
			stockCurrencyHeaderLayout.clearValues();
		} else {
			stockCurrencyHeaderLayout.reset();
		}
	}

	private void handleError(Outcome<TickerItem, Throwable> event) {
		showErrorState(event);
		// The error path hides the splash; handleSuccess does not call hideSplash.
		hideSplash();
	}

	private void handleSuccess(Outcome<TickerItem, Throwable> event) {
		TickerItem tickerItem = event.getValue();
		// A null value is skipped and the header is left as it was; the pair label is updated only
		// when the ticker carries a pair.
		if (tickerItem != null) {
			if (tickerItem.hasCurrencyPair()) {
				updateTradingPair(tickerItem.getCurrencyPair());
			}
			stockCurrencyHeaderLayout.setHeaderData(tickerItem, viewModel.getRatePrecision());
		}
	}

	private void updateTradingPair(CurrencyPair currencyPair) {
		tradingPairImage.setCurrencyPair(currencyPair);
		tradingPairLabel.setText(currencyPair.getSlashSymbol());
	}

	private void setupTabListener() {
		stockSelectionTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Selecting a tab refreshes that page and unselecting stops its polling, so the
				// page behind a deselected tab stops polling.
				pages.get(tab.getPosition()).refreshChart();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				pages.get(tab.getPosition()).stopLoadingCheck();
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setupTouchListener() {
		chartHitMap.setOnTouchListener((view, event) -> onChartTouch(view, event));
	}

	// Touches within 32dp of either side are left to the pager so tabs can still be swiped.
	private boolean isTouchInEdge(MotionEvent event) {
		// At a density of 2.0, 32dp is 64px; on a 1080px-wide hit map, touches with x below 64 or
		// above 1016 count as edge touches.
		float chartMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, getResources().getDisplayMetrics());
		float touchedX = event.getX();
		if (touchedX < chartMargin || touchedX > (chartHitMap.getWidth() - chartMargin)) {
			return true;
		}
		return false;
	}

	protected void refreshData() {
		viewModel.refresh();
	}

	protected void initViewModel() {
		viewModel = ViewModelProviders.of(this, viewModelFactory).get(ChartViewModel.class);
	}

	protected void observeViewModel() {
		viewModel.getOutcomes().observe(this, event -> dispatchResult(event));
	}

	@Override
	protected NoInternetConnectionOverlay getConnectionOverlay() {
		return noInternetConnectionOverlay;
	}

	@Override
	protected View getContentView() {
		return maintenanceErrorOverlay;
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, MainActivity.class);
		// Reorders an existing MainActivity to the front rather than stacking a new one; this
		// method does not finish the chart screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@OnClick(R.id.closeChartScreenIcon)
	public void onCloseClick() {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);
		ButterKnife.bind(this);
		// Injection must come before initViewModel, which uses viewModelFactory.
		getNavigator().inject(this);

		// The view model is created before the pages because the chart page's constructor asks for
		// the symbol through getCurrencyPair, which reads viewModel.
		initViewModel();

		initFragments();
		// The pager is built only after pages is filled, since the adapter takes that array.
		setupViewPager();
		setupTabListener();

		observeViewModel();

		setupTouchListener();
	}

	@Override
	protected void onDestroy() {
		// Detaches the adapter before the activity is torn down.
		viewPager.setAdapter(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing stops the view model and the selected page's polling; onResume restarts both.
		viewModel.pause();
		pages.get(stockSelectionTabs.getSelectedTabPosition()).stopLoadingCheck();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
		pages.get(stockSelectionTabs.getSelectedTabPosition()).refreshChart();
	}

	@Override
	public String getCurrencyPair() {
		return viewModel.getSymbol();
	}

	@Override
	protected void onOnline() {
		// Coming back online repeats what onResume does.
		refreshData();
		pages.get(stockSelectionTabs.getSelectedTabPosition()).refreshChart();
	}

	@Override
	protected void onOverlayShown() {
		final ChartPage currentPage = pages.get(stockSelectionTabs.getSelectedTabPosition());
		// The null check covers a tab position with no page.
		if (currentPage != null) {
			currentPage.resetChartState();
		}
	}
}
