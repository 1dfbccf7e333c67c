/*
 * Holds currency, type and name for Gson; the balanceName field is written under the JSON key
 * name.
 */
package app.exchange.model

import com.google.gson.annotations.SerializedName

class NewBalanceRequest(
        @SerializedName("currency") private val currency: String,
        @SerializedName("type") private val type: String,
        @SerializedName("name") private val balanceName: String
) {
}
