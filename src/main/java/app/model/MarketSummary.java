/*
 * Flattens a TradingConfig into a bid/ask pair plus a balance id and minimal value for each side,
 * with the first side as base and the second as quote.
 */
package app.model;

import api.TradingConfig;

public class MarketSummary {
    private BidAsk pair;

    private String baseSymbol;
    private double baseAmount;

    private String quoteSymbol;
    private double quoteAmount;

    /**
     * Leaves pair and both symbols null and both amounts 0.
     */
    public MarketSummary() {

	} 
    public BidAsk getPair() {
        return pair;
    }

    public String getBaseSymbol() {
        return baseSymbol;
    }

    public double getBaseAmount() {
        return baseAmount;
    }

    public String getQuoteSymbol() {
        return quoteSymbol;
    }

    public double getQuoteAmount() {
        return quoteAmount;
    }

    /**
     * Reads the config once per side and stores only strings, doubles and the pair, so the getters
     * return those stored values.
     */
    public MarketSummary(TradingConfig config) {
        pair = new BidAsk(config);

        // get base symbol
        baseSymbol = config.getFirst().getBalanceId();
        baseAmount = Double.valueOf(config.getFirst().getMinimalValue());

        // get quote symbol
        quoteSymbol = config.getSecond().getBalanceId();
        quoteAmount = Double.valueOf(config.getSecond().getMinimalValue());
	} 

}
