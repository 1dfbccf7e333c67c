/*
 * Deposit request body for Gson; amount goes out as an exact JSON number, and default settings
 * drop a null cardId.
 */
package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

data class DepositFundsRequestBody(
    @field:SerializedName("amount")
    val amount: BigDecimal,
    @field:SerializedName("cardId")
    val cardId: String?,
    @field:SerializedName("currency")
    val currency: String,
    @field:SerializedName("source")
    val source: String
)
