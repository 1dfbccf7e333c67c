package app.chart;

import app.chart.i_2;

public class ViewPortJob extends i_2
{

    /**
     * Adds nothing to i_2 besides a public no-arg constructor.
     */
    public ViewPortJob() { }
}
