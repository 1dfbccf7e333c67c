/*
 * Each thread's first get() builds its own Random, so threads do not share one.
 */
package app.rng

import java.util.Random

/**
 * One java.util.Random per thread, made on the thread's first get().
 */
class RandomStorage : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
