/*
 * Exposes a stream of current-rate states for the alert form, fed by binding the form's state
 * stream under a caller-owned disposable container.
 */
package currentrate

import app.alerts.form.AddOrEditAlertFormState
import app.alerts.form.CurrentRateState
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

interface CurrentRateProvider {

    fun getCurrentRateState(): Flowable<CurrentRateState>

    fun bindFormState(
        formStateObservable: Observable<AddOrEditAlertFormState>,
        viewModelScopedDisposables: CompositeDisposable,
    )
}
