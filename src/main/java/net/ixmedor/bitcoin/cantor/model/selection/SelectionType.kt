/*
 * Two-value choice between buying and selling, kept from shrinking by @Keep.
 */
package net.ixmedor.bitcoin.cantor.model.selection

import androidx.annotation.Keep

@Keep
enum class SelectionType {
    BUY,
    SELL
}
