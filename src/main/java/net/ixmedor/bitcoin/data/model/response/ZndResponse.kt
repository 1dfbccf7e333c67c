/*
 * Exposes the data object as zndData, which Gson parses into ZndData.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

class ZndResponse : IxmedorBaseResponse() {
    @field:SerializedName("data")
    var zndData: ZndData? = null

}
