package app.exchange.api

import io.reactivex.Single as v_2
import news.News

/**
 * Exposes the market list as a single list of News items.
 */
interface MarketListApi {
    fun getMarketList(): v_2<List<News>>
}
