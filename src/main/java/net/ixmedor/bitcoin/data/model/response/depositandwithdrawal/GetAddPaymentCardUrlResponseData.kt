/*
 * Holds the redirectUrl string that Gson reads from the reply's "data" object.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import com.google.gson.annotations.SerializedName

data class GetAddPaymentCardUrlResponseData(
    @SerializedName("redirectUrl") val redirectUrl: String
)
