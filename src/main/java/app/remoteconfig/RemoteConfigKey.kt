/*
 * Maps each remote setting to the string key it is stored under.
 */
package app.remoteconfig

enum class RemoteConfigKey (private val key: String) {
    FORCE_UPDATE("force_update"),
    MIN_VERSION("min_version"),
    BANNERS("banners");

    fun getKey(): String {
        return key
    }
}
