/*
 * Declares a two-state ON/OFF signal exposed as a Flowable stream.
 */
package appsession

import io.reactivex.Flowable

interface OnOffSignalProvider {

    enum class Signal {
        ON, OFF
    }

    fun signal(): Flowable<Signal>
}
