/*
 * Wraps the user details object, which Gson reads from the data key.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

class UserDetailsResponse : IxmedorBaseResponse() {
    @field:SerializedName("data")
    var data: UserDetailsDTO? = null
}
