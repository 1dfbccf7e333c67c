/*
 * Gson-mapped response listing markets under "data"; the list is null when the key is absent and
 * may be empty.
 */
package net.ixmedor.bitcoin.data.model.response.cantor

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse
import com.google.gson.annotations.SerializedName

class CantorMarketsResponse : IxmedorBaseResponse() {
    @SerializedName("data")
    var data: List<CantorMarketDTO>? = null
}
