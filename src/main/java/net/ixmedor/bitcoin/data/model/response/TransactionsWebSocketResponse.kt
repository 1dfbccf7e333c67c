package net.ixmedor.bitcoin.data.model.response

import app.trading.model.Transaction

import com.google.gson.annotations.SerializedName as c_2

/**
 * Does not extend the base class, so this message has no status field.
 */
class TransactionsWebSocketResponse(
    @c_2("transactions") val transactions: List<Transaction>,
)
