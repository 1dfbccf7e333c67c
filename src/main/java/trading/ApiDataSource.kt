/*
 * Declares the remote calls the trading code makes. Each returns an RxJava Single with one typed
 * result, or a Completable when only completion or failure matters. Many calls also take a
 * PublishSubject of ErrorResult, which the caller passes in. BalanceResponse, MarketSummary and
 * InteractorSubject here are import aliases of BalanceResponse2, MarketConfiguration and
 * PublishSubject.
 */
package trading

import api.ApiResponse
import api.ErrorResult
import wallet.Balance
import app.exchange.model.BalanceResponse2 as BalanceResponse
import app.exchange.model.CurrencyResponse
import app.exchange.model.OperationHistoryResponse
import app.exchange.model.StringDataResponse
import io.reactivex.subjects.PublishSubject as InteractorSubject
import app.market.ui.Candle
import app.market.ui.TickerItem
import app.market.ui.Trade
import config.MarketConfiguration as MarketSummary
import app.notifications.model.NotificationSettings
import app.notifications.model.TopicInfo
import app.recycler.ListItem
import io.reactivex.Completable
import io.reactivex.Single
import market.offers.HistoryPage
import market.offers.MarketOffer
import market.offers.OfferRequest
import market.offers.OfferResult
import market.offers.OffersResult
import market.offers.StopOfferRequest
import market.offers.TradeHistoryItem
import offers.stop.StopOffer
import orderbook3.Orderbook

interface IxmedorApiDataSource {
	fun fetchOffers(page: Int, interactorSubject: InteractorSubject<ErrorResult>): Single<List<Trade>>
	/**
	 * Both this call and fetchAccountStatus return a TickerItem.
	 */
	fun fetchUserInfo(interactorSubject: InteractorSubject<ErrorResult>): Single<TickerItem>
	fun fetchAvailableTopics(): Single<List<TopicInfo>>
	fun fetchMarkets(interactorSubject: InteractorSubject<ErrorResult>): Single<List<TickerItem>>
	fun addNewBalance(currentCurrency: String, from: String, to: String): Single<BalanceResponse>
	fun stopOffer(offerRequest: OfferRequest): Single<StopOfferRequest>
	fun deleteStopOffer(request: StopOffer): Completable
	/**
	 * The result type is MarketSummary, the alias of MarketConfiguration.
	 */
	fun getBalanceHistory(interactorSubject: InteractorSubject<ErrorResult>): Single<MarketSummary>
	fun getBalanceInfo(walletId: String): Single<StringDataResponse>
	/**
	 * This call and fetchUserOffers return recycler ListItem rows rather than plain models.
	 */
	fun getStopOffers(interactorSubject: InteractorSubject<ErrorResult>): Single<List<ListItem>>
	fun fetchUserOffers(interactorSubject: InteractorSubject<ErrorResult>): Single<List<ListItem>>
	fun fetchAccountStatus(interactorSubject: InteractorSubject<ErrorResult>): Single<TickerItem>
	/**
	 * The currency is an Int here, while other calls pass currency codes and symbols as String.
	 */
	fun fetchOrderbook(currentCurrency: Int, interactorSubject: InteractorSubject<ErrorResult>): Single<Orderbook>
	fun fetchNotificationSettings(): Single<NotificationSettings>
	fun updateNotificationSettings(settings: Map<String, Boolean>): Completable
	fun getOfferDetails(symbol: String, interactorSubject: InteractorSubject<ErrorResult>): Single<HistoryPage>
	fun fetchCurrencyPairs(): Single<List<Candle>>
	fun createOffer(it: MarketOffer): Single<OfferResult>
	fun getBalances(interactorSubject: InteractorSubject<ErrorResult>): Single<List<Balance>>
	/**
	 * id is the only nullable parameter in the interface.
	 */
	fun updateToken(id: String?, code: String, token: String): Completable
	fun getSummaries(interactorSubject: InteractorSubject<ErrorResult>): Single<OffersResult>
	fun getOffers(interactorSubject: InteractorSubject<ErrorResult>): Single<List<TradeHistoryItem>>
	fun getCurrencyInfo(id: String): Single<CurrencyResponse>
	fun transferBetweenBalances(code: String, symbol: String): Completable
	fun deleteOffer(uniqueId: String): Completable
	fun renameBalance(symbol: String, amountString: String): Single<ApiResponse>
	/**
	 * Any number of strings, including none, may follow the subject.
	 */
	fun getTransactionsPage(type: String, interactorSubject: InteractorSubject<ErrorResult>, vararg data: String): Single<OperationHistoryResponse>
}
