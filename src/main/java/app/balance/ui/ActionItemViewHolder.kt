/*
 * Wraps a list row that shows a title from a string resource and can reveal an action button with
 * its own label and click handler.
 */
package app.balance.ui

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ViewIds

class ActionItemViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    fun setTitle(titleRes: Int) {
        itemView.findViewById<TextView>(ViewIds.title).setText(titleRes)
    }

    fun showActionButton(titleRes: Int, onClick: View.OnClickListener) {
        val actionButton = itemView.findViewById<Button>(ViewIds.actionButton)
        // This holder only ever makes the button visible; nothing here hides it again.
        actionButton.visibility = View.VISIBLE
        actionButton.setText(titleRes)
        actionButton.setOnClickListener(onClick)
    }
}
