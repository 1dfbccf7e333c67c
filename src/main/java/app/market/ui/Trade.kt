/*
 * A trade list row that holds its formatted date, relative time, quantity text, rate label and
 * total. The date and relative time are computed once at construction. refreshTime recomputes the
 * relative time on request.
 */
package app.market.ui

import app.exchange.presentation.RatePrecision
import app.recycler.ListItem
import app.settings2.AmountFormatter
import app.settings2.AmountParser
import app.settings2.formatDateTime
import app.settings2.timeAgo
import org.joda.time.DateTime
import java.math.BigDecimal

class Trade(
    val id: String,
    private val marketName: String,
    private val quantity: BigDecimal,
    private val rate: BigDecimal,
    _dateTime: DateTime,
    val transactionType: String
) : ListItem {


    /**
     * Fixed at construction; only time can be refreshed later.
     */
    private var formattedDate = _dateTime.formatDateTime()
    private var time = _dateTime.timeAgo()
    private var dateTime = _dateTime
    private var position = 0

    fun getDateTime(): DateTime {
        return dateTime
    }

    fun refreshTime(): String {
        time = dateTime.timeAgo()
        return time
    }

    fun getTime(): String {
        return time
    }

    /**
     * Formatted once, as CRYPTO, when the object is created.
     */
    val quantityText = AmountParser.formatCurrency(quantity.toString(), "CRYPTO")

    fun formatQuantity(currencyType: String): String {
        return AmountParser.formatCurrency(quantityText, currencyType)
    }

    val marketLabel: String
        get() = RatePrecision.instance.formatRateForMarket(rate, marketName)

    private val rateValue: Double = rate.toDouble()
    /**
     * Computed in Double, so it is rate × quantity without BigDecimal precision. For example, rate
     * 2.5 and quantity 4 give 10.0.
     */
    private val totalValue = rateValue * quantity.toDouble()

    fun formatTotal(currencyType: String): String {
        return AmountFormatter.formatAmount(totalValue, currencyType)
    }


    /**
     * position starts at 0 and nothing in this class changes it, so this returns 0.
     */
    override fun getViewType(): Int {
        return position
    }

    fun getFormattedDate(): String {
        return formattedDate
    }
}
