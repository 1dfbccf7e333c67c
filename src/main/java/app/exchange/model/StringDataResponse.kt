/*
 * Wraps a single string under the data key and returns it as is, so the result may be null.
 */
package app.exchange.model

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class StringDataResponse : ApiResponse() {
    @SerializedName("data")
    private var data: String? = null

    fun getData(): String? {
        return this.data
    }
}
