/*
 * Module-internal singleton exception for orderbook synchronization failure.
 */
package net.ixmedor.bitcoin.domain.model.orderbook

internal object OrderbookSynchroizationError : RuntimeException()
