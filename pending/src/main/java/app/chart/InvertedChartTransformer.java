package app.chart;

import app.chart.i_2;

public class InvertedChartTransformer extends ChartTransformer {

    public InvertedChartTransformer(i_2 chart) {
        super(chart);
    }

    @Override
    public void prepareMatrixOffset(boolean inverted) {
        matrixOffset.reset();

        // Not inverted: the same shift as the base class.
        if (!inverted) {
            matrixOffset.postTranslate(chart.E(), chart.l() - chart.D());
        } else {
            // Inverted: after the mirror, x becomes chart.m() - chart.F() - x, and y keeps the
            // normal shift.
            matrixOffset.setTranslate(-(chart.m() - chart.F()), chart.l() - chart.D());
            matrixOffset.postScale(-1.0f, 1.0f);
        }
    }
}
