/*
 * Defines a bare Exception subclass with no message, cause or extra fields.
 */
package net.ixmedor.bitcoin.authorization.login.touch

class FingerprintDecryptionFailedException : Exception()
