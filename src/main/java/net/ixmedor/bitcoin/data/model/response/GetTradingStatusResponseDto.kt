package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * Declared non-null, so a parser that skips constructors may still leave it false when the key is
 * missing.
 */
data class GetTradingStatusResponseDto(
    @c_2("tradingDisabled") val tradingDisabled: Boolean,
)
