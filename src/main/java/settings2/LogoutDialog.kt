/*
 * Builds a title-less logout confirmation dialog. Cancel only dismisses it, confirm dismisses it
 * and then runs the callback, and unregister=true swaps in a different message.
 */
package settings2

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import net.ixmedor.bitcoin.R
import app.resources2.ViewIds

class LogoutDialog(context: Context, unregister: Boolean, confirmListener: () -> Unit) : Dialog(context) {
    init {
        // The feature has to be requested before setContentView, or Android throws.
        this.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.dialog_logout)
        this.findViewById<TextView>(ViewIds.logout_cancel_text_view).setOnClickListener { this.dismiss() }
        this.findViewById<TextView>(ViewIds.logout_confirm_text_view).setOnClickListener {
            this.dismiss()
            confirmListener()
        }
        if (unregister) this.findViewById<TextView>(ViewIds.logout_message_text_view).setText(R.string.logout_confirmation)
    }
}
