/*
 * Puts an in-memory map in front of Hawk storage: reads check the map first and copy any value
 * found in Hawk into it, while writes and removes update both.
 */
package app.storage

import com.orhanobut.hawk.Hawk
import java.util.concurrent.ConcurrentHashMap

class CachedKeyValueStorage : KeyValueStorage {

    private val cache: MutableMap<String, Any> = ConcurrentHashMap()

    override fun <T> get(key: String): T? {
        val cachedValue = cache[key]

        return cachedValue as T?
                ?: Hawk.get<Any>(key)
                        .also { value -> if (value != null) cache[key] = value }
                as T?
    }

    override fun <T> put(key: String, value: T) {
        // A null value deletes the key, since a ConcurrentHashMap cannot hold null values.
        if (value == null) {
            cache.remove(key)
            Hawk.delete(key)
        } else {
            cache[key] = value
            Hawk.put(key, value)
        }
    }

    override fun remove(key: String) {
        cache.remove(key)
        Hawk.delete(key)
    }
}
