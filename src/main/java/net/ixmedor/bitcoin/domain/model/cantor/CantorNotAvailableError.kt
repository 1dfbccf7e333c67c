/*
 * CantorError singleton signalling that the cantor is not available.
 */
package net.ixmedor.bitcoin.domain.model.cantor

object CantorNotAvailableError:  CantorError()
