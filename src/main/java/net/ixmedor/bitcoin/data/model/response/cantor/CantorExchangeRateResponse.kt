/*
 * Gson-mapped response that wraps exchange rate details under the "data" key; data stays null when
 * the key is absent.
 */
package net.ixmedor.bitcoin.data.model.response.cantor

import net.ixmedor.bitcoin.data.model.response.IxmedorBaseResponse
import com.google.gson.annotations.SerializedName

class CantorExchangeRateResponse : IxmedorBaseResponse() {
    @SerializedName("data")
    var data: ExchangeRateDetailsDTO? = null
}
