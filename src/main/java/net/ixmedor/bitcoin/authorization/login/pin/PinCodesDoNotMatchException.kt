/*
 * Declares a distinct exception type that carries no message or cause.
 */
package net.ixmedor.bitcoin.authorization.login.pin

class PinCodesDoNotMatchException : Exception()
