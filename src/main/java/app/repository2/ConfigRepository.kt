/*
 * Declares a single asynchronous lookup that yields one configuration value as a String.
 */
package app.repository2

import io.reactivex.Single

interface ConfigRepository {

    fun getConfigValue(): Single<String>

}
