/*
 * A compound amount field: it inflates its own child views, binds them, and shows an EditText with
 * plus and minus buttons or a joystick, along with a lock icon inside the field or a lock button
 * placed outside it. lock() and unlock() change lockState only on a real change and then call
 * refreshAppearance, which makes a locked field unfocusable, gives it the locked background and
 * hides its value controls. Because the soft keyboard is disabled, text is edited only through
 * method calls, and those calls pass it through DecimalInput or DecimalTruncator with the current
 * precision. Button clicks, held-button repeats, joystick moves and lock clicks are forwarded to
 * the listeners set on it, such as the group's lock listener.
 */
package net.ixmedor.bitcoin.stockExchange.widget.currencyEditText;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import decimal.DecimalTruncator;
import decimal.PercentListener;

import app.settings2.DecimalInput;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

import net.ixmedor.bitcoin.R;
import net.ixmedor.bitcoin.stockExchange.widget.JoystickWidget;

public class CurrencyEditTextLayout extends ConstraintLayout {

    private int lockMode = Lock.MODE_OUTSIDE;
    @BindView(R.id.lockInsideLeft) ImageButton lockInsideLeft;
    @BindView(R.id.lockInsideRight) ImageButton lockInsideRight;
    @BindView(R.id.minusButtonPacked) ImageButton minusButtonPacked;
    @BindView(R.id.minusButtonSpread) ImageButton minusButtonSpread;
    @BindView(R.id.plusButton) ImageButton plusButton;
    /**
     * Stays null until getJoystickWidget inflates the stub for the first time.
     */
    private JoystickWidget joystickWidget;
    @BindView(R.id.currencyValueEdittext) EditText editText;
    /**
     * Lock button and label outside this view, set by the bind methods; the lock button is null
     * until then, which is why its uses check for null.
     */
    private ImageButton outsideLockButton;
    private TextView outsideLabel;
    private JoystickValueListener joystickValueListener;
    private String lockState = Lock.UNLOCKED_STATE;
    private int layoutMode = LayoutMode.SPREAD;

    private LockStateListener lockStateListener;
    private ValueButtonsListener valueButtonsListener;
    private PercentSelector percentSelector;
    /**
     * Number of decimal places allowed; it is 8 until applyPrecision sets it.
     */
    private int precision = 8;
    /**
     * Holds the running repeat timers; clear() stops them and leaves the container usable for the
     * next long press.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public CurrencyEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void setupListeners() {
        setupLongClickListeners();
        setupTouchListeners();
    }

    private void setupLongClickListeners() {
        plusButton.setOnLongClickListener(this::onPlusLongClick);
        minusButtonPacked.setOnLongClickListener(this::onMinusPackedLongClick);
        minusButtonSpread.setOnLongClickListener(this::onMinusSpreadLongClick);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListeners() {
        // Routes to the private two-argument onTouchEvent below, not to the View override.
        View.OnTouchListener touchListener = this::onTouchEvent;
        plusButton.setOnTouchListener(touchListener);
        minusButtonPacked.setOnTouchListener(touchListener);
        minusButtonSpread.setOnTouchListener(touchListener);
    }

    /**
     * Returning true marks the long press as handled, so releasing the button does not also fire
     * plusClicked.
     */
    private boolean onPlusLongClick(View v) {
        startPlusRepeat();
        return true;
    }

    private boolean onMinusPackedLongClick(View v) {
        startMinusRepeat();
        return true;
    }

    private boolean onMinusSpreadLongClick(View v) {
        startMinusRepeat();
        return true;
    }

    /**
     * Returns false so the button still handles the touch itself; consuming the touch would stop
     * clicks and long presses from being detected. ACTION_CANCEL also stops the repeat, for
     * example when a parent takes over the gesture.
     */
    private boolean onTouchEvent(View v, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            disposables.clear();
        }
        return false;
    }

    public interface LockStateListener {
        void onLockStateChanged();
    }

    /**
     * Runs in this order: icon, background, focusability, then button visibility. A locked field
     * cannot take focus, so it cannot be typed into.
     */
    private void refreshAppearance() {
        updateLockIcon();
        setBackgroundResource(getEditTextBackground());
        editText.setFocusable(!isLocked());
        editText.setFocusableInTouchMode(!isLocked());
        editText.setPressed(false);
        updateEnabledState();
    }

    private void init() {
        // The children must be inflated before ButterKnife.bind looks them up by id.
        View.inflate(getContext(), R.layout.view_currency_edittext, this);
        ButterKnife.bind(this);
        setupListeners();
        // No soft keyboard appears on focus; text arrives through insertText, deleteChar and the
        // cursor methods.
        editText.setShowSoftInputOnFocus(false);
    }

    /**
     * A layoutMode other than the three constants changes nothing here. JOYSTICK hides the plus
     * button and both minus buttons.
     */
    private void applyLayoutMode() {
        switch (layoutMode) {
            case LayoutMode.SPREAD:
                showSpreadMinus();
                break;
            case LayoutMode.PACKED:
                showPackedMinus();
                break;
            case LayoutMode.JOYSTICK:
                showJoystick();
                break;
        }
    }

    /**
     * The outside button shows only in MODE_OUTSIDE. The inside icon is made visible only in
     * MODE_INSIDE, on the left for SPREAD and on the right for PACKED; updateLockIcon later
     * adjusts it by lock state.
     */
    private void updateLockVisibility() {
        if (outsideLockButton != null) {
            outsideLockButton.setVisibility(getOutsideLockVisibility());
        }
        lockInsideLeft.setVisibility(getLeftLockVisibility());
        lockInsideRight.setVisibility(getRightLockVisibility());
    }

    /**
     * Reached from both inside icons and from either outside lock button. In MODE_OUTSIDE the
     * field toggles itself before reporting. In other modes an unlocked field ignores the click,
     * and a locked one only reports, leaving the group to move the lock.
     */
    @OnClick
    void onLockClicked() {
        if (lockMode == Lock.MODE_OUTSIDE) {
            toggleLock();
            notifyLockStateChanged();
        } else if (isLocked()) {
            notifyLockStateChanged();
        }
    }

    public void setValueButtonsListener(ValueButtonsListener valueButtonsListener) {
        this.valueButtonsListener = valueButtonsListener;
    }

    /**
     * A null precision falls back to the currency name. The current text and cursor are then
     * passed through DecimalInput.limitDecimals and written back, so text typed under the old
     * precision follows the new one.
     */
    private void applyPrecision(String currencyName, @Nullable Integer precision) {
        if (precision == null) {
            determinePrecisionByCurrency(currencyName);
        } else {
            this.precision = precision;
        }

        DecimalInput decimalInput = new DecimalInput(editText.getText().toString(), editText.getSelectionStart());
        decimalInput.limitDecimals(this.precision);
        editText.setText(decimalInput.getText());
        editText.setSelection(decimalInput.getCursor());
    }

    /**
     * Only the exact name "CRYPTO" gets 8 places and any other name gets 2. The name must be
     * non-null here.
     */
    private void determinePrecisionByCurrency(String currencyName) {
        if (currencyName.equals("CRYPTO")) {
            this.precision = 8;
        } else {
            this.precision = 2;
        }
    }

    /**
     * MODE_NONE only hides the outside button; the inside icons keep whatever updateLockVisibility
     * set.
     */
    private void updateLockIcon() {
        switch (lockMode) {
            case Lock.MODE_OUTSIDE:
                updateOutsideLockIcon();
                break;
            case Lock.MODE_INSIDE:
                boolean isLocked = isLocked();
                setToggleIcon(isLocked);
                break;
            case Lock.MODE_NONE:
                if (outsideLockButton != null) {
                    outsideLockButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Both outside-lock variants end in onLockClicked. This one also keeps the PercentSelector, so
     * clearPercent and the percent setters have something to act on.
     */
    public void bindOutsideLockWithPercent(PercentSelector percentSelector, ImageButton lockButton, TextView label) {
        this.percentSelector = percentSelector;
        this.outsideLockButton = lockButton;
        this.outsideLabel = label;
        lockButton.setOnClickListener(this::onLockButtonClickWithPercent);
    }

    public void bindOutsideLock(ImageButton lockButton, TextView label) {
        this.outsideLockButton = lockButton;
        this.outsideLabel = label;
        lockButton.setOnClickListener(this::onLockButtonClick);
    }

    /**
     * applyLayoutMode shows the buttons for the mode, and refreshAppearance then hides them again
     * if the field is locked; swapping the two calls would leave buttons showing on a locked
     * field.
     */
    public void setMode(int lockMode, int layoutMode) {
        this.lockMode = lockMode;
        this.layoutMode = layoutMode;
        updateLockVisibility();
        applyLayoutMode();
        refreshAppearance();
    }

    /**
     * Does nothing when the field is already unlocked, so repeated calls from the group cause no
     * redraw.
     */
    public void unlock() {
        if (!lockState.equals(Lock.UNLOCKED_STATE)) {
            this.lockState = Lock.UNLOCKED_STATE;
            refreshAppearance();
        }
    }

    /**
     * getX is the position inside the parent, so x must be in the parent's coordinates. In SPREAD
     * the EditText starts after the minus button: with getX 100, a minus width of 40 and an
     * EditText width of 200, the range is 140 to 340. In other modes the same numbers give 100 to
     * 300.
     */
    private boolean isBeforeRightEdge(float x) {
        float rightEdge;
        if (layoutMode == LayoutMode.SPREAD) {
            rightEdge = getMinusEdge() + getEditText().getWidth();
        } else {
            rightEdge = getX() + getEditText().getWidth();
        }
        return x <= rightEdge;
    }

    public void clearText() {
        editText.setText("");
    }

    public void clearPercent() {
        if (percentSelector != null) {
            percentSelector.resetAll();
        }
    }

    public boolean isInBounds(float x) {
        return isBeforeRightEdge(x) && isAfterLeftEdge(x);
    }

    public boolean isLocked() {
        return lockState.equals(Lock.LOCKED_STATE);
    }

    public boolean isVisibleState() {
        return getVisibility() == VISIBLE;
    }

    private boolean isAfterLeftEdge(float x) {
        return x >= (layoutMode == LayoutMode.SPREAD ? getMinusEdge() : getX());
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void lock() {
        if (!lockState.equals(Lock.LOCKED_STATE)) {
            this.lockState = Lock.LOCKED_STATE;
            refreshAppearance();
        }
    }

    /**
     * Moves one place left from the selection start and collapses any selection; at position 0
     * nothing happens.
     */
    public void moveCursorLeft() {
        int position = editText.getSelectionStart() - 1;
        if (position >= 0) {
            editText.setSelection(position);
        }
    }

    /**
     * Moves one place right from the selection end; with a text length of 5 and an end of 5, the
     * target 6 is past the end, so nothing moves.
     */
    public void moveCursorRight() {
        int position = editText.getSelectionEnd() + 1;
        if (editText.getText().length() >= position) {
            editText.setSelection(position);
        }
    }

    @OnClick
    public void minusClicked() {
        notifyMinusClicked();
    }

    /**
     * Only the selection start reaches DecimalInput, so a selected range acts as a cursor at its
     * start. setText resets the cursor, so setSelection then places the cursor that DecimalInput
     * computed.
     */
    public void insertText(CharSequence text) {
        int startSelection = editText.getSelectionStart();
        DecimalInput decimalInput = new DecimalInput(editText.getText().toString(), startSelection);
        decimalInput.insert(text.toString(), precision);
        editText.setText(decimalInput.getText());
        editText.setSelection(decimalInput.getCursor());
    }

    @OnClick
    public void plusClicked() {
        notifyPlusClicked();
    }

    /**
     * Uses the selection end as the cursor, unlike insertText.
     */
    public void deleteChar() {
        int endSelection = editText.getSelectionEnd();
        DecimalInput decimalInput = new DecimalInput(editText.getText().toString(), endSelection);
        decimalInput.delete();
        editText.setText(decimalInput.getText());
        editText.setSelection(decimalInput.getCursor());
    }

    public void toggleLock() {
        if (isLocked()) {
            unlock();
        } else {
            lock();
        }
    }

    /**
     * A locked field ignores the call completely. super is not called, so only the child controls
     * change, not this view's own enabled flag.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (!isLocked()) {
            editText.setEnabled(enabled);
            minusButtonPacked.setEnabled(enabled);
            minusButtonSpread.setEnabled(enabled);
            plusButton.setEnabled(enabled);
        }
    }

    public void setJoystickValueListener(JoystickValueListener valueListener) {
        this.joystickValueListener = valueListener;
    }

    public void setLockStateListener(LockStateListener lockStateListener) {
        this.lockStateListener = lockStateListener;
    }

    public void setOutsideLabel(TextView label) {
        this.outsideLabel = label;
    }

    public void setOutsideLockVisibility(int visibility) {
        if (outsideLockButton != null) {
            outsideLockButton.setVisibility(visibility);
        }
    }

    public void setPercentListener(PercentListener percentListener) {
        if (percentSelector != null) {
            percentSelector.setPercentListener(percentListener);
        }
    }

    public void setPercentVisibility(boolean isVisible) {
        if (percentSelector != null) {
            if (isVisible) {
                percentSelector.setButtonsVisibility(VISIBLE);
            } else {
                percentSelector.setButtonsVisibility(GONE);
            }
        }
    }

    /**
     * Truncates to precision without going through DecimalInput, and the cursor position is not
     * restored.
     */
    public void setText(String text) {
        CharSequence shownText = DecimalTruncator.INSTANCE.truncate(text, precision); //limit amountShown
        editText.setText(shownText);
    }

    /**
     * Also hides the left inside icon, which belongs to MODE_INSIDE.
     */
    private void updateOutsideLockIcon() {
        if (outsideLockButton != null) {
            outsideLockButton.setVisibility(View.VISIBLE);
            if (isLocked()) {
                outsideLockButton.setImageResource(R.drawable.ic_lock_closed);
            } else {
                outsideLockButton.setImageResource(R.drawable.ic_lock_open);
            }
        }
        lockInsideLeft.setVisibility(View.GONE);
    }

    /**
     * In MODE_INSIDE only a locked field shows its icon, which matches onLockClicked acting only
     * for locked fields in that mode. The outside button is hidden in both cases.
     */
    public void setToggleIcon(boolean isLocked) {
        if (isLocked) {
            getCurrentToggleLockIcon().setVisibility(VISIBLE);
            getCurrentToggleLockIcon().setImageResource(R.drawable.ic_lock_closed);
        } else {
            getCurrentToggleLockIcon().setVisibility(GONE);
        }
        if (outsideLockButton != null) {
            outsideLockButton.setVisibility(View.GONE);
        }
    }

    /**
     * The percent buttons and the outside label follow this view's visibility. The label must be
     * set by a bind method or by setOutsideLabel before the first call.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (percentSelector != null) {
            percentSelector.setButtonsVisibility(visibility);
        }
        outsideLabel.setVisibility(visibility);
    }

    public void focusEditText() {
        editText.requestFocus();
    }

    /**
     * A locked field keeps its value: the form derives the other fields from it.
     */
    public boolean canBeOverwritten() {
        return !isLocked();
    }

    /**
     * The user changed the value, so it no longer matches a selected percent button.
     */
    public void markAsEdited() {
        clearPercent();
    }

    public void showHint(String hint, String currencyName, @Nullable Integer precision) {
        editText.setHint(hint);
        applyPrecision(currencyName, precision);
    }

    /**
     * A null text makes the label INVISIBLE, so it keeps its space, and leaves precision
     * untouched.
     */
    public void setLabelAndValue(@Nullable String text, String currencyName, @Nullable Integer precision) {
        if (text != null) {
            outsideLabel.setVisibility(VISIBLE);
            outsideLabel.setText(text);
            applyPrecision(currencyName, precision);
        } else {
            outsideLabel.setVisibility(INVISIBLE);
        }
    }

    /**
     * The value is placed into the currency_available string resource before it becomes the label.
     */
    public void setFormattedLabelAndValue(String value, String currencyName, @Nullable Integer precision) {
        String formattedAmountAvailable = getContext().getString(R.string.currency_available, value);
        setLabelAndValue(formattedAmountAvailable, currencyName, precision);
    }

    /**
     * States are compared as strings with equals; the mode numbers are only compared with each
     * other and carry no other meaning here.
     */
    interface Lock {
        static final String LOCKED_STATE = "locked";
        static final String UNLOCKED_STATE = "unlocked";
        final static int MODE_OUTSIDE = 998;
        final static int MODE_INSIDE = 997;
        final static int MODE_NONE = 999;
    }

    /**
     * SPREAD uses minusButtonSpread and the left inside icon; PACKED and JOYSTICK both use the
     * packed minus button and the right icon.
     */
    @SuppressWarnings("WeakerAccess")
    private interface LayoutMode {
        final static int PACKED = 2;
        final static int SPREAD = 1;
        final static int JOYSTICK = 3;
    }

    public interface JoystickValueListener {
        void onJoystickValue(int progress);
    }

    private void setupJoystick(JoystickWidget joystickWidget) {
        joystickWidget.setJoystickListener(this::onJoystickMoved);
    }

    private void onJoystickMoved(int progress) {
        if (joystickValueListener != null) {
            joystickValueListener.onJoystickValue(progress);
        }
    }

    private int getEditTextBackground() {
        if (isLocked()) {
            return R.drawable.view_currency_edittext_background_locked;
        } else {
            return R.drawable.currency_edittext_background_with_border;
        }
    }

    /**
     * Only the spread minus button and the plus button are enabled or disabled here. In JOYSTICK,
     * showButtons reveals only the joystick.
     */
    private void updateEnabledState() {
        minusButtonSpread.setEnabled(!isLocked());
        plusButton.setEnabled(!isLocked());
        if (isLocked()) {
            hideButtons();
        } else {
            if (!isLocked()) {
                showButtons();
            }
        }
    }

    private View getCurrentMinusButton() {
        return layoutMode == LayoutMode.SPREAD ? minusButtonSpread : minusButtonPacked;
    }

    private ImageButton getCurrentToggleLockIcon() {
        return (layoutMode == LayoutMode.SPREAD) ? lockInsideLeft : lockInsideRight;
    }

    private void hideButtons() {
        getCurrentMinusButton().setVisibility(GONE);
        plusButton.setVisibility(GONE);
        if (layoutMode == LayoutMode.JOYSTICK) {
            getJoystickWidget().setVisibility(GONE);
        }
    }

    private void showButtons() {
        if (layoutMode == LayoutMode.JOYSTICK) {
            getJoystickWidget().setVisibility(VISIBLE);
        } else {
            getCurrentMinusButton().setVisibility(VISIBLE);
            plusButton.setVisibility(VISIBLE);
        }
    }

    private void showSpreadMinus() {
        minusButtonSpread.setVisibility(View.VISIBLE);
        minusButtonPacked.setVisibility(View.GONE);
    }

    private void showPackedMinus() {
        minusButtonSpread.setVisibility(View.GONE);
        minusButtonPacked.setVisibility(View.VISIBLE);
    }

    private void showJoystick() {
        minusButtonSpread.setVisibility(View.GONE);
        plusButton.setVisibility(View.GONE);
        minusButtonPacked.setVisibility(View.GONE);
        getJoystickWidget().setVisibility(View.VISIBLE);
    }

    /**
     * ViewStub.inflate replaces the stub and can run only once, so the widget is cached and its
     * listener is set only on that first inflation.
     */
    private JoystickWidget getJoystickWidget() {
        if (joystickWidget == null) {
            joystickWidget = (JoystickWidget) ((ViewStub) findViewById(R.id.stub_joystick)).inflate();
            setupJoystick(joystickWidget);
        }
        return joystickWidget;
    }

    private int getOutsideLockVisibility() {
        return lockMode == Lock.MODE_OUTSIDE ? VISIBLE : GONE;
    }

    private int getLeftLockVisibility() {
        boolean shouldShow = layoutMode == LayoutMode.SPREAD && lockMode == Lock.MODE_INSIDE;
        return shouldShow ? View.VISIBLE : View.GONE;
    }

    private int getRightLockVisibility() {
        boolean shouldShow = layoutMode == LayoutMode.PACKED && lockMode == Lock.MODE_INSIDE;
        return shouldShow ? VISIBLE : GONE;
    }

    private void onLockButtonClickWithPercent(View view) {
        onLockClicked();
    }

    private void onLockButtonClick(View view) {
        onLockClicked();
    }

    // Repeats every 150 ms while the button is held; the touch listener stops it on release.
    private void startPlusRepeat() {
        // Flowable.interval emits 0, 1, 2 and so on, the first value 150 ms after the long press,
        // and that count reaches onPlusRepeat as duration. Ticks are delivered on the main thread,
        // so listeners can touch views.
        disposables.add(Flowable.interval(150L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::notifyPlusRepeat));
    }

    /**
     * Shared by both minus buttons; a release on any of the three buttons clears every running
     * timer.
     */
    private void startMinusRepeat() {
        disposables.add(Flowable.interval(150L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::notifyMinusRepeat));
    }

    /**
     * Left edge of the EditText in SPREAD mode: this view's x plus the width of the spread minus
     * button.
     */
    private float getMinusEdge() {
        return getX() + minusButtonSpread.getWidth();
    }

    /**
     * The repeat callbacks receive the tick count from startPlusRepeat or startMinusRepeat, not a
     * time.
     */
    public interface ValueButtonsListener {
        void onPlusRepeat(long duration);

        void onMinusRepeat(long duration);

        void onMinusClick();

        void onPlusClick();
    }

    private void notifyMinusClicked() {
        if (valueButtonsListener != null) {
            valueButtonsListener.onMinusClick();
        }
    }

    private void notifyMinusRepeat(long duration) {
        if (valueButtonsListener != null) {
            valueButtonsListener.onMinusRepeat(duration);
        }
    }

    private void notifyPlusClicked() {
        if (valueButtonsListener != null) {
            valueButtonsListener.onPlusClick();
        }
    }

    private void notifyPlusRepeat(long duration) {
        if (valueButtonsListener != null) {
            valueButtonsListener.onPlusRepeat(duration);
        }
    }

    /**
     * Like every notify method here, this does nothing when no listener is set.
     */
    private void notifyLockStateChanged() {
        if (lockStateListener != null) {
            lockStateListener.onLockStateChanged();
        }
    }
}
