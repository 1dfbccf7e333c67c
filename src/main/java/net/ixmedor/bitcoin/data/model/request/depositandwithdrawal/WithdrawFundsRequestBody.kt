/*
 * Withdrawal body matching the deposit body field for field; cardId may be null, and default Gson
 * omits it from the JSON.
 */
package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

data class WithdrawFundsRequestBody(
    @field:SerializedName("amount")
    val amount: BigDecimal,
    @field:SerializedName("cardId")
    val cardId: String?,
    @field:SerializedName("currency")
    val currency: String,
    @field:SerializedName("source")
    val source: String
)
