/*
 * Request body for creating a balance; Gson writes each property under the key given in its
 * @SerializedName.
 */
package net.ixmedor.bitcoin.data.model.request

import com.google.gson.annotations.SerializedName

class AddBalanceRequest(
        @SerializedName("currency") val currency: String,
        @SerializedName("type") val type: String,
        @SerializedName("name") val name: String
)
