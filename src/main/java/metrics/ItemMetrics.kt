/*
 * Read-only contract that exposes an enabled flag and integer start and end amounts.
 */
package metrics

interface ItemMetrics {
    fun isEnabled(): Boolean
    fun getStart(): Int
    fun getEnd(): Int
}
