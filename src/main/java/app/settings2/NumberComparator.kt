/*
 * Computes relative changes and percentages between BigDecimal values. Every division rounds
 * HALF_UP to eight places, and a zero denominator yields zero instead of an ArithmeticException.
 */
package app.settings2

import java.math.BigDecimal
import java.math.RoundingMode

object NumberComparator {
    @JvmStatic
    fun calculateChange(newValue: BigDecimal, oldValue: BigDecimal): BigDecimal =
            if (BigDecimal.ZERO == oldValue) {
                BigDecimal.ZERO
            } else {
                calculateRatio(newValue.subtract(oldValue), oldValue)
            }

    /**
     * The change from oldValue to newValue as a fraction (0.05 for a 5% rise), the form
     * formatPercent prints.
     */
    @JvmStatic
    fun percentChange(newValue: BigDecimal, oldValue: BigDecimal): BigDecimal = calculateChange(newValue, oldValue)

    @JvmStatic
    fun calculatePercentChange(newValue: BigDecimal, oldValue: BigDecimal): BigDecimal =
            if (BigDecimal.ZERO == oldValue) {
                BigDecimal.ZERO
            } else {
                // For example, new 105 and old 100 give a ratio of 0.05000000, which times 100
                // gives 5.00000000.
                calculateRatio(newValue.subtract(oldValue), oldValue).multiply(PERCENTAGE_FACTOR_BC)
            }

    @JvmStatic
    fun calculateRatio(newValue: BigDecimal, oldValue: BigDecimal): BigDecimal =
            if (oldValue.signum() == 0) {
                BigDecimal.ZERO
            } else {
                // Eight places, HALF_UP: 1 divided by 3 gives 0.33333333, and 2 divided by 3 gives
                // 0.66666667.
                newValue.divide(oldValue, 8, RoundingMode.HALF_UP)
            }

    @JvmStatic
    fun percentOfCeil(sum: BigDecimal, amount: BigDecimal): Int {
        if (sum.signum() == 0) return 0
        return Math.ceil(
                amount.divide(sum, 8, RoundingMode.HALF_UP)
                        .multiply(PERCENTAGE_FACTOR_BC)
                        .toDouble()
        ).toInt()
    }
}
