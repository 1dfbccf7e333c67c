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
    constructor(config: TradingConfig) : this(config.getFirst().balanceId, config.getSecond().balanceId)
}
