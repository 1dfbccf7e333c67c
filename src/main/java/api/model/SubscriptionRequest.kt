/*
 * Subscription message of module, path and action, which serializes itself through the shared Gson
 * instance.
 */
package api.model

import com.google.gson.annotations.SerializedName

open class SubscriptionRequest(
    @SerializedName("module") val module: String,
    @SerializedName("path") val path: String,
    @SerializedName("action") var action: String = "subscribe-public"
) {
    /**
     * Joins the two parts with no separator, e.g. module "a" and path "/b" give "a/b".
     */
    fun getFullPath(): String {
        return module + path
    }

    fun toJson(): String {
        return GsonProvider.gson.toJson(this)
    }
}
