/*
 * Converts the config's values to BigDecimal once, at construction, and exposes them as read-only
 * properties. The secondary constructor only takes the config out of a MarketConfiguration.
 */
package fees

import api.TradingConfig
import config.MarketConfiguration
import java.math.BigDecimal

/**
 * The pair's trading fees (fractions, e.g. 0.0043), the smallest offer in each currency and the ids
 * of the balances chosen for the pair, as the pair's trading config (GET trading/config/{pair})
 * gives them. An empty instance has no fees, no minimums and empty ids.
 */
class FeeInfo @JvmOverloads constructor(config: TradingConfig = TradingConfig()) {

    constructor(configuration: MarketConfiguration) : this(configuration.tradingConfig)

    /**
     * Both fees are read from the buy side's commissions; the sell side is not consulted.
     */
    val makerFee: BigDecimal = BigDecimal(config.getBuy().getCommissions().getMaker())
    val takerFee: BigDecimal = BigDecimal(config.getBuy().getCommissions().getTaker())
    val firstMinimum: BigDecimal = BigDecimal(config.getFirst().minimalValue)
    val secondMinimum: BigDecimal = BigDecimal(config.getSecond().minimalValue)
    val firstBalanceId: String = config.getFirst().balanceId
    val secondBalanceId: String = config.getSecond().balanceId

    /**
     * The fee the form's amounts are shown after: the taker fee, which an offer that fills at once
     * pays.
     */
    val fee: Double
        get() = takerFee.toDouble()
}
