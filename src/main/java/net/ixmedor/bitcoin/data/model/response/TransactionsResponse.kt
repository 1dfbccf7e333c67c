/*
 * Reply listing Transaction items under "items", with the inherited status and errors fields.
 */
package net.ixmedor.bitcoin.data.model.response

import app.trading.model.Transaction

import com.google.gson.annotations.SerializedName

class TransactionsResponse : IxmedorBaseResponse() {
    @SerializedName("items")
    var items: List<Transaction>? = null
}
