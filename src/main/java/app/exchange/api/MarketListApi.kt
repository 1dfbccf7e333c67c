/*
 * Declares a single call that emits the market list as News items.
 */
package app.exchange.api

import io.reactivex.Single
import news.News

interface MarketListApi {
    fun getMarketList(): Single<List<News>>
}
