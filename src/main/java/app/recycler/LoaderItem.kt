/*
 * List entry that makes BaseListAdapter show its loading row.
 */
package app.recycler

class LoaderItem : ListItem {

    override fun getViewType(): Int {
        return BaseListAdapter.VIEW_TYPE_LOADER
    }
}
