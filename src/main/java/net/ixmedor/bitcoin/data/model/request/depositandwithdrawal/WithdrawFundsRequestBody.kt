package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName as c_2

/**
 * Withdrawal body with the same fields as the deposit body; cardId may be null.
 */
data class WithdrawFundsRequestBody(
    @field:c_2("amount")
    val amount: BigDecimal,
    @field:c_2("cardId")
    val cardId: String?,
    @field:c_2("currency")
    val currency: String,
    @field:c_2("source")
    val source: String
)
