/*
 * Turns app status changes into ON for foreground and OFF for background, kept in a
 * BehaviorProcessor so each subscriber to signal() starts with the latest one.
 */
package appsession

import appsession.AppStatusProvider.AppStatus
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class AppStatusSignalProvider(
    appStatusProvider: AppStatusProvider,
) : OnOffSignalProvider {

    private val signal = io.reactivex.processors.BehaviorProcessor.create<OnOffSignalProvider.Signal>()

    init {
        // Subscribes once at construction and keeps the subscription for the object's lifetime;
        // MISSING applies no buffering or dropping of its own.
        appStatusProvider.observeStatus()
            .toFlowable(BackpressureStrategy.MISSING)
            .subscribe(::onAppStatusChanged)
    }

    private fun onAppStatusChanged(appStatus: AppStatus) {
        signal.onNext(
            when (appStatus) {
                AppStatus.FOREGROUND -> OnOffSignalProvider.Signal.ON
                AppStatus.BACKGROUND -> OnOffSignalProvider.Signal.OFF
            }
        )
    }

    override fun signal(): Flowable<OnOffSignalProvider.Signal> = signal
}
