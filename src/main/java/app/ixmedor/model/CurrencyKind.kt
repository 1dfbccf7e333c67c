/*
 * Pairs a currency category with its decimal precision, 2 for FIAT and 8 for CRYPTO.
 */
package app.ixmedor.model

import app.currency3.CurrencyType

enum class CurrencyKind(val precision: Int) {
    FIAT(2), CRYPTO(8);

    companion object {

        /**
         * The when has no else branch, so a new CurrencyType case fails to compile here until it
         * is mapped.
         */
        fun fromCurrencyType(currencyType: CurrencyType): CurrencyKind {
            return when (currencyType) {
                CurrencyType.FIAT -> FIAT
                CurrencyType.CRYPTO -> CRYPTO
            }
        }
    }
}
