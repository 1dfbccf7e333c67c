/*
 * The buy or sell side of an order.
 */
package app.ixmedor.model

enum class OrderSide {
    BUY, SELL;

    companion object {

        /**
         * Accepts only the upper, title and lower case spellings; anything else, such as "bUy",
         * throws IllegalArgumentException.
         */
        fun fromCode(code: String): OrderSide {
            return when (code) {
                "BUY", "Buy", "buy" -> BUY
                "SELL", "Sell", "sell" -> SELL
                else -> throw IllegalArgumentException("Missing transactions type for string: '$code'")
            }
        }

    }

}
