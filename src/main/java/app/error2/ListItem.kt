/*
 * Contract for list entries that report an integer view type.
 */
package app.error2

interface ListItem {
    val viewType: Int
}
