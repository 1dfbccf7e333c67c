package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts;

import app.trade2.OrderbooksBidAndAsk;
import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.CurrencyEditTextLayout;

/**
 * Adds orderbook access on top of StopMarketContract.
 */
interface TransactionLayoutContext extends StopMarketContract {

  OrderbooksBidAndAsk getOrderbooks();

  /**
   * The market layout's label over its single input (you buy / you sell).
   */
  void setHeaderText(String text);

  // The names the market layout reads the form by: one amount input, typed in the base (first)
  // or the counter (second) currency.

  default CurrencyEditTextLayout getAmountInput() { return getQuantityLayout(); }
  default CurrencyEditTextLayout getPriceInput() { return getExchangeRateLayout(); }
  default CurrencyEditTextLayout getPriceContainer() { return getOperationValueLayout(); }
  default CurrencyEditTextLayout getStopPriceContainer() { return getTriggerRateLayout(); }
  default android.view.View getSwitchContainer() { return getCurrencySwitchLabel(); }
  default int getCounterPrecision() { return getPriceScale(); }
  default boolean isBuyOrder() { return isBuy(); }
  default double getFeeRate() { return feeInfo().getFee(); }
  default void setTotalText(String text) { setTransactionHint(text); }
  default String getMarketCode() { return getTransactionTypeLabel(); }
  default void applyInputScale(CurrencyEditTextLayout layout, Integer scale) { setZeroValue(layout, scale); }
  default String getBaseCurrency() { return getFirstCurrencyType(); }
  default String getCounterCurrency() { return getSecondCurrencyType(); }
  default java.math.BigDecimal getBaseBalance() { return getFirstBalance(); }
  default java.math.BigDecimal getCounterBalance() { return getSecondBalance(); }

  /**
   * The market form has no locked field: its single input is unlocked when it leaves limit mode.
   */
  default void setLimitMode(boolean limitMode) {
    if (!limitMode) {
      getQuantityLayout().unlock();
    }
  }
}
