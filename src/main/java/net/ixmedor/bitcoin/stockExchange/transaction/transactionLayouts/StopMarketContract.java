package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts;

import android.view.View;

import java.math.BigDecimal;

import details.OrderDetails;
import app.market.ui.CurrencyPair;
import net.ixmedor.bitcoin.stockExchange.widget.CurrencySwitchTextViewLayout;
import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.CurrencyEditTextGroup;
import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.CurrencyEditTextLayout;
import app.error2.AmountTotals;

/**
 * What stop-market and other order layouts may read from and do to the form. TransactionForms
 * implements it.
 */
public interface StopMarketContract {

  int getPriceScale();

  BigDecimal getFirstBalance();

  AmountTotals getAmountTotals();

  boolean isBuy();

  String getTransactionTypeLabel();

  CurrencyPair getCurrencyPair();

  OrderDetails getSelectedOrderDetails();

  /**
   * The implementation passes the current layout's formatted result along with the hint.
   */
  void setTransactionHint(String hint);

  void setTriggerRateVisible(boolean value);

  void showError(String message);

  CurrencyEditTextLayout getExchangeRateLayout();

  CurrencyEditTextLayout getQuantityLayout();

  CurrencyEditTextLayout getOperationValueLayout();

  CurrencyEditTextLayout getTriggerRateLayout();

  BigDecimal getSecondBalance();

  String getString(int id);

  int getBasePrecision();

  CurrencyEditTextGroup getLayoutGroup();

  String getSecondCurrencyType();

  String getFirstCurrencyType();

  /**
   * Writes a zero only when the field is empty or already zero.
   */
  void setZeroValue(CurrencyEditTextLayout layout, Integer scale);

  CurrencySwitchTextViewLayout getCurrencySwitch();

  int getMinLimit();

  int getMaxLimit();

  int getPairPrecision();

  View getCurrencySwitchLabel();

}
