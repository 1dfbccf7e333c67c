/*
 * Reply listing agreement flags as strings; equals and hashCode compare only flags, not inherited
 * status or errors.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

data class GetAgreementsResponse(
    @SerializedName("flags") val flags: List<String>?,
) : IxmedorBaseResponse()
