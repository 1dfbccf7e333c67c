package app.settings2

/**
 * setValue must run on the main thread. Use post() from other threads.
 */
fun SingleLiveEvent<Unit>.set(): Unit = setValue(Unit)

fun SingleLiveEvent<Unit>.post(): Unit = postValue(Unit)
