/*
 * Drives a fiat deposit or withdrawal screen from one metadata object. On start it loads the
 * balance into balanceInfo and forwards navigator emissions to navigation. It then navigates
 * straight to the operation methods and publishes the currency icon state. onAction turns UI
 * actions into icon states on currencyWithIcon. Close and done push Back or CloseFlow through the
 * navigator, and a CloseFlow result is also published to the result channel. setMetadata must run
 * before onStart or onAction, because every path reads metadata.
 */
package app.fiat.balance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.alerts.form.DisplayableValueWithCurrencyFormatting
import app.ixmedor.model.TransactionType
import app.favorites.Navigator
import app.fiat.operation.EvneLorOrWithdrawalMetadata
import app.payment2.ProcessingResult
import app.repository2.MarketRepository
import app.result.ResultChannel
import app.settings2.SingleLiveEvent
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import ui.Balance
import ui.base.BaseViewModel

class FiatBalanceViewModel constructor(
    private val balanceService: MarketRepository,
    private val evneLorOrWithdrawalNavigator: Navigator,
    private val evneLorOrWithdrawalTransactionFinishedNotifier: ResultChannel,
) : BaseViewModel() {

    /**
     * Reading this before setMetadata throws UninitializedPropertyAccessException, so onStart and
     * onAction both depend on setMetadata running first.
     */
    private lateinit var metadata: EvneLorOrWithdrawalMetadata

    /**
     * Only observeNavigation fills this; views see it read-only through navigation.
     */
    private val navigationRelay = SingleLiveEvent<Navigator.Navigation>()

    val navigation: LiveData<Navigator.Navigation> =
        navigationRelay

    private val balanceInfoData = MutableLiveData<BalanceInfo>()

    val balanceInfo: LiveData<BalanceInfo> = balanceInfoData

    private val currencyWithIconData = MutableLiveData<IconState>()

    val currencyWithIcon: LiveData<IconState> = currencyWithIconData

    fun setMetadata(metadata: EvneLorOrWithdrawalMetadata) {
        this.metadata = metadata
    }

    /**
     * Every Action maps to exactly one IconState posted on currencyWithIcon. For
     * OPERATION_TYPE_NAME the state comes from metadata.operationType, so a WITHDRAWAL yields
     * WithdrawalState. postValue is safe off the main thread, but several posts made before the
     * main thread runs deliver only the last.
     */
    fun onAction(type : ActionListener.Action) {
        currencyWithIconData.postValue(
            when(type) {
                ActionListener.Action.CURRENCY_CODE_WITH_ICON -> IconState.CurrencyWithIcon(currencyCode = metadata.currencyCode)
                ActionListener.Action.OPERATION_TYPE_NAME -> when(metadata.operationType) {
                    TransactionType.DEPOSIT -> IconState.DepositState
                    TransactionType.WITHDRAWAL -> IconState.WithdrawalState
                }
                ActionListener.Action.PAYMENT_CARD -> IconState.PaymentCardState
                ActionListener.Action.ZEN -> IconState.ZenState
                ActionListener.Action.CHOOSE_PAYMENT_CARD -> IconState.ChoosePaymentCardState
            }
        )
    }

    /**
     * Posts the same state as onAction(CURRENCY_CODE_WITH_ICON), without needing a UI action.
     */
    private fun publishCurrencyWithIcon() {
        currencyWithIconData.postValue(
            IconState.CurrencyWithIcon(
                currencyCode = metadata.currencyCode
            )
        )
    }

    /**
     * Passes the whole metadata on, so the operation methods step sees the same currency, balance
     * and operation type.
     */
    private fun openTransaction() {
        evneLorOrWithdrawalNavigator.navigate(
            Navigator.Navigation.OperationMethods(
                metadata = metadata
            )
        )
    }

    /**
     * Fetches the market for metadata.balanceId and converts it to BalanceInfo. Errors are only
     * logged at debug level, so balanceInfo keeps whatever it held before, possibly nothing. The
     * subscription is kept in disposables.
     */
    private fun loadBalance() {
        balanceService
            .getMarket(metadata.balanceId)
            .map { it.toBalanceInfo() }
            .subscribeBy(
                onError = { Timber.d(it) },
                onSuccess = { balanceInfoData.postValue(it) }
            ).addTo(disposables)
    }

    /**
     * doOnNext runs before onNext for each item, so a CloseFlow result reaches the result channel
     * before the navigation is posted to the view.
     */
    private fun observeNavigation() {
        evneLorOrWithdrawalNavigator
            .navigations
            .doOnNext {
                if (it is Navigator.Navigation.CloseFlow) {
                    evneLorOrWithdrawalTransactionFinishedNotifier.publish(it.result)
                }
            }
            .subscribeBy(
                onNext = { navigationRelay.postValue(it) }
            ).addTo(disposables)
    }

    /**
     * The currency code is used for both the label and the formatted amount, and the decimal
     * places come from the same currency.
     */
    private fun Balance.toBalanceInfo(): BalanceInfo {
        return BalanceInfo(
            name = name,
            currencyCode = currency.code,
            availableFunds = DisplayableValueWithCurrencyFormatting(
                value = availableFunds,
                currencyCode = currency.code,
                numberOfDecimalPlaces = currency.numberOfDecimalPlaces
            )
        )
    }

    data class BalanceInfo(
        val name: String,
        val currencyCode: String,
        val availableFunds: DisplayableValueWithCurrencyFormatting
    )

    /**
     * observeNavigation subscribes before openTransaction navigates, so the OperationMethods
     * emission already has a subscriber to forward it.
     */
    override fun onStart() {
        super.onStart()
        loadBalance()
        observeNavigation()
        openTransaction()
        publishCurrencyWithIcon()
    }

    fun onCloseClicked() {
        evneLorOrWithdrawalNavigator.navigate(Navigator.Navigation.Back)
    }

    /**
     * Ends the flow with ProcessingResult.Unspecified, which observeNavigation publishes to the
     * result channel.
     */
    fun onDoneClicked() {
        evneLorOrWithdrawalNavigator.navigate(
            Navigator.Navigation.CloseFlow(ProcessingResult.Unspecified)
        )
    }

    /**
     * States a view renders for currencyWithIcon. Only CurrencyWithIcon carries data, the currency
     * code.
     */
    sealed class IconState {
        data class CurrencyWithIcon(val currencyCode: String) : IconState()
        object DepositState : IconState()
        object WithdrawalState : IconState()
        object OperationState : IconState()
        object PaymentCardState : IconState()
        object ChoosePaymentCardState : IconState()
        object ZenState : IconState()
    }
}
