/*
 * Callback a host implements to receive a selected currency string.
 */
package balance

interface CurrencySelectionListener {
    fun onCurrencySelected(currency: String)
}
