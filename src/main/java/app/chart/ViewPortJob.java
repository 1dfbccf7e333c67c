package app.chart;

import com.github.mikephil.charting.utils.ViewPortHandler;

public class ViewPortJob extends ViewPortHandler
{

    /**
     * Adds nothing to ViewPortHandler besides a public no-arg constructor.
     */
    public ViewPortJob() { }
}
