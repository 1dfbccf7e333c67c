/*
 * Response holding a status and a non-null list of offers.
 */
package market.offers

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class OffersResult(
    status: String,
    @SerializedName("offers") val offers: List<Offer>
) : ApiResponse(status)
