/*
 * Body for an exchange between two balances. It names the source and target balance with their
 * currencies, and holds amount and rate as BigDecimal so they keep exact decimal values; Gson keys
 * come from each @SerializedName.
 */
package net.ixmedor.bitcoin.data.model.request.cantor

import java.math.BigDecimal

import com.google.gson.annotations.SerializedName

class CantorExchangeRequest(
    @SerializedName("amount") val amount: BigDecimal,
    @SerializedName("rate") val rate: BigDecimal,
    @SerializedName("sourceBalanceId") val sourceBalanceId: String,
    @SerializedName("sourceCurrency") val sourceCurrency: String,
    @SerializedName("targetBalanceId") val targetBalanceId: String,
    @SerializedName("targetCurrency") val targetCurrency: String
)
