/*
 * Fixed ItemMetrics that report disabled, with a start of 8 and an end of 8.
 */
package metrics

class LeadingMetrics : ItemMetrics {
    private val start = 8
    private val enabled = false
    private val end = 8
    override fun isEnabled(): Boolean = enabled
    override fun getStart(): Int = start
    override fun getEnd(): Int = end
}
