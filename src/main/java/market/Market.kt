/*
 * Pairs two currency names and derives a dash-joined code, e.g. "BTC-USD".
 */
package market

data class Market (val firstCurrency: String, val secondCurrency: String) {
    val code: String = "$firstCurrency-$secondCurrency"
}
