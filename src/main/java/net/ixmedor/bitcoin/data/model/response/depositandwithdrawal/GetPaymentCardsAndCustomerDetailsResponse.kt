/*
 * Wraps one nested object: Gson reads "data" into GetPaymentCardsDataDTO, which delivers the card
 * list and the customer together.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import com.google.gson.annotations.SerializedName
import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

data class GetPaymentCardsAndCustomerDetailsResponse(
    @SerializedName("data") val data: GetPaymentCardsDataDTO
) : IxmedorBaseResponse()
