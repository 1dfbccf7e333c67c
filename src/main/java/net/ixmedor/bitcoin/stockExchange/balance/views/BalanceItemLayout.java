/*
 * Shows one currency's balances as selectable rows with radio buttons, plus a sum line whose label
 * and per-row second value follow a funds-type code. setCurrency must be called before
 * setBalances. setBalances inflates one row per balance, wires its clicks and marks the row whose
 * id matches the current balance. A click on a row or its radio button moves the single selection
 * and notifies the listener, and a click on the currency group reports the selected balance's
 * currency code. setFundsTypeAndSum switches which value each row shows and updates the sum.
 */
package net.ixmedor.bitcoin.stockExchange.balance.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Collections;
import java.util.List;

import app.market.ui.Currency;
import app.settings2.AmountParser;
import app.settings2.ImageViewKt;

import net.ixmedor.bitcoin.R;

import wallet.Balance;

public class BalanceItemLayout extends ConstraintLayout {

	@BindView(R.id.currencyIconTextView)
	ImageView currencyIconTextView;
	@BindView(R.id.currencyNameTextView)
	TextView currencyNameTextView;
	@BindView(R.id.balancesSumTextView)
	TextView balancesSumTextView;
	@BindView(R.id.balancesGroup)
	LinearLayout balancesGroup;
	@BindView(R.id.balancesSumLabelTextView)
	TextView balancesSumLabelTextView;

	/**
	 * Row view currently shown as selected; setSelectedView clears it before marking a new one, so
	 * at most one row is highlighted.
	 */
	private View selectedView;

	/**
	 * Funds-type code: 0 shows available, 1 locked and 2 total values; any other value leaves the
	 * row texts and sum label as they were.
	 */
	int balanceFundsType;

	private Balance currentlySelectedBalance;

	private List<Balance> balances = Collections.emptyList();

	private BalanceSelectionListener listener;

	private Currency currency;

	public BalanceItemLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		init(context);
	}

	private TextView balanceNameView(View view) {
		return view.findViewById(R.id.balanceName);
	}

	private TextView balanceValueView(View view) {
		return view.findViewById(R.id.balanceValue);
	}

	private void init(Context context) {
		inflate(context, R.layout.stock_exchange_balance_item, this);

		ButterKnife.bind(this);

	}

	private void onItemClicked(Balance balance, View view, View v) {
		selectBalance(balance, view);
	}

	private void onRadioClicked(Balance balance, View view, View v) {
		selectBalance(balance, view);
	}

	/**
	 * Selection state is pushed to both text views and the row's radio button so they stay in
	 * step.
	 */
	private void setItemSelected(View view, boolean isSelected) {
		balanceNameView(view).setSelected(isSelected);
		balanceValueView(view).setSelected(isSelected);
		((RadioButton) view.findViewById(R.id.radioButton)).setChecked(isSelected);
	}

	/**
	 * Relies on row i in balancesGroup having been built from balances.get(i), which setBalances
	 * keeps by adding rows in list order.
	 */
	private void updateBalanceValues() {
		for (int i = 0; i < balancesGroup.getChildCount(); i++) {
			TextView secondValueTextView = balancesGroup.getChildAt(i).findViewById(R.id.balanceSecondValue);
			Balance currentBalance = balances.get(i);
			switch (balanceFundsType) {
				case 0:
					secondValueTextView.setText(currentBalance.getAvailableValue());
					break;
				case 1:
					secondValueTextView.setText(currentBalance.getLockedValue());
					break;
				case 2:
					secondValueTextView.setText(currentBalance.getTotalValue());
					break;
			}
		}
	}

	private void updateSumLabel() {
		switch (balanceFundsType) {
			case 0:
				balancesSumLabelTextView.setText(2131951686);
				break;
			case 1:
				balancesSumLabelTextView.setText(2131951687);
				break;
			case 2:
				balancesSumLabelTextView.setText(2131951684);
				break;
		}
	}

	/**
	 * Throws if setCurrency has not been called yet, since currency is read without a check.
	 */
	private void updateCurrency() {
		ImageViewKt.loadCurrencyIcon(currencyIconTextView, currency.getName());
		currencyNameTextView.setText(currency.getName());
	}

	/**
	 * The view is updated before the field and the listener is told last, so a listener reading
	 * getCurrentlySelectedBalance sees the new choice.
	 */
	private void selectBalance(Balance balance, View view) {
		setSelectedView(view);
		currentlySelectedBalance = balance;
		if (listener != null) {
			listener.onSelectionChanged();
		}
	}

	private void setSelectedView(View view) {
		if (this.selectedView != null) {
			setItemSelected(this.selectedView, false);
		}
		setItemSelected(view, true);
		this.selectedView = view;
	}

	public void bindClickListeners(Balance balance, View view) {
		view.setOnClickListener((v) -> onItemClicked(balance, view, v));
		view.findViewById(R.id.radioButton).setOnClickListener((v) -> onRadioClicked(balance, view, v));
	}

	public void setBalances(List<Balance> balances, Balance currentBalance) {
		updateCurrency();
		// Assigned before the loop because bindBalanceItem uses this list to find the last row.
		this.balances = balances;
		this.currentlySelectedBalance = currentBalance;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Old rows are dropped so repeated calls replace the list instead of appending to it.
		balancesGroup.removeAllViews();
		for (Balance balance : balances) {
			View balanceItemView = inflater.inflate(R.layout.select_balance_item, null);

			bindClickListeners(balance, balanceItemView);

			bindBalanceItem(currentBalance, balance, balanceItemView);

			balancesGroup.addView(balanceItemView);
		}
		// Fills each row's second value for the current funds type once all rows exist.
		updateBalanceValues();
	}

	public void bindBalanceItem(Balance currentBalance, Balance balance, View view) {
		balanceNameView(view).setText(balance.getDisplayName());
		balanceValueView(view).setText(balance.getFormattedValue());
		// Matching is by id, so currentBalance must not be null; a balance with an equal id but a
		// different object is still selected.
		if (balance.getId().equals(currentBalance.getId())) {
			setSelectedView(view);
		}
		// Hides the separator under the final row only; with a list of three, the item at index 2
		// loses it.
		if (balances.indexOf(balance) == balances.size() - 1) {
			view.findViewById(R.id.separator).setVisibility(GONE);
		}
	}

	public void setFundsTypeAndSum(int fundsType, String sum) {
		balanceFundsType = fundsType;
		updateBalanceValues();
		setSumTextView(sum);
	}

	public int getBalanceFundsType() {
		return balanceFundsType;
	}

	public Balance getCurrentlySelectedBalance() {
		return currentlySelectedBalance;
	}

	@OnClick(R.id.currencyGroup)
	public void onViewClicked() {
		// Nothing is reported until a balance has been selected by a click or passed to
		// setBalances.
		if (currentlySelectedBalance != null) {
			if (listener != null) {
				listener.onBalanceSelected(currentlySelectedBalance.getCurrencyCode());
			}
		}
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public void setListener(BalanceSelectionListener listener) {
		this.listener = listener;
	}

	public void setSumTextView(String sum) {
		// An empty sum also blanks its label, so no label is shown next to an empty amount.
		if (AmountParser.isNullOrEmpty(sum)) {
			balancesSumLabelTextView.setText("");
		} else {
			updateSumLabel();
		}
		balancesSumTextView.setText(sum);
	}

	public interface BalanceSelectionListener {
		void onBalanceSelected(String currencyCode);

		void onSelectionChanged();
	}
}
