package market.offers

import api.ApiResponse
import com.google.gson.annotations.SerializedName as c_2

/**
 * Status defaults to "Fail", so an empty payload counts as a failed response.
 */
class OfferResult(
    status: String = "Fail",
    @c_2("completed") val completed: Boolean = false,
    @c_2("offerId") private val rawOfferId: String? = "",
    @c_2("transactions") private val rawTransactions: List<AmountRate>? = emptyList()
) : ApiResponse(status) {
    /**
     * Exposes empty values instead of null for a missing offer id or transaction list.
     */
    val offerId: String get() = rawOfferId.orEmpty()
    val transactions: List<AmountRate> get() = rawTransactions.orEmpty()
}
