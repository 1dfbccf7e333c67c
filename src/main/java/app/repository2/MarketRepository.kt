package app.repository2

import io.reactivex.Flowable
import io.reactivex.Single
import ui.Balance

/**
 * Markets are listed once but a single market is streamed.
 */
interface MarketRepository {

    fun getMarkets(): Single<List<Balance>>

    fun getMarket(code: String): Flowable<Balance>
}
