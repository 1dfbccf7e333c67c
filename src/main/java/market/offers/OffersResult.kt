package market.offers

import api.ApiResponse
import com.google.gson.annotations.SerializedName as c_2

/**
 * Has no defaults, so both status and offers must be given at construction.
 */
class OffersResult(
    status: String,
    @c_2("offers") val offers: List<Offer>
) : ApiResponse(status)
