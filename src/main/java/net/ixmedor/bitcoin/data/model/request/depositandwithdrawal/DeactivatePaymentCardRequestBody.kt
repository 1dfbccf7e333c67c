/*
 * Gson body naming an action, currency and card id; all three are non-null Kotlin strings.
 */
package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import com.google.gson.annotations.SerializedName

data class DeactivatePaymentCardRequestBody(
    @field:SerializedName("action")
    val action: String,
    @field:SerializedName("currency")
    val currency: String,
    @field:SerializedName("cardId")
    val cardId: String
)
