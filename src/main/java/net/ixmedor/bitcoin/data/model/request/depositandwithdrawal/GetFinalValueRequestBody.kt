package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName as c_2

/**
 * Body holding one amount; BigDecimal keeps its decimal digits exact.
 */
data class GetFinalValueRequestBody(
    @field:c_2("amount")
    val amount: BigDecimal
)
