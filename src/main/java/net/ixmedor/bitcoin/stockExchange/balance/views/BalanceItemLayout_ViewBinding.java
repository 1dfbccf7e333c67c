/*
 * Connects BalanceItemLayout's annotated fields to views found by id in the inflated layout and
 * forwards clicks on the currency group to onViewClicked. Each lookup is required, so a missing or
 * wrongly typed view fails at bind time rather than later. unbind clears the fields and the click
 * listener, and may be called only once.
 */
package net.ixmedor.bitcoin.stockExchange.balance.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixmedor.bitcoin.R;

public class BalanceItemLayout_ViewBinding implements Unbinder {
	private BalanceItemLayout target;

	/**
	 * Kept so unbind can detach the listener set on it.
	 */
	private View currencyGroupView;

	public BalanceItemLayout_ViewBinding(BalanceItemLayout target, View source) {
		this.target = target;

		target.currencyIconTextView = Utils.findRequiredViewAsType(source, R.id.currencyIconTextView, "field 'currencyIconTextView'", ImageView.class);
		target.currencyNameTextView = Utils.findRequiredViewAsType(source, R.id.currencyNameTextView, "field 'currencyNameTextView'", TextView.class);
		target.balancesSumTextView = Utils.findRequiredViewAsType(source, R.id.balancesSumTextView, "field 'balancesSumTextView'", TextView.class);
		target.balancesGroup = Utils.findRequiredViewAsType(source, R.id.balancesGroup, "field 'balancesGroup'", LinearLayout.class);
		target.balancesSumLabelTextView = Utils.findRequiredViewAsType(source, R.id.balancesSumLabelTextView, "field 'balancesSumLabelTextView'", TextView.class);
		currencyGroupView = Utils.findRequiredView(source, R.id.currencyGroup, "method 'onViewClicked'");
		// A debouncing listener drops clicks that arrive in quick succession, so one tap reports a
		// selection once.
		currencyGroupView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked();
			}
		});
	}

	@Override
	public void unbind() {
		BalanceItemLayout target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.currencyIconTextView = null;
		target.currencyNameTextView = null;
		target.balancesSumTextView = null;
		target.balancesGroup = null;
		target.balancesSumLabelTextView = null;

		currencyGroupView.setOnClickListener(null);
		currencyGroupView = null;
	}
}
