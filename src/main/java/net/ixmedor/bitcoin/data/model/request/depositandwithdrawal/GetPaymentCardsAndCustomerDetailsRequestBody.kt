/*
 * Gson body of an action and a currency, both non-null strings keyed by their annotations.
 */
package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import com.google.gson.annotations.SerializedName

data class GetPaymentCardsAndCustomerDetailsRequestBody(
    @field:SerializedName("action")
    val action: String,
    @field:SerializedName("currency")
    val currency: String
)
