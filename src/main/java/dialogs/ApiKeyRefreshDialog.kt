/*
 * Shows a cancelable dialog on a transparent window background that offers to unregister. The
 * unregister button calls the supplied callback, while the cancel and close buttons only dismiss
 * the dialog.
 */
package dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R

class ApiKeyRefreshDialog(context: Context,
                          private val onUnregisterPressed: () -> Any) : Dialog(context, R.style.DemoDialogTheme) {
    init {
        setCancelable(true)
        val window = window
        window?.setBackgroundDrawableResource(R.color.transparent)
        // Content is set before bindButtons, so the three button views exist when they are looked
        // up.
        setContentView(R.layout.api_key_refresh_dialog)
        bindButtons()
    }

    private fun bindButtons() {
        findViewById<Button>(ViewIds.unregisterButton).setOnClickListener { view: View? -> onUnregisterClicked(view) }
        findViewById<TextView>(ViewIds.cancelButton).setOnClickListener { view: View? -> onCancelClicked(view) }
        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener { view: View? -> onCloseClicked(view) }
    }

    private fun onUnregisterClicked(view: View?) {
        // Only the callback runs here; the dialog stays open unless the callback closes it.
        onUnregisterPressed()
    }

    private fun onCancelClicked(view: View?) {
        dismiss()
    }

    private fun onCloseClicked(view: View?) {
        dismiss()
    }
}
