/*
 * Drives CantorViewModel over a CantorExchangeState loaded with one PLN to EUR market and two
 * 5000-unit wallets, with quote lookups faked and recorded. Time-based behavior runs on a
 * TestScheduler handed out as the balance-request scheduler, so each step advances virtual time
 * and then drains the main looper for LiveData updates. The second test checks only the exchange
 * state's filtering of wallets.
 */
package app.cantor

import android.app.Application
import android.os.Looper
import app.cantor.exchange.CantorExchangeState
import app.cantor.exchange.CantorMarket
import app.cantor.exchange.ExchangeDetails
import app.currency3.Currency
import app.currency3.CurrencyType
import app.repository2.CantorRepository
import app.repository2.MarketRepository
import core.api.AccountRequestProvider
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.fake
import ui.Balance

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CantorQuoteRulesTest {

    private val clock = TestScheduler()
    private val pln = Currency("PLN", CurrencyType.FIAT, 2)
    private val eur = Currency("EUR", CurrencyType.FIAT, 2)

    /**
     * A wallet whose id and name are the currency code, with 5000 available and in total and
     * nothing locked.
     */
    private fun wallet(currency: Currency) =
        Balance(currency.currencyCode, "u", currency.currencyCode, currency, BigDecimal("5000"), BigDecimal("5000"), BigDecimal.ZERO)

    @Test
    fun amountsOutsideTheMarketLimitsGetNoQuoteAndAnExpiredQuoteIsRenewed() {
        val flow = CantorExchangeState().apply {
            loadMarketsAndBalances(
                listOf(CantorMarket(pln, eur, true, BigDecimal("1000"), BigDecimal("10"), BigDecimal("250"), BigDecimal("2"))),
                listOf(wallet(pln), wallet(eur))
            )
        }
        val quotes = fake<CantorRepository>("getCantorRate" to {
            Single.just(ExchangeDetails(BigDecimal("4.30"), "PLN", BigDecimal("23.25"), 2))
        })
        // Only the balance-request scheduler runs on virtual time; the orders one runs its work on
        // the calling thread.
        val schedulers = fake<AccountRequestProvider>(
            "createBalanceRequest" to { clock }, "createOrdersRequest" to { Schedulers.trampoline() })
        val model = CantorViewModel(flow, quotes.it, fake<MarketRepository>().it, schedulers.it)
        model.start()

        // Types an amount, advances virtual time by 400 ms by default, then runs the main looper's
        // pending tasks.
        fun enter(amount: String, seconds: Double = 0.4) {
            model.onAmountInput(amount)
            clock.advanceTimeBy((seconds * 1000).toLong(), TimeUnit.MILLISECONDS)
            shadowOf(Looper.getMainLooper()).idle()
        }

        enter("5")
        // 5 is below the market's minimum of 10 and 1000.01 is above its maximum of 1000; neither
        // asks for a quote.
        assertEquals(BigDecimal("10"), (model.rateStateLive.value as CantorState.BelowMinimum).minValue)
        enter("1000.01")
        assertEquals(BigDecimal("1000"), (model.rateStateLive.value as CantorState.AboveMaximum).maxValue)
        assertEquals(emptyList<String>(), quotes.calls)
        // a lone point is no amount, and the input goes on working
        enter(".")

        enter("100")
        assertSame(CantorState.Idle, model.rateStateLive.value)
        // The rate text is built from the faked rate 4.30, with one EUR as the unit.
        assertEquals("1 EUR = 4.30 PLN", model.rateTextLive.value)
        assertEquals("2" to true, model.countdownTextLive.value to model.rateValidLive.value)
        // the quote lives 2 s: at 0 it is asked again for the same amount
        clock.advanceTimeBy(2, TimeUnit.SECONDS)
        // Two seconds on, the quote has expired and a second call is made.
        assertEquals(2, quotes.calls.size)

        // clearing the amount drops the quote and asks for no more
        enter("", 10.0)
        // After ten seconds with an empty amount the countdown shows a dash, and no third call was
        // made.
        assertEquals("-" to false, model.countdownTextLive.value to model.rateValidLive.value)
        assertEquals(2, quotes.calls.size)
    }

    @Test
    fun currenciesWithoutAWalletToExchangeBetweenAreLeftOut() {
        val usd = Currency("USD", CurrencyType.FIAT, 2)
        val btc = Currency("BTC", CurrencyType.CRYPTO, 8)
        fun market(source: Currency, target: Currency) =
            CantorMarket(source, target, true, BigDecimal("1000"), BigDecimal("10"), BigDecimal("250"), BigDecimal("2"))
        val flow = CantorExchangeState().apply {
            loadMarketsAndBalances(listOf(market(pln, eur), market(pln, usd), market(btc, usd)), listOf(wallet(pln), wallet(eur), wallet(btc)))
        }

        // USD has no wallet, so PLN-USD and BTC-USD can't be used. BTC's only market leads to USD,
        // so BTC is dropped, leaving EUR and PLN in that order.
        assertEquals(listOf("EUR", "PLN"), flow.getSortedBalances().map { it.currency.currencyCode })
        assertEquals(listOf("EUR"), flow.getTargetBalances().map { it.currency.currencyCode })
    }
}
