/*
 * Holds the paymentLink string that Gson reads inside DepositFundsResponse's "data" object.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import com.google.gson.annotations.SerializedName

data class GetDepositWebUrlResponseData(
    @SerializedName("paymentLink") val paymentLink: String
)
