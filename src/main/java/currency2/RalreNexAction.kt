/*
 * Holds two parcelable currency-picking requests: choosing the first currency, or choosing the
 * second once the first is known.
 */
package currency2

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class RalreNexAction {

    @Parcelize
    data class PickFirstCurrency(
        val currentFirstCurrencyName: String?
    ) : RalreNexAction(), Parcelable

    /**
     * The first currency must be set here; the current second choice may be null.
     */
    @Parcelize
    data class PickSecondCurrency(
        val firstCurrencyName: String,
        val currentSecondCurrencyName: String?
    ) : RalreNexAction(), Parcelable
}
