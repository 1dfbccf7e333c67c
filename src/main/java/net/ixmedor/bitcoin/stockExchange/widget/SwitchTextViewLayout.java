/*
 * Two-choice toggle built from a pair of text views, one of which is held as the selected view,
 * with styling to show which. Construction inflates and binds the views, marks the first as
 * selected and sets default colours. It then reads optional XML attributes that can override the
 * active colours and the texts, and applies the first-choice style. Clicks, wired in the view
 * binding, and resetToFirstChoice run the select methods, which restyle both views and then notify
 * the OnChangeListener. Subclasses read selectedTextView and override the click hooks.
 */
package net.ixmedor.bitcoin.stockExchange.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.resources2.StyleableAttrs;

import net.ixmedor.bitcoin.R;

public class SwitchTextViewLayout extends LinearLayout {

    protected OnChangeListener changeListener;
    @BindView(R.id.firstChoiceTextView) TextView firstChoiceTextView;
    @BindView(R.id.secondChoiceTextView) TextView secondChoiceTextView;
    protected TextView selectedTextView;

    /**
     * Active colours come from the attributes when present and are white otherwise. Inactive
     * colours are the lynch colour set in initDefaultColors.
     */
    int firstActiveColor;
    int secondActiveColor;
    int firstInactiveColor;
    int secondInactiveColor;

    int firstActiveBackground = R.drawable.currencies_button_active_left_background;
    int secondActiveBackground = R.drawable.currencies_button_active_right_background;

    public SwitchTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must come first, because attribute parsing writes into the bound text views and
        // overrides the default colours.
        initView();
        setValuesFromAttributes(attrs);
    }

    private void selectFirstChoice() {
        setSelectedTextView(firstChoiceTextView);
        // A background of 0 removes the first view's background, while the second view gets the
        // right-hand drawable. The text colours mark the first view as active.
        applyStyles(0, secondActiveBackground, firstActiveColor, secondInactiveColor);
        setSelectedTextView(firstChoiceTextView);
        notifyChange();
    }

    private void selectSecondChoice() {
        setSelectedTextView(secondChoiceTextView);
        applyStyles(firstActiveBackground, 0, firstInactiveColor, secondActiveColor);
        setSelectedTextView(secondChoiceTextView);
        notifyChange();
    }

    private void initView() {
        inflate(getContext(), R.layout.switch_text_view_layout, this);
        ButterKnife.bind(this);

        // The first choice is selected from the start, but it gets no styling or notification
        // until an attribute set or a click runs selectFirstChoice.
        setSelectedTextView(firstChoiceTextView);

        initDefaultColors();
    }

    private void notifyChange() {
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    private void initDefaultColors() {
        setBackground(getContext().getDrawable(R.drawable.rounded_border_background));
        firstInactiveColor = secondInactiveColor = ContextCompat.getColor(firstChoiceTextView.getContext(), R.color.lynch);
        firstActiveColor = secondActiveColor = ContextCompat.getColor(getContext(), R.color.white);
    }

    private void applyStyles(int bg1, int bg2, int color1, int color2) {
        //background
        firstChoiceTextView.setBackgroundResource(bg1);
        secondChoiceTextView.setBackgroundResource(bg2);
        //text color
        firstChoiceTextView.setTextColor(color1);
        secondChoiceTextView.setTextColor(color2);
    }

    private void setSelectedTextView(TextView textView) {
        this.selectedTextView = textView;
    }

    private void setValuesFromAttributes(AttributeSet attrs) {

        // With no attributes, none of the texts, colours or initial style are applied here.
        if (attrs == null) {
            return;
        }

        TypedArray attributes = null;

        try {
            // Indexes 0 and 2 give the active colours, and 1 and 3 give the two texts. A missing
            // colour falls back to white.
            attributes = getContext().obtainStyledAttributes(attrs, StyleableAttrs.switchTextViewLayout);

            firstActiveColor = attributes.getColor(
                    0,
                    ContextCompat.getColor(getContext(), R.color.white)
            );

            secondActiveColor = attributes.getColor(
                    2,
                    ContextCompat.getColor(getContext(), R.color.white)
            );

            firstChoiceTextView.setText(attributes.getText(
                    1
            ));

            secondChoiceTextView.setText(attributes.getText(
                    3
            ));

            // This runs during construction, before any listener can be set, so the listener is
            // not called for this first styling.
            selectFirstChoice();

        } finally {
            // recycle releases the TypedArray even if reading throws, and the array must not be
            // used afterwards.
            if (attributes != null) {
                attributes.recycle();
            }
        }
    }

    public boolean isFirstChoiceSelected() {
        return selectedTextView == firstChoiceTextView;
    }

    /**
     * Only the texts change; selection and styles stay as they are, so a subclass comparing text
     * to codes sees the new values at once.
     */
    public void setChoices(String firstChoice, String secondChoice) {
        firstChoiceTextView.setText(firstChoice);
        secondChoiceTextView.setText(secondChoice);
    }

    @OnClick(R.id.firstChoiceTextView)
    protected void firstChoiceOnClick() {
        selectFirstChoice();
    }

    public void resetToFirstChoice() {
        selectFirstChoice();
    }

    public String getSelectedTextViewText() {
        return selectedTextView.getText().toString();
    }

    @OnClick(R.id.secondChoiceTextView)
    protected void secondChoiceOnClick() {
        selectSecondChoice();
    }

    public void setOnChangeListener(OnChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnChangeListener {
        void onChanged();
    }
}
