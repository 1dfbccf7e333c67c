/*
 * Gson-mapped reply that adds a nullable set of permission strings to the inherited base response
 * fields.
 */
package net.ixmedor.bitcoin.data.model.response.cantor

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse
import com.google.gson.annotations.SerializedName

class AcceptRegulationsResponse : IxmedorBaseResponse() {
    @SerializedName("permissions")
    var permissions: Set<String>? = null
}
