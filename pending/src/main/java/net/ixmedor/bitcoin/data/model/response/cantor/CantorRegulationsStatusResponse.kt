package net.ixmedor.bitcoin.data.model.response.cantor

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse
import s6.SerializedName

/**
 * Regulation status wrapper; data is null when the body has no "data" key.
 */
class CantorRegulationsStatusResponse : IxmedorBaseResponse() {
    @SerializedName("data")
    var data: CantorRegulationsStatusDTO? = null
}
