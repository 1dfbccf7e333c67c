/*
 * Drives a trading screen for one currency pair: it loads the ticker, order book, fee data and
 * wallet balances, publishes each as LiveData, and submits market, limit and stop offers. Loading
 * starts in onMaintenanceEnded (or loadData), which starts three chains: an account fetch followed
 * by an account stream, an order book fetch followed by a throttled stream, and a balance-history
 * request whose fee data must arrive before balances are fetched and then streamed. Network work
 * runs on the io scheduler, and results are handled on the Android main thread, where setValue is
 * allowed. The selected pair is cached; refreshIfPairChanged compares it with the repository's
 * pair and resets all state on a change. Offers read wallet ids from the loaded balances, so
 * balances must be loaded before placeOffer succeeds.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.viewModel;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleObserver;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.settings2.AmountParser;
import app.settings2.SingleLiveEvent;
import app.settings2.CurrencyFormat;

import app.repository2.CurrencyRepository;
import app.repository2.SecurityRepository;

import net.ixmedor.bitcoin.api.exeptions.IxmedorApiFailException;

import market.offers.MarketOffer;
import market.offers.OfferParams;
import market.offers.OfferRequest;
import market.offers.StopOfferRequest;

import main.MaintenanceViewModel;

import app.market.ui.CurrencyPair;
import app.market.ui.TickerItem;
import app.market.ui.Outcome;
import app.market.ui.Candle;

import app.trade2.OrderbookData;
import app.trade2.OrderbooksBidAndAsk;

import app.market.data.TotalCalculator;
import trading.TransactionEvent;
import app.market.data.ItemsStore;

import app.error2.CancellationSummary;
import app.error2.DetailedErrorException;
import app.error2.AmountTotals;
import app.error2.GenericTradeException;
import app.error2.OfferErrorException;
import orders.OfferDetails;
import offer.Offer;

import app.storage.ExchangeUiSettings;
import io.reactivex.disposables.Disposable;
import app.balances.BalanceRepository;
import app.trade.TradeRepository;
import app.api2.ApiRepository;
import analytics.AnalyticsEvents;
import user.UserManager;
import app.preferences.PreferencesRepository;
import app.currency.CurrencyDataSource;
import app.ixmedor.model.Market;
import wallet.Balance;
import wallet.BalanceDetails;
import logging.Logger;
import maintenance.MaintenanceDataSource;
import api.ErrorResult;
import fees.FeeInfo;
import orderbook2.OrderBookListItem;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The maintenance base class calls onMaintenanceEnded to start loading and onEventReceived to mark
 * a source as failed; every subscription made here is added to its getDisposables() container.
 */
public class StockExchangeTransactionMainViewModel extends MaintenanceViewModel implements LifecycleObserver {

    private final TradeRepository tradeRepository;
    private final BalanceRepository balanceRepository;
    private final ApiRepository apiRepository;
    private final AnalyticsEvents analytics;
    private final UserManager userManager;
    private final PreferencesRepository preferences;
    private final CurrencyRepository currencyRepository;
    private final SecurityRepository securityRepository;

    private final ExchangeUiSettings uiSettings;
    /**
     * resetState in the constructor gives this an idle value. currentTicker, handleOfferError and
     * isTradingReady call getValue() without a null check and rely on that.
     */
    private MutableLiveData<Outcome<TickerItem, Throwable>> tickerOutcome = new MutableLiveData<>();
    private MutableLiveData<Outcome<BalanceDetails, Throwable>> balanceOutcome = new MutableLiveData<>();
    private MutableLiveData<Outcome<CancellationSummary, Throwable>> cancellationOutcome = new MutableLiveData<>();
    private MutableLiveData<FeeInfo> feeSource = new MutableLiveData<>();
    /**
     * In spite of its name, this tracks the order book: it succeeds with an empty list when a book
     * is fetched or streamed, and fails on order book errors or on event code 0.
     */
    private MutableLiveData<Outcome<List<kotlin.Unit>, Throwable>> currencyPairsOutcome = new MutableLiveData<>();
    /**
     * Filled by loadCurrencyPairs and cleared by resetState, both only when the chart is enabled.
     */
    private MutableLiveData<List<Candle>> candles = new MutableLiveData<>();
    private MutableLiveData<OfferDetails> offerDetails = new MutableLiveData<>();
    private MutableLiveData<Outcome<StopOfferRequest, Throwable>> stopOfferOutcome = new MutableLiveData<>();
    /**
     * Posted once by handleOfferError when an offer fails because the market changed, was
     * suspended or closed. It carries the current ticker.
     */
    private final SingleLiveEvent<TransactionEvent> transactionEventSource = new SingleLiveEvent<>();
    public LiveData<TransactionEvent> transactionEvents = transactionEventSource;
    public final MutableLiveData<Offer> dialogLiveData = new MutableLiveData<>();
    /**
     * Starts from the UI settings. setDecimalPlaces changes it and also stores the value in
     * preferences.
     */
    private int decimalPlaces;
    /**
     * Exposed as balanceVisible. applyTicker sets it to true when the second currency's type is
     * "FIAT", and a ticker error or resetState sets it back to false.
     */
    private final MutableLiveData<Boolean> fiatFlag = new MutableLiveData<>(false);
    public LiveData<Boolean> balanceVisible = fiatFlag;
    /**
     * Mirrors ItemsStore's item list through subscribeOrderBookItems. Starts empty and is emptied
     * again by resetState and reset.
     */
    private final MutableLiveData<List<OrderBookListItem>> orderBookItemsSource = new MutableLiveData<>(Collections.emptyList());
    public LiveData<List<OrderBookListItem>> orderbookLiveData = orderBookItemsSource;
    /**
     * These three one-shot events are fired by onAlertsClick, openChart and openBalance.
     * openBalance posts the second currency code of the ticker's pair.
     */
    private final SingleLiveEvent<kotlin.Unit> closeEventSource = new SingleLiveEvent<>();
    public LiveData<kotlin.Unit> alertsEvents = closeEventSource;
    private final SingleLiveEvent<kotlin.Unit> resetEventSource = new SingleLiveEvent<>();
    public LiveData<kotlin.Unit> chartEvents = resetEventSource;
    private final SingleLiveEvent<String> copiedRateSource = new SingleLiveEvent<>();
    public LiveData<String> balancePreviewEvents = copiedRateSource;
    /**
     * Exposed as overlayVisible. It holds the negation of the Google Authenticator flag, set by
     * setFiatInverted.
     */
    private final MutableLiveData<Boolean> invertedFiatSource = new MutableLiveData<>(false);
    public LiveData<Boolean> overlayVisible = invertedFiatSource;
    /**
     * Stored just before createOffer is called. handleCancellation and logCreatedIfLimit read it
     * once the response arrives.
     */
    private MarketOffer lastMarketOffer;
    /**
     * The last stop request that passed fillStopBalances, returned by getOfferRequest.
     */
    private OfferRequest lastOfferRequest;
    /**
     * Replaced by saveForm or setTotals. resetState swaps in a fresh AmountTotals, so a pair
     * change drops the form values.
     */
    private AmountTotals amountTotals;
    /**
     * A snapshot of the repository's pair, compared by refreshIfPairChanged on each guarded
     * getter.
     */
    private CurrencyPair currencyPair;
    /**
     * The full, unlimited book from the last fetch or stream update. It is nulled by
     * handleOrderBookError and event code 0, but not by stream errors.
     */
    private OrderbooksBidAndAsk orderbook;
    /**
     * Held only in memory; survives for as long as this view model does.
     */
    private int selectedPosition;

    /**
     * uiSettings must be assigned before decimalPlaces reads it, and resetState runs last because
     * it reads uiSettings.isChartEnabled. resetState calls setValue, so construction must happen
     * on the main thread. No data loads here; loading waits for onMaintenanceEnded or loadData.
     */
    public StockExchangeTransactionMainViewModel(MaintenanceDataSource maintenanceDataSource,
                                                 TradeRepository tradeRepository,
                                                 BalanceRepository balanceRepository,
                                                 ApiRepository apiRepository,
                                                 AnalyticsEvents analytics,
                                                 UserManager userManager,
                                                 PreferencesRepository preferencesRepository,
                                                 CurrencyRepository currencyRepository,
                                                 SecurityRepository securityRepository) {
        super(maintenanceDataSource);
        this.tradeRepository = tradeRepository;
        this.balanceRepository = balanceRepository;
        this.apiRepository = apiRepository;
        this.analytics = analytics;
        this.userManager = userManager;
        this.preferences = preferencesRepository;
        this.currencyRepository = currencyRepository;
        this.securityRepository = securityRepository;
        this.uiSettings = tradeRepository.getConfig();
        this.currencyPair = tradeRepository.getCurrencyPair();
        this.decimalPlaces = this.uiSettings.getDecimalPlaces();
        subscribeSecurityState();
        resetState();
    }

    /**
     * Formats an amount string with the first currency of the cached pair via AmountParser.
     */
    private String formatFirstCurrency(String string) {
        return AmountParser.format(string, getCurrencyPair().getFirstCurrency());
    }

    /**
     * Success callback for the logout in acknowledgeDialogAction; completion needs no handling.
     */
    private static void noOp() throws Exception {

    }

    private static void logError(Throwable throwable) throws Exception {
        Logger.e(throwable);
    }

    /**
     * Returns zero for any input BigDecimal rejects, including null (its NullPointerException is
     * caught too). For example, "1.50" gives 1.50, while "" or "abc" give 0.
     */
    private BigDecimal parseDecimal(String value) {
        BigDecimal parsedValue = BigDecimal.ZERO;
        try {
            parsedValue = new BigDecimal(value);
        } catch (Exception ignored) {

        }
        return parsedValue;
    }

    // Keeps only the visible depth of each side; asks are shown in reverse order, so the lowest
    // sits next to the rate row.
    private OrderbooksBidAndAsk limitOrderbook(OrderbooksBidAndAsk orderbook) {
        List<OrderbookData> bids = limitItems(orderbook.getBids());
        List<OrderbookData> asks = limitItems(orderbook.getAsks());
        // limitItems keeps the first entries before the reversal. With depth 5 and asks a1..a9,
        // the result is a5, a4, a3, a2, a1.
        Collections.reverse(asks);
        return new OrderbooksBidAndAsk(bids, asks);
    }

    /**
     * Error path of the one-shot account fetch. Unlike a stream error, it does not retry: it
     * records the failure, clears ItemsStore's market and sets the fiat flag to false.
     */
    private void onTickerError(Throwable error) {
        tickerOutcome.setValue(Outcome.failedWith(error));
        ItemsStore.INSTANCE.setMarket(null);
        fiatFlag.setValue(false);
    }

    /**
     * Restarts the balance update chain from getBalancesWithPair's data source. It is used after a
     * balance stream error or a failed update completable.
     */
    private void reloadCurrencyData() {
        subscribeCurrency(balanceRepository.getBalancesWithPair(getSubject()));
    }

    /**
     * Only offers whose mode is "limit" are logged as created. This depends on lastMarketOffer
     * having been set before the request.
     */
    private void logCreatedIfLimit(CancellationSummary response) {
        if (lastMarketOffer.getMode().equals("limit")) {
            analytics.logOfferCreated(response, lastMarketOffer.getSide());
        }
    }

    /**
     * Runs after every offer call ends, success or error, so observers first see the result and
     * then idle. Both outcomes are reset whichever kind of offer was sent.
     */
    private void resetOutcomes() {
        cancellationOutcome.setValue(Outcome.idle());
        stopOfferOutcome.setValue(Outcome.idle());
    }

    /**
     * setValue calls here need the main thread, while fiatFlag and the order book list use
     * postValue. ItemsStore is shared, so its reset also clears what other readers of it see.
     */
    private void resetState() {
        tickerOutcome.setValue(Outcome.idle());
        currencyPairsOutcome.setValue(Outcome.idle());
        balanceOutcome.setValue(Outcome.idle());
        cancellationOutcome.setValue(Outcome.idle());
        stopOfferOutcome.setValue(Outcome.idle());
        feeSource.setValue(new FeeInfo());
        if (uiSettings.isChartEnabled()) {
            candles.setValue(new ArrayList<>());
        }
        amountTotals = new AmountTotals();
        fiatFlag.postValue(false);
        ItemsStore.INSTANCE.reset();
        orderBookItemsSource.postValue(Collections.emptyList());
    }

    /**
     * Returns null whenever the ticker outcome holds no data, for example while it is still idle
     * after resetState.
     */
    private BigDecimal currentRate() {
        if (currentTicker() == null) {
            return null;
        }
        return currentTicker().getRate();
    }

    /**
     * Copies both wallet ids from the loaded balances into the request. When balances are missing,
     * it reports a failure on cancellationOutcome and returns false, so submitMarketOffer stops
     * before any network call.
     */
    private boolean fillOfferBalances(MarketOffer request) {
        if (balanceOutcome.getValue() == null || balanceOutcome.getValue().getData() == null) {
            Throwable error = new Throwable("balance data not set");
            cancellationOutcome.setValue(Outcome.failedWith(error));
            Logger.e(error);
            return false;
        }
        request.setFirstWalletId(balanceOutcome.getValue().getData().getFirstBalance().getId());
        request.setSecondWalletId(balanceOutcome.getValue().getData().getSecondBalance().getId());
        return true;
    }

    /**
     * Fallback precision when currencyRepository has no market for the pair. "FIAT" gives 2, and
     * any other value gives 8.
     */
    private Integer defaultPrecision(String codeType) {
        if (codeType.equals("FIAT")) {
            return 2;
        } else {
            return 8;
        }
    }

    /**
     * Same guard as fillOfferBalances, but the ids go into a map keyed "first" and "second", and a
     * failure is reported on stopOfferOutcome.
     */
    private boolean fillStopBalances(OfferRequest request) {
        if (balanceOutcome.getValue() == null || balanceOutcome.getValue().getData() == null) {
            Throwable error = new Throwable("balance data not set");
            stopOfferOutcome.setValue(Outcome.failedWith(error));
            Logger.e(error);
            return false;
        }

        HashMap<String, String> balances = new HashMap<>();
        balances.put("first", balanceOutcome.getValue().getData().getFirstBalance().getId());
        balances.put("second", balanceOutcome.getValue().getData().getSecondBalance().getId());
        request.setBalances(balances);
        return true;
    }

    /**
     * Publishes the formatted amount, rate and side without sending anything. The offer is placed
     * only when placeOffer is called again with warningAccepted set to true.
     */
    private void showOfferDetails(MarketOffer request) {
        OfferDetails details = new OfferDetails();
        details.setAmount(formatFirstCurrency(request.getAmount()));
        details.setRate(formatSecondCurrency(request.getRate()));
        details.setSide(request.getSide());
        offerDetails.setValue(details);
    }

    private String formatSecondCurrency(String string) {
        return AmountParser.format(string, getCurrencyPair().getSecondCurrency());
    }

    /**
     * Waits for the data source's update completable and only then subscribes to its websocket
     * balances. If the completable fails, handleCurrencyError logs the error and restarts through
     * reloadCurrencyData.
     */
    private void subscribeCurrency(CurrencyDataSource dataSource) {
        getDisposables().add(dataSource.getCurrencyUpdateCompletable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> subscribeCurrencyRates(dataSource),
                        this::handleCurrencyError
                )
        );
    }

    /**
     * Throws if the outcome itself is null; resetState in the constructor prevents that.
     */
    private TickerItem currentTicker() {
        return tickerOutcome.getValue().getData();
    }

    /**
     * Each balance emission goes through applyBalanceDetails. An error goes to handleBalanceError,
     * which restarts the chain.
     */
    private void subscribeBalances(Flowable<BalanceDetails> balanceStream) {
        getDisposables().add(balanceStream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::applyBalanceDetails,
                        this::handleBalanceError
                )
        );
    }

    /**
     * ItemsStore gets the market on the io thread before the main thread handles it. On success,
     * handleAccountLoaded applies the ticker and then switches to streaming.
     */
    private void loadAccountStatus() {
        getDisposables().add(tradeRepository.fetchAccountStatus(getSubject())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnSuccess(ItemsStore.INSTANCE::setMarket)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleAccountLoaded,
                        this::onTickerError
                )
        );
    }

    /**
     * On error, handleAccountError logs and subscribes again at once. The stream therefore keeps
     * reconnecting for as long as it fails.
     */
    private void streamAccountStatus() {
        getDisposables().add(tradeRepository.streamAccount(getSubject())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(ItemsStore.INSTANCE::setMarket)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::applyTicker,
                        this::handleAccountError
                )
        );
    }

    /**
     * throttleLatest lets through at most one book per 100 ms and always keeps the newest.
     * storeOrderBook saves the full book and passes on the limited one, which ItemsStore receives.
     * Errors go to handleStreamError, which starts this stream again.
     */
    private void streamOrderBook() {
        getDisposables().add(tradeRepository.streamOrderBook(50, orderBookDepth(), getSubject())
                .subscribeOn(Schedulers.io())
                .throttleLatest(100L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .map(
                        this::storeOrderBook
                )
                .doOnNext(ItemsStore.INSTANCE::setOrderBooks)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleOrderBookEmpty,
                        this::handleStreamError
                )
        );
    }

    /**
     * Number of rows per side: 5 when the chart or the compact view is on, otherwise 7. The same
     * value is used for the request size and for limitItems.
     */
    private int orderBookDepth() {
        if (uiSettings.isChartEnabled() || uiSettings.isCompactView()) {
            return 5;
        } else {
            return 7;
        }
    }

    /**
     * postValue lets this work whatever thread the items stream emits on, since no scheduler is
     * set. Errors are only logged.
     */
    private void subscribeOrderBookItems() {
        getDisposables().add(ItemsStore.INSTANCE.getItems()
                .subscribe(
                        orderBookItemsSource::postValue,
                        Logger::e
                )
        );
    }

    /**
     * The fiat flag follows the second currency's type. For example, a second currency of type
     * "FIAT" sets it to true, and any other type sets it to false.
     */
    private void applyTicker(TickerItem ticker) {
        tickerOutcome.setValue(Outcome.succeededOf(ticker));
        boolean isFiat = ticker.currencyPair.getSecondCurrency()
                .getType()
                .equals("FIAT");
        fiatFlag.setValue(isFiat);
    }

    /**
     * Keeps the full book for getOrderbooks and returns the limited copy down the chain. It runs
     * on the io thread in both order book chains.
     */
    private OrderbooksBidAndAsk storeOrderBook(OrderbooksBidAndAsk orderbook) {
        this.orderbook = orderbook;
        return limitOrderbook(orderbook);
    }

    /**
     * Copies the first min(size, depth) entries. For example, 12 bids with depth 7 keep the first
     * 7, 3 bids keep all 3, and an empty list stays empty.
     */
    private List<OrderbookData> limitItems(List<OrderbookData> data) {
        int maxSize;
        if (data.size() > orderBookDepth()) {
            maxSize = orderBookDepth();
        } else {
            maxSize = data.size();
        }

        List<OrderbookData> list = new ArrayList<>();
        for (int i = 0; i < maxSize; i++) {
            list.add(data.get(i));
        }
        return list;
    }

    /**
     * Fees and the pair's chosen balances are attached to every balance update, so the fee request
     * must finish first. observeBalanceStream loads balances only after fees arrive.
     */
    private void applyBalanceDetails(BalanceDetails balanceDetails) {
        FeeInfo fee = feeSource.getValue();
        // resetState sets feeSource to a new FeeInfo, so balances that arrive before the fee
        // request finishes still pass this check and take that default object's values.
        if (fee != null) {
            balanceDetails.setMakerFee(fee.getMakerFee());
            balanceDetails.setTakerFee(fee.getTakerFee());
            balanceDetails.setFirstCurrencyCode(fee.getFirstBalanceId());
            balanceDetails.setSecondCurrencyCode(fee.getSecondBalanceId());
        }
        balanceOutcome.setValue(Outcome.succeededOf(balanceDetails));
    }

    /**
     * Fees are stored before reloadCurrency runs, so every balance emission that follows can pick
     * them up in applyBalanceDetails.
     */
    private void onFeeData(FeeInfo response) {
        feeSource.setValue(response);
        reloadCurrency();
    }

    /**
     * The first matching check decides where a failure is shown. Stop-order errors go to
     * stopOfferOutcome. Market changes emit a TransactionEvent. Everything else, including
     * non-stop failures of a stop request, goes to cancellationOutcome.
     */
    private void handleOfferError(Throwable throwable) {
        Throwable exception = throwable;
        Logger.e(exception);
        if (exception instanceof IxmedorApiFailException) {
            IxmedorApiFailException failException = (IxmedorApiFailException) exception;
            if (failException.isStopOrderError()) {
                stopOfferOutcome.setValue(Outcome.failedWith(throwable));
            } else if (failException.isBelowMinimum()) {
                // The below-minimum error carries both formatted minimums from the fee data, the
                // first via getPairName and the second via formatFee. Both are empty strings if no
                // fee data is held.
                cancellationOutcome.setValue(Outcome.failedWith(new DetailedErrorException(
                        getPairName(),
                        formatFee(),
                        getCurrencyPair())));
            } else if (failException.isMarketChanged()
                    || failException.isMarketSuspended()
                    || failException.isMarketClosed()) {
                // With no ticker data there is nothing to put in the event, so the failure is
                // reported as a generic error instead.
                TickerItem currentTicker = tickerOutcome.getValue().getData();
                if (currentTicker != null) {
                    TransactionEvent event = new TransactionEvent(currentTicker);
                    transactionEventSource.postValue(event);
                } else {
                    cancellationOutcome.setValue(Outcome.failedWith(new Throwable("unexpected error")));
                }
            } else if (failException.isTradingBlocked()) {
                cancellationOutcome.setValue(Outcome.failedWith(new GenericTradeException()));
            } else {
                exception = new OfferErrorException(failException);
                cancellationOutcome.setValue(Outcome.failedWith(exception));
            }
        } else {
            cancellationOutcome.setValue(Outcome.failedWith(exception));
        }
    }

    /**
     * If the server sends no details, the amount comes from the last offer, and isImmediate fills
     * both the pending and the finished flags. Limit offers are then logged as created.
     */
    private void handleCancellation(CancellationSummary response) {
        if (!response.hasDetails()) {
            response.setAmount(lastMarketOffer.getAmount());
            response.setPending(lastMarketOffer.isImmediate());
            response.setFinished(lastMarketOffer.isImmediate());
        }
        cancellationOutcome.setValue(Outcome.succeededOf(response));
        logCreatedIfLimit(response);
    }

    /**
     * The initial fetch failed. No stream is started, so the order book stays unloaded until
     * onMaintenanceEnded or loadData runs again.
     */
    private void handleOrderBookError(Throwable throwable) {
        Logger.e(throwable);
        orderbook = null;
        currencyPairsOutcome.setValue(Outcome.failedWith(new Throwable()));
    }

    /**
     * Clears ItemsStore's books and subscribes to the stream again straight away. The full book in
     * the orderbook field is kept.
     */
    private void handleStreamError(Throwable throwable) {
        Logger.e(throwable);
        currencyPairsOutcome.setValue(Outcome.failedWith(new Throwable()));
        ItemsStore.INSTANCE.setOrderBooks(null);
        streamOrderBook();
    }

    private void handleStopOfferSuccess(StopOfferRequest value) {
        stopOfferOutcome.setValue(Outcome.succeededOf(value));
    }

    /**
     * A websocket balance error is published, and then the update chain restarts.
     */
    private void handleBalanceError(Throwable throwable) {
        balanceOutcome.setValue(Outcome.failedWith(throwable));
        reloadCurrencyData();
    }

    /**
     * This runs from doOnSubscribe. subscribeOn still signals onSubscribe on the calling thread,
     * so this setValue relies on placeOffer being called on the main thread.
     */
    private void submitOffer(MarketOffer request, Disposable d) throws Exception {
        analytics.logOfferSubmitted(getCurrencyPair(), request);
        cancellationOutcome.setValue(Outcome.loading());
    }

    // Starts over when the selected pair was changed elsewhere.
    private void refreshIfPairChanged() {
        if (!currencyPair.equals(tradeRepository.getCurrencyPair())) {
            // The pair is replaced before resetState, so the next guarded getter sees no change.
            // New data is loaded only when onMaintenanceEnded runs.
            currencyPair = tradeRepository.getCurrencyPair();
            resetState();
        }
    }

    private void submitStopOffer(OfferRequest request, Disposable d) throws Exception {
        analytics.logOfferSubmitted(getCurrencyPair(), request);
        stopOfferOutcome.setValue(Outcome.loading());
    }

    /**
     * The fee request failed. There is no retry, so balances are not fetched until loading starts
     * again.
     */
    private void handleBalanceLoadError(Throwable throwable) throws Exception {
        Logger.e(throwable);
        balanceOutcome.setValue(Outcome.failedWith(throwable));
    }

    /**
     * The steps run in order: the rate warning check, then the balance guard, then storing the
     * offer and sending it. For example, a limit offer whose rate TotalCalculator finds too far
     * from the ticker, with warningAccepted false, only opens the details. Offers in market mode
     * skip the check.
     */
    private void submitMarketOffer(MarketOffer request, boolean warningAccepted) {
        if (needsRateWarning(request) && !warningAccepted) {
            showOfferDetails(request);
            analytics.logSignificantRateWarning();
            return;
        }
        if (!fillOfferBalances(request)) {
            return;
        }

        lastMarketOffer = request;
        getDisposables().add(apiRepository.createOffer(request)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(d -> submitOffer(request, d))
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(this::resetOutcomes)
                .subscribe(
                        this::handleCancellation,
                        this::handleOfferError
                ));
    }

    /**
     * Error path of the REST balance snapshot. It records the failure without restarting anything.
     */
    private void handleBalanceFailure(Throwable throwable) throws Exception {
        Logger.e(throwable);
        balanceOutcome.setValue(Outcome.failedWith(throwable));
    }

    /**
     * No local rate check is done here. warningAccepted is passed on as setIgnoreInvalidStopRate,
     * and an invalid stop rate comes back as a stop-order error on stopOfferOutcome.
     */
    private void submitStopOrder(OfferRequest request, boolean warningAccepted) {
        if (!fillStopBalances(request)) {
            return;
        }
        request.setIgnoreInvalidStopRate(warningAccepted);
        lastOfferRequest = request;
        getDisposables().add(apiRepository.stopOffer(request)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(d -> submitStopOffer(request, d))
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(this::resetOutcomes)
                .subscribe(
                        this::handleStopOfferSuccess,
                        this::handleOfferError
                ));
    }

    /**
     * Receives the raw list from fetchCurrencyPairs and stores it as the candle list.
     */
    private void setCandles(List list) throws Exception {
        candles.setValue(list);
    }

    /**
     * Only "limit" offers are compared with the market. currentRate may be null before a ticker
     * arrives and is passed to TotalCalculator as it is.
     */
    private boolean needsRateWarning(MarketOffer offerItem) {
        return offerItem.getMode().equals("limit")
                && TotalCalculator.differsFromRate(offerItem.getRate(), currentRate());
    }

    /**
     * The first book has been loaded, so the outcome is marked as succeeded and the live stream
     * takes over.
     */
    private void handleOrderBookLoaded(OrderbooksBidAndAsk orderBooks) throws Exception {
        currencyPairsOutcome.setValue(Outcome.succeededOf(Collections.emptyList()));
        streamOrderBook();
    }

    /**
     * The balance history is turned into a FeeInfo. This is the first step of the balance chain:
     * onFeeData then calls reloadCurrency.
     */
    private void observeBalanceStream() {
        getDisposables().add(balanceRepository.getBalanceHistory(getSubject()).map(FeeInfo::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onFeeData,
                        this::handleBalanceLoadError
                ));
    }

    private void handleAccountLoaded(TickerItem ticker) throws Exception {
        applyTicker(ticker);
        streamAccountStatus();
    }

    /**
     * Two subscriptions share one data source: a REST snapshot for the first values, and the
     * completable followed by the websocket for updates. Both end in applyBalanceDetails.
     */
    private void reloadCurrency() {
        CurrencyDataSource dataSource = balanceRepository.getAllBalances(getSubject());
        subscribeSingleBalance(dataSource.getCurrencySingleFromRestApi());
        subscribeCurrency(dataSource);
    }

    private void handleCurrencyError(Throwable throwable) throws Exception {
        Logger.e(throwable);
        reloadCurrencyData();
    }

    private void subscribeSingleBalance(Single<BalanceDetails> detailsItem) {
        getDisposables().add(detailsItem
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::applyBalanceDetails,
                        this::handleBalanceFailure
                ));
    }

    private void subscribeCurrencyRates(CurrencyDataSource source) throws Exception {
        subscribeBalances(source.getCurrencyWebSocketFlowable());
    }

    /**
     * Runs only when the chart is enabled, matching resetState. Errors are logged and the candle
     * list stays as it was.
     */
    private void loadCurrencyPairs() {
        if (uiSettings.isChartEnabled()) {
            getDisposables().add(tradeRepository.fetchCurrencyPairs()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::setCandles,
                            Logger::e
                    ));
        }
    }

    private void handleAccountError(Throwable throwable) throws Exception {
        Logger.e(throwable);
        streamAccountStatus();
    }

    /**
     * Called for each streamed book and only marks success; the book itself already went to
     * ItemsStore.
     */
    private void handleOrderBookEmpty(OrderbooksBidAndAsk orderBooks) throws Exception {
        currencyPairsOutcome.setValue(Outcome.succeededOf(Collections.emptyList()));
    }

    private void reloadAccount() {
        loadAccountStatus();
    }

    /**
     * This one-shot fetch runs storeOrderBook on the io thread. On success, handleOrderBookLoaded
     * starts the throttled stream.
     */
    private void loadOrderBookStream() {
        getDisposables().add(tradeRepository.fetchTransactions(50, orderBookDepth(), getSubject())
                .subscribeOn(Schedulers.io())
                .map(this::storeOrderBook)
                .observeOn(Schedulers.io())
                .doOnSuccess(ItemsStore.INSTANCE::setOrderBooks)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleOrderBookLoaded,
                        this::handleOrderBookError
                ));
    }

    /**
     * Like the other guarded getters, the first access after a pair change resets all state before
     * returning.
     */
    public MutableLiveData<Outcome<BalanceDetails, Throwable>> getOrderLiveData() {
        refreshIfPairChanged();
        return balanceOutcome;
    }

    public MutableLiveData<FeeInfo> getFeeSource() {
        refreshIfPairChanged();
        return feeSource;
    }

    public MutableLiveData<Outcome<CancellationSummary, Throwable>> getBuySellStateLiveData() {
        return cancellationOutcome;
    }

    public MutableLiveData<Outcome<StopOfferRequest, Throwable>> getStopOfferLiveData() {
        return stopOfferOutcome;
    }

    /**
     * ItemsStore is cleared before the base reset. The order book list is posted empty, and any
     * pending offer details are dropped.
     */
    @Override
    public void reset() {
        ItemsStore.INSTANCE.reset();
        super.reset();
        cancellationOutcome.setValue(Outcome.idle());
        offerDetails.setValue(null);
        orderBookItemsSource.postValue(Collections.emptyList());
    }

    public CurrencyPair getCurrencyPair() {
        return currencyPair;
    }

    public MutableLiveData<Outcome<TickerItem, Throwable>> getTickerLiveData() {
        refreshIfPairChanged();
        return tickerOutcome;
    }

    public MutableLiveData<OfferDetails> getOfferDialogLiveData() {
        return offerDetails;
    }

    public void trackMarketOrder() {
        preferences.logout();
    }

    /**
     * Null until balance data has loaded, or after a failed outcome that holds no data.
     */
    public Balance getFirstBalance() {
        return balanceOutcome.getValue() != null
                && balanceOutcome.getValue().getData() != null
                ? balanceOutcome.getValue().getData().getFirstBalance() : null;
    }

    public void trackStopMarketOrder() {
        preferences.clearUser();
    }

    /**
     * The first currency's minimum from the fee data, formatted for its currency type. It is ""
     * before fee data exists.
     */
    public String getPairName() {
        return feeSource.getValue() != null
                ? CurrencyFormat.format(feeSource.getValue().getFirstMinimum(),
                getCurrencyPair().getFirstCurrency().getType())
                : "";
    }

    /**
     * Each value is parsed with parseDecimal, so bad input becomes zero. For example, ("", "0.5",
     * "x", "10") gives price 0, quantity 0.5, fee 0 and total 10.
     */
    public void saveForm(String firstCurrency, String secondCurrency,
                                     String feeInSecondCurrency, String lastOfferFee) {
        AmountTotals newTotals = new AmountTotals();
        newTotals.setPrice(parseDecimal(firstCurrency));
        newTotals.setQuantity(parseDecimal(secondCurrency));
        newTotals.setFee(parseDecimal(feeInSecondCurrency));
        newTotals.setTotal(parseDecimal(lastOfferFee));
        setTotals(newTotals);
    }

    /**
     * Uses the repository's market for the pair's dash symbol. If there is none, it falls back to
     * defaultPrecision with the first currency's name.
     */
    public Integer getFirstPrecision() {
        Market market = currencyRepository.getCurrency(currencyPair.getDashSymbol());
        if (market != null) {
            return market.getFirstCurrency().getNumberOfDecimalPlaces();
        } else {
            return defaultPrecision(currencyPair.getFirstName());
        }
    }

    public void setTotals(AmountTotals totals) {
        amountTotals = totals;
    }

    public int getCountType() {
        return uiSettings.getCountType();
    }

    public AmountTotals getAmountTotals() {
        refreshIfPairChanged();
        return amountTotals;
    }

    /**
     * Updates both the field and the stored preference; uiSettings keeps its own value.
     */
    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        preferences.setDecimalPlaces(decimalPlaces);
    }

    public boolean requiresAuthorization() {
        return preferences.isPinRequired();
    }

    public OfferRequest getOfferRequest() {
        return lastOfferRequest;
    }

    public boolean isStopMarketValid() {
        return preferences.isTradingEnabled();
    }

    public int getLockState() {
        return uiSettings.getPriceFormat();
    }

    public MutableLiveData<Outcome<List<kotlin.Unit>, Throwable>> getCancelLiveData() {
        refreshIfPairChanged();
        return currencyPairsOutcome;
    }

    public OrderbooksBidAndAsk getOrderbooks() {
        return orderbook;
    }

    /**
     * Called from the constructor, and each call adds another subscription. Errors are dropped, so
     * the overlay keeps its last value.
     */
    public void subscribeSecurityState() {
        getDisposables().add(securityRepository.observeGoogleAuthenticatorEnabled()
                .subscribe(
                        this::setFiatInverted,
                        exception -> ignoreError(exception)
                ));
    }

    private static void ignoreError(Throwable throwable) throws Exception {

    }

    /**
     * For example, a true flag posts false and a false flag posts true.
     */
    private void setFiatInverted(Boolean fiat) throws Exception {
        invertedFiatSource.postValue(!fiat);
    }

    public boolean isAutoRefresh() {
        return uiSettings.isAutoRefresh();
    }

    /**
     * The logout is not added to getDisposables(), so disposing this view model's subscriptions
     * does not stop it. Any error is only logged.
     */
    @SuppressLint("CheckResult")
    public void acknowledgeDialogAction() {
        userManager
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        StockExchangeTransactionMainViewModel::noOp,
                        StockExchangeTransactionMainViewModel::logError
                );
    }

    public Balance getSecondBalance() {
        return balanceOutcome.getValue() != null
                && balanceOutcome.getValue().getData() != null
                ? balanceOutcome.getValue().getData().getSecondBalance() : null;
    }

    /**
     * The second currency's minimum from the fee data, formatted for its currency type. It is ""
     * before fee data exists.
     */
    public String formatFee() {
        return feeSource.getValue() != null
                ? CurrencyFormat.format(feeSource.getValue().getSecondMinimum(),
                getCurrencyPair().getSecondCurrency().getType())
                : "";
    }

    /**
     * Same lookup as getFirstPrecision, but for the second currency.
     */
    public Integer getSecondPrecision() {
        Market market = currencyRepository.getCurrency(currencyPair.getDashSymbol());
        if (market != null) {
            return market.getSecondCurrency().getNumberOfDecimalPlaces();
        } else {
            return defaultPrecision(currencyPair.getSecondName());
        }
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public void onAlertsClick() {
        closeEventSource.postValue(kotlin.Unit.INSTANCE);
    }

    /**
     * True only when all three outcomes have status 1. It reads getValue() without null checks and
     * relies on resetState having set each one.
     */
    public boolean isTradingReady() {
        return balanceOutcome.getValue().getStatus() == 1
                && currencyPairsOutcome.getValue().getStatus() == 1
                && tickerOutcome.getValue().getStatus() == 1;
    }

    /**
     * Unlike isTradingReady, this checks both the outcome and its data for null.
     */
    public boolean canSelectBalance() {
        return balanceOutcome.getValue() != null
                && balanceOutcome.getValue().getStatus() == 1
                && balanceOutcome.getValue().getData() != null;
    }

    /**
     * Any exception, such as null data before a ticker arrives, is swallowed, and then nothing is
     * posted.
     */
    public void openBalance() {
        try {
            String rate = tickerOutcome.getValue().getData().currencyPair.getSecondCode();
            copiedRateSource.postValue(rate);
        } catch (Throwable ignored) {

        }
    }

    public void setAutoRefresh(boolean isOn) {
        uiSettings.setAutoRefresh(isOn);
    }

    public boolean isPremium() {
        return tradeRepository.isPremium();
    }

    public void openChart() {
        resetEventSource.postValue(kotlin.Unit.INSTANCE);
    }

    /**
     * MarketOffer is checked first. Any other OfferParams type is ignored without a result.
     */
    public void placeOffer(OfferParams offerParams, boolean warningAccepted) {
        if (offerParams instanceof MarketOffer) {
            submitMarketOffer((MarketOffer) offerParams, warningAccepted);
        } else if (offerParams instanceof OfferRequest) {
            submitStopOrder((OfferRequest) offerParams, warningAccepted);
        }
    }

    @Override
    public void onMaintenanceEnded() {
        // Order matters: the items subscription starts first, and the pair check clears stale
        // state before the loads begin. Then come the account, the order book, the fee and balance
        // chain, and the candles. Each call adds new subscriptions.
        subscribeOrderBookItems();
        refreshIfPairChanged();
        reloadAccount();
        loadOrderBookStream();
        observeBalanceStream();
        loadCurrencyPairs();
    }

    @Override
    public void onEventReceived(ErrorResult response) {
        // Code 0 marks the order book as failed and drops the stored book, code 3 marks the ticker
        // and code 2 the balances. Any other code is ignored.
        switch (response.getCode()) {
            case 0:
                currencyPairsOutcome.setValue(Outcome.failed());
                orderbook = null;
                break;
            case 3:
                tickerOutcome.setValue(Outcome.failed());
                break;
            case 2:
                balanceOutcome.setValue(Outcome.failed());
                break;
        }
    }

    /**
     * Runs the same loading sequence as onMaintenanceEnded.
     */
    public void loadData() {
        onMaintenanceEnded();
    }

    /**
     * The order type picked in the form's spinner, as its position (0 limit, 1 market, 2 stop
     * limit, 3 stop market, 4 fill or kill, 5 hidden limit).
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void selectOrderType(int position) {
        selectedPosition = position;
    }

    /**
     * The layout mode of the form's fields (plus and minus spread or packed, or a joystick).
     */
    public int getFundsMode() {
        return uiSettings.getIncrementStyle();
    }

    public boolean getPostOnlyState() {
        return uiSettings.isPostOnlyEnabled();
    }

    public void setFormEnabled(boolean postOnly) {
        // The flag is written to preferences as 1 or 0, while getPostOnlyState reads it from
        // uiSettings.
        preferences.setPostOnlyLimit(postOnly ? 1 : 0);
    }

    /**
     * False while the market-order warning is postponed (for 30 days after the user ticked it).
     */
    public boolean isMarketValid() {
        return preferences.isMarketWarningEnabled();
    }

}
