package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName as c_2

import ui.Balance

/**
 * The balance stays null when the body has no balance key.
 */
class AddBalanceResponse : IxmedorBaseResponse() {
    @c_2("balance")
    var balance: Balance? = null
}
