/*
 * Shows the fingerprint login step. The skip button reports success to the host at once, and the
 * authorize button asks the view model to restore stored keys. The view model's result LiveData
 * either notifies the host of success or shows an error. The host activity must implement
 * LoginActionListener, which is checked on attach. Stopping the fragment resets the view model so
 * that authorize can run again.
 */
package fingerprint

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import dagger.android.support.DaggerFragment
import app.login.LoginActionListener
import app.market.ui.Outcome
import app.resources2.ViewIds
import com.google.android.material.snackbar.Snackbar
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.authorization.login.touch.FingerprintDecryptionFailedException
import java.security.InvalidKeyException
import javax.inject.Inject

class FingerprintFragment : DaggerFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Assigned in onAttach, and reading it earlier throws because it is lateinit.
     */
    private lateinit var listener: LoginActionListener

    private lateinit var viewModel: FingerprintViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachListener(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_fingerprint, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // Clears the in-progress flag so that a request left pending while stopped does not block
        // authorize after the user returns.
        viewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        initViews()
    }

    private fun notifySuccess() {
        listener.onSuccess()
    }

    private fun handleResult(outcome: Outcome<Boolean, Throwable>) {
        // status 1 is a success, status 2 a failure
        when (outcome.status) {
            1 -> notifySuccess()
            2 -> outcome.error.showErrorFor()
        }
    }

    private fun setupButtons() {
        requireView().findViewById<Button>(ViewIds.fingerprintSkipButton).setOnClickListener {
            notifySuccess()
        }
        requireView().findViewById<Button>(ViewIds.fingerprintAuthorizeButton).setOnClickListener {
            viewModel.authorize()
        }
    }

    private fun observeViewModel() {
        // Built with the injected factory, and ViewModelProviders returns the same instance for
        // this fragment across configuration changes.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(FingerprintViewModel::class.java)
        // Observing with the view's lifecycle as owner, the observer is removed when the view is
        // destroyed.
        viewModel.getResult().observe(viewLifecycleOwner, Observer { handleResult(it) })
    }

    private fun initViews() {
        setupButtons()
    }

    private fun showError(message: String?) {
        // A null message falls back to the generic unexpected-error text.
        val errorMessage = message ?: getString(R.string.unexpected_error)
        // The snackbar is shown only while the fragment still has a view, and otherwise the error
        // is dropped.
        view?.let { contextView ->
            Snackbar.make(contextView, errorMessage, Snackbar.LENGTH_LONG).show()
        }
    }

    private fun showInvalidKeyError() {
        val errorView = requireView().findViewById<TextView>(ViewIds.fingerprintErrorText)
        errorView.setText(R.string.login_biometric_warning_remove_keys)
        errorView.setTextColor(
            ContextCompat.getColor(activity!!, R.color.loginErrorMessageColor)
        )
        errorView.visibility = View.VISIBLE
    }

    private fun attachListener(context: Context) {
        // Fails fast with a ClassCastException that names the context when the host does not
        // implement the listener.
        if (context is LoginActionListener) {
            listener = context
        } else {
            throw ClassCastException(
                context.toString() + " must implement " + LoginActionListener::class.java.simpleName
            )
        }
    }

    /**
     * An InvalidKeyException shows a persistent inline warning, a
     * FingerprintDecryptionFailedException a fixed action-required snackbar, and any other error
     * its own message in a snackbar.
     */
    private fun Throwable?.showErrorFor() {
        when (this) {
            is InvalidKeyException -> showInvalidKeyError()
            is FingerprintDecryptionFailedException -> showError(getString(R.string.finger_print_user_action_required_error))
            else -> showError(this!!.message)
        }
    }
}
