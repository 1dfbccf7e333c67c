/*
 * Declares everything an order layout may read from or push to its host form: the four currency
 * inputs, the lock group, balances, scales, limits, order details, fees and the hint and error
 * outputs. The default methods at the end add no state. Each one forwards to a single abstract
 * member under another name, so an implementer writes only the abstract methods and every alias
 * follows from them.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts;

import android.view.View;

import java.math.BigDecimal;

import details.OrderDetails;
import app.market.ui.CurrencyPair;
import net.ixmedor.bitcoin.stockExchange.widget.CurrencySwitchTextViewLayout;
import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.CurrencyEditTextGroup;
import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.CurrencyEditTextLayout;
import app.error2.AmountTotals;
import fees.FeeInfo;

public interface StopMarketContract {

  int getPriceScale();

  BigDecimal getFirstBalance();

  AmountTotals getAmountTotals();

  boolean isBuy();

  String getTransactionTypeLabel();

  CurrencyPair getCurrencyPair();

  OrderDetails getSelectedOrderDetails();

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
   * Takes a boxed Integer scale, and the int-taking aliases below box their argument into it; in
   * TransactionForms the call only rewrites a field that is empty or already holds a zero.
   */
  void setZeroValue(CurrencyEditTextLayout layout, Integer scale);

  CurrencySwitchTextViewLayout getCurrencySwitch();

  int getMinLimit();

  int getMaxLimit();

  int getPairPrecision();

  View getCurrencySwitchLabel();

  void setEnabledInputs(boolean enabled);

  /**
   * The pair's fees, as the view model last loaded them from the pair's trading config.
   */
  FeeInfo feeInfo();

  // The names the order layouts read the members above by.

  default BigDecimal getFirstCurrencyAmount() { return getFirstBalance(); }
  default BigDecimal getSecondCurrencyAmount() { return getSecondBalance(); }
  default boolean isBuySide() { return isBuy(); }
  /**
   * Built from isBuy, so it yields only "Buy" or "Sell", in that mixed case, whatever
   * getTransactionTypeLabel returns.
   */
  default String getTransactionType() { return isBuy() ? "Buy" : "Sell"; }
  default void showInlineMessage(String message) { showError(message); }
  default CurrencyEditTextLayout getCurrencyQuantity() { return getQuantityLayout(); }
  default CurrencyEditTextLayout getTriggerRate() { return getTriggerRateLayout(); }
  default CurrencyEditTextLayout getStopRateRow() { return getExchangeRateLayout(); }
  default CurrencyEditTextLayout getLimitRow() { return getOperationValueLayout(); }
  /**
   * Both views here come back typed as plain View; callers that need the switch's own methods must
   * go through getCurrencySwitch.
   */
  default View getFeeRow() { return getCurrencySwitch(); }
  default View getWarningView() { return getCurrencySwitchLabel(); }
  default CurrencyEditTextGroup getFieldController() { return getLayoutGroup(); }
  default void setSubmitEnabled(boolean enabled) { setEnabledInputs(enabled); }

  /**
   * The form's limits are the lock mode (min) and the layout mode (max) its fields take.
   */
  default int getMaxLength() { return getMinLimit(); }
  default int getScale() { return getMaxLimit(); }
  default void setPrecision(CurrencyEditTextLayout layout, int scale) { setZeroValue(layout, scale); }
  default int getMaxDecimals() { return getPriceScale(); }
  default int getRatePrecision() { return getPairPrecision(); }
  default int getPrecision() { return getBasePrecision(); }
  /**
   * Writes the transaction hint, not the quantity field's text.
   */
  default void setQuantityText(String text) { setTransactionHint(text); }
}
