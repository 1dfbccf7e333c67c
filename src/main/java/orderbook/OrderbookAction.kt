/*
 * Lists orderbook actions; fromCode accepts only lower, upper or capitalized spellings, such as
 * "Remove" for REMOVE, and throws IllegalArgumentException otherwise.
 */
package orderbook

enum class OrderbookAction {
    UPDATE,
    REMOVE;

    companion object {
        fun fromCode(code: String): OrderbookAction = when (code) {
            "remove", "REMOVE", "Remove" -> REMOVE
            "update", "UPDATE", "Update" -> UPDATE
            else -> throw IllegalArgumentException("Missing orderbook action for string: '$code'")
        }
    }
}
