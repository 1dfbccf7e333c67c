/*
 * A response carrying offer details. Status defaults to "Fail" and a null items list reads as
 * empty.
 */
package market.offers

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class ItemsResult(
    status: String = "Fail",
    @SerializedName("items") private val rawItems: List<OfferDetail>? = emptyList()
) : ApiResponse(status) {
    val items: List<OfferDetail> get() = rawItems.orEmpty()
}
