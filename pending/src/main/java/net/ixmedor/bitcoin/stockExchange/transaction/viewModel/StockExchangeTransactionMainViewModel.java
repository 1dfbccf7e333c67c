package net.ixmedor.bitcoin.stockExchange.transaction.viewModel;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.t_2;

import io.reactivex.h_2;
import io.reactivex.v_2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.settings2.AmountParser;
import app.settings2.SingleLiveEvent;
import utils.ValueFormatter;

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
import trading.OrderBookItemsBuilder;

import app.error2.CancellationSummary;
import app.error2.DetailedErrorException;
import app.error2.AmountTotals;
import app.error2.GenericTradeException;
import app.error2.OfferErrorException;
import orders.OfferDetails;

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
import balances.Balance;
import balances.BalanceDetails;
import logging.Logger;
import maintenance.MaintenanceDataSource;
import api.ErrorResult;
import fees.FeeInfo;
import orderbook2.OrderBookListItem;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class StockExchangeTransactionMainViewModel extends MaintenanceViewModel implements t_2 {

    private final TradeRepository tradeRepository;
    private final BalanceRepository balanceRepository;
    private final ApiRepository apiRepository;
    private final AnalyticsEvents analytics;
    private final UserManager userManager;
    private final PreferencesRepository preferences;
    private final CurrencyRepository currencyRepository;
    private final SecurityRepository securityRepository;

    private final ExchangeUiSettings uiSettings;
    private MutableLiveData<Outcome<TickerItem, Throwable>> tickerOutcome = new MutableLiveData<>();
    private MutableLiveData<Outcome<BalanceDetails, Throwable>> balanceOutcome = new MutableLiveData<>();
    private MutableLiveData<Outcome<CancellationSummary, Throwable>> cancellationOutcome = new MutableLiveData<>();
    private MutableLiveData<FeeInfo> feeSource = new MutableLiveData<>();
    private MutableLiveData<Outcome<List<ma.t_2>, Throwable>> currencyPairsOutcome = new MutableLiveData<>();
    private MutableLiveData<List<Candle>> candles = new MutableLiveData<>();
    private MutableLiveData<OfferDetails> offerDetails = new MutableLiveData<>();
    private MutableLiveData<Outcome<StopOfferRequest, Throwable>> stopOfferOutcome = new MutableLiveData<>();
    private final SingleLiveEvent<TransactionEvent> transactionEventSource = new SingleLiveEvent<>();
    public LiveData<TransactionEvent> transactionEvents = transactionEventSource;
    private int decimalPlaces;
    private final MutableLiveData<Boolean> fiatFlag = new MutableLiveData<>(false);
    public LiveData<Boolean> isFiat = fiatFlag;
    private final MutableLiveData<List<OrderBookListItem>> orderBookItemsSource = new MutableLiveData<>(Collections.emptyList());
    public LiveData<List<OrderBookListItem>> orderBookItems = orderBookItemsSource;
    private final SingleLiveEvent<ma.t_2> closeEventSource = new SingleLiveEvent<>();
    public LiveData<ma.t_2> closeEvent = closeEventSource;
    private final SingleLiveEvent<ma.t_2> resetEventSource = new SingleLiveEvent<>();
    public LiveData<ma.t_2> resetEvent = resetEventSource;
    private final SingleLiveEvent<String> copiedRateSource = new SingleLiveEvent<>();
    public LiveData<String> copiedRate = copiedRateSource;
    private final MutableLiveData<Boolean> invertedFiatSource = new MutableLiveData<>(false);
    public LiveData<Boolean> invertedFiat = invertedFiatSource;
    private MarketOffer lastMarketOffer;
    private OfferRequest lastOfferRequest;
    private AmountTotals amountTotals;
    private CurrencyPair currencyPair;
    private OrderbooksBidAndAsk orderbook;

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

    private String formatFirstCurrency(String string) {
        return AmountParser.format(string, getCurrencyPair().getFirstCurrency());
    }

    private static void noOp() throws Exception {

    }

    private static void logError(Throwable throwable) throws Exception {
        Logger.e(throwable);
    }

    /**
     * Input that cannot be parsed or is null counts as zero instead of failing. For example, "abc"
     * gives 0.
     */
    private BigDecimal parseDecimal(String value) {
        BigDecimal parsedValue = BigDecimal.ZERO;
        try {
            parsedValue = new BigDecimal(value);
        } catch (Exception ignored) {

        }
        return parsedValue;
    }

    // Keeps only the visible depth of each side; bids are shown in reverse order.
    private OrderbooksBidAndAsk limitOrderbook(OrderbooksBidAndAsk orderbook) {
        List<OrderbookData> bids = limitItems(orderbook.getBids());
        Collections.reverse(bids);
        List<OrderbookData> asks = limitItems(orderbook.getAsks());
        return new OrderbooksBidAndAsk(asks, bids);
    }

    private void onTickerError(Throwable error) {
        tickerOutcome.n(Outcome.failedWith(error));
        OrderBookItemsBuilder.INSTANCE.setTicker(null);
        fiatFlag.n(false);
    }

    private void reloadCurrencyData() {
        subscribeCurrency(balanceRepository.getBalancesWithPair(getSubject()));
    }

    /**
     * Analytics counts only limit orders as created. Market orders are logged only at submission.
     */
    private void logCreatedIfLimit(CancellationSummary response) {
        if (lastMarketOffer.getMode().equals("limit")) {
            analytics.logOfferCreated(response, lastMarketOffer.getSide());
        }
    }

    private void resetOutcomes() {
        cancellationOutcome.n(Outcome.idle());
        stopOfferOutcome.n(Outcome.idle());
    }

    /**
     * Puts every outcome back to idle and clears the shared OrderBookItemsBuilder. Candles are
     * reset only when the chart is enabled, because only then are they loaded.
     */
    private void resetState() {
        tickerOutcome.n(Outcome.idle());
        currencyPairsOutcome.n(Outcome.idle());
        balanceOutcome.n(Outcome.idle());
        cancellationOutcome.n(Outcome.idle());
        stopOfferOutcome.n(Outcome.idle());
        feeSource.n(new FeeInfo());
        if (uiSettings.isChartEnabled()) {
            candles.n(new ArrayList<>());
        }
        amountTotals = new AmountTotals();
        // Uses l, not n, for these two values. Presumably the setter that posts synchronously,
        // since OrderBookItemsBuilder is also cleared on this thread.
        fiatFlag.l(false);
        OrderBookItemsBuilder.INSTANCE.clear();
        orderBookItemsSource.l(Collections.emptyList());
    }

    private BigDecimal currentRate() {
        if (currentTicker() == null) {
            return null;
        }
        return currentTicker().getRate();
    }

    /**
     * Fails the cancellation outcome instead of throwing when balances have not loaded. The caller
     * must abort on false.
     */
    private boolean fillOfferBalances(MarketOffer request) {
        if (balanceOutcome.e() == null || balanceOutcome.e().getData() == null) {
            Throwable error = new Throwable("balance data not set");
            cancellationOutcome.n(Outcome.failedWith(error));
            Logger.e(error);
            return false;
        }
        request.setFirstWalletId(balanceOutcome.e().getData().getFirstBalance().getId());
        request.setSecondWalletId(balanceOutcome.e().getData().getSecondBalance().getId());
        return true;
    }

    /**
     * Used when the market is not in the repository: 2 decimal places for the "FIAT" type, 8 for
     * anything else.
     */
    private Integer defaultPrecision(String codeType) {
        if (codeType.equals("FIAT")) {
            return 2;
        } else {
            return 8;
        }
    }

    /**
     * Same as fillOfferBalances, but the failure goes to stopOfferOutcome and the wallet ids are
     * sent as a map keyed "first" and "second".
     */
    private boolean fillStopBalances(OfferRequest request) {
        if (balanceOutcome.e() == null || balanceOutcome.e().getData() == null) {
            Throwable error = new Throwable("balance data not set");
            stopOfferOutcome.n(Outcome.failedWith(error));
            Logger.e(error);
            return false;
        }

        HashMap<String, String> balances = new HashMap<>();
        balances.put("first", balanceOutcome.e().getData().getFirstBalance().getId());
        balances.put("second", balanceOutcome.e().getData().getSecondBalance().getId());
        request.setBalances(balances);
        return true;
    }

    private void showOfferDetails(MarketOffer request) {
        OfferDetails details = new OfferDetails();
        details.setAmount(formatFirstCurrency(request.getAmount()));
        details.setRate(formatSecondCurrency(request.getRate()));
        details.setSide(request.getSide());
        offerDetails.n(details);
    }

    private String formatSecondCurrency(String string) {
        return AmountParser.format(string, getCurrencyPair().getSecondCurrency());
    }

    private void subscribeCurrency(CurrencyDataSource dataSource) {
        getDisposables().b(dataSource.connect()
                .z(Schedulers.b())
                .r(AndroidSchedulers.a())
                .x(
                        () -> subscribeCurrencyRates(dataSource),
                        this::handleCurrencyError
                )
        );
    }

    private TickerItem currentTicker() {
        return tickerOutcome.e().getData();
    }

    private void subscribeBalances(h_2<BalanceDetails> balanceStream) {
        getDisposables().b(balanceStream
                .o0(Schedulers.b())
                .S(AndroidSchedulers.a())
                .j0(
                        this::applyBalanceDetails,
                        this::handleBalanceError
                )
        );
    }

    /**
     * A one-off ticker load that, on success, starts the live stream. handleAccountError restarts
     * the live stream on every error, with no limit.
     */
    private void loadAccountStatus() {
        getDisposables().b(tradeRepository.loadTicker(getSubject())
                .J(Schedulers.b())
                .z(Schedulers.b())
                .o(OrderBookItemsBuilder.INSTANCE::setTicker)
                .z(AndroidSchedulers.a())
                .H(
                        this::handleAccountLoaded,
                        this::onTickerError
                )
        );
    }

    private void streamAccountStatus() {
        getDisposables().b(tradeRepository.observeTicker(getSubject())
                .o0(Schedulers.b())
                .S(Schedulers.b())
                .o(OrderBookItemsBuilder.INSTANCE::setTicker)
                .S(AndroidSchedulers.a())
                .j0(
                        this::applyTicker,
                        this::handleAccountError
                )
        );
    }

    /**
     * Throttled to at most one order-book update every 100 ms. The full book is kept in orderbook,
     * while the builder receives only the trimmed copy.
     */
    private void streamOrderBook() {
        getDisposables().b(tradeRepository.observeOrderbook(50, orderBookDepth(), getSubject())
                .o0(Schedulers.b())
                .w0(100L, TimeUnit.MILLISECONDS)
                .S(Schedulers.b())
                .N(
                        this::storeOrderBook
                )
                .o(OrderBookItemsBuilder.INSTANCE::setOrderbook)
                .S(AndroidSchedulers.a())
                .j0(
                        this::handleOrderBookEmpty,
                        this::handleStreamError
                )
        );
    }

    /**
     * Five rows when the chart or compact view takes up space, otherwise seven. This is also
     * passed as the request depth.
     */
    private int orderBookDepth() {
        if (uiSettings.isChartEnabled() || uiSettings.isCompactView()) {
            return 5;
        } else {
            return 7;
        }
    }

    private void subscribeOrderBookItems() {
        getDisposables().b(OrderBookItemsBuilder.INSTANCE.observeItems()
                .subscribe(
                        orderBookItemsSource::l,
                        Logger::e
                )
        );
    }

    private void applyTicker(TickerItem ticker) {
        tickerOutcome.n(Outcome.succeededOf(ticker));
        boolean isFiat = ticker.currencyPair.getSecondCurrency()
                .getType()
                .equals("FIAT");
        fiatFlag.n(isFiat);
    }

    /**
     * Saves the untrimmed book for getOrderbook before trimming it for display.
     */
    private OrderbooksBidAndAsk storeOrderBook(OrderbooksBidAndAsk orderbook) {
        this.orderbook = orderbook;
        return limitOrderbook(orderbook);
    }

    /**
     * Copies at most orderBookDepth entries. For example, 12 bids with depth 5 give the first 5; 3
     * bids give 3.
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
     * Fees are attached to every balance update, so the fee request must finish first.
     * observeBalanceStream loads balances only after fees arrive.
     */
    private void applyBalanceDetails(BalanceDetails balanceDetails) {
        FeeInfo fee = feeSource.e();
        if (fee != null) {
            balanceDetails.setMakerFee(fee.getMakerFee());
            balanceDetails.setTakerFee(fee.getTakerFee());
        }
        balanceOutcome.n(Outcome.succeededOf(balanceDetails));
    }

    /**
     * Balances are loaded only after fees. If loading fees fails, balances are never requested in
     * this cycle.
     */
    private void onFeeData(FeeInfo response) {
        feeSource.n(response);
        reloadCurrency();
    }

    /**
     * Both market and stop submissions end up here. Only a stop-order API failure goes to
     * stopOfferOutcome; every other branch reports through cancellationOutcome.
     */
    private void handleOfferError(Throwable throwable) {
        Throwable exception = throwable;
        Logger.e(exception);
        if (exception instanceof IxmedorApiFailException) {
            IxmedorApiFailException failException = (IxmedorApiFailException) exception;
            if (failException.isStopOrderError()) {
                stopOfferOutcome.n(Outcome.failedWith(throwable));
            } else if (failException.isBelowMinimum()) {
                // The minimum-amount error carries both formatted minimums. Each is an empty
                // string when fee data has not loaded yet.
                cancellationOutcome.n(Outcome.failedWith(new DetailedErrorException(
                        getPairName(),
                        formatFee(),
                        getCurrencyPair())));
            } else if (failException.isMarketChanged()
                    || failException.isMarketSuspended()
                    || failException.isMarketClosed()) {
                // A changed, suspended or closed market is sent as a one-shot TransactionEvent
                // holding the current ticker, not as a failed outcome. tickerOutcome always holds
                // a value because resetState seeds it, so only getData can be null.
                TickerItem currentTicker = tickerOutcome.e().getData();
                if (currentTicker != null) {
                    TransactionEvent event = new TransactionEvent(currentTicker);
                    transactionEventSource.l(event);
                } else {
                    cancellationOutcome.n(Outcome.failedWith(new Throwable("unexpected error")));
                }
            } else if (failException.isTradingBlocked()) {
                cancellationOutcome.n(Outcome.failedWith(new GenericTradeException()));
            } else {
                exception = new OfferErrorException(failException);
                cancellationOutcome.n(Outcome.failedWith(exception));
            }
        } else {
            cancellationOutcome.n(Outcome.failedWith(exception));
        }
    }

    /**
     * When the server returns no details, the amount and both flags are filled from the offer that
     * was sent. An immediate offer is then marked both pending and finished.
     */
    private void handleCancellation(CancellationSummary response) {
        if (!response.hasDetails()) {
            response.setAmount(lastMarketOffer.getAmount());
            response.isPending = lastMarketOffer.isImmediate();
            response.isFinished = lastMarketOffer.isImmediate();
        }
        cancellationOutcome.n(Outcome.succeededOf(response));
        logCreatedIfLimit(response);
    }

    /**
     * Unlike stream errors, a failed initial load is not retried here; it waits for refresh or the
     * end of maintenance.
     */
    private void handleOrderBookError(Throwable throwable) {
        Logger.e(throwable);
        orderbook = null;
        currencyPairsOutcome.n(Outcome.failedWith(new Throwable()));
    }

    /**
     * Resubscribes right after clearing the builder, with no delay or retry limit, so a stream
     * that keeps failing restarts without pause.
     */
    private void handleStreamError(Throwable throwable) {
        Logger.e(throwable);
        currencyPairsOutcome.n(Outcome.failedWith(new Throwable()));
        OrderBookItemsBuilder.INSTANCE.setOrderbook(null);
        streamOrderBook();
    }

    private void handleStopOfferSuccess(StopOfferRequest value) {
        stopOfferOutcome.n(Outcome.succeededOf(value));
    }

    /**
     * On a stream error the balances are subscribed again through getBalancesWithPair, which keeps
     * reconnecting for as long as errors keep coming.
     */
    private void handleBalanceError(Throwable throwable) {
        balanceOutcome.n(Outcome.failedWith(throwable));
        reloadCurrencyData();
    }

    private void submitOffer(MarketOffer request, Disposable d) throws Exception {
        analytics.logOfferSubmitted(getCurrencyPair(), request);
        cancellationOutcome.n(Outcome.loading());
    }

    // Starts over when the selected pair was changed elsewhere.
    private void refreshIfPairChanged() {
        if (!currencyPair.equals(tradeRepository.getCurrencyPair())) {
            currencyPair = tradeRepository.getCurrencyPair();
            resetState();
        }
    }

    private void submitStopOffer(OfferRequest request, Disposable d) throws Exception {
        analytics.logStopOfferSubmitted(getCurrencyPair(), request);
        stopOfferOutcome.n(Outcome.loading());
    }

    private void handleBalanceLoadError(Throwable throwable) throws Exception {
        Logger.e(throwable);
        balanceOutcome.n(Outcome.failedWith(throwable));
    }

    private void submitMarketOffer(MarketOffer request, boolean warningAccepted) {
        // needsRateWarning is only true for "limit" mode, so market orders skip this check even
        // when warningAccepted is false.
        if (needsRateWarning(request) && !warningAccepted) {
            showOfferDetails(request);
            analytics.logRateWarningShown();
            return;
        }
        // Stops before lastMarketOffer is replaced when balances are missing, so the last
        // submitted offer keeps pointing at the previous request.
        if (!fillOfferBalances(request)) {
            return;
        }

        // Stored before the request is sent because handleCancellation and logCreatedIfLimit read
        // it when the response arrives.
        lastMarketOffer = request;
        // The loading state is set in the subscribe hook on the background scheduler.
        // resetOutcomes runs on the main thread before the result handlers, so both the
        // cancellation and stop outcomes return to idle before the success or failure value is
        // posted.
        getDisposables().b(apiRepository.createOffer(request)
                .J(Schedulers.b())
                .n(d -> submitOffer(request, d))
                .z(AndroidSchedulers.a())
                .j(this::resetOutcomes)
                .H(
                        this::handleCancellation,
                        this::handleOfferError
                ));
    }

    private void handleBalanceFailure(Throwable throwable) throws Exception {
        Logger.e(throwable);
        balanceOutcome.n(Outcome.failedWith(throwable));
    }

    /**
     * Stop orders are never checked for a rate warning here. The flag is only passed on to the
     * request so the server can apply it.
     */
    private void submitStopOrder(OfferRequest request, boolean warningAccepted) {
        if (!fillStopBalances(request)) {
            return;
        }
        request.setWarningAccepted(warningAccepted);
        // Kept so getLastOfferRequest can return the stop order sent most recently, even after it
        // fails.
        lastOfferRequest = request;
        getDisposables().b(apiRepository.createStopOffer(request)
                .J(Schedulers.b())
                .n(d -> submitStopOffer(request, d))
                .z(AndroidSchedulers.a())
                .j(this::resetOutcomes)
                .H(
                        this::handleStopOfferSuccess,
                        this::handleOfferError
                ));
    }

    private void setCandles(List list) throws Exception {
        candles.n(list);
    }

    private boolean needsRateWarning(MarketOffer offerItem) {
        return offerItem.getMode().equals("limit")
                && TotalCalculator.differsFromRate(offerItem.getRate(), currentRate());
    }

    private void handleOrderBookLoaded(OrderbooksBidAndAsk orderBooks) throws Exception {
        currencyPairsOutcome.n(Outcome.succeededOf(Collections.emptyList()));
        streamOrderBook();
    }

    private void observeBalanceStream() {
        getDisposables().b(balanceRepository.loadFees(getSubject())
                .J(Schedulers.b())
                .z(AndroidSchedulers.a())
                .H(
                        this::onFeeData,
                        this::handleBalanceLoadError
                ));
    }

    private void handleAccountLoaded(TickerItem ticker) throws Exception {
        applyTicker(ticker);
        streamAccountStatus();
    }

    private void reloadCurrency() {
        CurrencyDataSource dataSource = balanceRepository.getBalances(getSubject());
        subscribeSingleBalance(dataSource.loadBalanceDetails());
        subscribeCurrency(dataSource);
    }

    private void handleCurrencyError(Throwable throwable) throws Exception {
        Logger.e(throwable);
        reloadCurrencyData();
    }

    private void subscribeSingleBalance(v_2<BalanceDetails> detailsItem) {
        getDisposables().b(detailsItem
                .J(Schedulers.b())
                .z(AndroidSchedulers.a())
                .H(
                        this::applyBalanceDetails,
                        this::handleBalanceFailure
                ));
    }

    private void subscribeCurrencyRates(CurrencyDataSource source) throws Exception {
        subscribeBalances(source.observeBalanceDetails());
    }

    private void loadCurrencyPairs() {
        if (uiSettings.isChartEnabled()) {
            getDisposables().b(tradeRepository.loadCandles()
                    .J(Schedulers.b())
                    .z(AndroidSchedulers.a())
                    .H(
                            this::setCandles,
                            Logger::e
                    ));
        }
    }

    private void handleAccountError(Throwable throwable) throws Exception {
        Logger.e(throwable);
        streamAccountStatus();
    }

    private void handleOrderBookEmpty(OrderbooksBidAndAsk orderBooks) throws Exception {
        currencyPairsOutcome.n(Outcome.succeededOf(Collections.emptyList()));
    }

    private void reloadAccount() {
        loadAccountStatus();
    }

    private void loadOrderBookStream() {
        getDisposables().b(tradeRepository.loadOrderbook(50, orderBookDepth(), getSubject())
                .J(Schedulers.b())
                .y(this::storeOrderBook)
                .z(Schedulers.b())
                .o(OrderBookItemsBuilder.INSTANCE::setOrderbook)
                .z(AndroidSchedulers.a())
                .H(
                        this::handleOrderBookLoaded,
                        this::handleOrderBookError
                ));
    }

    public MutableLiveData<Outcome<BalanceDetails, Throwable>> getBalanceOutcome() {
        refreshIfPairChanged();
        return balanceOutcome;
    }

    public MutableLiveData<FeeInfo> getFeeSource() {
        refreshIfPairChanged();
        return feeSource;
    }

    public MutableLiveData<Outcome<CancellationSummary, Throwable>> getCancellationOutcome() {
        return cancellationOutcome;
    }

    public MutableLiveData<Outcome<StopOfferRequest, Throwable>> getStopOfferOutcome() {
        return stopOfferOutcome;
    }

    /**
     * The builder is cleared before the base reset, and the list is emptied after it.
     */
    @Override
    public void reset() {
        OrderBookItemsBuilder.INSTANCE.clear();
        super.reset();
        cancellationOutcome.n(Outcome.idle());
        offerDetails.n(null);
        orderBookItemsSource.l(Collections.emptyList());
    }

    public CurrencyPair getCurrencyPair() {
        return currencyPair;
    }

    public MutableLiveData<Outcome<TickerItem, Throwable>> getTickerOutcome() {
        refreshIfPairChanged();
        return tickerOutcome;
    }

    public MutableLiveData<OfferDetails> getOfferDetails() {
        return offerDetails;
    }

    public void logout() {
        preferences.logout();
    }

    public Balance getFirstBalance() {
        return balanceOutcome.e() != null
                && balanceOutcome.e().getData() != null
                ? balanceOutcome.e().getData().getFirstBalance() : null;
    }

    public void clearUser() {
        preferences.clearUser();
    }

    public String getPairName() {
        return feeSource.e() != null
                ? ValueFormatter.format(feeSource.e().getFirstMinimum(),
                getCurrencyPair().getFirstCurrency().getType())
                : "";
    }

    public void setTotalsFromStrings(String firstCurrency, String secondCurrency,
                                     String feeInSecondCurrency, String lastOfferFee) {
        AmountTotals newTotals = new AmountTotals();
        newTotals.setFirstCurrency(parseDecimal(firstCurrency));
        newTotals.setSecondCurrency(parseDecimal(secondCurrency));
        newTotals.setFeeInSecondCurrency(parseDecimal(feeInSecondCurrency));
        newTotals.setLastOfferFee(parseDecimal(lastOfferFee));
        setTotals(newTotals);
    }

    public Integer getFirstPrecision() {
        Market market = currencyRepository.getMarket(currencyPair.getCode());
        if (market != null) {
            return market.getFirstCurrency().getPrecision();
        } else {
            return defaultPrecision(currencyPair.getFirstCurrencyType());
        }
    }

    public void setTotals(AmountTotals totals) {
        amountTotals = totals;
    }

    public int getCountType() {
        return uiSettings.getCountType();
    }

    public AmountTotals getTotals() {
        refreshIfPairChanged();
        return amountTotals;
    }

    /**
     * Updates the cached value and also persists it to preferences.
     */
    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        preferences.setDecimalPlaces(decimalPlaces);
    }

    public boolean isPinRequired() {
        return preferences.isPinRequired();
    }

    public OfferRequest getLastOfferRequest() {
        return lastOfferRequest;
    }

    public boolean isTradingEnabled() {
        return preferences.isTradingEnabled();
    }

    public int getPriceFormat() {
        return uiSettings.getPriceFormat();
    }

    public MutableLiveData<Outcome<List<ma.t_2>, Throwable>> getCurrencyPairsOutcome() {
        refreshIfPairChanged();
        return currencyPairsOutcome;
    }

    public OrderbooksBidAndAsk getOrderbook() {
        return orderbook;
    }

    public void subscribeSecurityState() {
        getDisposables().b(securityRepository.observeSecurityState()
                .subscribe(
                        this::setFiatInverted,
                        exception -> ignoreError(exception)
                ));
    }

    private static void ignoreError(Throwable throwable) throws Exception {

    }

    /**
     * The published value is the negation of the security state.
     */
    private void setFiatInverted(Boolean fiat) throws Exception {
        invertedFiatSource.l(!fiat);
    }

    public boolean isAutoRefresh() {
        return uiSettings.isAutoRefresh();
    }

    /**
     * The result is not kept in the disposables, so logout still finishes after this view model is
     * cleared.
     */
    @SuppressLint("CheckResult")
    public void clearSession() {
        userManager
                .logout()
                .z(Schedulers.b())
                .r(AndroidSchedulers.a())
                .x(
                        StockExchangeTransactionMainViewModel::noOp,
                        StockExchangeTransactionMainViewModel::logError
                );
    }

    public Balance getSecondBalance() {
        return balanceOutcome.e() != null
                && balanceOutcome.e().getData() != null
                ? balanceOutcome.e().getData().getSecondBalance() : null;
    }

    public String formatFee() {
        return feeSource.e() != null
                ? ValueFormatter.format(feeSource.e().getSecondMinimum(),
                getCurrencyPair().getSecondCurrency().getType())
                : "";
    }

    public Integer getSecondPrecision() {
        Market market = currencyRepository.getMarket(currencyPair.getCode());
        if (market != null) {
            return market.getSecondCurrency().getPrecision();
        } else {
            return defaultPrecision(currencyPair.getSecondCurrencyType());
        }
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public void emitClose() {
        closeEventSource.l(ma.t_2.a);
    }

    /**
     * Status 1 is treated as ready. All three values are seeded by resetState, so e() is not null
     * here.
     */
    public boolean isReady() {
        return balanceOutcome.e().getStatus() == 1
                && currencyPairsOutcome.e().getStatus() == 1
                && tickerOutcome.e().getStatus() == 1;
    }

    public boolean hasFirstBalance() {
        return balanceOutcome.e() != null
                && balanceOutcome.e().getStatus() == 1
                && balanceOutcome.e().getData() != null;
    }

    /**
     * Any failure, such as a missing ticker, is ignored, and then nothing is copied.
     */
    public void copyRate() {
        try {
            String rate = tickerOutcome.e().getData().currencyPair.getName();
            copiedRateSource.l(rate);
        } catch (Throwable ignored) {

        }
    }

    public void setAutoRefresh(boolean isOn) {
        uiSettings.setAutoRefresh(isOn);
    }

    public boolean isPremium() {
        return tradeRepository.isPremium();
    }

    public void emitReset() {
        resetEventSource.l(ma.t_2.a);
    }

    public void submitOrder(OfferParams offerParams, boolean warningAccepted) {
        if (offerParams instanceof MarketOffer) {
            submitMarketOffer((MarketOffer) offerParams, warningAccepted);
        } else if (offerParams instanceof OfferRequest) {
            submitStopOrder((OfferRequest) offerParams, warningAccepted);
        }
    }

    /**
     * Starts all data loading again; refresh uses the same path. Each call adds new subscriptions
     * without disposing the earlier ones.
     */
    @Override
    public void onMaintenanceEnded() {
        subscribeOrderBookItems();
        refreshIfPairChanged();
        reloadAccount();
        loadOrderBookStream();
        observeBalanceStream();
        loadCurrencyPairs();
    }

    /**
     * Maps error types to outcomes: 0 order book, 3 ticker, 2 balance. Other types are ignored.
     */
    @Override
    public void onEventReceived(ErrorResult response) {
        switch (response.getType()) {
            case 0:
                currencyPairsOutcome.n(Outcome.failed());
                orderbook = null;
                break;
            case 3:
                tickerOutcome.n(Outcome.failed());
                break;
            case 2:
                balanceOutcome.n(Outcome.failed());
                break;
        }
    }

    public void refresh() {
        onMaintenanceEnded();
    }

}
