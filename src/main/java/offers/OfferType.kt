/*
 * Defines the buy and sell sides and parses them from text.
 */
package offers

enum class OfferType {
    BUY, SELL;

    companion object parser {
        /**
         * Only three casings of each word match; others throw.
         */
        fun parse(code: String): OfferType {
            return when (code) {
                "BUY", "Buy", "buy" -> BUY
                "SELL", "Sell", "sell" -> SELL
                else -> throw IllegalArgumentException("Missing offer type for string: '$code'")
            }
        }
    }
}
