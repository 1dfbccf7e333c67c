package market.offers

import api.ApiResponse
import s6.c_2

/**
 * Has no defaults, so both status and offers must be given at construction.
 */
class OffersResult(
    status: String,
    @c_2("offers") val offers: List<Offer>
) : ApiResponse(status)
