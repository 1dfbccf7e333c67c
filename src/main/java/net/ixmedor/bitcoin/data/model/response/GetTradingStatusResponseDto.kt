/*
 * Carries only tradingDisabled; it does not extend IxmedorBaseResponse, so IxmedorApiResponse
 * cannot wrap it.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

data class GetTradingStatusResponseDto(
    @SerializedName("tradingDisabled") val tradingDisabled: Boolean,
)
