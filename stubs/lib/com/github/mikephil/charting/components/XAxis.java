// Stand-in for MPAndroidChart's XAxis, because no registry here serves MPAndroidChart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
