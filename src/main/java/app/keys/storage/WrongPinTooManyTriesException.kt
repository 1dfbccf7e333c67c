/*
 * Message-less error returned once wrong legacy PINs reach nine failures.
 */
package app.keys.storage

class WrongPinTooManyTriesException() : Throwable()
