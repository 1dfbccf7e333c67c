package appsession

import io.reactivex.Flowable

// Passes the flowable through while the signal is ON and switches to an empty one while it is OFF.
fun <T : Any> OnOffSignalProvider.gateFlowable(flowable: Flowable<T>): Flowable<T> {
    // switchMap cancels the previous inner flowable, so OFF stops upstream and ON subscribes
    // again. Nothing is emitted before the first signal.
    return signal()
        .switchMap { signal ->
            selectFlowable(flowable, signal)
        }
}

private fun <T : Any> selectFlowable(
    flowable: Flowable<T>,
    signal: OnOffSignalProvider.Signal
): Flowable<T> {
    return when (signal) {
        OnOffSignalProvider.Signal.ON -> flowable
        OnOffSignalProvider.Signal.OFF -> Flowable.empty()
    }
}
