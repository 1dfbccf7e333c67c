/*
 * Shows the balances of both currencies of the pair in two BalanceItemLayout views, driven by the
 * BalanceViewModel result LiveData. onCreate injects first, then binds views, then creates the
 * view model before setting up views, because setupViews reads the pair from the view model. Each
 * resume and each return online triggers a full reload through onMaintenanceEnded, and pause stops
 * updates. The funds toggle chooses which total the view model formats for each item, and a change
 * of selection in either item asks the view model to save the chosen pair.
 */
package net.ixmedor.bitcoin.stockExchange.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import kotlin.Unit;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.balance.preview.BalancePreviewActivity;
import net.ixmedor.bitcoin.main.BaseTraderActivity;
import net.ixmedor.bitcoin.stockExchange.balance.views.BalanceItemLayout;
import net.ixmedor.bitcoin.view.MaintenanceErrorOverlay;
import net.ixmedor.bitcoin.view.NoInternetConnectionOverlay;
import net.ixmedor.bitcoin.view.ToggleLayout;

import app.market.ui.Outcome;
import wallet.BalanceDetails;

/**
 * Activity showing the balances of both currencies of the current currency pair.
 */
public class SelectBalanceActivity extends BaseTraderActivity {

    @BindView(R.id.closeImageView)
    ImageView closeImageView;

    @BindView(R.id.firstCurrencyBalanceItem)
    BalanceItemLayout firstCurrencyBalanceView;

    @BindView(R.id.secondCurrencyBalanceItem)
    BalanceItemLayout secondCurrencyBalanceView;

    @BindView(R.id.maintenanceErrorOverlay)
    MaintenanceErrorOverlay maintenanceErrorOverlay;

    @BindView(R.id.toggleBalanceLayout)
    ToggleLayout toggleBalanceLayout;

    @BindView(R.id.noInternetConnectionOverlay)
    NoInternetConnectionOverlay noInternetConnectionOverlay;

    @BindView(R.id.balanceCurrencyPairNameTextView)
    TextView balanceCurrencyPairNameTextView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.balanceGroup)
    Group balanceGroup;

    /**
     * Set through SelectBalanceActivityInjector during getNavigator().inject, before
     * setupViewModel reads it.
     */
    ViewModelProvider.Factory viewModelFactory;
    private BalanceViewModel viewModel;

    /**
     * Kind 3 goes to onLoadingStarted, kind 1 draws the balances and kind 2 hides the progress;
     * any other kind does nothing.
     */
    private Observer<Outcome<BalanceDetails, Throwable>> resultObserver = outcome -> {
        switch (outcome.getKind()) {
            case 3:
                onLoadingStarted(outcome);
            break;
            case 1:
                onBalanceLoaded(outcome);
            break;
            case 2:
                onLoadingFailed();
            break;
        }
    };

    /**
     * Both items share this listener. Selecting a currency opens its preview, and any change of
     * selection sends both current selections, so the pair is saved together.
     */
    private BalanceItemLayout.BalanceSelectionListener balanceItemListener = new BalanceItemLayout.BalanceSelectionListener() {

        @Override
        public void onBalanceSelected(String currency) {
            Intent balancePreviewIntent = new Intent(SelectBalanceActivity.this, BalancePreviewActivity.class);
            balancePreviewIntent.putExtra("currency", currency);
            startActivity(balancePreviewIntent);
        }

        @Override
        public void onSelectionChanged() {
            viewModel.swapBalances(firstCurrencyBalanceView.getCurrentlySelectedBalance(),
                    secondCurrencyBalanceView.getCurrentlySelectedBalance());
        }
    };

    @Override
    protected MaintenanceErrorOverlay getContentView() {
        return maintenanceErrorOverlay;
    }

    @Override
    protected NoInternetConnectionOverlay getConnectionOverlay() {
        return noInternetConnectionOverlay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes first so that viewModelFactory is set before setupViewModel uses it.
        getNavigator().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_balance);
        ButterKnife.bind(this);

        setupViewModel();
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop while the screen is paused; onResume starts them again through
        // onMaintenanceEnded.
        viewModel.stopUpdates();
    }

    @Override
    protected void onOnline() {
        viewModel.onMaintenanceEnded();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onMaintenanceEnded();
    }

    private void onLoadingFailed() {
        progressBar.setVisibility(View.GONE);
        hideSplash();
    }

    /**
     * Shows the progress bar and hides the balances only when there is nothing to show; a loading
     * outcome that carries a value keeps the current balances visible.
     */
    private void onLoadingStarted(Outcome<BalanceDetails, Throwable> outcome) {
        if (outcome.getValue() == null) {
            progressBar.setVisibility(View.VISIBLE);
            balanceGroup.setVisibility(View.INVISIBLE);
        }
    }

    private void setupViewModel() {
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(BalanceViewModel.class);
        viewModel.getBalanceSubject().observe(this, resultObserver);
        // True shows the maintenance overlay and false shows the banner.
        viewModel.getMaintenanceState().observe(this, this::onLoadingChanged);
    }

    private void setupViews() {
        closeImageView.setOnClickListener(this::onCloseClicked);
        setupToggle();

        balanceCurrencyPairNameTextView.setText(getString(2131951694, viewModel.getCurrencyPairName()));

        firstCurrencyBalanceView.setCurrency(viewModel.getCurrencyPairInfo().getFirstCurrency());
        secondCurrencyBalanceView.setCurrency(viewModel.getCurrencyPairInfo().getSecondCurrency());
        firstCurrencyBalanceView.setListener(balanceItemListener);
        secondCurrencyBalanceView.setListener(balanceItemListener);
    }

    private void onCloseClicked(View v) {
        onBackPressed();
    }

    private void setupToggle() {
        // The toggle starts on the first item's funds type, so the toggle and the items agree when
        // the screen opens.
        toggleBalanceLayout.activateAt(firstCurrencyBalanceView.getBalanceFundsType());
        toggleBalanceLayout.setActiveListener(this::onFundsModeChanged);
    }

    private void onLoadingChanged(Boolean isAvailable) {
        if (isAvailable) {
            showMaintenance();
        } else {
            showBanner();
        }
    }

    /**
     * Recomputes both totals for the active toggle after new balances arrive, because the view
     * model sums from the lists it holds.
     */
    private void refreshSums() {
        int balanceType = fundsModeToType(toggleBalanceLayout.getActiveElement().getId());
        firstCurrencyBalanceView.setSumTextView(viewModel.getFirstTotal(balanceType));
        secondCurrencyBalanceView.setSumTextView(viewModel.getSecondTotal(balanceType));
    }

    /**
     * hideMessage clears any message before the new balances are drawn.
     */
    private void onBalanceLoaded(Outcome<BalanceDetails, Throwable> outcome) {
        hideMessage();
        BalanceDetails balances = outcome.getValue();
        showBalances(balances);
        progressBar.setVisibility(View.GONE);
        refreshSums();
    }

    private void showBalances(BalanceDetails balances) {
        firstCurrencyBalanceView.setBalances(balances.getFirstBalances(), balances.getFirstBalance());
        secondCurrencyBalanceView.setBalances(balances.getSecondBalances(), balances.getSecondBalance());
        balanceGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Returns Unit because the toggle listener is a Kotlin function type.
     */
    private Unit onFundsModeChanged(View view) {
        int balanceType = fundsModeToType(view.getId());
        firstCurrencyBalanceView.setFundsTypeAndSum(balanceType, viewModel.getFirstTotal(balanceType));
        secondCurrencyBalanceView.setFundsTypeAndSum(balanceType, viewModel.getSecondTotal(balanceType));
        return Unit.INSTANCE;
    }

    /**
     * availableFundsMode gives 1, lockedFundsMode gives 2 and any other toggle id gives 0; the
     * result is passed as balanceType to the view model totals.
     */
    private int fundsModeToType(int toggleId) {
        switch (toggleId) {
            case R.id.availableFundsMode:
                return 1;
            case R.id.lockedFundsMode:
                return 2;
        }
        return 0;
    }
}
