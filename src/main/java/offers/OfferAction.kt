/*
 * Defines the two offer actions and parses them from text.
 */
package offers

enum class OfferAction {
    UPDATE, REMOVE;

    companion object parser {
        /**
         * Accepts only all-caps, capitalized or lower case; any other text throws.
         */
        fun parse(code: String): OfferAction {
            return when (code) {
                "UPDATE", "Update", "update" -> UPDATE
                "REMOVE", "Remove", "remove" -> REMOVE
                else -> throw IllegalArgumentException("Missing offer action for string: '$code'")
            }
        }
    }
}
