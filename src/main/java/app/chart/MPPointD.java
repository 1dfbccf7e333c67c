/*
 * A pooled double-precision point with public coordinates. The constructor is private, so outside
 * code gets instances through obtain, which reuses points from a pool of 64, and hands them back
 * with recycle.
 */
package app.chart;

import com.github.mikephil.charting.utils.ObjectPool;

public class MPPointD extends ObjectPool.Poolable
{

    private MPPointD(double x, double y)
    {
        this.xCoord = x;
        this.yCoord = y;
    }

    /**
     * Returns a recyclable instance.
     *
     * @return instance with xCoord and yCoord coordinates
     */
    public static MPPointD obtain(double x, double y)
    {
        MPPointD result = pool.get();
        result.xCoord = x;
        result.yCoord = y;
        return result;
    }

    public static void recycle(MPPointD instance)
    {
        pool.recycle(instance);
    }

    /**
     * Lets the pool create fresh instances when it needs more, since the constructor cannot be
     * reached from outside.
     */
    protected ObjectPool.Poolable instantiate()
    {
        return new MPPointD(0, 0);
    }

    public String toString()
    {
        return "MPPointD, x: " + xCoord + ", y: " + yCoord;
    }

    public double xCoord;
    public double yCoord;

    private static ObjectPool<MPPointD> pool = ObjectPool.create(64, new MPPointD(0, 0));

    static
    {
        pool.setReplenishPercentage(0.5f);
    }

}
