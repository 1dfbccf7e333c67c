/*
 * Enforces the amount format at two points. AmountFilter, installed by every constructor, vets
 * each edit as it happens, and refreshFilters runs the text already present through limit. Both
 * turn commas into the point and read maxIntegralLength and maxDecimalLength, which start
 * unbounded. The setters only store the new limits, so text that now exceeds them stays until
 * refreshFilters or one of its aliases runs. setOnChangeListener keeps at most one TextWatcher of
 * its own, in changeWatcher.
 */
package net.ixmedor.bitcoin.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * An edit text for amounts: digits with at most one decimal point (a comma is taken as the point),
 * at most maxIntegralLength digits before the point and maxDecimalLength digits after it. A
 * maxDecimalLength of 0 allows no point at all. The limits hold for new input as soon as they are
 * set; refreshFilters (also named applyLimits and refreshFormatting by its callers) cuts the text
 * already in the field down to them.
 */
public class CryptoEditText extends AppCompatEditText {

    private static final char DECIMAL_POINT = '.';

    private int maxIntegralLength = Integer.MAX_VALUE;
    private int maxDecimalLength = Integer.MAX_VALUE;

    @Nullable
    private TextWatcher changeWatcher;

    public CryptoEditText(Context context) {
        super(context);
        init();
    }

    public CryptoEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CryptoEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // setFilters replaces the whole filter array, so filters set from XML, such as maxLength,
        // are dropped in favour of this one.
        setFilters(new InputFilter[]{new AmountFilter()});
    }

    public int getMaxIntegralLength() {
        return maxIntegralLength;
    }

    public void setMaxIntegralLength(int maxIntegralLength) {
        this.maxIntegralLength = maxIntegralLength;
    }

    public int getMaxDecimalLength() {
        return maxDecimalLength;
    }

    public void setMaxDecimalLength(int maxDecimalLength) {
        this.maxDecimalLength = maxDecimalLength;
    }

    /**
     * Cuts the current text down to the limits (extra integral digits from the front of the
     * number are kept, extra decimal digits are dropped) and puts the amount filter back in place.
     */
    public void refreshFilters() {
        setFilters(new InputFilter[]{new AmountFilter()});
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        String current = editable.toString();
        String limited = limit(current);
        // setText runs only when the text changed, so a field that already fits keeps its cursor
        // and fires no change listener. For example, "1,5" changes to "1.5" and is set again.
        if (!limited.equals(current)) {
            setText(limited);
            setSelection(limited.length());
        }
    }

    public void applyLimits() {
        refreshFilters();
    }

    public void refreshFormatting() {
        refreshFilters();
    }

    /**
     * Calls the listener with the field's text after each change; a later call replaces the
     * earlier listener, null removes it.
     */
    public void setOnChangeListener(@Nullable final Function1<? super String, Unit> listener) {
        if (changeWatcher != null) {
            removeTextChangedListener(changeWatcher);
            changeWatcher = null;
        }
        if (listener == null) {
            return;
        }
        changeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires for setText, including the one in refreshFilters, so
                // the listener sees changes made in code as well.
                listener.invoke(s.toString());
            }
        };
        addTextChangedListener(changeWatcher);
    }

    /** The text cut down to the limits, or the text itself when it already fits. */
    private String limit(String text) {
        // With limits 3 and 2, "12345,6789" becomes "12345.6789", then integral "123" and decimal
        // "67", giving "123.67".
        String normalized = text.replace(',', DECIMAL_POINT);
        int point = normalized.indexOf(DECIMAL_POINT);
        String integral = point < 0 ? normalized : normalized.substring(0, point);
        String decimal = point < 0 ? null : normalized.substring(point + 1);
        if (integral.length() > maxIntegralLength) {
            integral = integral.substring(0, Math.max(maxIntegralLength, 0));
        }
        // Text without a point returns only the integral part. "7." with a positive decimal limit
        // keeps its point, because decimal is empty rather than null.
        if (decimal == null) {
            return integral;
        }
        // A decimal limit of zero or below drops the point and all decimals: "5.25" becomes "5".
        if (maxDecimalLength <= 0) {
            return integral;
        }
        if (decimal.length() > maxDecimalLength) {
            decimal = decimal.substring(0, maxDecimalLength);
        }
        return integral + DECIMAL_POINT + decimal;
    }

    /**
     * Accepts only the ASCII digits and at most one point. The empty string and a lone point also
     * pass, so clearing the field or typing "." is allowed.
     */
    private static boolean isAmount(String text) {
        boolean pointSeen = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == DECIMAL_POINT) {
                if (pointSeen) {
                    return false;
                }
                pointSeen = true;
            } else if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts an edit only when the text it would give is an amount within the limits; a comma in
     * the input is replaced by the decimal point.
     */
    private class AmountFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The text before dstart, the inserted part and the text after dend together give the
            // field as the edit would leave it, and that is what gets checked.
            String inserted = source.subSequence(start, end).toString();
            String replacement = inserted.replace(',', DECIMAL_POINT);
            String result = dest.subSequence(0, dstart) + replacement + dest.subSequence(dend, dest.length());
            if (!isAmount(result)) {
                return "";
            }
            int point = result.indexOf(DECIMAL_POINT);
            int integralLength = point < 0 ? result.length() : point;
            int decimalLength = point < 0 ? 0 : result.length() - point - 1;
            // With a point present, a zero decimal limit never fits. With limits 4 and 2,
            // "1234.56" fits, while "12345" and "1.234" do not.
            boolean fits = integralLength <= maxIntegralLength
                    && (point < 0 || (maxDecimalLength > 0 && decimalLength <= maxDecimalLength));
            if (!fits) {
                // Deleting is always allowed, so text set before a limit was lowered can be cut;
                // text that replaces the whole field (setText) is cut down to the limits.
                if (inserted.isEmpty()) {
                    return null;
                }
                // A whole-field replacement is cut through limit, so setText("9.999") with a
                // decimal limit of 2 yields "9.99". Typing that breaks a limit is dropped.
                return dstart == 0 && dend == dest.length() ? limit(replacement) : "";
            }
            // Null keeps the input as typed. A different string comes back only when a comma had
            // to become the point: typing "," after "3" inserts ".".
            return replacement.equals(inserted) ? null : replacement;
        }
    }
}
