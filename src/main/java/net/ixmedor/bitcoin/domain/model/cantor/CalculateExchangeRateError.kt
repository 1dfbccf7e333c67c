/*
 * Module-internal CantorError singleton raised when exchange-rate calculation fails.
 */
package net.ixmedor.bitcoin.domain.model.cantor

internal object CalculateExchangeRateError : CantorError()
