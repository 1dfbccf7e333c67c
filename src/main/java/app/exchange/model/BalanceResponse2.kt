/*
 * Carries one balance along with the status passed to ApiResponse, which defaults to Fail;
 * getBalance never returns null, substituting a default Balance when the key is missing or null.
 */
package app.exchange.model

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class BalanceResponse2(
    status: String = "Fail",
    @SerializedName("balance") private val balance: Balance? = null,
): ApiResponse(status)
{
    fun getBalance(): Balance = this.balance ?: Balance()
}
