/*
 * Wraps one stop order as a list row and formats its raw numbers into display text each time a
 * getter is read. The secondary constructor maps a market Offer into the fields and parses its
 * market string into a currency pair. The mode value "stop-market" suppresses all price-based
 * text, and any other mode is shown as a limit order.
 */
package offers.stop

import app.exchange.presentation.RatePrecision
import app.market.ui.CurrencyPair
import app.provider.CurrencyRegistry
import app.recycler.ListItem
import app.settings2.CurrencyFormat
import app.settings2.DateFormat
import market.offers.Offer
import net.ixmedor.bitcoin.R
import java.math.BigDecimal

class StopOffer : ListItem {
    val offerId: String
    val stopRate: BigDecimal
    private val amount: BigDecimal
    val market: CurrencyPair?
    private val price: BigDecimal?
    private val timestamp: Long
    val offerType: String
    /**
     * Never changes from 0, so every stop offer reports view type 0, which the adapter binds
     * through bindItem.
     */
    private val position = 0
    val mode: String

    var isSelected = false

    override fun getViewType(): Int
        = this.position

    val amountText: String
        get() = CurrencyFormat.format(this.amount, this.market!!.firstName) ?: ""

    val timestampText: String
        get() = if (this.timestamp > 0) DateFormat.formatDateTime(this.timestamp) else ""

    val typeLabel: String
        get() = if (this.mode == "stop-market") "Market" else "Limit"

    val priceText: String
        get() {
            if (this.mode == "stop-market") {
                return "Market"
            }
            val it = this.price
            return if (it != null) RatePrecision.formatRateForPair(it, this.market!!) ?: "" else ""
        }

    /**
     * Makes the same choice as priceText but falls back to a dash, and a stop-market order shows a
     * dash instead of the word Market.
     */
    val priceOrDash: String
        get() {
            if (this.mode != "stop-market") {
                val price = this.price
                if (price != null) {
                    return RatePrecision.formatRateForPair(price, this.market!!) ?: "-"
                }
            }
            return "-"
        }

    val stopRateText: String
        get() = RatePrecision.formatRateForPair(this.stopRate, this.market!!)

    /**
     * Only the exact string "Buy" counts as a buy; any other offer type gets the pinkyRed colour
     * and the ASK label.
     */
    val colorRes: Int
        get() = if (this.offerType == "Buy") R.color.mint else R.color.pinkyRed

    val sideLabel: String
        get() = if (this.offerType == "Buy") "BID" else "ASK"

    val valueText: String
        get() = if (this.mode == "stop-market") "-" else formatAmount(this.amount, this.price)

    constructor(offerId: String, stopRate: BigDecimal, amount: BigDecimal, market: CurrencyPair?, price: BigDecimal?, timestamp: Long, offerType: String, mode: String) {
        this.offerId = offerId
        this.stopRate = stopRate
        this.amount = amount
        this.market = market
        this.price = price
        this.timestamp = timestamp
        this.offerType = offerType
        this.mode = mode
    }

    constructor(ixmedorStopOffer: Offer) : this(ixmedorStopOffer.id, ixmedorStopOffer.stopRate, ixmedorStopOffer.amount, CurrencyRegistry.parsePair(ixmedorStopOffer.market), ixmedorStopOffer.rate, ixmedorStopOffer.createdAt, ixmedorStopOffer.offerType, ixmedorStopOffer.mode)

    /**
     * Multiplies price by amount and formats the result in the pair's second currency, so amount 2
     * at price 100 gives 200; a null price or a null formatter result gives empty text.
     */
    private fun formatAmount(decimal: BigDecimal, decimal2: BigDecimal?): String {
        if (decimal2 != null) {
            val c2 = CurrencyFormat.format(decimal2.multiply(decimal), this.market!!.secondName)
            if (c2 != null) {
                return c2
            }
        }
        return ""
    }

    companion object
}
