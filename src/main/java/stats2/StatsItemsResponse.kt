/*
 * API response that holds ticker stats keyed by string, read from the JSON items field.
 */
package stats2

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class StatsItemsResponse(
        statsItems: Map<String, TickerStats> = linkedMapOf()
) : ApiResponse() {
    @SerializedName("items")
    val items: MutableMap<String, TickerStats> = statsItems.toMutableMap()

    fun getItem(key: String) = items[key]
}
