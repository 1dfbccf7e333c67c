/*
 * Models a currency choice as its code plus whether it is selected.
 */
package currency2

sealed class CurrencyItem {

    data class Currency(val currencyCode: String, val selected: Boolean) : CurrencyItem()
}
