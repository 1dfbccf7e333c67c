/*
 * API response that maps string keys under "items" to tickers, empty by default.
 */
package app.ticker2

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class TickerMap(
        @field:SerializedName("items")
        val tickerItems: MutableMap<String, IxmedorTicker> = mutableMapOf()
) : ApiResponse()
