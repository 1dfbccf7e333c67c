/*
 * Plots closing prices over time as one filled skyBlue line, where each Candle becomes a point at
 * x = its time in millis and y = its close price. setData disposes the previous pending build,
 * builds the data set on an io thread and applies it on the main thread; hiding the view also
 * disposes the build. Before new data is applied the x axis limits are reset, and a single candle
 * then gets an x range centred on its time. An empty candle list clears the chart.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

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
import java.util.List;


import net.ixmedor.bitcoin.R;

import app.market.ui.Candle;

import security.SubscriptionUtils;

public class RateChart extends LineChart {
    private Disposable subscription;

    public RateChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChart();
    }

    /**
     * An empty candle list gives an empty list, which applyDataSets turns into clearChart.
     */
    private ArrayList<ILineDataSet> buildDataSets(List<Candle> candles) {
        ArrayList dataSets = new ArrayList<>();
        LineDataSet chartDataSet = createDataSet(toEntries(candles));

        if (chartDataSet.getEntryCount() != 0) {
            dataSets.add(chartDataSet);
        }
        return dataSets;
    }

    private void clearChart() {
        clear();
        invalidate();
    }

    private void applyDataSets(ArrayList<ILineDataSet> dataSets) {
        if (!dataSets.isEmpty()) {
            LineData chartData = new LineData(dataSets);
            // Resetting drops the limits that setAxisMinAndMaxForOnePoint fixed for an earlier
            // single point, so the axis scales to the new data again.
            getXAxis().resetAxisMinimum();
            getXAxis().resetAxisMaximum();
            setData(chartData);
            invalidate();
            // This runs after setData so that getAxisMaximum holds the range just computed for the
            // new data.
            setAxisMinAndMaxForOnePoint(dataSets);

        } else {
            clearChart();
        }
    }

    private ArrayList<Entry> toEntries(List<Candle> candles) {
        ArrayList<Entry> entries = new ArrayList<>();
        for (Candle data : candles) {
            // The millisecond time becomes a float x. Values between 2^40 and 2^41 are rounded to
            // a multiple of 131072, so candles that close in time can share an x.
            entries.add(new Entry(data.getTimeMillis(),
                    data.getClosePrice()));
        }
        return entries;
    }

    private LineDataSet createDataSet(ArrayList<Entry> entries) {
        int color = ContextCompat.getColor(getContext(), R.color.skyBlue);

        LineDataSet chartDataSet = new LineDataSet(entries, "");
        // One point gets filled circles, two or more get a width-1 line without circles, and zero
        // get neither.
        if (entries.size() == 1) {
            styleSingleEntry(chartDataSet, color);
        } else if (!entries.isEmpty()) {
            setLineChart(chartDataSet);
        }
        // There is no setMode call here, so the line keeps the library's default straight
        // segments, unlike the bezier curves in DepthChart.
        chartDataSet.setColor(color);
        chartDataSet.setFillAlpha(30);
        chartDataSet.setDrawFilled(true);
        chartDataSet.setFillColor(color);

        chartDataSet.setFillFormatter((entry, provider) -> getFillLevel(entry, provider));

        chartDataSet.setDrawFilled(true);
        chartDataSet.setDrawHorizontalHighlightIndicator(false);
        chartDataSet.setDrawVerticalHighlightIndicator(false);
        return chartDataSet;
    }

    private float getFillLevel(ILineDataSet entry, LineDataProvider dataSetProvider) {
        // The fill reaches the left axis minimum, which this class never fixes, so the bottom of
        // the shading follows the auto-computed minimum.
        return getAxisLeft().getAxisMinimum();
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
        setDragEnabled(false);
        setScaleEnabled(false);
        setPinchZoom(false);
        setTouchEnabled(true);
    }

    // A single point gets an x range centred on it.
    private void setAxisMinAndMaxForOnePoint(ArrayList<ILineDataSet> dataSets) {
        // This is only called with a non-empty list. With the point at x = 1000 and an axis
        // maximum of 1000, offset is 500 and the range becomes 500 to 1500.
        if(dataSets.get(0).getEntryCount() == 1){
            float offset = getXAxis().getAxisMaximum()/2;
            getXAxis().setAxisMinimum(dataSets.get(0).getEntryForIndex(0).getX() - offset);
            getXAxis().setAxisMaximum(dataSets.get(0).getEntryForIndex(0).getX() + offset);
        }
    }

    private void setLineChart(LineDataSet chartDataSet) {
        chartDataSet.setLineWidth(1f);
        chartDataSet.setDrawCircles(false);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            SubscriptionUtils.dispose(subscription);
        }
    }

    /**
     * Overloads the inherited setData(LineData); applyDataSets calls that inherited method, not
     * this one.
     */
    public void setData(List<Candle> candles) {
        fitScreen();

        SubscriptionUtils.dispose(subscription);
        subscription = Observable.just(candles)
                .subscribeOn(Schedulers.io())
                .map(this::buildDataSets)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyDataSets);
    }
}
