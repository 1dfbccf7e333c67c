/*
 * Orders Comparable values in descending order by swapping the arguments to compareTo; reversing
 * it gives back the natural-order comparator.
 */
package comparison

import java.util.Comparator

internal object ReverseOrderComparator : Comparator<Comparable<Any>> {
    public override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    public override fun reversed(): Comparator<Comparable<Any>> = NaturalOrderComparator
}
