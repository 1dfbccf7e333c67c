/*
 * Gson body of source, action and currency strings; all three are required, non-null constructor
 * arguments.
 */
package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import com.google.gson.annotations.SerializedName

data class GetAddPaymentCardUrlRequestBody(
    @field:SerializedName("source")
    val source: String,
    @field:SerializedName("action")
    val action: String,
    @field:SerializedName("currency")
    val currency: String
)
