/*
 * Runs the callback only the first time an Event's content is taken; null or already handled
 * events do nothing.
 */
package app.market.ui

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {

    override fun onChanged(event: Event<T>?) {
            event?.getContentIfNotHandled()?.let { value ->
                onEventUnhandledContent(value)
            }
    }
}
