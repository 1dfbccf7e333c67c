/*
 * Performs the decimal arithmetic behind trade input fields and returns results as plain strings
 * scaled to a caller-supplied precision. Simple operations parse their text inputs with
 * parseDecimal and compute with BigDecimal, and most of them turn parse or arithmetic failures
 * into a formatted zero. The stepper functions add a fixed minimum step plus a counter-driven
 * acceleration step. The order book functions walk one side of OrderbooksBidAndAsk in Double
 * arithmetic to convert between an amount and a total, then apply the fee.
 */
package app.market.data

import java.math.BigDecimal
import java.math.RoundingMode

import app.settings2.AmountFormatter
import app.settings2.AmountParser

import app.trade2.OrderbookData
import app.trade2.OrderbooksBidAndAsk

object TotalCalculator {

    /**
     * Relative deviation limit for differsFromRate: 0.2 means more than 20 percent away from the
     * reference.
     */
    private val maxDeviation = BigDecimal("0.2")
    private val hundred = BigDecimal(100.0)
    private val cryptoMinStep = BigDecimal(0.01)
    private val fiatMinStep = BigDecimal(0.01)
    private val fiatAccelerateSlope = BigDecimal(0.25)
    private val CRYPTO_ACCELERATE_SLOPE = BigDecimal(0.01)

    @JvmStatic
    fun calculateTotal(a: String?, b: String?, precision: Int): String {
        // Multiplies the two values; null or empty input counts as zero, and unparseable text
        // yields the formatted zero instead of throwing.
        return try {
            val product = parseDecimal(a).multiply(parseDecimal(b))
            AmountFormatter.toPlainScaledString(product, precision)
        } catch (e: ArithmeticException) {
            formatZero(precision)
        } catch (e: NumberFormatException) {
            formatZero(precision)
        }
    }

    @JvmStatic
    fun calculateAmount(numerator: String?, denominator: String?, precision: Int): String {
        // Divides denominator by numerator, rounding half up at the given scale; e.g. numerator 4,
        // denominator 10, precision 2 gives 2.50, and a zero numerator ends in the formatted zero.
        return try {
            val divisor = parseDecimal(numerator)
            val dividend = parseDecimal(denominator)
            val quotient = dividend.divide(divisor, precision, RoundingMode.HALF_UP)
            AmountFormatter.toPlainScaledString(quotient, precision)
        } catch (e: ArithmeticException) {
            formatZero(precision)
        } catch (e: NumberFormatException) {
            formatZero(precision)
        }
    }

    @JvmStatic
    fun calculateRate(exchangeRate: String, operationValue: String, precision: Int): String {
        return try {
            val rateDecimal = parseDecimal(exchangeRate)
            val amountDecimal = parseDecimal(operationValue)
            // Converts by dividing the operation value by the rate, e.g. value 50 at rate 4 gives
            // 12.5; a zero rate throws ArithmeticException and returns zero.
            val converted = amountDecimal.divide(rateDecimal, precision, RoundingMode.HALF_UP)
            AmountFormatter.toPlainScaledString(converted, precision)
        } catch (e: ArithmeticException) {
            formatZero(precision)
        } catch (e: NumberFormatException) {
            formatZero(precision)
        }
    }

    @JvmStatic
    fun differsFromRate(original: String?, modified: BigDecimal?): Boolean {
        // A zero reference would make the division below fail, so it counts as not differing, as
        // does any null input.
        if (original == null || modified == null || modified.compareTo(BigDecimal.ZERO) == 0) {
            return false
        }
        // Unparseable original text is not caught here, so its NumberFormatException reaches the
        // caller. Example: original 130 against 100 gives 0.3, which exceeds 0.2.
        val diff = parseDecimal(original).subtract(modified).abs()
        val deviation = diff.divide(modified, 8, RoundingMode.HALF_UP)
        return deviation.compareTo(maxDeviation) > 0
    }

    private fun parseDecimal(value: String?): BigDecimal {
        // BigDecimal(String) throws NumberFormatException for text it cannot parse; the try blocks
        // in this object catch it where they return a zero.
        return if (AmountParser.isNullOrEmpty(value)) BigDecimal.ZERO else BigDecimal(value)
    }

    private fun formatZero(precision: Int): String {
        return AmountFormatter.formatDoubleToPlain(0.0, precision)
    }

    @JvmStatic
    fun increment(valueInText: String, type: String, precision: Int): String {
        return incrementRepeated(valueInText, type, 0L, precision)
    }

    @JvmStatic
    fun incrementRepeated(valueInText: String, type: String, counter: Long = 0L, precision: Int): String {
        val current = parseDecimal(valueInText)
        val step = addDecimal(current, getMinStep(type))
        // Example: FIAT text 5 with counter 3 gives 5 + 0.01 + 1 (0.75 rounded up), while CRYPTO
        // gives 5 + 0.01 + 0.03.
        val result = step.add(getAccelerationStep(type, counter))
        return formatDecimal(precision, result)
    }

    @JvmStatic
    fun decrement(text: String, type: String, precision: Int): String {
        return decrementRepeated(text, type, 0L, precision)
    }

    @JvmStatic
    fun decrementRepeated(text: String, type: String, counter: Long = 0L, precision: Int): String {
        // The minimum step is floored at zero first, then the acceleration step is taken off, and
        // any non-positive result is shown as zero, so the value never goes negative.
        var result = subtractNonNegative(parseDecimal(text), getMinStep(type))
        result = result.subtract(getAccelerationStep(type, counter))
        return if (result.compareTo(BigDecimal.ZERO) <= 0) {
            formatDecimal(precision, BigDecimal.ZERO)
        } else {
            formatDecimal(precision, result)
        }
    }

    // The step grows with the counter, capped at 50 repetitions.
    private fun getAccelerationStep(currencyType: String, counter: Long): BigDecimal {
        val clampedCounter = if (counter > 50L) 50L else counter
        // Only the exact string FIAT uses the fiat slope, rounded up to a whole number (counter 1
        // gives 1, counter 50 gives 13); any other type gets 0.01 per count.
        return if (currencyType == "FIAT") {
            BigDecimal(clampedCounter).multiply(fiatAccelerateSlope).setScale(0, RoundingMode.CEILING)
        } else {
            BigDecimal(clampedCounter).multiply(CRYPTO_ACCELERATE_SLOPE)
        }
    }

    private fun getMinStep(currencyType: String): BigDecimal {
        // Any type other than CRYPTO gets the fiat step; both steps are 0.01, so only the
        // acceleration differs by type.
        return if (currencyType == "CRYPTO") cryptoMinStep else fiatMinStep
    }

    private fun subtractNonNegative(value: BigDecimal, step: BigDecimal): BigDecimal {
        val result = value.subtract(step)
        return if (result.compareTo(BigDecimal.ZERO) < 0) {
            BigDecimal.ZERO
        } else {
            result
        }
    }

    private fun addDecimal(value: BigDecimal, step: BigDecimal): BigDecimal {
        return value.add(step)
    }

    private fun formatDecimal(precision: Int, value: BigDecimal): String {
        return AmountFormatter.toPlainScaledString(value, precision)
    }

    @JvmStatic
    fun subtractFraction(value: String, fraction: Double, precision: Int): String {
        return try {
            val decimal = parseDecimal(value)
            // Takes the given fraction off the value, e.g. 200 with fraction 0.1 gives 180.
            val result = decimal.subtract(decimal.multiply(BigDecimal(fraction)))
            AmountFormatter.toPlainScaledString(result, precision)
        } catch (e: ArithmeticException) {
            formatZero(precision)
        } catch (e: NumberFormatException) {
            formatZero(precision)
        }
    }

    @JvmStatic
    fun applyJoystickValue(text: String, currencyType: String, progress: Int, precision: Int): String {
        val current = parseDecimal(text)
        // Example: progress 80 gives 3 steps, adding 0.03; progress 0 gives -5 steps, subtracting
        // 0.05, and a result below zero is clamped to zero.
        val steps = progressToSteps(progress)
        val modificationValue = BigDecimal(steps).multiply(getMinStep(currencyType))
        var result = current.add(modificationValue)
        if (result.toDouble() < 0.0) {
            result = BigDecimal.ZERO
        }
        return AmountFormatter.toPlainScaledString(result, precision)
    }

    // Maps a 0..100 progress value to a step count centered on 50.
    private fun progressToSteps(progress: Int): Double {
        return (progress - 50) / 10.0
    }

    @JvmStatic
    fun percentOfValue(availableFunds: BigDecimal, percent: Int, precision: Int): String {
        // The percent becomes a two-decimal fraction first, so 25 gives 0.25, and funds of 8 give
        // 2.00 at precision 2.
        val result = availableFunds.multiply(BigDecimal(percent).divide(hundred, 2, RoundingMode.HALF_UP))
        return formatDecimal(precision, result)
    }

    @JvmStatic
    fun calculatePreview(amount: String, fee: Double, precision: Int): String {
        return try {
            // Applies the fee to the amount, e.g. amount 100 with fee 0.002 gives 99.8; any
            // failure, including bad amount text, returns zero.
            val result = BigDecimal(1 - fee).multiply(BigDecimal(amount))
            AmountFormatter.toPlainScaledString(result, precision)
        } catch (e: Exception) {
            formatZero(precision)
        }
    }

    @JvmStatic
    fun calculateTotalWithTrigger(amount: String, triggerRate: String, fee: Double, precision: Int): String {
        return try {
            val factor = BigDecimal(1 - fee)
            // The total is amount times trigger rate, then reduced by the fee factor, e.g. 2 at 50
            // with fee 0.01 gives 99.
            val total = BigDecimal(amount).multiply(BigDecimal(triggerRate))
            val result = factor.multiply(total)
            AmountFormatter.toPlainScaledString(result, precision)
        } catch (e: Exception) {
            formatZero(precision)
        }
    }

    @JvmStatic
    fun calculateAmount(total: String?, orderbooks: OrderbooksBidAndAsk?, fee: Double, isBuy: Boolean, precision: Int): String {
        // Invalid totals short-circuit to zero; buying spends the total against sells and selling
        // against buys.
        if (!AmountParser.isValidAmount(total)) {
            return formatZero(precision)
        }
        val totalValue = BigDecimal(total).toDouble()
        return AmountFormatter.formatDoubleToPlain(
            adjustAmountByFee(fee, isBuy, amountForTotal(totalValue, ordersFor(orderbooks, isBuy))),
            precision
        )
    }

    @JvmStatic
    fun calculateTotal(amount: String?, orderbooks: OrderbooksBidAndAsk?, fee: Double, isBuy: Boolean, precision: Int): String {
        // An invalid amount is treated as 0.0 rather than returning early, so the result is the
        // fee-adjusted total for zero.
        val amountValue = if (AmountParser.isValidAmount(amount)) BigDecimal(amount).toDouble() else 0.0
        return AmountFormatter.formatDoubleToPlain(
            adjustTotalByFee(fee, isBuy, totalForAmount(amountValue, ordersFor(orderbooks, isBuy))),
            precision
        )
    }

    private fun adjustTotalByFee(fee: Double, isBuy: Boolean, total: Double): Double {
        val feeValue = fee * total
        // Buying adds the fee and selling deducts it, e.g. total 100 with fee 0.01 gives 101 or
        // 99.
        return if (isBuy) total + feeValue else total - feeValue
    }

    private fun adjustAmountByFee(fee: Double, isBuy: Boolean, amount: Double): Double {
        val feeValue = fee * amount
        // Buying lowers the amount by the fee and selling raises it, e.g. 10 with fee 0.01 gives
        // 9.9 or 10.1.
        return if (isBuy) amount - feeValue else amount + feeValue
    }

    private fun allPositive(vararg values: Double): Boolean {
        for (value in values) {
            if (value <= 0.0) {
                return false
            }
        }
        return true
    }

    private fun ordersFor(orderbooks: OrderbooksBidAndAsk?, isBuy: Boolean): List<OrderbookData> {
        val orders = if (orderbooks != null) {
            // A buy fills against the sell side and a sell against the buy side; a null book or
            // side gives an empty list.
            if (isBuy) orderbooks.sells else orderbooks.buys
        } else {
            null
        }
        return orders ?: emptyList()
    }

    // Walks the orders spending the given total; whatever is left is converted at the last rate seen.
    private fun amountForTotal(total: Double, orders: List<OrderbookData>): Double {
        // Example: a total of 150 over orders (rate 10, amount 10) then (rate 20, amount 5) takes
        // all 10 for 100, then half of the second for the remaining 50, giving 12.5. With no
        // orders the rate stays 0 and the result is 0.
        var remaining = total
        var rate = 0.0
        var amount = 0.0
        for (order in orders) {
            if (allPositive(remaining)) {
                rate = order.rate.toDouble()
                val orderAmount = order.amount.toDouble()
                var orderTotal = rate * orderAmount
                if (orderTotal <= remaining) {
                    amount += orderAmount
                } else {
                    val ratio = remaining / orderTotal
                    amount += orderAmount * ratio
                    orderTotal *= ratio
                }
                remaining -= orderTotal
            }
        }
        return if (remaining > 0.0 && rate != 0.0) amount + remaining / rate else amount
    }

    // Walks the orders filling the given amount; whatever is left is priced at the last rate seen.
    private fun totalForAmount(amount: Double, orders: List<OrderbookData>): Double {
        // Example: an amount of 12 over the same orders takes 10 at rate 10 for 100 and the
        // remaining 2 at rate 20 for 40, giving 140; with no orders the result is 0.
        var remaining = amount
        var total = 0.0
        var rate = 0.0
        for (order in orders) {
            if (allPositive(remaining)) {
                rate = order.rate.toDouble()
                val orderAmount = order.amount.toDouble()
                if (orderAmount <= remaining) {
                    total += orderAmount * rate
                    remaining -= orderAmount
                    continue
                }
                total += remaining * rate
                remaining = 0.0
            }
        }
        return if (allPositive(remaining)) total + remaining * rate else total
    }
}
