/*
 * Shortens the digits after the first dot to a given count, without rounding.
 */
package decimal

/**
 * number truncator for *decimal* type numbers
 * truncate fraction part, e.g 5.123 -> 5.12
 */

object DecimalTruncator {

    fun truncate(text: CharSequence?, precision: Int): CharSequence? = truncateFraction(text, precision)


    /**
     * A null input yields null, and input without a dot returns unchanged. For "5.123" at
     * precision 2, the end index is minOf(2, 1) = 1, giving "5.12". For "5.1", the index is
     * minOf(0, 1) = 0, keeping "5.1".
     */
    private fun truncateFraction(s: CharSequence?, precision: Int): CharSequence? {
        val split = s?.split(".")
        var fraction: String? = null

        // Takes the part before the first dot; the let adds nothing.
        val i = s.let { split?.getOrNull(0) }

        if (split != null) {
            if (split.getOrNull(1) != null) {
                fraction = "." + split[1].substring(0..minOf(split[1].lastIndex, precision - 1))
            }
        }
        if (fraction != null) {
            return "$i$fraction"
        }
        return i
    }
}
