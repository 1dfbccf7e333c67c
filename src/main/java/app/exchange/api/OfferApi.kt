/*
 * Declares offer and exchange calls as RxJava sources. Stats, offer search, exchange rate, market
 * listing and depth are each a Single, and cancelAllOffers is the only Completable, emitting no
 * value.
 */
package app.exchange.api

import app.cantor.exchange.CantorExchangeResult
import app.cantor.exchange.CantorJoinStatus
import app.cantor.exchange.CantorMarket
import app.cantor.exchange.EnabledState
import app.cantor.exchange.ExchangeDetails
import io.reactivex.Single
import java.math.BigDecimal
import ui.Balance

interface OfferApi {
    fun getOfferStats(): Single<EnabledState>

    fun searchOffers(
        firstCurrency: Balance,
        secondCurrency: Balance,
        amount: BigDecimal,
        jump: BigDecimal,
    ): Single<CantorExchangeResult>

    /**
     * Unlike searchOffers, this call takes both currencies as Strings rather than Balance values.
     */
    fun getExchangeRate(firstCurrency: String, secondCurrency: String, it: BigDecimal): Single<ExchangeDetails>

    fun cancelAllOffers(): io.reactivex.Completable

    fun cantorMarkets(): Single<List<CantorMarket>>

    fun getMarketDepth(): Single<CantorJoinStatus>
}
