/*
 * Models the body of a notification as one of three closed variants, each with a currency and a
 * BigDecimal amount.
 */
package net.ixmedor.bitcoin.data.model.response.notification

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

sealed class NotificationContentDTO {

    /**
     * A completed trade: besides the amount it keeps the rate, the market and whether it was a buy
     * or a sell.
     */
    data class TransactionCompleted(
        @SerializedName("currency")
        val currency: String,
        @SerializedName("amount")
        val amount: BigDecimal,
        @SerializedName("rate")
        val rate: BigDecimal,
        @SerializedName("market")
        val market: String,
        @SerializedName("transactionType")
        val transactionType: TransactionTypeDTO
    ) : NotificationContentDTO()

    data class Deposit(
        @SerializedName("currency")
        val currency: String,
        @SerializedName("amount")
        val amount: BigDecimal,
    ) : NotificationContentDTO()

    /**
     * The address is nullable, so a withdrawal may arrive without one.
     */
    data class Withdraw(
        @SerializedName("currency")
        val currency: String,
        @SerializedName("amount")
        val amount: BigDecimal,
        @SerializedName("address")
        val address: String?
    ) : NotificationContentDTO()
}
