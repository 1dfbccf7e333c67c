package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import com.google.gson.annotations.SerializedName as c_2

/**
 * Body that names a card by cardId, together with an action and a currency.
 */
data class DeactivatePaymentCardRequestBody(
    @field:c_2("action")
    val action: String,
    @field:c_2("currency")
    val currency: String,
    @field:c_2("cardId")
    val cardId: String
)
