/*
 * Loads an order book once and then keeps it current through a stream, publishing each state as an
 * Outcome in LiveData. fetchOrderbook publishes a loading state and requests the order history. On
 * success it publishes the book and subscribes to a stream whose items replace the published
 * value. Every subscription goes into the inherited disposables. listMode holds which of three
 * display modes is active and converts to and from toggle view ids.
 */
package net.ixmedor.bitcoin.stockExchange.orderbook;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.TimeUnit;

import net.ixmedor.bitcoin.R;

import api.ErrorResult;
import app.market.ui.Outcome;
import app.trade.TradeRepository;
import main.MaintenanceViewModel;
import maintenance.MaintenanceDataSource;
import app.trade2.OrderbooksBidAndAsk;

public class StockExchangeOrderbookViewModel extends MaintenanceViewModel {

    private final TradeRepository repository;
    private MutableLiveData<Outcome<OrderbooksBidAndAsk, Throwable>> result = new MutableLiveData<>();
    private int listMode;

    StockExchangeOrderbookViewModel(MaintenanceDataSource dataSource, TradeRepository repository) {
        super(dataSource);
        this.repository = repository;
        // Starting idle means the first fetchOrderbook is not blocked by the kind 3 check.
        result.setValue(Outcome.idle());
        // The first mode comes straight from the repository's currency pair id; setListMode later
        // sets it to 0, 1 or 2.
        listMode = repository.getCurrencyPairId();
    }

    private boolean isLoading() {
        // Kind 3 counts as a request in flight, and fetchOrderbook uses this to skip overlapping
        // requests.
        return currentResult().getKind() == 3;
    }

    private Outcome<OrderbooksBidAndAsk, Throwable> currentResult() {
        // A null LiveData value is replaced with idle, so callers never get null.
        if (result.getValue() == null) {
            result.setValue(Outcome.idle());
        }
        return result.getValue();
    }

    private void onData(OrderbooksBidAndAsk orderbook) throws Exception {
        result.setValue(Outcome.succeededOf(orderbook));
        // The stream starts only after a successful first load; onError publishes the failure and
        // starts no stream.
        schedulePoll();
    }

    private void onError(Throwable error) throws Exception {
        result.setValue(Outcome.failedWith(error));
        timber.log.Timber.e(error);
    }

    private void onPollData(OrderbooksBidAndAsk orderbook) throws Exception {
        result.setValue(Outcome.succeededOf(orderbook));
    }

    private void onPollError(Throwable error) throws Exception {
        timber.log.Timber.e(error);
        // An error ends that stream, so a new one is subscribed; meanwhile the last published
        // order book stays in place.
        schedulePoll();
    }

    private void schedulePoll() {
        // Asks for a stream with count 50 and the subject, on the io scheduler. It keeps at most
        // the latest item per 100 ms and delivers on the main thread, where LiveData.setValue must
        // run.
        getDisposables().add(repository.streamTransactions(50, getSubject())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .throttleLatest(100L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onPollData, this::onPollError)
        );
    }

    void fetchOrderbook() {
        // Does nothing while the current kind is 3, so repeated refreshes do not start parallel
        // requests.
        if (!isLoading()) {
            result.setValue(Outcome.loading());
            getDisposables().add(repository.fetchOrderHistory(50, getSubject())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onData, this::onError)
            );
        }
    }

    MutableLiveData<Outcome<OrderbooksBidAndAsk, Throwable>> getResult() {
        return result;
    }

    public int getListMode() {
        return listMode;
    }

    public int getListModeTitle() {
        // Mode 0 and mode 2 map to their toggle ids; mode 1 and any other value map to the depth
        // id.
        switch (listMode) {
            case 0:
                return R.id.realization;
            case 2:
                return R.id.amount;
            default:
                return R.id.depth;
        }
    }

    public void clear() {
        // After the parent's reset, a result still marked as loading is set back to idle, so the
        // next fetchOrderbook is not blocked.
        reset();
        if (isLoading()) {
            result.setValue(Outcome.idle());
        }
    }

    public void refresh() {
        fetchOrderbook();
    }

    public void setListMode(int listMode) {
        // This is the inverse of getListModeTitle; an unknown id falls back to mode 1, matching
        // the default there.
        switch (listMode) {
            case R.id.realization:
                this.listMode = 0;
                break;
            case R.id.depth:
                this.listMode = 1;
                break;
            case R.id.amount:
                this.listMode = 2;
                break;
            default:
                this.listMode = 1;
                break;
        }
    }

    @Override
    public void onMaintenanceEnded() {
        fetchOrderbook();
    }

    @Override
    public void onEventReceived(ErrorResult errorResult) {
        // Only code 0 publishes a failed outcome, which carries no error; other codes leave the
        // result unchanged.
        if (errorResult.getCode() == 0) {
            result.setValue(Outcome.failed());
        }
    }

}
