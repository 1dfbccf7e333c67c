/*
 * Gson reads the reply's "data" object into AccountIntegrationStatusDto. Everything else comes
 * from the IxmedorBaseResponse supertype.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import com.google.gson.annotations.SerializedName
import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

data class GetAccountIntegrationStatusResponse(
    @SerializedName("data") val data: AccountIntegrationStatusDto,
) : IxmedorBaseResponse()
