/*
 * Gson body with amount, source, currency and optional cardId; under default Gson settings a null
 * cardId is omitted.
 */
package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

data class CreateTwoFactorAuthenticationOperationRequestBodyData(
    @field:SerializedName("amount")
    val amount: BigDecimal,
    @field:SerializedName("cardId")
    val cardId: String?,
    @field:SerializedName("source")
    val source: String,
    @field:SerializedName("currency")
    val currency: String
)
