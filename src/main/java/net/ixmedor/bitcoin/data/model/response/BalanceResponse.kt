/*
 * Gson fills balances from the "balances" array; it stays null when that key is absent.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

import ui.Balance

class BalanceResponse : IxmedorBaseResponse() {
    @SerializedName("balances")
    var balances: List<Balance>? = null
}
