package app.chart;

import com.github.mikephil.charting.utils.ViewPortHandler;

public class ViewPortJob extends ViewPortHandler
{

    /**
     * Adds nothing to i_2 besides a public no-arg constructor.
     */
    public ViewPortJob() { }
}
