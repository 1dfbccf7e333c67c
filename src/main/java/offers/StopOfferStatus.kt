/*
 * Lists the five stop offer statuses and parses them from lower-case codes.
 */
package offers

enum class StopOfferStatus {
    ACTIVE, CANCELLED, TRIGGERED, ACCEPTED, REJECTED;

    companion object parser {
        /**
         * Matching is exact, so enum names like "ACTIVE" or "Active" throw
         * IllegalArgumentException.
         */
        fun parse(code: String) : StopOfferStatus {
            return when (code) {
                "active" -> ACTIVE
                "cancelled" -> CANCELLED
                "triggered" -> TRIGGERED
                "accepted" -> ACCEPTED
                "rejected" -> REJECTED
                else -> throw IllegalArgumentException("Missing stop offer status for string: '$code'")
            }
        }
    }
}
