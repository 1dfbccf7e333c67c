/*
 * Maps a card issuer string to an enum case, ignoring case and falling back to UNKNOWN for
 * anything unrecognised.
 */
package app.payment2

enum class CardIssuer {
    VISA,
    MASTERCARD,
    UNKNOWN;

    companion object {
        fun fromValue(value: String): CardIssuer {
            return when (value.uppercase()) {
                "VISA" -> VISA
                "MASTERCARD" -> MASTERCARD
                else -> UNKNOWN
            }
        }
    }
}
