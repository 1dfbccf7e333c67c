/*
 * Hosts a fiat deposit and withdrawal flow whose screens are fragments chosen by
 * FiatBalanceViewModel. The activity reads the metadata from its intent and hands it to the view
 * model. It then observes three streams: navigation events become fragment replacements on the
 * back stack, a pop, or finishing; balance info fills the summary; and the icon state sets the
 * toolbar title and currency icon. Back, close, done and child-fragment actions are forwarded to
 * the view model and not handled locally, so all screen changes come back as navigation events.
 */
package net.ixmedor.bitcoin.balance.fiatdepositorwithdrawal

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import app.deposit.DepositOrWithdrawalFragment
import app.favorites.Navigator
import app.fiat.balance.ActionListener
import app.fiat.balance.FiatBalanceViewModel
import app.fiat.operation.EvneLorOrWithdrawalMetadata
import app.evnelor.CardListFragment
import app.evnelor.viewmodel.OperationMethodsFragment
import app.operation.PaymentCardDepositOrWithdrawalFragment
import app.resources2.ViewIds
import app.settings2.AmountFormatter
import app.settings2.loadCurrencyIcon
import kotlin.reflect.KClass
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.application.TraderApp
import ui.base.BaseActivity

class EvneLorOrWithdrawalActivity : BaseActivity<FiatBalanceViewModel>(), ActionListener {
    override val viewModelProvider: KClass<FiatBalanceViewModel>
        get() = FiatBalanceViewModel::class

    @get:LayoutRes
    override val layoutId: Int
        get() = R.layout.activity_fiat_deposit_or_withdrawal

    companion object {
        const val EXTRA_METADATA = "EXTRA_METADATA"

        fun start(context: Context, metadata: EvneLorOrWithdrawalMetadata) {
            Intent(context, EvneLorOrWithdrawalActivity::class.java).apply {
                // The cast selects the Parcelable overload of putExtra; a metadata object that is
                // not Parcelable at runtime fails here with ClassCastException.
                putExtra(EXTRA_METADATA, metadata as android.os.Parcelable)
                context.startActivity(this)
            }
        }
    }

    override fun onBackPressed() {
        // System back does not pop fragments directly; the view model decides, and its answer
        // arrives as a Back or CloseFlow navigation event.
        viewModel.onCloseClicked()
    }

    private fun showDepositFragment(metadata: EvneLorOrWithdrawalMetadata
    ) {
        val fragment = CardListFragment.newInstance(
            metadata
        )
        replaceFragment(fragment)
    }

    private fun showWithdrawalFragment(metadata: EvneLorOrWithdrawalMetadata) {

        val fragment = OperationMethodsFragment.newInstance(
            metadata
        )
        replaceFragment(fragment)
    }

    private fun showTransferFragment(metadata: EvneLorOrWithdrawalMetadata,
        paymentCardId: String) {

        val fragment = PaymentCardDepositOrWithdrawalFragment.newInstance(
            metadata, paymentCardId
        )
        replaceFragment(fragment)
    }

    private fun showOtherFragment(metadata: EvneLorOrWithdrawalMetadata) {
        val fragment = DepositOrWithdrawalFragment.newInstance(
            metadata
        )
        replaceFragment(fragment)
    }

    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {

            // True while the container has no child views yet, meaning no screen has been shown.
            val firstFragmentPresent = findViewById<FragmentContainerView>(ViewIds.fragmentContainerView).childCount == 0

            val animation = if (firstFragmentPresent) {
                0 //if it's first fragment, we don't need slide in animation
            } else R.anim.slide_in_left

            // Sets the enter, exit, pop-enter and pop-exit animations. A new screen slides in over
            // a still one, and on pop the removed screen slides out to the right.
            setCustomAnimations(
                animation,
                R.anim.stay_in_place_during_transition,
                R.anim.stay_in_place_during_transition,
                R.anim.slide_out_right
            )
            replace(R.id.fragmentContainer, fragment)
            // Every screen, including the first, goes on the back stack, so one entry means only
            // the first screen is showing.
            addToBackStack(fragment::class.simpleName)
            // Allowing state loss lets navigation events that arrive after state saving still
            // commit instead of throwing, but such a change may not survive recreation.
            commitAllowingStateLoss()
        }
    }
    private fun finishActivity() {
        finish()
    }
    private fun popBackOrFinish() {
        // With two or more entries the top screen is popped. With one entry the activity finishes,
        // so the container is never popped down to empty.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun initBinding() {
        (application as TraderApp).sessionState.register(this)
    }

    override fun setupListeners() {
        super.setupListeners()

        val metadata = intent.getParcelableExtra<EvneLorOrWithdrawalMetadata>(
            EXTRA_METADATA)
        // Throws a NullPointerException if the activity was started without the extra; start()
        // always supplies it.
        viewModel.setMetadata(metadata!!)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // LiveData hands its latest value to an observer that becomes active, so a recreated
        // activity receives the last navigation event again.
        viewModel.navigation.observe(this) { navigation ->
            handleNavigationEvent(navigation)
        }

        viewModel.balanceInfo.observe(this) { balanceInfo ->
            bindSummary(balanceInfo)
        }

        viewModel.currencyWithIcon.observe(this) { state ->
            showToolbarTitle(state)
        }
    }

    private fun bindSummary(balanceInfo: FiatBalanceViewModel.BalanceInfo) {
        findViewById<TextView>(ViewIds.titleText).text = balanceInfo.name
        findViewById<TextView>(ViewIds.amountText).text =
            AmountFormatter.format(balanceInfo.availableFunds, true)
    }

    private fun handleNavigationEvent(navigation: Navigator.Navigation) {
        when (navigation) {
            Navigator.Navigation.Back -> popBackOrFinish()
            is Navigator.Navigation.CloseFlow -> finishActivity()
            is Navigator.Navigation.CardList -> showDepositFragment(navigation.metadata)
            is Navigator.Navigation.OperationMethods -> showWithdrawalFragment(navigation.metadata)
            is Navigator.Navigation.PaymentCardDepositOrWithdrawal -> showTransferFragment(
                navigation.metadata, navigation.cardId)
            is Navigator.Navigation.ZenDepositOrWithdrawal -> showOtherFragment(navigation.metadata)
        }
    }

    private fun showToolbarTitle(toolbarTitle: FiatBalanceViewModel.IconState) {
        // Only CurrencyWithIcon takes its title from the state itself; every other state maps to a
        // fixed string resource.
        val title = when (toolbarTitle) {
            FiatBalanceViewModel.IconState.DepositState -> getString(R.string.deposit_toolbar_title)
            is FiatBalanceViewModel.IconState.CurrencyWithIcon -> toolbarTitle.currencyCode
            FiatBalanceViewModel.IconState.WithdrawalState -> getString(R.string.withdrawal_toolbar_title)
            FiatBalanceViewModel.IconState.OperationState -> getString(R.string.title_deposit_withdrawal)
            FiatBalanceViewModel.IconState.PaymentCardState -> getString(R.string.payment_card)
            FiatBalanceViewModel.IconState.ChoosePaymentCardState -> getString(R.string.choose_payment_card)
            FiatBalanceViewModel.IconState.ZenState -> getString(R.string.transfer)
        }

        // The currency icon shows only in the currency state; otherwise it is cleared and set to
        // GONE, so an icon from an earlier screen does not stay visible.
        when(toolbarTitle) {
            is FiatBalanceViewModel.IconState.CurrencyWithIcon -> {
                loadCurrencyIcon(findViewById(ViewIds.currencyIconImage), toolbarTitle.currencyCode)
                findViewById<ImageView>(ViewIds.currencyIconImage).visibility = View.VISIBLE
            }
            else -> {
                findViewById<ImageView>(ViewIds.currencyIconImage).setImageDrawable(null)
                findViewById<ImageView>(ViewIds.currencyIconImage).visibility = View.GONE
            }
        }

        findViewById<TextView>(ViewIds.toolbarTitle).text = title

    }

    override fun onAction(type: ActionListener.Action) {
        // Actions from child fragments go through the view model and come back as navigation or
        // state updates.
        viewModel.onAction(type)
    }

    override fun setupViews() {
        super.setupViews()
        setupBackButton()
        setupNextButton()
    }

    private fun setupBackButton() {
        findViewById<AppCompatImageView>(ViewIds.backButton).apply {
            setOnClickListener {
                // The toolbar back arrow takes the same path as system back.
                viewModel.onCloseClicked()
            }
        }
    }
    private fun setupNextButton() {
        findViewById<AppCompatImageView>(ViewIds.imageButton).apply {
            setOnClickListener {
                // This image button confirms through the view model and does not navigate by
                // itself.
                viewModel.onDoneClicked()
            }
        }
    }
}
