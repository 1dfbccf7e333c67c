/*
 * Network-error overlay whose retry button does no checking itself. A tap simply calls the one
 * registered CheckConnectionListener, which decides what retrying means.
 */
package net.ixmedor.bitcoin.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.view_network_error_layout.view.*
import net.ixmedor.bitcoin.R

class NoInternetConnectionOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Single slot: setConnectedListener replaces any earlier listener, and until one is set a tap
     * does nothing.
     */
    private var connectedListener: CheckConnectionListener? = null

    init {
        View.inflate(context, R.layout.view_network_error_layout, this)
        tvErrorAction.setOnClickListener { onRetryClick(it) }
    }

    private fun onRetryClick(view: View) {
        notifyConnected()
    }

    private fun notifyConnected() {
        connectedListener?.onConnected()
    }

    fun setConnectedListener(checkConnectionListener: CheckConnectionListener) {
        this.connectedListener = checkConnectionListener
    }

    interface CheckConnectionListener {
        /**
         * Called on every retry tap, whatever the actual connectivity is.
         */
        fun onConnected()
    }

}
