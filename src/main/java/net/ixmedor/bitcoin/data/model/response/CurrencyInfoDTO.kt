/*
 * Describes one currency entry; "png" maps to pngImageUrl, and both it and the nested customConfig
 * are nullable.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

data class CurrencyInfoDTO(
    @SerializedName("name") val name: String,
    @SerializedName("png") val pngImageUrl: String?,
    @SerializedName("customConfig") val customConfig: CustomConfigDTO?
)
