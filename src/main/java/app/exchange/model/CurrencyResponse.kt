/*
 * Wraps one CurrencyInfo under the data key; getData returns null when that key is absent, so
 * callers must check it.
 */
package app.exchange.model

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class CurrencyResponse : ApiResponse() {
    @SerializedName("data")
    private var data: CurrencyInfo? = null

    fun getData(): CurrencyInfo? {
        return data
    }
}
