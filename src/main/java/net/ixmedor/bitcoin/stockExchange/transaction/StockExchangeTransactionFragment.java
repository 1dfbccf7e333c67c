/*
 * Runs a trading screen: it builds buy and sell order forms, an order book list and offer lists
 * over one inflated layout, feeds them from two view models and sends new orders. setupViews
 * creates the view models, and setupListeners subscribes to their LiveData. Each observer routes
 * an Outcome by its kind to a handler that updates the forms, lists, dialogs or host. The host
 * activity, cast to MainHost in onAttach, supplies the shared transaction keyboard, loaders and
 * messages. Orders flow from the button or keyboard through optional confirmation and
 * authorization to placeOffer, and onPause saves the form text before resetting both view models.
 */
package net.ixmedor.bitcoin.stockExchange.transaction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import myoffers.MyOffersViewModel;

import java.util.List;

import kotlin.Unit;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.account.settings.main.SettingsActivity;
import net.ixmedor.bitcoin.api.exeptions.IxmedorApiFailException;
import net.ixmedor.bitcoin.authorization.transaction.TransactionAuthorizationActivity;
import net.ixmedor.bitcoin.balance.preview.BalancePreviewActivity;
import net.ixmedor.bitcoin.stockExchange.balance.SelectBalanceActivity;
import net.ixmedor.bitcoin.stockExchange.chart.ChartActivity;
import net.ixmedor.bitcoin.stockExchange.transaction.offersTabLayout.StockOffersTabsLayout;
import net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts.TransactionForms;
import net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts.TransactionView;
import net.ixmedor.bitcoin.stockExchange.transaction.view.TransactionTopButton;
import net.ixmedor.bitcoin.stockExchange.transaction.viewModel.StockExchangeTransactionMainViewModel;
import net.ixmedor.bitcoin.stockExchange.widget.SwitchTextViewLayout;
import net.ixmedor.bitcoin.stockExchange.widget.TransactionKeyboard;
import net.ixmedor.bitcoin.stockExchange.widget.currencyEditText.CurrencyEditTextLayout;
import net.ixmedor.bitcoin.utils.marketIconlayout.MarketIconLayout;

import app.transactions.ui.TransactionsAdapter;
import app.offers.ui.ResultCallback;
import formviews.OrderBookLayout;
import app.ui.offer.PostOnlyOptionsView;
import app.exchange.presentation.CurrencyIcons;
import app.recycler.ListItem;
import app.market.ui.CurrencyPair;
import app.market.ui.Outcome;
import app.market.ui.Trade;
import app.market.ui.TickerItem;
import app.error2.AmountTotals;
import app.error2.CancellationSummary;
import app.error2.DetailedErrorException;
import app.error2.GenericTradeException;
import app.error2.OfferErrorException;
import app.error2.TransactionErrorException;
import orders.OfferDetails;
import app.error2.TransactionTitle;
import analytics.AnalyticsEvents;
import dialogs.ApiKeyRefreshDialog;
import dialogs.OfferCreatedDialog;
import dialogs.RateDifferenceDialog;
import main.BaseFragment;
import main.MainView;
import main.MaintenanceViewModel;
import market.offers.MarketOffer;
import market.offers.OfferParams;
import market.offers.OfferRequest;
import market.offers.StopOfferRequest;
import offers.stop.StopOffer;
import orderbook2.OrderBookAdapter;
import orderbook2.OrderBookListItem;
import wallet.Balance;
import wallet.BalanceDetails;
import fees.FeeInfo;
import app.trade2.OrderbookData;
import app.trade2.OrderbooksBidAndAsk;
import androidx.recyclerview.widget.DividerItemDecoration;
import offer.Offer;
import app.offers.ui2.OfferActionDialog;
import host.MainHost;
import offerpager.OffersPagerAdapter;

/**
 * Plays two roles: as the keyboard's listener it applies key presses to the focused form field,
 * and as the TransactionView that TransactionForms receives it answers with balances, order books,
 * precisions and the currency pair taken from the main view model.
 */
public class StockExchangeTransactionFragment extends BaseFragment implements TransactionKeyboard.KeyboardListener, TransactionView {

    /**
     * Key written by newInstance and read in onCreate; both must use this same constant or the
     * animation flag is lost.
     */
    private static final String ARG_SHOULD_ANIMATE = "shouldAnimateFragmentTransaction";
    /**
     * Tab ids compared with StockOffersTabsLayout.getCurrentTab and passed to the adapters as the
     * list type; OFFERS_TAB_OTHER is shown through the pager adapter, the other two through
     * TransactionsAdapter.
     */
    private static final int OFFERS_TAB_OPEN = 10;
    private static final int OFFERS_TAB_OTHER = 11;
    private static final int OFFERS_TAB_CANCELLED = 12;

    /**
     * At most one action dialog is kept: showDialog dismisses the previous one before creating the
     * next, and onDestroyView dismisses the last one so it does not outlive the view.
     */
    private OfferActionDialog confirmDialog;
    /**
     * Matched in onActivityResult, where an OK result from the authorization screen submits the
     * offer without force.
     */
    private static final int REQUEST_CODE_AUTHORIZATION = 1;

    /**
     * Not assigned anywhere in this class, yet openChart, showBalanceSelector and
     * showInsufficientBalance call it, so it has to be set before those paths run.
     */
    AnalyticsEvents analyticsTracker;

    /**
     * ButterKnife fields are bound in onCreateView and unbound in onDestroyView, so they may only
     * be touched between those two calls.
     */
    @BindView(R.id.buySellButton)
    Button buySellButton;
    @BindView(R.id.alertsButton)
    TransactionTopButton alertsButton;
    @BindView(R.id.balanceButton)
    TransactionTopButton balanceButton;
    @BindView(R.id.chartButton)
    TransactionTopButton chartButton;
    @BindView(R.id.tradingPairLabel)
    TextView tradingPairLabel;
    @BindView(R.id.tradingPairImage)
    MarketIconLayout tradingPairImage;
    @BindView(R.id.buySellSwitch)
    SwitchTextViewLayout buySellSwitch;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.offersRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rvOrderbooks)
    RecyclerView orderbooksRecycler;
    @BindView(R.id.transparentOverlay)
    View transparentOverlay;
    @BindView(R.id.balanceRect)
    View balancePickerRect;
    @BindView(R.id.iconLockToggle)
    View iconLockToggle;
    @BindView(R.id.offersSelectionTabs)
    StockOffersTabsLayout stockOffersTabsLayout;
    @BindView(R.id.sliding_layout)
    NestedScrollView slidingLayout;

    /**
     * Kept so that onDestroyView can release the bindings made in onCreateView.
     */
    private Unbinder butterKnifeUnbinder;

    /**
     * Root of the inflated layout; initViews hands it to the helper views, and
     * setOverlayVisibility looks up the trading-disabled overlay in it.
     */
    private View rootView;

    /**
     * Set in onAttach from the hosting activity; an activity that does not implement MainHost
     * fails there with ClassCastException. getMainView also returns it, which is why onCreate can
     * reach the navigator.
     */
    protected MainHost fragmentListener;

    private OrderBookAdapter orderbookAdapter;
    private TransactionsAdapter offersAdapter;
    private OffersPagerAdapter offersPagerAdapter;
    /**
     * Source of the three offer lists, offer deletion, stop actions and the action-result LiveData
     * observed per delete.
     */
    private MyOffersViewModel balanceViewModel;
    private StockExchangeTransactionMainViewModel mainViewModel;
    /**
     * The keyboard belongs to the host and is fetched in onViewCreated; other methods fetch it
     * again from the host and skip their work when it is null.
     */
    private TransactionKeyboard transactionKeyboardHost;

    private OrderBookLayout orderBookLayout;
    private TransactionForms transactionForms;

    /**
     * Holds the post-only checkbox and cost text; its checked state is what isPostOnly reports to
     * the forms.
     */
    private PostOnlyOptionsView transactionPresenter;
    /**
     * True when the screen enters with a slide: onResume then skips the form reset, and the
     * transition end performs it once. onPause clears the flag, so later resumes reset the forms
     * directly.
     */
    private boolean shouldAnimate = false;

    /**
     * For example ("0.0", "EUR") gives "0.0 EUR"; setTransactionHint puts this after its label.
     */
    private static String joinWithSpace(String left, String right) {
        return left + " " + right;
    }

    /**
     * Passes the view model's selected order-type index to the presenter, so the option views it
     * shows match the spinner position.
     */
    private void refreshSelectedValue() {
        transactionPresenter.applyVisibilityMode(mainViewModel.getSelectedPosition());
    }

    /**
     * Every observer uses the fragment itself as lifecycle owner, so the callbacks arrive only
     * while the fragment is at least started and stop when it is destroyed. Each LiveData feeds
     * exactly one handler below.
     */
    private void observeMainViewModel() {
        mainViewModel.getCancelLiveData().observe(this, transactionsResult -> {
            handleTransactionsResult(transactionsResult);
        });

        mainViewModel.getTickerLiveData().observe(this, tickerResult -> {
            handleTickerResult(tickerResult);
        });

        mainViewModel.getOrderLiveData().observe(this, resultStatus -> {
            handleOrderResult(resultStatus);
        });

        mainViewModel.getFeeSource().observe(this, event -> {
            handleBalanceEvent(event);
        });

        mainViewModel.getBuySellStateLiveData().observe(this, cancellationStatusOutcome -> {
            handleBuySellState(cancellationStatusOutcome);
        });

        mainViewModel.getOfferDialogLiveData().observe(this, transactionSummary -> {
            showOfferDialog(transactionSummary);
        });

        mainViewModel.getStopOfferLiveData().observe(this, stopOfferOutcome -> {
            handleFormState(stopOfferOutcome);
        });

        mainViewModel.dialogLiveData.observe(this, dialogData -> {
            showDialog(dialogData);
        });

        mainViewModel.orderbookLiveData.observe(this, orderBookListItems -> {
            updateOrderbook(orderBookListItems);
        });

        mainViewModel.overlayVisible.observe(this, aBoolean -> {
            setOverlayVisibility(aBoolean);
        });
    }

    private void updateOrderbook(List<OrderBookListItem> items) {
        // Replaces the order book rows with the list the view model posted.
        orderbookAdapter.submitList(items);
    }

    private void setOverlayVisibility(Boolean toShow) {
        // Looked up on every call and skipped when the layout lacks the overlay, so a layout
        // without it simply never shows the disabled state.
        FrameLayout tradingDisabledLayout = rootView.findViewById(R.id.tradingDisabledOverlay);
        if (tradingDisabledLayout != null) {
            tradingDisabledLayout.setVisibility((toShow) ? View.VISIBLE : View.GONE);
        }
    }

    private void showDialog(Offer dialogData) {
        // Dismissing first keeps new offer actions from stacking dialogs on top of each other.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new OfferActionDialog(requireContext());
        confirmDialog.bind(dialogData);
        confirmDialog.show();
    }

    private void showTradingPair(TickerItem item) {
        // A ticker without a pair leaves the label and icon as they were.
        if (item.hasCurrencyPair()) {
            tradingPairLabel.setText(item.getCurrencyPair().getSlashSymbol());
            tradingPairImage.setCurrencyPair(item.getCurrencyPair());
        }
    }

    @SuppressLint("SwitchIntDef")
    private void handleTickerResult(Outcome<TickerItem, Throwable> result) {
        // Kind 1 carries a ticker whose pair is shown and may end the initial loader; kind 2 only
        // hides progress; any other kind is ignored.
        switch (result.getKind()) {
            case 1: {
                hideLoadingIfReady();
                showTradingPair(result.getValue());
                break;
            }
            case 2: {
                handleNoop();
                break;
            }
        }
    }

    private void handleOpenOrdersResult(Outcome<List<Trade>, Throwable> result) {
        // Kinds 0 and 2 both show the footer loader, kind 2 also hides progress, and kind 1 hands
        // the list to handleOrdersList.
        switch (result.getKind()) {
            case 0: {
                offersAdapter.showFooterLoader();
                break;
            }
            case 1: {
                handleOrdersList(result);
                break;
            }
            case 2: {
                offersAdapter.showFooterLoader();
                hideProgress();
                break;
            }
        }

    }

    private void showOffers(List<Trade> offers) {
        // Open-offer results arrive whichever tab is shown; they are dropped unless the open tab
        // is current. disposeAll runs before submitList so the previous rows are released before
        // the new list is shown.
        if (stockOffersTabsLayout.getCurrentTab() != OFFERS_TAB_OPEN)
            return;
        offersAdapter.disposeAll();
        offersAdapter.submitList(offers, OFFERS_TAB_OPEN);
    }

    /**
     * The value from the transactions LiveData is shown only when the cancelled tab is selected.
     * The hide-loader check still runs either way, so the loader can go away even if the data is
     * dropped.
     */
    private void handleOrdersList(Outcome<List<Trade>, Throwable> result) {
        hideLoadingIfReady();
        if (stockOffersTabsLayout.getCurrentTab() != OFFERS_TAB_CANCELLED) return;
        offersAdapter.disposeAll();
        offersAdapter.submitList(result.getValue(), OFFERS_TAB_CANCELLED);
    }

    @SuppressLint("SwitchIntDef")
    private void handleOffersStateResult(Outcome<List<ListItem>, Throwable> result) {
        // Kinds 0 and 2 empty the pager adapter, kind 2 also hides progress, and kind 1 shows the
        // items if the other tab is current.
        switch (result.getKind()) {
            case 0: {
                offersPagerAdapter.reset();
                break;
            }
            case 1: {
                hideLoadingIfReady();
                showOffersList(result.getValue());
                break;
            }
            case 2: {
                hideProgress();
                offersPagerAdapter.reset();
                break;
            }
        }
    }

    private void showOffersList(List<ListItem> data) {
        // Drops the items unless the other tab is selected, matching how the two adapter-backed
        // tabs filter their results.
        if (stockOffersTabsLayout.getCurrentTab() != OFFERS_TAB_OTHER)
            return;
        offersPagerAdapter.replaceItems(data);
    }

    @SuppressLint("SwitchIntDef")
    private void handleFirstListResult(Outcome<List<Trade>, Throwable> result) {
        // Kinds 0 and 2 show the header loader and kind 1 shows the open offers; each success path
        // calls hideLoadingIfReady, so whichever list finishes last ends the loader.
        switch (result.getKind()) {
            case 0: {
                offersAdapter.showHeaderLoader();
                break;
            }
            case 1: {
                hideLoadingIfReady();
                showOffers(result.getValue());
                break;
            }
            case 2: {
                hideProgress();
                offersAdapter.showHeaderLoader();
                break;
            }
        }
    }

    private void handleBalanceEvent(FeeInfo data) {
        // Each FeeInfo from the fee source is forwarded to the forms as is.
        transactionForms.applyBalanceEvent(data);
    }

    @SuppressLint("SwitchIntDef")
    private void handleTransactionsResult(Outcome<List<Unit>, Throwable> result) {
        // Kind 1 clears the order forms through onResetState; kind 2 only hides progress.
        switch (result.getKind()) {
            case 1: {
                hideLoadingIfReady();
                transactionForms.onResetState();
                break;
            }
            case 2: {
                hideProgress();
                break;
            }
        }
    }

    private void handleOrderResult(Outcome<BalanceDetails, Throwable> result) {
        // Kinds 0 and 2 clear the order book layout, and kind 1 binds the balance details and may
        // enable the balance picker.
        switch (result.getKind()) {
            case 0: {
                orderBookLayout.clear();
                break;
            }
            case 1: {
                hideLoadingIfReady();
                handleBalancePicker(result.getValue());
                break;
            }
            case 2: {
                hideProgress();
                orderBookLayout.clear();
                break;
            }
        }
    }

    private void handleBalancePicker(BalanceDetails details) {
        // The click listener is attached only when both balances are present; when they are
        // missing the rect keeps whatever listener it already had, while bindBalance still
        // receives the details, even null ones.
        if (!isPriceInvalid(details)) {
            balancePickerRect.setOnClickListener(this::onBalanceClick);
        }
        orderBookLayout.bindBalance(details);
    }

    private boolean isPriceInvalid(BalanceDetails details) {
        // True when the details are null or either the base or the quote balance is null.
        return details == null || details.getBaseBalance() == null || details.getQuoteBalance() == null;
    }

    /**
     * Kind 3 disables every submit path (button, form and keyboard) while in flight; any other
     * kind re-enables them. In this handler kind 1 shows the offer-created message and kind 2 goes
     * to API error handling, which differs from the mapping in the list handlers.
     */
    private void handleFormState(Outcome<StopOfferRequest, Throwable> result) {
        int kind = result.getKind();
        buySellButton.setEnabled(kind != 3);
        transactionForms.setEnabledInputs(kind != 3);
        transactionKeyboardHost.setBuySellButtonEnabled(kind != 3);
        switch (kind) {
            case 1: {
                showMessage(R.string.offer_created_title_text);
                break;
            }
            case 2: {
                handleApiError(result.getError());
                break;
            }
        }
    }

    private void handleBuySellState(Outcome<CancellationSummary, Throwable> result) {
        // Uses the same kind-3 gating of button, forms and keyboard as handleFormState; kind 1
        // goes on to the confirmation check and kind 2 to the showError chain.
        int kind = result.getKind();
        buySellButton.setEnabled(kind != 3);
        transactionForms.setEnabledInputs(kind != 3);
        transactionKeyboardHost.setBuySellButtonEnabled(kind != 3);
        switch (kind) {
            case 1: {
                hideLoadingIfReady();
                handleOrderConfirm(result);
                break;
            }
            case 2: {
                showError(result.getError());
                break;
            }
        }
    }

    private void handleOrderConfirm(Outcome<CancellationSummary, Throwable> result) {
        CancellationSummary summary = result.getValue();
        // A message is shown only when all three hold: not cancel-all, no transactions and
        // cancelling not possible. For example, an empty summary with canCancel true still opens
        // the details dialog.
        if (!summary.isCancelAll() && summary.getTransactions().isEmpty() && !summary.canCancel()) {
            showMessage(2131954778);
        } else {
            showOfferDetails(result.getValue());
        }
    }

    private void showOfferDetails(CancellationSummary merged) {
        // A new dialog is built on every call and given the whole summary to list.
        OfferCreatedDialog dialog = new OfferCreatedDialog(requireActivity());
        dialog.showTransactions(merged);
        dialog.show();
    }

    private void showOfferDialog(OfferDetails summary) {
        // Null summaries are ignored; confirming the dialog submits the offer again with force set
        // to true.
        if (summary != null) {
            RateDifferenceDialog dialog = new RateDifferenceDialog(requireActivity());
            dialog.showTransaction(summary);
            dialog.setConfirmListener(this::onOfferDialogConfirmed);
            dialog.show();
        }
    }

    private void onOfferDialogConfirmed() {
        submitOffer(true);
    }

    private boolean onDialogConfirm() {
        // Acknowledges the action in the view model before dismissing the host dialog; returning
        // true reports the confirm as handled to the refresh dialog.
        mainViewModel.acknowledgeDialogAction();
        fragmentListener.dismissDialog();
        return true;
    }

    private void handleApiError(Throwable result) {
        // The invalid stop rate check comes first, so an exception that also carries a permission
        // error shows the stop-rate dialog only. Throwables of other types fall through both
        // checks with no visible effect.
        if (result instanceof IxmedorApiFailException && ((IxmedorApiFailException) result).isInvalidStopRate()) {
            showInsufficientBalance();
            return;
        }
        if (result instanceof IxmedorApiFailException && ((IxmedorApiFailException) result).hasPermissionError()) {
            new ApiKeyRefreshDialog(requireContext(), this::onDialogConfirm).show();
        }
    }

    private void setBalanceVisibility(Boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so the top bar layout does not
        // shift when the balance is hidden.
        if (visible) {
            balanceButton.setVisibility(View.VISIBLE);
        } else {
            balanceButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showError(Throwable error) {
        // The checks run in this order and the first match wins, so an error matching more than
        // one type gets the earliest branch; anything unmatched gets the fallback message.
        if (error instanceof OfferErrorException) {
            showErrorMessage(((OfferErrorException) error).getErrorMessageResId());
            return;
        }
        if (error instanceof DetailedErrorException) {
            showErrorWithDetails(((DetailedErrorException) error).buildMessage(requireContext()), getCurrencyPair());
            return;
        }
        if (error instanceof TransactionErrorException) {
            showErrorText(((TransactionErrorException) error).buildMessage(requireContext()));
            return;
        }
        if (error instanceof GenericTradeException) {
            showErrorText(getString(2131952116));
            return;
        }
        showErrorMessage(2131954945);
    }

    private void showInsufficientBalance() {
        // Without a stored request nothing is shown or logged; with one, confirming resubmits with
        // force set to true.
        OfferRequest request = mainViewModel.getOfferRequest();
        if (request != null) {
            RateDifferenceDialog dialog = new RateDifferenceDialog(requireContext());
            dialog.showStopOffer(request, mainViewModel.getCurrencyPair());
            dialog.setConfirmListener(this::onConfirmClicked);
            dialog.show();
            analyticsTracker.logInvalidRateWarning(getCurrencyPair(), request.getOfferType());
        }
    }

    private void showMessage(int resId) {
        // The icon is looked up by the code of the pair's first currency; when no icon URL exists,
        // the host shows a badge with the same text instead of the dialog.
        String currency = mainViewModel.getCurrencyPair().getFirstCurrency().getCode();
        String iconUrl = CurrencyIcons.INSTANCE.getIconUrl(currency);
        if (iconUrl != null) {
            fragmentListener.showDialog(resId, iconUrl);
        } else {
            fragmentListener.showBadge(resId);
        }
    }

    private void showErrorMessage(int messageId) {
        // Routes the message id to the host's showTab.
        fragmentListener.showTab(messageId);
    }

    private void showErrorText(String message) {
        fragmentListener.showMessage(message);
    }

    private void showErrorWithDetails(String message, CurrencyPair pair) {
        fragmentListener.showCurrencyPair(message, pair);
    }

    private void showGenericError() {
        showMessage(2131954778);
    }

    private void hideProgress() {
        fragmentListener.hideProgress();
    }

    private void handleNoop() {
        hideProgress();
    }

    private boolean isLockAvailable(int selectedPosition) {
        // Needs both a lock state different from 998 and an allowed spinner position; for example
        // position 1 gives false, so updateLockVisibility hides the lock icon.
        return mainViewModel.getLockState() != 998 && isTradingStateValid(selectedPosition);
    }

    private boolean isTradingStateValid(int selectedPosition) {
        // Allows spinner positions 0, 2, 4 and 5; positions 1 and 3 return false.
        return selectedPosition == 0 || selectedPosition == 4 || selectedPosition == 2 || selectedPosition == 5;
    }

    @Override
    protected void setupListeners() {
        // Registers the view-model observers, the offer-list observers, the navigation events and
        // the balance visibility, in that order.
        observeMainViewModel();
        observeLists();
        observeBalanceEvents();
        observeBalance();
    }

    private void observeLists() {

        // Each list LiveData from the offers view model goes to its own handler; these decide by
        // tab whether the data is shown.
        balanceViewModel.getOffersLiveData().observe(this, result -> {
            handleFirstListResult(result);
        });

        balanceViewModel.getMyOffersLiveData().observe(this, result -> {
            handleOffersStateResult(result);
        });

        balanceViewModel.getTransactionsLiveData().observe(this, result -> {
            handleOpenOrdersResult(result);
        });
    }

    private void observeBalance() {
        // Shows or hides the balance button as the main view model changes its visibility.
        mainViewModel.balanceVisible.observe(this, visibility -> {
            setBalanceVisibility(visibility);
        });
    }

    private void observeBalanceEvents() {
        // Navigation requests come back from the view model as events, so clicks only call the
        // view model and the screens open here.
        mainViewModel.balancePreviewEvents.observe(this, currency -> {
            openBalancePreview(currency);
        });

        mainViewModel.alertsEvents.observe(this, this::onAlertsEvent);
        mainViewModel.chartEvents.observe(this, this::onChartEvent);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting here lets all later lifecycle steps, starting with the injection in onCreate,
        // use the host.
        fragmentListener = (MainHost) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the animation flag and, when set, installs the slide before super.onCreate runs.
        if (getArguments() != null) {
            shouldAnimate = getArguments().getBoolean(ARG_SHOULD_ANIMATE, false);
        }
        if (shouldAnimate) {
            setupSlideTransition();
        }
        super.onCreate(savedInstanceState);
        // Injection goes through getMainView, which returns fragmentListener, so it depends on
        // onAttach having already run.
        getMainView().getNavigator().injectStockExchangeTransactionFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_stock_transaction, container, false);
        butterKnifeUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews creates transactionForms, which the setup calls below and restoreTradingState
        // use, so it must run first; it also reads mainViewModel, so the view models must already
        // exist.
        initViews();

        transactionKeyboardHost = fragmentListener.getTransactionKeyboard();
        // Registering this fragment sends the shared keyboard's key presses to the callbacks below
        // for as long as it stays registered.
        transactionKeyboardHost.setTransactionKeyboardListener(this);

        setupBuySellSwitch();
        setupOffersList();
        setupOrderbooks();
        setupSpinner();
        restoreTradingState();
        setupTransparentOverlay();
        setupBalanceButton();
        setupAlertsButton();
        setupChartButton();
    }

    private void setupAlertsButton() {
        alertsButton.setOnClickListener(this::onAlertsClick);
    }

    private void setupBalanceButton() {
        balanceButton.setOnClickListener(this::onBalanceButtonClick);
    }

    private void onBalanceButtonClick(View view) {
        // Asks the view model to open the balance; the screen itself opens when
        // balancePreviewEvents delivers the currency.
        mainViewModel.openBalance();
    }

    private void onAlertsEvent(Unit nothing) {
        openAlertsSettings();
    }

    private void setupChartButton() {
        chartButton.setOnClickListener(this::onChartClick);
    }

    private void onChartEvent(Unit nothing) {
        openChart();
    }

    private void onAlertsClick(View view) {
        mainViewModel.onAlertsClick();
    }

    private void onChartClick(View view) {
        mainViewModel.openChart();
    }

    private void openAlertsSettings() {
        // Opens settings directly on the alerts screen; the last argument is passed as false.
        SettingsActivity.Companion.start(requireContext(), SettingsActivity.InitialScreen.ALERTS, false);
    }

    private void openChart() {
        analyticsTracker.logChartTapped();
        Intent intent = new Intent(getActivity(), ChartActivity.class);
        // REORDER_TO_FRONT brings an existing chart activity forward instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void openBalancePreview(String currency) {
        BalancePreviewActivity.Companion.start(requireActivity(), currency);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTransparentOverlay() {
        // The overlay only watches touches; onTransparentTouch returns false, so each touch still
        // reaches the views beneath it.
        transparentOverlay.setOnTouchListener((view, event) -> onTransparentTouch(view, event));
    }

    private boolean onTransparentTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is handled, so one gesture triggers at most one keyboard decision.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            Boolean isOverlayVisible = mainViewModel.overlayVisible.getValue();

            // Raw Y is a screen position while the forms lie inside the scrolled content, so the
            // scroll offset is added; for example raw Y 300 with scroll 500 is checked as 800. The
            // keyboard is hidden when the trading-disabled overlay is up or the forms do not claim
            // the touch, otherwise it is shown.
            if ((isOverlayVisible != null && isOverlayVisible)
                    || !transactionForms.handleTouch(
                    motionEvent.getRawX(),
                    motionEvent.getRawY() + slidingLayout.getScrollY()
                    )
            ) {
                dismissOverlay();
                clearFocus();
            } else {
                dismissBottomSheet();
            }
        }
        return false;
    }

    private void clearFocus() {
        View view = getActivity().getCurrentFocus();
        // Nothing to clear when no view holds focus.
        if (view != null) {
            view.clearFocus();
        }
    }

    private void restoreTradingState() {
        // Lock state and funds mode come from the view model and are passed together to the forms.
        int selectedFormTab = mainViewModel.getLockState();
        int selectedSpinnerItem = mainViewModel.getFundsMode();

        // Lock state 998 hides the lock icon here, which agrees with isLockAvailable returning
        // false for it.
        if (selectedFormTab == 998) {
            iconLockToggle.setVisibility(View.GONE);
        }

        transactionForms.setLimits(selectedFormTab, selectedSpinnerItem);
    }

    private void initViews() {
        // The presenter starts from the saved post-only state and reports each change back through
        // applyBooleanFlag; the forms receive this fragment for both fragment arguments.
        transactionPresenter = new PostOnlyOptionsView(rootView, mainViewModel.getPostOnlyState(), this::applyBooleanFlag);
        orderBookLayout = new OrderBookLayout(rootView);
        transactionForms = new TransactionForms(rootView, this, this);
    }

    /**
     * Written for a Kotlin function type, so it has to return Unit.
     */
    private Unit applyBooleanFlag(Boolean enabled) {
        mainViewModel.setFormEnabled(enabled);
        return Unit.INSTANCE;
    }

    private void setupOffersTabs() {
        stockOffersTabsLayout.setOffersTabLayoutInteractor(this::onOffersTabChanged);
    }

    private Unit handleOrderbookUpdate(OrderbookData data) {
        // Called by the order book adapter with the chosen row's data, which the forms take as
        // their order book input.
        transactionForms.setOrderbook(data);
        return Unit.INSTANCE;
    }

    private Unit handleOffersClear() {
        // Pager callback that asks the view model to toggle the sort order.
        balanceViewModel.toggleSortOrder();
        return null;
    }

    private Unit handleOffersData(StopOffer data) {
        // Pager callback that hands the chosen stop offer to the view model.
        balanceViewModel.stopOffer(data);
        return null;
    }

    private void setupOffersList() {
        // The adapter is created with the pair current at setup time.
        offersAdapter = new TransactionsAdapter(getCurrencyPair());
        offersPagerAdapter = new OffersPagerAdapter(this::handleOffersData, this::handleOffersClear);
        // Each delete replaces the observer on the action-result LiveData, owned by the fragment.
        // The value held from an earlier delete is not forwarded again.
        offersPagerAdapter.setResultCallback(new ResultCallback() {
            @Override
            public void onResult(String orderId, CurrencyPair pair) {
                // The fragment is the lifecycle owner, so removing its observers clears only the
                // handler left by the previous delete.
                balanceViewModel.getActionResultLiveData().removeObservers(StockExchangeTransactionFragment.this);
                Object previous = balanceViewModel.getActionResultLiveData().getValue();
                // Observing before deleteOffer runs lets a result posted by the delete reach this
                // observer; the check compares by identity, so only the exact object held before
                // is skipped and an equal new result still passes.
                balanceViewModel.getActionResultLiveData().observe(StockExchangeTransactionFragment.this, result -> {
                    if (result != previous) {
                        forwardStatus(result);
                    }
                });
                balanceViewModel.deleteOffer(orderId);
            }

            private void forwardStatus(Outcome outcome) {
                // Null results are skipped so handleStatusResult always gets an Outcome.
                if (outcome != null) {
                    handleStatusResult(outcome);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(offersAdapter);
        recyclerView.setFocusable(false);
        // Tab changes are wired only after both adapters exist, because onOffersTabChanged
        // switches between them.
        setupOffersTabs();
    }

    private void handleStatusResult(Outcome<Boolean, Throwable> result) {
        // Kind 1 shows a confirmation message with the currency icon when one exists, and kind 2
        // shows the fallback error message.
        switch (result.getKind()) {
            case 1: {
                showMessage(2131954779);
                break;
            }
            case 2: {
                showErrorMessage(2131954945);
                break;
            }
        }
    }

    private void hideLoadingIfReady() {
        // Both view models must report ready; since every success path calls this, the loader
        // stays until the slower side finishes.
        if (mainViewModel.isTradingReady() && balanceViewModel.isAllLoaded()) fragmentListener.hideLoader();
    }

    private void onOffersTabChanged(int offerTab) {
        // The old rows are disposed before the adapter switch. Tab OFFERS_TAB_OTHER uses the pager
        // adapter, so 11 puts the pager on the list, while 10 or 12 put back TransactionsAdapter
        // with the stored offers for that tab.
        offersAdapter.disposeAll();
        if (offerTab == OFFERS_TAB_OTHER) {
            recyclerView.setAdapter(offersPagerAdapter);
            List<ListItem> offers = balanceViewModel.getOffersByType(offerTab);
            offersPagerAdapter.replaceItems(offers);
        } else {
            recyclerView.setAdapter(offersAdapter);
            List<ListItem> offers = balanceViewModel.getOffersByType(offerTab);
            offersAdapter.submitList(offers, offerTab);
        }
    }

    private void setupOrderbooks() {
        orderbookAdapter = new OrderBookAdapter(this::handleOrderbookUpdate);
        // The divider orientation 1 is the LinearLayout VERTICAL constant, matching the vertical
        // layout manager.
        orderbooksRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        orderbooksRecycler.addItemDecoration(new DividerItemDecoration(requireContext(), 1));
        orderbooksRecycler.setAdapter(orderbookAdapter);
        // With no item animator, frequent order book updates replace rows without change
        // animations.
        orderbooksRecycler.setItemAnimator(null);
    }

    private void onBalanceClick(View view) {
        showBalanceSelector();
    }

    public void showBalanceSelector() {
        // Opening the selector and logging happen only when the view model allows selecting a
        // balance.
        if (mainViewModel.canSelectBalance()) {
            analyticsTracker.logDefaultWallets();
            Intent intent = new Intent(getActivity(), SelectBalanceActivity.class);
            startActivity(intent);
        }
    }

    private void setupBuySellSwitch() {
        // Resetting before the listener is attached keeps the reset from reaching onSwitchChanged
        // through that listener.
        refreshSwitch();

        buySellSwitch.setOnChangeListener(this::onSwitchChanged);
    }

    private void refreshSwitch() {
        // newInstance always sets arguments, so fragments created through it always start on the
        // first choice.
        if (getArguments() != null) {
            buySellSwitch.resetToFirstChoice();
        }
    }

    private String getSide() {
        // The returned "Buy" or "Sell" is compared in updateBuySellButton and passed to the forms
        // as the transaction type.
        if (buySellSwitch.isFirstChoiceSelected()) {
            return "Buy";
        } else {
            return "Sell";
        }
    }

    private void onSwitchChanged() {
        // The button style and the keyboard mode are updated before the forms learn the new side.
        updateBuySellButton();
        transactionForms.setTransactionType(getSide());
    }

    private void updateBuySellButton() {
        if (getSide().equals("Buy")) {
            styleBuyButton();
        } else {
            styleSellButton();
        }
    }

    @OnClick
    public void onLockToggleClicked() {
        // Moves the forms' layout group on to its next state on each click.
        transactionForms.getLayoutGroup().advance();
    }

    private void updateLockVisibility(int spinnerItem) {
        if (isLockAvailable(spinnerItem)) {
            // Re-evaluated after each spinner change, since the allowed positions differ by order
            // type.
            iconLockToggle.setVisibility(View.VISIBLE);
        } else {
            iconLockToggle.setVisibility(View.GONE);
        }
    }

    private void setupSpinnerListener() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The view model learns the order type before the views switch, so the refresh
                // that follows reads the new position.
                mainViewModel.selectOrderType(position);
                onItemSelectedUpdate(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    @Override
    protected MainView getMainView() {
        return fragmentListener;
    }

    @Override
    protected MaintenanceViewModel getMaintenanceViewModel() {
        return mainViewModel;
    }

    @Override
    protected void loadData() {
        // Reloads both view models and then syncs the presenter with the selected position; called
        // from resetForms on resume or at the end of the slide.
        mainViewModel.loadData();
        balanceViewModel.loadData();
        refreshSelectedValue();
    }

    @Override
    protected void setupViews() {
        // Both view models are scoped to this fragment and built by the base class factory.
        mainViewModel = new ViewModelProvider(this, getViewModelFactory()).get(StockExchangeTransactionMainViewModel.class);
        balanceViewModel = new ViewModelProvider(this, getViewModelFactory()).get(MyOffersViewModel.class);
    }

    private void setupSpinner() {
        // Six entries whose positions are the indices passed to selectOrderType and checked by
        // isTradingStateValid, so their order must not change.
        String[] spinnerItems = new String[]{
                getString(2131954932).toUpperCase(),
                getString(2131954933).toUpperCase(),
                getString(2131954934).toUpperCase(),
                getString(2131954935).toUpperCase(),
                getString(2131954930).toUpperCase(),
                getString(2131954931).toUpperCase()
        };

        ArrayAdapter<String> spinnerAdapter =
                new ArrayAdapter<>(spinner.getContext(), R.layout.spinner_layout, R.id.value, spinnerItems);

        spinnerAdapter.setDropDownViewResource(R.layout.spinner_layout_item);
        spinner.setAdapter(spinnerAdapter);
        // The saved position is applied before the listener is attached.
        spinner.setSelection(mainViewModel.getSelectedPosition());
        setupSpinnerListener();
    }

    private void onItemSelectedUpdate(int selectedItemPosition) {
        // The hint is reset to "0.0" in the forms' current result currency before the layout for
        // the new position is chosen.
        setTransactionHint("0.0", transactionForms.getFormattedResult());
        transactionForms.selectLayout(selectedItemPosition);
        refreshSelectedValue();
        updateLockVisibility(selectedItemPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A slide entry defers the reset to onTransitionEnd; otherwise the forms reload on every
        // resume.
        if (!shouldAnimate) {
            resetForms();
        }
        updateBuySellButton();
        // Re-applies the current spinner position after the reset.
        spinner.setSelection(spinner.getSelectedItemPosition());
    }

    private void setupSlideTransition() {
        // END is resolved against the layout direction, so the screen slides from the right in
        // left-to-right layouts and from the left in right-to-left ones.
        Slide slide = new Slide(GravityCompat.getAbsoluteGravity(Gravity.END, getResources().getConfiguration().getLayoutDirection()));
        slide.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Resets the forms once and clears the flag, so a later transition end does
                // nothing.
                if (shouldAnimate) {
                    resetForms();
                    shouldAnimate = false;
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });
        setEnterTransition(slide);
    }

    private void resetForms() {
        // Reloads the data first and then updates the forms' currency switch.
        loadData();
        transactionForms.updateCurrencySwitch();
    }

    private void styleBuyButton() {
        buySellButton.setBackgroundResource(R.drawable.button_buy_ripple_selector);
        buySellButton.setText(2131951707);
        // The host may have no keyboard, so its mode is switched only when one exists.
        if (fragmentListener.getTransactionKeyboard() != null) {
            fragmentListener.getTransactionKeyboard().setBuyMode();
        }
    }

    private void styleSellButton() {
        buySellButton.setBackgroundResource(R.drawable.button_sell_ripple_selector);
        buySellButton.setText(2131954883);
        if (fragmentListener.getTransactionKeyboard() != null) {
            fragmentListener.getTransactionKeyboard().setSellMode();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored.
        if (requestCode == REQUEST_CODE_AUTHORIZATION && resultCode == Activity.RESULT_OK) {
            submitOffer(false);
        }
    }

    @OnClick
    void onCreateOfferClick() {
        OfferParams offerParams = transactionForms.buildOrder();
        String offerType = offerParams.getMode();
        // Only market mode with isMarketValid or stop-market mode with isStopMarketValid asks for
        // confirmation; for example a limit order goes straight to authorization or submission.
        if ((offerType.equals("market") && mainViewModel.isMarketValid())
                || offerType.equals("stop-market") && mainViewModel.isStopMarketValid()) {
            showConfirmation();
        } else {
            openAuthorizationOrSubmit();
        }
    }

    private void showConfirmation() {
        // The order is built again from the forms, so the dialog shows what is currently typed.
        OfferParams offerParams = transactionForms.buildOrder();
        RateDifferenceDialog dialog = new RateDifferenceDialog(requireContext());

        String targetRate = offerParams.getAmount();
        boolean showStopInfo = transactionForms.getCurrencySwitch().isFirstCurrencySelected();
        String targetPrice = null;

        boolean isStopMarket = offerParams.getMode().equals("stop-market");
        // Stop-market and first-currency input use the order's amount as the shown price;
        // otherwise the price is read from the order as a MarketOffer, a branch reached only in
        // market mode.
        if (isStopMarket) {
            targetPrice = targetRate;
        } else if (showStopInfo) {
            targetPrice = offerParams.getAmount();
        } else {
            MarketOffer marketOffer = (MarketOffer) offerParams;
            targetPrice = marketOffer.getPrice();
        }
        String activation = offerParams.getOfferType();
        TransactionTitle title = new TransactionTitle(targetPrice, activation, getCurrencyPair(), showStopInfo, isStopMarket);

        dialog.showRateInfo(title);
        dialog.setConfirmListener(() -> onConfirmResult(dialog, offerParams));
        dialog.show();
    }

    private void onConfirmResult(RateDifferenceDialog dialog, OfferParams offerParams) {
        // Logging depends on the dialog's acknowledged state, while the order moves on to
        // authorization or submission in either case.
        if (dialog.isAcknowledged()) {
            logMarketOrder(offerParams);
        }
        openAuthorizationOrSubmit();
    }

    private void onConfirmClicked() {
        submitOffer(true);
    }

    private void logMarketOrder(OfferParams offerParams) {
        // Each mode string is tracked separately; other modes are not tracked.
        if (offerParams.getMode().equals("market")) {
            mainViewModel.trackMarketOrder();
        }
        if (offerParams.getMode().equals("stop-market")) {
            mainViewModel.trackStopMarketOrder();
        }
    }

    private void dismissOverlay() {
        if (fragmentListener.getTransactionKeyboard() != null) {
            // Hides the keyboard only if the keyboard allows it and the host has one.
            fragmentListener.getTransactionKeyboard().hideIfUnlocked();
        }
    }

    private void dismissBottomSheet() {
        if (fragmentListener.getTransactionKeyboard() != null) {
            fragmentListener.getTransactionKeyboard().show();
        }
    }

    private void openAuthorizationOrSubmit() {
        // With authorization required, submission waits for the OK result in onActivityResult;
        // otherwise it happens now.
        if (mainViewModel.requiresAuthorization()) {
            Intent intent = new Intent(getActivity(), TransactionAuthorizationActivity.class);
            startActivityForResult(intent, REQUEST_CODE_AUTHORIZATION);
        } else {
            submitOffer(false);
        }
    }

    private void submitOffer(boolean force) {
        // Force is true when coming from a rate-difference confirmation and false otherwise; the
        // order is built from the current form values at this moment.
        OfferParams offerParams = transactionForms.buildOrder();
        mainViewModel.placeOffer(offerParams, force);
    }

    @Override
    public OrderbooksBidAndAsk getOrderbooks() {
        // Form data requests are answered straight from the main view model.
        return mainViewModel.getOrderbooks();
    }

    @Override
    public Balance getSecondBalance() {
        return mainViewModel.getSecondBalance();
    }

    @Override
    public Balance getFirstBalance() {
        return mainViewModel.getFirstBalance();
    }

    @Override
    public AmountTotals getAmountTotals() {
        return mainViewModel.getAmountTotals();
    }

    @Override
    public void setOptionsLabel(String label) {
        transactionPresenter.setOptionsLabel(label);
    }

    @Override
    public boolean isPostOnly() {
        return transactionPresenter.isChecked();
    }

    @Override
    public CurrencyPair getCurrencyPair() {
        return mainViewModel.getCurrencyPair();
    }

    /**
     * Trading is allowed unless the trading-disabled overlay is up.
     */
    @Override
    public boolean isTradingAllowed() {
        // A null overlay value counts as not shown, so trading stays allowed until the view model
        // posts true.
        return !Boolean.TRUE.equals(mainViewModel.overlayVisible.getValue());
    }

    @Override
    public void setErrorMessage(String message) {
        showErrorText(message);
    }

    @Override
    public void setTransactionHint(String value, String currencyCode) {
        // For example value "0.0" and code "EUR" give the label followed by " 0.0 EUR"; the same
        // text goes to the presenter and, when present, to the keyboard.
        String text = getString(2131951676) + " " + joinWithSpace(value, currencyCode);
        transactionPresenter.setCostValue(text);
        if (fragmentListener.getTransactionKeyboard() != null) {
            fragmentListener.getTransactionKeyboard().setApproximateValueTextView(text);
        }
    }

    @Override
    public void onCharInput(CharSequence chars) {
        // Key presses with no focused field are dropped.
        CurrencyEditTextLayout layout = transactionForms.getFocusedLayout();
        if (layout != null) {
            layout.insertText(chars);
        }
    }

    @Override
    public void onInputNavigationClick2() {
        // Navigation moves focus to the other field of the form, if there is one.
        CurrencyEditTextLayout layout = transactionForms.getAlternateLayout();
        if (layout != null) {
            layout.focusEditText();
        }
    }

    @Override
    public void onRightCursorClick2() {
        CurrencyEditTextLayout layout = transactionForms.getFocusedLayout();
        if (layout != null) {
            layout.moveCursorRight();
        }
    }

    @Override
    public void onLeftCursorClick() {
        CurrencyEditTextLayout layout = transactionForms.getFocusedLayout();
        if (layout != null) {
            layout.moveCursorLeft();
        }
    }

    @Override
    public void onRemoveChar() {
        CurrencyEditTextLayout layout = transactionForms.getFocusedLayout();
        if (layout != null) {
            layout.deleteChar();
        }
    }

    @Override
    public void onBuySellButtonClick() {
        // The keyboard's own buy/sell button uses the same path as the on-screen button.
        onCreateOfferClick();
    }

    @Override
    public void onClear() {
        CurrencyEditTextLayout layout = transactionForms.getFocusedLayout();
        if (layout != null) {
            layout.clearText();
        }
    }

    @Override
    public int getPriceScale() {
        // The price scale is the second currency's precision, and getBasePrecision uses the first
        // currency's.
        return mainViewModel.getSecondPrecision();
    }

    @Override
    public int getBasePrecision() {
        return mainViewModel.getFirstPrecision();
    }

    @Override
    public void onDestroyView() {
        // Any action dialog is dismissed before the view goes away, then the bindings are released
        // after super.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        super.onDestroyView();
        butterKnifeUnbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes the next onResume reset the forms directly.
        shouldAnimate = false;
        balanceViewModel.reset();
        // Form text is saved after the offers view model reset and before the main view model
        // reset.
        saveFormState();
        mainViewModel.reset();
        offersAdapter.disposeAll();
    }

    private void saveFormState() {
        // The four field texts are passed in this order: rate, quantity, trigger rate and
        // operation value.
        mainViewModel.saveForm(
                transactionForms.getExchangeRateLayout().getText(),
                transactionForms.getQuantityLayout().getText(),
                transactionForms.getTriggerRateLayout().getText(),
                transactionForms.getOperationValueLayout().getText()
        );
    }

    @OnClick
    void back() {
        // Does nothing when no host is attached.
        if (fragmentListener != null) {
            fragmentListener.navigateBack();
        }
    }

    public static StockExchangeTransactionFragment newInstance(boolean shouldAnimate) {
        // The flag travels in the arguments so it can be read again in onCreate when the fragment
        // is recreated.
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOULD_ANIMATE, shouldAnimate);
        StockExchangeTransactionFragment fragment = new StockExchangeTransactionFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
