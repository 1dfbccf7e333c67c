/*
 * Wraps the "data" array of CurrencyInfoDTO entries plus the inherited status and errors.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

class CurrenciesResponse : IxmedorBaseResponse() {
    @SerializedName("data")
    var data: List<CurrencyInfoDTO>? = null
}
