package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName as c_2

/**
 * Deposit body; amount is a BigDecimal so decimal values keep their exact digits.
 */
data class DepositFundsRequestBody(
    @field:c_2("amount")
    val amount: BigDecimal,
    @field:c_2("cardId")
    val cardId: String?,
    @field:c_2("currency")
    val currency: String,
    @field:c_2("source")
    val source: String
)
