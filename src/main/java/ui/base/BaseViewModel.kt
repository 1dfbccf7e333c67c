/*
 * Shared base for view models: it holds a loading stream, a one-shot error stream and a start hook
 * that runs once. Subclasses report through setLoading and emitError, which post values and so can
 * be called from any thread. Subscriptions in disposables are cleared in onCleared.
 */
package ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.settings2.SingleLiveEvent
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseViewModel : ViewModel() {

    private val started = AtomicBoolean(false)
    protected val disposables = io.reactivex.disposables.CompositeDisposable()
    private val loadingData = MutableLiveData<Boolean>()
    private val loadingLiveData: LiveData<Boolean> = loadingData

    private val errorSubject = SingleLiveEvent<Throwable>()
    private val errorLiveData: LiveData<Throwable> = errorSubject

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    protected val compositeDisposable: io.reactivex.disposables.CompositeDisposable
        get() = disposables

    fun getErrorLiveData(): LiveData<Throwable> {
        return errorLiveData
    }

    fun getLoadingLiveData(): LiveData<Boolean> {
        return loadingLiveData
    }

    protected open fun onStart() {
    }

    // Runs onStart only on the first call.
    fun start() {
        // getAndSet is atomic, so repeated or concurrent calls run onStart only once.
        if (started.getAndSet(true)) return
        onStart()
    }

    protected fun emitError(throwable: Throwable) {
        // A SingleLiveEvent carries the error, so it is meant to be delivered once.
        errorSubject.postValue(throwable)
    }

    protected fun setLoading(loading: Boolean) {
        loadingData.postValue(loading)
    }
}
