/*
 * Pairs two PriceRange values built from one TradingConfig: the bid from its buy section and the
 * ask from its sell section.
 */
package app.model;

import api.TradingConfig;

public class BidAsk {
    private PriceRange bid;
    private PriceRange ask;
    
    public BidAsk(TradingConfig config) {
        bid = new PriceRange(config.getBuy());
        ask = new PriceRange(config.getSell());
    }

    public PriceRange getBid() {
        return bid;
    }

    public PriceRange getAsk() {
        return ask;
    }
}
