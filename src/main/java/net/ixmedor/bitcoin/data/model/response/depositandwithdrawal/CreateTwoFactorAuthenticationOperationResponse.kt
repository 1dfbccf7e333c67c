/*
 * Gson-mapped two-factor operation reply in which authId is typed non-null while method and
 * codeNumber may be null. As a data class, its equals method compares only these three properties
 * and ignores the inherited fields.
 */
package net.ixmedor.bitcoin.data.model.response.depositandwithdrawal

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse
import com.google.gson.annotations.SerializedName

data class CreateTwoFactorAuthenticationOperationResponse(
    @SerializedName("method") val method: String?,
    @SerializedName("codeNumber") val codeNumber: String?,
    @SerializedName("authId") val authId: String
): IxmedorBaseResponse()
