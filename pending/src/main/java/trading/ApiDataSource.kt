package trading

import api.ApiResponse
import api.ErrorResult
import app.balance.Balance
import net.ixmedor.bitcoin.data.model.response.BalanceResponse
import app.exchange.model.CurrencyResponse
import app.exchange.model.OperationHistoryResponse
import app.exchange.model.StringDataResponse
import io.reactivex.subjects.PublishSubject as InteractorSubject
import app.market.ui.Candle
import app.market.ui.TickerItem
import app.market.ui.Trade
import app.model.MarketSummary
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

/**
 * Each Single emits exactly one value or an error; each Completable only completes or errors.
 */
interface ApiDataSource {
	fun getPage(page: Int, interactorSubject: InteractorSubject<ErrorResult>): Single<List<Trade>>
	fun getSession(interactorSubject: InteractorSubject<ErrorResult>): Single<TickerItem>
	fun getAccounts(): Single<List<TopicInfo>>
	fun getTransactions(interactorSubject: InteractorSubject<ErrorResult>): Single<List<TickerItem>>
	fun getPriceInfo(currentCurrency: String, from: String, to: String): Single<BalanceResponse>
	fun createOrder(offerRequest: OfferRequest): Single<StopOfferRequest>
	fun submitOrder(request: StopOffer): Completable
	fun getVerification(interactorSubject: InteractorSubject<ErrorResult>): Single<MarketSummary>
	fun getWallet(walletId: String): Single<StringDataResponse>
	fun getAddresses(interactorSubject: InteractorSubject<ErrorResult>): Single<List<ListItem>>
	fun getDeposits(interactorSubject: InteractorSubject<ErrorResult>): Single<List<ListItem>>
	fun getLimits(interactorSubject: InteractorSubject<ErrorResult>): Single<TickerItem>
	fun getHistory(currentCurrency: Int, interactorSubject: InteractorSubject<ErrorResult>): Single<Orderbook>
	fun getAlertSettings(): Single<NotificationSettings>
	/**
	 * Keys map to boolean flags, one entry per setting.
	 */
	fun updateSettings(settings: Map<String, Boolean>): Completable
	fun getSymbolDetails(symbol: String, interactorSubject: InteractorSubject<ErrorResult>): Single<HistoryPage>
	fun getCurrencies(): Single<List<Candle>>
	fun getFees(it: MarketOffer): Single<OfferResult>
	fun getNotifications(interactorSubject: InteractorSubject<ErrorResult>): Single<List<Balance>>
	fun confirmTransfer(id: String, code: String, token: String): Completable
	fun getProfile(interactorSubject: InteractorSubject<ErrorResult>): Single<OffersResult>
	fun getAlerts(interactorSubject: InteractorSubject<ErrorResult>): Single<List<TradeHistoryItem>>
	fun getAlert(id: String): Single<CurrencyResponse>
	fun updateAlert(code: String, symbol: String): Completable
	fun deleteAlert(uniqueId: String): Completable
	fun getBalance(symbol: String, amountString: String): Single<ApiResponse>
	/**
	 * data is a vararg, so callers may pass zero or more strings after interactorSubject; with
	 * none it arrives as an empty array.
	 */
	fun createAlert(type: String, interactorSubject: InteractorSubject<ErrorResult>, vararg data: String): Single<OperationHistoryResponse>
}
