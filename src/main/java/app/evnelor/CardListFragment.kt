/*
 * Shows the user's payment cards in a RecyclerView and turns the view model's LiveData into UI:
 * loading and empty indicators, the add button's state, dialogs, web pages and messages. Metadata
 * arrives in the fragment arguments and is handed to EvneLorViewModel in setupViews. From then on,
 * the fragment mostly forwards user actions to the view model and reacts to what it publishes.
 * These actions are row actions, swipes, dialog buttons and the add button. A registration web
 * page is started for a result under request code 8000, and its outcome goes back to the view
 * model in onActivityResult.
 */
package app.evnelor

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.cards.model.CardState
import app.dialog.PaymentCardsRulesDialog
import app.fiat.balance.ActionListener
import app.fiat.operation.EvneLorOrWithdrawalMetadata
import app.settings2.dpToPx
import app.settings2.errorMessage
import cardlist.CardListAdapter
import decor.BottomSpacingDecoration
import alerts.ActivationDialog
import swipe.SwipeTouchCallback
import ui.base.BaseFragment
import kotlin.reflect.KClass
import kotlinx.android.synthetic.main.fragment_card_list.*
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import net.ixmedor.bitcoin.application.TraderApp
import net.ixmedor.bitcoin.balance.fiatdepositorwithdrawal.cardlist.addcard.MediatorWebView

class CardListFragment : BaseFragment<EvneLorViewModel>() {

    companion object {
        /**
         * Stores the metadata under "EXTRA_METADATA". setupViews reads it back with !!, so an
         * instance created without these arguments fails there.
         */
        fun newInstance(
            metadata: EvneLorOrWithdrawalMetadata,
        ): CardListFragment = CardListFragment().apply {
            arguments = Bundle().apply {
                putParcelable("EXTRA_METADATA", metadata)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_card_list

    override fun getViewModelProvider(): KClass<EvneLorViewModel> = EvneLorViewModel::class

    private var activationDialog: ActivationDialog? = null
    private var confirmDialog: PaymentCardsRulesDialog? = null

    /**
     * The hosting activity's application must be a TraderApp, otherwise the cast throws before
     * injection.
     */
    override fun injectDependencies() {
        (activity?.application as TraderApp).sessionState.inject(this)
    }

    /**
     * Get metadata and pass
     */
    override fun setupViews() {
        super.setupViews()
        val metadata = requireArguments().getParcelable<EvneLorOrWithdrawalMetadata>("EXTRA_METADATA")!!
        viewModel.setMetadata(metadata)
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // cardListAdapter() casts the RecyclerView's current adapter, so the CardListAdapter from
        // setupRecyclerView must already be attached when these observers are registered. The
        // submitList reference is bound once, here.
        viewModel.cardsLive.observe(viewLifecycleOwner, cardListAdapter()::submitList)
        viewModel.loadingLive.observe(viewLifecycleOwner) {
            mainLoadingView.isVisible = it
        }
        viewModel.emptyLive.observe(viewLifecycleOwner) {
            emptyListView.isVisible = it
        }
        // loadedLive drives the add button: true gives full opacity and a click handler, while
        // false dims it and removes the handler.
        viewModel.loadedLive.observe(viewLifecycleOwner) { isEnabled ->
            updateAddButton(isEnabled)
        }

        // Each id emitted on cardIdToDeleteLive is passed to the adapter's scrollToCard.
        viewModel.cardIdToDeleteLive.observe(viewLifecycleOwner, cardListAdapter()::scrollToCard)
        // Each id on selectedCardIdLive builds and shows a new activation dialog for that card.
        viewModel.selectedCardIdLive.observe(viewLifecycleOwner) { cardId ->
            showActivationDialog(cardId)
        }

        viewModel.refreshingLive.observe(viewLifecycleOwner) { isRefreshing ->
            updateLoading(isRefreshing)
        }

        viewModel.securityRequiredLive.observe(viewLifecycleOwner) {
            showConfirmDialog()
        }
        // The rules page is opened only from this event, not from the dialog directly.
        viewModel.closeEventLive.observe(viewLifecycleOwner) {
            openCardRulesPage()
        }

        viewModel.registrationNoticeLive.observe(viewLifecycleOwner) { data ->
            openMediatorWebView(data)
        }
        viewModel.statusEventLive.observe(viewLifecycleOwner) { event ->
            handleEvent(event)
        }
    }

    override fun setupListeners() {
        super.setupListeners()

        setupRecyclerView()
        setToolbarTitle()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 8000, the one openMediatorWebView uses, is handled. Within it, result
        // 8002 reloads the cards, and 8001 forwards the "RESULT_DATA_FINISHED_PARAMETER_VALUE"
        // string, skipping the call when that extra is absent. Other codes are ignored.
        when (requestCode) {
            8000 -> {
                when (resultCode) {
                    8002 -> {
                        viewModel.refreshCards()
                    }
                    8001 -> {
                        data?.getStringExtra("RESULT_DATA_FINISHED_PARAMETER_VALUE")?.let {
                            viewModel.onVerificationResult(it)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Dismisses and clears both dialogs before the view is torn down, so neither keeps showing
        // or holds the old view's context.
        confirmDialog?.dismiss()
        confirmDialog = null
        activationDialog?.dismiss()
        activationDialog = null

        super.onDestroyView()
    }

    // ***************************************************************************
    // Private functions
    // ***************************************************************************
    private fun createSwipeTouchHelper(): ItemTouchHelper {
        // A right-to-left swipe looks up the card at the swiped adapter position. If the adapter
        // returns null there, the swipe does nothing; otherwise the card goes to onCardSelected.
        val callback: SwipeTouchCallback = SwipeTouchCallback(
            SwipeTouchCallback.Direction.RIGHT_TO_LEFT
        ) { position: Int, _ ->
            cardListAdapter().getCardItemAt(position)?.let {
                viewModel.onCardSelected(it)
            }
        }
        return ItemTouchHelper(callback)
    }

    private fun cardListAdapter(): CardListAdapter {
        return cardListRecyclerView.adapter as CardListAdapter
    }

    private fun openMediatorWebView(registrationNotice: String) {
        // The third argument is "operationResult", and the page's result returns through
        // onActivityResult under 8000.
        startActivityForResult(
            MediatorWebView.newIntent(requireContext(), registrationNotice, "operationResult"),
            8000
        )
    }

    private fun updateAddButton(isEnabled: Boolean) {
        addCardButton.apply {
            // For example, isEnabled false gives alpha 0.3 and a null listener, so taps do
            // nothing. True gives alpha 1.0, and a tap calls refreshCardLimit.
            alpha = if (isEnabled) 1.0f else 0.3f
            setOnClickListener(
                if (isEnabled) View.OnClickListener { viewModel.refreshCardLimit() } else null
            )
        }
    }

    /**
     * Sends CHOOSE_PAYMENT_CARD to the host activity rather than setting a title here. The
     * activity must implement ActionListener or the cast throws.
     */
    private fun setToolbarTitle() {
        (activity as ActionListener).onAction(ActionListener.Action.CHOOSE_PAYMENT_CARD)
    }

    private fun setupRecyclerView() {
        cardListRecyclerView.apply {
            setHasFixedSize(true)
            // Row actions go straight to onCardAction. The swipe helper attaches to this same
            // RecyclerView, and 15 dp is converted to pixels for the spacing below each item.
            adapter = CardListAdapter(viewModel::onCardAction)
            createSwipeTouchHelper().attachToRecyclerView(this)
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(BottomSpacingDecoration(dpToPx(15)))
        }
    }

    /**
     * Picks the text by Result subtype: Failure uses its throwable's errorMessage, the named
     * objects map to fixed strings, and any other subtype falls back to unexpected_error. The
     * String overload then shows the text.
     */
    private fun showErrorMessage(error: CardState.Result) {
        // A Loading result here is the view model's NoMoreCardIdsAvailable: the card limit is reached.
        val message = when (error) {
            CardState.Result.Loading -> getString(R.string.something_wrong_message)
            is CardState.Result.Failure -> error.throwable.errorMessage(requireContext())
            CardState.Result.Empty -> getString(R.string.internal_error)
            CardState.Result.Pending -> getString(R.string.only_verified_user_can_add_credit_card)
            else -> getString(R.string.unexpected_error)
        }
        showErrorMessage(message)
    }

    private fun showInfoMessage(state: CardState.Processing) {
        // ProcessingState is the only case matched, and it maps to updating_data before going to
        // the String overload.
        val message = when (state) {
            CardState.Processing.ProcessingState -> requireContext().getString(R.string.updating_data)
        }
        showInfoMessage(message)
    }

    private fun showWarningMessage(state: CardState.Idle) {
        // IdleState is the only case matched, and it maps to just_a_moment before being shown as a
        // warning.
        val message = when (state) {
            CardState.Idle.IdleState -> requireContext().getString(R.string.just_a_moment)
        }
        showWarningMessage(message)
    }

    private fun showActivationDialog(cardId: String) {
        // Confirm calls onDeleteCard and cancel calls requestCardDeletion, both with the same card
        // id. The reference is kept so onDestroyView can dismiss it.
        activationDialog = ActivationDialog(requireContext()).apply {
            setMessage(getString(R.string.payment_card_activation_dialog_message))
            setOnConfirm { viewModel.onDeleteCard(cardId) }
            setOnCancel { viewModel.requestCardDeletion(cardId) }
        }
        activationDialog?.show()
    }

    private fun openCardRulesPage() {
        // The URL comes from a string resource and reaches WebViewActivity under the "webViewKey"
        // extra.
        val url = getString(R.string.payment_cards_rules_url)
        val intent = Intent(requireContext(), WebViewActivity::class.java)
        intent.putExtra("webViewKey", url)
        startActivity(intent)
    }

    private fun showConfirmDialog() {
        confirmDialog = PaymentCardsRulesDialog(
            context = requireContext()
        ).apply {
            // Confirm reloads user info and cancel does nothing. The rules link calls
            // onCloseClicked instead of opening the page itself.
            onConfirm = {
                viewModel.reloadUserInfo()
            }
            onCancel = { /* no op */ }
            onRules = {
                viewModel.onCloseClicked()
            }
            show()
        }
    }

    private fun handleEvent(event: CardState) {
        // ProcessingState goes to an info message, IdleState to a warning, and every Result
        // subtype to the error mapping.
        when (event) {
            is CardState.Processing.ProcessingState -> {
                showInfoMessage(event)
            }
            is CardState.Idle.IdleState -> {
                showWarningMessage(event)
            }
            is CardState.Result -> {
                showErrorMessage(event)
            }
        }
    }
}
