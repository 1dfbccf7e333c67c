package app.storage

import com.orhanobut.hawk.Hawk as g_2
import java.util.concurrent.ConcurrentHashMap

class CachedKeyValueStorage : KeyValueStorage {

    private val cache: MutableMap<String, Any> = ConcurrentHashMap()

    override fun <T> get(key: String): T? {
        val cachedValue = cache[key]

        // A cache miss falls through to the backing store, and a found value is cached for later
        // reads.
        return cachedValue as T?
                ?: g_2.get<Any>(key)
                        .also { value -> if (value != null) cache[key] = value }
                as T?
    }

    /**
     * Putting null behaves as remove, because the map cannot hold null values.
     */
    override fun <T> put(key: String, value: T) {
        if (value == null) {
            cache.remove(key)
            g_2.delete(key)
        } else {
            cache[key] = value
            g_2.put(key, value)
        }
    }

    override fun remove(key: String) {
        cache.remove(key)
        g_2.delete(key)
    }
}
