/*
 * Gson-mapped customer limits: single-transaction and monthly limits for deposits and withdrawals,
 * a monthly summary amount for each of the two, a user id and a card number limit.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import java.math.BigDecimal
import com.google.gson.annotations.SerializedName

/**
 * cardNumberLimit alone is a Double and has binary floating-point precision; all the deposit and
 * withdrawal amounts are BigDecimal.
 */
data class CustomerDTO(
    @SerializedName("userId") val userId: String,
    @SerializedName("cardNumberLimit") val cardNumberLimit: Double,
    @SerializedName("depositMonthlyLimit") val depositMonthlyLimit: BigDecimal,
    @SerializedName("depositMonthlySummary") val depositMonthlySummary: BigDecimal,
    @SerializedName("depositSingleLimit") val depositSingleLimit: BigDecimal,
    @SerializedName("withdrawalMonthlyLimit") val withdrawalMonthlyLimit: BigDecimal,
    @SerializedName("withdrawalMonthlySummary") val withdrawalMonthlySummary: BigDecimal,
    @SerializedName("withdrawalSingleLimit") val withdrawalSingleLimit: BigDecimal,
)
