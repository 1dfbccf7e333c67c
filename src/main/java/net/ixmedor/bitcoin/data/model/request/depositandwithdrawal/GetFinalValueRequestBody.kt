/*
 * Sends one BigDecimal amount, which Gson writes as an exact JSON number.
 */
package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

data class GetFinalValueRequestBody(
    @field:SerializedName("amount")
    val amount: BigDecimal
)
