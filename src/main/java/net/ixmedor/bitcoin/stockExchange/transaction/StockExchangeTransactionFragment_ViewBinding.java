/*
 * Looks up the fragment's views by id in a root view, assigns them to its fields, and wires click
 * listeners to its handler methods, following ButterKnife's generated-binding pattern. The
 * constructor does every lookup and sets every listener in one pass, and unbind reverses it by
 * nulling each bound field and detaching each listener. Five private View fields keep the
 * clickable views so that unbind can reach them. unbind works once per instance, and a second call
 * throws.
 */
package net.ixmedor.bitcoin.stockExchange.transaction;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.stockExchange.transaction.offersTabLayout.StockOffersTabsLayout;
import net.ixmedor.bitcoin.stockExchange.transaction.view.TransactionTopButton;
import net.ixmedor.bitcoin.stockExchange.widget.SwitchTextViewLayout;
import net.ixmedor.bitcoin.utils.marketIconlayout.MarketIconLayout;

public class StockExchangeTransactionFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null and uses that null to detect a repeated call.
     */
    private StockExchangeTransactionFragment target;
    private View buySellButtonView;
    private View iconLockToggleView;
    private View tradingPairImageView;
    private View tradingPairLabelView;
    private View backButtonView;

    /**
     * Each lookup fails with an exception if its id is absent from source or the view has the
     * wrong type, so the layout must contain all sixteen ids. The quoted text only names the field
     * or method in that error.
     */
    public StockExchangeTransactionFragment_ViewBinding(final StockExchangeTransactionFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.offersRecyclerView, "field 'recyclerView'", RecyclerView.class);
        target.orderbooksRecycler = Utils.findRequiredViewAsType(source, R.id.rvOrderbooks, "field 'orderbooksRecycler'", RecyclerView.class);
        target.stockOffersTabsLayout = Utils.findRequiredViewAsType(source, R.id.offersSelectionTabs, "field 'stockOffersTabsLayout'", StockOffersTabsLayout.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
        // view is reused for each element that gets both a field and a click handler. It is also
        // copied into a holder field so that unbind can detach the listener later.
        View view;
        view = Utils.findRequiredView(source, R.id.buySellButton, "field 'buySellButton' and method 'onCreateOfferClick'");
        target.buySellButton = Utils.castView(view, R.id.buySellButton, "field 'buySellButton'", Button.class);
        buySellButtonView = view;
        // The anonymous listeners capture target, so the views keep the fragment reachable until
        // unbind removes the listeners.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCreateOfferClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iconLockToggle, "field 'iconLockToggle' and method 'onLockToggleClicked'");
        // iconLockToggle is a plain View, so no cast is needed here.
        target.iconLockToggle = view;
        iconLockToggleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLockToggleClicked();
            }
        });
        target.buySellSwitch = Utils.findRequiredViewAsType(source, R.id.buySellSwitch, "field 'buySellSwitch'", SwitchTextViewLayout.class);
        // tradingPairImage, tradingPairLabel and backButton all call back(), so tapping the pair
        // icon or label acts the same as the back button.
        view = Utils.findRequiredView(source, R.id.tradingPairImage, "field 'tradingPairImage' and method 'back'");
        target.tradingPairImage = Utils.castView(view, R.id.tradingPairImage, "field 'tradingPairImage'", MarketIconLayout.class);
        tradingPairImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.tradingPairLabel, "field 'tradingPairLabel' and method 'back'");
        target.tradingPairLabel = Utils.castView(view, R.id.tradingPairLabel, "field 'tradingPairLabel'", TextView.class);
        tradingPairLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        target.transparentOverlay = Utils.findRequiredView(source, R.id.transparentOverlay, "field 'transparentOverlay'");
        target.slidingLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingLayout'", NestedScrollView.class);
        target.balancePickerRect = Utils.findRequiredView(source, R.id.balanceRect, "field 'balancePickerRect'");
        target.balanceButton = Utils.findRequiredViewAsType(source, R.id.balanceButton, "field 'balanceButton'", TransactionTopButton.class);
        target.alertsButton = Utils.findRequiredViewAsType(source, R.id.alertsButton, "field 'alertsButton'", TransactionTopButton.class);
        target.chartButton = Utils.findRequiredViewAsType(source, R.id.chartButton, "field 'chartButton'", TransactionTopButton.class);
        // backButton has no fragment field; only backButtonView holds it, so that its listener can
        // be removed in unbind.
        backButtonView = Utils.findRequiredView(source, R.id.backButton, "method 'back'");
        backButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        StockExchangeTransactionFragment target = this.target;
        // A second unbind throws here because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field lets the fragment outlive its view hierarchy without holding on to
        // the old views.
        target.recyclerView = null;
        target.orderbooksRecycler = null;
        target.stockOffersTabsLayout = null;
        target.spinner = null;
        target.buySellButton = null;
        target.iconLockToggle = null;
        target.buySellSwitch = null;
        target.tradingPairImage = null;
        target.tradingPairLabel = null;
        target.transparentOverlay = null;
        target.slidingLayout = null;
        target.balancePickerRect = null;
        target.balanceButton = null;
        target.alertsButton = null;
        target.chartButton = null;

        // Removing the listeners drops the views' references to the anonymous listeners, and
        // through them to the fragment.
        buySellButtonView.setOnClickListener(null);
        buySellButtonView = null;
        iconLockToggleView.setOnClickListener(null);
        iconLockToggleView = null;
        tradingPairImageView.setOnClickListener(null);
        tradingPairImageView = null;
        tradingPairLabelView.setOnClickListener(null);
        tradingPairLabelView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
