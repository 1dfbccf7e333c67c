/*
 * Describes a currency by code, fiat or crypto type, and decimal places. The factories look the
 * type up in CurrencyCode and treat any code missing from it as CRYPTO. The default precision
 * comes from CurrencyKind.
 */
package app.currency3

import app.ixmedor.model.CurrencyKind

data class Currency(
    val currencyCode: String,
    val currencyType: CurrencyType,
    val numberOfDecimalPlaces: Int
) {

    /** The currency code under the name most callers use. */
    val code: String get() = currencyCode

    companion object {

        /**
         * An explicit decimalPlaces wins over the default. For example, create("XYZ", 4) gives
         * CRYPTO with 4 places, while create("USD", null) gives FIAT with FIAT's CurrencyKind
         * precision.
         */
        fun create(currencyCode: String, decimalPlaces: Int?): Currency {
            val currencyCodeEnum: CurrencyCode? = CurrencyCode.values().find { it.code == currencyCode }
            val currencyType: CurrencyType = currencyCodeEnum?.currencyType ?: CurrencyType.CRYPTO
            val defaultDecimalPlaces: Int = CurrencyKind.fromCurrencyType(currencyType).precision
            val numberOfDecimalPlaces: Int = decimalPlaces ?: defaultDecimalPlaces
            return Currency(currencyCode, currencyType, numberOfDecimalPlaces)
        }

        /**
         * Gives the same result as create(currencyCode, null).
         */
        fun createDefaultDecimals(currencyCode: String): Currency {
            val currencyCodeEnum: CurrencyCode? = CurrencyCode.values().find { it.code == currencyCode }
            val currencyType: CurrencyType = currencyCodeEnum?.currencyType ?: CurrencyType.CRYPTO
            val numberOfDecimalPlaces: Int = CurrencyKind.fromCurrencyType(currencyType).precision
            return Currency(currencyCode, currencyType, numberOfDecimalPlaces)
        }
    }
}
