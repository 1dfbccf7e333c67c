/*
 * Gson maps the deposit reply's "data" object into GetDepositWebUrlResponseData, with
 * IxmedorBaseResponse as the supertype.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import com.google.gson.annotations.SerializedName
import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

data class DepositFundsResponse(
    @SerializedName("data") val data: GetDepositWebUrlResponseData,
) : IxmedorBaseResponse()
