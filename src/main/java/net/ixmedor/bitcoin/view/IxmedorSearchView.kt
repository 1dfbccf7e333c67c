/*
 * SearchView whose close button clears focus and empties the query, replacing the button's default
 * handler once at construction.
 */
package net.ixmedor.bitcoin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.SearchView
import net.ixmedor.bitcoin.R

class IxmedorSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SearchView(context, attrs, defStyleAttr) {

    init {
        setupCloseButton()
    }

    private fun setupCloseButton() {
        findViewById<View>(R.id.search_close_btn).setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onCloseClick(view: View) {
        clearFocus()
        // The true flag asks SearchView to submit as well as set the empty text.
        setQuery("", true)
    }
}
