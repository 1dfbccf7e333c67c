/*
 * Two-choice switch whose choices are a currency pair's codes and which rewrites a separate label
 * view to match the current side and choice. setChoicesFromCurrencyPair fills the choices,
 * setTextViewLabel attaches the label view and setProperLabel sets the side. After that, each
 * click re-runs updateLabel once the base class has moved the selection. The selection checks
 * compare the shown text with the pair's codes.
 */
package net.ixmedor.bitcoin.stockExchange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.market.ui.CurrencyPair;

public class CurrencySwitchTextViewLayout extends SwitchTextViewLayout {
    private String currencyLabel;
    private CurrencyPair currencyPair;
    private TextView labelTextView;

    public CurrencySwitchTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isSelectedText(String currencySymbol) {
        return getSelectedTextViewText().equals(currencySymbol);
    }

    private void setFirstLabels() {
        // Picks one of two fixed texts depending on which choice is selected; setSecondLabels does
        // the same with two other texts.
        if (selectedTextView == firstChoiceTextView) {
            labelTextView.setText(2131954974);
        } else {
            labelTextView.setText(2131954975);
        }
    }

    private void setSecondLabels() {
        if (selectedTextView == firstChoiceTextView) {
            labelTextView.setText(2131954976);
        } else {
            labelTextView.setText(2131954977);
        }
    }

    @Override
    protected void firstChoiceOnClick() {
        super.firstChoiceOnClick();
        updateLabel();
    }

    public String getCurrentlySelectedText() {
        return selectedTextView.getText().toString();
    }

    public boolean isFirstCurrencySelected() {
        // With no pair set, the first currency counts as selected and the second does not.
        return currencyPair == null
                || isSelectedText(currencyPair.getFirstCode());
    }

    public boolean isSecondCurrencySelected() {
        return currencyPair != null
                && isSelectedText(currencyPair.getSecondCode());
    }

    public boolean isFirstSelected() {
        return isFirstCurrencySelected();
    }

    public boolean isSecondSelected() {
        return isSecondCurrencySelected();
    }

    public void updateLabel() {
        if (labelTextView == null) {
            return;
        }

        // Matching ignores case, so "buy" and "BUY" both match, and any other label leaves the
        // label view untouched. currencyLabel must already be set before a label view is attached
        // and a choice is clicked.
        if (currencyLabel.toUpperCase().equals("Buy".toUpperCase())) {
            setFirstLabels();
        } else if (currencyLabel.toUpperCase().equals("Sell".toUpperCase())) {
            setSecondLabels();
        }
    }

    @Override
    protected void secondChoiceOnClick() {
        super.secondChoiceOnClick();
        updateLabel();
    }

    public void setChoicesFromCurrencyPair(CurrencyPair currencyPair) {
        this.currencyPair = currencyPair;

        // The pair is stored even when null, which makes the selection checks fall back to the
        // first choice. In that case the choice texts keep their old values.
        if (currencyPair == null) {
            return;
        }

        setChoices(currencyPair.getFirstCode(), currencyPair.getSecondCode());
    }

    public void setProperLabel(String currencyLabel) {
        this.currencyLabel = currencyLabel;
        updateLabel();
    }

    public void setTextViewLabel(TextView requiredFundsText) {
        this.labelTextView = requiredFundsText;
    }
}
