// Stand-in for MPAndroidChart's LineDataProvider, because no registry here serves MPAndroidChart.
// The chart that a fill formatter is asked about; the code only names the type.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
