/*
 * Describes a grid's column count, row count and page size.
 */
package app.recycler

interface ItemMetrics {

    val columnCount: Int
    val rowCount: Int
    val pageSize: Int
}
