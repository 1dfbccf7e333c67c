/*
 * Unchecked exception that carries no message or cause of its own.
 */
package net.ixmedor.bitcoin.offers

class DeleteOffersError : RuntimeException()
