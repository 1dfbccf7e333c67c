/*
 * Looks up the widget's SeekBar when ButterKnife binds JoystickWidget, failing if the layout lacks
 * it, and sets it back to null on unbind.
 */
package net.ixmedor.bitcoin.stockExchange.widget;

import android.view.View;
import android.widget.SeekBar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import net.ixmedor.bitcoin.R;

public class JoystickWidget_ViewBinding implements Unbinder {
    private JoystickWidget target;

    public JoystickWidget_ViewBinding(JoystickWidget target, View source) {
        this.target = target;

        target.joystick = Utils.findRequiredViewAsType(source, R.id.joystick, "field 'joystick'",
                SeekBar.class);
    }

    @Override
    public void unbind() {
        JoystickWidget target = this.target;
        // Unbind may run only once; a repeat call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.joystick = null;
    }
}
