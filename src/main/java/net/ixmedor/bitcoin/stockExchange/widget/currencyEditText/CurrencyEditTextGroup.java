/*
 * Keeps a list of CurrencyEditTextLayout fields and moves the lock between them, tracking the
 * locked field by its position in selectedIndex. The constructor first records a field that is
 * already locked, then gives every field a listener that calls back with that field and its
 * position. On a callback, lockMode chooses the path: MODE_INSIDE unlocks every locked field and
 * locks the one after selectedIndex, while any other mode unlocks them all and locks the field
 * that called. Both paths then clear focus from every field. Null entries are skipped, and every
 * other entry must be a CurrencyEditTextLayout because each one is cast.
 */
package net.ixmedor.bitcoin.stockExchange.widget.currencyEditText;

import android.view.View;

import java.util.List;

public class CurrencyEditTextGroup {

    private final List<View> layouts;
    /**
     * Starts as MODE_INSIDE while each layout starts as MODE_OUTSIDE; setLayoutMode gives both the
     * same value.
     */
    private int lockMode = CurrencyEditTextLayout.Lock.MODE_INSIDE;
    /**
     * Position of the locked field; if several start locked, findLockedIndex keeps the highest
     * position, and with none locked it stays 0.
     */
    private int selectedIndex;

    public CurrencyEditTextGroup(List<View> layouts) {
        this.layouts = layouts;
        findLockedIndex();
        registerLockListeners();
    }

    private void findLockedIndex() {
        for (int i = 0; i < getCount(); i++) {
            CurrencyEditTextLayout itemLayout = (CurrencyEditTextLayout) getLayout(i);
            if (itemLayout != null && itemLayout.isLocked()) {
                selectedIndex = i;
            }
        }
    }

    private void registerLockListeners() {
        for (int i = 0; i < getCount(); i++) {
            CurrencyEditTextLayout itemLayout = (CurrencyEditTextLayout) getLayout(i);
            if (itemLayout != null) {
                // Copies captured by the lambda, so each listener reports its own field and
                // position rather than the changing loop variable.
                final CurrencyEditTextLayout currentLayout = itemLayout;
                final int index = i;
                itemLayout.setLockStateListener(() -> onLayoutLockStateChanged(currentLayout, index));
            }
        }
    }

    private void onLayoutLockStateChanged(CurrencyEditTextLayout layout, int index) {
        handleLockStateChange(layout, index);
    }

    /**
     * In MODE_INSIDE the field and position passed in are ignored, and the lock steps forward from
     * selectedIndex. A layout in MODE_INSIDE only reports clicks while it is locked, so tapping
     * the locked field's icon hands the lock to the next field.
     */
    private void handleLockStateChange(CurrencyEditTextLayout layout, int index) {
        if (lockMode == CurrencyEditTextLayout.Lock.MODE_INSIDE) {
            resetAll();
        } else {
            selectAndLock(layout, index);
        }
    }

    private void lockNextLayout() {
        int nextIndex = getNextIndex();
        CurrencyEditTextLayout nextLayout = (CurrencyEditTextLayout) getLayout(nextIndex);
        if (nextLayout != null) {
            nextLayout.lock();
            selectedIndex = nextIndex;
        }
    }

    /**
     * Unlocking everything first means the caller ends up locked even if its own click has just
     * toggled it open. Example in MODE_OUTSIDE: field 1 is locked and its lock is tapped, so it
     * toggles to unlocked and reports; no field is locked now, so field 1 is locked again and
     * stays selected.
     */
    private void selectAndLock(CurrencyEditTextLayout layout, int index) {
        unlockLocked();
        layout.lock();
        selectedIndex = index;
        clearAllFocus();
    }

    private void unlockLocked() {
        for (int i = 0; i < getCount(); i++) {
            CurrencyEditTextLayout itemLayout = (CurrencyEditTextLayout) getLayout(i);
            if (itemLayout != null && itemLayout.isLocked()) {
                itemLayout.unlock();
            }
        }
    }

    /**
     * Compares View ids: every field whose id matches is locked, all others are unlocked, and
     * selectedIndex ends on the last match. An unknown id unlocks all fields and leaves
     * selectedIndex as it was.
     */
    public void selectById(int layoutId) {
        for (int i = 0; i < getCount(); i++) {
            CurrencyEditTextLayout itemLayout = (CurrencyEditTextLayout) getLayout(i);
            if (itemLayout != null) {
                if (itemLayout.getId() == layoutId) {
                    itemLayout.lock();
                    selectedIndex = i;
                } else {
                    itemLayout.unlock();
                }
            }
        }
    }

    /**
     * Re-applies selectedIndex to the fields, for example after unlockSelected has opened the
     * selected field without moving the index.
     */
    public void refreshSelection() {
        for (int i = 0; i < getCount(); i++) {
            CurrencyEditTextLayout itemLayout = (CurrencyEditTextLayout) getLayout(i);
            if (itemLayout != null) {
                if (i == selectedIndex) {
                    itemLayout.lock();
                    selectedIndex = i;
                } else {
                    itemLayout.unlock();
                }
            }
        }
    }

    /**
     * Wraps around: with 3 fields and selectedIndex 2, (2 + 1) % 3 gives 0. The list must not be
     * empty, because a remainder by zero throws ArithmeticException.
     */
    private int getNextIndex() {
        return (selectedIndex + 1) % getCount();
    }

    private View getLayout(int index) {
        return layouts.get(index);
    }

    private int getCount() {
        return layouts.size();
    }

    /**
     * The stored lockMode decides how later lock callbacks are handled; both modes are also passed
     * to each field so that its icons and buttons match.
     */
    public void setLayoutMode(int lockMode, int layoutMode) {
        this.lockMode = lockMode;
        for (int i = 0; i < getCount(); i++) {
            CurrencyEditTextLayout itemLayout = (CurrencyEditTextLayout) getLayout(i);
            if (itemLayout != null) {
                itemLayout.setMode(lockMode, layoutMode);
            }
        }
    }

    /**
     * The form's limits are the lock mode and the layout mode of its fields.
     */
    public void observe(int lockMode, int layoutMode) {
        setLayoutMode(lockMode, layoutMode);
    }

    public void reset() {
        refreshSelection();
    }

    /**
     * Ends the editing before an order is read from the fields.
     */
    public void stop() {
        clearAllFocus();
    }

    public void advance() {
        resetAll();
    }

    /**
     * Leaves selectedIndex unchanged, so reset() locks the same field again. The entry at that
     * position must be non-null.
     */
    public void unlockSelected() {
        ((CurrencyEditTextLayout) getLayout(selectedIndex)).unlock();
    }

    /**
     * Order matters: unlocking first keeps the old field from staying locked next to the new one,
     * and lockNextLayout counts on from the current selectedIndex.
     */
    private void resetAll() {
        unlockLocked();
        lockNextLayout();
        clearAllFocus();
    }

    /**
     * Focus is cleared from the inner EditText as well as from the layout itself.
     */
    private void clearAllFocus() {
        for (int i = 0; i < getCount(); i++) {
            CurrencyEditTextLayout itemLayout = (CurrencyEditTextLayout) getLayout(i);
            if (itemLayout != null) {
                itemLayout.getEditText().clearFocus();
                itemLayout.clearFocus();
            }
        }
    }
}
