/*
 * Gson-mapped response that holds exchange details under "data"; the setter is private, so only
 * Gson fills it through reflection after construction.
 */
package net.ixmedor.bitcoin.data.model.response.cantor

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse
import com.google.gson.annotations.SerializedName

class CantorExchangeResponse : IxmedorBaseResponse() {
    @SerializedName("data")
    var data: CantorExchangeDetailsDTO? = null
        private set
}
