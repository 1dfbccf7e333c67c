/*
 * Lists the balances a user can pick for one side of an exchange and records the pick in the
 * shared exchange state. SELL reads and writes the source balance, and BUY reads and writes the
 * target balance. onStart builds the list and marks the balance that is currently chosen.
 * selectBalance moves that mark to another balance, stores it, and starts a one-second tick that
 * emits refreshSignal. selectionType must be set before onStart or selectBalance runs.
 */
package app.cantor.viewmodel2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cantor.exchange.CantorExchangeState
import app.settings2.SingleLiveEvent
import cantor2.CantorSelectionBalance
import core.api.AccountRequestProvider
import io.reactivex.Observable
import net.ixmedor.bitcoin.cantor.model.selection.SelectionType
import java.util.concurrent.TimeUnit
import ui.Balance
import ui.base.BaseViewModel

class CantorViewModel(
    private val cantorFlow: CantorExchangeState,
    private val schedulersProvider: AccountRequestProvider
) : BaseViewModel() {

    companion object;

    private val refreshEvent = SingleLiveEvent<Unit>()
    val refreshSignal: LiveData<Unit> = refreshEvent
    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var selectionType: SelectionType

    private val mutableItems = MutableLiveData<List<CantorSelectionBalance>>()
    val items: LiveData<List<CantorSelectionBalance>> = mutableItems

    private fun placeOrder(balance: Balance) {
        when (selectionType) {
            SelectionType.SELL -> cantorFlow.selectSourceBalance(balance)
            SelectionType.BUY -> cantorFlow.selectTargetBalance(balance)
        }
    }

    override fun onStart() {
        super.onStart()
        loadItems()
    }

    private fun scheduleRefresh() {
        // The ticks run on the scheduler returned by createBalanceRequest. The subscription is
        // held in disposables, which stops it along with the view model.
        disposables.add(
            Observable.interval(1, TimeUnit.SECONDS, schedulersProvider.createBalanceRequest())
                .subscribe(this::onRefreshTick)
        )
    }

    /**
     * The tick count is ignored; every tick posts the same Unit signal.
     */
    private fun onRefreshTick(tick: Long) {
        refreshEvent.postValue(Unit)
    }

    private fun loadItems() {
        val balances = when (selectionType) {
            SelectionType.SELL -> cantorFlow.getSortedBalances()
            SelectionType.BUY -> cantorFlow.getTargetBalances()
        }

        val selectedBalance = when (selectionType) {
            SelectionType.SELL -> cantorFlow.getSourceBalance()
            SelectionType.BUY -> cantorFlow.getTargetBalance()
        }

        // An item is marked selected only when its balance equals the stored one by equals.
        mutableItems.value = balances.map { balance ->
            CantorSelectionBalance(
                    balance = balance,
                    selected = balance == selectedBalance
            )
        }
    }

    fun selectBalance(balanceId: String) {
        // items must already be loaded, so onStart has to run first; otherwise the !! throws.
        val balances = items.value!!.map {
            it.copy(selected = it.balance.id == balanceId)
        }
        // first throws NoSuchElementException when no item has this id, and nothing is stored or
        // published in that case.
        balances.first { it.selected }.let {
            placeOrder(it.balance)
            mutableItems.value = balances
            scheduleRefresh()
        }
    }
}
