/*
 * Gson serializes the two private values under the keys "order" and "by".
 */
package app.market.ui

import com.google.gson.annotations.SerializedName

class OrderSortRequest(
        @field:SerializedName("order") private val order: String,
        @field:SerializedName("by") private val by: String
)
