/*
 * Fetches news from the remote API for the device locale and maps the response into domain News
 * items, subscribing on the history-request scheduler.
 */
package data.news

import app.exchange.api.MarketListApi
import core.api.AccountRequestProvider
import io.reactivex.Single
import app.news.mapping.NewsMapper
import net.ixmedor.bitcoin.data.model.response.news.GetNewsResponse
import net.ixmedor.bitcoin.data.network.rest.NewsApi
import news.News
import java.util.Locale

class NewsRemoteRepository(
        private val newsApi: NewsApi,
        private val newsRemoteDataSourceMapper: NewsMapper,
        private val schedulersProvider: AccountRequestProvider) : MarketListApi {

    override fun getMarketList(): Single<List<News>> {
        val locale = Locale.getDefault()
        // Built as language, underscore, country, e.g. en_US; a locale with no country gives en_.
        val stringLocale = "${locale.language}_${locale.country}"

        return newsApi.getNews(stringLocale, 0, 9)
                .map { response -> mapResponse(response) }
                .subscribeOn(schedulersProvider.createHistoryRequest())
    }

    private fun mapResponse(response: GetNewsResponse): List<News> {
        return newsRemoteDataSourceMapper.map(response)
    }
}
