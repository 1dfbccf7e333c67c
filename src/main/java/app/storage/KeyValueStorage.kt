/*
 * Declares generic get, put and remove operations on values stored by string key.
 */
package app.storage

interface KeyValueStorage {

    fun <T : Any?> get(key: String): T?

    fun <T : Any?> put(key: String, value: T)

    fun remove(key: String)
}
