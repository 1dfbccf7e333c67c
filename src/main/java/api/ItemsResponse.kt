/*
 * Response holding items as raw Gson JSON elements. A missing list reads as empty, and both
 * constructors leave the status at "Fail".
 */
package api

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonElement

class ItemsResponse : ApiResponse {
    @SerializedName("items")
    private val items: List<JsonElement>?

    constructor() : this(null)

    constructor(items: List<JsonElement>?) : super() {
        this.items = items
    }

    fun getItems(): List<JsonElement> {
        return if (this.items != null) this.items else emptyList()
    }
}
