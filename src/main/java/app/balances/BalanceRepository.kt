/*
 * Declares the balance operations: one-shot calls return Single or Completable, and list-style
 * calls return a CurrencyDataSource that carries balance lists and their later updates.
 * InteractorSubject is an import alias for PublishSubject, so the methods that take one receive a
 * PublishSubject of ErrorResult and pass it down to the data layer.
 */
package app.balances

import api.ApiResponse
import api.ErrorResult
import app.currency.CurrencyDataSource
import config.MarketConfiguration as BalanceHistory
import io.reactivex.subjects.PublishSubject as InteractorSubject
import io.reactivex.Completable
import io.reactivex.Single
import app.market.ui.Currency
import app.market.ui.CurrencyPair
import app.exchange.model.Balance
import app.exchange.model.CurrencyResponse
import app.exchange.model.OperationHistoryResponse
import app.exchange.model.StringDataResponse

interface BalanceRepository {

    fun getCurrencyInfo(currency: String): Single<CurrencyResponse>

    /**
     * BalanceRepositoryImpl reads this from the session on every access, so it follows the
     * session's current pair.
     */
    val currencyPair: CurrencyPair

    fun getTransactionsPage(offset: String, apiInteractorPublishSubject: InteractorSubject<ErrorResult>, vararg balanceIds: String): Single<OperationHistoryResponse>

    fun getBalancesWithPair(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): CurrencyDataSource

    fun getBalanceInfo(balanceId: String): Single<StringDataResponse>

    /**
     * BalanceHistory is an import alias for config.MarketConfiguration, so this Single emits that
     * type.
     */
    fun getBalanceHistory(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): Single<BalanceHistory>

    fun transferBetweenBalances(firstCurrencyBalanceId: String, secondCurrencyBalanceId: String): Completable

    fun renameBalance(balanceId: String, balanceName: String): Single<ApiResponse>

    fun getBalancesForCurrency(currency: Currency, apiInteractorPublishSubject: InteractorSubject<ErrorResult>): CurrencyDataSource

    fun getBalanceList(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): CurrencyDataSource

    fun getBalanceStream(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): CurrencyDataSource
    fun getAllBalances(apiInteractorPublishSubject: InteractorSubject<ErrorResult>): CurrencyDataSource

    fun addNewBalance(currency: String, type: String, name: String): Single<Balance>

}
