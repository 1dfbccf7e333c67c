/*
 * Returns the calling thread's ThreadLocalRandom, so each thread gets its own generator without
 * shared locking.
 */
package provider24

import app.rng.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * The provider for API 24 and above, where ThreadLocalRandom is available.
 */
class Api24Provider : RandomProvider() {
    override fun random(): Random = ThreadLocalRandom.current()
}
