/*
 * Connects the keypad widget to its inflated layout. The constructor finds each required child
 * view by id, stores three of them in the widget's fields, and gives each of the 19 keys a click
 * listener that forwards to the matching handler on the widget. Eleven keys, the dot and digits 0
 * to 9, share onNumPadClick and pass along the clicked view so the handler can tell them apart.
 * Each key is also kept in a field here so unbind can later detach its listener. unbind releases
 * the widget, clears its bound fields and removes all listeners; a second call throws.
 */
package net.ixmedor.bitcoin.stockExchange.widget;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import net.ixmedor.bitcoin.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TransactionKeyboard_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which also uses its null value to detect a repeated call.
     */
    private TransactionKeyboard target;

    /**
     * One field per clickable key, kept only so unbind can remove its listener and drop the
     * reference.
     */
    private View keyboardBuySellButtonView;
    private View keyboardDotView;
    private View keyboard1View;
    private View keyboard0View;
    private View keyboard2View;
    private View keyboard3View;
    private View keyboard4View;
    private View keyboard5View;
    private View keyboard6View;
    private View keyboard7View;
    private View keyboard8View;
    private View keyboard9View;
    private View keyboardHideView;
    private View keyboardLockView;
    private View keyboardClearView;
    private View keyboardRemoveView;
    private View keyboardInputNavigationView;
    private View keyboardCursorRightView;
    private View keyboardCursorLeftView;

    public TransactionKeyboard_ViewBinding(TransactionKeyboard target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType is given the field name and the expected class for each lookup, paired with the
        // view id.
        target.buySellLabel = Utils.findRequiredViewAsType(source, R.id.buySellLabel, "field 'buySellLabel'", AppCompatTextView.class);
        target.approximateValueTextView = Utils.findRequiredViewAsType(source, R.id.approximateValueTextView, "field 'approximateValueTextView'", AppCompatTextView.class);
        // The action button is both a bound field and a click target, so it is looked up once as a
        // plain View and then cast. The description string names both uses and appears in the
        // exception message if the id is missing.
        View view = Utils.findRequiredView(source, R.id.keyboardBuySellButton, "field 'keyboardBuySellButton' and method 'onKeyboardBuySellButtonClick'");
        // castView throws if the found view is not a RelativeLayout, the type the widget's field
        // and its setBackgroundResource calls rely on.
        target.keyboardBuySellButton = Utils.castView(view, R.id.keyboardBuySellButton, "field 'keyboardBuySellButton'", RelativeLayout.class);
        keyboardBuySellButtonView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so taps
        // landing in quick succession are not all forwarded.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onKeyboardBuySellButtonClick();
            }
        });
        // The dot key binds only a handler, with no field on the widget. The clicked view v is
        // passed so onNumPadClick can match its id and send ".".
        view = Utils.findRequiredView(source, R.id.keyboardDot, "method 'onNumPadClick'");
        keyboardDotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNumPadClick(v);
            }
        });
        // Digit keys follow the same pattern. Here v is what lets the handler read the pressed
        // digit's text.
        view = Utils.findRequiredView(source, R.id.keyboard1, "method 'onNumPadClick'");
        keyboard1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNumPadClick(v);
            }
        });
        // Any missing key id makes the whole constructor throw, so the layout must define every
        // one of these ids.
        view = Utils.findRequiredView(source, R.id.keyboard0, "method 'onNumPadClick'");
        keyboard0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNumPadClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.keyboard2, "method 'onNumPadClick'");
        keyboard2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNumPadClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.keyboard3, "method 'onNumPadClick'");
        keyboard3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNumPadClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.keyboard4, "method 'onNumPadClick'");
        keyboard4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNumPadClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.keyboard5, "method 'onNumPadClick'");
        keyboard5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNumPadClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.keyboard6, "method 'onNumPadClick'");
        keyboard6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNumPadClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.keyboard7, "method 'onNumPadClick'");
        keyboard7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNumPadClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.keyboard8, "method 'onNumPadClick'");
        keyboard8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNumPadClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.keyboard9, "method 'onNumPadClick'");
        keyboard9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNumPadClick(v);
            }
        });
        // The hide key goes to onKeyboardHideClick, which hides regardless of the lock state.
        view = Utils.findRequiredView(source, R.id.keyboardHide, "method 'onKeyboardHideClick'");
        keyboardHideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onKeyboardHideClick();
            }
        });
        // The lock key toggles the widget's locked flag and swaps its icon.
        view = Utils.findRequiredView(source, R.id.keyboardLock, "method 'onKeyboardLockClick'");
        keyboardLockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onKeyboardLockClick();
            }
        });
        // The clear and remove keys only forward to the listener, which decides what is erased.
        view = Utils.findRequiredView(source, R.id.keyboardClear, "method 'onKeyboardClearClick'");
        keyboardClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onKeyboardClearClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.keyboardRemove, "method 'onRemoveCharClick'");
        keyboardRemoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemoveCharClick();
            }
        });
        // The navigation and cursor keys reach listener methods with different names; for example
        // onRightCursorClick calls onRightCursorClick2.
        view = Utils.findRequiredView(source, R.id.keyboardInputNavigation, "method 'onInputNavigationClick'");
        keyboardInputNavigationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInputNavigationClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.keyboardCursorRight, "method 'onRightCursorClick'");
        keyboardCursorRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRightCursorClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.keyboardCursorLeft, "method 'onLeftCursorClickClick'");
        keyboardCursorLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLeftCursorClickClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local lets the field be cleared before the work below while that work still
        // reaches the widget.
        TransactionKeyboard target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling first makes any later unbind call hit the check above and throw.
        this.target = null;

        // After this, the widget's bound views are null, so calls such as setBuyMode or
        // setApproximateValueTextView throw NullPointerException.
        target.buySellLabel = null;
        target.approximateValueTextView = null;
        target.keyboardBuySellButton = null;

        // Detaching listeners matters because each anonymous listener captured the constructor's
        // target parameter, not this.target. Nulling the field alone would not stop clicks from
        // reaching the widget.
        keyboardBuySellButtonView.setOnClickListener(null);
        keyboardBuySellButtonView = null;
        keyboardDotView.setOnClickListener(null);
        keyboardDotView = null;
        keyboard1View.setOnClickListener(null);
        keyboard1View = null;
        keyboard0View.setOnClickListener(null);
        keyboard0View = null;
        keyboard2View.setOnClickListener(null);
        keyboard2View = null;
        keyboard3View.setOnClickListener(null);
        keyboard3View = null;
        keyboard4View.setOnClickListener(null);
        keyboard4View = null;
        keyboard5View.setOnClickListener(null);
        keyboard5View = null;
        keyboard6View.setOnClickListener(null);
        keyboard6View = null;
        keyboard7View.setOnClickListener(null);
        keyboard7View = null;
        keyboard8View.setOnClickListener(null);
        keyboard8View = null;
        keyboard9View.setOnClickListener(null);
        keyboard9View = null;
        keyboardHideView.setOnClickListener(null);
        keyboardHideView = null;
        keyboardLockView.setOnClickListener(null);
        keyboardLockView = null;
        keyboardClearView.setOnClickListener(null);
        keyboardClearView = null;
        keyboardRemoveView.setOnClickListener(null);
        keyboardRemoveView = null;
        keyboardInputNavigationView.setOnClickListener(null);
        keyboardInputNavigationView = null;
        keyboardCursorRightView.setOnClickListener(null);
        keyboardCursorRightView = null;
        // The cursor-left key is the last of the 19. After this, the binding holds no reference to
        // the widget or its keys.
        keyboardCursorLeftView.setOnClickListener(null);
        keyboardCursorLeftView = null;
    }
}
