// Stand-in for MPAndroidChart's AxisBase, because no registry here serves MPAndroidChart.
// An axis range: the minimum and maximum set by the code, or else those of the chart's data
// (a range of zero width is widened by one on each side).
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private boolean customMinimum;
    private boolean customMaximum;
    private float minimum;
    private float maximum;

    public float getAxisMinimum() {
        return minimum;
    }

    public float getAxisMaximum() {
        return maximum;
    }

    public float getAxisRange() {
        return Math.abs(maximum - minimum);
    }

    public void setAxisMinimum(float minimum) {
        customMinimum = true;
        this.minimum = minimum;
    }

    public void setAxisMaximum(float maximum) {
        customMaximum = true;
        this.maximum = maximum;
    }

    public void resetAxisMinimum() {
        customMinimum = false;
    }

    public void resetAxisMaximum() {
        customMaximum = false;
    }

    /** Takes the data's range for each end that the code did not set. */
    public void calculate(float dataMinimum, float dataMaximum) {
        float min = customMinimum ? minimum : dataMinimum;
        float max = customMaximum ? maximum : dataMaximum;
        // MPAndroidChart's AxisBase widens both ends of a zero-width range, even an end the code
        // set; here only the ends the code did not set are widened.
        if (max - min == 0f) {
            if (!customMaximum) {
                max += 1f;
            }
            if (!customMinimum) {
                min -= 1f;
            }
        }
        minimum = min;
        maximum = max;
    }
}
