/*
 * Runs two one-shot fetches and one stream on the io scheduler and delivers every result on the
 * main thread into one LiveData. Ticker and stats share that slot, so each emission replaces the
 * previous one, whichever call it came from. refresh disposes nothing itself; each call adds three
 * subscriptions to any still held.
 */
package chart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ErrorResult
import app.exchange.presentation.RatePrecision
import app.market.ui.Outcome
import app.market.ui.TickerItem
import app.trade.TradeRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import logging.Logger
import main.MaintenanceViewModel
import maintenance.MaintenanceDataSource
import net.ixmedor.bitcoin.api.exeptions.StatsException
import net.ixmedor.bitcoin.api.exeptions.TickerException
import javax.inject.Inject

/**
 * The header of the chart screen for the selected pair: its ticker (rate and change) and its
 * 24-hour stats, each loaded once and then kept up to date from the trade stream. A failed ticker
 * load is reported as a TickerException and a failed stats load as a StatsException, so the screen
 * clears only the part that failed.
 */
class ChartViewModel @Inject constructor(
    maintenanceDataSource: MaintenanceDataSource,
    private val tradeRepository: TradeRepository
) : MaintenanceViewModel(maintenanceDataSource) {

    /**
     * Inactive observers get only the latest Outcome, so a ticker result may be replaced by stats
     * before they resume.
     */
    private val outcomes = MutableLiveData<Outcome<TickerItem, Throwable>>()

    fun getOutcomes(): LiveData<Outcome<TickerItem, Throwable>> = outcomes

    /**
     * The market symbol of the selected pair, as the chart page loads it ("BTC-PLN").
     */
    fun getSymbol(): String = tradeRepository.getCurrencyPair().dashSymbol

    fun getRatePrecision(): Int = RatePrecision.getPairPrecision(tradeRepository.getCurrencyPair())

    fun refresh() {
        // observeOn the main thread is needed because LiveData.setValue throws when called off it.
        tradeRepository.fetchAccountStatus(subject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ outcomes.value = Outcome.succeeded(it) }, { onError(it, TickerException()) })
            .addTo(disposables)
        // The one-shot fetch and the stream below both map failures to StatsException, so a broken
        // stream clears the same part as a failed first load.
        tradeRepository.fetchUserInfo(subject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ outcomes.value = Outcome.succeeded(it) }, { onError(it, StatsException()) })
            .addTo(disposables)
        tradeRepository.streamUserInfo(subject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ outcomes.value = Outcome.succeeded(it) }, { onError(it, StatsException()) })
            .addTo(disposables)
    }

    /**
     * Logs the real cause but publishes only the marker exception, so observers learn which part
     * failed, not why.
     */
    private fun onError(cause: Throwable, error: Throwable) {
        Logger.e(cause)
        outcomes.value = Outcome.failedWith(error)
    }

    /**
     * Stops the updates while the screen is paused; refresh starts them again.
     */
    fun pause() {
        reset()
    }

    override fun onEventReceived(event: ErrorResult) {
    }

    /**
     * Restarts all three loads through refresh, so the header fills again after maintenance
     * without any user action.
     */
    override fun onMaintenanceEnded() {
        refresh()
    }
}
