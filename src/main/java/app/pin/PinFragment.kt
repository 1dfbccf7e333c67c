/*
 * Runs a PIN screen for creating, confirming and entering a PIN, with an optional fingerprint
 * bottom sheet. PinKeyboardView key presses build up text in the entry view. When that view
 * reports a complete PIN, the text is cleared and sent to PinViewModel.submitPin with the current
 * pinType. The view model answers through LiveData: pinResult and fingerprintResult carry an
 * Outcome whose status picks progress, error, reset or success handling, and countdown ticks drive
 * a lockout message. Outcomes go to the host activity, which must implement PinListener. Work
 * started in onResume is torn down in onPause.
 */
package app.pin

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import dagger.android.support.DaggerFragment as BaseFragment
import app.keys.storage.PinTimeoutException
import app.keys.storage.WrongPinTooManyTriesException
import app.market.ui.Outcome
import io.reactivex.disposables.Disposable
import app.rx.disposeIfNecessary
import io.reactivex.android.schedulers.AndroidSchedulers as AndroidSchedulerProvider
import com.jakewharton.rxbinding2.widget.RxTextView as TextChangeObservables
import app.settings2.DateFormat
import com.google.android.material.snackbar.Snackbar
import java.security.InvalidKeyException
import javax.crypto.BadPaddingException
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_pin.*
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.login.pin.PinCodesDoNotMatchException
import net.ixmedor.bitcoin.authorization.login.touch.FingerprintDecryptionFailedException

class PinFragment : BaseFragment(), PinKeyboardView.PinKeyboardListener {

    companion object {
        /**
         * The type is stored in the arguments so it is kept when the fragment is re-created;
         * onCreate copies it into pinType.
         */
        fun newInstance(type: Int): PinFragment {
            return PinFragment().apply {
                arguments = Bundle().apply {
                    putInt("pin_fragment_type", type)
                }
            }
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: PinViewModel
    private lateinit var listener: PinListener
    private lateinit var pinKeyboard: PinKeyboardView

    /**
     * 0 shows the create message and 1 the confirm message; on success 0 goes through
     * handlePinSetupDone and any other value reports onPinChangeRequested.
     */
    private var pinType = 0
    private var disposable: Disposable? = null
    private var fingerprintDialog: FingerprintDialog? = null
    /**
     * The first startFingerprint call clears this, so maybeStartFingerprint opens the dialog on
     * its own at most once per instance; the keyboard's fingerprint button can still reopen it.
     */
    private var fingerprintPending: Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This runs before onCreate, so listener is set before any callback uses it; a host
        // without PinListener fails at once with ClassCastException.
        attachListener(context)
    }

    /**
     * The host calls this to switch flows at runtime; the views must already exist, and the
     * PIN-entered listener is registered again.
     */
    fun setPinType(type: Int) {
        showPinInput()
        pinType = type
        setupInitialState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // pinType is read here, before onViewCreated calls setupInitialState, which branches on
        // it.
        readPinTypeArgument()
        setupViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pin, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pause undoes what onResume started: the text subscription, the dialog (cancelling it
        // runs its listener, which clears authorization) and any pending view-model work.
        disposable.disposeIfNecessary()
        fingerprintDialog?.cancel()
        viewModel.cancelPending()
    }

    override fun onResume() {
        super.onResume()
        // A new subscription is made on every resume, since onPause disposed of the last one.
        observeTextChanges()
        maybeStartFingerprint()
        viewModel.requestFingerprint()
    }

    override fun onRemove() {
        deleteLastDigit()
    }

    override fun onFingerprint() {
        startFingerprint()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInitialState()
        setupKeyboard(view)
    }

    override fun onKeyPressed(value: CharSequence) {
        // Each key press is appended at the end; the entry view itself decides when the PIN is
        // complete and calls submitPin.
        pin_fragment_pin_entry_text_view.run {
            text = text!!.append(value)
        }
    }

    private fun attachListener(context: Context) {
        if (context is PinListener) {
            listener = context
        } else {
            throw ClassCastException(context.toString() + " must implement " + PinListener::class.java.simpleName)
        }
    }

    private fun createTimerObserver(): Observer<Long> {
        return Observer {
            onTimerTick(it)
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory).get(PinViewModel::class.java).apply {
            pinResult.observe(this@PinFragment) {
                handlePinResult(it)
            }
            countdown.observe(this@PinFragment, createTimerObserver())
        }
    }

    private fun onTimerTick(sec: Long?) {
        // A tick of 0 ends the lockout and re-enables entry; any other value, e.g. 30, is shown as
        // an error built from DateFormat.formatCountdownTime(30); null is ignored.
        when {
            sec?.toInt() == 0 -> {
                showPinEntry()
            }
            sec != null ->
                showError(formatCountdown(sec))
            else -> {} // nothing to do when sec == null
        }
    }

    private fun setupInitialState() {
        when (pinType) {
            0 -> showCreateMessage()
            1 -> showConfirmMessage()
        }

        // This runs for every type, so the entry view always has a submit listener.
        setupPinInput()
    }

    private fun setupPinInput() {
        pin_fragment_pin_entry_text_view.run {
            // The system keyboard stays hidden; digits arrive only through onKeyPressed.
            setShowSoftInputOnFocus(false)
            setOnPinEnteredListener { submitPin(it.toString()) }
        }
    }

    private fun showCreateMessage() {
        pin_fragment_main_text_view.setText(2131952187)
    }

    private fun showConfirmMessage() {
        pin_fragment_main_text_view.setText(2131952188)
    }

    private fun maybeStartFingerprint() {
        // An automatic start needs three things: the host enables fingerprints, the view model
        // reports biometrics unavailable, and no earlier start happened in this fragment.
        if (listener.isFingerprintEnabled()) {
            if (!viewModel.isBiometricAvailable() && fingerprintPending) {
                startFingerprint()
            }
        }
    }

    private fun observeTextChanges() {
        val pinView = pin_fragment_pin_entry_text_view
        disposable =
            TextChangeObservables.textChanges(pinView)
                .skipInitialValue()
                .observeOn(AndroidSchedulerProvider.mainThread())
                .subscribe { hideError() }
    }

    private fun setupKeyboard(view: View) {
        pinKeyboard = PinKeyboardView(view, this)
        // fingerprintResult is observed only when the host enables fingerprints, and it is tied to
        // the view lifecycle, while pinResult is tied to the fragment.
        if (!listener.isFingerprintEnabled()) {
            pinKeyboard.hideFingerprint()
        } else {
            viewModel.fingerprintResult.observe(viewLifecycleOwner) {
                handleFingerprintResult(it)
            }
        }
    }

    private fun readPinTypeArgument() {
        arguments?.let { bundle ->
            pinType = bundle.getInt("pin_fragment_type")
        }
    }

    private fun disableKeyboard() {
        // This is used on lockout: input stays blocked and the main message hidden until a
        // countdown tick of 0 calls showPinEntry.
        pinKeyboard.setInputEnabled(false)
        pin_fragment_main_text_view.visibility = View.GONE
    }

    private fun deleteLastDigit() {
        val pinEntryEditText = pin_fragment_pin_entry_text_view
        val pinText = pinEntryEditText.text!!
        // One character is removed, e.g. 1234 becomes 123 and 1 becomes empty; an empty entry is
        // left as is.
        if (pinText.length > 1) {
            pinEntryEditText.setText(pinText.subSequence(0, pinText.length - 1))
        } else if (pinText.length == 1) {
            pinEntryEditText.setText("")
        }
    }

    private fun dismissFingerprintDialog() {
        fingerprintDialog?.run {
            // While attempts remain, the dialog stays open and shakes; once they run out it is
            // cancelled, and its cancel listener then clears authorization.
            if (viewModel.hasAttemptsLeft()) {
                shakeIcon()
            } else {
                cancel()
            }
        }
    }

    private fun showPinInput() {
        pin_fragment_progress_bar.visibility = View.INVISIBLE
        pin_fragment_pin_entry_text_view.visibility = View.VISIBLE
    }

    private fun hideError() {
        pin_fragment_error_text_view.visibility = View.INVISIBLE
    }

    private fun submitPin(pin: String) {
        // Nothing happens while the fragment is not visible; otherwise the entry is cleared first,
        // so the next PIN starts empty.
        if (isVisible()) {
            pin_fragment_pin_entry_text_view.setText("")
            viewModel.submitPin(pin, pinType)
        }
    }

    private fun handlePinResult(result: Outcome<Boolean, Throwable>) {
        // Status 3 shows progress, 2 shows the PIN input with an error, 0 resets to entry and 1
        // handles success.
        when (result.status) {
            3 -> showProgress()
            2 -> {
                showPinInput()
                handlePinError(result.error)
            }
            0 -> showPinEntry()
            1 -> {
                // On success, type 0 may still need the confirmation step; every other type
                // reports onPinChangeRequested.
                when (pinType) {
                    0 -> handlePinSetupDone()
                    else -> listener.onPinChangeRequested()
                }
            }
        }
    }

    private fun handlePinSetupDone() {
        // While a PIN waits for confirmation, the entry is shown again with a new prompt;
        // otherwise creation is done and the host is told.
        if (viewModel.hasPendingPin()) {
            showPinInput()
            pin_fragment_main_text_view.setText(2131952101)
        } else {
            listener.onPinCreated()
        }
    }

    private fun showPinEntry() {
        showPinInput()
        hideError()
        pin_fragment_main_text_view.visibility = View.VISIBLE
        pinKeyboard.setInputEnabled(true)
    }


    private fun handlePinError(throwable: Throwable?) {
        // Every PIN error shakes the error icon before its own handling.
        shakeErrorIcon()
        // Bad padding counts as a wrong PIN and shows the retry limit. A timeout locks the
        // keyboard until the countdown ends. Too many tries goes to the host. Anything else shows
        // a snackbar.
        when (throwable) {
            is PinCodesDoNotMatchException -> {
                showError(getString(R.string.pin_codes_do_not_match))
                // A mismatch restarts with the same prompt that showCreateMessage sets.
                pin_fragment_main_text_view.setText(2131952187)
            }
            is BadPaddingException -> showError(getInvalidPinMessage())
            is PinTimeoutException -> disableKeyboard()
            is WrongPinTooManyTriesException -> listener.onPinFailure()
            else -> showSnackbar(getString(R.string.unexpected_error))
        }
    }

    private fun handleFingerprintResult(result: Outcome<Boolean, Throwable>) {
        when (result.status) {
            // Fingerprint success goes straight to onPinSuccess without a PIN; there is no status
            // 0 branch, so such results are ignored.
            1 -> listener.onPinSuccess()
            3 -> {
                showProgress()
            }
            2 -> {
                showPinInput()
                handleFingerprintError(result.error)
            }
        }
    }

    private fun handleFingerprintError(err: Throwable?) {
        // The dialog is shaken or closed first, so the messages below reach it only if it is still
        // showing.
        dismissFingerprintDialog()
        when (err) {
            is InvalidKeyException -> {
                showError(getString(2131952194))
            }
            is FingerprintDecryptionFailedException -> {
                showIncorrectFingerprint()
            }
            else -> {
                showFingerprintMessage(err!!.message)
            }
        }
    }

    private fun getInvalidPinMessage(): String {
        // The invalid-PIN text is formatted with the view model's retryLimit.
        return String.format(getString(R.string.invalid_pin_code), viewModel.retryLimit)
    }

    private fun showFingerprintMessage(msg: String?) {
        // A null message falls back to the generic unexpected-error text.
        val message: String = msg ?: getString(R.string.unexpected_error)
        fingerprintDialog?.run {
            if (isShowing) {
                setMessage(message)
            }
        }
    }

    private fun formatCountdown(seconds: Long): String {
        return (getString(2131954838, DateFormat.formatCountdownTime(seconds)))
    }

    private fun showIncorrectFingerprint() {
        // The text is shown on the screen, and also in the dialog when it is open.
        val message = getString(R.string.incorrect_fingerprint)
        showError(message)
        fingerprintDialog?.run {
            if (isShowing) {
                setMessageRes(R.string.incorrect_fingerprint)
            }
        }
    }

    private fun shakeErrorIcon() {
        val shake = AnimationUtils.loadAnimation(context, R.anim.shake_anim)
        pin_fragment_error_image_view.startAnimation(shake)
    }

    private fun showProgress() {
        pin_fragment_progress_bar.visibility = View.VISIBLE
        pin_fragment_pin_entry_text_view.visibility = View.INVISIBLE
    }

    private fun showError(error: String) {
        pin_fragment_error_text_view.apply {
            visibility = View.VISIBLE
            text = error
        }
    }

    private fun showSnackbar(message: String) {
        val view = this.view!!
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }

    private fun startFingerprint() {
        // The automatic start is marked as used before showing, so a later resume does not open a
        // second dialog.
        fingerprintPending = false
        showFingerprintDialog()
    }

    private fun showFingerprintDialog() {
        // Each call makes a new dialog and replaces the earlier reference; its cancel listener
        // clears authorization, whether the cancel comes from the button, onPause or
        // dismissFingerprintDialog.
        fingerprintDialog = FingerprintDialog(activity!!)
        fingerprintDialog!!.setOnCancelListener {
            viewModel.clearAuthorization()
        }
        fingerprintDialog!!.show()
        // Registration happens after the dialog is shown; results arrive through
        // fingerprintResult.
        viewModel.registerFingerprint()
    }
}
