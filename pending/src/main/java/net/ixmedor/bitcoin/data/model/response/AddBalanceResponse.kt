package net.ixmedor.bitcoin.data.model.response

import s6.c_2

import ui.Balance

/**
 * The balance stays null when the body has no balance key.
 */
class AddBalanceResponse : IxmedorBaseResponse() {
    @c_2("balance")
    var balance: Balance? = null
}
