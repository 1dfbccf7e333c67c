/*
 * Unlike its neighbours, twoFactorToken is read from the top level of the JSON, not from a nested
 * "data" object.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import com.google.gson.annotations.SerializedName
import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse

data class GetAuthTokenResponse(@SerializedName("twoFactorToken") val twoFactorToken: String) :
    IxmedorBaseResponse()
