/*
 * Displays a web-hosted chart for the symbol supplied by the hosting SymbolProvider and tracks
 * whether the page has finished drawing. The first load uses loadUrl. Later symbol changes, once
 * the page is loaded, call a JavaScript function in the page instead of reloading it. After each
 * page finish or refresh, an Rx interval polls the page's loader element every 500ms until its
 * display is none, then hides the progress bar. A main-frame load error or resetChartState clears
 * the loaded flag and the symbol, so the next load goes through loadUrl again.
 */
package net.ixmedor.bitcoin.stockExchange.chart;

import android.content.Context;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.view.LollipopFixedWebView;

import chart.ChartPage;
import chart.SymbolProvider;

import security.SubscriptionUtils;

public class StockExchangeChartView extends ConstraintLayout implements ChartPage {
	private Context context;
	@BindView(R.id.stockChartWebView)
	LollipopFixedWebView stockChartWebView;
	@BindView(R.id.chartProgressBar)
	ProgressBar chartProgressBar;

	private SymbolProvider symbolProvider;
	/**
	 * Symbol last sent to the page; compared with the provider's symbol to decide whether anything
	 * must be loaded.
	 */
	private String currentSymbol = "";
	/**
	 * Set only by the loading check and cleared on main-frame errors and resets; it chooses
	 * between the switch script and a full load.
	 */
	private boolean pageLoaded = false;

	private Disposable loadingCheckDisposable;

	public StockExchangeChartView(Context context) {
		super(context);
		this.context = context;
		// The context must implement SymbolProvider, or this cast throws.
		symbolProvider = ((SymbolProvider) context);
		initView();
	}

	private boolean isSymbolChanged() {
		return !currentSymbol.equals(symbolProvider.getCurrencyPair());
	}

	private void initView() {
		inflate(context, R.layout.fragment_stock_exchange_chart, this);
		ButterKnife.bind(this);
		// Settings and the web view client are installed before loadChart, so the first load
		// already has JavaScript and the page-finished callback.
		setupWebSettings();
		loadChart();
	}

	private boolean isPageLoaded(Long tick) throws Exception {
		return pageLoaded;
	}

	private void onLoadingCheckResult(String result) {
		// evaluateJavascript returns the result JSON-encoded, so the display value none arrives
		// wrapped in double quotes.
		if (result.equals("\"none\"")) {
			chartProgressBar.setVisibility(GONE);
			pageLoaded = true;
		}
	}

	/**
	 * Checks if the page was loaded by checking if the loading banner on chart has gone
	 */
	private void checkPageLoading(Long tick) throws Exception {
		stockChartWebView.evaluateJavascript(getLoadingCheckerScript(),
				this::onLoadingCheckResult);
	}

	private static void ignoreScriptResult(String result) {
	}

	/**
	 * Polls every 500ms until the page is reported as loaded.
	 */
	private void startLoadingCheck() {
		// Any earlier poll is disposed first so only one runs at a time.
		SubscriptionUtils.disposeQuietly(loadingCheckDisposable);
		// Ticks are observed on the main thread, where WebView calls must run; takeUntil still
		// passes the tick that finds pageLoaded true, so one more check runs after loading.
		loadingCheckDisposable = Observable.interval(500L, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.takeUntil(this::isPageLoaded)
				.subscribe(this::checkPageLoading);
	}

	/**
	 * Checks if currency was changed, if it was, change the selected currency.
	 * If page was not loaded yet, load the page.
	 */
	private void loadChart() {
		if (symbolProvider != null && isSymbolChanged()) {
			// The progress bar shows on both paths; only the loading check hides it again.
			chartProgressBar.setVisibility(VISIBLE);
			if (pageLoaded) {
				stockChartWebView.evaluateJavascript(getChangeCurrencyScript(),
						StockExchangeChartView::ignoreScriptResult);
			} else {
				stockChartWebView.loadUrl(
						String.format("https://trading.example/mobile-chart/?symbol=%s",
								symbolProvider.getCurrencyPair()));
			}
			// Recorded right away, before the page confirms the switch.
			currentSymbol = symbolProvider.getCurrencyPair();
		}
	}

	private void setupWebViewClient() {
		stockChartWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				startLoadingCheck();
				stockChartWebView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Failures of sub-resources such as images are ignored; only a failed page load
				// resets state.
				if (!request.isForMainFrame()) {
					return;
				}
				// With pageLoaded false, a later reload goes through loadUrl rather than the
				// switch script.
				stockChartWebView.setVisibility(View.INVISIBLE);
				pageLoaded = false;
				currentSymbol = "";
			}
		});
	}

	private void setupWebSettings() {
		WebSettings webSettings = stockChartWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// JavaScript is needed for the switch and loader-check scripts; DOM storage is turned on
		// as well.
		webSettings.setDomStorageEnabled(true);
		setupWebViewClient();
	}

	private String getChangeCurrencyScript() {
		return "javascript: window.changeCurrencyPair('" + symbolProvider.getCurrencyPair() + "')";
	}

	private String getLoadingCheckerScript() {
		return "javascript: document.getElementById('page_loader').style.display";
	}

	@Override
	public void refreshChart() {
		loadChart();
		// Polling restarts even when nothing was reloaded; if the page is already loaded, it stops
		// after one check.
		startLoadingCheck();
	}

	@Override
	public void resetChartState() {
		// Unlike onReceivedError, this leaves the web view visible and the progress bar as it is.
		pageLoaded = false;
		currentSymbol = "";
	}

	@Override
	public void stopLoadingCheck() {
		SubscriptionUtils.disposeQuietly(loadingCheckDisposable);
	}

	/**
	 * Exposed so the activity can forward touches from its hit map to the chart.
	 */
	public WebView getStockChartWebView() {
		return stockChartWebView;
	}
}
