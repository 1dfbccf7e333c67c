/*
 * Gson reads the reply's "data" object into GetAddPaymentCardUrlResponseData, which carries a
 * single redirectUrl string, under IxmedorBaseResponse.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import com.google.gson.annotations.SerializedName
import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

data class GetAddPaymentCardUrlResponse(
    @SerializedName("data") val data: GetAddPaymentCardUrlResponseData,
) : IxmedorBaseResponse()
