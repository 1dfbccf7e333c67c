/*
 * Finds rows in a RecyclerView by the exact text they contain.
 */
package testing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ViewIds

/** The row of the list [listId] under [root] that shows [text], after laying the list out on a tall screen. */
fun rowWithText(root: View, text: String, listId: Int = ViewIds.settings_list): View? {
    val list = root.findViewById<RecyclerView>(listId)
    // measure(0, 0) passes unspecified specs. Laying the list out at 1080 by 5000 pixels attaches
    // as many rows as fit, and rows below that are not children, so they are never found.
    list.measure(0, 0); list.layout(0, 0, 1080, 5000)
    for (i in 0 until list.childCount) {
        val row = list.getChildAt(i)
        if (hasText(row, text)) return row
    }
    return null
}

/** Whether [view] or a view inside it shows exactly [text]. */
fun hasText(view: View, text: String): Boolean = when (view) {
    is TextView -> view.text.toString() == text
    is ViewGroup -> (0 until view.childCount).any { hasText(view.getChildAt(it), text) }
    else -> false
}
