/*
 * Request body with a single field, written by Gson under the key "name".
 */
package net.ixmedor.bitcoin.data.model.request

import com.google.gson.annotations.SerializedName

class UpdateBalanceNameRequest(
        @SerializedName("name") val name: String
)
