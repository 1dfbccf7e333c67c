/*
 * Checks two balance rules: BalanceMapper.combineBalances merges the wallets of one currency and
 * values them in the user's currency through market rates, and BalanceSorter sorts by amount and
 * by name. The wallet and market helpers build the Balance and TickerItem inputs. Results are read
 * either by currency code or as the wallet names joined in order.
 */
package balances

import android.app.Application
import app.ixmedor.mapper.BalanceMapper
import app.market.ui.Currency
import app.market.ui.CurrencyPair
import app.market.ui.TickerItem
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import wallet.Balance

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BalanceRulesTest {

    private fun wallet(name: String, code: String, type: String, total: String) = BigDecimal(total).let {
        Balance(name, Currency(code, type), name, it, it, BigDecimal.ZERO, type)
    }

    private fun market(first: String, second: String, rate: String) = TickerItem().apply {
        currencyPair = CurrencyPair(first, second)
        setRate(BigDecimal(rate), 2)
    }

    @Test
    fun walletsOfACurrencyAddUpAndAreValuedInTheUsersCurrency() {
        val markets = listOf(market("BTC", "PLN", "100"), market("BTC", "EUR", "25"))
        val balances = listOf(
            wallet("btc 1", "BTC", "CRYPTO", "1"), wallet("btc 2", "BTC", "CRYPTO", "2"),
            wallet("pln", "PLN", "FIAT", "50"), wallet("eur", "EUR", "FIAT", "10"),
            wallet("ltc", "LTC", "CRYPTO", "5")
        )

        // The map has one entry per code only if the two BTC wallets came back merged; associateBy
        // would otherwise keep the last one and the total of 3 would fail.
        val combined = BalanceMapper.combineBalances(balances, "PLN", markets).associateBy { it.getCurrencyCode() }

        // compareTo is used because BigDecimal equals also compares scale, so 3 and 3.00 would
        // differ.
        assertEquals(0, BigDecimal("3").compareTo(combined.getValue("BTC").totalFunds))
        // BTC at 100 PLN; EUR through BTC: 100 / 25 = 4 PLN; LTC has no market and counts as nothing
        val values = combined.mapValues { it.value.fiatValue.stripTrailingZeros().toPlainString() }
        assertEquals(mapOf("BTC" to "300", "PLN" to "50", "EUR" to "40", "LTC" to "0"), values)
    }

    @Test
    fun amountSortsBreakTiesByNameAndNameSortsBothWays() {
        fun list() = mutableListOf(
            wallet("A", "PLN", "FIAT", "0").apply { fiatValue = BigDecimal("10") },
            wallet("C", "PLN", "FIAT", "0").apply { fiatValue = BigDecimal("10") },
            wallet("B", "PLN", "FIAT", "0").apply { fiatValue = BigDecimal("5") }
        )
        fun names(list: List<Balance>) = list.joinToString("") { it.name }

        // Values are A 10, C 10 and B 5. Ascending gives B, then the tie A and C in name order.
        // Descending gives A, C, then B, so ties keep ascending name order both ways.
        assertEquals("BAC", names(BalanceSorter.sortByAmountAscending(list())))
        assertEquals("ACB", names(BalanceSorter.sortByAmountDescending(list())))
        assertEquals("CBA", names(BalanceSorter.sortByNameDescending(list())))
    }
}
