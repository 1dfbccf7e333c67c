/*
 * Gson-mapped exchange result with an identifier, a status text, a rate and a target amount.
 * Amounts are parsed as BigDecimal, so decimal values are not rounded through binary floating
 * point.
 */
package net.ixmedor.bitcoin.data.model.response.cantor

import java.math.BigDecimal
import com.google.gson.annotations.SerializedName

class CantorExchangeResultResponse(
    @SerializedName("exchangeId") val exchangeId: String,
    @SerializedName("status") val status: String,
    @SerializedName("rate") val rate: BigDecimal,
    @SerializedName("targetAmount") val targetAmount: BigDecimal
)
