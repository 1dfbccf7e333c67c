/*
 * Extends TransactionLayout2 with the contract's trigger rate field. The field gets the same
 * length and scale limits, takes the orderbook rate formatted to the rate precision, and is
 * labelled with the second currency code. Its value goes into the "stop-limit" request as
 * stopRate. Submit is enabled again after every reset.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts

import android.annotation.SuppressLint
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.CurrencyEditTextLayout
import market.offers.OfferParams
import market.offers.OfferRequest
import app.trade2.OrderbookData
import app.settings2.AmountFormatter
import app.settings2.AmountParser

class StopLimitTransactionLayout(transactionLimitContract: TransactionContract) :
    TransactionLayout2(transactionLimitContract) {

    /**
     * Read from the contract each time it is used, never stored.
     */
    private val triggerRateLayout: CurrencyEditTextLayout
        get() = contract.triggerRate

    override fun resetLayout() {
        super.resetLayout()
        contract.setSubmitEnabled(true)
    }

    override fun applyLimits() {
        super.applyLimits()
        triggerRateLayout.setMode(contract.maxLength, contract.scale)
    }

    override fun onOrderbookUpdated(orderbookData: OrderbookData) {
        super.onOrderbookUpdated(orderbookData)
        triggerRateLayout.text =
            AmountFormatter.format(orderbookData.rate, contract.ratePrecision)
    }

    @SuppressLint("StringFormatInvalid")
    override fun updateHintTexts() {
        super.updateHintTexts()
        triggerRateLayout.setLabelAndValue(
            triggerRateLayout.context.getString(R.string.trigger_rate_with_currency, contract.currencyPair.secondCode),
            contract.secondCurrencyType,
            contract.ratePrecision
        )
    }

    /**
     * When parseOrNull returns null, the field falls back to "0"; for example, an empty trigger
     * field sends stopRate "0".
     */
    override fun buildOrderRequest(): OfferParams {
        val offerParams = OfferRequest(
            offerType = contract.transactionType,
            amount = AmountParser.parseOrNull(contract.currencyQuantity.text) ?: "0",
            rate = AmountParser.parseOrNull(contract.rateLayout().text) ?: "0",
            mode = "stop-limit",
            stopRate = AmountParser.parseOrNull(contract.triggerRate.text) ?: "0"
        )
        return offerParams
    }
}
