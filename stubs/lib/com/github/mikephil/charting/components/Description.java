// Stand-in for MPAndroidChart's Description, because no registry here serves MPAndroidChart.
// The chart stand-in draws no description; the code only switches it off.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
