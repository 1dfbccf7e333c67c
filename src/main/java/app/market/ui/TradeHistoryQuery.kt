package app.market.ui

import com.google.gson.annotations.SerializedName as c_2

/**
 * Field names are fixed by the c_2 annotations, so renaming a property leaves the serialized key
 * unchanged.
 */
class TradeHistoryQuery {

    @c_2("limit")
    private var limit: String? = null

    @c_2("fromTime")
    private var fromTime: String? = null

    /**
     * toTime is an array while fromTime is a single string.
     */
    @c_2("toTime")
    private var toTime: Array<String>? = null

    @c_2("markets")
    private var markets: Array<String>? = null

    @c_2("nextPageCursor")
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
