/*
 * Carries a list of balances with the ApiResponse status; getBalances turns a null list into an
 * empty one, so callers can iterate without a null check.
 */
package app.exchange.model

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class BalancesResponse(
        status: String = "Fail",
        @SerializedName("balances") private val balances: List<Balance>? = emptyList()
): ApiResponse(status) {
    fun getBalances(): List<Balance> = this.balances ?: emptyList()
}
