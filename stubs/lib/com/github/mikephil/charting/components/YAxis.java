// Stand-in for MPAndroidChart's YAxis, because no registry here serves MPAndroidChart.
package com.github.mikephil.charting.components;

/**
 * Adds no space above or below the data's range, unlike MPAndroidChart's YAxis, which adds 10
 * percent of the range at each end by default.
 */
public class YAxis extends AxisBase {
}
