package app.signals

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class EventRelay : EventChannel {

    /**
     * PublishRelay has no terminal state, so observers stay subscribed until they dispose; late
     * subscribers miss earlier events.
     */
    private val subject = PublishRelay.create<EventChannel.Event>()
    private val observable = subject

    override fun post(event: EventChannel.Event) {
        subject.accept(event)
    }

    override fun observe(): Observable<EventChannel.Event> {
        return observable
    }
}
