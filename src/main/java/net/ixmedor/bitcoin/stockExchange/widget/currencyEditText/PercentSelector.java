/*
 * Manages four percent buttons as a single choice that can be left empty. A tap reports 25, 50, 75
 * or 100 to the listener, then highlights that button and dims the rest, and tapping the
 * highlighted button again dims it. selectedButton remembers which button is highlighted, so a
 * second tap can be told apart from a first one.
 */
package net.ixmedor.bitcoin.stockExchange.widget.currencyEditText;

import android.view.View;
import android.widget.TextView;

import decimal.PercentListener;

import java.util.ArrayList;
import java.util.List;

import net.ixmedor.bitcoin.R;

@SuppressWarnings("WeakerAccess")
public class PercentSelector {
    /**
     * Holds all four buttons in a fixed order; the visibility and reset loops walk this list.
     */
    private List<TextView> buttons = new ArrayList<>();
    private TextView button25;
    private TextView button50;
    private TextView button75;
    private TextView button100;
    private PercentListener percentListener;

    public PercentSelector(TextView button25, TextView button50, TextView button75, TextView button100) {
        this.button25 = button25;
        this.button50 = button50;
        this.button75 = button75;
        this.button100 = button100;
        setupButtons();
    }

    private void setupButtons() {
        buttons.add(button25);
        buttons.add(button50);
        buttons.add(button75);
        buttons.add(button100);
        for (View button : buttons) {
            button.setOnClickListener(this::onButtonClick);
        }
    }

    /**
     * The listener is called before the highlight changes and on every tap, including a tap that
     * deselects.
     */
    private void onButtonClick(View view) {
        int id = view.getId();
        if (percentListener != null) {
            percentListener.onPercentSelected(percentForId(id));
        }
        selectButton(id);
    }

    /**
     * Matches by view id, checking the 25 button first; an id that matches no button gives 0.
     */
    private int percentForId(int id) {
        if (id == button25.getId()) {
            return 25;
        }
        if (id == button50.getId()) {
            return 50;
        }
        if (id == button75.getId()) {
            return 75;
        }
        if (id == button100.getId()) {
            return 100;
        }
        return 0;
    }

    private void selectButton(int id) {
        for (View button : buttons) {
            if (button.getId() == id) {
                toggleSelection(button);
            } else {
                resetButton(button);
            }
        }
    }

    /**
     * The highlighted button, or null when none is highlighted.
     */
    private View selectedButton;

    private void toggleSelection(View selectedButton) {
        if (selectedButton != this.selectedButton) {
            this.selectedButton = selectedButton;
            setActive(selectedButton);
        } else {
            this.selectedButton = null;
            setInactive(selectedButton);
        }
    }

    void setPercentListener(PercentListener percentListener) {
        this.percentListener = percentListener;
    }

    void resetAll() {
        for (View button : buttons) {
            resetButton(button);
        }
    }

    /**
     * Only the first button's visibility is checked: if it already matches, all four are taken to
     * match and nothing changes.
     */
    public void setButtonsVisibility(int visibility){
        if (!buttons.isEmpty() && buttons.get(0).getVisibility() != visibility){
            for (View button : buttons) {
                button.setVisibility(visibility);
            }
        }
    }

    private void setActive(View view) {
        view.setBackgroundResource(R.drawable.button_percent_view_active);
    }

    private void setInactive(View view) {
        view.setBackgroundResource(R.drawable.button_percent_view);
    }

    private void resetButton(View button) {
        setInactive(button);
    }
}
