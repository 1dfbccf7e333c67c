/*
 * Wraps a module name as an object with a "value" key, which defaults to FIAT_CANTOR.
 */
package net.ixmedor.bitcoin.data.model.request.cantor

import com.google.gson.annotations.SerializedName

class ModuleName(
    @SerializedName("value") val value: String = "FIAT_CANTOR"
)
