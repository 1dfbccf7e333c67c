/*
 * Implements the event channel with a PublishRelay. publish hands each event to current
 * subscribers of events(), later subscribers miss earlier events, and the stream never ends in an
 * error.
 */
package app.signals

import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import app.signals.AlertMarketCurrencyPickedNotifier as EventChannel

class EventRelay : EventChannel {

    private val subject = PublishRelay.create<EventChannel.Event>()
    private val observable = subject

    override fun publish(event: EventChannel.Event) {
        subject.accept(event)
    }

    override fun events(): Observable<EventChannel.Event> {
        return observable
    }
}
