/*
 * Defines limit and market offer modes and parses them from text.
 */
package offers

enum class OfferMode {
    LIMIT, MARKET;

    companion object parser {
        /**
         * Mixed casings such as "mArket" throw IllegalArgumentException.
         */
        fun parse(code: String): OfferMode {
            return when(code) {
                "MARKET", "Market", "market" -> MARKET
                "LIMIT", "Limit", "limit" -> LIMIT
                else -> throw IllegalArgumentException("Missing offer mode for string: '$code'")
            }
        }
    }
}
