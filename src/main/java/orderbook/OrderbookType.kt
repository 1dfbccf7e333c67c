/*
 * Lists orderbook sides; fromCode accepts buy, BUY or Buy and the matching sell spellings, and
 * throws IllegalArgumentException for others such as "bUY".
 */
package orderbook

enum class OrderbookType {
    BUY,
    SELL;

    companion object {
        fun fromCode(code: String): OrderbookType = when (code) {
            "buy", "BUY", "Buy" -> BUY
            "sell", "SELL", "Sell" -> SELL
            else -> throw IllegalArgumentException("Missing orderbook type for string: '$code'")
        }
    }
}
