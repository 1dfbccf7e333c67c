/*
 * Socket message carrying a list of transactions; it has no status or errors fields.
 */
package net.ixmedor.bitcoin.data.model.response

import app.trading.model.Transaction

import com.google.gson.annotations.SerializedName

class TransactionsWebSocketResponse(
    @SerializedName("transactions") val transactions: List<Transaction>,
)
