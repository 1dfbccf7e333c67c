/*
 * Drives a details screen for one currency's balances. It loads the balances and, when there are
 * two or more, puts a summed entry at the front. It pages operation history for the selected
 * balance, or for every real balance, and sends deposit, withdrawal, rename and add-balance
 * results to LiveData outputs. Balances first come from a one-shot REST fetch; after that they
 * come from a stream that starts once an update Completable finishes, and a stream failure opens
 * one fresh stream, guarded by canResubscribeBalances. setCurrency must succeed before any method
 * that reads currency runs.
 */
package app.balance2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import api.ApiResponse
import api.ErrorResult
import app.balances.BalanceRepository
import app.ixmedor.mapper.BalanceMapper as OperationHistoryMapper
import app.currency.CurrencyDataSource
import app.errors.ErrorResourceC as ActionBlockedError
import app.errors.ErrorResourceB as BalanceCountLimitExceededError
import app.errors.ErrorResourceA as MalformedRequestError
import app.exchange.model.CurrencyResponse
import app.exchange.model.OperationHistoryResponse
import app.exchange.model.Balance as ServerBalance
import app.exchange.model.StringDataResponse
import app.funds.FundsOperation as BalanceOperationHistoryEntryModel
import app.market.ui.Currency
import app.market.ui.Event
import app.market.ui.Outcome
import app.payment2.NewStatus
import app.payment2.ProcessingResult
import app.provider.CurrencyRegistry
import app.repository2.CantorRepository
import app.result.ResultChannel
import app.settings2.SingleLiveEvent
import app.settings2.withLoadingCompletable
import app.state2.UiState
import wallet.Balance
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import logging.Logger
import main.MaintenanceViewModel
import maintenance.MaintenanceDataSource
import net.ixmedor.bitcoin.api.exeptions.IxmedorApiFailException
import user.UserManager

/**
 * The ResultChannel is observed from construction onward, and each event it delivers goes through
 * processTradeEvent to tradeAction.
 */
class BalanceDetailsViewModel(
    maintenanceDataSource: MaintenanceDataSource,
    private val balanceDataSource: BalanceRepository,
    private val userManager: UserManager,
    private val cantorService: CantorRepository,
    private val evneLorOrWithdrawalTransactionFinishedNotifier: ResultChannel
) : MaintenanceViewModel(maintenanceDataSource) {

    companion object {
        // currencies that get a separate deposit state instead of deposit details
        private val noDepositCurrencies: Set<String> = setOf("XMR")
    }

    /**
     * Set from each history response's next-page flag inside mapBalanceHistory, before that page
     * reaches the main thread.
     */
    var hasMore: Boolean = false
        private set
    /**
     * Offset sent with the next history page request. appendHistory grows it by each page's size,
     * and selectBalance returns it to 0 when the selection changes.
     */
    private var loadedCount: Int = 0
    /**
     * Reading this before setCurrency has found a known currency throws
     * UninitializedPropertyAccessException. An unknown code leaves the current value unchanged.
     */
    lateinit var currency: Currency
        private set
    /**
     * Holds only history page requests, so loadHistory can cancel an older page request without
     * touching the other subscriptions.
     */
    private val balanceDisposables: CompositeDisposable = CompositeDisposable()
    /**
     * Holds only the trade-event subscription started in init, which lives until onCleared.
     */
    private val lifecycleDisposables: CompositeDisposable = CompositeDisposable()
    /**
     * Holds a real balance id, or "aggregate" for the summed entry; "-1" until selectBalance runs,
     * and resolveSelectedBalanceId falls back to it too.
     */
    private var selectedBalanceId: String = "-1"
    // allows one stream resubscription until balances arrive again
    private var canResubscribeBalances: Boolean = true

    /**
     * A successful value lists the summed entry first, when there is one, followed by the real
     * balances, as built by prependAggregate; onNewBalanceAdded appends to a copy of this list.
     */
    val balances: MutableLiveData<Outcome<List<Balance>, Throwable>> = MutableLiveData()
    /**
     * Drops the summed entry; yields an empty list when the outcome carries no value.
     */
    val filteredBalances: LiveData<List<Balance>> =
        Transformations.map(balances, this::filterActiveBalances)
    val history: MutableLiveData<Outcome<List<BalanceOperationHistoryEntryModel>, Throwable>> = MutableLiveData()
    val balanceAdded: MutableLiveData<Outcome<Boolean, Throwable>> = MutableLiveData()
    val renameState: MutableLiveData<Outcome<ApiResponse, Throwable>> = MutableLiveData()
    private val depositStateMutable: MutableLiveData<Event<DepositState>> = MutableLiveData()
    val depositState: LiveData<Event<DepositState>> = depositStateMutable
    private val addressStateMutable: MutableLiveData<Event<WithdrawalState>> = MutableLiveData()
    val addressState: LiveData<Event<WithdrawalState>> = addressStateMutable
    private val sessionStateMutable: MutableLiveData<Event<ActionState>> = MutableLiveData()
    val sessionState: LiveData<Event<ActionState>> = sessionStateMutable
    private val refreshSignal: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val refreshing: LiveData<Boolean> = refreshSignal
    private val errorSignal: SingleLiveEvent<Throwable> = SingleLiveEvent()
    val error: LiveData<Throwable> = errorSignal

    private val submitResultMutable: MutableLiveData<Event<Outcome<Void, Throwable>>> = MutableLiveData()
    val submitResult: LiveData<Event<Outcome<Void, Throwable>>> = submitResultMutable
    private val resetSignal: MutableLiveData<Event<Unit>> = MutableLiveData()
    val reset: LiveData<Event<Unit>>
        get() = resetSignal

    private val tradeActionSignal: SingleLiveEvent<UiState> = SingleLiveEvent()
    val tradeAction: LiveData<UiState> = tradeActionSignal

    val isAggregateSelected: Boolean
        get() = "aggregate" == selectedBalanceId

    /**
     * With the aggregate selected, index 0 holds the summed entry, so index 1 is the first real
     * balance. It throws IllegalStateException when there is no list or it has fewer than two
     * entries.
     */
    private val requireSelectedBalanceId: String
        get() = when {
            isAggregateSelected ->
                balances.value?.value?.getOrNull(1)?.id ?: throw IllegalStateException("invalid state")
            else -> selectedBalanceId
        }

    /**
     * Subscribes at construction so trade results are caught for the whole life of the view model.
     */
    init {
        subscribeTradeEvents()
    }

    /**
     * Builds a new mutable copy on every read, so changes to it reach observers only once the list
     * is posted again.
     */
    private val currentBalanceList: MutableList<Balance>
        get() = balances.value?.value?.toMutableList() ?: mutableListOf()

    /**
     * Compares the outcome's kind to 3; subscribeBalances will not start another fetch while this
     * holds.
     */
    private val isBalancesLoading: Boolean
        get() = balances.value?.kind == 3

    private val isHistoryLoading: Boolean
        get() = history.value?.kind == 3

    /**
     * For the aggregate this gives every real balance id, so one history request covers them all;
     * for example [aggregate, A, B] gives [A, B].
     */
    private val balanceIds: Array<String>
        get() = when {
            isAggregateSelected -> {
                currentBalanceList
                    .filter { !it.isAggregate }
                    .map { it.id }
                    .toTypedArray()
            }
            else -> arrayOf(selectedBalanceId)
        }

    /**
     * Gives the position among real balances only; the aggregate maps to 0 and an id that is not
     * found maps to -1. For example, with [aggregate, A, B] and B selected, the result is 1.
     */
    fun getSelectedBalanceIndex(): Int {
        val selectedBalanceId = selectedBalanceId
        val aggregate = isAggregateSelected
        var counter = 0
        if (!aggregate) {
            for (balance in currentBalanceList.filter { !it.isAggregate }) {
                if (balance.id == selectedBalanceId) {
                    return counter
                }
                counter++
            }
            return -1
        }
        return counter
    }

    fun emitReset() {
        resetSignal.value = Event(Unit)
    }

    /**
     * Posts the failure first and the reset event second, so observers see the error before the
     * reset.
     */
    fun onSubmitError(throwable: Throwable) {
        submitResultMutable.value = Event(Outcome.failedWith(throwable))
        resetSignal.value = Event(Unit)
    }

    /**
     * Disposes balanceDisposables, so it cannot take new page requests after this.
     */
    override fun onCleared() {
        super.onCleared()
        lifecycleDisposables.clear()
        balanceDisposables.dispose()
    }

    /**
     * Reloads the balances for the current currency once maintenance is over; currency must
     * already be set.
     */
    override fun onMaintenanceEnded() {
        subscribeBalances(balanceDataSource.getBalancesForCurrency(
            currency,
            subject
        ))
    }

    /**
     * Only outcomes that are still loading go back to idle, so loaded balances and history stay
     * visible; renameState is always cleared.
     */
    override fun reset() {
        super.reset()
        if (isBalancesLoading) {
            balances.postValue(Outcome.idle())
        }
        if (isHistoryLoading) {
            history.postValue(Outcome.idle())
        }
        renameState.postValue(Outcome.idle())
    }

    /**
     * Skipped while a balance load is running. A null REST Single does nothing; doOnSubscribe
     * posts the loading state before the request starts.
     */
    private fun subscribeBalances(dataSource: CurrencyDataSource) {
        if (!isBalancesLoading) {
            dataSource.singleFromRestApi?.let {
                val d = it
                    .subscribeOn(Schedulers.computation())
                    .doOnSubscribe(this::onBalancesLoadStarted)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { balanceList -> onBalancesFetched(dataSource, balanceList) },
                        this::onBalancesFetchFailed
                    )

                d.addTo(disposables)
            }
        }
    }

    /**
     * Posts a failure without a throwable, whatever the error result holds.
     */
    override fun onEventReceived(ixmedorApiInteractor: ErrorResult) {
        balances.postValue(Outcome.failed())
    }

    fun addBalance(currency: String, type: String, name: String) {
        balanceDataSource.addNewBalance(currency, type, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onBalanceCreated, this::onBalanceAddFailed)
            .addTo(disposables)
    }

    val isCryptoCurrency get() = "CRYPTO" == currency.currencyType

    /**
     * Posts only the given page, not the pages before it, so observers must build up the full list
     * themselves.
     */
    fun appendHistory(entry: List<BalanceOperationHistoryEntryModel>) {
        loadedCount += entry.size
        history.postValue(Outcome.succeeded(entry))
    }

    /**
     * Checks run in order: blocked deposits dismiss, then FIAT gets its own state, then currencies
     * in the set go to Loading; only the remaining currencies make a network call.
     */
    fun startDeposit() {
        if (userManager.isDepositBlocked) {
            depositStateMutable.value = Event(DepositState.Dismissed)
            return
        }
        if ("FIAT" == currency.currencyType) {
            depositStateMutable.value =
                    Event(DepositState.EvneLor(requireSelectedBalanceId, currency.name))
            return
        }

        if (noDepositCurrencies.contains(currency.name)) {
            depositStateMutable.value = Event(DepositState.Loading)
            return
        }

        loadDepositDetails()
    }

    fun renameBalance(id: String, name: String) {
        balanceDataSource.renameBalance(id, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onBalanceRenamed, this::onRenameFailure)
            .addTo(disposables)
    }

    /**
     * Choosing the balance that is already selected does nothing; otherwise the offset is reset
     * first, so the first page of the new selection is requested.
     */
    fun selectBalance(balanceId: String) {
        if (selectedBalanceId != balanceId) {
            loadedCount = 0
            selectedBalanceId = balanceId
            loadHistory()
        }
    }

    fun setCurrency(currency: String) {
        CurrencyRegistry.currencyOf(currency)?.let {
            this.currency = it
        }
    }

    /**
     * A blocked user gets Confirmed straight away; otherwise rates are refreshed, and Rejected is
     * sent only if that refresh completes.
     */
    fun startVerification() {
        if (userManager.isDepositBlocked) {
            sessionStateMutable.value = Event(ActionState.Confirmed)
        } else {
            requestAddress()
        }
    }

    /**
     * Logout starts only after the unregister call completes; onErrorComplete hides a failure of
     * either step from the caller.
     */
    fun unregisterDevice() {
        userManager.unregisterDevice()
            .andThen(userManager.logout())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorComplete()
            .subscribe()
            .addTo(disposables)
    }

    /**
     * The flag stays false until onBalancesFetched or onLocalBalancesLoaded sets it back, so
     * repeated errors before any data arrives open only one new stream.
     */
    private fun fetchBalancesFromServer() {
        if (!canResubscribeBalances) {
            return
        }
        canResubscribeBalances = false
        subscribeWebSocket(balanceDataSource.getBalanceStream(subject))
    }

    /**
     * Clearing first cancels any page request still running. The offset is sent as a string, and
     * the ids are passed as varargs.
     */
    fun loadHistory() {
        balanceDisposables.clear()
        balanceDataSource.getTransactionsPage(
            loadedCount.toString(), subject, *balanceIds
        )
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(this::onBalanceLoadStarted)
            .map(this::mapBalanceHistory)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onHistoryLoaded, this::onHistoryError)
            .addTo(balanceDisposables)
    }

    /**
     * refreshSignal is handed to withLoadingCompletable; errors go to error, and completion sends
     * Rejected to sessionState.
     */
    private fun requestAddress() {
        withLoadingCompletable(cantorService.refreshCantorRates(), refreshSignal)
            .subscribeBy(
                onError = { errorSignal.value = it },
                onComplete = { sessionStateMutable.value = Event(ActionState.Rejected) }
            )
            .addTo(disposables)
    }

    private fun setBalances(balanceList: List<Balance>) {
        balances.postValue(Outcome.succeeded(prependAggregate(balanceList)))
    }

    /**
     * Reads only the currency details from the pair. Null or empty enabled operators give Idle;
     * otherwise the full name, or an empty string when it is missing, goes into CryptoDeposit.
     */
    private fun postAddress(l: Pair<CurrencyResponse, StringDataResponse>) {
        val info = l.first.getData()!!
        depositStateMutable.value =
                Event(if (info.getEnabledOperators().isNullOrEmpty())
                    DepositState.Idle
                else DepositState.CryptoDeposit(currency.name, info.getFullName().orEmpty())
                )
    }

    /**
     * Does nothing when either the Completable or the Flowable is null. The stream is subscribed
     * only after the Completable completes, and a Completable error goes to onWebSocketError.
     */
    private fun subscribeWebSocket(dataSource: CurrencyDataSource) {
        dataSource.currencyUpdateCompletable?.let { completable ->
            dataSource.currencyListWebSocketFlowable?.let { dataStream ->
                completable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { subscribeLocalBalances(dataStream) },
                        this::onWebSocketError
                    )
                    .addTo(disposables)
            }
        }
    }

    private fun subscribeLocalBalances(subscription: Flowable<List<Balance>>) {
        subscription
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onLocalBalancesLoaded, this::onLocalBalancesError)
            .addTo(disposables)
    }

    /**
     * Kept in lifecycleDisposables so it outlives the request subscriptions until onCleared.
     */
    private fun subscribeTradeEvents() {
        evneLorOrWithdrawalTransactionFinishedNotifier
            .observe()
            .subscribeBy(onNext = this::processTradeEvent)
            .addTo(lifecycleDisposables)
    }

    /**
     * Blocked users get Idle before the currency type is checked. Crypto gives Cancelled; any
     * other type gives FiatWithdrawal, which needs a selected id and may throw through
     * requireSelectedBalanceId.
     */
    fun updateDepositState() {
        addressStateMutable.value =
                Event(
            when {
                userManager.isDepositBlocked -> WithdrawalState.Idle
                isCryptoCurrency -> WithdrawalState.Cancelled
                else -> WithdrawalState.FiatWithdrawal(requireSelectedBalanceId, currency.name)
            }
        )
    }

    /**
     * Re-arms the resubscribe guard, posts the list, then starts the stream, so live updates
     * follow the REST snapshot.
     */
    private fun onBalancesFetched(
        balanceObservables: CurrencyDataSource,
        balanceList: List<Balance>
    ) {
        canResubscribeBalances = true
        setBalances(balanceList)
        subscribeWebSocket(balanceObservables)
    }

    private fun onBalancesFetchFailed(e: Throwable) {
        postBalancesError(e)
    }

    private fun onBalancesLoadStarted(disposable: Disposable) {
        balances.postValue(Outcome.loading())
    }

    /**
     * Each stream emission re-arms the guard and replaces the whole list with the summed entry
     * rebuilt.
     */
    private fun onLocalBalancesLoaded(l: List<Balance>) {
        canResubscribeBalances = true
        setBalances(l)
    }

    /**
     * A local stream failure falls back to fetchBalancesFromServer, which re-enters
     * subscribeWebSocket with a fresh stream once until balances arrive again.
     */
    private fun onLocalBalancesError(e: Throwable) {
        postBalancesError(e)
        fetchBalancesFromServer()
    }

    private fun onBalanceLoadStarted(disposable: Disposable) {
        history.postValue(Outcome.loading())
    }

    private fun onHistoryLoaded(filteredHistory: List<BalanceOperationHistoryEntryModel>) {
        appendHistory(filteredHistory)
    }

    private fun onHistoryError(e: Throwable) {
        postHistoryError(e)
    }

    /**
     * Logs the error, then tries one fresh stream under the same guard as local stream failures.
     */
    private fun onWebSocketError(e: Throwable) {
        Logger.e(e)
        fetchBalancesFromServer()
    }

    private fun onBalanceRenamed(response: ApiResponse) {
        renameState.postValue(Outcome.succeeded(response))
    }

    private fun onRenameFailure(error: Throwable) {
        postRenameFailure(error)
    }

    /**
     * Duplicates are found by id, so a balance the stream already delivered is not added twice;
     * balanceAdded still reports success either way.
     */
    private fun onNewBalanceAdded(balance: ServerBalance) {
        val convertedBalance = Balance(balance)
        val balanceList = currentBalanceList
        if (!containsBalance(convertedBalance, balanceList)) {
            balanceList.add(convertedBalance)
        }
        balances.postValue(Outcome.succeeded(balanceList))
        balanceAdded.postValue(Outcome.succeeded(true))
    }

    private fun onBalanceAddFailed(e: Throwable) {
        postBalanceAddError(e)
    }

    private fun onBalanceCreated(balance: ServerBalance) {
        onNewBalanceAdded(balance)
    }

    /**
     * A permission failure from the API goes to depositState as Empty; any other failure is posted
     * as a failed submit result without its throwable.
     */
    private fun onTransferError(error: Throwable) {
        if (error is IxmedorApiFailException && error.hasPermissionError())
            depositStateMutable.value = Event(
                DepositState.Empty
            )
        else {
            submitResultMutable.value = Event(Outcome.failed())
        }
    }

    private fun postHistoryError(e: Throwable) {
        Logger.e(e)
        history.postValue(Outcome.failedWith(e))
    }

    private fun postBalancesError(e: Throwable) {
        Logger.e(e)
        balances.postValue(Outcome.failedWith(e))
    }

    /**
     * API failures are turned into screen-specific errors first; any other throwable is passed on
     * unchanged.
     */
    private fun postRenameFailure(error: Throwable) {
        renameState.postValue(
            Outcome.failedWith(
                if (error is IxmedorApiFailException)
                    mapApiFailure(error)
                else error
            )
        )
    }

    private fun postBalanceAddError(e: Throwable) {
        balanceAdded.postValue(
            Outcome.failedWith(
                if (e is IxmedorApiFailException)
                    mapApiFailure(e)
                else e
            )
        )
    }


    private fun filterActiveBalances(balances: Outcome<List<Balance>, Throwable>) =
        balances.value?.filter { !it.isAggregate } ?: emptyList()

    /**
     * The first check that matches wins, in the order count limit, malformed request, action
     * blocked; an exception that matches none is returned as it is.
     */
    private fun mapApiFailure(exception: IxmedorApiFailException): Throwable {
        var error: Throwable = exception
        if (exception.isBalanceCountLimitExceeded()) {
            error = BalanceCountLimitExceededError()
        } else if (exception.isMalformedRequest()) {
            error = MalformedRequestError()
        } else if (exception.isActionBlocked()) {
            error = ActionBlockedError()
        }
        return error
    }

    /**
     * Unlike requireSelectedBalanceId, this never throws: with the aggregate selected it takes the
     * first real balance, or "-1" when there is none.
     */
    private fun resolveSelectedBalanceId() =
        if (isAggregateSelected) {
            currentBalanceList.find { !it.isAggregate }?.let { it.id }
                ?: "-1"
        } else {
            selectedBalanceId
        }

    /**
     * Runs on the io thread inside the history chain, so hasMore is updated before onHistoryLoaded
     * sees the page.
     */
    private fun mapBalanceHistory(response: OperationHistoryResponse): List<BalanceOperationHistoryEntryModel> {
        hasMore = response.getHasNextPage()
        return OperationHistoryMapper.toEntries(response.getItems())
    }

    private fun zipDepositDetails(
        detailsResponse: CurrencyResponse,
        addressResponse: StringDataResponse
    ) = Pair(detailsResponse, addressResponse)

    /**
     * Both requests run on io at the same time. zip emits only when both succeed, and a failure of
     * either one fails the whole call and reaches onTransferError.
     */
    private fun loadDepositDetails() {
        submitResultMutable.value = Event(Outcome.loading())
        Single.zip(
            balanceDataSource.getCurrencyInfo(this.currency.name)
                .subscribeOn(Schedulers.io()),
            balanceDataSource.getBalanceInfo(this.resolveSelectedBalanceId())
                .subscribeOn(Schedulers.io()),
            (this::zipDepositDetails)
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnEvent(this::onDepositDetailsError)
            .subscribe(
                { l ->
                    this.postAddress(l)
                },
                { e ->
                    this.onTransferError(e)
                }
            )
            .addTo(disposables)
    }

    /**
     * doOnEvent calls this on success and on failure alike, so submitResult is always set back to
     * idle after the loading state set in loadDepositDetails.
     */
    private fun onDepositDetailsError(
        pair: Pair<CurrencyResponse, StringDataResponse>?,
        error: Throwable?
    ) {
        submitResultMutable.postValue(Event(Outcome.idle()))
    }

    /**
     * Maps a processing result to the operation state [UiState]
     */
    private fun processTradeEvent(result: ProcessingResult) {
        // Cancelled, RejectedUnknown and Unspecified return before the assignment, so tradeAction
        // keeps its last value for them.
        tradeActionSignal.value = when (result) {
            ProcessingResult.Declined.Blocked.BlockedUnknown -> UiState.Placeholder.LoadingPlaceholder
            ProcessingResult.Declined.Pending.Cancelled -> return
            ProcessingResult.Declined.Pending.Invalid -> UiState.Failure.Timeout
            ProcessingResult.Declined.Pending.Expired -> UiState.Completed.Saved
            ProcessingResult.Declined.Pending.Failed -> UiState.Failure.Offline
            ProcessingResult.Declined.Pending.Approved -> UiState.Placeholder.EmptyPlaceholder
            ProcessingResult.Declined.Pending.Unavailable -> UiState.Failure.Unknown
            ProcessingResult.Declined.Pending.Timeout -> UiState.Completed.Cancelled
            ProcessingResult.Rejected.RejectedDetail.RejectedUnknown -> return
            ProcessingResult.Unspecified -> return
            NewStatus -> UiState.Placeholder.HiddenPlaceholder
        }
    }

    private fun containsBalance(
        balance: Balance,
        balanceList: List<Balance>
    ): Boolean {
        // Matches by id only; other fields may differ.
        return balanceList.any { it.id == balance.id }
    }

    // sums the funds of all balances into one summary entry when there is more than one
    private fun aggregateBalances(balances: List<Balance>): Balance? {
        // With one balance or none there is nothing to sum, so no summed entry is made.
        if (balances.size <= 1) {
            return null
        }
        var availableFunds = BigDecimal.ZERO
        var totalFunds = BigDecimal.ZERO
        var lockedFunds = BigDecimal.ZERO

        // For example, available funds of 1 and 2 give 3 in the summed entry; total and locked
        // funds are summed the same way.
        for (balance in balances) {
            availableFunds += balance.availableFunds
            totalFunds += balance.totalFunds
            lockedFunds += balance.lockedFunds
        }

        // The summed entry takes its currency, name and type from the last balance, and its id is
        // "aggregate", which is what isAggregateSelected checks for.
        val last = balances.last()
        return Balance("aggregate", last.currency, last.name, availableFunds, totalFunds, lockedFunds, last.type).also {
            it.isAggregate = true
        }
    }

    /**
     * Returns a new list, so changing it does not change the list that was passed in.
     */
    private fun prependAggregate(balances: List<Balance>): MutableList<Balance> {
        val result = mutableListOf<Balance>()
        aggregateBalances(balances)?.let { aggregateBalance ->
            result.add(aggregateBalance)
        }
        result.addAll(balances)
        return result
    }
}
