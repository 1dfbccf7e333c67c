/*
 * Carries a stopOfferId string, empty by default, on an ApiResponse base.
 */
package market.offers

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class StopOfferRequest(
    @SerializedName("stopOfferId") private val stopOfferId: String = ""
) : ApiResponse()
