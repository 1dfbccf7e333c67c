/*
 * Implements ApiRepository by passing REST-style calls to IxmedorApiDataSource and live streams to
 * TradingOffersController, handing the error subject through unchanged. The stream methods turn
 * each TopicSubscription's message relay into a buffered Flowable, which is either returned inside
 * the Single or flattened into it. The bulk deletes send one request per item and merge them.
 * getSummaries is the only method that combines two sources, zipping grouped summaries with market
 * data, and createOffer wraps its result with the session's currency pair.
 */
package app.api2

import api.ErrorResult
import api.model.OfferActionRequest
import api.model.OfferEntry
import app.ixmedor.mapper.OfferListBuilder
import app.error2.CancellationSummary
import app.recycler.ListItem
import app.storage.SessionState
import app.trading.TradingOffersController
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleSource
import markets.TopicSubscription
import market.offers.HistoryPage
import market.offers.MarketOffer
import market.offers.OfferRequest
import market.offers.OfferResult
import market.offers.OffersResult
import market.offers.StopOfferRequest
import market.offers.TradeHistoryItem
import net.ixmedor.bitcoin.api.exeptions.IxmedorApiFailException
import offer.Offer
import offers.stop.StopOffer
import io.reactivex.subjects.PublishSubject as InteractorSubject
import trading.IxmedorApiDataSource

/**
 * Holds no mutable state of its own, and user is read only by toUserOffer.
 */
class ApiRepositoryImpl(
    private val user: SessionState,
    private val ixmedorApiDataSource: IxmedorApiDataSource,
    private val webSocketsRepository: TradingOffersController
) :
    ApiRepository {

    override fun observeTransactions(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<List<ListItem>> {
        return webSocketsRepository.loadCombinedStream(apiInteractorPublishSubject)
    }

    override fun getOffers(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<List<TradeHistoryItem>> {
        return ixmedorApiDataSource.getOffers(apiInteractorPublishSubject)
    }

    override fun deleteOffer(id: String): Completable {
        return ixmedorApiDataSource.deleteOffer(id)
    }

    override fun getBalances(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<List<ListItem>> {
        return ixmedorApiDataSource.fetchUserOffers(apiInteractorPublishSubject)
    }

    override fun deleteOffers(offers: List<Offer>): Completable {
        // Completable.merge subscribes to all delete calls at once and completes when every one of
        // them does; the first failure fails the whole result, and an empty list completes
        // straight away.
        return Completable.merge(offers.map { ixmedorApiDataSource.deleteOffer(it.kind) })
    }

    override fun stopOffer(stopOffer: OfferRequest): Single<StopOfferRequest> {
        return ixmedorApiDataSource.stopOffer(stopOffer)
    }

    override fun deleteStopOffer(stopOfferModel: StopOffer): Completable {
        return ixmedorApiDataSource.deleteStopOffer(stopOfferModel)
    }

    override fun getOfferDetails(
        query: String,
        apiInteractorPublishSubject: InteractorSubject<ErrorResult>
    ): Single<HistoryPage> {
        return ixmedorApiDataSource.getOfferDetails(query, apiInteractorPublishSubject)
    }

    override fun observeOffers(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<Flowable<Offer>> {
        return webSocketsRepository
            .loadHistoryStream(apiInteractorPublishSubject)
            .map { it.flatMapOffers() }
    }

    override fun observeOrderBook(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<OfferActionRequest> {
        return webSocketsRepository
            .loadTradeStream(apiInteractorPublishSubject)
            .map { it.toBufferedFlowable() }
            .flatMapPublisher { it }
    }

    override fun deleteStopOffers(stopOffers: List<StopOffer>): Completable {
        return Completable.merge(stopOffers.map {
            ixmedorApiDataSource.deleteStopOffer(it)
        })
    }

    override fun getStopOffers(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<List<ListItem>> {
        return ixmedorApiDataSource.getStopOffers(apiInteractorPublishSubject)
    }

    override fun observeMyTrades(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<Flowable<TradeHistoryItem>> {
        return webSocketsRepository
            .loadDetailsStream(apiInteractorPublishSubject).map { it.toBufferedFlowable() }
    }

    override fun getSummaries(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<List<ListItem>> {
        val summaries = ixmedorApiDataSource
            .getSummaries(apiInteractorPublishSubject)
            .onErrorResumeNext { it.continueIfIsPermissionError() }
            .map { OfferListBuilder.groupStopOffers(it) }

        val currencies =
            ixmedorApiDataSource.fetchMarkets(apiInteractorPublishSubject)
        // zipWith subscribes to both Singles and combines them only after each one succeeds; if
        // either fails, the returned Single fails.
        return summaries.zipWith(currencies) { t1, t2 ->
            OfferListBuilder.buildStopOfferGroups(
                t1,
                t2
            ).toList()
        }
    }

    /**
     * user.currencyPair is read when the created offer arrives, not when createOffer is called.
     */
    private fun OfferResult.toUserOffer(): CancellationSummary {
        return CancellationSummary(this, user.currencyPair)
    }

    override fun createOffer(offer: MarketOffer): Single<CancellationSummary> {
        return ixmedorApiDataSource.createOffer(offer).map { it.toUserOffer() }
    }

    /**
     * BUFFER keeps every message the subscriber has not yet requested, so a slow consumer makes
     * the buffer grow without bound.
     */
    private fun <T> TopicSubscription<T>.toBufferedFlowable(): Flowable<T> =
        this.messageRelay.toFlowable(BackpressureStrategy.BUFFER)

    private fun TopicSubscription<OfferEntry>.flatMapOffers(): Flowable<Offer> {
        return this.messageRelay.toFlowable(BackpressureStrategy.BUFFER)
            .map { it.toOffer() }
    }

    private fun OfferEntry.toOffer() = Offer(this)

    // Insufficient permissions are treated as an empty successful result.
    private fun Throwable.continueIfIsPermissionError(): SingleSource<OffersResult> {
        return if (this is IxmedorApiFailException && this.isPermissionsNotSufficient()) {
            Single.just(
                OffersResult(
                    "Ok",
                    emptyList()
                )
            )
        } else {
            // Every other error, including an IxmedorApiFailException without the permission flag,
            // is passed on unchanged.
            Single.error(this)
        }
    }
}
