/*
 * Shows the balances of one currency in a spinner, the amounts of the selected balance and a paged
 * history list, and passes user actions on to a BalanceDetailsViewModel. onCreate injects
 * dependencies, builds the view model, reads the currency extra, subscribes to the view model's
 * LiveData streams and then wires up the views. After that, spinner selections, menu items and
 * history-row buttons call into the view model, and the states it sends back open other
 * activities, dialogs, flashbars or a crypto deposit fragment shown over a fading overlay. The
 * spinner adapter holds the current selection, while the deposit fragment and both dialogs are
 * created lazily and then reused or cleared. Balances refresh on every resume and when the
 * connection returns, and the nested scroll listener pulls further history pages.
 */
package net.ixmedor.bitcoin.balance.preview

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiResponse
import wallet.Balance
import app.balance.ui.BalanceSpinnerAdapter
import app.balance.ui.EndlessScrollListener
import app.balance.ui.ProgressDialog
import app.balance2.ActionState
import app.balance2.BalanceDetailsViewModel
import app.balance2.DepositState
import app.balance2.RenameBalanceDialog
import app.balance2.WithdrawalState
import app.ixmedor.model.TransactionType
import app.errors.ErrorResourceA
import app.errors.ErrorResourceB
import app.errors.ErrorResourceC
import app.exchange.presentation.CurrencyIcons
import app.funds.FundsOperation
import app.market.ui.EventObserver
import app.market.ui.Outcome
import app.recycler.ListItem
import app.settings2.ErrorMessages
import app.settings2.loadCurrencyIcon
import app.state2.UiState
import app.fiat.operation.EvneLorOrWithdrawalMetadata
import balancehistory.BalanceHistoryAdapter
import io.github.inflationx.viewpump.ViewPumpContextWrapper as BaseContextWrapper
import app.market.ui2.MarketDividerDecoration as ListItemDecoration
import deposit.CryptoDepositFragment
import dialogs.ApiKeyRefreshDialog
import javax.inject.Inject
import main.MainView
import net.ixmedor.bitcoin.R
import net.ixmedor.bitcoin.account.settings.main.WebViewActivity
import net.ixmedor.bitcoin.balance.fiatdepositorwithdrawal.EvneLorOrWithdrawalActivity
import net.ixmedor.bitcoin.cantor.CantorActivity
import net.ixmedor.bitcoin.domain.model.cantor.CantorError
import net.ixmedor.bitcoin.domain.model.cantor.CantorNotAvailableError
import net.ixmedor.bitcoin.domain.model.cantor.InitialDataFetchError
import net.ixmedor.bitcoin.main.BaseTraderActivity
import net.ixmedor.bitcoin.view.MaintenanceErrorOverlay
import net.ixmedor.bitcoin.view.NoInternetConnectionOverlay

/**
 * Implements PopupMenu.OnMenuItemClickListener so that showMenu can register the activity itself
 * as the handler for overflow menu clicks.
 */
class BalancePreviewActivity : BaseTraderActivity(), MainView, PopupMenu.OnMenuItemClickListener {

    /**
     * Filled by navigator.inject in onCreate; initViewModel reads it, so injection has to happen
     * first or this lateinit access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Assigned in initViewModel and read by nearly every handler and by the nested scroll
     * listener, so onCreate must create it before reading extras or registering observers.
     */
    private lateinit var balanceViewModel: BalanceDetailsViewModel
    /**
     * Built in setupHistoryList with the currency name and type read at that moment, so the
     * currency has to be set before it is created.
     */
    private lateinit var historyAdapter: BalanceHistoryAdapter

    /**
     * Non-null only between showDepositDialog and removeDepositFragment; hideDepositPanel uses it
     * to decide whether there is anything to fade out.
     */
    private var depositFragment: CryptoDepositFragment? = null

    /**
     * Created on the first Empty deposit state and reused for later ones; onDestroy dismisses it.
     */
    private var cancelDialog: ApiKeyRefreshDialog? = null

    /**
     * Shared by the refreshing observer, handleCloseResult and showLoadingDialog; created on first
     * use and kept afterwards so that dismiss and show act on the same window.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Holds the spinner rows and the selected position; bindBalances, the item-selected listener
     * and showRenameBalanceDialog all read the selection from it.
     */
    private lateinit var adapter: BalanceSpinnerAdapter

    ////////////////////////////////////////////////////////////////////////////////////////////////
    override fun getConnectionOverlay(): NoInternetConnectionOverlay
        = findViewById(app.resources2.ViewIds.noInternetConnectionOverlayView)

    /**
     * Hands the base class the maintenance error overlay view rather than the layout root.
     */
    override fun getContentView(): View
        = findViewById<MaintenanceErrorOverlay>(app.resources2.ViewIds.maintenanceErrorOverlayView)

    ////////////////////////////////////////////////////////////////////////////////////////////////
    override fun attachBaseContext(newBase: Context) {
        // The incoming context is wrapped with the imported context wrapper before it reaches the
        // superclass, so later resource access and inflation go through the wrapper.
        super.attachBaseContext(BaseContextWrapper.wrap(newBase))
    }

    public override fun onCreate(bundle: Bundle?) {
        // Injection runs before super.onCreate so that viewModelFactory is set by the time
        // initViewModel uses it.
        navigator.inject(this)
        super.onCreate(bundle)
        // The layout must be inflated before any of the findViewById calls in the setup steps
        // below.
        setContentView(R.layout.activity_balance_preview)
        initViewModel()
        // Must come before setupHistoryList, which builds the history adapter from the currency
        // chosen here.
        readCurrencyExtra()
        // LiveData delivers only once the activity is at least started, so the adapters created in
        // the next steps exist before any handler runs.
        observeViewModel()
        setupBalanceSpinner()
        setupHistoryList()
        setupClickListeners()
        setupOverlay()
    }

    private fun initViewModel() {
        // Scoped to this activity, so the same instance survives configuration changes; the
        // factory supplies its constructor dependencies.
        balanceViewModel = ViewModelProvider(
            this,
            viewModelFactory
        )[BalanceDetailsViewModel::class.java]
    }

    private fun readCurrencyExtra() {
        // start always puts this extra; without it the view model keeps whatever currency it
        // already holds.
        if (intent.hasExtra(EXTRA_CURRENCY)) {
            val currencyCode = intent.getStringExtra(EXTRA_CURRENCY)!!
            balanceViewModel.setCurrency(currencyCode)
        }
    }

    private fun observeViewModel() {
        balanceViewModel.balances.observe(this) {
            handleBalancesResult(it)
        }
        balanceViewModel.history.observe(this) {
            handleHistoryResult(it)
        }
        balanceViewModel.renameState.observe(this) {
            handleBalanceInfoResult(it)
        }
        // Receives the outcome of addBalance, which is called from the name dialog opened by the
        // spinner's extra row.
        balanceViewModel.balanceAdded.observe(
            this
        ) {
            handleLoginResult(it)
        }
        // The action streams from here on are observed through EventObserver, while balances,
        // history, renameState, tradeAction, refreshing and error use plain lambdas.
        balanceViewModel.depositState.observe(this, EventObserver {
            handleDepositAction(it)
        })
        balanceViewModel.submitResult.observe(this, EventObserver {
            handleCloseResult(it)
        })
        // A reset event fades the crypto deposit panel out and then removes its fragment.
        balanceViewModel.reset.observe(this, EventObserver {
            hideDepositPanel()
        })
        balanceViewModel.addressState.observe(this, EventObserver {
            handlePaymentAction(it)
        })
        balanceViewModel.tradeAction.observe(this) {
            handleDepositEvent(it)
        }
        balanceViewModel.sessionState.observe(this, EventObserver {
            handleCantorAction(it)
        })
        // true shows the shared progress dialog and false dismisses it; the instance is kept
        // either way.
        balanceViewModel.refreshing.observe(this) {
            if (it) showLoadingDialog() else dismissLoadingDialog()
        }
        balanceViewModel.error.observe(this) {
            showCantorError(it)
        }
    }

    private fun setupOverlay() {
        // The overlay starts invisible and fully transparent, which is the state
        // startDepositAnimation fades in from.
        with(findViewById<FrameLayout>(app.resources2.ViewIds.depositOverlay)) {
            visibility = View.INVISIBLE
            alpha = 0f
            // An alpha of 178 out of 255 gives roughly 70% opacity of the theme's main background,
            // so the screen behind stays faintly visible.
            background = ColorDrawable(mainBackgroundColor)
                .apply { alpha = 178 }
        }
    }

    private fun setupBalanceSpinner() {
        val context = findViewById<BalanceSpinner>(app.resources2.ViewIds.spinner).context
        // Starts empty; bindBalances fills it through setBalances once the first balances arrive.
        val list = ArrayList<ListItem>()
        // Passed to the adapter as the handler for its non-balance row, which opens the dialog
        // that names a new balance.
        val onClickListener = createSpinnerClickListener()
        adapter = app.balance.ui.BalanceSpinnerAdapter(
            context,
            R.layout.balance_spinner_layout,
            list,
            onClickListener
        )
        findViewById<BalanceSpinner>(app.resources2.ViewIds.spinner).adapter = adapter
        findViewById<BalanceSpinner>(app.resources2.ViewIds.spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Rows that are not balances are ignored here, so selecting one leaves the
                    // shown amounts and the history unchanged.
                    if (adapter.isBalanceItem(position)) {
                        adapter.setSelectedPosition(position)
                        showBalanceDetails(adapter.getItem(position))
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>) {}
            }
    }

    private fun createSpinnerClickListener(): View.OnClickListener {
        return View.OnClickListener {
            // The dropdown is closed first so that the name dialog does not open underneath the
            // expanded list.
            findViewById<BalanceSpinner>(app.resources2.ViewIds.spinner).hideDropDown()
            showAccountNameDialog()
        }
    }

    private fun setupHistoryList() {
        // Both strings are fixed when the adapter is built, so a later currency change in the view
        // model does not reach the adapter.
        val cryptoType = if (balanceViewModel.isCryptoCurrency) "CRYPTO" else "FIAT"
        val currencyName = balanceViewModel.currency.name
        // The deposit button goes through openPaymentIn, the withdrawal button calls
        // updateDepositState, and the exchange button calls startVerification.
        historyAdapter = BalanceHistoryAdapter(
            currencyType = cryptoType,
            currencyName = currencyName,
            depositClickListener = { openPaymentIn() },
            withdrawalClickListener = { balanceViewModel.updateDepositState() },
            exchangeClickListener = { balanceViewModel.startVerification() })
        val listLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(app.resources2.ViewIds.historyRecyclerView).setLayoutManager(
            listLayoutManager
        )
        findViewById<RecyclerView>(app.resources2.ViewIds.historyRecyclerView).adapter = historyAdapter
        findViewById<RecyclerView>(app.resources2.ViewIds.historyRecyclerView).addItemDecoration(
            ListItemDecoration(
                this
            )
        )
        // The listener reaches back into this activity's view model to fetch further history pages
        // when the list nears its end.
        findViewById<RecyclerView>(app.resources2.ViewIds.historyRecyclerView).addOnScrollListener(
            BalanceHistoryScrollListener(
                listLayoutManager,
                this
            )
        )
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(app.resources2.ViewIds.backButton).setOnClickListener { finish() }
        findViewById<ImageView>(app.resources2.ViewIds.showMoreButton).setOnClickListener { showMoreMenu() }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////// Observe data /////////////////////////////////////////////

    // Outcome kinds: 1 carries a value, 2 an error, 3 means loading
    private fun handleBalancesResult(result: Outcome<List<Balance>, Throwable>) {
        // Any earlier message is cleared on every outcome, including loading.
        hideMessage()
        when (result.kind) {
            1 -> {
                // A success without a value is ignored.
                result.value?.also { bindBalances(it) }
            }

            2 -> {
                // The error itself is not inspected; every failure shows the same generic string.
                showTab(R.string.unexpected_error)
            }

            else -> {}
        }
    }

    private fun bindBalances(balances: List<Balance>) {
        // Replaces the adapter rows; the selected position and balance are then read back from the
        // adapter.
        adapter.setBalances(balances, true)
        // Setting a different position can fire onItemSelected, which runs showBalanceDetails and
        // selectBalance for the same balance.
        findViewById<BalanceSpinner>(app.resources2.ViewIds.spinner).setSelection(adapter.getSelectedPosition())
        // Called directly as well, so the view model learns the selection even when the spinner
        // position did not change and no selection callback fires.
        balanceViewModel.selectBalance(adapter.getSelectedBalance().id)

        val currencyCode = balanceViewModel.currency.name
        findViewById<TextView>(app.resources2.ViewIds.currencyNameTextView).text = currencyCode
        findViewById<ImageView>(app.resources2.ViewIds.currencyImageView).loadCurrencyIcon(currencyCode)
    }

    private fun showBalanceDetails(
        ixmedorAdapterEntryView: ListItem
    ) {
        // Header or action rows that are not Balance instances are ignored.
        if (ixmedorAdapterEntryView is Balance) {
            with(ixmedorAdapterEntryView) {
                findViewById<TextView>(app.resources2.ViewIds.lockedFundsTextView).text = getLockedValue()
                findViewById<TextView>(app.resources2.ViewIds.totalFundsTextView).text = getTotalValue()
                findViewById<TextView>(app.resources2.ViewIds.availableFundsTextView).text = getAvailableValue()
            }
            // History is cleared before the new balance is selected, so pages of the previous
            // balance never mix with the new ones.
            historyAdapter.reset()
            balanceViewModel.selectBalance(ixmedorAdapterEntryView.id)
        }
    }

    private fun handleHistoryResult(result: Outcome<List<FundsOperation>, Throwable>) {
        when (result.kind) {
            1 -> {
                // New items are appended before the loading row is removed, so the list does not
                // briefly show neither.
                result.value?.also { items ->
                    historyAdapter.appendItems(items)
                    historyAdapter.removeLoading()
                }
            }

            2 -> {
                hideSplash()
                // The loading row is also removed on failure, so the spinner row does not stay at
                // the end of the list.
                historyAdapter.removeLoading()
            }

            3 -> {
                // Adds the trailing loading row; the next success or failure removes it.
                historyAdapter.addLoading()
            }

            else -> {}
        }
    }

    private fun handleBalanceInfoResult(result: Outcome<ApiResponse, Throwable>) {
        when (result.kind) {
            1 -> {
                // When an icon URL exists for the currency, the message is shown as a dialog with
                // that icon; otherwise the same string resource is shown as a badge.
                CurrencyIcons.getIconUrl(balanceViewModel.currency.name)?.also {
                    showDialog(
                        2131951698,
                        it
                    )
                } ?: run { showBadge(2131951698) }
            }

            2 -> {
                showBalanceDetailsError(result.error)
            }

            else -> {}
        }
    }

    /**
     * Here kind 0 dismisses the progress dialog, kind 2 shows the generic error and kind 3 shows
     * the progress dialog; kind 1 reaches else and does nothing.
     */
    private fun handleCloseResult(result: Outcome<Void, Throwable>) {
        when (result.kind) {
            0 -> {
                progressDialog?.dismiss()
            }

            2 -> {
                showTab(R.string.unexpected_error)
            }

            3 -> {
                showLoadingDialog()
            }

            else -> {}
        }
    }

    /**
     * Handles balanceAdded: kind 1 shows a badge through showLoadError and kind 2 passes the error
     * on to showHistoryError.
     */
    private fun handleLoginResult(result: Outcome<Boolean, Throwable>) {
        when (result.kind) {
            1 -> {
                showLoadError()
            }

            2 -> {
                showHistoryError(result.error)
            }

            else -> {}
        }
    }

    /**
     * ErrorResourceA and ErrorResourceC carry a string resource that is shown as a tab; any other
     * error, or null, only calls hideSplash.
     */
    private fun showBalanceDetailsError(error: Throwable?) {
        when (error) {
            is ErrorResourceA -> {
                showTab(error.resourceId)
            }

            is ErrorResourceC -> {
                showTab(error.resourceId)
            }

            else -> {
                hideSplash()
            }
        }
    }

    private fun showLoadError() {
        showBadge(2131951690)
    }

    /**
     * Same pattern as showBalanceDetailsError but accepts ErrorResourceB instead of
     * ErrorResourceA.
     */
    private fun showHistoryError(error: Throwable?) {
        when (error) {
            is ErrorResourceB -> {
                showTab(error.resourceId)
            }

            is ErrorResourceC -> {
                showTab(error.resourceId)
            }

            else -> {
                hideSplash()
            }
        }
    }

    /**
     * Object states are matched by equality and data-carrying states by type; a state not listed
     * here is ignored.
     */
    private fun handleDepositAction(action: DepositState) {
        when {
            action is DepositState.EvneLor -> {
                // Opens the shared fiat deposit or withdrawal screen with TransactionType.DEPOSIT.
                openDeposit(action.balanceId, action.currencyCode)
            }

            action == DepositState.Empty -> {
                showCancelDialog()
            }

            action == DepositState.Idle -> {
                selectPage(2131951811)
            }

            action == DepositState.Loading -> {
                selectPage(2131951813)
            }

            action == DepositState.Dismissed -> {
                selectPage(2131951812)
            }

            action is DepositState.CryptoDeposit -> {
                showDepositDialog(action.cryptoCode, action.cryptoFullName)
            }
        }
    }

    /**
     * Cancelled opens the login page in a web view, FiatWithdrawal opens the fiat screen for the
     * given balance, and Idle selects a page; other states do nothing.
     */
    private fun handlePaymentAction(action: WithdrawalState) {
        when {
            action == WithdrawalState.Cancelled -> {
                openLogin()
            }

            action is WithdrawalState.FiatWithdrawal -> {
                openWithdrawal(action.balanceId, action.currencyCode)
            }

            action == WithdrawalState.Idle -> {
                selectPage(2131954985)
            }
        }
    }

    /**
     * Only Confirmed and Rejected are acted on; every other ActionState is ignored.
     */
    private fun handleCantorAction(sessionState: ActionState) {
        when (sessionState) {
            ActionState.Confirmed -> {
                selectPage(2131952122)
            }

            ActionState.Rejected -> {
                openCantor()
            }

            else -> {}
        }
    }

    /**
     * Placeholder states become error flashbars, Completed states info flashbars and Failure
     * states a message; any other UiState is ignored.
     */
    private fun handleDepositEvent(state: UiState) {
        if (state is UiState.Placeholder) {
            showDepositMessage(state)
        } else if (state is UiState.Completed) {
            showWithdrawMessage(state)
        } else if (state is UiState.Failure) {
            showPaymentError(state)
        }
    }

    /**
     * CantorError instances are compared as objects; any other CantorError, and every
     * non-CantorError, only calls hideSplash.
     */
    private fun showCantorError(error: Throwable) {
        when {
            error is CantorError -> {
                when (error) {
                    CantorNotAvailableError -> {
                        selectPage(2131951726)
                    }

                    InitialDataFetchError -> {
                        showTab(2131951725)
                    }

                    else -> {
                        hideSplash()
                    }
                }
            }

            else -> {
                hideSplash()
            }
        }
    }

    /**
     * Resolved on every read; passing true follows attribute references until a concrete value is
     * reached, and data then holds the color int that setupOverlay uses.
     */
    private val mainBackgroundColor: Int
        get() {
            val typedValue = TypedValue()
            val theme = theme
            theme.resolveAttribute(R.attr.mainBackgroundColor, typedValue, true)
            return typedValue.data
        }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// Actions from UI //////////////////////////////////////////////

    private fun openLogin() {
        val authLink = "https://auth.exchange.example/login?clientId=CLIENT_ID"
        // The address is fixed; openWebView passes it as an extra to WebViewActivity.
        openWebView(authLink)
    }

    private fun openWithdrawal(balanceId: String, currencyCode: String) {
        // Uses the same activity and metadata as openDeposit; only the TransactionType differs.
        EvneLorOrWithdrawalActivity.start(
            this,
            EvneLorOrWithdrawalMetadata(
                balanceId,
                currencyCode,
                TransactionType.WITHDRAWAL
            )
        )
    }

    private fun openPaymentIn() {
        // Only crypto deposits are logged; the view model decides what happens next and reports it
        // through depositState.
        if (balanceViewModel.isCryptoCurrency) {
            analyticsReporter.logCryptoDeposit()
        }
        balanceViewModel.startDeposit()
    }

    private fun openDeposit(balanceId: String, currencyCode: String) {
        EvneLorOrWithdrawalActivity.start(
            this,
            EvneLorOrWithdrawalMetadata(
                balanceId = balanceId,
                currencyCode = currencyCode,
                operationType = TransactionType.DEPOSIT
            )
        )
    }

    private fun openWebView(url: String) {
        // The intent is built on the application context and starts with withHeader set to false.
        val intent = Intent(applicationContext, WebViewActivity::class.java)
        intent.putExtra("webViewKey", url)
        intent.putExtra("withHeader", false)
        startActivity(intent)
    }

    private fun openCantor() {
        startActivity(CantorActivity.newIntent(this))
    }

    private fun showPaymentError(error: UiState.Failure) {
        // The when is used as a value without an else branch, so it has to cover every Failure
        // case; Generic builds its text from the throwable, while Timeout and Unknown share the
        // generic string.
        val errorMessage = when (error) {
            is UiState.Failure.Generic -> ErrorMessages.errorMessage(error.throwable, this)
            UiState.Failure.Timeout -> getString(R.string.unexpected_error)
            UiState.Failure.Offline -> getString(2131954817)
            UiState.Failure.Unknown -> getString(R.string.unexpected_error)
        }
        showMessage(errorMessage)
    }

    private fun showDepositMessage(message: UiState.Placeholder) {
        // HiddenPlaceholder and LoadingPlaceholder map to the same string.
        val textResId = when (message) {
            UiState.Placeholder.EmptyPlaceholder -> 2131954826
            UiState.Placeholder.HiddenPlaceholder -> 2131954984
            UiState.Placeholder.LoadingPlaceholder -> 2131954984
        }

        showErrorFlashbar(getString(textResId))
    }

    private fun showWithdrawMessage(message: UiState.Completed) {
        val textResId = when (message) {
            UiState.Completed.Saved -> 2131954827
            UiState.Completed.Cancelled -> 2131954828
        }

        showInfoFlashbar(getString(textResId))
    }

    private fun showDepositDialog(cryptoCode: String, fullName: String) {
        // A new fragment replaces any earlier reference; the tag includes the crypto code, so each
        // currency gets its own tag.
        depositFragment = CryptoDepositFragment.newInstance(cryptoCode, fullName)
        supportFragmentManager.beginTransaction()
            .replace(R.id.flDepositContainer, depositFragment!!, "crypto_deposit_dialog_$cryptoCode")
            .runOnCommit {
                startDepositAnimation()
            }
            .commit()
    }

    private fun startDepositAnimation() {
        // Fades from 0 to 1 over 350 ms; the overlay is made visible at the start, with alpha
        // reset to 0, because setupOverlay and hideDepositPanel leave it invisible.
        createAlphaAnimator(true).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    with(findViewById<FrameLayout>(app.resources2.ViewIds.depositOverlay)) {
                        alpha = 0f
                        visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
        }.start()
    }

    private fun hideDepositPanel() {
        depositFragment?.also {
            // If the fragment is not attached, nothing is animated and the reference stays set.
            if (it.isAdded()) {
                createAlphaAnimator(false).apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) = Unit

                        // The overlay is hidden and the fragment removed only after the fade
                        // reaches 0, so neither disappears halfway through the animation.
                        override fun onAnimationEnd(animator: Animator) {
                            findViewById<FrameLayout>(app.resources2.ViewIds.depositOverlay).visibility = View.INVISIBLE
                            removeDepositFragment()
                        }

                        override fun onAnimationCancel(animator: Animator) = Unit

                        override fun onAnimationRepeat(animator: Animator) = Unit
                    })
                }.start()
            }

        }
    }

    /**
     * The reference is cleared after the remove is committed, so the next hideDepositPanel finds
     * nothing to fade.
     */
    private fun removeDepositFragment() {
        depositFragment?.also {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        depositFragment = null
    }

    /**
     * Each animation frame writes the animated value to the overlay alpha; with animateIn false it
     * runs from 1.0 to 0.0 and ends fully transparent.
     */
    private fun createAlphaAnimator(animateIn: Boolean): ValueAnimator {
        val valueAnimator = if (animateIn) {
            ValueAnimator.ofFloat(0.0f, 1.0f)
        } else {
            ValueAnimator.ofFloat(1.0f, 0.0f)
        }
        return valueAnimator.apply {
            duration = 350
            addUpdateListener {
                val value = it.animatedValue as Float
                findViewById<FrameLayout>(app.resources2.ViewIds.depositOverlay).alpha = value
            }
        }
    }

    private fun showMenu(@MenuRes menuRes: Int) {
        val popup = PopupMenu(this, findViewById(R.id.balanceShowMore))
        popup.inflate(menuRes)
        // The activity itself handles clicks through onMenuItemClick.
        popup.setOnMenuItemClickListener(this)
        popup.show()
    }

    private fun showMoreMenu() {
        // Four menus result from two checks; for example, a fiat currency with the aggregate entry
        // selected gets the fiat aggregate menu.
        val menuRes = if (balanceViewModel.isCryptoCurrency) {
            if (balanceViewModel.isAggregateSelected)
                R.menu.balance_preview_crypto_aggregate_menu
            else R.menu.balance_preview_crypto_menu
        } else {
            if (balanceViewModel.isAggregateSelected)
                R.menu.balance_preview_fiat_aggregate_menu
            else R.menu.balance_preview_fiat_menu
        }
        showMenu(menuRes)
    }

    private fun showAccountNameDialog() {
        // The currency is captured when the dialog opens, so confirming later adds the balance to
        // that currency.
        val currency = balanceViewModel.currency
        RenameBalanceDialog(
            this,
            object : RenameBalanceDialog.Listener {
                override fun onNameConfirmed(name: String) {
                    balanceViewModel.addBalance(
                        currency = currency.name,
                        type = currency.currencyType,
                        name = name
                    )
                }
            }).show()
        // Logged as soon as the dialog is shown, whether or not a name is then confirmed.
        analyticsReporter.logWalletCreated(currency)
    }

    private fun showRenameBalanceDialog() {
        // The selected balance is captured when the dialog opens, so a later spinner change does
        // not change which balance gets renamed.
        val currentBalance = adapter.getSelectedBalance()
        RenameBalanceDialog(
            this,
            object : RenameBalanceDialog.Listener {
                override fun onNameConfirmed(name: String) {
                    balanceViewModel.renameBalance(currentBalance.id, name)
                }
            }).apply {
            // The field is prefilled with the balance's current name.
            setName(currentBalance.name)
        }.show()
        analyticsReporter.logWalletRenamed(balanceViewModel.currency)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.paymentIn -> openPaymentIn()
            R.id.paymentOut -> balanceViewModel.updateDepositState()
            R.id.renameBalance -> showRenameBalanceDialog()
        }
        // Returns true for every item, including ids not matched above.
        return true
    }

    override fun onPause() {
        super.onPause()
        balanceViewModel.reset()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate.
        refreshBalances()
    }

    /**
     * Triggers the same refresh as onResume.
     */
    override fun onOnline() {
        refreshBalances()
    }

    private fun refreshBalances() {
        // The refresh is delegated entirely to onMaintenanceEnded.
        balanceViewModel.onMaintenanceEnded()
    }

    private fun showCancelDialog() {
        if (cancelDialog == null) {
            // On confirmation the device is unregistered first, then logout runs.
            cancelDialog = ApiKeyRefreshDialog(this) {
                balanceViewModel.unregisterDevice()
                logout()
            }
        }
        // Never null here, because the block above assigns it when missing.
        cancelDialog!!.show()
    }

    private fun showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog!!.show()
    }

    private fun dismissLoadingDialog() {
        // The instance is kept so that later show calls reuse it.
        progressDialog?.also { it.dismiss() }
    }

    override fun onDestroy() {
        // Both dialogs are dismissed before the activity is torn down, so their windows do not
        // outlive it.
        cancelDialog?.dismiss()
        progressDialog?.dismiss()
        super.onDestroy()
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////// Nested class ///////////////////////////////////////////////

    class BalanceHistoryScrollListener(
        layoutManager: LinearLayoutManager,
        private val activity: BalancePreviewActivity
    ) : EndlessScrollListener(layoutManager) {

        /**
         * page and totalItemsCount are unused; hasMore alone decides whether another page is
         * requested.
         */
        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            // A nested class may read the outer class's private balanceViewModel through the
            // activity reference it holds.
            if (activity.balanceViewModel.hasMore) {
                activity.balanceViewModel.loadHistory()
            }
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////// Companion object ///////////////////////////////////////////

    companion object {

        /**
         * The same key is written by start and read by readCurrencyExtra.
         */
        private const val EXTRA_CURRENCY = "currency"

        fun start(activity: Activity, currencyCode: String) {
            val intent = Intent(activity, BalancePreviewActivity::class.java)
            // If this activity is already at the top of the task, that instance is reused instead
            // of a second one being stacked on it.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra(EXTRA_CURRENCY, currencyCode)
            activity.startActivity(intent)
        }
    }
}
