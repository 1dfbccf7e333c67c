/*
 * Supplies the form with market data and host services (pair, orderbooks, balances, scales,
 * context, trading permission and post-only choice) and receives the hint, error and options-label
 * text the form produces.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts;

import android.content.Context;

import wallet.Balance;
import app.market.ui.CurrencyPair;
import app.trade2.OrderbooksBidAndAsk;
import app.error2.AmountTotals;

public interface TransactionDataSource {

  CurrencyPair getCurrencyPair();

  OrderbooksBidAndAsk getOrderbooks();

  int getPriceScale();

  Balance getFirstBalance();

  Balance getSecondBalance();

  AmountTotals getAmountTotals();

  int getBasePrecision();

  Context getContext();

  void setTransactionHint(String hint, String formattedResult);

  boolean isTradingAllowed();

  void setErrorMessage(String message);

  void setOptionsLabel(String label);

  boolean isPostOnly();

}
