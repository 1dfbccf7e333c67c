package net.ixmedor.bitcoin.data.model.response

import s6.c_2

import ui.Balance

/**
 * A null list means the key was absent, not that there are no balances.
 */
class BalanceResponse : IxmedorBaseResponse() {
    @c_2("balances")
    var balances: List<Balance>? = null
}
