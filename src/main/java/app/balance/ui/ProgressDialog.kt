/*
 * Shows a non-cancelable, wrap-content dialog with the progress layout, its window background made
 * fully transparent so only the content shows.
 */
package app.balance.ui

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import net.ixmedor.bitcoin.R

class ProgressDialog(
    context: Context
) : Dialog(context) {
    init {
        window?.apply {
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            decorView.background
                ?.alpha = 0
        }
        setContentView(R.layout.dialog_progress)
        setCancelable(false)
    }
}
