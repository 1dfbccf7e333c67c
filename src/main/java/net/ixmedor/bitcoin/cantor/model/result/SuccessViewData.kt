/*
 * Result state carrying the received amount and currency code for the success message.
 */
package net.ixmedor.bitcoin.cantor.model.result

import androidx.annotation.Keep

@Keep
 data class SuccessViewData(val receivedAmount: String, val targetCurrencyCode: String) :
    ResultViewDisplayData
