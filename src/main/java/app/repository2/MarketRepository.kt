package app.repository2

import io.reactivex.Maybe
import io.reactivex.Single
import ui.Balance

/**
 * Markets are listed once; a single market is looked up and may be absent.
 */
interface MarketRepository {

    fun getMarkets(): Single<List<Balance>>

    fun getMarket(code: String): Maybe<Balance>
}
