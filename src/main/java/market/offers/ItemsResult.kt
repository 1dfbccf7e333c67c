package market.offers

import api.ApiResponse
import com.google.gson.annotations.SerializedName as c_2

/**
 * Status defaults to "Fail". A missing or null item list is exposed as empty.
 */
class ItemsResult(
    status: String = "Fail",
    @c_2("items") private val rawItems: List<OfferDetail>? = emptyList()
) : ApiResponse(status) {
    val items: List<OfferDetail> get() = rawItems.orEmpty()
}
