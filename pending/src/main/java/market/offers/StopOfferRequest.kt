package market.offers

import api.ApiResponse
import s6.c_2

/**
 * The offer id defaults to empty, and this request also extends ApiResponse.
 */
class StopOfferRequest(
    @c_2("stopOfferId") private val stopOfferId: String = ""
) : ApiResponse()
