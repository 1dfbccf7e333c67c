/*
 * Maps chart values to pixels and back through three matrices applied in a fixed order.
 * matrixTouch scales and shifts values to the content size, the ViewPortHandler's touch matrix
 * adds zoom and pan, and matrixOffset moves the result past the margins. prepareMatrixValue and
 * prepareMatrixOffset must run before any mapping, because both matrices start as identity.
 * pointBuffer, bufferC and matrixCache are reused, so each call overwrites what the previous call
 * returned.
 */
package app.chart;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 坐标转换
 */
public class ChartTransformer
{
    /**
     * 矩阵-高级坐标对实际坐标点的缩放、平移的转换
     */
    protected Matrix matrixTouch;

    /**
     * 矩阵-实际坐标对偏移点的转换
     */
    protected Matrix matrixOffset;

    protected ViewPortHandler      chart;

    /**
     * buffer for performance
     */
    protected float[] bufferA         = new float[1];
    /**
     * buffer for performance
     */
    protected float[] bufferB         = new float[1];
    /**
     * buffer for the transformed value points
     */
    protected float[] bufferC         = new float[1];
    /**
     * buffer for performance
     */
    protected float[] bufferD         = new float[1];

    /**
     * temporary matrix used for the inverse transformations
     */
    protected Matrix  matrixTemp      = new Matrix();

    /**
     * buffer for values to be transformed
     */
    float[] pointBuffer = new float[2];

    private Matrix matrixCache  = new Matrix();
    private Matrix matrixCache2 = new Matrix();

    public ChartTransformer(ViewPortHandler chart)
    {
        matrixOffset = new Matrix();
        matrixTouch = new Matrix();

        this.chart = chart;
    }

    /**
     * Prepares the matrix that transforms values to pixels. Calculates the
     * scale factors from the charts size and offsets.
     */
    public void prepareMatrixValue(float xRange, float deltaX, float deltaY,
                                   float chartYMin)
    {
        // Gives pixels per value unit: a content width of 300 over a deltaX of 10 gives 30. A
        // deltaX of 0 makes the scale infinite, which is turned into 0 below.
        float scaleX = (chart.contentWidth() / deltaX);
        float scaleY = (chart.contentHeight() / deltaY);

        if (Float.isInfinite(scaleX))
        {
            scaleX = 0;
        }
        if (Float.isInfinite(scaleY))
        {
            scaleY = 0;
        }

        // setup all matrices
        matrixTouch.reset();
        // Shifting first puts xRange and chartYMin at the origin before scaling. The negative y
        // scale flips the axis so that larger values sit higher. With the 30 px example, x =
        // xRange + 2 maps to 60.
        matrixTouch.postTranslate(-xRange, -chartYMin);
        matrixTouch.postScale(scaleX, -scaleY);
    }

    /**
     * Prepares the matrix that contains all offsets.
     */
    public void prepareMatrixOffset(boolean inverted)
    {
        matrixOffset.reset();
        if (!inverted)
        {
            // The origin moves to the left margin and to the bottom edge of the content area.
            matrixOffset.postTranslate(chart.offsetLeft(), chart.getChartHeight() - chart.offsetBottom());
        } else
        {
            // Shifts by the top margin, then mirrors y, so y' = offsetTop - y: with offsetTop 20,
            // y = -50 becomes 70.
            matrixOffset.setTranslate(chart.offsetLeft(), -chart.offsetTop());
            matrixOffset.postScale(1.0f, -1.0f);
        }
    }

    /**
     * 对渲染的图形进行缩放、平移变换
     *
     * @param path
     */
    public void transformPath(Path path)
    {
        path.transform(matrixTouch);
        path.transform(chart.getMatrixTouch());
        path.transform(matrixOffset);
    }

    /**
     * 将实际点的坐标转换为相应缩放平移点的坐标
     *
     * @param x x坐标
     * @param y y坐标
     * @return 返回缩放平移点的坐标
     */
    public MPPointD getValueToPixel(float x, float y)
    {
        float[] pts = pointBuffer;
        pts[0] = x;
        pts[1] = y;
        mapPointsToPixels(pts);

        return MPPointD.obtain(pts[0], pts[1]);
    }

    /**
     * 将实际点的坐标转换为相应缩放平移点的坐标数组
     *
     * @param pts  传入点的坐标数组
     */
    public void mapPointsToPixels(float[] pts)
    {
        // 顺序不能变
        matrixTouch.mapPoints(pts);
        // Zoom and pan come between the two prepared matrices so that the margins applied last are
        // not zoomed.
        chart.getMatrixTouch().mapPoints(pts);
        matrixOffset.mapPoints(pts);
    }

    /**
     * 将像素坐标转换为实际点的坐标数组，和mapPointsToPixels相反的转换
     */
    public void mapPointsToValues(float[] pts)
    {
        Matrix tmp = matrixTemp;
        tmp.reset();
        // The inverses run offset first, then zoom and pan, then the value matrix, which undoes
        // mapPointsToPixels in reverse order; matrixTemp is reused at each step.
        matrixOffset.invert(tmp);
        tmp.mapPoints(pts);
        chart.getMatrixTouch().invert(tmp);
        tmp.mapPoints(pts);
        matrixTouch.invert(tmp);
        tmp.mapPoints(pts);
    }

    /**
     * 将实际点的坐标集合转换为相应缩放平移点的坐标集合
     */
    public float[] generateTransformedValuesScatter(com.github.mikephil.charting.interfaces.datasets.IScatterDataSet data, float phaseX,
                                                      float phaseY, int from, int to)
    {
        // Maps one entry more than the phase-scaled span: from 0, to 9 and phaseX 0.5 give (int)
        // 4.5 + 1 = 5 entries, which is 10 floats as x,y pairs.
        int j = (int) ((to - from) * phaseX) + 1;
        int count = j * 2;

        // bufferC is reallocated only when the size changes, and callers get this shared array
        // back.
        if (bufferC.length != count)
        {
            bufferC = new float[count];
        }

        float[] valuePoints = bufferC;

        for (int i = 0; i < count; i += 2)
        {

            com.github.mikephil.charting.data.Entry e = data.getEntryForIndex(from + i / 2);

            if (e != null)
            {
                valuePoints[i] = e.getX();
                valuePoints[i + 1] = e.getY() * phaseY;
            } else
            {
                // A missing entry becomes the point (0, 0).
                valuePoints[i] = 0f;
                valuePoints[i + 1] = 0;
            }
        }

        getValueMatrix().mapPoints(valuePoints);

        return valuePoints;
    }

    /**
     * 将实际点的坐标集合转换为相应缩放平移点的坐标集合
     *
     * @param rect
     * @param phaseY
     */
    public void transformRectVertical(RectF rect, float phaseY)
    {
        // Top and bottom are scaled by phaseY first, so a top of 10 at phaseY 0.5 becomes 5.
        rect.top *= phaseY;
        rect.bottom *= phaseY;
        matrixTouch.mapRect(rect);
        chart.getMatrixTouch().mapRect(rect);
        matrixOffset.mapRect(rect);
    }

    /**
     * 将实际点的坐标集合转换为相应缩放平移点的坐标集合
     *
     * @param rect
     * @param phaseX
     */
    public void transformRectHorizontal(RectF rect, float phaseX)
    {
        rect.left *= phaseX;
        rect.right *= phaseX;
        matrixTouch.mapRect(rect);
        chart.getMatrixTouch().mapRect(rect);
        matrixOffset.mapRect(rect);
    }

    /**
     * 将矩形的实际坐标转换为相应缩放平移后的坐标
     *
     * @param rect
     */
    public void transformRect(RectF rect)
    {
        matrixTouch.mapRect(rect);
        chart.getMatrixTouch().mapRect(rect);
        matrixOffset.mapRect(rect);
    }

    /**
     * 将像素坐标转换为实际点的坐标，最终会调用mapPointsToValues()方法
     *
     * @param x
     * @param y
     * @return
     */
    public MPPointD getPixelToValue(float x, float y)
    {
        // The point is taken from the MPPointD pool, and callers can return it with
        // MPPointD.recycle.
        MPPointD pt = MPPointD.obtain(0, 0);
        getPixelToValueInto(x, y, pt);

        return pt;
    }

    public void getPixelToValueInto(float x, float y, MPPointD pt)
    {
        float[] pts = pointBuffer;
        pts[0] = x;
        pts[1] = y;
        mapPointsToValues(pts);
        pt.xCoord = pts[0];
        pt.yCoord = pts[1];
    }

    /**
     * 矩阵-依次组合实际坐标点的缩放平移矩阵、图表矩阵和偏移矩阵
     *
     * @return
     */
    public Matrix getValueMatrix()
    {
        // Builds the same composition that mapPointsToPixels applies one matrix at a time.
        matrixCache.set(matrixTouch);
        matrixCache.postConcat(chart.getMatrixTouch());
        matrixCache.postConcat(matrixOffset);

        return matrixCache;
    }
}
