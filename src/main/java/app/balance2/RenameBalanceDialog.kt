/*
 * Runs a modal dialog for entering a balance name. init styles the window and binds the buttons,
 * and a text-change subscription enables Confirm only for non-empty input. Confirm hands the text
 * to the Listener before closing. show raises the keyboard and dismiss lowers it, then releases
 * the subscription, so every exit path, Cancel included, goes through dismiss.
 */
package app.balance2

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import app.resources2.ViewIds
import security.SubscriptionUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import net.ixmedor.bitcoin.R

/**
 * Dialog that lets the user enter a name for a balance.
 */
class RenameBalanceDialog(
    context: Context,
    private val listener: Listener
) : Dialog(context) {

    interface Listener {
        fun onNameConfirmed(name: String)
    }

    private var subscription: Disposable? = null

    init {
        // requestFeature must run before setContentView or Android throws, so this block stays
        // ahead of it.
        val window = window
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawableResource(R.color.transparent)
            window.setDimAmount(0.5f)
        }

        setContentView(R.layout.add_or_rename_balance_dialog)

        findViewById<TextView>(ViewIds.renameDialogCancelButton).setOnClickListener(::onCancelClicked)
        findViewById<TextView>(ViewIds.renameDialogConfirmButton).setOnClickListener(::onConfirmClicked)
        // Must follow setContentView, because the EditText it watches is looked up in the inflated
        // layout.
        observeNameInput()
    }

    fun setName(name: String) {
        val editText = findViewById<EditText>(ViewIds.renameDialogEditText)
        editText.setText(name)
        editText.requestFocus()
    }

    override fun show() {
        super.show()
        showKeyboard()
    }

    override fun dismiss() {
        hideKeyboard()
        super.dismiss()
        SubscriptionUtils.dispose(subscription)
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onConfirmClicked(view: View) {
        val name = findViewById<EditText>(ViewIds.renameDialogEditText).text.toString()
        // The raw text is passed untrimmed, so a whitespace-only name gets through; the enable
        // check only tests length.
        listener.onNameConfirmed(name)
        dismiss()
    }

    private fun onNameChanged(charSequence: CharSequence) {
        val button = findViewById<TextView>(ViewIds.renameDialogConfirmButton)
        button.isEnabled = charSequence.isNotEmpty()
    }

    /**
     * skipInitialValue drops the emission made at subscription, so Confirm keeps its layout state
     * until the first edit; the setText in setName counts as an edit and updates the button.
     */
    private fun observeNameInput() {
        subscription = RxTextView.textChanges(
            findViewById<EditText>(ViewIds.renameDialogEditText)
        )
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onNameChanged)
    }

    // Hides the keyboard that was opened in show()
    private fun hideKeyboard() {
        // hideSoftInputFromWindow only ever closes the keyboard; it must run while the dialog's
        // window is still attached, so that its token is available.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findViewById<EditText>(ViewIds.renameDialogEditText).windowToken, 0)
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden in dismiss.
     */
    private fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
    }
}
