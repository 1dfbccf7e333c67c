/*
 * Shows a bottom-sheet dialog for fingerprint prompts. The caller can replace its message and
 * shake its icon. The user can close it only with its cancel button, and callers learn of that
 * through the dialog's cancel listener.
 */
package app.pin

import android.content.Context
import android.view.animation.AnimationUtils
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.dialog_fingerprint.*
import net.ixmedor.bitcoin.R

class FingerprintDialog(ctx: Context) : BottomSheetDialog(ctx, R.style.TransparentBottomSheetTheme) {

    init {
        // Back presses and outside taps are both blocked, so a user can reach cancel() only
        // through the button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_fingerprint)
        bottom_sheet_fingerprint_cancel_button.setOnClickListener { this.cancel() }
    }

    fun setMessageRes(@StringRes message: Int) {
        bottom_sheet_fingerprint_message.setText(message)
    }

    fun setMessage(message: String) {
        bottom_sheet_fingerprint_message.text = message
    }

    fun shakeIcon() {
        val shake = AnimationUtils.loadAnimation(context, R.anim.shake_anim)
        bottom_sheet_fingerprint_image_view.startAnimation(shake)
    }
}
