/*
 * Maps a raw agreement string to its flag, returning null for any other string.
 */
package app.auth2

enum class AgreementFlag {
    PAYMENT_CARDS_RULES_CONFIRMED;

    companion object {

        fun fromValue(flag: String): AgreementFlag? {
            return when (flag) {
                "PAYMENTO_CARDS_AGREEMENT" -> PAYMENT_CARDS_RULES_CONFIRMED
                else -> null
            }
        }
    }
}
