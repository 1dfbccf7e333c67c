/*
 * Declares a callback with one method taking a Throwable and one taking nothing.
 */
package app.login

interface ErrorCallback {

    fun onError(e: Throwable): Unit
    fun onDismiss(): Unit
}
