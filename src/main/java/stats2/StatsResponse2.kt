/*
 * API response carrying one optional ticker stats object under the stats field.
 */
package stats2

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class StatsResponse2(
        @SerializedName("stats")
        val stats: TickerStats? = null
) : ApiResponse()
