/*
 * Declares a reporter for throwables, messages and event strings, plus a flush.
 */
package app.login

interface ErrorReporter {

    fun reportError(e: Throwable): Unit
    fun reportMessage(s: String): Unit
    fun reportEvent(r: String): Unit
    fun flush(): Unit
}
