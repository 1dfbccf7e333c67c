/*
 * Builds comparators that apply selector functions in turn to both values and compare the results,
 * putting nulls first. The first selector whose results differ decides the order. naturalOrder
 * hands out the one shared natural-order comparator object.
 */
package comparison

import java.util.Comparator

public fun <T> compareBy(vararg selectors: (T) -> Comparable<*>?): Comparator<T> {
    // At least one selector is required, so an empty vararg throws IllegalArgumentException.
    require(selectors.size > 0)
    return Comparator { a, b -> compareBySelectors(a, b, selectors) }
}

public fun <T> compareBySelectors(a: T, b: T, selectors: Array<out (T) -> Comparable<*>?>): Int =
    compareSelectorChain(a, b, selectors)

@Suppress("UNCHECKED_CAST")
public fun <T : Comparable<*>> compareValuesNullable(a: T?, b: T?): Int =
    when {
        // The identity check comes first, so two nulls or the same object count as equal without
        // calling compareTo.
        a === b -> 0
        a == null -> -1
        b == null -> 1
        else -> (a as Comparable<Any>).compareTo(b)
    }

private fun <T> compareSelectorChain(a: T, b: T, selectors: Array<out (T) -> Comparable<*>?>): Int {
    for (selector in selectors) {
        val diff = compareValuesNullable(selector(a), selector(b))
        if (diff != 0) return diff
    }
    return 0
}

@Suppress("UNCHECKED_CAST")
public fun <T : Comparable<T>> naturalOrder(): Comparator<T> {
    return NaturalOrderComparator as Comparator<T>
}
