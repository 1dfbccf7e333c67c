/*
 * Gson-mapped response nesting the regulations status payload under "data"; both levels inherit
 * the base response fields.
 */
package net.ixmedor.bitcoin.data.model.response.cantor

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse
import com.google.gson.annotations.SerializedName

class CantorRegulationsStatusResponse : IxmedorBaseResponse() {
    @SerializedName("data")
    var data: CantorRegulationsStatusDTO? = null
}
