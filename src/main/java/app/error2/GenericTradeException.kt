/*
 * Throwable subclass with no message, cause or fields of its own.
 */
package app.error2

class GenericTradeException : Throwable()
