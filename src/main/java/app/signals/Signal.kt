package app.signals

import io.reactivex.Observable

/**
 * Contract for a trigger with no payload: fire emits Unit to observers.
 */
interface Signal {

    fun observe(): Observable<Unit>

    fun fire()
}
