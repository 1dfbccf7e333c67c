/*
 * Turns alert-form state changes into a polled exchange rate for the chosen currency pair.
 * bindFormState lets a form state through only when one of the two picked currency codes changes.
 * It then switches to a fresh fetch, so the previous pair's polling is cancelled. Results are
 * pushed into a behavior processor exposed by getCurrentRateState, so late subscribers get the
 * last state. The subscription lives in the caller's container, and disposing that container stops
 * polling.
 */
package currentrate

import app.alerts.form.AddOrEditAlertFormState
import app.alerts.form.CurrentRateState
import app.alerts.form.DisplayableValueWithCurrencyFormatting
import app.ixmedor.model.Ticker
import logging.Logger
import app.market3.MarketPairFormatter
import app.repository2.CurrencyRepository
import app.markets.TickerRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class CurrentRateProviderImpl(
    private val marketService: CurrencyRepository,
    private val tickerService: TickerRepository,
    private val marketCodeHelper: MarketPairFormatter,
) : CurrentRateProvider {

    /**
     * Created without a default, so subscribers see nothing until the first bound form state
     * produces a rate state.
     */
    private val currentRateStateSubject = io.reactivex.processors.BehaviorProcessor.create<CurrentRateState>()
    private val currentRateStateFlowable: Flowable<CurrentRateState> = Flowable.fromPublisher(currentRateStateSubject)

    override fun getCurrentRateState(): Flowable<CurrentRateState> = currentRateStateFlowable

    override fun bindFormState(
        formStateObservable: Observable<AddOrEditAlertFormState>,
        viewModelScopedDisposables: CompositeDisposable,
    ) {
        // LATEST keeps only the newest pending form state when downstream lags.
        formStateObservable.toFlowable(BackpressureStrategy.LATEST)
            .bindCurrentRateWithParams()
            .subscribeBy(
                onError = { Logger.e(it) },
                onNext = { currentRateStateSubject.offer(it) },
            ).addTo(viewModelScopedDisposables)
    }

    private fun Flowable<AddOrEditAlertFormState>.bindCurrentRateWithParams(): Flowable<CurrentRateState> =
        distinctUntilChanged { oldState, newState ->
            oldState.firstCurrencyNamePickerState.currencyCode == newState.firstCurrencyNamePickerState.currencyCode &&
                    oldState.secondCurrencyNamePickerState.currencyCode == newState.secondCurrencyNamePickerState.currencyCode
        }.switchMap { fetchCurrentRateState(it) }

    private fun fetchCurrentRateState(state: AddOrEditAlertFormState): Flowable<CurrentRateState> {
        val currencyFrom = state.firstCurrencyNamePickerState.currencyCode.orEmpty()
        val currencyTo = state.secondCurrencyNamePickerState.currencyCode.orEmpty()
        val marketCode = marketCodeHelper.buildMarketCode(currencyFrom, currencyTo)
        // Emitting Empty before polling replaces any rate still shown for the previous pair until
        // the first ticker arrives.
        return if (marketService.isCurrencyEnabled(marketCode)) {
            val emptyState = Flowable.just<CurrentRateState>(CurrentRateState.Empty)
            Flowable.concat(emptyState, pollCurrentRate(marketCode))
        } else {
            Flowable.just<CurrentRateState>(CurrentRateState.Empty)
        }
    }

    /**
     * interval first fires after 5 seconds, so startWith(0L) triggers an immediate fetch, giving
     * requests at 0, 5, 10 seconds and so on.
     */
    private fun pollCurrentRate(marketCode: String): Flowable<CurrentRateState> = Flowable.interval(CURRENT_RATE_INTERVAL, TimeUnit.SECONDS)
        .startWith(0L)
        .flatMapSingle {
            tickerService.getTickerForSingleMarket(marketCode)
                .map { it.toCurrentRateState() }
                .doOnError { Logger.e(it) }
                .onErrorReturnItem(CurrentRateState.Empty)
        }
        .onErrorReturnItem(CurrentRateState.Empty)

    private fun Ticker.toCurrentRateState(): CurrentRateState = CurrentRateState.Filled(
        currentRate = DisplayableValueWithCurrencyFormatting(
            value = rate!!,
            currencyCode = market.secondCurrency,
            numberOfDecimalPlaces = marketService.getCurrency(market.code)!!.ratePrecision,
        )
    )

    companion object {
        private const val CURRENT_RATE_INTERVAL = 5L
    }
}
