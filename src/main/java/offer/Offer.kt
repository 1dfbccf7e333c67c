/*
 * An offer list row filled from either an OfferDetail or an OfferEntry. Both paths go through
 * applyOfferResponse, which parses the market into pair and formats amounts using the pair's
 * currency names. The OfferEntry path then overwrites kind, userId, extra and pair. The derived
 * getters build display text from the stored strings; several dereference pair with !! and parse
 * strings with BigDecimal, so they need a populated offer.
 */
package offer

import app.market.ui.CurrencyPair
import app.settings2.NumberComparator
import app.settings2.toPlainCurrency
import app.settings2.DateFormat
import app.settings2.formatPercent
import app.exchange.presentation.RatePrecision
import app.provider.CurrencyRegistry
import app.recycler.ListItem
import market.offers.OfferDetail
import api.model.OfferEntry
import java.math.BigDecimal

class Offer : ListItem {
    var timestamp: Long = 0
    var kind: String = ""
    var baseCurrency: String = ""
    var amount: String = ""
    var rate = 0.toDouble()
    var priceValue = 0.toDouble()
    var price: String = ""
    var quoteCurrency: String = ""
    var quantity: String = ""
    var userId: String = ""
    var extra: String = ""
    var pair: CurrencyPair? = null
    var totalQuote: String = ""
    var totalBase: String = ""
    var isSelected: Boolean = false

    /**
     * Leaves every field at its empty or zero default.
     */
    constructor()

    constructor(ixmeDorOfferResponse: OfferDetail) : this() {
        applyOfferResponse(ixmeDorOfferResponse)
    }

    /**
     * After applying the state, kind takes the offer id, userId the action, and extra and pair the
     * entry's market.
     */
    constructor(ixmeDorWebSocketOfferData: OfferEntry) : this() {
        applyOfferResponse(ixmeDorWebSocketOfferData.getState())
        this.kind = ixmeDorWebSocketOfferData.getOfferId()
        this.userId = ixmeDorWebSocketOfferData.getAction()
        this.extra = ixmeDorWebSocketOfferData.getMarket()
        this.pair = CurrencyRegistry.parsePair(ixmeDorWebSocketOfferData.getMarket())
    }

    override fun getViewType(): Int = 0

    // Amount as a plain number, usable with BigDecimal
    fun normalizedAmount(): String =
        if (amount.isEmpty()) amount else amount.replace(" ", "")

    /**
     * A timestamp of zero or less gives an empty string.
     */
    val timeText: String get() {
        val time = timestamp
        return if (time > 0L) DateFormat.formatDateTime(time) else ""
    }

    val pairLabel: String get() = "$baseCurrency/$quoteCurrency"

    /**
     * Formats price, not a total. An unparseable price gives "", but a parseable one needs pair to
     * be set.
     */
    val formattedTotal: String get() =
        price.toBigDecimalOrNull()?.let { RatePrecision.formatRateForPair(it, pair!!) } ?: ""

    /**
     * Passes quantity and the filled part, quantity minus amount; for example, quantity "10" and
     * amount "4" pass 10 and 6. Empty strings make BigDecimal throw.
     */
    val totalPrecision: Int get() =
        NumberComparator.percentOfCeil(BigDecimal(quantity), BigDecimal(quantity).subtract(BigDecimal(normalizedAmount())))

    /**
     * With quantity 10 and amount 4, this formats the ratio of 6 to 10 as a percent.
     */
    val totalText: String get() =
        NumberComparator.calculateRatio(BigDecimal(quantity).subtract(BigDecimal(normalizedAmount())), BigDecimal(quantity)).formatPercent()

    val total: String get() = (amount.toDouble() * price.toDouble()).toBigDecimal().toPlainCurrency(pair!!.secondName)

    /**
     * Amount, price and the totals are set only when the market parses; otherwise they keep their
     * previous values. For example, currentAmount 2, startAmount 5 and rate 3 give totalBase 6 and
     * totalQuote 15 in the second currency.
     */
    private fun applyOfferResponse(offerDetail: OfferDetail) {
        this.pair = CurrencyRegistry.parsePair(offerDetail.market)
        this.baseCurrency = offerDetail.offerType

        val p = pair
        if (p != null) {
            this.amount = offerDetail.currentAmount.toBigDecimal().toPlainCurrency(p.firstName)

            this.price = offerDetail.rate.toString()
            this.priceValue = offerDetail.rate

            this.totalBase = (offerDetail.currentAmount * offerDetail.rate).toBigDecimal().toPlainCurrency(p.secondName)
            this.quantity = offerDetail.startAmount.toBigDecimal().toPlainCurrency(p.firstName)
            this.totalQuote = (offerDetail.startAmount * offerDetail.rate).toBigDecimal().toPlainCurrency(p.secondName)
        }

        // rate receives lockedAmount, while price and priceValue hold the offer's rate.
        this.rate = offerDetail.lockedAmount
        this.quoteCurrency = offerDetail.mode
        this.kind = offerDetail.id
        this.timestamp = offerDetail.time
    }

}
