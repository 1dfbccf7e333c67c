package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * The status and errors fields come from the base class, outside the constructor.
 */
data class GetAgreementsResponse(
    @c_2("flags") val flags: List<String>?,
) : IxmedorBaseResponse()
