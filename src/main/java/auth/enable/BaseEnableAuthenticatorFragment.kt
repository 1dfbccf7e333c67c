/*
 * Abstract screen base that wires three click targets to EnableGoogleAuthenticatorViewModel and
 * answers its four event streams. btnRight sends a success event, which this fragment answers by
 * opening a help URL in WebViewActivity. btnLeft starts the view model's enabled check, whose step
 * event leads to onSetupComplete. Subclasses supply the description text and the destination
 * passed to setNextStep in setupViews, which sets the lateinit field that enableAuthenticator
 * later reads.
 */
package auth.enable

import android.content.Intent
import android.view.View
import app.settings2.ErrorMessages
import kotlinx.android.synthetic.main.fragment_enable_authenticator.*
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import ui.base.BaseFragment

abstract class BaseEnableAuthenticatorFragment : BaseFragment<EnableGoogleAuthenticatorViewModel>() {

    /**
     * Called for each success event; the Unit payload is ignored and the help page always opens.
     */
    private fun onNavigateBack(unit: Unit) = openAuthenticatorHelp()

    private fun onNavigateNext(unit: Unit) = onSetupComplete()

    abstract fun onSetupComplete()

    abstract fun getDescriptionText(): String
    abstract fun getNextDestination(): NavigationDestination

    private fun openAuthenticatorHelp() {
        val url = getString(R.string.authenticator_help_url)
        val intent = Intent(requireContext(), WebViewActivity::class.java)
        // The URL travels under the extra key "webViewKey", so the receiving activity has to read
        // that same key.
        intent.putExtra("webViewKey", url)
        startActivity(intent)
    }

    override fun getLayoutId() = R.layout.fragment_enable_authenticator

    /**
     * btnLeft goes through the view model's check, btnRight goes through its success event, and
     * the background image calls onSetupComplete directly without the view model.
     */
    private fun bindClicks() {
        btnLeft.setOnClickListener { onBackClicked(it) }
        btnRight.setOnClickListener { onNextClicked(it) }
        backgroundImage.setOnClickListener { onHelpClicked(it) }
    }

    private fun onBackClicked(view: View) = viewModel.enableAuthenticator()

    private fun onNextClicked(view: View) = viewModel.onSuccessClicked()

    private fun onHelpClicked(view: View) = onSetupComplete()

    override fun getViewModelProvider() = EnableGoogleAuthenticatorViewModel::class

    private fun showError(e: Throwable) = with(requireContext()) {
        showInfoMessage(ErrorMessages.getErrorMessage(e, this))
    }

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.successEvents.observe(viewLifecycleOwner) { onNavigateBack(it) }
        // The Boolean sent on completionEvent, which enableAuthenticator passes to
        // withLoadingSingle, is forwarded to updateLoading.
        viewModel.completionEvents.observe(viewLifecycleOwner) { updateLoading(it) }
        viewModel.errorEvents.observe(viewLifecycleOwner) { showError(it) }
        viewModel.stepEvents.observe(viewLifecycleOwner) { onNavigateNext(it) }
    }

    override fun setupViews() {
        super.setupViews()
        // required keeps its default of true, so a positive check also emits a step event that
        // reaches onSetupComplete.
        viewModel.setNextStep(getNextDestination())
    }

    override fun setupListeners() {
        super.setupListeners()

        bindClicks()

        description.text = getDescriptionText()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
