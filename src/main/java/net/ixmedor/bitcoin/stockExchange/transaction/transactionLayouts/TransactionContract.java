package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts;

/**
 * Adds subscription control and the trading permission to StopMarketContract.
 */
public interface TransactionContract extends StopMarketContract {

  void clearSubscriptions();

  void bind();

  boolean isTradingAllowed();
}
