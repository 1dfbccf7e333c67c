/*
 * Shows the steps needed before the exchange can be used and lets the user continue or leave.
 * setupListeners installs the RecyclerView adapter, the back button, the linked terms text and the
 * continue button. observeViewModel then pushes requirement lists into that adapter and turns
 * view-model events into button state, label changes or navigation. The requirements observer
 * casts the adapter that setupRequirementsList installs, so that setup has to run before the first
 * list is delivered. The continue button only calls submitCantor; the screen moves on only when
 * navigation, cantorAction or verifiedUserNavigation emits.
 */
package net.ixmedor.bitcoin.cantor.activation

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.navigation.CantorViewModel as CantorActivationViewModel
import app.navigation.CantorCompletedNavigation
import app.navigation.CantorNavigationActions
import app.navigation.GoogleAuthenticatorNavigation
import app.navigation.NavigationEvent
import app.navigation.VerifiedUserNavigation
import app.resources2.ViewIds
import app.settings2.TextLinkUtils as LinkTextHelper
import kotlin.reflect.KClass
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import net.ixmedor.bitcoin.application.TraderApp
import requirements.RequirementAdapter
import settings.list.DividerItemDecoration
import ui.base.BaseFragment

class CantorActivationFragment : BaseFragment<CantorActivationViewModel>() {

    override fun getLayoutId(): Int = R.layout.fragment_cantor_activation

    override fun getViewModelProvider(): KClass<CantorActivationViewModel> =
        CantorActivationViewModel::class

    /**
     * Needs an attached activity whose application is TraderApp, because the cast fails otherwise.
     */
    override fun injectDependencies() {
        (activity?.application as TraderApp).sessionState.inject(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each emitted list replaces the adapter's contents, and the list is diffed rather than
        // the whole view being rebuilt.
        viewModel.requirements.observe(viewLifecycleOwner) { requirements ->
            requireView().findViewById<RecyclerView>(ViewIds.requirementsList)
                .run { (adapter as RequirementAdapter).submitList(requirements) }
        }
        viewModel.navigation.observe(viewLifecycleOwner) {
            navigateToDestination(it)
        }
        // Any emission hides the continue button, whatever value it carries.
        viewModel.verifiedUserNavigation.observe(viewLifecycleOwner) {
            requireView().findViewById<Button>(ViewIds.btnCantorActivationContinue).run {
                visibility = View.GONE
            }
        }
        // The continue button stays clickable only while the emitted flag is true.
        viewModel.googleAuthenticatorEnabled.observe(viewLifecycleOwner) {
            requireView().findViewById<Button>(ViewIds.btnCantorActivationContinue).run {
                isEnabled = it
            }
        }
        // Any emission goes straight to the exchange screen, just as a CantorCompletedNavigation
        // event does.
        viewModel.cantorAction.observe(viewLifecycleOwner) {
            findNavController().navigate(CantorNavigationActions.toExchange())
        }
        // Whatever the emitted value is, both labels switch to fixed string resources given by raw
        // IDs.
        viewModel.needsCantorAuth.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(ViewIds.cantorActivationMessageLabel).setText(
                2131951714,
            )
            requireView().findViewById<TextView>(ViewIds.cantorActivationTitleLabel).setText(
                2131951713,
            )
        }
    }
    /**
     * Maps each of the three known navigation events to its action. An event that matches no
     * branch leaves the screen where it is.
     */
    private fun navigateToDestination(navigation: NavigationEvent) {
        when (navigation) {
            CantorCompletedNavigation ->
                findNavController().navigate(CantorNavigationActions.toExchange())
            GoogleAuthenticatorNavigation ->
                findNavController().navigate(CantorNavigationActions.toEnableGoogleAuthenticator())
            VerifiedUserNavigation ->
                findNavController().navigate(CantorNavigationActions.toVerifiedUser())
        }
    }

    /**
     * Setup order matters: the list adapter exists before any requirement list is observed. The
     * continue button only asks the view model to submit.
     */
    override fun setupListeners() {
        super.setupListeners()
        setupBackButton()
        setupRequirementsList()
        setupTermsText()
        requireView().findViewById<Button>(ViewIds.btnCantorActivationContinue).setOnClickListener {
            viewModel.submitCantor()
        }
    }

    private fun setupBackButton() {
        requireView().findViewById<AppCompatImageView>(ViewIds.btnCantorActivationBack).setOnClickListener {
            // popBackStack returns false when this screen is the graph's start. Finishing the
            // activity then still lets the back button leave the screen.
            if (!findNavController().popBackStack()) {
                requireActivity().finish()
            }
        }
    }

    private fun setupRequirementsList() = requireView()
        .findViewById<RecyclerView>(ViewIds.requirementsList).apply {
            // Each tap on a requirement row is passed to viewModel.selectRequirement.
            adapter = RequirementAdapter(viewModel::selectRequirement)
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
            overScrollMode = View.OVER_SCROLL_NEVER
        }

    private fun setupTermsText() {
        // Colours the highlighted phrase within the full terms sentence with the accent colour,
        // and tapping it opens the terms link.
        LinkTextHelper.setLinkedText(
            requireView().findViewById(ViewIds.tvCantorTerms),
            requireContext().getString(R.string.cantor_terms),
            requireContext().getString(R.string.cantor_terms_highlighted),
            R.color.colorAccent,
            false,
        ) { openTermsLink() }
    }

    private fun openTermsLink() {
        val url = getString(R.string.cantor_terms_link)
        openWebView(url)
    }

    /**
     * Opens the URL in WebViewActivity, passing it as a string extra under the key webViewKey.
     */
    private fun openWebView(url: String) {
        val intent = Intent(requireContext(), WebViewActivity::class.java)
        intent.putExtra("webViewKey", url)
        startActivity(intent)
    }
}
