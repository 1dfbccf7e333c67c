package app.rx.extensions

import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * switchMap: a new item drops the inner stream of the previous one, so only the latest stays subscribed.
 */
fun <T, R> Observable<T>.switchMapLatest(mapper: (T) -> ObservableSource<out R>): Observable<R> = switchMap { mapper(it) }
