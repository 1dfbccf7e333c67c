/*
 * Checks how MarketComparators order TickerItem lists by volume, by name and by rate change, how
 * TickerItem derives its change direction, how a currency's rate is looked up, and the prefix
 * match behind market search. ticker() builds a base/PLN item with an optional volume. names()
 * turns a sorted list into market names such as BTC-PLN for comparison.
 */
package app.market.tab

import android.app.Application
import app.market.ui.Currency
import app.market.ui.CurrencyPair
import app.market.ui.TickerItem
import app.settings2.startsWithIgnoreCase
import java.math.BigDecimal
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MarketListRulesTest {

    /**
     * A null volume string leaves volume null, which is the case the sort test expects last.
     */
    private fun ticker(base: String, volume: String?) = TickerItem().apply {
        currencyPair = CurrencyPair(Currency(base, "CRYPTO"), Currency("PLN", "FIAT"))
        this.volume = volume?.let(::BigDecimal)
    }

    private fun names(items: List<TickerItem>) = items.map { it.getMarketName() }

    @Test
    fun marketsWithoutAVolumeGoLastInBothOrders() {
        val markets = listOf(ticker("BTC", "5"), ticker("ETH", null), ticker("LTC", "1"))

        // Ascending puts LTC (1) before BTC (5), and descending swaps them. ETH has no volume and
        // is last both times, so a missing volume is not sorted as the smallest value.
        assertEquals(listOf("LTC-PLN", "BTC-PLN", "ETH-PLN"), names(markets.sortedWith(MarketComparators.volumeAscending())))
        assertEquals(listOf("BTC-PLN", "LTC-PLN", "ETH-PLN"), names(markets.sortedWith(MarketComparators.volumeDescending())))
        // Name descending gives LTC, ETH, BTC.
        assertEquals(listOf("LTC-PLN", "ETH-PLN", "BTC-PLN"), names(markets.sortedWith(MarketComparators.currencyNameDescending())))
    }

    @Test
    fun changeSortFollowsThePeriodShown() {
        val btc = ticker("BTC", "1").apply {
            // Sorting with TickerItem.DAY ranks by the setRateChange values and DAY + 1 by the
            // setRateChange24 values, as the orders below show. BTC is +10% and −5%; ETH is −10%
            // and +20%.
            setRateChange(BigDecimal("110"), BigDecimal("100"))
            setRateChange24(BigDecimal("95"), BigDecimal("100"))
        }
        val eth = ticker("ETH", "1").apply {
            setRateChange(BigDecimal("90"), BigDecimal("100"))
            setRateChange24(BigDecimal("120"), BigDecimal("100"))
        }
        // no previous rate: no change, and it sorts last
        val ltc = ticker("LTC", "1").apply { setRateChange(BigDecimal("1"), null); setRateChange24(BigDecimal("1"), null) }
        val markets = listOf(ltc, eth, btc)

        // The direction follows setRateChange: BTC (110 over 100) gives 2, ETH (90 over 100) gives
        // 3, and LTC, with no previous rate, gives 0.
        assertEquals(2 to 3, btc.rateChangeDirection to eth.rateChangeDirection)
        assertEquals(0, ltc.rateChangeDirection)
        assertEquals(listOf("BTC-PLN", "ETH-PLN", "LTC-PLN"),
            names(markets.sortedWith(MarketComparators.rateChangeDescending(TickerItem.DAY))))
        assertEquals(listOf("ETH-PLN", "BTC-PLN", "LTC-PLN"),
            names(markets.sortedWith(MarketComparators.rateChangeDescending(TickerItem.DAY + 1))))
        // Ascending by DAY + 1 puts BTC's −5% before ETH's +20%, yet LTC stays last, as it does in
        // descending order.
        assertEquals(listOf("BTC-PLN", "ETH-PLN", "LTC-PLN"),
            names(markets.sortedWith(MarketComparators.rateChangeAscending(TickerItem.DAY + 1))))
    }

    @Test
    fun aZeroRateThatCarriesDecimalsGivesNoRateAndNoChange() {
        val btcPln = ticker("BTC", "1").apply { setRate(BigDecimal("100000"), 2) }
        val btcEur = TickerItem().apply {
            currencyPair = CurrencyPair(Currency("BTC", "CRYPTO"), Currency("EUR", "FIAT"))
            setRate(BigDecimal("0.00"), 2)
        }
        // The EUR rate in PLN is looked up through BTC. BTC-EUR's rate 0.00 has scale 2, so it is
        // not equal to BigDecimal.ZERO by equals, yet it still gives no rate.
        assertNull(Currency("EUR", "FIAT").getRate(listOf(btcPln, btcEur), "PLN"))

        // A previous rate of 0.00 gives direction 1 instead of a change computed from it.
        val eth = ticker("ETH", "1").apply { setRateChange(BigDecimal("1"), BigDecimal("0.00")) }
        assertEquals(1, eth.rateChangeDirection)
    }

    @Test
    fun searchMatchesTheStartOfTheMarketNameInAnyCase() {
        // Only the start of the market name matches, case is ignored, and a null query matches
        // nothing.
        assertTrue("BTC-PLN".startsWithIgnoreCase("btc-p"))
        assertFalse("BTC-PLN".startsWithIgnoreCase("pln"))
        assertFalse("BTC-PLN".startsWithIgnoreCase(null))
    }
}
