/*
 * A mutable float point drawn from a shared pool of 256 instances, so callers obtain, use and
 * recycle points instead of allocating new ones. Equality compares both coordinates exactly, and
 * the hash XORs their bit patterns.
 */
package app.chart;

import com.github.mikephil.charting.utils.ObjectPool;

public final class FloatPoint extends ObjectPool.Poolable
{

    /**
     * Returns a recyclable instance.
     *
     * @return Point instance with x and y coordinates
     */
    public static FloatPoint obtain(float x, float y)
    {
        // A reused instance keeps its old coordinates until they are overwritten here.
        FloatPoint result = pool.get();
        result.xCoord = x;
        result.yCoord = y;
        return result;
    }

    /**
     * Recycles an instance.
     */
    public static void recycle(FloatPoint instance)
    {
        pool.recycle(instance);
    }

    /**
     * float value of the point on the x-axis
     */
    public float xCoord;

    /**
     * float value of the point on the y-axis
     */
    public float yCoord;

    private static ObjectPool<FloatPoint> pool = ObjectPool.create(256, new FloatPoint(0, 0));

    static
    {
        // When the pool runs dry it refills half its capacity at a time, building the new points
        // through instantiate().
        pool.setReplenishPercentage(0.5f);
    }

    public FloatPoint()
    {
    }

    public FloatPoint(float x, float y)
    {
        this.xCoord = x;
        this.yCoord = y;
    }

    protected ObjectPool.Poolable instantiate()
    {
        return new FloatPoint(0, 0);
    }

    @Override
    public boolean equals(Object o)
    {

        if (o == null)
        {
            return false;
        }

        if (this == o)
        {
            return true;
        }

        if (o instanceof FloatPoint)
        {
            FloatPoint p = (FloatPoint) o;
            if (this.xCoord == p.xCoord && this.yCoord == p.yCoord)
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        return Float.floatToIntBits(xCoord) ^ Float.floatToIntBits(yCoord);
    }

    @Override
    public String toString()
    {
        // The point (1.5, 2) prints as 1.5x2.0.
        return xCoord + "x" + yCoord;
    }
}
