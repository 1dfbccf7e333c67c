/*
 * Message-less error returned when a wrong legacy PIN triggers lockdown.
 */
package app.keys.storage

class PinTimeoutException() : Throwable()
