/*
 * Holds the foreground or background status in a BehaviorSubject, so observers get the latest
 * value first and no consecutive repeats; the aliases delegate to observeStatus or getStatus.
 */
package appsession

import io.reactivex.Observable

class AppStatusProvider {

    private val appStatusObservable = io.reactivex.subjects.BehaviorSubject.create<AppStatus>()

    fun observeStatus(): Observable<AppStatus> {
        return appStatusObservable.distinctUntilChanged()
    }

    fun getStatus(): AppStatus {
        // Throws a NullPointerException if setStatus has never been called.
        return appStatusObservable.value!!
    }

    fun observe() = observeStatus()
    fun observeAppStatus() = observeStatus()
    val currentStatus: AppStatus get() = getStatus()

    fun setStatus(appStatus: AppStatus) {
        appStatusObservable.onNext(appStatus)
    }

    enum class AppStatus {
        FOREGROUND,
        BACKGROUND
    }
}
