/*
 * Takes an auth key typed by the user, hands it to KeyEntryViewModel through submit, and reacts to
 * two LiveData streams from that view model. Loading events show or hide one progress dialog that
 * is created once and reused. Result outcomes either restart the task at LoginActivity or show a
 * red snackbar whose message depends on the error type. setupViewModel runs in onCreate before the
 * submit button's listener is attached, and onPause asks the view model to cancel.
 */
package net.ixmedor.bitcoin.authorization.login.authKey

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.balance.ui.ProgressDialog
import dagger.android.support.DaggerAppCompatActivity as BaseActivity
import app.keyentry.KeyEntryViewModel
import app.market.ui.EventObserver
import app.market.ui.Outcome
import app.resources2.ViewIds
import com.google.android.material.snackbar.Snackbar
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.login.LoginActivity
import net.ixmedor.bitcoin.dataSources.login.KeyValidationError
import net.ixmedor.bitcoin.dataSources.login.KeysInvalidError
import net.ixmedor.bitcoin.dataSources.login.MalformedJsonError
import evlerix.EvleRixViewModel

class AuthKeyActivity : BaseActivity() {

    private lateinit var viewModel: KeyEntryViewModel
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_auth_key)

        setupViewModel()

        // The hint is cleared while the field has focus and restored from the enter_auth_key
        // string when focus leaves.
        findViewById<EditText>(ViewIds.authKeyInput).setOnFocusChangeListener { _, hasFocus ->
            findViewById<EditText>(ViewIds.authKeyInput).hint = if (hasFocus) "" else getString(R.string.enter_auth_key)
        }

        findViewById<Button>(ViewIds.submitButton).setOnClickListener {
            // The raw field text is passed with no trimming, so an empty field submits an empty
            // string.
            viewModel.submit(findViewById<EditText>(ViewIds.authKeyInput).text.toString())
        }
    }

    override fun onPause() {
        super.onPause()
        // Called on every pause, so any submission is asked to cancel whenever the activity leaves
        // the foreground.
        viewModel.cancel()
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory)[KeyEntryViewModel::class.java]
        // Both observers are bound to this activity's lifecycle and stop delivering once it is
        // destroyed.
        viewModel.resultLiveData.observe(this, ::onLoginResultChanged)
        viewModel.loadingLiveData.observe(this, EventObserver {
            if (it) {
                showProgressDialog()
            } else {
                hideProgressDialog()
            }
        })
    }

    private fun onLoginResultChanged(result: Outcome<Boolean, Throwable>) {
        handleResult(result)
    }

    @SuppressLint("SwitchIntDef")
    private fun handleResult(result: Outcome<Boolean, Throwable>) {
        // status 1 means success, 2 means failure
        when (result.status) {
            1 -> navigateToLogin()
            2 -> showErrorSnackbar(result.error)
        }
    }

    private fun navigateToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TASK together with NEW_TASK empties the current task, so pressing back in
        // LoginActivity cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    private fun showErrorSnackbar(error: Throwable?) {
        // MalformedJsonError and KeyValidationError share one message, and KeysInvalidError has
        // its own. Any other throwable, and also null, falls through to the short no-connection
        // message.
        val text = when (error) {
            is MalformedJsonError, is KeyValidationError -> R.string.error_qr_code_not_valid
            is KeysInvalidError -> R.string.error_invalid_keys
            else -> R.string.no_internet_connection_short
        }
        // The duration is the view model's Long constant truncated to Int. Snackbar reads a
        // positive custom value as milliseconds.
        showSnackbar(text, EvleRixViewModel.TIMEOUT_INTERVAL_MILLIS.toInt())
    }

    private fun showSnackbar(text: Int, duration: Int) {
        val snackbar = Snackbar.make(window.decorView, text, duration)
        val snackbarView = snackbar.view
        // The background is set to errorRed, and the text is recoloured white through Material's
        // snackbar_text view, so both stay readable.
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.errorRed))
        val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(ContextCompat.getColor(this, R.color.white))
        snackbar.show()
    }

    /**
     * This must be assigned before onCreate calls setupViewModel. Otherwise reading this lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private fun showProgressDialog() {
        // The dialog is built lazily on the first loading event and reused afterwards. Hiding
        // before any dialog exists does nothing.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.show()
    }

    private fun hideProgressDialog() {
        progressDialog?.dismiss()
    }
}
