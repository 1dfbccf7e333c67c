/*
 * Defines stop-limit and stop-market modes and parses their hyphenated lower-case codes.
 */
package offers

enum class StopOfferMode {
    STOP_LIMIT, STOP_MARKET;

    companion object parser {
        /**
         * Only the exact lower-case codes match, so "STOP_LIMIT" throws.
         */
        fun parse(code: String) : StopOfferMode {
            return when(code) {
                "stop-limit" -> STOP_LIMIT
                "stop-market" -> STOP_MARKET
                else -> throw IllegalArgumentException("Missing stop offer mode for string: '$code'")
            }
        }
    }
}
