/*
 * Backs the channel with a PublishRelay, so observers receive only results published after they
 * subscribe, and the stream never completes or errors.
 */
package app.result

import app.payment2.ProcessingResult
import io.reactivex.Observable
import com.jakewharton.rxrelay2.PublishRelay as EventRelay

class ResultChannelImpl : ResultChannel {

    private val subject = EventRelay.create<ProcessingResult>()
    /**
     * Typed as Observable, so observe() hands out no accept method.
     */
    private val observable: Observable<ProcessingResult> = subject

    override fun publish(result: ProcessingResult) {
        subject.accept(result)
    }

    override fun observe(): Observable<ProcessingResult> = observable
}
