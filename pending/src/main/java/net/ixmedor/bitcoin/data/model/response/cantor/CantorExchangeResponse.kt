package net.ixmedor.bitcoin.data.model.response.cantor

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse
import s6.SerializedName

/**
 * The setter is private, so only deserialization fills data after construction.
 */
class CantorExchangeResponse : IxmedorBaseResponse() {
    @SerializedName("data")
    var data: CantorExchangeDetailsDTO? = null
        private set
}
