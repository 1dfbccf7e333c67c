/*
 * Sorts balance lists in place by amount or by name, in either direction, and returns the same
 * list instance.
 */
package balances

import wallet.Balance

object BalanceSorter {

/**
 * Equal amounts fall back to name ascending. For example, amounts 5, 5, 2 named B, A, C come out
 * C, A, B.
 */
fun sortByAmountAscending(balances: MutableList<Balance>): MutableList<Balance> {
    balances.sortWith(
        Comparator { first: Balance, second: Balance ->
            val comparator = Comparator { t1: Balance, t2: Balance ->
                compareValues(
                    t1.amount,
                    t2.amount
                )
            }
            val result = comparator.compare(first, second)
            if (result == 0) compareValues(first.name, second.name) else result
        })
    return balances
}

/**
 * Only the amount order is reversed; equal amounts still sort by name ascending, so the same input
 * gives A, B, C.
 */
fun sortByAmountDescending(balances: MutableList<Balance>): MutableList<Balance> {
    balances.sortWith(
        Comparator { first: Balance, second: Balance ->
            val comparator = Comparator { t1: Balance, t2: Balance ->
                compareValues(
                    t2.amount,
                    t1.amount
                )
            }
            val result = comparator.compare(first, second)
            if (result == 0) compareValues(first.name, second.name) else result
        })
    return balances
}

/**
 * sortWith is stable, so balances with equal names keep their previous relative order.
 */
fun sortByNameAscending(balances: MutableList<Balance>): MutableList<Balance> {
    balances.sortWith(
        Comparator { first: Balance, second: Balance ->
            compareValues(
                first.name,
                second.name
            )
        })
    return balances
}

/**
 * Reverses the name order only; equal names also keep their earlier relative order.
 */
fun sortByNameDescending(balances: MutableList<Balance>): MutableList<Balance> {
    balances.sortWith(
        Comparator { first: Balance, second: Balance ->
            compareValues(
                second.name,
                first.name
            )
        })
    return balances
}
}
