/*
 * Wires CurrencyEditTextLayout to its inflated children. The constructor finds each child by id in
 * source, casts it, and stores it in the target's package-private field. For the clickable
 * children it also attaches a click listener that calls onLockClicked, minusClicked or
 * plusClicked. Each clickable view is kept in a field here so that unbind can detach its listener.
 * unbind may run once, and it clears the target's view fields and every listener.
 */
package net.ixmedor.bitcoin.stockExchange.widget.currencyEditText;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;

import net.ixmedor.bitcoin.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CurrencyEditTextLayout_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as already cleared.
     */
    private CurrencyEditTextLayout target;

    /**
     * Kept only so that unbind can remove the listeners; editText gets no listener and is not
     * kept.
     */
    private View lockInsideLeftView;
    private View lockInsideRightView;
    private View minusSpreadView;
    private View minusPackedView;
    private View plusView;

    public CurrencyEditTextLayout_ViewBinding(CurrencyEditTextLayout target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing, and the description naming the field and
        // method goes into that error.
        view = Utils.findRequiredView(source, R.id.lockInsideLeft, "field 'lockInsideLeft' and method 'onLockClicked'");
        target.lockInsideLeft = Utils.castView(view, R.id.lockInsideLeft, "field 'lockInsideLeft'", ImageButton.class);
        lockInsideLeftView = view;
        // DebouncingOnClickListener filters out rapid repeated clicks before calling the target
        // method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLockClicked();
            }
        });
        // Both inside lock icons call the same method; which one is visible depends on layoutMode
        // and lockMode.
        view = Utils.findRequiredView(source, R.id.lockInsideRight, "field 'lockInsideRight' and method 'onLockClicked'");
        target.lockInsideRight = Utils.castView(view, R.id.lockInsideRight, "field 'lockInsideRight'", ImageButton.class);
        lockInsideRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLockClicked();
            }
        });
        // The EditText is only stored; it gets no click handler.
        target.editText = Utils.findRequiredViewAsType(source, R.id.currencyValueEdittext, "field 'editText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.minusButtonSpread, "field 'minusButtonSpread' and method 'minusClicked'");
        target.minusButtonSpread = Utils.castView(view, R.id.minusButtonSpread, "field 'minusButtonSpread'", ImageButton.class);
        minusSpreadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.minusClicked();
            }
        });
        // Both minus buttons call minusClicked, so the SPREAD and PACKED variants act alike.
        view = Utils.findRequiredView(source, R.id.minusButtonPacked, "field 'minusButtonPacked' and method 'minusClicked'");
        target.minusButtonPacked = Utils.castView(view, R.id.minusButtonPacked, "field 'minusButtonPacked'", ImageButton.class);
        minusPackedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.minusClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.plusButton, "field 'plusButton' and method 'plusClicked'");
        target.plusButton = Utils.castView(view, R.id.plusButton, "field 'plusButton'", ImageButton.class);
        plusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.plusClicked();
            }
        });
    }

    /**
     * The target is cleared first, so a second call throws IllegalStateException instead of
     * touching null fields.
     */
    @Override
    public void unbind() {
        CurrencyEditTextLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
        }

        target.lockInsideLeft = null;
        target.lockInsideRight = null;
        target.editText = null;
        target.minusButtonSpread = null;
        target.minusButtonPacked = null;
        target.plusButton = null;

        // Removing the listeners drops their references to the target.
        lockInsideLeftView.setOnClickListener(null);
        lockInsideLeftView = null;
        lockInsideRightView.setOnClickListener(null);
        lockInsideRightView = null;
        minusSpreadView.setOnClickListener(null);
        minusSpreadView = null;
        minusPackedView.setOnClickListener(null);
        minusPackedView = null;
        plusView.setOnClickListener(null);
        plusView = null;
    }
}
