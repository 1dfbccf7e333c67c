/*
 * Wraps one page of trade history items, the cursor query that fetched it and the cursor for the
 * following page. The getters turn null JSON fields into empty values.
 */
package market.offers

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class HistoryPage(
    @SerializedName("items") private val rawItems: List<TradeHistoryItem>? = emptyList(),
    @SerializedName("query") private val rawQuery: PageCursor? = null,
    @SerializedName("nextPageCursor") private val rawNextPageCursor: String? = ""
) : ApiResponse() {
    val items: List<TradeHistoryItem> get() = rawItems.orEmpty()
    val query: PageCursor get() = rawQuery ?: PageCursor()
    val nextPageCursor: String get() = rawNextPageCursor.orEmpty()

    /**
     * True when the query's first cursor equals the returned next cursor, for example both "abc"
     * or both empty.
     */
    val isLastPage: Boolean
        get() = query.nextPageCursor == nextPageCursor
}
