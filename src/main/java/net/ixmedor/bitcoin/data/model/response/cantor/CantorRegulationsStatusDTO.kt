/*
 * Gson-mapped status payload that adds a nullable user status string to the inherited base
 * response fields.
 */
package net.ixmedor.bitcoin.data.model.response.cantor

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse
import com.google.gson.annotations.SerializedName

class CantorRegulationsStatusDTO : IxmedorBaseResponse() {
    @SerializedName("userStatus")
    var userStatus: String? = null
}
