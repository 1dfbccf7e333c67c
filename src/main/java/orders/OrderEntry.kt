/*
 * Turns a TradeHistoryItem into display strings for a list row, computed once in init; if
 * CurrencyRegistry.parsePair returns null, currency names become empty and the rate text is empty.
 */
package orders

import app.exchange.presentation.RatePrecision
import app.market.ui.CurrencyPair
import app.provider.CurrencyRegistry
import app.recycler.ListItem
import app.settings2.AmountParser
import app.settings2.CurrencyFormat
import app.settings2.formatDateTime
import market.offers.TradeHistoryItem

class OrderEntry(
    entry: TradeHistoryItem,
) : ListItem {
    val maker: Boolean
    val rateText: String
    val amountText: String
    val marketName: String
    val side: String
    val totalText: String
    val currencyPair: CurrencyPair?
    private val pairCode: String
    val formattedTime: String
    var tag: String

    init {
        pairCode = entry.market
        currencyPair = CurrencyRegistry.parsePair(pairCode)
        marketName = entry.time.formatDateTime()
        amountText =
            CurrencyFormat.toPlainCurrency(
                entry.amount,
                currencyPair?.getFirstName() ?: "",
            )
        rateText = currencyPair?.let { RatePrecision.instance.formatRateForPair(entry.rate, it) } ?: ""
        maker = entry.wasTaker
        side = entry.userAction
        // Amount times rate, e.g. 2 at 150 gives 300, shown in the pair's second currency.
        totalText =
            CurrencyFormat.toPlainCurrency(
                entry.amount.multiply(entry.rate),
                currencyPair?.getSecondName() ?: "",
            )
        tag = entry.profitValue
        // Commission formatted for the currency from currencyTypeFor, which reads side and
        // currencyPair, so this must stay after both are assigned.
        formattedTime = AmountParser.formatAmount(entry.commissionValue, currencyTypeFor())
    }

    val orderType: String
        get() {
            // formattedTime holds the commission text, so "-" there yields an empty type; maker
            // comes from wasTaker, so true gives "T".
            if (formattedTime == "-") return ""
            return if (maker) "T" else "M"
        }

    private fun currencyTypeFor(): String =
        when {
            // Sides matching "Buy" use the pair's first name, others the second; with no pair,
            // "CRYPTO" or "FIAT" is used.
            AmountParser.textEquals(side, "Buy") ->
                currencyPair?.getFirstName() ?: "CRYPTO"
            else ->
                currencyPair?.getSecondName() ?: "FIAT"
        }

    override fun getViewType(): Int = 0

    companion object
}
