/*
 * Closed root for login failures, each carrying a fixed message key.
 */
package net.ixmedor.bitcoin.dataSources.login

sealed class AuthenticationError(message: String) : RuntimeException(message)
