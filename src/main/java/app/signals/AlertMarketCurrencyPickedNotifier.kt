/*
 * Event is sealed with exactly two cases, so a when over events() needs no else branch. Both cases
 * carry only the currency name.
 */
package app.signals

import io.reactivex.Observable

/**
 * Carries the currency picked on the market currency picker back to the alert form that asked for
 * it; the first and the second currency of the market are told apart by the event type.
 */
interface AlertMarketCurrencyPickedNotifier {

    sealed class Event {
        data class FirstCurrency(val currencyName: String) : Event()
        data class SecondCurrency(val currencyName: String) : Event()
    }

    fun publish(event: Event)

    fun events(): Observable<Event>
}
