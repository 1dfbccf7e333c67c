/*
 * Transactions response with a timestamp; its getter turns a null transaction list into an empty
 * one.
 */
package api.model

import api.Timestamped
import app.transactions.api.Transaction
import com.google.gson.annotations.SerializedName

class TransactionsResponse2(
    @SerializedName("transactions") private val transactions: List<Transaction>? = emptyList()
) : Timestamped() {
    fun getTransactions(): List<Transaction> {
        return transactions ?: emptyList()
    }
}
