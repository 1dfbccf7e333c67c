// Stand-in for MPAndroidChart's Legend, because no registry here serves MPAndroidChart.
// The chart stand-in draws no legend; the code only switches it off.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
