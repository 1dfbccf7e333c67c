/*
 * Abstract integer value source whose companion object is itself a Provider, sending value() to
 * one global provider fetched when the companion is first used.
 */
package app.rng

import app.compat.CompatProvider
import java.io.Serializable

abstract class Provider {
     abstract fun value(): Int

    companion object CounterDelegate : Provider(), Serializable {
        private val shared: Provider = CompatProvider.requestGlobalProvider()

        override fun value(): Int {
            return shared.value()
        }
    }
}
