/*
 * Each order is a factory that returns a new Comparator. The numeric orders read a nullable
 * BigDecimal from each row through the two shared helpers at the end.
 */
package app.market.tab

import app.market.ui.TickerItem
import java.math.BigDecimal

/**
 * The markets list orders: by volume, rate, market name and rate change, each ascending or
 * descending. Markets without the value (no volume, rate or change yet) go last in both orders.
 */
object MarketComparators {

    @JvmStatic
    fun volumeAscending(): Comparator<TickerItem> = ascending { it.volume }

    @JvmStatic
    fun volumeDescending(): Comparator<TickerItem> = descending { it.volume }

    @JvmStatic
    fun rateAscending(): Comparator<TickerItem> = ascending { it.rate }

    @JvmStatic
    fun rateDescending(): Comparator<TickerItem> = descending { it.rate }

    /**
     * Names use the plain natural order of compareBy, with no nullsLast wrapper.
     */
    @JvmStatic
    fun currencyNameAscending(): Comparator<TickerItem> = compareBy { it.getMarketName() }

    @JvmStatic
    fun currencyNameDescending(): Comparator<TickerItem> = compareByDescending { it.getMarketName() }

    /**
     * period picks the change the list shows (see TickerItem.getRateChangeForPeriod).
     */
    @JvmStatic
    fun rateChangeAscending(period: Int): Comparator<TickerItem> = ascending { it.getRateChangeForPeriod(period) }

    @JvmStatic
    fun rateChangeDescending(period: Int): Comparator<TickerItem> = descending { it.getRateChangeForPeriod(period) }

    /**
     * Values are compared with compareTo, so 1.0 and 1.00 tie; rows with 1, null and 3 sort as 1,
     * 3, null.
     */
    private fun ascending(value: (TickerItem) -> BigDecimal?): Comparator<TickerItem> =
        compareBy(nullsLast(naturalOrder<BigDecimal>()), value)

    /**
     * reverseOrder sits inside nullsLast, so nulls still come last: rows with 1, null and 3 sort
     * as 3, 1, null.
     */
    private fun descending(value: (TickerItem) -> BigDecimal?): Comparator<TickerItem> =
        compareBy(nullsLast(reverseOrder<BigDecimal>()), value)
}
