/*
 * Describes one currency with fields filled only by Gson through the private vars. Only
 * enabledOperators and fullName can be read, and both return null when their key is absent, unlike
 * the Balance getters, which fall back to empty values.
 */
package app.exchange.model

import com.google.gson.annotations.SerializedName

class CurrencyInfo {
    @SerializedName("id")
    private var id = 0

    @SerializedName("name")
    private var name: String? = null

    @SerializedName("fullName")
    private var fullName: String? = null

    @SerializedName("type")
    private var type: String? = null

    @SerializedName("precision")
    private var precision = 0

    @SerializedName("allowMultiaddress")
    private var allowMultiaddress = false

    @SerializedName("enabledOperators")
    private var enabledOperators: List<Any>? = null

    /**
     * Gives Gson an instance with the declared defaults: id and precision 0, allowMultiaddress
     * false, and the rest null.
     */
    constructor() {}

    fun getEnabledOperators(): List<Any>? {
        return enabledOperators
    }

    fun getFullName(): String? {
        return fullName
    }
}
