/*
 * Binds both choice text views of a SwitchTextViewLayout and wires each click to its protected
 * click hook, so subclasses that override a hook receive the taps. The view references are kept so
 * that unbind can detach both listeners as well as null the fields.
 */
package net.ixmedor.bitcoin.stockExchange.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import net.ixmedor.bitcoin.R;

public class SwitchTextViewLayout_ViewBinding implements Unbinder {
    private SwitchTextViewLayout target;
    private View firstChoiceView;
    private View secondChoiceView;

    public SwitchTextViewLayout_ViewBinding(final SwitchTextViewLayout target, View source) {
        this.target = target;

        View view;
        // findRequiredView and castView split the lookup so the same view receives both the field
        // and the listener. Either call throws if the id is missing or the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.firstChoiceTextView, "field 'firstChoiceTextView' and method 'firstChoiceOnClick'");
        target.firstChoiceTextView = Utils.castView(view, R.id.firstChoiceTextView, "field 'firstChoiceTextView'", TextView.class);
        firstChoiceView = view;
        // DebouncingOnClickListener drops clicks that arrive right after another one, so a quick
        // double tap selects only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.firstChoiceOnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.secondChoiceTextView, "field 'secondChoiceTextView' and method 'secondChoiceOnClick'");
        target.secondChoiceTextView = Utils.castView(view, R.id.secondChoiceTextView, "field 'secondChoiceTextView'", TextView.class);
        secondChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.secondChoiceOnClick();
            }
        });
    }

    @Override
    public void unbind() {
        SwitchTextViewLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.firstChoiceTextView = null;
        target.secondChoiceTextView = null;

        // Removing the listeners stops clicks from calling into a target whose fields are already
        // null.
        firstChoiceView.setOnClickListener(null);
        firstChoiceView = null;
        secondChoiceView.setOnClickListener(null);
        secondChoiceView = null;
    }
}
