/*
 * Gson-mapped response in which the JSON "data" key fills the property named cantor, not one named
 * data.
 */
package net.ixmedor.bitcoin.data.model.response.cantor

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse
import com.google.gson.annotations.SerializedName

class CantorStatusResponse : IxmedorBaseResponse() {
    @SerializedName("data")
    var cantor: CantorStatus? = null
}
