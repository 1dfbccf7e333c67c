/*
 * API response that wraps one ticker under "ticker", null when absent.
 */
package app.ticker2

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class TickerResponse2(
    @field:SerializedName("ticker") val ticker: IxmedorTicker? = null
) : ApiResponse()
