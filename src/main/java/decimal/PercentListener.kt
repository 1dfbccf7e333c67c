/*
 * As a fun interface, any Kotlin lambda that takes an Int can serve as the listener.
 */
package decimal

/**
 * Told which share of the available funds a percent button picked, in whole percent (25, 50, 75,
 * 100).
 */
fun interface PercentListener {
    fun onPercentSelected(percent: Int)
}
