package currency2

sealed class CurrencyListItem {

    /**
     * Selection state travels with each row so the list can mark the chosen code.
     */
    data class CurrencyItem(val currencyCode: String, val isSelected: Boolean) : CurrencyListItem()
}
