/*
 * A transformer whose inverted offset mirrors the x axis instead of y; its non-inverted offset
 * matches the base class.
 */
package app.chart;

import com.github.mikephil.charting.utils.ViewPortHandler;

public class InvertedChartTransformer extends ChartTransformer {

    public InvertedChartTransformer(ViewPortHandler chart) {
        super(chart);
    }

    @Override
    public void prepareMatrixOffset(boolean inverted) {
        matrixOffset.reset();

        if (!inverted) {
            matrixOffset.postTranslate(chart.offsetLeft(), chart.getChartHeight() - chart.offsetBottom());
        } else {
            // Shifts left by the content's right edge, then mirrors x, so x' = (chartWidth -
            // offsetRight) - x. A width of 400 with offsetRight 10 puts x = 0 at 390.
            matrixOffset.setTranslate(-(chart.getChartWidth() - chart.offsetRight()), chart.getChartHeight() - chart.offsetBottom());
            matrixOffset.postScale(-1.0f, 1.0f);
        }
    }
}
