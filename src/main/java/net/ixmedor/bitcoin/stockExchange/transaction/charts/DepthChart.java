/*
 * Draws an order book's depth as filled curves, with bids in the mint colour and asks in the
 * pinkyRed colour, each point at x = price and y = amount. setupChart, called from the
 * constructor, hides the axes, legend and description and disables zoom and drag. setOrderbookData
 * builds the data sets on an io thread and applies them on the main thread through subscription.
 * That subscription is disposed on each new call and whenever the view stops being visible. A side
 * with no entries is left out, and a book with neither side clears the chart.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;


import net.ixmedor.bitcoin.R;

import app.trade2.OrderbookData;
import app.trade2.OrderbooksBidAndAsk;

import security.SubscriptionUtils;

public class DepthChart extends LineChart {
    private Disposable subscription;

    public DepthChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChart();
    }

    public void clearChart() {
        clear();
        invalidate();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both INVISIBLE and GONE cancel the build in progress. Nothing here restarts it when the
        // view becomes visible again, so new data needs another setOrderbookData call.
        if (visibility != VISIBLE) {
            SubscriptionUtils.dispose(subscription);
        }
    }

    /**
     * The previous subscription is disposed here, so a new call never races an earlier one still
     * running.
     */
    public void setOrderbookData(OrderbooksBidAndAsk orderbook) {
        fitScreen();

        SubscriptionUtils.dispose(subscription);
        // The map lambda ignores value and reads orderbook directly; both are the same object
        // passed to just.
        subscription = Observable.just(orderbook)
                .subscribeOn(Schedulers.io())
                .map(value -> buildDataSets(orderbook, value))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyLoadedData);
    }

    private void addDataSetIfNotEmpty(ArrayList<ILineDataSet> dataSets, ArrayList<Entry> entries,
                                      int color) {
        LineDataSet chartDataSet = createDataSet(entries, color);
        // Sets with no entries are skipped, so dataSets holds zero, one or two sets; a book with
        // asks only gives a single pinkyRed set.
        if (chartDataSet.getEntryCount() != 0) {
            ((ArrayList) dataSets).add(chartDataSet);
        }
    }

    private void applyDataSets(ArrayList<ILineDataSet> dataSets) {
        // No LineData is built from an empty list. Clearing instead shows the empty no-data text
        // set in setupChart.
        if (!dataSets.isEmpty()) {
            LineData chartData = new LineData(dataSets);
            setData(chartData);
            invalidate();
        } else {
            clearChart();
        }
    }

    private ArrayList<Entry> toEntries(OrderbooksBidAndAsk orderbook) {
        ArrayList<Entry> entries = new ArrayList<>();
        for (OrderbookData dataPoint : orderbook.getAsks()) {
            entries.add(new Entry(dataPoint.getPrice().floatValue(), dataPoint.getAmount().floatValue()));
        }
        return entries;
    }

    private ArrayList<Entry> toReversedEntries(OrderbooksBidAndAsk orderbook) {
        ArrayList<Entry> entries = new ArrayList<>();
        // Each entry goes to the front, so the bids end up in reverse order.
        for (OrderbookData dataPoint : orderbook.getBids()) {
            entries.add(0, new Entry(dataPoint.getPrice().floatValue(), dataPoint.getAmount().floatValue()));
        }
        return entries;
    }

    private LineDataSet createDataSet(ArrayList<Entry> entries, int color) {
        LineDataSet chartDataSet = new LineDataSet(entries, "");
        // One point cannot form a line, so it gets filled circles. Two or more points get a
        // width-1 line without circles, and zero entries get neither.
        if (entries.size() == 1) {
            styleSingleEntry(chartDataSet, color);
        } else if (!entries.isEmpty()) {
            setLineChart(chartDataSet);
        }
        chartDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        chartDataSet.setColor(color);
        chartDataSet.setFillAlpha(30);
        chartDataSet.setDrawFilled(true);
        chartDataSet.setFillColor(color);

        // The fill reaches down to the left axis minimum, which applyLoadedData pins to 0, so each
        // curve is shaded down to zero amount.
        chartDataSet.setFillFormatter((entry, provider) -> getFillLevel(entry, provider));

        chartDataSet.setDrawFilled(true);
        chartDataSet.setDrawHorizontalHighlightIndicator(false);
        chartDataSet.setDrawVerticalHighlightIndicator(false);
        return chartDataSet;
    }

    private float getFillLevel(ILineDataSet entry, LineDataProvider dataSetProvider) {
        return getAxisLeft().getAxisMinimum();
    }

    private ArrayList buildDataSets(OrderbooksBidAndAsk orderbook, OrderbooksBidAndAsk value) throws Exception {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Bids are added first, so when both sides are present the mint set is at index 0 and the
        // asks set at index 1.
        addDataSetIfNotEmpty(dataSets, toReversedEntries(orderbook),
                androidx.core.content.ContextCompat.getColor(getContext(), R.color.mint));
        addDataSetIfNotEmpty(dataSets, toEntries(orderbook),
                androidx.core.content.ContextCompat.getColor(getContext(), R.color.pinkyRed));
        return dataSets;
    }

    private void applyLoadedData(ArrayList dataSets) throws Exception {
        // This runs on the main thread before the data is applied, so getFillLevel reads 0 when
        // the fills are drawn.
        getAxisLeft().setAxisMinimum(0);
        applyDataSets(dataSets);
    }

    private void styleSingleEntry(LineDataSet chartDataSet, int color) {
        chartDataSet.setDrawCircles(true);
        chartDataSet.setCircleColor(color);
        chartDataSet.setCircleHoleColor(color);
    }

    private void setupChart() {
        setNoDataText("");
        getLegend().setEnabled(false);

        getXAxis().setEnabled(false);
        getAxisLeft().setEnabled(false);
        getAxisRight().setEnabled(false);

        getDescription().setEnabled(false);
        setDrawBorders(false);

        setDoubleTapToZoomEnabled(false);
        setDragDecelerationEnabled(false);
        setMinOffset(0);
        setPinchZoom(false);
        setDragEnabled(false);
        setScaleEnabled(false);
        // Touch stays on while drag, scale and zoom are off, so taps still reach the chart but it
        // cannot be panned or zoomed.
        setTouchEnabled(true);
    }

    private void setLineChart(LineDataSet chartDataSet) {
        chartDataSet.setLineWidth(1f);
        chartDataSet.setDrawCircles(false);
    }
}
