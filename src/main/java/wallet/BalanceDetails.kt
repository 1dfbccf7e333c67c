/*
 * Keeps both currencies' balance lists and resolves the chosen balance on every read, so a new
 * list or id takes effect at once with nothing cached; the fee fields are plain storage.
 */
package wallet

import java.math.BigDecimal

/**
 * The balances of both currencies of a market: the first (base) currency's and the second (quote)
 * currency's. firstCurrencyCode and secondCurrencyCode hold the ids of the balances chosen for the
 * market; firstBalance and secondBalance are those balances, or the first of each list when none
 * is chosen or the chosen one is gone.
 */
class BalanceDetails(
    var firstBalances: List<Balance> = emptyList(),
    var secondBalances: List<Balance> = emptyList()
) {

    var firstCurrencyCode: String? = null
    var secondCurrencyCode: String? = null

    var makerFee: BigDecimal? = null
    var takerFee: BigDecimal? = null

    /**
     * Example: ids "a" and "b" with firstCurrencyCode "c" or null give "a"; an empty list gives
     * null.
     */
    val firstBalance: Balance?
        get() = firstBalances.firstOrNull { it.id == firstCurrencyCode } ?: firstBalances.firstOrNull()

    val secondBalance: Balance?
        get() = secondBalances.firstOrNull { it.id == secondCurrencyCode } ?: secondBalances.firstOrNull()

    val baseBalance: Balance?
        get() = firstBalance

    val quoteBalance: Balance?
        get() = secondBalance

    /** True while neither currency has a balance, as before the first balances arrive. */
    fun isEmpty(): Boolean = firstBalances.isEmpty() && secondBalances.isEmpty()
}
