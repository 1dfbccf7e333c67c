/*
 * Maker and taker fees as strings. The empty constructor and both getters put "0" in place of any
 * absent value, so callers never get null.
 */
package api

import com.google.gson.annotations.SerializedName

class Commission {
    @SerializedName("maker")
    private val maker: String?

    @SerializedName("taker")
    private val taker: String?

    constructor() {
        this.maker = "0"
        this.taker = "0"
    }

    constructor(maker: String?, taker: String?) {
        this.maker = maker
        this.taker = taker
    }

    fun getMaker(): String {
        return if (this.maker == null) "0" else maker
    }

    fun getTaker(): String {
        return if (this.taker == null) "0" else taker
    }
}
