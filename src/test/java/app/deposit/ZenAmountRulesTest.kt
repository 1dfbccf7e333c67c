/*
 * Checks the amount rules of DepositWithdrawalViewModel for a PLN wallet. Each test builds the
 * model with model(), types amounts through enter(), and reads the validation error and the states
 * the model publishes. A TestScheduler is installed before each test and reset after it, so
 * scheduled work runs only when enter() moves the clock. The estimate field can be reassigned
 * inside a test to change what estimateAmount returns for the next entry.
 */
package app.deposit

import android.app.Application
import app.alerts.form.DisplayableValueWithCurrencyFormatting
import app.currency3.Currency
import app.currency3.CurrencyType
import app.favorites.Navigator
import app.fiat.operation.EvneLorOrWithdrawalMetadata
import app.ixmedor.model.TransactionType
import app.payment2.DepositOrWithdrawalDetails
import app.repository2.CantorTransactionRepository
import app.repository2.MarketRepository
import app.transfer.state.ValidationError
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.TestScheduler
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.fake
import testing.resetRx
import testing.useScheduler
import ui.Balance

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZenAmountRulesTest {

    private val clock = TestScheduler()
    private val pln = Currency("PLN", CurrencyType.FIAT, 2)
    /**
     * Read on every estimateAmount call, so reassigning it between enter() calls changes only the
     * answers that follow. By default the estimate equals the amount.
     */
    private var estimate: (BigDecimal) -> Single<BigDecimal> = { Single.just(it) }

    @Before fun rx() = useScheduler(clock)
    @After fun reset() = resetRx()

    private fun model(type: TransactionType, available: String): DepositWithdrawalViewModel {
        // The lambdas answer the repository methods by name. For estimateAmount, the argument at
        // index 4 is the amount handed to estimate.
        val payments = fake<CantorTransactionRepository>(
            "getAccountBalance" to { Single.just(DepositOrWithdrawalDetails(1, pln, emptyList())) },
            "estimateAmount" to { a -> estimate(a[4] as BigDecimal) }
        )
        // Available and total funds are both the given amount, so withdrawal checks compare
        // against it. PLN is formatted with 2 decimals.
        val wallet = Balance("w", "u", "PLN", pln, BigDecimal(available), BigDecimal(available), BigDecimal.ZERO)
        val wallets = fake<MarketRepository>("getMarket" to { Maybe.just(wallet) })
        // The metadata is set before start(), so the model starts for wallet w in PLN with the
        // given transaction type.
        return DepositWithdrawalViewModel(payments.it, wallets.it, fake<Navigator>().it).apply {
            changeMetadata(EvneLorOrWithdrawalMetadata("w", "PLN", type))
            start()
        }
    }

    private fun DepositWithdrawalViewModel.enter(amount: String): ValidationError? {
        onDecimalValueChanged(amount)
        // Moves the test clock 400 ms so that work the model queued on it runs before the state is
        // read.
        clock.advanceTimeBy(400, TimeUnit.MILLISECONDS)
        // A null error means the amount passed every check.
        return valueStateLive.value!!.error
    }

    @Test
    fun aWithdrawalIsRefusedAtZeroOverTheBalanceAndOverTheSingleLimit() {
        // With a balance of 50,000,000, the expected single limit of 45,000,000 lies below the
        // balance, so each rule can be hit on its own.
        val model = model(TransactionType.WITHDRAWAL, "50000000")

        // An amount of 0 already counts as NegativeAmountError.
        assertEquals(ValidationError.NegativeAmountError, model.enter("0"))
        // 60,000,000 is over the balance, so it fails with InvalidAmountError before the single
        // limit matters. The next amount, 46,000,000, fits the balance but exceeds 45,000,000.
        assertEquals(ValidationError.InvalidAmountError, model.enter("60000000"))
        assertEquals(
            ValidationError.WithdrawalSingleLimitExceeded(DisplayableValueWithCurrencyFormatting(BigDecimal(45_000_000), "PLN", 2)),
            model.enter("46000000")
        )
        assertNull(model.enter("50"))
        // the fee comes on top: what leaves the wallet is at least the amount
        assertEquals(ZenTransferType.WITHDRAWAL_WE_WILL_CHARGE_YOU, model.depositWithdrawalStateLive.value!!.type)
        // Confirm is enabled after a valid amount.
        assertEquals(true, model.operationStateLive.value!!.isEnabled)
    }

    @Test
    fun theDepositHintFollowsTheFeeAndAFailedEstimateBlocksConfirm() {
        val model = model(TransactionType.DEPOSIT, "0")

        // For 100 the estimate is 102, above the amount, so the hint says 102 will be charged.
        estimate = { Single.just(BigDecimal("102")) }
        assertNull(model.enter("100"))
        assertEquals(
            DepositWithdrawalState.Value(
                ZenTransferType.DEPOSIT_WE_WILL_CHARGE_YOUR_ZEN_ACCOUNT,
                DisplayableValueWithCurrencyFormatting(BigDecimal("102"), "PLN", 2)
            ),
            model.depositWithdrawalStateLive.value
        )
        // An estimate of 98 is below the amount, so the hint switches to the plain deposit value.
        estimate = { Single.just(BigDecimal("98")) }
        model.enter("100")
        assertEquals(ZenTransferType.DEPOSIT_DEPOSIT_VALUE, model.depositWithdrawalStateLive.value!!.type)

        // A failed estimate is shown as AmountTooSmallError and turns confirm off.
        estimate = { Single.error(RuntimeException("too small")) }
        assertEquals(ValidationError.AmountTooSmallError, model.enter("1"))
        assertEquals(false, model.operationStateLive.value!!.isEnabled)
    }
}
