/*
 * Holds optional per-currency settings; isFanToken is a nullable Boolean, so an absent value
 * differs from false.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

data class CustomConfigDTO(
    @SerializedName("isFanToken") val isFanToken: Boolean?
)
