/*
 * Maps the mixed-case JSON strings "Sell" and "Buy" to upper-case constants.
 */
package net.ixmedor.bitcoin.data.model.response.notification

import com.google.gson.annotations.SerializedName

enum class TransactionTypeDTO {
    @SerializedName("Sell")
    SELL,

    @SerializedName("Buy")
    BUY
}
