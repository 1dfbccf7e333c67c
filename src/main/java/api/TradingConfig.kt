/*
 * Trading settings made of buy and sell commissions plus first and second balance limits. Each
 * getter builds a new default when its field is null, so a missing section gives fees and minimum
 * values of "0" instead of a null.
 */
package api

import com.google.gson.annotations.SerializedName

class TradingConfig {
    @SerializedName("buy")
    private val buy: Commissions?
    @SerializedName("sell")
    private val sell: Commissions?
    @SerializedName("first")
    private val first: BalanceLimit?
    @SerializedName("second")
    private val second: BalanceLimit?

    constructor() {
        this.buy = Commissions()
        this.sell = Commissions()
        this.first = BalanceLimit()
        this.second = BalanceLimit()
    }

    /**
     * Null arguments are accepted here, and the getters replace them with defaults.
     */
    constructor(buy: Commissions?, sell: Commissions?, first: BalanceLimit?, second: BalanceLimit?) {
        this.buy = buy
        this.sell = sell
        this.first = first
        this.second = second
    }

    fun getBuy(): Commissions {
        return if (buy == null) Commissions() else buy
    }

    fun getFirst(): BalanceLimit {
        return first ?: BalanceLimit()
    }

    fun getSecond(): BalanceLimit {
        return second ?: BalanceLimit()
    }

    fun getSell(): Commissions {
        return if (sell == null) Commissions() else sell
    }
}
