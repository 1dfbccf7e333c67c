/*
 * Loads the operation methods allowed for the configured metadata, turns them into positioned list
 * items, and handles the user's pick by running checks before navigating. setupParams must be
 * called before onStart or select, because metadata is lateinit and every request and navigation
 * reads it. Picking CARD runs the authenticator check. Picking ZEN first checks sufficient funds
 * and, on a true result, runs the same authenticator check, which navigates on success and
 * otherwise fires the verification event. Failures go to the single-shot error event and the log,
 * and every subscription is added to the base class's disposables.
 */
package app.evnelor.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.card.Operation
import app.card.OperationPosition
import app.error.IxmeDorAppErrorThrowable as AppErrorThrowable
import app.favorites.Navigator
import app.fiat.operation.EvneLorOrWithdrawalMetadata
import app.payment2.OperationMethod
import app.repository2.CantorTransactionRepository
import app.repository2.SecurityRepository
import app.settings2.SingleLiveEvent
import app.settings2.call
import app.settings2.postCall
import app.settings2.withLoadingSingle
import app.twofa.TwoFaState
import logging.Logger
import io.reactivex.rxkotlin.addTo as collectOnDispose
import io.reactivex.rxkotlin.subscribeBy as subscribeRx
import ui.base.BaseViewModel

/**
 * The navigator, the repository used for order types and funds checks, and the repository that
 * reports authenticator state are all injected.
 */
class EvneLorViewModel(
    private val evneLorOrWithdrawalNavigator: Navigator,
    private val depositAndWithdrawalService: CantorTransactionRepository,
    private val userInfoService: SecurityRepository
) : BaseViewModel() {

    private val itemsMutable = MutableLiveData<List<Operation>>()
    private val loadingMutable = MutableLiveData<Boolean>()
    private val userInfoLoadingMutable = MutableLiveData<Boolean>()
    val userInfoLoading: LiveData<Boolean> = userInfoLoadingMutable
    private val emptyMutable = MutableLiveData<Boolean>()
    val empty: LiveData<Boolean> = emptyMutable
    val items: LiveData<List<Operation>> = itemsMutable
    val loading: LiveData<Boolean> = loadingMutable
    /**
     * SingleLiveEvent fields carry one-off signals, so a re-attached observer is not meant to see
     * an old error or navigation again.
     */
    private val errorMutable = SingleLiveEvent<Throwable>()
    private val zenNavigationMutable = SingleLiveEvent<Unit>()
    val zenNavigation: LiveData<Unit> = zenNavigationMutable
    private val verificationMutable = SingleLiveEvent<Unit>()
    val verification: LiveData<Unit> = verificationMutable
    val error: LiveData<Throwable> = errorMutable
    private val cardNavigationMutable = SingleLiveEvent<Unit>()
    val cardNavigation: LiveData<Unit> = cardNavigationMutable
    /**
     * Reading this before setupParams throws UninitializedPropertyAccessException.
     */
    private lateinit var metadata: EvneLorOrWithdrawalMetadata

    /**
     * This stays null until select runs, so retry does nothing before the first pick.
     */
    private var selectedType: OperationMethod? = null

    fun retry() {
        selectedType?.let {
            startOperation(it)
        }
    }

    /**
     * The method is stored before the flow starts so that a failed check can be rerun with retry.
     */
    fun select(item: Operation) {
        selectedType = item.operationMethod
        startOperation(item.operationMethod)
    }

    fun setupParams(metadata: EvneLorOrWithdrawalMetadata) {
        this.metadata = metadata
    }

    /**
     * Both flags are reset and the list is reloaded on every start, not only the first.
     */
    override fun onStart() {
        super.onStart()
        loadingMutable.postValue(false)
        emptyMutable.postValue(false)
        loadAllowedOperations()
    }

    private fun startOperation(operationMethod: OperationMethod) {
        when (operationMethod) {
            OperationMethod.CARD -> startCardFlow(operationMethod)
            OperationMethod.ZEN -> startZenFlow(operationMethod)
        }
    }

    /**
     * ZEN is passed through to startCardFlow so that the final navigation picks the ZEN
     * destination, not the card list.
     */
    private fun startZenFlow(operationMethod: OperationMethod) {
        depositAndWithdrawalService.checkSufficientFunds(
            metadata.operationType,
            operationMethod,
            metadata.currencyCode,
            metadata.balanceId
        ).withLoadingSingle(userInfoLoadingMutable).subscribeRx(
            {
                (it as? AppErrorThrowable)?.errors?.contains(TwoFaState.Failed)?.takeIf {
                    // takeIf keeps only true, so a missing error list or a list without
                    // TwoFaState.Failed falls through to errorMutable.
                    it
                }?.let {
                    verificationMutable.call()
                } ?: errorMutable.postValue(it)
                // The throwable is logged on both paths, including when it is turned into a
                // verification request.
                Logger.e(it)
            },
            {
                // A true result means funds suffice; false sends the user toward the card flow
                // instead.
                if (it) {
                    startCardFlow(operationMethod)
                } else {
                    cardNavigationMutable.call()
                }
            }
        ).collectOnDispose(disposables)
    }

    /**
     * A true result from the authenticator check navigates; false asks the UI to start
     * verification.
     */
    private fun startCardFlow(operationMethod: OperationMethod) {
        userInfoService.isGoogleAuthenticatorEnabled()
            .withLoadingSingle(userInfoLoadingMutable)
            .subscribeRx(
                {
                    errorMutable.postValue(it)
                    Logger.e(it)
                },
                {
                    if (it) {
                        navigateToOperation(operationMethod)
                    } else {
                        verificationMutable.call()
                    }
                }
            ).collectOnDispose(disposables)
    }

    private fun navigateToOperation(operationMethod: OperationMethod) {
        evneLorOrWithdrawalNavigator.navigate(
            when (operationMethod) {
                OperationMethod.CARD -> Navigator.Navigation.CardList(metadata)
                OperationMethod.ZEN -> Navigator.Navigation.ZenDepositOrWithdrawal(metadata)
            }
        )
    }

    private fun loadAllowedOperations() {
        depositAndWithdrawalService.getAvailableOrderTypes(metadata.operationType, metadata.currencyCode)
            .withLoadingSingle(loadingMutable)
            .subscribeRx(
                {
                    errorMutable.postValue(it)
                    Logger.e(it)
                },
                {
                    handleAllowedOperationMethods(it)
                }
            ).collectOnDispose(disposables)
    }

    /**
     * Position follows index and size: 1 item gives ONLY_ONE, 2 give FIRST and LAST, and 3 give
     * FIRST, MIDDLE and LAST.
     */
    private fun handleAllowedOperationMethods(list: List<OperationMethod>) {
        val items = list.mapIndexed { index, operationMethod ->
            val position = when {
                index == 0 && list.size == 1 -> OperationPosition.ONLY_ONE
                index == 0 && list.size > 1 -> OperationPosition.FIRST
                // This branch is reached only when index is above 0, because both index 0 cases
                // are matched first.
                index == list.lastIndex -> OperationPosition.LAST
                else -> OperationPosition.MIDDLE
            }
            when (operationMethod) {
                OperationMethod.CARD -> Operation.CardOperation(
                    operationMethod,
                    metadata.operationType,
                    position
                )
                OperationMethod.ZEN -> Operation.ZenOperation(
                    operationMethod,
                    metadata.operationType,
                    position
                )
            }
        }
        itemsMutable.postValue(items)
        // An empty server list posts an empty items list and sets empty to true.
        emptyMutable.postValue(items.isEmpty())
    }

    /**
     * This is the only place in the class that fires zenNavigation.
     */
    fun dismiss() {
        zenNavigationMutable.postCall()
    }

}
