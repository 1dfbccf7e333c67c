/*
 * A Gson-mapped response holding a transaction list. status defaults to "Fail", and items, read
 * from the items key, defaults to an empty mutable list.
 */
package app.transactions.api

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class TransactionsResponse2(
    status: String = "Fail",
    @SerializedName("items") var items: MutableList<Transaction> = arrayListOf()
) : ApiResponse(status)
