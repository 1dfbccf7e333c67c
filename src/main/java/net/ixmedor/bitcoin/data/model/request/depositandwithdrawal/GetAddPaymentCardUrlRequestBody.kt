package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import com.google.gson.annotations.SerializedName as c_2

/**
 * Body sent with a source, an action and a currency, with no card field.
 */
data class GetAddPaymentCardUrlRequestBody(
    @field:c_2("source")
    val source: String,
    @field:c_2("action")
    val action: String,
    @field:c_2("currency")
    val currency: String
)
