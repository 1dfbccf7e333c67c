/*
 * Maps each usage string to the constant whose @SerializedName value matches it exactly, including
 * case.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import com.google.gson.annotations.SerializedName

enum class PaymentCardUsageDTO {
    /**
     * Chosen only when the JSON literally says UNKNOWN.
     */
    @SerializedName(value = "UNKNOWN")
    UNKNOWN,
    @SerializedName(value = "ONLY_TOPUP")
    ONLY_TOPUP,
    @SerializedName(value = "ONLY_MONEY_SEND")
    ONLY_MONEY_SEND,
    @SerializedName(value = "NONE")
    NONE,
    @SerializedName(value = "ANY")
    ANY
}
