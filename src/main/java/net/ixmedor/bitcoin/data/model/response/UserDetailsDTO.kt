/*
 * Gson-read user account details; every field is nullable, so keys absent from the JSON stay null.
 */
package net.ixmedor.bitcoin.data.model.response

import com.google.gson.annotations.SerializedName

class UserDetailsDTO {
    @field:SerializedName("flags")
    var flags: Set<String>? = null
    @field:SerializedName("keyPermissions")
    var keyPermissions: Set<String>? = null
    @field:SerializedName("language")
    var language: String? = null
    @field:SerializedName("level")
    var level: Int? = null
    @field:SerializedName("permissions")
    var permissions: Set<String>? = null
    @field:SerializedName("twoFactorAuthMethod")
    var twoFactorAuthMethod: String? = null
}
