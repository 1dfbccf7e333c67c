// Stand-in for MPAndroidChart's ComponentBase, because no registry here serves MPAndroidChart.
// A part of a chart (axis, legend, description) that can be switched off.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    /**
     * The flag is only stored: nothing here reads it, as there is no isEnabled().
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
