/*
 * Drives a three-field limit-order form (amount, rate and total) whose views, scales, balances and
 * fees all sit behind a TransactionContract; the class itself keeps only the locked flag and the
 * read-only setting. Editing one field rewrites the other two through TotalCalculator, each only
 * if its layout reports canBeOverwritten, and then refreshes the fee preview. An orderbook row
 * fills amount, total and rate between beginOrderbookFill and endOrderbookFill. resetLayout
 * re-observes limits, restores visibility and loads initial values, while buildOrderRequest turns
 * the field texts into a limit MarketOffer.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts

import android.view.View
import androidx.annotation.StringRes
import java.math.BigDecimal
import app.settings2.AmountFormatter
import app.settings2.CurrencyFormat
import app.settings2.AmountParser as StringUtils
import net.ixmedor.bitcoin.R
import market.offers.MarketOffer
import market.offers.OfferParams
import app.trade2.OrderbookData
import app.market.ui.CurrencyPair
import app.market.data.TotalCalculator

/**
 * When readOnly is true, the extra option is forced off in every built offer, and readOnly is also
 * copied into that offer.
 */
open class TransactionLayout2(
    protected val contract: TransactionContract,
    private val readOnly: Boolean = false
) : TransactionLayout {

    /**
     * Copied into each offer by buildOrderRequest; it changes only through the protected
     * setLocked.
     */
    private var locked = false

    protected fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    override fun setOrderbook(orderbook: OrderbookData) = onOrderbookUpdated(orderbook)

    override fun refreshViews() = resetLayout()

    override fun onLimitsChanged() = applyLimits()

    override fun refreshHints() = updateHintTexts()

    override fun createOrder(): OfferParams = buildOrderRequest()

    override fun getPrecision(): Int = getSecondScale()

    /**
     * Rebuilds the total text from the rate and amount texts at totalScale; nothing is written
     * when the total layout can't be overwritten.
     */
    private fun reformatSecondField() {
        if (contract.totalLayout().canBeOverwritten()) {
            contract.totalLayout().text = TotalCalculator.calculateTotal(
                getPriceText(), getFirstText(), contract.totalScale()
            )
        }
    }

    /**
     * Rebuilds the amount from the rate and total texts, rounded to getSecondScale, which is the
     * contract's amountScale.
     */
    private fun reformatFirstField() {
        if (contract.amountLayout().canBeOverwritten()) {
            contract.amountLayout().text = TotalCalculator.calculateAmount(
                getPriceText(), getSecondText(), getSecondScale()
            )
        }
    }

    /**
     * Derives the rate from the amount and total texts at getPriceScale.
     */
    private fun reformatPriceField() {
        if (contract.rateLayout().canBeOverwritten()) {
            contract.rateLayout().text = TotalCalculator.calculateRate(
                getFirstText(), getSecondText(), getPriceScale()
            )
        }
    }

    /**
     * First-currency mode caps the fill by the second-currency balance, and the other mode caps it
     * by the first-currency balance. The preview is refreshed only after endOrderbookFill.
     */
    open fun onOrderbookUpdated(orderbookData: OrderbookData) {
        contract.beginOrderbookFill()
        if (contract.isFirstCurrencyMode()) {
            fillByRate(orderbookData)
        } else {
            fillByAmount(orderbookData)
        }
        // The rate is written after amount and total. If rateString is null or not a number, the
        // rate text becomes null instead of keeping its old value.
        contract.rateLayout().text = orderbookData.rateString?.toBigDecimalOrNull()?.let {
            AmountFormatter.format(it, getPriceScale())
        }
        contract.endOrderbookFill()
        refreshOrderPreview()
    }

    override fun onTransactionTypeChange() {
        refreshOrderPreview()
        updateSideVisibility()
    }

    /**
     * The order matters here: the amount is rebuilt from rate and total first, and the total is
     * then rebuilt from that new amount.
     */
    override fun recalculate() {
        reformatFirstField()
        reformatSecondField()
        refreshOrderPreview()
    }

    /**
     * The total is recomputed from the new amount, and the rate is then recomputed from the amount
     * and that fresh total.
     */
    override fun onQuantityChanged() {
        contract.amountLayout().markAsEdited()
        reformatSecondField()
        reformatPriceField()
        refreshOrderPreview()
    }

    /**
     * The rate is recomputed from amount and the new total, and the amount is then recomputed
     * using that new rate.
     */
    override fun onOperationValueChanged() {
        contract.totalLayout().markAsEdited()
        reformatPriceField()
        reformatFirstField()
        refreshOrderPreview()
    }

    override fun onExchangeRateChanged() {
        refreshOrderPreview()
    }

    /**
     * The limits observer is registered before the controller is reset. Extra views are hidden,
     * and all four fields are reloaded from initialValues by updateFees.
     */
    open fun resetLayout() {
        applyLimits()
        contract.limitsController().reset()
        contract.amountLayout().visibility = View.VISIBLE
        contract.totalLayout().visibility = View.VISIBLE
        contract.rateLayout().visibility = View.VISIBLE
        contract.extraFieldView().visibility = View.GONE
        contract.extraInfoView().visibility = View.GONE
        contract.setExtraFieldsVisible(false)
        updateSideVisibility()
        updateFees()
    }

    open fun applyLimits() {
        contract.limitsController()
            .observe(contract.limitsKey(), contract.limitsObserver())
    }

    /**
     * secondRateLayout shares rateScale with the rate field.
     */
    override fun onSelected() {
        contract.applyScale(contract.totalLayout(), contract.totalScale())
        contract.applyScale(contract.rateLayout(), contract.rateScale())
        contract.applyScale(contract.amountLayout(), contract.amountScale())
        contract.applyScale(contract.secondRateLayout(), contract.rateScale())
    }


    /**
     * Does nothing until the contract has a currency pair. The rate and total labels carry the
     * second currency code, and the amount label carries the first. The rate label uses
     * contract.rateScale directly, so an override of getPriceScale doesn't affect it.
     */
    open fun updateHintTexts() {
        if (contract.currencyPair == null) {
            return
        }
        val secondCode = getCurrencyPair().secondCode
        val firstCode = getCurrencyPair().firstCode


        @StringRes val secondPriceRes = R.string.prompt_label_second_price

        @StringRes val firstPriceRes = R.string.prompt_label_first_price

        @StringRes val amountRes = R.string.prompt_label_total

        contract.rateLayout().setLabelAndValue(
            contract.rateLayout().context.getString(secondPriceRes, secondCode),
            getCurrencyPair().secondName,
            contract.rateScale()
        )
        contract.amountLayout().setLabelAndValue(
            contract.amountLayout().context.getString(firstPriceRes, firstCode),
            getCurrencyPair().firstName,
            getSecondScale()
        )
        contract.totalLayout().setLabelAndValue(
            contract.totalLayout().context.getString(
                amountRes, secondCode
            ),
            getCurrencyPair().secondName,
            contract.totalScale()
        )
    }

    override fun getFormattedResult(): String {
        return getCurrency()
    }

    /**
     * Always the first-currency balance, whatever the current mode is.
     */
    override fun getMaxQuantity(): BigDecimal {
        return contract.firstCurrencyAmount
    }

    override fun getCurrency(): String {
        return if (contract.isFirstCurrencyMode()) getCurrencyPair().firstCode else getCurrencyPair().secondCode
    }

    /**
     * Only amount and rate are sent, each passed through AmountParser.normalizeNumber; the total
     * text is not part of the offer.
     */
    open fun buildOrderRequest(): OfferParams {
        val offer = MarketOffer()
        offer.setOfferType(contract.offerType())
        offer.setAmount(StringUtils.normalizeNumber(contract.amountLayout().text))
        offer.setRate(StringUtils.normalizeNumber(contract.rateLayout().text))
        offer.setExtraOption(
            if (readOnly) false else contract.isExtraOptionChecked()
        )
        offer.setMode("limit")
        offer.setLocked(locked)
        offer.setReadOnly(readOnly)
        return offer
    }

    open fun getPriceScale(): Int {
        return contract.rateScale()
    }

    fun getSecondScale(): Int {
        return contract.amountScale()
    }

    /**
     * The message text is looked up through extraFieldView's context.
     */
    override fun onLockedInputClicked() {
        contract.showError(contract.extraFieldView().context.getString(R.string.very_high_rate))
    }

    /**
     * Stops limit updates; applyLimits or resetLayout registers the observer again.
     */
    override fun prepareOrder() {
        contract.limitsController().stop()
    }

    /**
     * These getters turn a null field text into "", so TotalCalculator always receives a string.
     */
    private fun getPriceText(): String {
        return contract.rateLayout().text ?: ""
    }

    private fun getFirstText(): String {
        return contract.amountLayout().text ?: ""
    }

    private fun getSecondText(): String {
        return contract.totalLayout().text ?: ""
    }

    private fun getCurrencyPair(): CurrencyPair {
        return contract.currencyPair
    }

    /**
     * The preview uses the field of the active currency: the amount text at amountScale in
     * first-currency mode, otherwise the total text at totalScale, together with the contract's
     * current fee.
     */
    private fun refreshOrderPreview() {
        val amount: String
        val scale: Int
        if (contract.isFirstCurrencyMode()) {
            amount = getFirstText()
            scale = contract.amountScale()
        } else {
            amount = getSecondText()
            scale = contract.totalScale()
        }
        contract.showOrderPreview(
            TotalCalculator.calculatePreview(
                amount, contract.feeInfo().fee, scale
            )
        )
    }

    /**
     * Offer type "Buy", compared through isSame, puts the percent control on the total field. Any
     * other type puts it on the amount field.
     */
    private fun updateSideVisibility() {
        if (StringUtils.isSame(contract.offerType(), "Buy")) {
            showSecondPercent()
        } else {
            showFirstPercent()
        }
    }

    private fun showFirstPercent() {
        contract.amountLayout().setPercentVisibility(true)
        contract.totalLayout().setPercentVisibility(false)
    }

    private fun showSecondPercent() {
        contract.amountLayout().setPercentVisibility(false)
        contract.totalLayout().setPercentVisibility(true)
    }

    /**
     * Despite the name, the result is the amount that calculateAmount derives from the orderbook
     * rate and the second-currency balance, at amountScale.
     */
    private fun formatRate(orderbookData: OrderbookData): String {
        val rate = TotalCalculator.calculateAmount(
            orderbookData.rateString,
            contract.secondCurrencyAmount.toPlainString(),
            contract.amountScale()
        )
        return rate
    }

    private fun isRateAboveAmount(orderbookData: OrderbookData): Boolean {
        // BigDecimal(String) throws NumberFormatException if the calculated text is empty or not
        // numeric. compareTo ignores scale, so 2.0 and 2.00 count as equal.
        val rate = BigDecimal(formatRate(orderbookData))
        return rate.compareTo(orderbookData.amount) > 0
    }

    /**
     * Example: the balance-derived amount is 3 and the orderbook amount is 2. The amount becomes
     * 2, with the total computed from it. If the derived amount is 2 or less, it is used, and the
     * total becomes the whole second-currency balance.
     */
    private fun fillByRate(orderbookData: OrderbookData) {
        if (isRateAboveAmount(orderbookData)) {
            fillFromOrderbookAmount(orderbookData)
        } else {
            fillFromOrderbookRate(orderbookData)
        }
    }

    private fun fillFromOrderbookAmount(orderbookData: OrderbookData) {
        contract.amountLayout().text = CurrencyFormat.toPlainCurrency(
            orderbookData.amount,
            contract.firstCurrencyType
        )
        // Reads back the amount text just written, so this line must stay after the amount
        // assignment.
        contract.totalLayout().text = TotalCalculator.calculateTotal(
            orderbookData.rateString, getFirstText(), contract.totalScale()
        )
    }

    private fun fillFromOrderbookRate(orderbookData: OrderbookData) {
        contract.amountLayout().text = formatRate(orderbookData)
        contract.totalLayout().text = CurrencyFormat.toPlainCurrency(
            contract.secondCurrencyAmount, contract.secondCurrencyType
        )
    }

    /**
     * Example: a balance of 1.5 against an orderbook amount of 2 fills 1.5. An orderbook amount of
     * 1 fills 1. Equal values take the balance branch.
     */
    private fun fillByAmount(orderbookData: OrderbookData) {
        if (orderbookData.amount
                .compareTo(contract.firstCurrencyAmount) >= 0
        ) {
            fillFirstFromContract(orderbookData)
        } else {
            fillFirstFromOrderbook(orderbookData)
        }
    }

    private fun fillFirstFromOrderbook(orderbookData: OrderbookData) {
        contract.amountLayout().text = CurrencyFormat.toPlainCurrency(
            orderbookData.amount,
            contract.firstCurrencyType
        )
        // The total uses the orderbook's own amountString, not the formatted amount text.
        contract.totalLayout().text = TotalCalculator.calculateTotal(
            orderbookData.rateString, orderbookData.amountString, contract.totalScale()
        )
    }

    private fun fillFirstFromContract(orderbookData: OrderbookData) {
        contract.amountLayout().text = CurrencyFormat.toPlainCurrency(
            contract.firstCurrencyAmount, contract.firstCurrencyType
        )
        // toPlainString keeps exponent notation out of the string passed to calculateTotal.
        contract.totalLayout().text = TotalCalculator.calculateTotal(
            orderbookData.rateString,
            contract.firstCurrencyAmount.toPlainString(),
            contract.totalScale()
        )
    }

    /**
     * Despite the name, this loads price, quantity, total and fee from initialValues. The fee goes
     * into secondRateLayout at the price scale.
     */
    private fun updateFees() {
        val amounts = contract.initialValues()
        contract.rateLayout()
            .text = AmountFormatter.format(
            amounts.price, getPriceScale()
        )
        contract.amountLayout()
            .text = AmountFormatter.format(
            amounts.quantity,
            getSecondScale()
        )
        contract.totalLayout()
            .text = AmountFormatter.format(
            amounts.total, contract.totalScale()
        )
        contract.secondRateLayout()
            .text = AmountFormatter.format(
            amounts.fee, getPriceScale()
        )
    }
}
