/*
 * Exposes currency exchange operations through REST calls and a balance websocket, implementing
 * OfferApi. An exchange runs in two steps. First, createFiatTransaction posts the request and
 * yields an exchange id. Then transactionStatusSingle listens on the websocket until that id
 * reports a status other than in-progress, or ten seconds pass. The other overrides each make one
 * REST call, convert its payload through CantorDataSourceMapper or an inline mapping, and
 * subscribe on the provider's io scheduler.
 */
package cantor

import ui.Balance
import app.cantor.exchange.CantorExchangeResult
import app.cantor.exchange.CantorExchangeStatus
import app.cantor.exchange.CantorJoinStatus
import app.cantor.exchange.CantorMarket
import app.cantor.exchange.EnabledState
import app.cantor.exchange.ExchangeDetails
import io.reactivex.Completable
import io.reactivex.Single
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import cantor3.CantorDataSourceMapper
import net.ixmedor.bitcoin.data.model.request.cantor.AcceptRegulationsRequest
import net.ixmedor.bitcoin.data.model.request.cantor.CantorExchangeRequest
import net.ixmedor.bitcoin.data.network.rest.RetrofitPrivateIxmeDorApi
import net.ixmedor.bitcoin.data.network.rest.RetrofitPublicIxmeDorApi
import net.ixmedor.bitcoin.domain.model.cantor.CantorCreateTransactionError
import net.ixmedor.bitcoin.domain.model.cantor.CantorError
import net.ixmedor.bitcoin.domain.model.cantor.CantorTransactionFailed
import net.ixmedor.bitcoin.domain.model.cantor.CantorTransactionTimeoutError
import app.exchange.api.OfferApi
import core.api.AccountRequestProvider
import app.util.asCompletable as completeOnSuccess
import app.util.mapSuccess
import app.websocket.BalanceWebSocketService

/**
 * schedulersProvider supplies the io scheduler used for every REST call here and a separate
 * scheduler on which the status timeout runs.
 */
internal class CantorRepositoryImpl(
    private val cantorDataSourceMapper: CantorDataSourceMapper,
    private val retrofitPrivateIxmeDorApi: RetrofitPrivateIxmeDorApi,
    private val retrofitPublicIxmeDorApi: RetrofitPublicIxmeDorApi,
    private val privateWebSocketApi: BalanceWebSocketService,
    private val schedulersProvider: AccountRequestProvider,
) : OfferApi {

    /**
     * Sends the amount, the rate, and each balance's id and currency code, then emits the exchange
     * id from the response. Any error from this chain is replaced by CantorCreateTransactionError,
     * so callers never see the underlying cause. That includes a null data payload hitting the
     * forced unwrap.
     */
    private fun createFiatTransaction(
        sourceBalance: Balance,
        targetBalance: Balance,
        amount: BigDecimal,
        rate: BigDecimal
    ): Single<String> =
        retrofitPrivateIxmeDorApi.cantorExchange(
            CantorExchangeRequest(
                amount,
                rate,
                sourceBalance.id,
                sourceBalance.currency.code,
                targetBalance.id,
                targetBalance.currency.code
            )
        )
            .mapSuccess { it.data!!.exchangeId }
            .onErrorResumeNext(Single.error(CantorCreateTransactionError))
            .subscribeOn(schedulersProvider.io)

    // Waits for the websocket to report a finished status for the given transaction.
    private fun transactionStatusSingle(
        transactionId: String,
    ): Single<CantorExchangeResult> =
        privateWebSocketApi
            .observeExchangeStatus()
            .map { cantorDataSourceMapper.toExchangeResult(it) }
            .filter { it.exchangeId == transactionId }
            .filter { it.status != CantorExchangeStatus.IN_PROGRESS }
            .firstOrError()
            .timeout(10, TimeUnit.SECONDS, schedulersProvider.createBalanceRequest(), Single.error(CantorTransactionTimeoutError))
            .onErrorResumeNext { Single.error((it as? CantorError) ?: CantorTransactionFailed) }

    /**
     * The status stream is subscribed only after the exchange id arrives, through flatMap. For
     * example, if id "abc" reports IN_PROGRESS and then a final status, the final result is
     * emitted. If no final event arrives within 10 seconds, the Single fails with
     * CantorTransactionTimeoutError. Any failure that is not a CantorError becomes
     * CantorTransactionFailed.
     */
    override fun searchOffers(
        sourceBalance: Balance,
        targetBalance: Balance,
        amount: BigDecimal,
        rate: BigDecimal,
    ): Single<CantorExchangeResult> =
        createFiatTransaction(sourceBalance, targetBalance, amount, rate)
            .flatMap { transactionStatusSingle(it) }

    override fun getExchangeRate(
        sourceCurrencyCode: String,
        targetCurrencyCode: String,
        amount: BigDecimal
    ): Single<ExchangeDetails> {
        // BigDecimal.toString() can produce exponent notation, so a value with scale -3 is sent as
        // "1E+3". A plain value such as 12.50 is sent unchanged.
        val amountString = amount.toString()
        return retrofitPrivateIxmeDorApi.getExchangeRate(sourceCurrencyCode, targetCurrencyCode, amountString)
            .mapSuccess(cantorDataSourceMapper::toExchangeRate)
            .subscribeOn(schedulersProvider.io)
    }

    /**
     * Fetches the market list and converts it with the mapper's toMarkets.
     */
    override fun cantorMarkets(): Single<List<CantorMarket>> {
        return retrofitPrivateIxmeDorApi.getCantorMarkets()
            .mapSuccess { cantorDataSourceMapper.toMarkets(it) }
            .subscribeOn(schedulersProvider.io)
    }

    /**
     * Maps the userStatus field of the private status endpoint to CantorJoinStatus. Both data and
     * userStatus are force-unwrapped, so a response missing either one throws inside the mapping.
     */
    override fun getMarketDepth(): Single<CantorJoinStatus> {
        return retrofitPrivateIxmeDorApi.getCantorStatus()
            .mapSuccess { CantorJoinStatus.fromValue(it.data!!.userStatus!!) }
            .subscribeOn(schedulersProvider.io)
    }

    /**
     * Posts a default AcceptRegulationsRequest and completes once the response is treated as a
     * success. No payload is passed on.
     */
    override fun cancelAllOffers(): Completable {
        return retrofitPrivateIxmeDorApi.acceptCantorRegulations(AcceptRegulationsRequest())
            .completeOnSuccess()
            .subscribeOn(schedulersProvider.io)
    }

    override fun getOfferStats(): Single<EnabledState> {
        return retrofitPublicIxmeDorApi.cantorStatus()
            .mapSuccess {
                // The cantor object is force-unwrapped and throws when null. The when covers both
                // Boolean values, so it needs no else branch.
                when (it.cantor!!.enabled) {
                    true -> EnabledState.ENABLED
                    false -> EnabledState.DISABLED
                }
            }
            .subscribeOn(schedulersProvider.io)
    }

    companion object
}
