/*
 * Screen for entering an authenticator code, driven by GoogleAuthViewModel. It reads the auth id
 * from the launching intent and passes it to the view model. Edits in the code field are forwarded
 * to the view model too. The view model's LiveData streams drive the submit button, the field
 * text, the loading state, errors and the final result. A result sets a result code, plus a token
 * extra on success, and finishes the activity. A completion signal opens the authenticator app,
 * falling back to the Play Store and then a browser.
 */
package net.ixmedor.bitcoin.entergacode

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import auth.GoogleAuthViewModel
import ui.base.BaseActivity
import com.jakewharton.rxbinding3.widget.textChanges
import app.settings2.ErrorMessages
import kotlinx.android.synthetic.main.activity_enter_ga_code.*
import logging.Logger
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.application.TraderApp
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

internal class EnterGaCodeActivity : BaseActivity<GoogleAuthViewModel>() {

    override val layoutId: Int get() = R.layout.activity_enter_ga_code

    override val viewModelProvider get() = GoogleAuthViewModel::class

    override fun onBackPressed() {
        super.onBackPressed()
        // resetResult runs after super.onBackPressed has already started finishing the activity.
        viewModel.resetResult()
    }

    override fun setupListeners() {
        super.setupListeners()
        // The !! throws if the activity was started without EXTRA_AUTH_ID; createIntent supplies
        // it.
        val authId = intent.getStringExtra("EXTRA_AUTH_ID")!!
        viewModel.setAuthId(authId)
    }

    /**
     * Dependency injection goes through the app's session state instead of a binding.
     */
    override fun initBinding() {
        (application as TraderApp).sessionState.injectEnterGaCode(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.isEnabled.observe(this) {
            setSubmitEnabled(it)
        }
        viewModel.completion.observe(this) {
            openAuthenticator()
        }
        viewModel.code.observe(this) {
            setCodeText(it)
        }
        viewModel.result.observe(this) {
            handleResult(it)
        }
        // Loading state is handed straight to the base class updateLoading by function reference.
        viewModel.loading.observe(this, ::updateLoading)
        viewModel.error.observe(this) {
            showError(it)
        }
    }

    // Custom result codes: 9001 on success, 9002 when cancelled
    private fun handleResult(result: GoogleAuthViewModel.Result) {
        when (result) {
            GoogleAuthViewModel.Result.Idle -> setResult(9002)
            is GoogleAuthViewModel.Result.Success -> {
                // Inside this initializer, result still names the smart-cast Success parameter, so
                // the token comes from it.
                val result = Intent().apply {
                    putExtra("RESULT_DATA_SUCCESS_GA_TOKEN_KEY", result.token)
                }
                setResult(9001, result)
            }
        }
        // Both branches end here, so any observed result closes the screen.
        finish()
    }

    /**
     * Lazy so resources are read only once the activity is created and has a context.
     */
    private val authenticatorPackageName: String by lazy {
        getString(R.string.ga_authenticator_app_package_name)
    }

    private val storeLinkLabel: String by lazy {
        // The store link is formatted with the package name as its argument.
        getString(R.string.ga_authenticator_google_plus_url, authenticatorPackageName)
    }

    private fun openAuthenticator() {
        val launchIntent = packageManager.getLaunchIntentForPackage(authenticatorPackageName)?.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // getLaunchIntentForPackage returns null when no launchable app has that package, which
        // routes to openStore.
        launchIntent?.let(::startActivity) ?: openStore()
    }

    private fun openStore() {
        // Pinning the Play Store package makes startActivity throw if that app can't handle the
        // link; runCatching then falls back to any viewer.
        runCatching {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(storeLinkLabel)
                `package` = "com.android.vending"
            }.let(::startActivity)
        }.onFailure {
            openStoreInBrowser()
        }
    }

    private fun openStoreInBrowser() {
        runCatching {
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(storeLinkLabel)
            }.let(::startActivity)
        }.onFailure {
            // If no activity can open the link at all, the failure is only logged.
            Logger.error(it)
        }
    }

    private fun setCodeText(code: String) {
        // Identical text is skipped, so a value echoed back from the view model doesn't rewrite
        // the field and move the caret while the user types.
        if (authorizationCodeEditText.text.toString() != code) {
            authorizationCodeEditText.setText(code)
            authorizationCodeEditText.setSelection(code.length)
        }
    }

    private fun setSubmitEnabled(enabled: Boolean) {
        submitButton.apply {
            // Disabled is shown by 30% opacity and by removing the click listener, not by
            // setEnabled.
            alpha = if (enabled) 1f else 0.3f
            setOnClickListener(if (enabled) View.OnClickListener { viewModel.submit() } else null)
        }
    }

    override fun setupViews() {
        super.setupViews()
        setClickListeners()
        bindCodeInput()
    }

    private fun bindCodeInput() {
        // textChanges emits the current text on subscribe, and skip(1) drops it so only edits
        // reach onCodeChanged. distinctUntilChanged filters repeats such as setCodeText echoes,
        // and the subscription is disposed with disposables.
        authorizationCodeEditText.textChanges()
            .map { it.toString() }
            .distinctUntilChanged()
            .skip(1)
            .subscribeBy(
                onNext = { viewModel.onCodeChanged(it) }
            )
            .addTo(disposables)
    }

    private fun setClickListeners() {
        // Help doesn't open anything itself; it waits for completion, whose observer calls
        // openAuthenticator.
        helpButton.setOnClickListener { viewModel.signalCompleted() }
        newCodeLayout.setOnClickListener { viewModel.pasteFromClipboard() }
        // The on-screen back button only resets the result, unlike the system back path.
        backButton.setOnClickListener { viewModel.resetResult() }
    }

    private fun showError(throwable: Throwable) {
        // ErrorMessages maps the throwable to user-facing text for this context.
        showInfoMessage(ErrorMessages.errorMessage(throwable, this))
    }

    companion object {

        /**
         * Supplies the EXTRA_AUTH_ID extra that setupListeners requires.
         */
        fun createIntent(context: Context, authId: String) =
            Intent(context, EnterGaCodeActivity::class.java).apply {
                putExtra("EXTRA_AUTH_ID", authId)
            }

    }
}
