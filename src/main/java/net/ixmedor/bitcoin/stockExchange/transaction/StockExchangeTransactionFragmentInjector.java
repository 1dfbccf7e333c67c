/*
 * Assigns the given AnalyticsEvents to the fragment's analyticsTracker field and changes nothing
 * else on the fragment.
 */
package net.ixmedor.bitcoin.stockExchange.transaction;

import analytics.AnalyticsEvents;

public final class StockExchangeTransactionFragmentInjector {

    public static void injectPresenter(StockExchangeTransactionFragment fragment, AnalyticsEvents analyticsEvents) {
        fragment.analyticsTracker = analyticsEvents;
    }
}
