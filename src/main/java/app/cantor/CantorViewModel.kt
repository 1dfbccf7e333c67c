/*
 * Drives a currency exchange screen: typed amounts are debounced, parsed and checked against the
 * current market limits, and then a rate quote is requested and shown with a countdown that
 * requests a new quote when it runs out. cantorFlow holds the shared state: the source and target
 * balances, the current market and the last quote. Its update stream also triggers a new quote.
 * exchange() submits the stored amount at the stored quote's rate, then reloads balances and
 * starts quoting again. Results reach the view through LiveData fields, and the exchange result is
 * delivered once through a SingleLiveEvent.
 */
package app.cantor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cantor.exchange.CantorExchangeResult
import app.cantor.exchange.CantorExchangeState
import app.cantor.exchange.CantorMarket
import app.cantor.exchange.ExchangeDetails
import app.repository2.CantorRepository
import app.repository2.MarketRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject as InteractorSubject
import app.settings2.SingleLiveEvent
import core.api.AccountRequestProvider
import io.reactivex.Observable
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import net.ixmedor.bitcoin.domain.model.cantor.CalculateExchangeRateError
import ui.Balance
import ui.base.BaseViewModel

class CantorViewModel(
        private val cantorFlow: CantorExchangeState,
        private val cantorService: CantorRepository,
        private val balancesService: MarketRepository,
        private val schedulersProvider: AccountRequestProvider
) : BaseViewModel() {

    companion object {
        /**
         * Quiet period after the last keystroke before text is processed; typing "1", "12", "125"
         * with gaps under 400 ms yields only "125".
         */
        private const val DEBOUNCE_DELAY_MS = 400L
    }

    /**
     * Holds the pending rate request and the running countdown, so clearing it lets a new quote
     * replace both.
     */
    private val rateDisposables = CompositeDisposable()
    /**
     * Kept apart from rateDisposables so that requestRate, which clears rate work, does not cancel
     * an exchange in flight.
     */
    private val exchangeDisposables = CompositeDisposable()

    /**
     * Stays true from the start of exchange() until doFinally, so repeated taps submit one
     * transaction.
     */
    private var exchanging: Boolean = false

    private val amountSubject = InteractorSubject.create<String>()
    /**
     * Last text that parsed and passed validateAmount; it is null when input is empty or invalid,
     * and then exchange() and refreshRate() do nothing.
     */
    private var amount: BigDecimal? = null

    private val baseCurrency =  MutableLiveData<Balance>()
    val baseCurrencyLive: LiveData<Balance> = baseCurrency

    private val quoteCurrency =  MutableLiveData<Balance>()
    val quoteCurrencyLive: LiveData<Balance> = quoteCurrency

    private val rateText =  MutableLiveData<String>()
    val rateTextLive: LiveData<String> = rateText

    private val countdownText =  MutableLiveData<String>()
    val countdownTextLive: LiveData<String> = countdownText

    private val feeText =  MutableLiveData<String>()
    val feeTextLive: LiveData<String> = feeText

    /**
     * Starts false, so no rate counts as valid until the first quote loads.
     */
    private val rateValid =  MutableLiveData<Boolean>(false)
    val rateValidLive: LiveData<Boolean> = rateValid

    /**
     * Pairs the exchange result with the target currency code read when the exchange succeeded.
     */
    private val resultEvent = SingleLiveEvent<Pair<CantorExchangeResult, String>>()
    val resultEventLive: LiveData<Pair<CantorExchangeResult, String>> = resultEvent

    private val errorText =  MutableLiveData<String>()
    val errorTextLive: LiveData<String> = errorText

    /**
     * Set by validateAmount and by the empty-input path, never by rate loading.
     */
    private val rateState =  MutableLiveData<CantorState>()
    val rateStateLive: LiveData<CantorState> = rateState


    /**
     * Only pushes the raw text; subscribeAmountInput does the debouncing, parsing and checks.
     */
    fun onAmountInput(amount: String) {
        amountSubject.onNext(amount)
    }

    /**
     * The update and input streams are subscribed before the initial balances are posted.
     */
    override fun onStart() {
        super.onStart()
        subscribeRates()
        subscribeAmountInput()
        baseCurrency.postValue(cantorFlow.getSourceBalance())
        quoteCurrency.postValue(cantorFlow.getTargetBalance())
    }

    /**
     * Unlike clear(), dispose() also disposes anything added later, so these composites cannot be
     * reused after this.
     */
    override fun onCleared() {
        super.onCleared()

        rateDisposables.dispose()
        exchangeDisposables.dispose()
    }

    /**
     * Runs the empty-input path directly, skipping the debounce, so outputs reset and the state
     * becomes Idle at once; then cantorFlow swaps source and target.
     */
    fun clear() {
        onAmountDebounced("")
        errorText.postValue("")
        cantorFlow.swapBalances()
    }

    /**
     * Stops the current quote and countdown but keeps amount, so the next ticker update or
     * refreshRate call quotes it again.
     */
    fun reset() {
        rateDisposables.clear()
        resetOutputs()
        errorText.postValue("")
    }

    /**
     * Needs both a quote stored in cantorFlow and a valid amount; if either is missing, the guard
     * is released and no request is made.
     */
    fun exchange() {
        if (exchanging) return
        exchanging = true
        val details = cantorFlow.getExchangeDetails() ?: run {
            exchanging = false
            return
        }
        val amount = amount ?: run {
            exchanging = false
            return
        }

        // Stopping the countdown here keeps it from requesting a new quote during the exchange;
        // the rate sent is the one in the stored details.
        rateDisposables.clear()
        exchangeDisposables.clear()

        exchangeDisposables.add(cantorService
                .createCantorTransaction(cantorFlow.getSourceBalance(), cantorFlow.getTargetBalance(), amount, details.rate)
                .doOnSubscribe { onExchangeSubscribe() }
                .doFinally { onExchangeFinally() }
                .subscribe({ onExchangeSuccess(it) }, { onExchangeError(it) }))
    }

    private fun onExchangeSubscribe() {
        setLoading(true)
    }

    /**
     * doFinally runs on success, error or disposal, so the guard is released and a fresh quote for
     * the same amount is requested.
     */
    private fun onExchangeFinally() {
        exchanging = false
        refreshRate()
    }

    /**
     * Reloads balances so cantorFlow reflects the completed exchange.
     */
    private fun onExchangeSuccess(cantorExchangeResult: CantorExchangeResult) {
        loadBalances()
        setLoading(false)
        resultEvent.postValue(Pair(cantorExchangeResult, this.toCode))
    }

    private fun onExchangeError(throwable: Throwable) {
        setLoading(false)
        emitError(throwable)
    }

    /**
     * These getters read cantorFlow on every access, so they follow swaps of source and target.
     */
    private val fromCode: String get() = cantorFlow.getSourceBalance().currency.code
    private val toCode: String get() = cantorFlow.getTargetBalance().currency.code

    /**
     * Debouncing runs on one scheduler from schedulersProvider, and results are delivered on
     * another.
     */
    private fun subscribeAmountInput() {
        disposables.add(amountSubject
                .debounce(DEBOUNCE_DELAY_MS, TimeUnit.MILLISECONDS, schedulersProvider.createBalanceRequest())
                .observeOn(schedulersProvider.createOrdersRequest())
                .subscribe { onAmountDebounced(it) })
    }

    /**
     * Each emission re-syncs the currency LiveData and requests a new quote.
     */
    private fun subscribeRates() {
        disposables.add(cantorFlow.getUpdates().subscribe { onTickerUpdate(it) })
    }

    private fun onTickerUpdate(unit: Unit) {
        updateCurrencies()
    }

    /**
     * Null or empty text resets everything and sets Idle. Text that parses but fails
     * validateAmount clears the outputs and amount, and validateAmount has already posted
     * BelowMinimum or AboveMaximum. Text that does not parse clears them too but leaves rateState
     * as it was.
     */
    private fun onAmountDebounced(amount: String?) {
        if (amount.isNullOrEmpty()) {
            resetOutputs()
            rateDisposables.clear()
            rateState.postValue(CantorState.Idle)
            this.amount = null
            return
        }

        // Text that is not a plain decimal, such as "1,5" or ".", is treated as an invalid amount.
        val parsed = amount.toBigDecimalOrNull()
        if (parsed != null && validateAmount(parsed)) {
            this.amount = parsed
            refreshRate()
        } else {
            resetOutputs()
            rateDisposables.clear()
            this.amount = null
        }
    }

    /**
     * Posts a balance only when it differs from the current LiveData value, then requests a new
     * quote.
     */
    private fun updateCurrencies() {
        if (cantorFlow.getSourceBalance() != baseCurrency.value) {
            baseCurrency.postValue(cantorFlow.getSourceBalance())
        }
        if (cantorFlow.getTargetBalance() != quoteCurrency.value) {
            quoteCurrency.postValue(cantorFlow.getTargetBalance())
        }

        refreshRate()
    }

    private fun refreshRate() {
        val amount = amount ?: return
        requestRate(amount)
    }

    /**
     * Clears the earlier request and countdown first, so a late response to an older request
     * cannot overwrite this one; outputs show "-" until the response arrives.
     */
    private fun requestRate(amount: BigDecimal) {
        rateDisposables.clear()
        this.resetOutputs()

        rateDisposables.add(cantorService
                .getCantorRate(fromCode, toCode, amount)
                .subscribe({ this.onRateLoaded(it) }, { onRateError(it) }))
    }

    /**
     * With balances USD to EUR and a quote whose rateCurrency is EUR and whose rate is 0.9,
     * pickOppositeCode returns USD and the text reads "1 USD = 0.9 EUR". The quote is stored for
     * exchange(), and the countdown runs for its expireInSeconds.
     */
    private fun onRateLoaded(exchange: ExchangeDetails) {
        val fromCode = pickOppositeCode(exchange.rateCurrency)
        rateText.postValue("1 $fromCode = ${exchange.rate} ${exchange.rateCurrency}")
        feeText.postValue("${exchange.targetAmount}")
        rateValid.postValue(true)

        cantorFlow.setExchangeDetails(exchange)

        startCountdown(exchange.expireInSeconds)
    }

    private fun loadBalances() {
        disposables.add(balancesService.getMarkets()
                .subscribe({ onBalancesLoaded(it) }, { onBalancesError(it) })
        )
    }

    private fun onBalancesLoaded(markets: List<Balance>) {
        cantorFlow.updateBalances(markets)
    }

    private fun onBalancesError(throwable: Throwable?) {

    }

    /**
     * Sets "-" in the three texts and marks the rate invalid; rateState and errorText are left as
     * they are.
     */
    private fun resetOutputs() {
        rateText.postValue("-")
        feeText.postValue("-")
        countdownText.postValue("-")
        rateValid.postValue(false)
    }

    /**
     * Emits a fixed calculation error instead of the thrown one.
     */
    private fun onRateError(error: Throwable) {
        emitError(CalculateExchangeRateError)
    }

    /**
     * Returns whichever current code differs from the given one; if the given code matches
     * neither, it returns fromCode.
     */
    private fun pickOppositeCode(fromCode: String): String {
        return if (this.fromCode == fromCode) this.toCode else this.fromCode
    }

    /**
     * interval emits 0, 1, 2, … starting at once. With seconds = 3, take(4) keeps 0..3, which
     * remainingSeconds maps to 3, 2, 1, 0, and completion then requests a new quote. With seconds
     * = 0 the text shows 0 and the quote is requested again at once.
     */
    private fun startCountdown(seconds: Long) {
        rateDisposables.add(Observable
                .interval(0, 1, TimeUnit.SECONDS, schedulersProvider.createBalanceRequest())
                .take(seconds + 1)
                .map { remainingSeconds(seconds, it) }
                .observeOn(schedulersProvider.createOrdersRequest())
                .subscribe(
                        { this.onCountdownTick(it) },
                        { this.onCountdownError(it) },
                        { this.onCountdownComplete() })
        )
    }

    private fun remainingSeconds(seconds: Long, elapsedSeconds: Long) = seconds - elapsedSeconds

    private fun onCountdownTick(it: Long?) {
        countdownText.postValue("${it}")
    }

    /**
     * A timer error also requests a new quote, so the shown rate is not left without a countdown.
     */
    private fun onCountdownError(error: Throwable) {
        refreshRate()
    }

    private fun onCountdownComplete() {
        refreshRate()
    }

    /**
     * Both bounds are inclusive: an amount equal to the minimum or the maximum passes. Each call
     * also posts the matching CantorState.
     */
    private fun validateAmount(amount: BigDecimal): Boolean {
        val market = cantorFlow.getCurrentMarket()
        return when {
            amount < market.sourceCurrencyMinValue -> {
                rateState.postValue(CantorState.BelowMinimum(market.sourceCurrencyMinValue))
                false
            }
            amount > market.sourceCurrencyMaxValue -> {
                rateState.postValue(CantorState.AboveMaximum(market.sourceCurrencyMaxValue))
                false
            }
            else -> {
                rateState.postValue(CantorState.Idle)
                true
            }
        }
    }
}
