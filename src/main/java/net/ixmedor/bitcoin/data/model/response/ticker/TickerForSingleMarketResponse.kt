package net.ixmedor.bitcoin.data.model.response.ticker

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

import com.google.gson.annotations.SerializedName

/**
 * Wraps a single ticker; the shared response fields are inherited from IxmedorBaseResponse.
 */
data class TickerForSingleMarketResponse(

    @SerializedName("ticker")
    val ticker: TickerDTO

) : IxmedorBaseResponse()
