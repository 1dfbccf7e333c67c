/*
 * Header that shows a ticker's formatted rate, rate change, volume and two further text values. It
 * is filled from a TickerItem, or reset to a placeholder string. The constructor inflates and
 * binds all five views, so any method can be called once it returns.
 */
package net.ixmedor.bitcoin.stockExchange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.market.ui.TickerItem;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.view.MarketRateChangeTextView;

public class StockCurrencyHeaderLayout extends ConstraintLayout {

    @BindView(R.id.changeTextView) MarketRateChangeTextView changeTextView;
    @BindView(R.id.currencyMiddleExchange) TextView currencyMiddleExchange;
    @BindView(R.id.volumeValue) TextView volumeValue;
    @BindView(R.id.highValue) TextView highValue;
    @BindView(R.id.lowValue) TextView lowValue;

    public StockCurrencyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.stock_header_layout, this);
        ButterKnife.bind(this);
    }

    public void reset() {
        clearValues();
        clearChange();
    }

    public void clearValues() {
        // The same fixed string fills all three values, and clearChange also puts it on the rate.
        String noValue = getContext().getString(2131951818);
        highValue.setText(noValue);
        lowValue.setText(noValue);
        volumeValue.setText(noValue);
    }

    public void clearChange() {
        currencyMiddleExchange.setText(getContext().getString(2131951818));
        changeTextView.setChange(0, null, false);
    }

    public void setHeaderData(TickerItem tickerItem, int chartType) {

        // highValue and lowValue are filled from getSubtitle and getMarketTitle, so those getters
        // decide what the two fields show.
        highValue.setText(tickerItem.getSubtitle());
        lowValue.setText(tickerItem.getMarketTitle());
        volumeValue.setText(tickerItem.getFormattedVolume());
        currencyMiddleExchange.setText(tickerItem.getFormattedRate());

        // Chart type 0 uses the getRateChange24 getters; any other value uses the plain
        // getRateChange getters.
        if (chartType == 0) {
            changeTextView.setChange(
                    tickerItem.getRateChange24Direction(),
                    tickerItem.getRateChange24Text(),
                    false
            );
        } else {
            changeTextView.setChange(
                    tickerItem.getRateChangeDirection(),
                    tickerItem.getRateChangeText(),
                    false
            );
        }
    }
}
