/*
 * Feeds a spinner with balances plus an optional trailing row that starts adding a new balance.
 * setBalances refills the item list and notifies the spinner. getView and getDropDownView pick a
 * layout, then build either a balance row bound through BalanceItemViewHolder or a clickable
 * new-balance row, depending on view type. The selected index is stored by setSelectedPosition and
 * read back to highlight the matching row and to return the chosen Balance.
 */
package app.balance.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.settings2.toPlainCurrency
import wallet.Balance
import net.ixmedor.bitcoin.R
import app.recycler.ListItem
import app.balance2.FixedViewType

class BalanceSpinnerAdapter constructor(
    context: Context,
    resource: Int,
    private val items: MutableList<ListItem>,
    private val onNewBalanceClick: View.OnClickListener
) : ArrayAdapter<ListItem>(context, resource, items) {

    private val inflater = LayoutInflater.from(context)
    /**
     * Index into items of the highlighted balance. It starts at the first row and setBalances
     * leaves it unchanged, so callers keep it in range.
     */
    private var selectedPosition: Int = 0

    /**
     * The fake new-balance row is in items too, so it counts as the last entry.
     */
    override fun getCount(): Int = items.size

    override fun getItem(index: Int): ListItem = items[index]

    override fun getItemViewType(position: Int): Int = items[position].getViewType()

    /**
     * The closed spinner always uses the compact layout and inflates a fresh view on each call,
     * ignoring convertView.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(position, parent, R.layout.balance_spinner_layout)
    }

    /**
     * In the open list, balance rows and the new-balance row get separate layouts; createView then
     * picks the matching holder by the same view-type test.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return if (isBalanceItem(position)) {
            createView(position, parent, R.layout.balance_spinner_layout_item)
        } else {
            createView(position, parent, R.layout.balance_spinner_layout_new_balance)
        }
    }

    fun setBalances(balances: List<Balance>, showAddBalance: Boolean) {
        // items is the list handed to ArrayAdapter, so it is cleared and refilled in place rather
        // than replaced.
        items.clear()
        items.addAll(balances)
        // create fake item used only to display NewBalance view
        if (showAddBalance) items.add(FixedViewType())
        notifyDataSetChanged()
    }

    fun getSelectedBalance(): Balance {
        // Throws ClassCastException if the selected position holds the fake new-balance item.
        return items[selectedPosition] as Balance
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun isBalanceItem(position: Int): Boolean {
        // View type 0 marks a balance row; any other type is treated as the new-balance row.
        return getItemViewType(position) == 0
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    private fun createView(position: Int, parent: ViewGroup, resource: Int): View {
        return if (isBalanceItem(position)) {
            createBalanceView(position, parent, resource)
        } else {
            createNewBalanceView(parent, resource)
        }
    }

    private fun createBalanceView(position: Int, parent: ViewGroup, resource: Int): View {
        val view = inflater.inflate(resource, parent, false)
        view.tag = BalanceItemViewHolder(view)
        (view.tag as BalanceItemViewHolder).bind(items[position] as Balance)
        (view.tag as BalanceItemViewHolder).setSelectedState(selectedPosition == position)
        return view
    }

    private fun createNewBalanceView(parent: ViewGroup, resource: Int): View {
        val view = inflater.inflate(resource, parent, false)
        view.tag = NewBalanceItemViewHolder(view)
        (view.tag as NewBalanceItemViewHolder)
            .getItemView()
            .setOnClickListener(onNewBalanceClick)
        return view
    }

    inner class BalanceItemViewHolder(
        view: View
    ) {
        // the value view is missing from some layouts
        private val valueView: TextView? = view.findViewById(R.id.balanceValue)
        private val nameView: TextView = view.findViewById(R.id.balanceName)

        fun bind(balance: Balance) {
            // Formats availableFunds with the balance's currency type; skipped when the layout has
            // no value view.
            valueView?.apply { this.text = balance.availableFunds.toPlainCurrency(balance.currency.currencyType) }
            nameView.text =
                if (balance.isAllBalance) buildNameLabel(balance.name)
                else balance.name
        }

        fun setSelectedState(selected: Boolean) {
            valueView?.isSelected = selected
            nameView.isSelected = selected
        }

        /**
         * Appends the balance_all text and tints everything after the name in colorAccent. For
         * name "Main" and a 3-character resource text, nameStr is "Main  - " plus that text, 11
         * characters, and the span covers 4 to 11, both spaces included.
         */
        private fun buildNameLabel(name: String): Spannable {
            val info = context.getString(R.string.balance_all)
            val infoTaxed = " - $info"
            val nameStr = "$name $infoTaxed"
            val nameSpanned: Spannable = SpannableString(nameStr)
            nameSpanned.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        nameView.context,
                        R.color.colorAccent
                    )
                ),
                name.length,
                nameStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return nameSpanned
        }
    }

    inner class NewBalanceItemViewHolder(
        private val view: View
    ) {
        fun getItemView(): View = view
    }
}
