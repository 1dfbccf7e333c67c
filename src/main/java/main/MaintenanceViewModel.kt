/*
 * Base view model that watches request results for maintenance. Subclasses push ErrorResult events
 * into a subject created on first use. Failures and errors go to onEventReceived, and a
 * maintenance error stops every subscription, publishes true and checks the maintenance status
 * once. A success after an error, or a status reporting no maintenance, calls onMaintenanceEnded.
 * maintenanceState is what BaseFragment observes.
 */
package main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ErrorResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import logging.Logger
import maintenance.MaintenanceDataSource

abstract class MaintenanceViewModel(
        private val maintenanceDataSource: MaintenanceDataSource
) : ViewModel() {

    val maintenanceState = MutableLiveData<Boolean>()
    protected val disposables = CompositeDisposable()
    /**
     * Created on first access to subject and dropped by reset, so the next access makes a fresh
     * subject with a fresh subscription.
     */
    private var interactionSubject: PublishSubject<ErrorResult>? = null
    /**
     * Tracks whether the last deciding event was an error; events that are neither error nor
     * success leave it unchanged.
     */
    private var underMaintenance: Boolean = false


    abstract fun onEventReceived(event: ErrorResult)

    abstract fun onMaintenanceEnded()

    protected val subject: PublishSubject<ErrorResult>
        get() {
        return interactionSubject ?: createSubject()
    }

    private fun createSubject(): PublishSubject<ErrorResult> {
        interactionSubject = PublishSubject.create()
        // The field is assigned before subscribing, so subscribeToEvents reads the stored subject
        // through the getter instead of creating another one.
        return interactionSubject!!.also {
            subscribeToEvents()
        }
    }

    private fun updateMaintenanceFlag(event: ErrorResult) {
        when {
            event.isError() -> underMaintenance = true
            event.isSuccess() -> underMaintenance = false
        }
    }

    private fun isMaintenanceBlocking(event: ErrorResult): Boolean {
        return event.isFailure() || event.isError()
    }

    private fun subscribeToEvents() {
        disposables.add(
                subject
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            onEvent(it)
                        }, {
                            logEventError(it)
                        })
        )
    }

    private fun onEvent(event: ErrorResult) {
        when {
            // The flag is updated after dispatch, so an error followed by a success ends
            // maintenance: the error sets the flag, then the success sees it true and calls
            // onMaintenanceEnded.
            isMaintenanceBlocking(event) -> handleEvent(event)
            event.isSuccess() && underMaintenance -> onMaintenanceEnded()
        }
        updateMaintenanceFlag(event)
    }

    private fun logEventError(e: Throwable) {
        Logger.e(e)
    }

    private fun observeMaintenanceStatus() {
        disposables.add(
                maintenanceDataSource.observeMaintenance()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            onMaintenanceStatus(it)
                        }, {
                            logStatusError(it)
                        })
        )
    }

    private fun onMaintenanceStatus(isUnderMaintenance: Boolean) {
        // postValue defers delivery to observers; a false status also notifies the subclass
        // straight away.
        maintenanceState.postValue(isUnderMaintenance)
        if (!isUnderMaintenance) {
            onMaintenanceEnded()
        }
    }

    private fun logStatusError(e: Throwable) {
        Logger.e(e)
    }

    private fun clearDisposables() {
        disposables.clear()
    }

    private fun handleEvent(event: ErrorResult) {
        onEventReceived(event)
        if (event.hasMaintenanceError()) {
            // Clearing also drops the subscription to the subject, so later events are not handled
            // until reset is called and a new subject is created.
            clearDisposables()
            maintenanceState.postValue(true)
            observeMaintenanceStatus()
        }
    }

    /**
     * Disposes everything, including any pending status check, and forgets the subject.
     */
    open fun reset() {
        clearDisposables()
        interactionSubject = null
    }
}
