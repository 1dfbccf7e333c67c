/*
 * Assigns ChartActivity's annotated view fields from the inflated layout by id and wires the close
 * icon's click to onCloseClick. The close icon is looked up once and used both as a field and as
 * the click source. Its view is kept so unbind can remove the listener. unbind nulls every bound
 * field and can run only once.
 */
package net.ixmedor.bitcoin.stockExchange.chart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.stockExchange.widget.StockCurrencyHeaderLayout;
import net.ixmedor.bitcoin.utils.marketIconlayout.MarketIconLayout;
import net.ixmedor.bitcoin.view.MaintenanceErrorOverlay;
import net.ixmedor.bitcoin.view.NoInternetConnectionOverlay;

public class ChartActivity_ViewBinding implements Unbinder {
	private ChartActivity target;

	private View closeClickView;

	public ChartActivity_ViewBinding(ChartActivity target, View source) {
		this.target = target;

		// Each lookup is required: a missing id or a view of another type fails here with a
		// message naming the field.
		target.noInternetConnectionOverlay = Utils.findRequiredViewAsType(source, R.id.noInternetConnectionOverlay, "field 'noInternetConnectionOverlay'", NoInternetConnectionOverlay.class);
		target.maintenanceErrorOverlay = Utils.findRequiredViewAsType(source, R.id.maintenanceErrorOverlay, "field 'maintenanceErrorOverlay'", MaintenanceErrorOverlay.class);
		target.stockSelectionTabs = Utils.findRequiredViewAsType(source, R.id.stocksSelectionTabs, "field 'stockSelectionTabs'", TabLayout.class);
		target.stockCurrencyHeaderLayout = Utils.findRequiredViewAsType(source, R.id.header, "field 'stockCurrencyHeaderLayout'", StockCurrencyHeaderLayout.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewContainer, "field 'viewPager'", ViewPager.class);
		// Found once and then cast, because the same view serves both the field and the click
		// method.
		View view = Utils.findRequiredView(source, R.id.closeChartScreenIcon, "field 'closeChartScreenIcon' and method 'onCloseClick'");
		target.closeChartScreenIcon = Utils.castView(view, R.id.closeChartScreenIcon, "field 'closeChartScreenIcon'", ImageView.class);
		closeClickView = view;
		// Debounced so quick repeated taps on close trigger onCloseClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onCloseClick();
			}
		});
		target.tradingPairImage = Utils.findRequiredViewAsType(source, R.id.tradingPairImage, "field 'tradingPairImage'", MarketIconLayout.class);
		target.tradingPairLabel = Utils.findRequiredViewAsType(source, R.id.tradingPairLabel, "field 'tradingPairLabel'", TextView.class);
		// Bound as a plain View since only its touches and width are used.
		target.chartHitMap = Utils.findRequiredView(source, R.id.chartHitMap, "field 'chartHitMap'");
	}

	@Override
	public void unbind() {
		ChartActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes a second unbind throw instead of repeating the work.
		this.target = null;

		target.noInternetConnectionOverlay = null;
		target.maintenanceErrorOverlay = null;
		target.stockSelectionTabs = null;
		target.stockCurrencyHeaderLayout = null;
		target.viewPager = null;
		target.closeChartScreenIcon = null;
		target.tradingPairImage = null;
		target.tradingPairLabel = null;
		target.chartHitMap = null;

		// Removes the listener so the view no longer calls into the activity.
		closeClickView.setOnClickListener(null);
		closeClickView = null;
	}
}
