/*
 * Wraps authenticated endpoints of PrivateIxmeDorApi as RxJava streams. Each public method first
 * builds auth headers from the ApiKeys, plain through AuthHeaders.createHeaders or together with
 * the request body through createPayloadHeaders, then flatMaps into a private fetch helper that
 * makes the call. The result then goes through applyDefaults, which turns failed ApiResponse
 * bodies into errors and logs them to analytics. Methods that take an error subject use
 * withErrorHandling instead, which also pushes an ErrorResult tagged with a fixed index and
 * retries under RetryPolicy. Methods without a subject do not retry.
 */
package app.api.repository;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.settings2.NetworkMonitor;

import app.api.AuthHeaders;

import app.exchange.model.BalanceIdPair;
import app.exchange.model.BalanceNameRequest;
import app.exchange.model.BalanceResponse2;
import app.exchange.model.BalancesResponse;
import app.exchange.model.CurrencyResponse;
import app.exchange.model.NewBalanceRequest;
import app.exchange.model.OperationHistoryResponse;
import app.exchange.model.StringDataResponse;

import app.market.ui.CurrencyPair;

import app.notifications.model.NotificationSettings;
import app.notifications.model.NotificationSettingsResponse;
import app.notifications.model.PushProvider;
import app.notifications.model.TokenRequest;
import app.notifications.model.TopicInfo;
import app.notifications.model.TopicList;
import app.notifications.model.TopicListResponse;

import app.storage.ApiKeys;

import analytics.AnalyticsEvents;

import api.ApiResponse;
import api.ConfigResponse;
import api.ErrorResult;

import market.offers.HistoryPage;
import market.offers.ItemsResult;
import market.offers.MarketOffer;
import market.offers.OfferRequest;
import market.offers.OfferResult;
import market.offers.OffersResult;
import market.offers.StopOfferRequest;

import offers.stop.StopOffer;

import net.ixmedor.bitcoin.api.PrivateIxmeDorApi;

/**
 * Gets the config and analytics fields and the shared stream wrappers from BaseApiRepository; its
 * own state is the api client set in the constructor.
 */
public class PrivateApiRepository extends BaseApiRepository {

    private PrivateIxmeDorApi api;

    public PrivateApiRepository(PrivateIxmeDorApi api, NetworkMonitor networkMonitor, AnalyticsEvents analyticInteractor) {
        super(networkMonitor, analyticInteractor);
        this.api = api;
    }

    /**
     * Returns the raw endpoint Single. The header map comes from AuthHeaders earlier in the
     * calling chain, so these helpers run only after header creation has succeeded.
     */
    private SingleSource fetchStopOffers(HashMap headers) throws Exception {
        return api.getStopOffers(headers);
    }

    /**
     * Tags stop-offer failures with index 9; the by-market variant reports under the same index.
     */
    private SingleSource stopOffersResult(PublishSubject<ErrorResult> errorSubject, Single response) {
        return withErrorHandling(response, errorSubject, 9);
    }

    private SingleSource fetchStopOffersByMarket(String symbol, HashMap headers) throws Exception {
        return api.getStopOffersByMarket(headers, symbol);
    }

    private SingleSource stopOffersByMarketResult(PublishSubject<ErrorResult> errorSubject, Single response) {
        return withErrorHandling(response, errorSubject, 9);
    }

    private SingleSource fetchOffersHistory(String currencyPair, HashMap headers) throws Exception {
        return api.getOffersHistory(headers, currencyPair);
    }

    /**
     * Offer history failures are reported under index 6.
     */
    private SingleSource offersHistoryResult(PublishSubject<ErrorResult> errorSubject, Single response) {
        return withErrorHandling(response, errorSubject, 6);
    }

    private SingleSource fetchRenamedBalance(String balanceId, BalanceNameRequest request, HashMap headers) throws Exception {
        return api.renameBalance(headers, balanceId, request);
    }

    /**
     * The same BalanceNameRequest instance is given to createPayloadHeaders and sent as the body.
     * There is no error subject and no retry: a failure, including an ApiResponse that is not ok,
     * reaches the subscriber once and is logged to analytics.
     */
    public Single<ApiResponse> renameBalance(final ApiKeys apiKeys, final String balanceId, final String newName) {
        final BalanceNameRequest request = new BalanceNameRequest(newName);
        return AuthHeaders.createPayloadHeaders(apiKeys, request)
            .flatMap(headers -> fetchRenamedBalance(balanceId, request, headers))
            .compose(this::applyDefaults);
    }
    private SingleSource fetchCurrencyPairConfigUpdate(String currencyPair, BalanceIdPair pair, HashMap headers) throws Exception {
        return api.setCurrencyPairConfig(headers, currencyPair, pair);
    }

    /**
     * The currency pair goes into the request path. The BalanceIdPair is both the body and the
     * input to the payload headers. Failures are not retried.
     */
    public Single<ApiResponse> setCurrencyPairConfig(final ApiKeys apiKeys, String currencyPair, final BalanceIdPair pair) {
        return AuthHeaders.createPayloadHeaders(apiKeys, pair)
            .flatMap(headers -> fetchCurrencyPairConfigUpdate(currencyPair, pair, headers))
            .compose(this::applyDefaults);
    }
    private SingleSource fetchNotificationTokenUpdate(TokenRequest tokenRequest, HashMap headers) throws Exception {
        return api.updateNotificationTokenAndLanguageCode(headers, tokenRequest);
    }

    /**
     * Builds a token request that always names FCM as the push provider. ignoreElement drops the
     * response, so callers only learn of success or the mapped error.
     */
    public Completable updateNotificationToken(final ApiKeys apiKeys, String oldToken, String newToken, String languageCode) {
        final TokenRequest tokenRequest = new TokenRequest(oldToken, newToken, PushProvider.FCM, languageCode);
        return AuthHeaders.createPayloadHeaders(apiKeys, tokenRequest)
            .flatMap(headers -> fetchNotificationTokenUpdate(tokenRequest, headers))
            .compose(this::applyDefaults).ignoreElement();
    }

    private SingleSource fetchNewBalance(NewBalanceRequest newBalanceRequest, HashMap headers) throws Exception {
        return api.addNewBalance(headers, newBalanceRequest);
    }

    /**
     * Calls applyDefaults directly instead of through compose; the resulting stream is the same.
     */
    public Single<BalanceResponse2> addBalance(final ApiKeys apiKeys, String currencyName, String balanceType, String balanceName) {
        final NewBalanceRequest newBalanceRequest = new NewBalanceRequest(currencyName, balanceType, balanceName);
        return applyDefaults(
            AuthHeaders.createPayloadHeaders(apiKeys, newBalanceRequest)
            .flatMap(headers -> fetchNewBalance(newBalanceRequest, headers)));
    }
    private SingleSource fetchNotificationConfigChange(Map newConfiguration, HashMap headers) throws Exception {
        return api.changeNotificationConfiguration(headers, newConfiguration);
    }

    /**
     * The configuration map is used both for the payload headers and as the body; callers only see
     * completion or an error.
     */
    public Completable changeNotificationConfiguration(final ApiKeys apiKeys, final Map<String, Boolean> newConfiguration) {
        return AuthHeaders.createPayloadHeaders(apiKeys, newConfiguration)
            .flatMap(headers -> fetchNotificationConfigChange(newConfiguration, headers))
            .compose(this::applyDefaults).ignoreElement();
    }

    private SingleSource fetchOffers(HashMap headers) throws Exception {
        return api.getOffers(headers);
    }

    /**
     * ignoreElement discards the fetched offers, so the Completable only reports whether the call
     * and the ApiResponse check in applyDefaults succeeded.
     */
    public Completable getOffers(final ApiKeys apiKeys) {
        return AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchOffers(headers))
            .compose(this::applyDefaults).ignoreElement();
    }
    private SingleSource fetchCreatedOffer(String marketSymbol, MarketOffer newValue, HashMap headers) throws Exception {
        return api.createOffer(headers, marketSymbol, newValue);
    }

    /**
     * The market symbol is passed through unchanged, unlike createStopOffer, which derives its
     * path segment from CurrencyPair.getDashSymbol.
     */
    public Single<OfferResult> createOffer(final ApiKeys apiKeys, String marketSymbol, final MarketOffer newValue) {
        return AuthHeaders.createPayloadHeaders(apiKeys, newValue)
            .flatMap(headers -> fetchCreatedOffer(marketSymbol, newValue, headers))
            .compose(this::applyDefaults);
    }
    /**
     * The path segment is the pair's dash symbol, and the request object is the body.
     */
    private SingleSource fetchCreatedStopOffer(CurrencyPair currencyPair, OfferRequest request, HashMap headers) throws Exception {
        return api.createStopOffer(headers, currencyPair.getDashSymbol(), request);
    }

    public Single<StopOfferRequest> createStopOffer(final ApiKeys apiKeys, CurrencyPair currencyPair, final OfferRequest request) {
        return applyDefaults(
            AuthHeaders.createPayloadHeaders(apiKeys, request)
            .flatMap(headers -> fetchCreatedStopOffer(currencyPair, request, headers)));
    }

    private SingleSource fetchDeleteOffer(String offerId, HashMap headers) throws Exception {
        return api.deleteOffer(headers, offerId);
    }

    /**
     * Uses plain headers without a payload; the offer id travels in the path.
     */
    public Single<ApiResponse> deleteOffer(final ApiKeys apiKeys, final String offerId) {
        return AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchDeleteOffer(offerId, headers))
            .compose(this::applyDefaults);
    }
    private SingleSource fetchDeleteStopOffer(StopOffer stopOffer, HashMap headers) throws Exception {
        // Both path values come from the StopOffer, the market's dash symbol and the offer id, so
        // stopOffer and its market must be non-null here.
        return api.deleteStopOffer(headers, stopOffer.getMarket().getDashSymbol(), stopOffer.getOfferId());
    }

    public Completable deleteStopOffer(final ApiKeys apiKeys, StopOffer stopOffer) {
        // Like the other calls, this one goes through applyDefaults, so an error carried inside an
        // ApiResponse body fails the Completable.
        return Completable.fromSingle(AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchDeleteStopOffer(stopOffer, headers))
            .compose(this::applyDefaults));
    }
    private SingleSource fetchBalanceAddress(String currency, HashMap headers) throws Exception {
        return api.getBalanceAddress(headers, currency);
    }

    public Single<StringDataResponse> getBalanceAddress(final ApiKeys apiKeys, final String currency) {
        return AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchBalanceAddress(currency, headers))
            .compose(this::applyDefaults);
    }

    private SingleSource fetchBalanceOperationsHistory(String currency, HashMap headers) throws Exception {
        return api.getBalanceOperationsHistory(headers, currency);
    }
    /**
     * Index 8 marks balance history failures. In withErrorHandling the error push comes before
     * retryWhen, so every failed attempt emits an ErrorResult, not just the last one.
     */
    private SingleSource balanceOperationsResult(PublishSubject<ErrorResult> errorSubject, Single response) {
        return withErrorHandling(response, errorSubject, 8);
    }

    /**
     * A retry resubscribes to the whole upstream, so header creation runs again on each attempt
     * before the history call is repeated.
     */
    public Single<OperationHistoryResponse> getBalanceOperationsHistory(final ApiKeys apiKeys, final String currency, PublishSubject<ErrorResult> errorSubject) {
        return AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchBalanceOperationsHistory(currency, headers))
            .compose(response -> balanceOperationsResult(errorSubject, response));
    }
    private SingleSource fetchAllBalances(HashMap headers) throws Exception {
        return api.getAllBalances(headers);
    }

    /**
     * Index 2 is used for balance list failures.
     */
    private SingleSource allBalancesResult(PublishSubject<ErrorResult> errorSubject, Single response) {
        return withErrorHandling(response, errorSubject, 2);
    }

    public Single<BalancesResponse> getAllBalances(final ApiKeys apiKeys, PublishSubject<ErrorResult> errorSubject) {
        return AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchAllBalances(headers))
            .compose(response -> allBalancesResult(errorSubject, response));
    }
    private SingleSource fetchUserConfigForPair(String pairName, HashMap headers) throws Exception {
        return api.getUserConfigForPair(headers, pairName);
    }

    /**
     * Index 7 is used for per-pair config failures.
     */
    private SingleSource userConfigResult(PublishSubject<ErrorResult> errorSubject, Single response) {
        return withErrorHandling(response, errorSubject, 7);
    }

    public Single<ConfigResponse> getUserConfigForPair(final ApiKeys apiKeys, String pairName, PublishSubject<ErrorResult> errorSubject) {
        return AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchUserConfigForPair(pairName, headers))
            .compose(response -> userConfigResult(errorSubject, response));
    }
    private SingleSource fetchCurrencyDepositDetails(String currency, HashMap headers) throws Exception {
        // Lowercases the currency before the call, so "USD" is requested as "usd".
        return api.getCurrencyDepositDetails(headers, currency.toLowerCase());
    }

    /**
     * There is no error subject here: deposit details fail once, the failure is logged to
     * analytics, and there is no retry.
     */
    public Single<CurrencyResponse> getCurrencyDepositDetails(final ApiKeys apiKeys, String currency) {
        return AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchCurrencyDepositDetails(currency, headers))
            .compose(this::applyDefaults);
    }
    private SingleSource<NotificationSettingsResponse> fetchNotificationConfiguration(HashMap headers) throws Exception {
        return api.getNotificationConfiguration(headers);
    }

    /**
     * map runs after applyDefaults, so a response that is an ApiResponse with errors fails before
     * it is unwrapped. If getData returns null, RxJava's map fails the Single with a
     * NullPointerException.
     */
    public Single<NotificationSettings> getNotificationConfiguration(final ApiKeys apiKeys) {
        return AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchNotificationConfiguration(headers))
            .compose(this::applyDefaults)
            .map(NotificationSettingsResponse::getData);
    }
    private SingleSource<TopicListResponse> fetchNotificationTopics(HashMap headers) throws Exception {
        return api.getNotificationTopics(headers);
    }

    /**
     * Unwraps the topics from the response. A null data object makes requireNonNull throw a
     * NullPointerException, which map turns into an error on the stream. A null topic list also
     * fails, because RxJava's map rejects null results.
     */
    private static List extractList(TopicListResponse response) throws Exception {
        TopicList topicList = response.getData();
        Objects.requireNonNull(topicList);
        return topicList.getTopics();
    }

    public Single<List<TopicInfo>> getNotificationTopics(final ApiKeys apiKeys) {
        return AuthHeaders.createHeaders(apiKeys)
                .flatMap(headers -> fetchNotificationTopics(headers))
                .compose(this::applyDefaults)
                .map(PrivateApiRepository::extractList);
    }

    /**
     * Calls the same endpoint as fetchOffers; here the result is kept and typed as ItemsResult.
     */
    private SingleSource fetchAllOffers(HashMap headers) throws Exception {
        return api.getOffers(headers);
    }

    /**
     * Offer lists, whether for all pairs or for one pair, share index 5.
     */
    private SingleSource allOffersResult(PublishSubject<ErrorResult> errorSubject, Single response) {
        return withErrorHandling(response, errorSubject, 5);
    }

    public Single<ItemsResult> getAllOffers(final ApiKeys apiKeys, PublishSubject<ErrorResult> errorSubject) {
        return AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchAllOffers(headers))
            .compose(response -> allOffersResult(errorSubject, response));
    }
    /**
     * The pair string is passed to the endpoint as given, with no change of case.
     */
    private SingleSource fetchOffersForCurrencyPair(String currencyPair, HashMap headers) throws Exception {
        return api.getOffersForCurrencyPair(headers, currencyPair);
    }

    private SingleSource offersForPairResult(PublishSubject<ErrorResult> errorSubject, Single response) {
        return withErrorHandling(response, errorSubject, 5);
    }

    public Single<ItemsResult> getOffersForCurrencyPair(final ApiKeys apiKeys, String currencyPair, PublishSubject<ErrorResult> errorSubject) {
        return AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchOffersForCurrencyPair(currencyPair, headers))
            .compose(response -> offersForPairResult(errorSubject, response));
    }
    /**
     * Fetches stop offers across all markets. Failures are pushed with index 9 and retried.
     */
    public Single<OffersResult> getStopOffers(final ApiKeys apiKeys, PublishSubject<ErrorResult> errorSubject) {
        return AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchStopOffers(headers))
            .compose(response -> stopOffersResult(errorSubject, response));
    }

    /**
     * Same flow as getStopOffers, narrowed to one market symbol placed in the request path.
     */
    public Single<OffersResult> getStopOffersByMarket(final ApiKeys apiKeys, String symbol, PublishSubject<ErrorResult> errorSubject) {
        return AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchStopOffersByMarket(symbol, headers))
            .compose(response -> stopOffersByMarketResult(errorSubject, response));
    }

    /**
     * Returns one HistoryPage for the pair. Failures use index 6. A maintenance error ends the
     * stream as UnderMaintenanceException instead of being retried.
     */
    public Single<HistoryPage> getOffersHistory(final ApiKeys apiKeys, String currencyPair, PublishSubject<ErrorResult> errorSubject) {
        return AuthHeaders.createHeaders(apiKeys)
            .flatMap(headers -> fetchOffersHistory(currencyPair, headers))
            .compose(response -> offersHistoryResult(errorSubject, response));
    }

}
