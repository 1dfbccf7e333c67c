/*
 * Splits currencies into two kinds, fiat and crypto.
 */
package app.currency3

enum class CurrencyType(private val code: String) {
    FIAT("FIAT"),
    CRYPTO("CRYPTO");

    companion object
}
