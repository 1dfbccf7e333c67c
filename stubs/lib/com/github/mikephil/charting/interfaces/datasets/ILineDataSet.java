// Stand-in for MPAndroidChart's ILineDataSet, because no registry here serves MPAndroidChart.
// A line's points as the chart stand-in reads them.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getLineWidth();
}
