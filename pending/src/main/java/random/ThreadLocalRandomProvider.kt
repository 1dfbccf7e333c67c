package random

import rng.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * [RandomProvider] that provides [ThreadLocalRandom.current] as random generator.
 */
class ThreadLocalRandomProvider() : RandomProvider() {
    /**
     * Read on each access, so each calling thread gets its own generator.
     */
    override val random: Random
        get() = ThreadLocalRandom.current()
}
