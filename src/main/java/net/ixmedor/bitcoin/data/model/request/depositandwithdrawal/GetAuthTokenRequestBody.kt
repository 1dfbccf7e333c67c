/*
 * Wraps a single code string as the JSON object's only field.
 */
package net.ixmedor.bitcoin.data.model.request.depositandwithdrawal

import com.google.gson.annotations.SerializedName

data class GetAuthTokenRequestBody(
    @field:SerializedName("code")
    val code: String
)
