package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import s6.c_2

/**
 * Body carrying only a single code string under the key "code".
 */
data class GetAuthTokenRequestBody(
    @field:c_2("code")
    val code: String
)
