/*
 * Two balance ids, plus the TradingConfig they came from when the secondary constructor builds the
 * object.
 */
package config

import api.TradingConfig

/**
 * A user's configuration of one market: the ids of the balances that trade its first and second
 * currency, as the market's trading config names them.
 */
data class MarketConfiguration(
    val firstCurrencyCode: String,
    val secondCurrencyCode: String
) {
    /**
     * The whole config the ids were read from (its fees and minimums too); empty when built from ids.
     */
    var tradingConfig: TradingConfig = TradingConfig()
        /**
         * The property lies outside the primary constructor, so equals, hashCode and copy ignore
         * it: a copy gets a new TradingConfig().
         */
        private set

    constructor(config: TradingConfig) : this(config.getFirst().balanceId, config.getSecond().balanceId) {
        tradingConfig = config
    }
}
