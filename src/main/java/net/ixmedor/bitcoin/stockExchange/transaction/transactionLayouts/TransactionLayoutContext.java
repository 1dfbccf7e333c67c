package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts;

import app.trade2.OrderbooksBidAndAsk;

/**
 * Adds orderbook access on top of StopMarketContract.
 */
interface TransactionLayoutContext extends StopMarketContract {

  OrderbooksBidAndAsk getOrderbooks();

}
