package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * The method arrives as a raw string and is not mapped here.
 */
data class GetTwoFactorAuthorizationMethodResponse(
    @c_2("twoFactorAuthMethod") val twoFactorAuthMethod: String,
) : IxmedorBaseResponse()
