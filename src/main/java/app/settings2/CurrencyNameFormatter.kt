/*
 * Turns a dash-separated market code such as "BTC-USD" into "BTC/USD".
 */
package app.settings2

object CurrencyNameFormatter {
    fun formatMarketPair(marketCode: String): String {
        val split = marketCode.split("-")
        val left = split.getOrNull(0) ?: "-/-"
        // A code with no dash gives "BTC/-/-", and parts after a second dash are dropped.
        val right = split.getOrNull(1) ?: "-/-"
        return "$left/$right"
    }
}
