/*
 * Holds a public and private key pair that can be built from, and turned back into, one string
 * joined by "_,_", with Gson names mapping both fields to hyphenated JSON keys.
 */
package app.storage

import java.io.Serializable

class ApiKeys : Serializable {

    @com.google.gson.annotations.SerializedName("public-key") val publicKey: String
    @com.google.gson.annotations.SerializedName("private-key") val privateKey: String

    constructor(combinedKeys: String) {
        // split on the separator and drop trailing empty parts
        val splitKeys = Regex("_,_").split(combinedKeys, 0)
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()

        // Only the first two parts are used, so "a_,_b_,_c" gives a and b, while "a_,_" leaves
        // only "a" once the trailing empty part is dropped, so it throws.
        if (splitKeys.size < 2) {
            throw IllegalArgumentException("Cannot find both api keys in given string")
        }

        publicKey = splitKeys[0]
        privateKey = splitKeys[1]
    }

    constructor(publicKey: String, privateKey: String) {
        this.publicKey = publicKey
        this.privateKey = privateKey
    }

    val combinedKeys: String get() = publicKey + "_,_" + privateKey



    companion object ApiKeysDefaults {

        fun createDefaults(): ApiKeys = ApiKeys(
                publicKey = "YOUR_PUBLIC_KEY",
                privateKey = "YOUR_PRIVATE_KEY")
    }
}
