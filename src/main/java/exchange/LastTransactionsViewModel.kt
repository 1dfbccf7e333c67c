/*
 * Holds the transactions list as an Outcome in LiveData. A one-shot fetch of 50 trades fills it
 * first, and its success handler then starts a stream that keeps replacing it. Both subscriptions
 * run on the io scheduler, deliver on the main thread and are added to the inherited disposables.
 * The loading state comes from the maintenance base class, and the end of maintenance runs the
 * fetch again.
 */
package exchange

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ErrorResult
import app.market.ui.CurrencyPair
import app.market.ui.Outcome
import app.market.ui.Trade
import app.trade.TradeRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import logging.Logger
import main.MaintenanceViewModel
import maintenance.MaintenanceDataSource
import javax.inject.Inject

/**
 * The last transactions of the selected pair for the chart screen's transactions page: one fetch,
 * then the live stream of the same list until the page is stopped.
 */
class LastTransactionsViewModel @Inject constructor(
    maintenanceDataSource: MaintenanceDataSource,
    private val tradeRepository: TradeRepository
) : MaintenanceViewModel(maintenanceDataSource) {

    private val transactions = MutableLiveData<Outcome<List<Trade>, Throwable>>()

    fun getTransactions(): LiveData<Outcome<List<Trade>, Throwable>> = transactions

    fun getLoading(): LiveData<Boolean> = maintenanceState

    fun getCurrencyPair(): CurrencyPair = tradeRepository.getCurrencyPair()

    /**
     * Skipped while a fetch is running; the stream starts once the first list is shown.
     */
    fun fetchLastTransactions() {
        if (transactions.value?.kind == 3) return
        tradeRepository.fetchOffers(LIMIT, subject)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { transactions.postValue(Outcome.loading()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                transactions.value = Outcome.succeeded(it)
                // The stream starts only after a successful fetch, so a failed fetch leaves
                // nothing streaming until fetchLastTransactions is called again.
                streamLastTransactions()
            }, {
                Logger.e(it)
                transactions.value = Outcome.failedWith(it)
            })
            .addTo(disposables)
    }

    private fun streamLastTransactions() {
        tradeRepository.streamOffers(LIMIT, subject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ transactions.value = Outcome.succeeded(it) }, { Logger.e(it) })
            .addTo(disposables)
    }

    fun onViewStopped() {
        reset()
        // Without going back to idle, a kind-3 outcome left here would make the next
        // fetchLastTransactions return at its guard.
        if (transactions.value?.kind == 3) {
            transactions.value = Outcome.idle()
        }
    }

    override fun onEventReceived(event: ErrorResult) {
        // Any error event replaces the list with a failed outcome that carries no throwable.
        transactions.value = Outcome.failed()
    }

    override fun onMaintenanceEnded() {
        fetchLastTransactions()
    }

    private companion object {
        const val LIMIT = 50
    }
}
