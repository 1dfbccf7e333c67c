/*
 * Gson model holding a single redirectUrl value read from its JSON key.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

class ZndData(
    @field:SerializedName("redirectUrl")
    val redirectUrl: String
)
