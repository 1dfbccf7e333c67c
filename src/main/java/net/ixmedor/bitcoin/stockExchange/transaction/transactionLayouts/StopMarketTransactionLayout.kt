/*
 * Stop-market order form that implements StopOrderLayout directly on a StopMarketContract instead
 * of extending TransactionLayout2. Changes to quantity, exchange rate or transaction type, along
 * with recalculate and updateQuantityText, all run updateQuantity. That method recomputes the
 * total from the quantity and trigger rate and writes it back through the contract. refreshViews
 * hides the stop rate, limit, warning and fee rows and shows the quantity field. createOrder
 * builds a "stop-market" request with no rate, and its fallback for unparsed fields is "" rather
 * than the "0" used by the stop-limit form.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts

import android.view.View
import app.market.data.TotalCalculator
import java.math.BigDecimal
import app.market.ui.CurrencyPair
import net.ixmedor.bitcoin.R
import market.offers.OfferParams
import market.offers.OfferRequest
import app.trade2.OrderbookData
import app.settings2.AmountParser

/**
 * Every value and view comes from transactionContract.
 */
class StopMarketTransactionLayout(private val transactionContract: StopMarketContract) : StopOrderLayout {

    override fun getFormattedResult(): String {
        return currencyPair.secondCode
    }

    /**
     * The first currency amount is used on both sides.
     */
    override fun getMaxQuantity(): BigDecimal {
        return transactionContract.firstCurrencyAmount
    }

    override fun getCurrency(): String {
        // The buy side uses the first currency code and the sell side the second.
        return if (transactionContract.isBuySide) currencyPair.firstCode else currencyPair.secondCode
    }

    override fun onSelected() {
    }

    private val currencyPair: CurrencyPair
        get() = transactionContract.currencyPair

    override fun prepareOrder() {

    }

    fun onStop() {

    }

    override fun onLockedInputClicked() {
        // Tapping a locked input shows the generic warning string inline.
        transactionContract.showInlineMessage(transactionContract.warningView.context.getString(R.string.warning))
    }

    override fun onQuantityChanged() {
        updateQuantity()
    }

    override fun onTransactionTypeChange() {
        // The percent shortcut appears only on the sell side, and the total is recomputed
        // afterwards.
        transactionContract.currencyQuantity.setPercentVisibility(!transactionContract.isBuySide)
        updateQuantity()
    }

    override fun onExchangeRateChanged() {
        updateQuantity()
    }

    override fun refreshViews() {
        // Limits are applied and the field controller is reset before visibility changes; submit
        // is always enabled afterwards.
        applyMaxLimits()
        transactionContract.fieldController.reset()
        transactionContract.stopRateRow.visibility = View.GONE
        transactionContract.currencyQuantity.visibility = View.VISIBLE
        transactionContract.currencyQuantity.setPercentVisibility(!transactionContract.isBuySide)
        transactionContract.limitRow.visibility = View.GONE
        transactionContract.warningView.visibility = View.GONE
        transactionContract.feeRow.visibility = View.GONE
        transactionContract.setSubmitEnabled(true)
    }

    fun applyMaxLimits() {
        // The quantity and trigger rate fields get the same fixed maximum length and the contract
        // scale.
        transactionContract.currencyQuantity.setMode(999, transactionContract.scale)
        transactionContract.triggerRate.setMode(999, transactionContract.scale)
    }

    override fun onLimitsChanged() {
        // The limit row takes maxDecimals and the trigger rate takes ratePrecision.
        transactionContract.setPrecision(transactionContract.limitRow, transactionContract.maxDecimals)
        transactionContract.setPrecision(transactionContract.triggerRate, transactionContract.ratePrecision)
        transactionContract.setPrecision(transactionContract.triggerRate, transactionContract.ratePrecision)
    }

    override fun setOrderbook(orderbook: OrderbookData) {
        // An orderbook row fills quantity and trigger rate with its amount and price texts.
        transactionContract.currencyQuantity.text = orderbook.amountText
        transactionContract.triggerRate.text = orderbook.priceText
    }

    override fun refreshHints() {
        // Quantity uses the first currency and precision; the trigger rate uses the second
        // currency code and ratePrecision.
        transactionContract.currencyQuantity.setLabelAndValue(
            String.format(transactionContract.getString(R.string.quantity_with_currency), currencyPair.firstCode),
            currencyPair.firstName,
            transactionContract.precision
        )
        transactionContract.triggerRate.setLabelAndValue(
            String.format(transactionContract.getString(R.string.trigger_rate_with_currency), transactionContract.currencyPair.secondCode),
            transactionContract.secondCurrencyType,
            ratePrecision
        )
    }

    override fun getPrecision() : Int {
        return transactionContract.precision
    }

    val ratePrecision: Int
        get() = transactionContract.ratePrecision

    override fun createOrder(): OfferParams {
        // A field that does not parse is sent as "".
        return OfferRequest(
            offerType = transactionContract.transactionType,
            amount = AmountParser.parseOrNull(transactionContract.currencyQuantity.text) ?: "",
            stopRate = AmountParser.parseOrNull(transactionContract.triggerRate.text) ?: "",
            mode = "stop-market"
        )
    }

    override fun updateQuantityText() {
        updateQuantity()
    }

    override fun recalculate() {
        updateQuantity()
    }

    /**
     * The stop-market form has no operation value field of its own, so there is nothing to update.
     */
    override fun onOperationValueChanged() {
    }


    private fun updateQuantity() {
        // The buy side totals quantity against trigger at precision; the sell side also includes
        // the contract fee and rounds at ratePrecision.
        val quantity =
            if (transactionContract.isBuySide) TotalCalculator.calculateTotal(
                transactionContract.currencyQuantity.text,
                transactionContract.triggerRate.text,
                transactionContract.precision
            )
            else TotalCalculator.calculateTotalWithTrigger(
                transactionContract.currencyQuantity.text,
                transactionContract.triggerRate.text,
                transactionContract.feeInfo().fee,
                ratePrecision
            )
        transactionContract.setQuantityText(quantity)
    }
}
