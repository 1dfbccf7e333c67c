package app.signals

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

/**
 * Backs Signal with a PublishRelay, so each fire reaches only current observers and nothing is
 * replayed.
 */
class SubjectSignal : Signal {

    private val subject = PublishRelay.create<Unit>()
    private val observable = subject

    override fun fire() = subject.accept(Unit)

    override fun observe(): Observable<Unit> = observable
}
