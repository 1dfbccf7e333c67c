/*
 * Coordinates websocket topic subscriptions for the trading screen, reading credentials and the
 * currency pair from SessionState, asking WebSocketModuleCache for TopicSubscription objects and
 * storing them in MarketSyncManager. The load methods return Rx streams whose ensure steps create
 * a missing state object and subscribe its queue only while that queue is still null, so repeated
 * loads reuse one subscription. The refresh and store methods subscribe unconditionally and attach
 * the result to the matching part of the store. refreshAll removes each cached topic from the
 * repository before resetting, while reset drops everything through the repository and store at
 * once.
 */
package app.trading;

import api.ErrorResult;

import app.ticker2.IxmedorTicker;

import api.model.OfferActionRequest;
import api.model.OfferEntry;
import api.model.StatsResponse2;

import app.exchange.model.Balance;

import app.items.LiveItemsRepository;

import app.market.ui.TickerItem;

import app.recycler.ListItem;

import app.ixvovel.WebSocketModuleCache;

import app.storage.SessionState;

import app.trading.stream.TradeStreamState;

import app.transactions2.TransactionBuffer;

import data.orderbook.OrderbookManager;
import data.orderbook.OrderbookState;

import io.reactivex.Single;

import java.util.List;

import markets.MarketSyncManager;
import markets.TopicSubscription;

import market.offers.TradeHistoryItem;

public class TradingOffersController {

    private final WebSocketModuleCache repository;
    /**
     * Read on every call, so the credentials and pair in effect at call time decide each
     * subscription.
     */
    private final SessionState client;
    private final MarketSyncManager store;

    public TradingOffersController(WebSocketModuleCache repository, SessionState client, MarketSyncManager store) {
        this.repository = repository;
        this.client = client;
        this.store = store;
    }

    // ==================== API Methods ====================

    /**
     * Creates or reuses the transaction buffer and subscribes its topic when
     * there is no subscription yet.
     */
    public TransactionBuffer getOrCreateCounter(int version, io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        // A null buffer means nothing was loaded yet, so one is created with version and stored;
        // an existing one keeps its state and only gets its offset moved to version.
        var buffer = store.remoteMarkets().getOffersState().getBuffer();
        if (buffer == null) {
            buffer = new TransactionBuffer(version);
            store.remoteMarkets().getOffersState().setBuffer(buffer);
        } else {
            buffer.setOffset(version);
        }

        // Subscribes only while no queue is attached, so calling this twice does not open a second
        // subscription for the same topic.
        if (store.remoteMarkets().getOffersState().getWebSocketQueue() == null) {
            refreshSessions(errorSink);
        }
        return buffer;
    }

    /**
     * Emits the orderbook state, creating it when missing and subscribing the
     * orderbook queue when there is none.
     */
    public Single<OrderbookState> loadCountStream(int version, io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        // Single.just reads the orderbook when this method is called, not at subscription;
        // ensureCounter then runs at subscription time on that captured object.
        return Single.just(store.remoteMarkets().getOrderbook())
                .map(module -> ensureCounter(version, errorSink, module));
    }

    /**
     * Subscribes to the topic of the current currency pair.
     */
    public Single<TopicSubscription<TradeHistoryItem>> loadDetailsStream(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        return repository.getOrderBookState(client.getCredentials(),
                client.getCurrencyPair(), errorSink);
    }

    /**
     * Subscribes to the position topic of the current credentials.
     */
    public Single<TopicSubscription<OfferActionRequest>> loadTradeStream(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        return repository.getPositionState(client.getCredentials(), errorSink);
    }

    /**
     * Subscribes to the user topic of the current credentials.
     */
    public Single<TopicSubscription<OfferEntry>> loadHistoryStream(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        return repository.getUserState(client.getCredentials(), errorSink);
    }

    /**
     * Subscribes to the balance topic and keeps the subscription in the
     * market cache.
     */
    public Single<TopicSubscription<Balance>> loadMarketStream(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        return repository.getBalanceStates(client.getCredentials(),
                                        errorSink)
                .map(subscription -> {
                    store.marketCache().setMessageQueue(subscription);
                    return subscription;
                });
    }

    /**
     * Waits for both the transactions and the offers subscription, then
     * streams the live items list.
     */
    public io.reactivex.Flowable<List<ListItem>> loadCombinedStream(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        // zipWith waits until both subscriptions succeed, and their doOnSuccess hooks have stored
        // them in live items, before switching to the items stream; an error from either one fails
        // the whole Flowable.
        return loadTransactionsStream(errorSink)
                .zipWith(loadOffersStream(errorSink),
                           (d, t) -> combineOffers(d, t))
                .flatMapPublisher(f -> f);
    }

    /**
     * Returns the ticker relay of the trade stream, creating it when missing.
     * Subscribes the ticker queue if there is none.
     */
    public Single<com.jakewharton.rxrelay2.PublishRelay<TickerItem>> loadStatus(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        // As in loadCountStream, the trade stream is captured eagerly here and inspected when
        // subscribed.
        return Single.just(store.remoteMarkets().getTradeStream())
                .map(state -> ensureHeaderState(errorSink, state));
    }

    /**
     * Same as {@link #loadStatus}, and also subscribes the trading stats
     * queue if there is none.
     */
    public Single<com.jakewharton.rxrelay2.PublishRelay<TickerItem>> loadStatusChecked(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        // Order matters: the ticker queue is checked and attached by loadStatus first, then the
        // stats queue by ensureRateState.
        return loadStatus(errorSink)
                .map(summary -> ensureRateState(errorSink, summary));
    }

    /**
     * Resets the repository and clears the whole store.
     */
    public void reset() {
        // Unlike refreshAll, no topic is removed one by one; the repository reset comes first,
        // then store.clearAll.
        repository.reset();
        resetState();
    }

    /**
     * Clears the cached states, removes their topics from the repository and
     * clears the remote part of the store.
     */
    public void refreshAll() {
        // Each clear step removes its topic only if a queue exists and then resets its state, so
        // running this with nothing subscribed only resets the states.
        clearOfferCache();
        clearHistoryCache();
        clearDetailCaches();
        // Topic names are built from the dash symbol of the pair at the time of this call, such as
        // trading/offers/ followed by that symbol.
        repository.removeModule("trading/offers/"
                                + client.getCurrencyPair().getDashSymbol());
        repository.removeModule("trading/history/transactions/"
                                + client.getCurrencyPair().getDashSymbol());
        // Runs last, after every topic lookup above has read from the remote part of the store.
        store.clearRemote();
    }

    /**
     * Subscribes the trading stats queue of the trade stream.
     */
    public void refreshSummary(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        storeCount(store.remoteMarkets().getTradeStream(), errorSink);
    }

    /**
     * Subscribes the ticker queue of the trade stream.
     */
    public void refreshHeader(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        storeDetails(store.remoteMarkets().getTradeStream(), errorSink);
    }

    /**
     * Subscribes the topic of the offers state.
     */
    public void refreshSessions(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        // Asks for a new ticker subscription for the current pair every time; getOrCreateCounter
        // guards against a queue already being present before calling this.
        store.remoteMarkets().getOffersState().attachQueue(
                repository.getCurrencyTickerState(errorSink, client.getCurrencyPair()));
    }

    /**
     * Subscribes both local market queues and sets the state listener.
     */
    public void refreshOffers(com.jakewharton.rxrelay2.PublishRelay<List<TickerItem>> stateListener,
                              io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        // Both account-level queues are requested without the currency pair, unlike the remote
        // queues.
        storeTransactions(errorSink);
        storeHeader(errorSink);
        store.localMarkets().setStateConsumer(stateListener);
    }

    /**
     * Subscribes the message queue of the orderbook.
     */
    public void refreshCounts(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        // No null check here; ensureCounter calls this only when the orderbook has no message
        // queue yet.
        store.remoteMarkets().getOrderbook()
                .setMessageQueueSafe(repository
                                 .getCurrencyBookModule(
                                                              errorSink, client.getCurrencyPair()));
    }

    // ==================== Private Methods ====================

    // --- Loading ---

    private Single<TopicSubscription<OfferEntry>> loadTransactionsStream(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        // doOnSuccess stores the subscription as the primary queue of live items before it reaches
        // the zip in loadCombinedStream.
        return repository.getCurrencyUserState(client.getCredentials(),
                                               client.getCurrencyPair(), errorSink)
                .doOnSuccess(this::applyTransactions);
    }

    private Single<TopicSubscription<OfferActionRequest>> loadOffersStream(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        // This repository call takes the pair before the credentials, the reverse of
        // getCurrencyUserState.
        return repository.getCurrencyPositionState(client.getCurrencyPair(),
                                                         client.getCredentials(),
                                                         errorSink)
                .doOnSuccess(this::applyOffers);
    }

    // --- Apply ---

    private void applyTransactions(TopicSubscription transactions) throws Exception {
        getSubscriptionState().setPrimaryQueue(transactions);
    }

    private void applyOffers(TopicSubscription offers) throws Exception {
        getSubscriptionState().setSecondaryQueue(offers);
    }

    // --- Ensure ---

    private OrderbookState ensureCounter(int version, io.reactivex.subjects.PublishSubject<ErrorResult> errorSink, OrderbookManager orderbook)
            throws Exception {
        // Same create-or-update rule as getOrCreateCounter: a missing pending update is created
        // with version, an existing one only gets setVersion.
        var state = orderbook.getPendingUpdate();
        if (state == null) {
            state = new OrderbookState(version);
            orderbook.setPendingUpdate(state);
        } else {
            state.setVersion(version);
        }

        if (orderbook.getMessageQueue() == null) {
            refreshCounts(errorSink);
        }
        return state;
    }

    private com.jakewharton.rxrelay2.PublishRelay<TickerItem> ensureHeaderState(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink, TradeStreamState state)
            throws Exception {
        // The relay is created once and kept on the state, so every later loadStatus returns the
        // same relay.
        com.jakewharton.rxrelay2.PublishRelay<TickerItem> relay = state.getStateListener();
        if (relay == null) {
            relay = com.jakewharton.rxrelay2.PublishRelay.create();
            state.setStateListener(relay);
        }
        if (state.getTickerQueue() == null) {
            refreshHeader(errorSink);
        }
        return relay;
    }

    /**
     * Passes summaryState through unchanged; its only job is the stats queue check.
     */
    private com.jakewharton.rxrelay2.PublishRelay ensureRateState(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink, com.jakewharton.rxrelay2.PublishRelay summaryState)
            throws Exception {
        if (store.remoteMarkets().getTradeStream().getTradingStatsQueue() == null) {
            refreshSummary(errorSink);
        }
        return summaryState;
    }

    // --- Storage ---

    private void storeCount(TradeStreamState state,
                            io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        // The currency info module for the current pair is attached as the trading stats queue of
        // the trade stream.
        state.attachTradingStatsQueue(repository.getCurrencyInfoModule(errorSink, client.getCurrencyPair()));
    }

    private void storeTransactions(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        // Account state goes to the order queue here, and account info to the ticker queue in
        // storeHeader, both on localMarkets.
        TopicSubscription<IxmedorTicker> queue = repository.getAccountState(errorSink);
        store.localMarkets().setOrderQueue(queue);
    }

    private void storeHeader(io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        TopicSubscription<StatsResponse2> queue = repository.getAccountInfoModule(errorSink);
        store.localMarkets().setTickerQueue(queue);
    }

    private void storeDetails(TradeStreamState state,
                              io.reactivex.subjects.PublishSubject<ErrorResult> errorSink) {
        state.attachTickerQueue(repository.getCurrencyAccountState(errorSink,
                                                               client.getCurrencyPair()));
    }

    // --- Counter, Cache, State ---

    private void clearOfferCache() {
        // The topic is removed only when a queue exists, and reset runs either way.
        if (store.remoteMarkets().getOffersState().getWebSocketQueue() != null) {
            repository.removeModule(store.remoteMarkets().getOffersState().getWebSocketQueue().getWebSocketTopic());
        }
        store.remoteMarkets().getOffersState().reset();
    }

    private void clearHistoryCache() {
        if (store.remoteMarkets().getOrderbook().getMessageQueue() != null) {
            repository.removeModule(store.remoteMarkets().getOrderbook().getMessageQueue().getWebSocketTopic());
        }
        store.remoteMarkets().getOrderbook().reset();
    }

    private void clearDetailCaches() {
        // Ticker and stats queues are checked separately, as either may be attached without the
        // other, for example after refreshHeader alone.
        var state = store.remoteMarkets().getTradeStream();
        if (state.getTickerQueue() != null) {
            repository.removeModule(state.getTickerQueue().getWebSocketTopic());
        }
        if (state.getTradingStatsQueue() != null) {
            repository.removeModule(state.getTradingStatsQueue().getWebSocketTopic());
        }
        state.reset();
    }

    private void resetState() {
        store.clearAll();
    }

    private LiveItemsRepository getSubscriptionState() {
        // Live items in the remote part of the store hold both queues set by applyTransactions and
        // applyOffers.
        return store.remoteMarkets().getLiveItems();
    }

    private io.reactivex.Flowable combineOffers(TopicSubscription d,
                                           TopicSubscription t)
            throws Exception {
        // Ignores d and t; LATEST keeps only the newest list when the subscriber falls behind.
        return getSubscriptionState().getItemsSubject().toFlowable(io.reactivex.BackpressureStrategy.LATEST);
    }

}
