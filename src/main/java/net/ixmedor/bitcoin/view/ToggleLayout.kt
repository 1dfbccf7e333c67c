/*
 * LinearLayout that cycles which child is activated. Each click on the layout itself moves
 * activation to the next child, wrapping at the end, and the active listener is told of every
 * newly activated view. activeView records the last child activated through activateAt or
 * activateById.
 */
package net.ixmedor.bitcoin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.IdRes

class ToggleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var activeListener: ((View) -> Unit)? = null

    private var activeView: View? = null

    val activeElement: View?
        get() = activeView

    private fun activateNext() {
        val activeElementPosition = getActivatedElementPosition()
        // With three children and child 2 active, (2 + 1) % 3 gives 0, so activation wraps to the
        // first child. With none active, -1 + 1 also gives 0.
        val newPosition = nextIndex(activeElementPosition)
        // getChildAt returns null for -1, so the no-active-child case skips deactivation.
        deactivateAt(activeElementPosition)
        activateAt(newPosition)
    }

    private fun deactivateAt(position: Int) {
        getChildAt(position)?.apply {
            isActivated = false
        }
    }

    private fun nextIndex(currentIndex: Int) = run {
        (currentIndex + 1) % childCount
    }

    private fun setupClickListener() {
        setOnClickListener { onItemClick(it) }
    }

    // Returns -1 when no child is activated.
    private fun getActivatedElementPosition(): Int {
        repeat(childCount) {
            if (getChildAt(it).isActivated) {
                return it
            }
        }
        return -1
    }

    private fun onItemClick(view: View) {
        activateNext()
    }

    private fun setActivated(view: View) {
        view.isActivated = true
        activeListener?.invoke(view)
    }

    fun activateAt(position: Int) {
        activeView = getChildAt(position)
        activeElement?.also { setActivated(it) }
    }

    fun activateById(@IdRes viewId: Int) {
        activeView = findViewById(viewId)
        activeView?.also {
            setActivated(view = it)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setupClickListener()
    }

    fun setActiveListener(onActivated: (View) -> Unit) {
        activeListener = onActivated
        // Fires at once for an already active view, so a listener attached after activateAt still
        // learns the current selection.
        activeElement?.also { activeListener?.invoke(it) }
    }

}
