/*
 * Closed root of cantor exceptions, so a when over them can be exhaustive.
 */
package net.ixmedor.bitcoin.domain.model.cantor

sealed class CantorError: RuntimeException()
