/*
 * Turns raw operation strings into a payment method, dropping whether the string named a deposit
 * or a withdrawal.
 */
package app.payment2

enum class OperationMethod {
    CARD,
    ZEN;

    companion object {
        fun parse(value: String): OperationMethod? {
            // Matching ignores case, and any unlisted string, including empty, yields null.
            return when (value.lowercase()) {
                "paymento_withdrawal" -> CARD
                "paymento_deposit" -> CARD
                "zen_app_withdrawal" -> ZEN
                "zen_app_deposit" -> ZEN
                else -> null
            }
        }
    }
}
