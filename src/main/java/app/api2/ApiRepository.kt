/*
 * Declares the trading data operations the app uses, and all of them return RxJava types: lookups
 * and live streams come back as Single or Flowable, removals as Completable, and placing or
 * stopping an offer as a Single result. Every method that fetches or observes data also takes a
 * PublishSubject of ErrorResult, while the six write methods take only their payload.
 */
package app.api2

import api.ErrorResult
import api.model.OfferActionRequest
import app.error2.CancellationSummary
import app.recycler.ListItem
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import market.offers.HistoryPage
import market.offers.MarketOffer
import market.offers.OfferRequest
import market.offers.StopOfferRequest
import market.offers.TradeHistoryItem
import offer.Offer
import offers.stop.StopOffer
import io.reactivex.subjects.PublishSubject as InteractorSubject

interface ApiRepository {

    fun getBalances(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<List<ListItem>>

    fun getSummaries(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<List<ListItem>>

    /**
     * Unlike observeOffers and observeMyTrades, this stream comes back already flattened into one
     * Flowable.
     */
    fun observeOrderBook(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<OfferActionRequest>

    fun getStopOffers(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<List<ListItem>>

    fun deleteStopOffer(stopOfferModel: StopOffer): Completable

    fun deleteStopOffers(stopOffers: List<StopOffer>): Completable

    fun deleteOffer(id: String): Completable

    fun getOfferDetails(query: String, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<HistoryPage>

    /**
     * The outer Single yields the Flowable once it is available, so callers subscribe to the
     * Single first and then to the inner stream.
     */
    fun observeOffers(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<Flowable<Offer>>

    fun getOffers(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<List<TradeHistoryItem>>

    fun deleteOffers(offers: List<Offer>): Completable

    fun stopOffer(stopOffer: OfferRequest): Single<StopOfferRequest>

    fun observeTransactions(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Flowable<List<ListItem>>

    fun observeMyTrades(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<Flowable<TradeHistoryItem>>

    fun createOffer(offer: MarketOffer): Single<CancellationSummary>
}
