/*
 * Adds a spacing value to the ItemMetrics grid sizes.
 */
package app.recycler

interface ExtendedItemMetrics : ItemMetrics {

    val spacing: Int
}
