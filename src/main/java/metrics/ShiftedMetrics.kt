/*
 * Fixed ItemMetrics that report enabled, with a start of 0 and an end of 8.
 */
package metrics

class ShiftedMetrics : ItemMetrics {
    private val start = 0
    private val top = 8
    private val enabled = true
    private val end = 8
    override fun isEnabled(): Boolean = enabled
    override fun getStart(): Int = start
    override fun getEnd(): Int = end
}
