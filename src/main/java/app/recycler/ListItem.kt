/*
 * Supplies the view type that BaseListAdapter uses to create and bind rows.
 */
package app.recycler

interface ListItem {
    fun getViewType(): Int

}
