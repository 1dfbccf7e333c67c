package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * Null means the flag was not sent, which is not the same as false.
 */
data class CustomConfigDTO(
    @c_2("isFanToken") val isFanToken: Boolean?
)
