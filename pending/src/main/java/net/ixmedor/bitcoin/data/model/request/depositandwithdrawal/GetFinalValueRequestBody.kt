package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import java.math.BigDecimal

import s6.c_2

/**
 * Body holding one amount; BigDecimal keeps its decimal digits exact.
 */
data class GetFinalValueRequestBody(
    @field:c_2("amount")
    val amount: BigDecimal
)
