package app.recycler

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.balance.ui.ActionItemViewHolder
import net.ixmedor.bitcoin.R

/**
 * Base RecyclerView.Adapter that handles ListItem view types and placeholder states.
 */
abstract class BaseListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Never left empty by replaceItems or reset, which add an EmptyItem; setItems swaps in the
     * caller's list without copying it.
     */
    @get:JvmName("itemList") @set:JvmName("replaceItemList") protected var items = mutableListOf<ListItem>()

    override fun getItemCount(): Int = items.size

    /**
     * The view type comes from the item itself, so items and holder factories must agree on the
     * constants.
     */
    override fun getItemViewType(position: Int): Int = items[position].getViewType()

    /**
     * Any unknown view type falls through to the empty holder rather than failing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            VIEW_TYPE_ENTRY -> createEntryViewHolder(parent)
            // A null content holder falls back to the entry holder, so content rows are then built
            // like entries.
            VIEW_TYPE_CONTENT -> createContentViewHolder(parent)
                ?: createEntryViewHolder(parent)
            VIEW_TYPE_LOADER -> createLoaderViewHolder(parent)
            else -> createEmptyViewHolder(parent)
        }

    /**
     * Delegates to bindItem, which switches on view type; loader rows get no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder, position)
    }


    protected open fun createHeaderItem(): ListItem? {
        return null
    }

    protected open fun onBindEntry(entryView: ListItem, holder: RecyclerView.ViewHolder) {
        // do nothing
    }

    protected abstract fun bindStatusViewHolder(holder: RecyclerView.ViewHolder)

    protected abstract fun bindEntry(entryView: ListItem, holder: RecyclerView.ViewHolder)

    protected abstract fun createEntryViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    private fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // VIEW_TYPE_LOADER and unknown types have no branch and are left unbound.
        when (getItemViewType(position)) {
            VIEW_TYPE_ENTRY -> bindEntry(item, holder)
            VIEW_TYPE_CONTENT -> onBindEntry(item, holder)
            VIEW_TYPE_EMPTY -> bindStatusViewHolder(holder)
        }
    }

    /**
     * Inserts the header item at the top of the list, unless the list is empty
     * or already starts with a content or empty item.
     * @return true if the header item was inserted
     */
    protected open fun insertHeaderItem(): Boolean {
        // Built before the checks, so createHeaderItem runs even when nothing is inserted.
        val headerItem = createHeaderItem()
        if (headerItem != null && items.isNotEmpty()
            && items[0].getViewType() != VIEW_TYPE_CONTENT && items[0].getViewType() != VIEW_TYPE_EMPTY
        ) {
            // Inserting at index 0 shifts every position by one; callers must not use old indexes
            // afterwards.
            items.add(0, headerItem)
            return true
        }
        return false
    }

    /**
     * Creates the ViewHolder shown when the list has no entries.
     * @see BaseListAdapter.VIEW_TYPE_EMPTY
     */
    private fun createEmptyViewHolder(parent: ViewGroup): ActionItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_empty_view /*EMPTY*/, parent, false)
        return ActionItemViewHolder(view)
    }

    /**
     * (protected called from base adapter) Creates [RecyclerView.ViewHolder] for content items.
     * Returning null falls back to [createEntryViewHolder].
     * @see BaseListAdapter.VIEW_TYPE_CONTENT
     */
    protected open fun createContentViewHolder(parent: ViewGroup): RecyclerView.ViewHolder? {
        // No default content layout; fall back to the entry holder.
        return null
    }

    /**
     * (protected called from base adapter) Creates [RecyclerView.ViewHolder] shown
     * while the list is loading.
     * @see BaseListAdapter.VIEW_TYPE_LOADER
     */
    protected open fun createLoaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_view_loader, parent, false)
        return SimpleViewHolder(view)
    }

    /**
     * Hook so subclasses can use finer notifications; the default redraws the whole list.
     */
    protected open fun onItemsChanged() {
        notifyDataSetChanged()
    }

    protected fun setItems(list: MutableList<ListItem>) {
        items = list
    }
    protected fun getItems() : MutableList<ListItem> {
        return items
    }

    /**
     * Empty input becomes a single EmptyItem, so the adapter never shows zero rows after this
     * call.
     */
    open fun replaceItems(list: List<ListItem>) {
        items.clear()
        if (list.isEmpty()) {
            items.add(EmptyItem())
        } else {
            items.addAll(list)
            // The header goes in only after the new items are added, since insertHeaderItem checks
            // the first item.
            insertHeaderItem()
        }
        onItemsChanged()
    }

    /**
     * Does nothing if any item is present, including an EmptyItem.
     */
    fun showLoader() {
        if (items.isEmpty()) {
            items.add(LoaderItem())
            notifyDataSetChanged()
        }
    }

    /**
     * Leaves one EmptyItem, so isEmptyState is true afterwards.
     */
    open fun reset() {
        items.clear()
        items.add(EmptyItem())
        notifyDataSetChanged()
    }

    companion object {

        const val VIEW_TYPE_ENTRY = 0
        const val VIEW_TYPE_CONTENT = 1
        const val VIEW_TYPE_LOADER = 2
        const val VIEW_TYPE_EMPTY = 3
    }
}
