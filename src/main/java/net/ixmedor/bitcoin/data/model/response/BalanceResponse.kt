package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName as c_2

import ui.Balance

/**
 * A null list means the key was absent, not that there are no balances.
 */
class BalanceResponse : IxmedorBaseResponse() {
    @c_2("balances")
    var balances: List<Balance>? = null
}
