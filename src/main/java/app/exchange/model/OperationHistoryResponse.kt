/*
 * Holds one page of history entries and a flag saying whether another page follows. getItems
 * replaces a null list with an empty one, and hasNextPage stays false when the key is missing.
 */
package app.exchange.model

import api.ApiResponse
import com.google.gson.annotations.SerializedName

class OperationHistoryResponse(
        status: String = "Fail",
        @SerializedName("items") private val items: List<OperationHistoryEntry>? = emptyList(),
        @SerializedName("hasNextPage") private val hasNextPage: Boolean = false
) : ApiResponse(status) {
    fun getHasNextPage(): Boolean {
        return this.hasNextPage
    }

    fun getItems(): List<OperationHistoryEntry> {
        return this.items ?: emptyList()
    }
}
