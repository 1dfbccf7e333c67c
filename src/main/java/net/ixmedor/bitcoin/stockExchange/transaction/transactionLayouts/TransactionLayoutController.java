/*
 * Drives the market-order form, which has one amount field whose currency follows a two-way
 * currency switch and shows the converted figure beside it. A switch change runs onValueChanged,
 * which sets percent visibility, reapplies hint, input scale and header text, and then recomputes
 * the total through TotalCalculator from the view's orderbooks and fee rate. isBuy reads only the
 * switch position, while view.isBuyOrder gives the order side, and most getters pick base or
 * counter values from the switch. onSelected sets which fields are visible and registers the
 * switch listener, so it must run before switch changes update the form.
 */
package net.ixmedor.bitcoin.stockExchange.transaction.transactionLayouts;

import android.view.View;

import java.math.BigDecimal;

import app.settings2.AmountParser;
import app.settings2.CurrencyFormat;

import market.offers.MarketOffer;
import market.offers.OfferParams;

import app.market.data.TotalCalculator;

import app.trade2.OrderbookData;

public class TransactionLayoutController implements TransactionLayout {

    /**
     * Supplies every input, switch, precision, balance and market value; the controller keeps no
     * other state.
     */
    private final TransactionLayoutContext view;

    TransactionLayoutController(TransactionLayoutContext view) {
        this.view = view;
    }

    @Override
    public void prepareOrder() {
    }

    private void applyTransactionState() {
        // The hint takes its text, currency and precision from the current switch side, so it has
        // to be set again after every switch change.
        view.getAmountInput().showHint(view.getCurrencySwitch().getCurrentlySelectedText(), getCurrency(), getPrecision());
        applyScale();
        onTransactionTypeChange();
    }

    /**
     * The converted total is in the other currency from the typed amount, so this is the opposite
     * of getPrecision: counter precision when the first option is selected.
     */
    private int getDecimalPlaces() {
        return isBuy() ? view.getCounterPrecision() : view.getBasePrecision();
    }

    private boolean shouldShowPercent() {
        // True only for a buy order with the second option selected, or a sell order with the
        // first selected; a sell order with the second option returns false here, and a buy order
        // with the first option returns false below.
        if (view.getCurrencySwitch().isSecondSelected() && !view.isBuyOrder()) {
            return false;
        }
        return (view.isBuyOrder() && view.getCurrencySwitch().isSecondSelected()) || (!view.isBuyOrder() && isBuy());
    }

    /**
     * Gives the same value as getPrecision and caps how many decimals the amount input accepts.
     */
    private Integer getMaxScale() {
        return isBuy() ? view.getBasePrecision() : view.getCounterPrecision();
    }

    private void registerChangeListener() {
        // refreshHints registers this listener as well as onSelected.
        view.getCurrencySwitch().setOnChangeListener(this::onValueChanged);
    }

    /**
     * Reflects the switch position, not the order side.
     */
    private boolean isBuy() {
        return view.getCurrencySwitch().isFirstSelected();
    }

    private void onValueChanged() {
        // The total is recomputed last, after hints, scale and header match the new currency side.
        view.getAmountInput().setPercentVisibility(shouldShowPercent());
        applyTransactionState();
        recalculate();
    }

    @Override
    public void onTransactionTypeChange() {
        // The header depends on both order side and switch: a buy order passes the two ids in one
        // order, and a sell order swaps them.
        if (view.isBuyOrder()) {
            setStatusText(2131954996, 2131954994);
        } else {
            setStatusText(2131954994, 2131954996);
        }
    }

    /**
     * Uses you_buy when the first option is selected and you_sell otherwise, loading the string
     * through the switch's context.
     */
    private void setStatusText(int you_buy, int you_sell) {
        if (isBuy()) {
            view.setHeaderText(view.getCurrencySwitch().getContext().getString(you_buy));
        } else {
            view.setHeaderText(view.getCurrencySwitch().getContext().getString(you_sell));
        }
    }

    @Override
    public void recalculate() {
        onQuantityChanged();
    }

    @Override
    public void refreshViews() {
        // Unlike onValueChanged, this does not reapply hints, scale or header text.
        recalculate();
        view.getAmountInput().setPercentVisibility(shouldShowPercent());
    }

    @Override
    public void onQuantityChanged() {
        String convertedTotal;
        String baseTotal = view.getAmountInput().getText();
        // With the first option the text goes to calculateTotal, otherwise to calculateAmount;
        // both get the orderbooks, fee rate, order side and the decimal places of the opposite
        // currency.
        if (isBuy()) {
            convertedTotal = TotalCalculator.calculateTotal(baseTotal, view.getOrderbooks(), view.getFeeRate(), view.isBuyOrder(), getDecimalPlaces());
        } else {
            convertedTotal = TotalCalculator.calculateAmount(baseTotal, view.getOrderbooks(), view.getFeeRate(), view.isBuyOrder(), getDecimalPlaces());
        }

        view.setTotalText(convertedTotal);
    }

    @Override
    public void onSelected() {
        // The listener is registered here so that later switch changes refresh this form.
        registerChangeListener();

        view.getPriceInput().setVisibility(View.GONE);
        view.getAmountInput().setVisibility(View.VISIBLE);
        view.getAmountInput().setPercentVisibility(shouldShowPercent());
        view.getAmountInput().setOutsideLockVisibility(View.GONE);

        view.getPriceContainer().setVisibility(View.GONE);

        view.getStopPriceContainer().setVisibility(View.GONE);

        view.getCurrencySwitch().setProperLabel(view.getMarketCode());
        view.getCurrencySwitch().setVisibility(View.VISIBLE);
        view.getSwitchContainer().setVisibility(View.VISIBLE);

        // Limit mode is turned off and limits are applied last, once the amount input is already
        // visible.
        view.setLimitMode(false);

        onLimitsChanged();
    }

    @Override
    public void onLimitsChanged() {
        // The max limit comes from the view; 999 is passed as is.
        view.getAmountInput().setMode(999, view.getMaxLimit());
    }

    public void applyScale() {
        view.applyInputScale(view.getAmountInput(), getMaxScale());
    }

    @Override
    public void setOrderbook(OrderbookData offer) {
        // Fills the amount field in the selected currency: the offer amount with the first option,
        // otherwise price times amount in the counter currency, so price 2 and amount 3 give 6.
        String amount = isBuy() ? offer.getAmountText() : CurrencyFormat.toPlainCurrency(offer.getPrice().multiply(offer.getAmount()), view.getCounterCurrency());
        view.getAmountInput().setText(amount);
    }

    @Override
    public void refreshHints() {
        String label = view.getCurrencySwitch().getSelectedTextViewText();
        // The label is a localized prefix, a space, and then the selected switch text.
        view.getAmountInput().setLabelAndValue(view.getAmountInput().getContext().getString(2131954850) + " "+label, getCurrency(), getPrecision());
        registerChangeListener();
    }

    @Override
    public String getCurrency() {
        return isBuy() ? view.getBaseCurrency() : view.getCounterCurrency();
    }

    @Override
    public BigDecimal getMaxQuantity() {
        // Uses the balance of the currency the amount is typed in, matching getCurrency.
        return isBuy() ? view.getBaseBalance() : view.getCounterBalance();
    }

    @Override
    public String getFormattedResult() {
        // With no pair yet, this returns an empty string instead of failing.
        if (view.getCurrencyPair() == null) {
            return "";
        }
        // Returns the opposite side's code: the second code with the first option selected.
        return isBuy() ? view.getCurrencyPair().getSecondCode() : view.getCurrencyPair().getFirstCode();
    }

    @Override
    public OfferParams createOrder() {
        MarketOffer offer = new MarketOffer();
        // The side comes from the order type, not from the switch.
        offer.setOfferType(view.isBuyOrder() ? "Buy" : "Sell");

        String s = view.getAmountInput().getText();
        // With the first option the parsed value is set as the amount, otherwise it is set as the
        // offer's price.
        if (isBuy()) {
            offer.setAmount(AmountParser.parse(s));
        } else {
            offer.setPrice(AmountParser.parse(s));
        }

        offer.setMode("market");
        return offer;
    }

    @Override
    public int getPrecision() {
        return isBuy() ? view.getBasePrecision() : view.getCounterPrecision();
    }

    public void onResume() {

    }

    public void onPause() {
    }

    /**
     * A market order has no rate field, so a rate edit changes nothing here.
     */
    @Override
    public void onExchangeRateChanged() {
    }

    /**
     * The market form types only one amount; there is no operation value field to follow.
     */
    @Override
    public void onOperationValueChanged() {
    }

    /**
     * No field of the market form is locked.
     */
    @Override
    public void onLockedInputClicked() {
    }

}
