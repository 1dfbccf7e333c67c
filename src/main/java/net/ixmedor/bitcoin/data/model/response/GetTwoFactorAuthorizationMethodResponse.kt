/*
 * Reply naming the two-factor method as a raw string; equality ignores the inherited status and
 * errors.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

data class GetTwoFactorAuthorizationMethodResponse(
    @SerializedName("twoFactorAuthMethod") val twoFactorAuthMethod: String,
) : IxmedorBaseResponse()
