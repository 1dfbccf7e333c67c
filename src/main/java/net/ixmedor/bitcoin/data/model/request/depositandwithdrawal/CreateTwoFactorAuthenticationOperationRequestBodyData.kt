package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName as c_2

/**
 * Payload fields for a two-factor operation; cardId is nullable, so the operation may have no
 * card.
 */
data class CreateTwoFactorAuthenticationOperationRequestBodyData(
    @field:c_2("amount")
    val amount: BigDecimal,
    @field:c_2("cardId")
    val cardId: String?,
    @field:c_2("source")
    val source: String,
    @field:c_2("currency")
    val currency: String
)
