/*
 * Groups the "cards" list and the "customer" object that arrive together in one reply's "data"
 * field.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import com.google.gson.annotations.SerializedName

data class GetPaymentCardsDataDTO(
    @SerializedName("cards") val cards: List<PaymentCardDTO>,
    @SerializedName("customer") val customer: CustomerDTO
)
