package app.market.ui

import com.google.gson.annotations.SerializedName

/**
 * Field names are fixed by the SerializedName annotations, so renaming a property leaves the serialized key
 * unchanged.
 */
class TradeHistoryQuery {

    @SerializedName("limit")
    private var limit: String? = null

    @SerializedName("fromTime")
    private var fromTime: String? = null

    /**
     * toTime is an array while fromTime is a single string.
     */
    @SerializedName("toTime")
    private var toTime: Array<String>? = null

    @SerializedName("markets")
    private var markets: Array<String>? = null

    @SerializedName("nextPageCursor")
    private var nextPageCursor: String? = null

    fun setLimit(limit: String?) {
        this.limit = limit
    }

    fun setMarkets(markets: Array<String>?) {
        this.markets = markets
    }

    fun setNextPageCursor(nextPageCursor: String) {
        this.nextPageCursor = nextPageCursor
    }
}
