/*
 * Holds one wallet's funds as BigDecimal amounts, built from a server balance or copied from
 * another Balance. Two fields live outside the primary constructor: the aggregate flag, and a fiat
 * value that convert fills in and amount exposes for sorting. Explicit getter and setter functions
 * duplicate the properties for Java callers, and JvmName annotations rename the property accessors
 * so the JVM signatures don't clash. Formatted text values all go through toPlainCurrency with the
 * balance's type.
 */
package wallet

import app.market.ui.Currency
import app.market.ui.TickerItem
import app.provider.CurrencyRegistry
import app.recycler.BaseListAdapter
import app.recycler.ListItem
import app.settings2.toPlainCurrency
import java.math.BigDecimal
import app.exchange.model.Balance as ServerBalance

/**
 * One wallet of the user in one currency, as the balance screens, the balance preview and the
 * trading screen show it. [type] is the currency type ("CRYPTO" or "FIAT") the amounts are
 * formatted with. The funds are read both as properties (availableFunds) and through
 * get/set calls (getAvailableFunds(), Java getAvailable()), so both forms are declared.
 */
data class Balance(
    val id: String,
    @get:JvmName("currencyValue") val currency: Currency,
    var name: String,
    @get:JvmName("getAvailable") @set:JvmName("setAvailable") var availableFunds: BigDecimal,
    @get:JvmName("getTotal") @set:JvmName("setTotal") var totalFunds: BigDecimal,
    @get:JvmName("getLocked") @set:JvmName("setLocked") var lockedFunds: BigDecimal,
    val type: String
) : ListItem {

    /**
     * A balance as the server sends it (REST list, WebSocket update, a newly created balance).
     */
    constructor(balance: ServerBalance) : this(
        balance.getId(),
        CurrencyRegistry.currencyOf(balance.getCurrency()),
        balance.getName(),
        BigDecimal.valueOf(balance.getAvailableFunds()),
        BigDecimal.valueOf(balance.getTotalFunds()),
        BigDecimal.valueOf(balance.getLockedFunds()),
        balance.getType()
    )

    /**
     * A copy that can be changed (merged, converted) without touching [balance].
     */
    constructor(balance: Balance) : this(
        balance.id,
        balance.currency,
        balance.name,
        balance.availableFunds,
        balance.totalFunds,
        balance.lockedFunds,
        balance.type
    ) {
        // isAggregate and fiatValue are declared in the class body, so the data class's copy(),
        // equals and hashCode ignore them. They are copied here by hand, after the delegated
        // primary constructor has already set their defaults.
        isAggregate = balance.isAggregate
        fiatValue = balance.fiatValue
    }

    /**
     * True for the entry that sums all balances of one currency.
     */
    var isAggregate: Boolean = false

    val isAllBalance: Boolean
        get() = isAggregate

    /**
     * The total funds valued in the user's fiat currency; set by [convert].
     */
    var fiatValue: BigDecimal = BigDecimal.ZERO

    /**
     * What the balances list sorts by: the fiat value, so that balances in different currencies
     * compare.
     */
    val amount: BigDecimal
        get() = fiatValue

    /**
     * Renamed on the JVM so it doesn't clash with currencyCode(), which takes the JVM name
     * getCurrency; Kotlin callers still call getCurrency().
     */
    @JvmName("currencyOf")
    fun getCurrency(): Currency = currency

    /**
     * The currency code, for the Java callers that compare it with a code (the fiat currency).
     */
    @JvmName("getCurrency")
    fun currencyCode(): String = getCurrencyCode()

    fun getCurrencyName(): String = currency.name

    /**
     * Same value as getCurrencyName(): both read currency.name.
     */
    fun getCurrencyCode(): String = currency.name

    fun getBalanceType(): String = type

    fun getDisplayName(): String = name

    fun getAvailableFunds(): BigDecimal = availableFunds

    fun setAvailableFunds(value: BigDecimal) {
        availableFunds = value
    }

    fun getTotalFunds(): BigDecimal = totalFunds

    fun setTotalFunds(value: BigDecimal) {
        totalFunds = value
    }

    fun getLockedFunds(): BigDecimal = lockedFunds

    fun setLockedFunds(value: BigDecimal) {
        lockedFunds = value
    }

    fun getAvailableValue(): String = availableFunds.toPlainCurrency(type)

    fun getLockedValue(): String = lockedFunds.toPlainCurrency(type)

    fun getTotalValue(): String = totalFunds.toPlainCurrency(type)

    /**
     * Funds counted in the total that are neither available nor locked.
     */
    fun getPendingFunds(): String = totalFunds.subtract(availableFunds).subtract(lockedFunds).toPlainCurrency(type)

    fun getFormattedValue(): String = getTotalValue()

    /**
     * Values the total funds in [defaultCurrency] with the rates of [markets]; a balance in that
     * currency is worth its total, and one without a rate is worth zero.
     */
    fun convert(markets: List<TickerItem>, defaultCurrency: String) {
        // Example: a BTC balance with total 0.5, default currency PLN and a rate of 100000 gets
        // 50000; a PLN balance with total 200 gets 200 without any rate lookup.
        fiatValue = if (currency.name == defaultCurrency) {
            totalFunds
        } else {
            // The rate multiplies the total funds, so locked and pending funds count in the fiat
            // value too.
            currency.getRate(markets, defaultCurrency)?.multiply(totalFunds) ?: BigDecimal.ZERO
        }
    }

    /**
     * Every balance uses the plain entry row type, aggregate or not.
     */
    override fun getViewType(): Int = BaseListAdapter.VIEW_TYPE_ENTRY
}
