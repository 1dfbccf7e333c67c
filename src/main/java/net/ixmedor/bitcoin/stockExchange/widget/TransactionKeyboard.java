/*
 * Builds an on-screen keypad for entering an amount by inflating a layout into this
 * ConstraintLayout and binding its child views with ButterKnife. Key presses become calls on a
 * single KeyboardListener, so the host decides what each key does to its input. The widget shows
 * and hides by sliding itself along the Y axis. A lock toggle makes hideIfUnlocked do nothing,
 * while explicit hide calls still work.
 */
package net.ixmedor.bitcoin.stockExchange.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.ixmedor.bitcoin.R;

public class TransactionKeyboard extends ConstraintLayout {

    @BindView(R.id.keyboardBuySellButton)
    RelativeLayout keyboardBuySellButton;
    @BindView(R.id.buySellLabel)
    AppCompatTextView buySellLabel;
    @BindView(R.id.approximateValueTextView)
    AppCompatTextView approximateValueTextView;

    /**
     * Only receiver of key events. Every forwarding method checks it for null, so presses made
     * before setTransactionKeyboardListener are dropped, and a second call replaces the first
     * listener.
     */
    private KeyboardListener listener;
    /**
     * Starts false, so hide() does nothing until show() has run once. It is set when an animation
     * starts, not when it ends, so it reports the state being animated toward.
     */
    private boolean keyboardVisible;
    /**
     * Only hideIfUnlocked reads this; hide() and the hide key ignore it.
     */
    boolean locked = false;

    public TransactionKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        // Inflation must come before bind, because the binding looks the child views up in the
        // hierarchy this call attaches to the widget.
        View.inflate(getContext(), R.layout.transaction_keyboard, this);
        ButterKnife.bind(this);
        setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.transaction_keyboard_background));
    }

    @OnClick
    public void onKeyboardHideClick() {
        hide();
    }

    public void hide() {
        if (keyboardVisible) {
            // Translating by the view's own height shifts it down by exactly that much; a 240 px
            // keyboard, for example, ends 240 px below its laid-out position.
            ObjectAnimator slideDown = ObjectAnimator.ofFloat(this,
                    View.TRANSLATION_Y, getHeight());
            // From the call to rest takes 200 ms of delay plus 300 ms of animation, 500 ms in all.
            slideDown.setDuration(300).setStartDelay(200);
            slideDown.start();
            keyboardVisible = false;
        }
    }

    public void hideIfUnlocked() {
        if (!locked) {
            hide();
        }
    }


    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    public void setBuyMode() {
        keyboardBuySellButton.setBackgroundResource(R.drawable.button_buy_ripple_selector);
        buySellLabel.setText(2131951707);
    }

    public void setSellMode() {
        keyboardBuySellButton.setBackgroundResource(R.drawable.button_sell_ripple_selector);
        buySellLabel.setText(2131954883);
    }

    public void show() {
        if (!keyboardVisible) {
            ObjectAnimator slideUp = ObjectAnimator.ofFloat(this,
                    View.TRANSLATION_Y, 0);
            slideUp.setDuration(300).setStartDelay(200);
            slideUp.start();
            keyboardVisible = true;
        }
    }

    @OnClick
    public void onInputNavigationClick() {
        if (listener != null) {
            listener.onInputNavigationClick2();
        }
    }

    public void setTransactionKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @OnClick
    public void onLeftCursorClickClick() {
        if (listener != null) {
            listener.onLeftCursorClick();
        }
    }

    @OnClick
    public void onRightCursorClick() {
        if (listener != null) {
            listener.onRightCursorClick2();
        }
    }

    @OnClick
    public void onRemoveCharClick() {
        if (listener != null) {
            listener.onRemoveChar();
        }
    }

    @OnClick
    public void onNumPadClick(View view) {
        // The dot key always sends a literal "." instead of its own text. Every other key must be
        // a TextView whose displayed text is forwarded, or the cast throws ClassCastException.
        if (view.getId() == R.id.keyboardDot) {
            if (listener != null) {
                listener.onCharInput(".");
            }
        } else {
            if (listener != null) {
                listener.onCharInput(((TextView) view).getText());
            }
        }
    }

    @OnClick
    public void onKeyboardClearClick() {
        if (listener != null) {
            listener.onClear();
        }
    }

    @OnClick
    public void onKeyboardLockClick() {
        // The flag flips before the icon is chosen, so the icon shows the new state.
        locked = !locked;
        int drawableRes;
        if (locked) {
            drawableRes = R.drawable.ic_lock_keyboard;
        } else {
            drawableRes = R.drawable.ic_unlock_keyboard;
        }
        ((ImageButton) findViewById(R.id.keyboardLock)).setImageDrawable(this.getContext().getDrawable(drawableRes));
    }

    @OnClick
    public void onKeyboardBuySellButtonClick() {
        if (listener != null) {
            listener.onBuySellButtonClick();
        }
    }

    public void setApproximateValueTextView(String value) {
        approximateValueTextView.setText(value);
    }

    public void setBuySellButtonEnabled(boolean enabled) {
        // Both flags change together, so a disabled button also stops taking clicks.
        keyboardBuySellButton.setEnabled(enabled);
        keyboardBuySellButton.setClickable(enabled);
    }

    /**
     * Each method matches one key or key group; onCharInput receives either "." or a digit key's
     * text.
     */
    public interface KeyboardListener {
        void onCharInput(CharSequence charSequence);

        void onRemoveChar();

        void onClear();

        void onInputNavigationClick2();

        void onBuySellButtonClick();

        void onRightCursorClick2();

        void onLeftCursorClick();
    }
}
