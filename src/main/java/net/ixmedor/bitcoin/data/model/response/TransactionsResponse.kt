package net.ixmedor.bitcoin.data.model.response

import app.trading.model.Transaction

import com.google.gson.annotations.SerializedName as c_2

/**
 * Null when the body has no items key.
 */
class TransactionsResponse : IxmedorBaseResponse() {
    @c_2("items")
    var items: List<Transaction>? = null
}
