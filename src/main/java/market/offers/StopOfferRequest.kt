package market.offers

import api.ApiResponse
import com.google.gson.annotations.SerializedName as c_2

/**
 * The offer id defaults to empty, and this request also extends ApiResponse.
 */
class StopOfferRequest(
    @c_2("stopOfferId") private val stopOfferId: String = ""
) : ApiResponse()
