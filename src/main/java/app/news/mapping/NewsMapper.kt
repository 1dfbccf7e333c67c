/*
 * Contract for turning a news response into a list of News models.
 */
package app.news.mapping

import net.ixmedor.bitcoin.data.model.response.news.GetNewsResponse
import news.News

interface NewsMapper {

    fun map(news: GetNewsResponse): List<News>

}
