package net.ixmedor.bitcoin.data.model.response

import net.ixmedor.bitcoin.data.model.ApiResponseStatus

import com.google.gson.annotations.SerializedName as c_2

open class IxmedorBaseResponse {
    /**
     * A lateinit property throws if read before the parser has set it, for example when the body
     * has no status field.
     */
    @c_2("status")
    lateinit var status: ApiResponseStatus

    /**
     * Null when the body carries no errors key, which is distinct from an empty list.
     */
    @c_2("errors")
    var errors: List<String>? = null
}
