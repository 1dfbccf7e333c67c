package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * Image url and custom config are optional, so callers must handle null.
 */
data class CurrencyInfoDTO(
    @c_2("name") val name: String,
    @c_2("png") val pngImageUrl: String?,
    @c_2("customConfig") val customConfig: CustomConfigDTO?
)
