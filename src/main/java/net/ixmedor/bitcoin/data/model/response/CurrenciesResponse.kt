package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName as c_2

/**
 * Null when the body has no data key.
 */
class CurrenciesResponse : IxmedorBaseResponse() {
    @c_2("data")
    var data: List<CurrencyInfoDTO>? = null
}
