/*
 * Checks TotalCalculator's arithmetic on amounts typed as strings: the limit total from amount and
 * rate, the amount back from a total, the warning for a rate far from the market rate, plus and
 * minus stepping, a percentage of a value, and market-order totals that walk the order book and
 * apply a fee. Results are strings at the requested scale.
 */
package app.market.data

import android.app.Application
import app.market.ui.CurrencyPair
import app.trade2.OrderbookData
import app.trade2.OrderbooksBidAndAsk
import java.math.BigDecimal
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TotalCalculatorTest {

    @Test
    fun limitTotalAndAmountFromTheRateWithUnusableInputAsZero() {
        // 0.5 × 40000 = 20000 at scale 2. An empty string and a comma as decimal separator both
        // give 0.00 instead of failing.
        assertEquals("20000.00", TotalCalculator.calculateTotal("0.5", "40000", 2))
        assertEquals("0.00", TotalCalculator.calculateTotal("", "40000", 2))
        assertEquals("0.00", TotalCalculator.calculateTotal("1,5", "40000", 2))
        // amount = total / rate; a zero rate gives zero, not a crash
        assertEquals("0.50000000", TotalCalculator.calculateAmount("40000", "20000", 8))
        assertEquals("0.00000000", TotalCalculator.calculateAmount("0", "20000", 8))
    }

    @Test
    fun rateWarningOnlyAboveTwentyPercentFromTheMarketRate() {
        // 125 is 25% above 100 and warns. 80 is exactly 20% below and does not. A zero market rate
        // gives no warning.
        assertTrue(TotalCalculator.differsFromRate("125", BigDecimal("100")))
        assertFalse(TotalCalculator.differsFromRate("80", BigDecimal("100")))
        assertFalse(TotalCalculator.differsFromRate("1", BigDecimal.ZERO))
    }

    @Test
    fun plusMinusStepsAccelerateAndNeverGoBelowZero() {
        // One FIAT step at scale 2 adds 0.01.
        assertEquals("1.01", TotalCalculator.increment("1.00", "FIAT", 2))
        // held for 50 repeats: 0.25 a repeat, rounded up to whole units
        assertEquals("14.01", TotalCalculator.incrementRepeated("1", "FIAT", 50, 2))
        assertEquals("1.04000000", TotalCalculator.incrementRepeated("1", "CRYPTO", 3, 8))
        // Stepping down from 0.005 stops at zero instead of going negative.
        assertEquals("0.00000000", TotalCalculator.decrement("0.005", "CRYPTO", 8))
        // 25% of 3 is 0.75, shown at scale 8.
        assertEquals("0.75000000", TotalCalculator.percentOfValue(BigDecimal("3"), 25, 8))
    }

    @Test
    fun marketOrderWalksTheBookAndAddsOrTakesOffTheFee() {
        val pair = CurrencyPair("BTC", "PLN")
        // OrderbookData takes the amount before the rate, so the helper swaps its arguments into
        // that order.
        fun order(rate: String, amount: String) = OrderbookData(BigDecimal(amount), BigDecimal(rate), pair, 0, 0, 0, 0)
        // Bids hold 2 at 90. Asks hold 1 at 100 and then 1 at 200, so buys walk the asks in that
        // order.
        val book = OrderbooksBidAndAsk(listOf(order("90", "2")), listOf(order("100", "1"), order("200", "1")))

        // buy 1.5: 1 at 100 and 0.5 at 200 = 200, plus 0.1% fee
        assertEquals("200.20", TotalCalculator.calculateTotal("1.5", book, 0.001, true, 2))
        // past the book's end the rest is priced at the last rate: 100 + 200 + 1 x 200
        assertEquals("500.50", TotalCalculator.calculateTotal("3", book, 0.001, true, 2))
        // sell 1 into the bids at 90, less the fee
        assertEquals("89.91", TotalCalculator.calculateTotal("1", book, 0.001, false, 2))
        // 200 buys 1.5, less the fee in the amount
        assertEquals("1.49850000", TotalCalculator.calculateAmount("200", book, 0.001, true, 8))
        // The preview takes the fee off the amount: 2 × (1 − 0.001) = 1.998.
        assertEquals("1.99800000", TotalCalculator.calculatePreview("2", 0.001, 8))
    }
}
