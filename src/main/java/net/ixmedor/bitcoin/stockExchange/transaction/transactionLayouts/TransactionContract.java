package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts;

import android.view.View;

import app.error2.AmountTotals;
import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.CurrencyEditTextGroup;
import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.CurrencyEditTextLayout;

/**
 * Adds subscription control and the trading permission to StopMarketContract.
 */
public interface TransactionContract extends StopMarketContract {

  void clearSubscriptions();

  void bind();

  boolean isTradingAllowed();

  void setExtraFieldsVisible(boolean visible);

  boolean isExtraOptionChecked();

  /**
   * Between these two calls the form's fields are written by the layout (an orderbook fill), so
   * their text changes start no recalculation.
   */
  void beginOrderbookFill();

  void endOrderbookFill();

  // The names the limit layouts read the form by: the amount is the quantity, the total the
  // operation value.

  default CurrencyEditTextLayout amountLayout() { return getQuantityLayout(); }
  default CurrencyEditTextLayout totalLayout() { return getOperationValueLayout(); }
  default CurrencyEditTextLayout rateLayout() { return getExchangeRateLayout(); }
  default CurrencyEditTextLayout secondRateLayout() { return getTriggerRateLayout(); }
  default int amountScale() { return getBasePrecision(); }
  default int totalScale() { return getPriceScale(); }
  default int rateScale() { return getPairPrecision(); }
  default void applyScale(CurrencyEditTextLayout layout, int scale) { setZeroValue(layout, scale); }
  default boolean isFirstCurrencyMode() { return isBuy(); }
  default CurrencyEditTextGroup limitsController() { return getLayoutGroup(); }
  default int limitsKey() { return getMinLimit(); }
  default int limitsObserver() { return getMaxLimit(); }
  default View extraFieldView() { return getCurrencySwitch(); }
  default View extraInfoView() { return getCurrencySwitchLabel(); }
  default String offerType() { return getTransactionType(); }
  default void showOrderPreview(String preview) { setTransactionHint(preview); }
  default AmountTotals initialValues() { return getAmountTotals(); }
}
