// Stand-in for MPAndroidChart's IScatterDataSet, because no registry here serves MPAndroidChart.
// A scatter data set as a transformer reads it: its entries by index.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IScatterDataSet {
    Entry getEntryForIndex(int index);
}
