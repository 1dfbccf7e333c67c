/*
 * Login failure singleton whose message is the key empty_keys.
 */
package net.ixmedor.bitcoin.dataSources.login

object KeyValidationError : AuthenticationError("empty_keys")
