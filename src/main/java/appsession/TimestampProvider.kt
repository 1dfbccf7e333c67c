/*
 * Declares a millisecond timestamp source; now and currentTimeMillis just delegate.
 */
package appsession

interface TimestampProvider {

    fun currentTimestamp(): Long
    fun now(): Long = currentTimestamp()
    fun currentTimeMillis(): Long = currentTimestamp()
}
