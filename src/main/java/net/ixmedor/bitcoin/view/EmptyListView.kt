/*
 * Vertical empty-state block whose message can be set from XML. After inflating its layout, it
 * reads one styled attribute and, when that attribute is present, replaces the message with that
 * string resource.
 */
package net.ixmedor.bitcoin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import app.resources2.StyleableAttrs
import kotlinx.android.synthetic.main.view_empty_list.view.*
import net.ixmedor.bitcoin.R

class EmptyListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_empty_list, this)
        orientation = VERTICAL
        applyAttributes(attrs = attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        // Index 0 is read as a resource id, and -1 is the fallback meaning the attribute was not
        // set, so the layout's own message stays. The finally block recycles the array even if
        // reading throws.
        val typedArray = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.emptyListView, 0, 0)
        try {
            typedArray.getResourceId(0, -1).let {
                if (it != -1) {
                    tvEmptyListMessage.text = context.getString(it)
                }
            }
        } finally {
            typedArray.recycle()
        }
    }

}
