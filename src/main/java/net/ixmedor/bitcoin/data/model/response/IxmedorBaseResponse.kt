/*
 * Shared status and errors fields that each subclass reply inherits.
 */
package net.ixmedor.bitcoin.data.model.response

import net.ixmedor.bitcoin.data.model.ApiResponseStatus

import com.google.gson.annotations.SerializedName

open class IxmedorBaseResponse {
    /**
     * Reading this before Gson has set it throws UninitializedPropertyAccessException.
     */
    @SerializedName("status")
    lateinit var status: ApiResponseStatus

    @SerializedName("errors")
    var errors: List<String>? = null
}
