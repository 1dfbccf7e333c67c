/*
 * Reply to placing an offer, with a completed flag, the offer id and the filled transactions as
 * amount-rate pairs. Status defaults to "Fail", and a null id or list reads as empty.
 */
package market.offers

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class OfferResult(
    status: String = "Fail",
    @SerializedName("completed") val completed: Boolean = false,
    @SerializedName("offerId") private val rawOfferId: String? = "",
    @SerializedName("transactions") private val rawTransactions: List<AmountRate>? = emptyList()
) : ApiResponse(status) {
    val offerId: String get() = rawOfferId.orEmpty()
    val transactions: List<AmountRate> get() = rawTransactions.orEmpty()
}
