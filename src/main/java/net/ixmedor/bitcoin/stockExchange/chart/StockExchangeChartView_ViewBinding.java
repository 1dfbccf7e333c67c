/*
 * Binds StockExchangeChartView's web view and progress bar fields from its inflated layout by id,
 * failing at bind time if either view is missing or of another type. unbind nulls both fields and
 * throws if called a second time.
 */
package net.ixmedor.bitcoin.stockExchange.chart;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.view.LollipopFixedWebView;

public class StockExchangeChartView_ViewBinding implements Unbinder {
	private StockExchangeChartView target;

	public StockExchangeChartView_ViewBinding(StockExchangeChartView target, View source) {
		this.target = target;

		target.stockChartWebView = Utils.findRequiredViewAsType(source, R.id.stockChartWebView, "field 'stockChartWebView'", LollipopFixedWebView.class);
		target.chartProgressBar = Utils.findRequiredViewAsType(source, R.id.chartProgressBar, "field 'chartProgressBar'", ProgressBar.class);
	}

	@Override
	public void unbind() {
		StockExchangeChartView target = this.target;
		// Target is cleared before the fields so a repeated unbind fails fast.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.stockChartWebView = null;
		target.chartProgressBar = null;
	}
}
