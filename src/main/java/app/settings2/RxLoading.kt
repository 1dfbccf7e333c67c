package app.settings2

import androidx.lifecycle.MutableLiveData
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * postValue can be called from any thread because it hands the value to the main thread.
 */
fun Completable.withLoadingCompletable(
    loadingViewVisibility: MutableLiveData<Boolean>
): Completable = doOnSubscribe { loadingViewVisibility.postValue(true) }
    .doOnComplete { loadingViewVisibility.postValue(false) }
    .doOnError { loadingViewVisibility.postValue(false) }

fun <T> Observable<T>.withLoadingObservable(
    loadingViewVisibility: MutableLiveData<Boolean>
): Observable<T> = doOnSubscribe { loadingViewVisibility.postValue(true) }
    .doOnNext { loadingViewVisibility.postValue(false) }
    .doOnComplete { loadingViewVisibility.postValue(false) }
    .doOnError { loadingViewVisibility.postValue(false) }

fun <T> Single<T>.withLoadingSingle(
    loadingViewVisibility: MutableLiveData<Boolean>
): Single<T> = doOnSubscribe { loadingViewVisibility.postValue(true) }
    .doOnError { loadingViewVisibility.postValue(false) }
    .doOnSuccess { loadingViewVisibility.postValue(false) }
