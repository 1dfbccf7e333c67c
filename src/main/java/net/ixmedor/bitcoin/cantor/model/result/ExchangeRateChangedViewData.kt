/*
 * Holds the three display strings shown when the exchange rate changed.
 */
package net.ixmedor.bitcoin.cantor.model.result

import androidx.annotation.Keep

@Keep
 data class ExchangeRateChangedViewData(
    val latestRate: String,
    val newRate: String,
    val receiveAmount: String
) : ResultViewDisplayData
