/*
 * Pairs two balance ids for Gson, which writes them under the JSON keys first and second; nothing
 * here reads them back.
 */
package app.exchange.model

import com.google.gson.annotations.SerializedName

class BalanceIdPair(firstBalanceId: String, secondBalanceId: String) {
    @SerializedName("first")
    private val firstBalanceId: String = firstBalanceId

    @SerializedName("second")
    private val secondBalanceId: String = secondBalanceId
}
