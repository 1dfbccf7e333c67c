package app.market.ui

import com.google.gson.annotations.SerializedName as c_2

/**
 * Serialized keys are "order" and "by", set by the annotations on the fields.
 */
class OrderSortRequest(
        @field:c_2("order") private val order: String,
        @field:c_2("by") private val by: String
)
