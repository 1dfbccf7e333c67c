/*
 * Maps alert direction strings; Gson yields null for any unknown string.
 */
package net.ixmedor.bitcoin.data.model.response.alert

import com.google.gson.annotations.SerializedName

enum class AlertTypeDTO {
    @SerializedName("DECREASE")
    DECREASE,
    @SerializedName("INCREASE")
    INCREASE
}
