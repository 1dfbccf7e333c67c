/*
 * Wires a PIN keypad layout to a PinKeyboardListener. The ten digit buttons, the remove button and
 * the fingerprint button each forward their clicks. isInputEnabled is the only state: it blocks
 * digit and fingerprint clicks in their listeners, and through setInputEnabled it also enables or
 * disables every button view.
 */
package app.pin

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import net.ixmedor.bitcoin.R

class PinKeyboardView(
    view: View,
    private val pinKeyboardListener: PinKeyboardListener
) {
    /**
     * A digit press sends the button's displayed text, not its position in this list.
     */
    private val keyboardButtons = listOf<AppCompatTextView>(
        view.findViewById(R.id.keyboard0),
        view.findViewById(R.id.keyboard1),
        view.findViewById(R.id.keyboard2),
        view.findViewById(R.id.keyboard3),
        view.findViewById(R.id.keyboard4),
        view.findViewById(R.id.keyboard5),
        view.findViewById(R.id.keyboard6),
        view.findViewById(R.id.keyboard7),
        view.findViewById(R.id.keyboard8),
        view.findViewById(R.id.keyboard9)
    )
    private val keyboardFingerprintButton = view.findViewById<ImageView>(R.id.keyboardFingerprint)
    private val keyboardRemoveButton = view.findViewById<ImageView>(R.id.keyboardRemove)

    private var isInputEnabled = true

    init {
        keyboardButtons.forEach { button ->
            button.setOnClickListener {
                if (isInputEnabled) {
                    pinKeyboardListener.onKeyPressed(button.text)
                }
            }
        }

        // There is no isInputEnabled check here, so remove is blocked only through the isEnabled
        // flag that updateEnabledState sets.
        keyboardRemoveButton.setOnClickListener {
            pinKeyboardListener.onRemove()
        }

        keyboardFingerprintButton.setOnClickListener {
            if (isInputEnabled) {
                pinKeyboardListener.onFingerprint()
            }
        }
    }

    private fun updateEnabledState() {
        keyboardButtons.forEach { it.applyEnabledState() }
        keyboardRemoveButton.applyEnabledState()
        keyboardFingerprintButton.applyEnabledState()
    }

    fun hideFingerprint() {
        // INVISIBLE keeps the button's space, so the other keys don't shift.
        keyboardFingerprintButton.visibility = View.INVISIBLE
    }

    fun setInputEnabled(enabled: Boolean) {
        isInputEnabled = enabled
        updateEnabledState()
    }

    /**
     * Sets both isEnabled and isClickable from the current flag, so setInputEnabled must change
     * the flag before this runs.
     */
    private fun View.applyEnabledState() {
        isEnabled = isInputEnabled
        isClickable = isInputEnabled
    }

    interface PinKeyboardListener {
        fun onKeyPressed(text: CharSequence)
        fun onRemove()
        fun onFingerprint()
    }
}
