/*
 * In-memory store of balances grouped by currency code, with one lock guarding the map for reads
 * and both writers. replaceAll swaps in a full set and marks the cache loaded, and updateBalance
 * then patches or extends a single currency's list.
 */
package data.balance

import ui.Balance
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class BalanceCache {

    private val lock = ReentrantLock()
    private val balancesByCurrency = hashMapOf<String, List<Balance>>()
    private var loaded = false

    val balances: Map<String, List<Balance>>
        get() = lock.withLock {
            // Returns a copy, so callers never see later writes and don't hold the lock while
            // using it.
            balancesByCurrency.toMap(HashMap())
        }

    val isLoaded: Boolean
        get() = loaded

    fun replaceAll(balances: List<Balance>) = lock.withLock {
        val grouped = balances.groupByTo(linkedMapOf<String, MutableList<Balance>>()) { it.currency.code }

        balancesByCurrency.clear()
        balancesByCurrency.putAll(grouped)
        loaded = true
    }

    /**
     * With consume, the entry whose wallet id matches is replaced, and nothing is added if none
     * matches; without it, the balance is appended even when that id is already present.
     */
    fun updateBalance(balance: Balance, consume: Boolean) = lock.withLock {
        val id = balance.balanceWalletId
        val currency = balance.currency.code
        val list = balancesByCurrency[currency]
        if (list == null) {
            balancesByCurrency[currency] = listOf(balance)
        } else {
            balancesByCurrency[currency] = if (consume) {
                list.map { existing -> if (existing.balanceWalletId == id) balance else existing }
            } else {
                list + balance
            }
        }
    }
}
