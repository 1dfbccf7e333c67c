package app.market3

class DefaultMarketPairFormatter : MarketPairFormatter {

    /**
     * A code with no "-" yields a single element, so only index 0 is present.
     */
    private fun splitMarketCode(marketCode: String): List<String> {
        return marketCode.split("-")
    }

    /**
     * For example, "BTC" and "PLN" give "BTC-PLN".
     */
    override fun buildMarketCode(firstCurrencyName: String, secondCurrencyName: String): String {
        return "${firstCurrencyName}-${secondCurrencyName}"
    }

    // Returns the part after the separator, or null when the code has no such part
    override fun getBaseCurrency(marketCode: String): String? {
        return splitMarketCode(marketCode).getOrNull(1)
    }

    // Returns the part before the separator
    override fun getQuoteCurrency(marketCode: String): String? {
        return splitMarketCode(marketCode).getOrNull(0)
    }

    companion object
}
