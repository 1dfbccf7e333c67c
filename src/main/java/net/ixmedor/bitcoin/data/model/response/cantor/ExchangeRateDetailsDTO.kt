/*
 * Gson-mapped quote: the rate, its currency and the target amount as BigDecimal, plus server and
 * expiration timestamps as Long values in whatever unit the server sends.
 */
package net.ixmedor.bitcoin.data.model.response.cantor

import java.math.BigDecimal
import com.google.gson.annotations.SerializedName

class ExchangeRateDetailsDTO(
    @SerializedName("expirationTimestamp") val expirationTimestamp: Long,
    @SerializedName("rate") val rate: BigDecimal,
    @SerializedName("rateCurrency") val rateCurrency: String,
    @SerializedName("serverTimestamp") val serverTimestamp: Long,
    @SerializedName("targetAmount") val targetAmount: BigDecimal
)
