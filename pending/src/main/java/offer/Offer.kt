package offer

import app.market.ui.CurrencyPair
import format.AmountMath
import format.AmountStrings
import format.DateFormats
import format.NumberFormats
import format.PercentFormats
import pricing.RateFormatter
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

    constructor()

    /**
     * Fills every field from a single offer detail.
     */
    constructor(ixmeDorOfferResponse: OfferDetail) : this() {
        applyOfferResponse(ixmeDorOfferResponse)
    }

    /**
     * Fields set after applyOfferResponse override it, so kind, pair and market come from the
     * entry rather than its state.
     */
    constructor(ixmeDorWebSocketOfferData: OfferEntry) : this() {
        applyOfferResponse(ixmeDorWebSocketOfferData.state)
        this.kind = ixmeDorWebSocketOfferData.offerId
        this.userId = ixmeDorWebSocketOfferData.action
        this.extra = ixmeDorWebSocketOfferData.market
        this.pair = CurrencyRegistry.parsePair(ixmeDorWebSocketOfferData.market)
    }

    override fun getViewType(): Int = 0

    // Amount as a plain number, usable with BigDecimal
    fun normalizedAmount(): String =
        if (amount.isEmpty()) amount else AmountStrings.normalize(amount, "CRYPTO")

    fun formattedTime(): String {
        val time = timestamp
        return if (time > 0L) DateFormats.formatTimestamp(time) else ""
    }

    fun currencyLabel(): String = "$baseCurrency/$quoteCurrency"

    /**
     * Yields an empty string when price is not numeric; otherwise pair must be non-null.
     */
    fun formattedPrice(): String =
        price.toBigDecimalOrNull()?.let { RateFormatter.formatPrice(it, pair!!) } ?: ""

    /**
     * Requires amount and quantity to hold numeric text.
     */
    fun progress(): Int =
        AmountMath.progress(BigDecimal(normalizedAmount()), BigDecimal(quantity)).toInt()

    fun progressText(): String =
        PercentFormats.format(AmountMath.progressFraction(BigDecimal(normalizedAmount()), BigDecimal(quantity)))

    /**
     * Multiplies the displayed amount and price, so both must parse as doubles.
     */
    fun totalValue(): String = NumberFormats.formatValue(amount.toDouble() * price.toDouble())

    private fun applyOfferResponse(offerDetail: OfferDetail) {
        this.pair = CurrencyRegistry.parsePair(offerDetail.market)
        this.baseCurrency = offerDetail.offerType

        val p = pair
        // Amount, price and totals are set only when the market parses to a pair; otherwise they
        // keep their empty defaults.
        if (p != null) {
            this.amount = NumberFormats.formatAmount(offerDetail.currentAmount, p.firstName)

            this.price = offerDetail.rate.toString()
            this.priceValue = offerDetail.rate

            // Current amount times rate, formatted for the second currency, e.g. 2 at rate 3 gives
            // 6.
            this.totalBase = NumberFormats.formatAmount(offerDetail.currentAmount * offerDetail.rate, p.secondName)
            this.quantity = NumberFormats.formatAmount(offerDetail.startAmount, p.firstName)
            // Same product using the starting amount instead of the current one.
            this.totalQuote = NumberFormats.formatAmount(offerDetail.startAmount * offerDetail.rate, p.secondName)
        }

        this.rate = offerDetail.lockedAmount
        this.quoteCurrency = offerDetail.mode
        this.kind = offerDetail.id
        this.timestamp = offerDetail.time
    }

}
