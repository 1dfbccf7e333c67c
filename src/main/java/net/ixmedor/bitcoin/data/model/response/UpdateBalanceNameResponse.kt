/*
 * Gson response model whose message field accepts any JSON value type.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

class UpdateBalanceNameResponse : IxmedorBaseResponse() {
    @field:SerializedName("message")
    var message: Any? = null
}
