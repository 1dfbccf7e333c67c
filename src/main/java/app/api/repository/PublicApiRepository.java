/*
 * Gives RxJava access to the endpoints that need no auth headers. Each call goes straight to
 * PublicIxmeDorApi, and its Single is wrapped in the shared handling from BaseApiRepository.
 * Methods that take an error subject use withErrorHandling with a fixed index per kind of data, so
 * their streams log failures, push ErrorResult values and retry. getTicker and getCandles use
 * wrappers built on applyDefaults. getMaintenanceStatus builds its own chain with a retrying
 * policy.
 */
package app.api.repository;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import io.reactivex.subjects.PublishSubject;

import app.settings2.NetworkMonitor;

import analytics.AnalyticsEvents;

import api.ApiResponse;
import api.ErrorResult;
import api.ItemsResponse;

import app.ticker2.TickerMap;
import app.ticker2.TickerResponse2;

import app.transactions.api.TransactionsResponse2;

import orderbook3.Orderbook;

import stats2.StatsItemsResponse;
import stats2.StatsResponse2;

import net.ixmedor.bitcoin.api.PublicIxmeDorApi;
import net.ixmedor.bitcoin.api.exeptions.IxmedorApiFailException;

/**
 * Provides the network access to the API available for non-logged in users
 */
public class PublicApiRepository extends BaseApiRepository {

    private final PublicIxmeDorApi api;

    public PublicApiRepository(PublicIxmeDorApi api, NetworkMonitor networkMonitor, AnalyticsEvents googleAnalytics) {
        super(networkMonitor, googleAnalytics);
        this.api = api;
    }

    /**
     * Returns the last transactions for the given currency pair
     *
     * @param errors       error component, to which errors should be pushed
     * @return stream of transactions
     */
    public Single<TransactionsResponse2> getLastTransactions(String currencyPair, int fromTidValue, PublishSubject<ErrorResult> errors) {
        return api.getLastTransactions(currencyPair, fromTidValue).compose(res -> transactionsResult(errors, res));
    }

    /**
     * Transaction failures are tagged with index 1.
     */
    private SingleSource transactionsResult(PublishSubject<ErrorResult> errors, Single response) {
        return withErrorHandling(response, errors, 1);
    }

    public Single<StatsItemsResponse> getTradingStats(PublishSubject<ErrorResult> errors) {
        return api.getTradingStatsData().compose(res -> statsResult(errors, res));
    }

    /**
     * Both stats calls share index 4.
     */
    private SingleSource statsResult(PublishSubject<ErrorResult> errors, Single response) {
        return withErrorHandling(response, errors, 4);
    }

    public Single<StatsResponse2> getTradingSingleStats(String tradePair, PublishSubject<ErrorResult> errors) {
        return api.getTradingSingleStatsData(tradePair).compose(res -> singleStatsResult(errors, res));
    }

    private SingleSource singleStatsResult(PublishSubject<ErrorResult> errors, Single response) {
        return withErrorHandling(response, errors, 4);
    }


    public Single<TickerMap> getTradingTicker(PublishSubject<ErrorResult> errors) {
        return api.getTradingTickerData().compose(res -> tickerResult(errors, res));
    }

    /**
     * The ticker map and the single ticker share index 3.
     */
    private SingleSource tickerResult(PublishSubject<ErrorResult> errors, Single response) {
        return withErrorHandling(response, errors, 3);
    }

    public Single<TickerResponse2> getTradingSingleTicker(String tradePair, PublishSubject<ErrorResult> errors) {
        return api.getTradingSingleTickerData(tradePair).compose(res -> singleTickerResult(errors, res));
    }

    private SingleSource singleTickerResult(PublishSubject<ErrorResult> errors, Single response) {
        return withErrorHandling(response, errors, 3);
    }

    /**
     * Ignores the ticker data and keeps the requested symbol, so a successful getTicker emits
     * tradePair itself.
     */
    private static String passSymbol(String symbol, TickerResponse2 tickerResponse) {
        return symbol;
    }

    /**
     * Only an API failure flagged as ticker-not-found becomes a successful empty string. Any other
     * error, including network errors, is passed on.
     */
    private static SingleSource recoverFromApiFailure(Throwable error) throws Exception {
        if (error instanceof IxmedorApiFailException &&
                ((IxmedorApiFailException) error).isTickerNotFound()) {
            return Single.just("");
        }
        return Single.error(error);
    }

    /**
     * There is no retry here. applyDefaults logs the failure to analytics before onErrorResumeNext
     * sees it, so a missing ticker is still logged even though the caller receives an empty
     * string.
     */
    public Single<String> getTicker(String tradePair) {
        return applyDefaults(api.getTradingSingleTickerData(tradePair))
                .map(res -> passSymbol(tradePair, res))
                .onErrorResumeNext(error -> recoverFromApiFailure(error));
    }

    public Single<Orderbook> getOrderbook(String symbol, int up, PublishSubject<ErrorResult> errors) {
        return api.getOrderbookData(symbol, up).compose(res -> orderbookResult(errors, res));
    }

    /**
     * Skips analytics logging and uses RetryPolicy with retry enabled, so a maintenance error is
     * retried with growing delays instead of being turned into UnderMaintenanceException.
     */
    public Single<ApiResponse> getMaintenanceStatus() {
        return api.getMaintenanceStatus()
                .flatMap(new ResponseErrorMapper<>())
                .retryWhen(new RetryPolicy(true, config));
    }

    /**
     * Orderbook failures use index 0.
     */
    private SingleSource orderbookResult(PublishSubject<ErrorResult> errors, Single response) {
        return withErrorHandling(response, errors, 0);
    }

    /**
     * applyRetry maps response errors, logs them and retries, but reports nothing to an error
     * subject.
     */
    public Single<ItemsResponse> getCandles(String tickerSymbol, int resolution, long fromTimestamp, long toTimestamp) {
        return api.getCandlesData(tickerSymbol, resolution, fromTimestamp, toTimestamp)
            .compose(res -> applyRetry(res));
    }
}
