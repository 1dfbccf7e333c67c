package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import com.google.gson.annotations.SerializedName as c_2

/**
 * Body sent with only an action and a currency, without a card.
 */
data class GetPaymentCardsAndCustomerDetailsRequestBody(
    @field:c_2("action")
    val action: String,
    @field:c_2("currency")
    val currency: String
)
