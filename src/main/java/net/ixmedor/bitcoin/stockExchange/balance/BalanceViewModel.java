/*
 * Keeps the balances of both currencies of a pair in one LiveData, fed by a rates stream and a
 * balance stream that work off the main thread and deliver on it. A refresh starts with the cached
 * market single: it stores exchangeRates, then zips REST balances with balance history, and then
 * subscribeBalance waits for the update completable before following the web-socket flowable. Each
 * balance list is run through BalanceMapper with the current rates and fiat currency, and
 * firstCurrencyCode and secondCurrencyCode are stamped onto what is published. Several error
 * handlers log and subscribe again, and stopUpdates calls the inherited reset.
 */
package net.ixmedor.bitcoin.stockExchange.balance;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import main.MaintenanceViewModel;

import maintenance.MaintenanceDataSource;

import app.balances.BalanceRepository;
import app.repository3.MarketRepository;
import app.market.ui.CurrencyPair;
import app.market.ui.Outcome;
import app.market.ui.TickerItem;
import app.rates.store.RatesCache;
import app.ixmedor.mapper.BalanceMapper;
import app.settings2.CurrencyFormat;

import api.ErrorResult;

import app.currency.CurrencyDataSource;
import wallet.Balance;
import wallet.BalanceDetails;
import logging.Logger;

import config.MarketConfiguration;

/**
 * View model providing the balances of both currencies of the current pair,
 * converted with the latest exchange rates.
 */

public class BalanceViewModel extends MaintenanceViewModel {

    /**
     * The activity observes this LiveData. Its Outcome value also serves as the current
     * BalanceDetails, which totals, swaps and rate conversions read back after checking
     * hasBalance.
     */
    private MutableLiveData<Outcome<BalanceDetails, Throwable>> balanceSubject = new MutableLiveData<>();

    @NonNull
    private final BalanceRepository balanceRepository;

    @NonNull
    private final MarketRepository configRepository;

    /**
     * Latest ticker list used by convertRates. It is replaced by each rates emission and by the
     * one-shot cached load, and it starts empty so that conversions can still run before any rates
     * arrive.
     */
    @NonNull
    private List<TickerItem> exchangeRates = new ArrayList<>();

    /**
     * Codes that applyCurrencies stamps onto each published BalanceDetails. They stay null until
     * applyCurrencyInfo or onCurrenciesSaved sets them, so results published earlier carry null
     * codes.
     */
    private String firstCurrencyCode = null;
    private String secondCurrencyCode = null;

    BalanceViewModel(@NonNull MaintenanceDataSource session,
                     @NonNull BalanceRepository balanceRepository,
                     @NonNull MarketRepository configRepository) {
        super(session);
        this.balanceRepository = balanceRepository;
        this.configRepository = configRepository;
    }

    void stopUpdates() {
        reset();
    }

    /**
     * Returns an empty list rather than null when no balance is held, so formatTotal then yields
     * an empty string.
     */
    private List<Balance> getFirstBalances() {
        if (hasBalance()) {
            return balanceSubject.getValue().getValue().getFirstBalances();
        }
        return new ArrayList<>();
    }

    private List<Balance> getSecondBalances() {
        if (hasBalance()) {
            return balanceSubject.getValue().getValue().getSecondBalances();
        }
        return new ArrayList<>();
    }

    /**
     * balanceType 0 sums available amounts, 1 sums fiat values and 2 sums locked amounts; any
     * other value gives an empty string.
     */
    @NonNull
    private String formatTotal(List<Balance> balances, int balanceType) {
        switch (balanceType) {
            case 0:
                return formatAvailableTotal(balances);
            case 1:
                return formatFiatTotal(balances);
            case 2:
                return formatLockedTotal(balances);
        }
        return "";
    }

    private String formatLockedTotal(List<Balance> balances) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Balance balance : balances) {
            sum = sum.add(balance.getLocked());
        }

        // The empty check matters because the currency type is read from the first element, which
        // an empty list does not have.
        if (balances.isEmpty()) {
            return "";
        }
        return CurrencyFormat.toPlainCurrency(sum, balances.get(0).getType());
    }

    private String formatFiatTotal(List<Balance> balances) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Balance balance : balances) {
            sum = sum.add(balance.getFiatValue());
        }

        if (balances.isEmpty()) {
            return "";
        }

        Balance firstBalance = balances.get(0);

        // A total is shown when the first balance is not of type FIAT, or is FIAT in the
        // configured fiat currency. For example, a sum of 12.5 with fiat USD gives "≈", the
        // plainly formatted 12.5, a space and USD. A FIAT balance in any other currency gives an
        // empty string.
        if (!firstBalance.getType().equals("FIAT") ||
                firstBalance.getCurrency().equals(getFiatCurrency())) {
            return "≈" + CurrencyFormat.toPlainCurrency(sum, "FIAT") + " " +
                    getFiatCurrency();
        }

        return "";
    }

    private String formatAvailableTotal(List<Balance> balances) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Balance balance : balances) {
            sum = sum.add(balance.getAvailable());
        }

        if (balances.isEmpty()) {
            return "";
        }

        return CurrencyFormat.toPlainCurrency(sum, balances.get(0).getType());
    }

    /**
     * Acts only once balances are loaded. It passes the ids of the two selected balances to
     * saveCurrencies, and that call's completion stamps them as the new codes.
     */
    void swapBalances(Balance firstBalance, Balance secondBalance) {
        if (hasBalance()) {
            saveCurrencies(firstBalance.getId(),
                    secondBalance.getId());
        }
    }

    /**
     * Runs inside the rates map on a worker thread. It stores the rates and converts the held
     * balances in place. With no balances it returns a new BalanceDetails, which is published only
     * if onBalanceValidated finds it non-empty.
     */
    private BalanceDetails onRatesReceived(@NonNull List<TickerItem> rates) throws Exception {
        exchangeRates = rates;
        if (hasBalance()) {
            return convertRates(balanceSubject.getValue().getValue());
        }
        return new BalanceDetails();
    }

    /**
     * Both lists in the argument are replaced with BalanceMapper results, so the object passed in
     * is changed and then returned.
     */
    private BalanceDetails convertRates(@NonNull BalanceDetails balances) {
        balances.setFirstBalances(BalanceMapper.mapBalances(
                balances.getFirstBalances(),
                exchangeRates, getFiatCurrency()));
        balances.setSecondBalances(BalanceMapper.mapBalances(
                balances.getSecondBalances(),
                exchangeRates, getFiatCurrency()));
        return balances;
    }

    /**
     * Checks both the Outcome and its value, because an Outcome can exist without a value; the
     * activity's onLoadingStarted checks for the same case.
     */
    private boolean hasBalance() {
        return balanceSubject.getValue() != null &&
                balanceSubject.getValue().getValue() != null;
    }

    /**
     * Runs when the cached rates single is subscribed, to post either a loading state or the
     * balances already held.
     */
    private void onBalanceListRequested(Disposable d) throws Exception {
        publishBalance();
    }

    private void onBalanceReceived(BalanceDetails balances) throws Exception {
        balanceSubject.setValue(Outcome.succeededOf(applyCurrencies(balances)));
    }

    public CurrencyPair getCurrencyPairInfo() {
        return balanceRepository.getCurrencyPair();
    }

    /**
     * Empty results are dropped, so a rates tick that arrives before any balances does not
     * overwrite the LiveData.
     */
    private void onBalanceValidated(BalanceDetails balances) throws Exception {
        if (!balances.isEmpty()) {
            balanceSubject.setValue(Outcome.succeededOf(balances));
        }
    }

    /**
     * Subscribes to a fresh market stream straight away, with no delay and no limit on attempts.
     */
    private void handleRatesError(Throwable throwable) throws Exception {
        Logger.e(throwable);
        loadRatesWithRetry();
    }

    private void onBalanceRecordLoaded(CurrencyDataSource currencyDataSource) throws Exception {
        subscribeBalanceDetails(currencyDataSource.getCurrencyWebSocketFlowable());
    }

    /**
     * Reloads the pair balances after the update completable or the web-socket stream fails.
     * loadBalanceDetails goes through subscribeBalance again, so this repeats on each failure.
     */
    private void handleBalanceError(Throwable throwable) throws Exception {
        Logger.e(throwable);
        loadBalanceDetails();
    }

    /**
     * The codes are stored only when balances exist, so a save that completes before any load
     * leaves the fields unchanged.
     */
    private void onCurrenciesSaved(String firstCurrencyCode, String secondCurrencyCode) throws Exception {
        if (hasBalance()) {
            BalanceDetails balances = balanceSubject.getValue().getValue();
            BalanceViewModel.this.firstCurrencyCode = firstCurrencyCode;
            BalanceViewModel.this.secondCurrencyCode = secondCurrencyCode;
            balanceSubject.setValue(Outcome.succeededOf(applyCurrencies(balances)));
        }
    }

    /**
     * Republishes the held balances with the unchanged codes, so observers redraw the previous
     * selection, and then reports the error.
     */
    private void handleCurrenciesSaveError(Throwable throwable) throws Exception {
        if (hasBalance()) {
            BalanceDetails balances = balanceSubject.getValue().getValue();
            balanceSubject.setValue(Outcome.succeededOf(applyCurrencies(balances)));
        }
        Logger.report(throwable, "Error while updating market configuration");
    }

    /**
     * throttleLast passes on only the latest converted result in each retryDelaySeconds window;
     * for example, four ticks within three seconds produce one update.
     */
    private void subscribeRates(
            Flowable<List<TickerItem>> connectionDataObservable) {
        getDisposables().add(connectionDataObservable
                .subscribeOn(Schedulers.newThread())
                .map(this::onRatesReceived)
                .throttleLast(retryDelaySeconds, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBalanceValidated, this::handleRatesError));
    }

    /**
     * Each web-socket emission is converted with the rates held at that moment, then stamped with
     * the codes and published by onBalanceReceived.
     */
    private void subscribeBalanceDetails(
            Flowable<BalanceDetails> connectionDataObservable) {
        getDisposables().add(connectionDataObservable
                .subscribeOn(Schedulers.newThread())
                .map(this::convertRates)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBalanceReceived,
                        this::handleBalanceReceiveError));
    }

    /**
     * Publishes the failure before reloading, so the screen sees the error while the reload runs.
     */
    private void handleBalanceReceiveError(Throwable throwable) throws Exception {
        Logger.e(throwable);
        balanceSubject.setValue(Outcome.failedWith(throwable));
        loadBalanceDetails();
    }

    /**
     * Opens a new market stream for the current subject and feeds it through subscribeRates.
     */
    private void loadRatesWithRetry() {
        Flowable<List<TickerItem>> connectionDataObservable = configRepository.observeMarkets(getSubject());

        subscribeRates(connectionDataObservable);
    }

    private void subscribeRatesSingle(Single<List<TickerItem>> single) {
        getDisposables().add(single
                .subscribeOn(Schedulers.newThread())
                .doOnSubscribe(this::onBalanceListRequested)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRatesLoaded,
                        this::handleRatesFailure));
    }

    private void loadBalanceDetails() {
        CurrencyDataSource currencyDataSource = balanceRepository.getBalancesWithPair(getSubject());

        subscribeBalance(currencyDataSource);
    }

    /**
     * Fetches REST balances and the second source on io threads in parallel. The zip keeps the
     * balances and takes the currency codes from the MarketConfiguration. The result is converted
     * with the rates that onRatesLoaded set just before, then published, and only then does
     * subscribeBalance start the live update path.
     */
    private void loadCombinedBalances() {
        CurrencyDataSource currencyDataSource = balanceRepository.getAllBalances(getSubject());

        getDisposables().add(
                Single.zip(
                        currencyDataSource.getCurrencySingleFromRestApi()
                                .subscribeOn(Schedulers.io()),
                        balanceRepository.getBalanceHistory(getSubject())
                                .subscribeOn(Schedulers.io()),
                        this::applyCurrencyInfo)
                        .doOnSubscribe(this::onRefreshStarted)
                        .map(this::convertRates)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(balanceDetails -> onBalanceCombined(currencyDataSource, balanceDetails),
                                this::handleBalanceFailure));
    }

    /**
     * Live updates are subscribed only after the first combined snapshot is published, so the
     * stream starts from a loaded state.
     */
    private void onBalanceCombined(CurrencyDataSource currencyDataSource, BalanceDetails balanceDetails) throws Exception {
        balanceSubject.setValue(Outcome.succeededOf(applyCurrencies(balanceDetails)));
        subscribeBalance(currencyDataSource);
    }

    private void onRefreshStarted(Disposable d) throws Exception {
        publishBalance();
    }

    /**
     * Runs inside the zip and sets the shared code fields as a side effect, before
     * onBalanceCombined reads them through applyCurrencies.
     */
    private BalanceDetails applyCurrencyInfo(
            BalanceDetails balances,
            MarketConfiguration currencyInfo) throws Exception {
        firstCurrencyCode = currencyInfo.getFirstCurrencyCode();
        secondCurrencyCode = currencyInfo.getSecondCurrencyCode();
        return balances;
    }

    private void handleBalanceFailure(Throwable throwable) throws Exception {
        Logger.e(throwable);
        balanceSubject.setValue(Outcome.failedWith(throwable));
    }

    /**
     * Waits for the data source's update completable, then switches to its web-socket flowable; if
     * the completable fails, handleBalanceError reloads the pair balances.
     */
    private void subscribeBalance(CurrencyDataSource currencyDataSource) {
        getDisposables()
                .add(currencyDataSource.getCurrencyUpdateCompletable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                        () -> onBalanceRecordLoaded(currencyDataSource),
                        this::handleBalanceError));
    }

    /**
     * transferBetweenBalances receives the two balance ids, and on success the same ids are stored
     * as the currency codes.
     */
    private void saveCurrencies(String currencyCodeFrom, String currencyCodeTo) {
        getDisposables().add(
                balanceRepository.transferBetweenBalances(currencyCodeFrom, currencyCodeTo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                () -> onCurrenciesSaved(currencyCodeFrom, currencyCodeTo),
                                this::handleCurrenciesSaveError));
    }

    /**
     * Mutates the given object and returns it.
     */
    private BalanceDetails applyCurrencies(BalanceDetails balances) {
        balances.setFirstCurrencyCode(firstCurrencyCode);
        balances.setSecondCurrencyCode(secondCurrencyCode);
        return balances;
    }

    /**
     * The rates must be stored before loadCombinedBalances runs, because its map step converts
     * with them.
     */
    private void onRatesLoaded(List<TickerItem> tickerItemData) {
        exchangeRates = tickerItemData;
        loadCombinedBalances();
    }

    /**
     * Marks the result failed without retrying; the next refreshAll starts over.
     */
    private void handleRatesFailure(Throwable throwable) throws Exception {
        balanceSubject.setValue(Outcome.failed());
        Logger.e(throwable);
    }

    /**
     * Subscribes to the one-shot cached rates, which drive the balance load, and to the ongoing
     * rates stream from the same cache.
     */
    private void refreshAll() {
        RatesCache ratesCache = configRepository.loadMarkets(getSubject());

        subscribeRatesSingle(ratesCache.getCachedSingle());
        subscribeRates(ratesCache.getCachedObservable());
    }

    /**
     * Both callers run this from doOnSubscribe on a newThread scheduler, which is why it uses
     * postValue instead of setValue. Balances already held are reposted as succeeded, so the
     * screen keeps them while it refreshes.
     */
    private void publishBalance() {
        if (hasBalance()) {
            balanceSubject.postValue(Outcome.succeeded(balanceSubject.getValue().getValue()));
        } else {
            balanceSubject.postValue(Outcome.loading());
        }
    }

    /**
     * Error codes 2, 3 and 4 replace the balance result with a failed outcome; other codes are
     * ignored here.
     */
    @Override
    public void onEventReceived(ErrorResult errorEvent) {
        if (errorEvent.getCode() == 2
                || errorEvent.getCode() == 3
                || errorEvent.getCode() == 4) {
            balanceSubject.setValue(Outcome.failed());
        }
    }

    /**
     * The activity also calls this on resume and when it comes back online, so each of those
     * triggers a full reload.
     */
    @Override
    public void onMaintenanceEnded() {
        refreshAll();
    }

    MutableLiveData<Outcome<BalanceDetails, Throwable>> getBalanceSubject() {
        return balanceSubject;
    }

    public String getCurrencyPairName() {
        return balanceRepository.getCurrencyPair().getSlashSymbol();
    }

    public String getFirstTotal(int balanceType) {
        return formatTotal(getFirstBalances(), balanceType);
    }

    public String getSecondTotal(int balanceType) {
        return formatTotal(getSecondBalances(), balanceType);
    }

    /**
     * Asked of the repository on each call rather than stored here.
     */
    private String getFiatCurrency() {
        return configRepository.getFiatCurrency();
    }

    /**
     * Window length for throttleLast in subscribeRates. It is static and not final, so every
     * instance shares it.
     */
    private static long retryDelaySeconds = 3L;
}
