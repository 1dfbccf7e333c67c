package comparison

import java.util.Comparator

/**
 * A [Comparator] that imposes a "natural" ordering on a type [T] which implements
 * [Comparable].
 *
 * This comparator will compare objects via their natural order,
 * with respect to the values corresponding via their implementation of the
 * [Comparable] interface. For example, when comparing a
 * pair of [Int] values, this comparator will see them in their "natural ascending
 * order".
 *
 * @see Comparable
 */
internal object NaturalOrderComparator : Comparator<Comparable<Any>> {
    public override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        // Returns the receiver's own compareTo result, so the order is exactly what the type's
        // Comparable implementation defines.
        return a.compareTo(b)
    }

    /**
     * Reversing returns the shared reverse singleton, and reversing that gives this object back,
     * so no new comparators are allocated.
     */
    public override fun reversed(): Comparator<Comparable<Any>> = ReverseOrderComparator
}
