/*
 * Checks OperationViewModel's card amounts against the customer's monthly and single limits, and
 * the fee value it shows, for both deposits and withdrawals. model() gives the repositories fixed
 * answers, initializes the model for the card method and starts it. It then runs the test
 * scheduler and drains the main looper, so the customer details are loaded before any amount is
 * typed. enter() works the same way for each amount, draining the looper on both sides of a 400 ms
 * clock step before it reads the amount error.
 */
package app.operation

import android.app.Application
import android.os.Looper
import app.alerts.form.DisplayableValueWithCurrencyFormatting
import app.currency3.Currency
import app.currency3.CurrencyType
import app.favorites.Navigator
import app.fiat.operation.EvneLorOrWithdrawalMetadata
import app.ixmedor.model.TransactionType
import app.payment2.CustomerDetails
import app.payment2.DepositOrWithdrawalDetails
import app.payment2.PaymentCardsWithCustomerDetails
import app.repository2.CantorTransactionRepository
import app.repository2.MarketRepository
import app.transfer.state.ValidationError
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.TestScheduler
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.fake
import testing.resetRx
import testing.useScheduler
import ui.Balance

/** The card operation's amount checks against the customer's limits and its fee preview. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardAmountRulesTest {

    private val clock = TestScheduler()
    private val pln = Currency("PLN", CurrencyType.FIAT, 2)
    // monthly deposit: 1000 of 1250 used; single deposit 200; monthly withdrawal: 400 of 500 used; single withdrawal 50
    private val customer = CustomerDetails("u", 5, BigDecimal(1250), BigDecimal(1000), BigDecimal(200),
        BigDecimal(500), BigDecimal(400), BigDecimal(50))

    @Before fun rx() = useScheduler(clock)
    @After fun reset() = resetRx()

    private fun model(type: TransactionType, available: String): OperationViewModel {
        val payments = fake<CantorTransactionRepository>(
            "getAccountBalance" to { Single.just(DepositOrWithdrawalDetails(1, pln, emptyList())) },
            "getOrderDetails" to { Single.just(PaymentCardsWithCustomerDetails(emptyList(), customer)) },
            "estimateAmount" to { a -> Single.just(a[4] as BigDecimal + BigDecimal.ONE) }
        )
        // Available funds come from the argument. Locked funds are zero.
        val wallet = Balance("w", "u", "PLN", pln, BigDecimal(available), BigDecimal(available), BigDecimal.ZERO)
        return OperationViewModel(payments.it, fake<MarketRepository>("getMarket" to { Maybe.just(wallet) }).it, fake<Navigator>().it).apply {
            initialize(EvneLorOrWithdrawalMetadata("w", "PLN", type), "card")
            start()
            // Runs the loads that start() queued on the test clock, so their results can then be
            // delivered by the looper.
            clock.triggerActions()
            idle()
        }
    }

    /** The view model posts its states to the main looper. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun OperationViewModel.enter(amount: String): ValidationError? {
        // The looper is drained once to deliver the change and again after the clock step, so the
        // checked result has reached amountState.
        onAmountChanged(amount)
        idle()
        clock.advanceTimeBy(400, TimeUnit.MILLISECONDS)
        idle()
        return amountState.value!!.error
    }

    @Test
    fun depositChecksTheMonthlyRemainderBeforeTheSingleLimit() {
        val model = model(TransactionType.DEPOSIT, "0")
        // The fee value is 250, which equals the 1250 monthly deposit limit less the 1000 already
        // used.
        assertEquals(DisplayableValueWithCurrencyFormatting(BigDecimal(250), "PLN", 2), model.fee.value!!.value)

        // An empty amount counts as non-positive.
        assertEquals(ValidationError.NegativeAmountError, model.enter(""))
        // 300 is over the 250 monthly remainder and fails before the single limit is considered.
        assertEquals(ValidationError.NoFundsError, model.enter("300"))
        // 220 fits the remainder but is over the 200 single-deposit limit.
        assertEquals(ValidationError.NotEnoughBalanceError, model.enter("220"))
        // 150 fits both limits.
        assertNull(model.enter("150"))
        assertEquals(true, model.operationType.value!!.isEnabled)
    }

    @Test
    fun withdrawalChecksTheFundsThenTheMonthlyRemainderThenTheSingleLimit() {
        val model = model(TransactionType.WITHDRAWAL, "120")

        // 130 is over the 120 available.
        assertEquals(ValidationError.InvalidAmountError, model.enter("130"))
        // 110 fits the funds but not the monthly remainder of 500 − 400 = 100.
        assertEquals(ValidationError.DailyLimitExceededError, model.enter("110"))
        // 60 fits the funds and the remainder but not the single limit of 50, which the error
        // carries formatted in PLN.
        assertEquals(
            ValidationError.WithdrawalSingleLimitExceeded(DisplayableValueWithCurrencyFormatting(BigDecimal(50), "PLN", 2)),
            model.enter("60")
        )
        // 40 passes all three checks.
        assertNull(model.enter("40"))
    }
}
