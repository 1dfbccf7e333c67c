/*
 * The callback contract each order-type layout implements. Its members fall into lifecycle and
 * refresh calls, field and event notifications, and order building, where prepareOrder must
 * precede createOrder. The getters report the quantity field's currency, precision and maximum to
 * the form.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts

import app.trade2.OrderbookData
import market.offers.OfferParams
import java.math.BigDecimal

/**
 * One order type of the order form (limit, market, stop-limit, stop-market, ...). TransactionForms
 * keeps one per type and routes every field edit, side change, orderbook tap and submit to the one
 * that is selected.
 */
interface TransactionLayout {

    /** The layout became the selected one: it sets up its fields. */
    fun onSelected()

    /** Puts the fields back into this layout's state (visibility, percent buttons, values). */
    fun refreshViews()

    fun refreshHints()

    /** Recomputes the derived fields from the ones the user typed. */
    fun recalculate()

    /** The side (buy or sell) changed. */
    fun onTransactionTypeChange()

    /** The form's input limits changed. */
    fun onLimitsChanged()

    /** An orderbook entry was tapped: the fields take its values. */
    fun setOrderbook(orderbook: OrderbookData)

    fun onExchangeRateChanged()

    fun onQuantityChanged()

    fun onOperationValueChanged()

    /** The user touched a locked field. */
    fun onLockedInputClicked()

    /** Runs right before createOrder, so that the layout's state is final. */
    fun prepareOrder()

    /**
     * Returns the offer body for the layout's current field values, for example a MarketOffer.
     */
    fun createOrder(): OfferParams

    /** The currency the quantity field is typed in. */
    fun getCurrency(): String

    /** The number of decimals of the quantity field. */
    fun getPrecision(): Int

    /** The largest quantity the user can order, which the percent buttons share out. */
    fun getMaxQuantity(): BigDecimal

    /** What the form's hint shows next to the transaction hint. */
    fun getFormattedResult(): String
}
