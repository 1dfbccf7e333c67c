package notifications2

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import app.resources2.ViewIds
import net.ixmedor.bitcoin.R

/**
 * Wide, untitled dialog whose cancel button only dismisses it and whose enable button dismisses it
 * and then runs the given callback.
 */
class EnableNotificationsDialog(context: Context, enableClickListener: () -> Unit) : Dialog(context, R.style.wideDialog) {
    init {
        // Android requires the no-title feature to be requested before setContentView.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_enable_notifications)
        findViewById<TextView>(ViewIds.cancelButton).setOnClickListener { dismiss() }
        findViewById<TextView>(ViewIds.enableButton).setOnClickListener { dismiss(); enableClickListener() }
    }
}
