/*
 * Maps currency names to currency items in the same order; an item is selected when its name
 * equals selectedName, so a null selectedName selects none.
 */
package currency

import currency2.CurrencyItem

class CurrencyItemMapper {
    fun map(currencyNames: List<String>, selectedName: String?): List<CurrencyItem> {
        return currencyNames.map { name ->
            CurrencyItem.Currency(
                currencyCode = name,
                selected = name == selectedName
            )
        }
    }
}
