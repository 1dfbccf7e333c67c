/*
 * Supplies a Random taken from its own RandomStorage instance.
 */
package app.rng

import java.util.Random

class DefaultProvider : RandomProvider() {
    private val randomStorage = RandomStorage()

    override fun random(): Random {
        return randomStorage.get()
    }
}
