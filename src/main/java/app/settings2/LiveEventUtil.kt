/*
 * Shorthands for firing a Unit SingleLiveEvent: set, call, consume and emit go through setValue,
 * which LiveData requires on the main thread, while post, postCall and send go through postValue
 * from any thread.
 */
package app.settings2

fun SingleLiveEvent<Unit>.set(): Unit = setValue(Unit)

fun SingleLiveEvent<Unit>.post(): Unit = postValue(Unit)

fun SingleLiveEvent<Unit>.call(): Unit = set()

fun SingleLiveEvent<Unit>.consume(): Unit = set()

fun SingleLiveEvent<Unit>.emit(): Unit = set()

fun SingleLiveEvent<Unit>.postCall(): Unit = post()

fun SingleLiveEvent<Unit>.send(): Unit = post()
