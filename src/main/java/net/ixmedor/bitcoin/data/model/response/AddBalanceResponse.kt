/*
 * Gson maps one "balance" object here, next to the inherited status and errors.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

import ui.Balance

class AddBalanceResponse : IxmedorBaseResponse() {
    @SerializedName("balance")
    var balance: Balance? = null
}
