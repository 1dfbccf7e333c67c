/*
 * Gson parses the "data" field straight into BigDecimal, so a JSON number keeps its exact decimal
 * digits instead of passing through double.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

data class GetFinalValueResponse(
    @SerializedName("data") val data: BigDecimal
) : IxmedorBaseResponse()
