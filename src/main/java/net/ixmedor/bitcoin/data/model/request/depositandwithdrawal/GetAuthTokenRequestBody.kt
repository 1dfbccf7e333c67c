package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import com.google.gson.annotations.SerializedName as c_2

/**
 * Body carrying only a single code string under the key "code".
 */
data class GetAuthTokenRequestBody(
    @field:c_2("code")
    val code: String
)
