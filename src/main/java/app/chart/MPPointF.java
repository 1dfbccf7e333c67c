/*
 * A pooled float point with public coordinates and a pool of 32. Points are obtained and recycled
 * through static methods, and a Parcelable.Creator rebuilds a point from two floats in a Parcel.
 */
package app.chart;

import android.os.Parcel;
import android.os.Parcelable;

import com.github.mikephil.charting.utils.ObjectPool;

public class MPPointF extends ObjectPool.Poolable
{

    public float xCoord;
    public float yCoord;

    private static ObjectPool<MPPointF> pool = ObjectPool.create(32, new MPPointF(0, 0));

    static
    {
        pool.setReplenishPercentage(0.5f);
    }

    public MPPointF()
    {
    }

    public MPPointF(float x, float y)
    {
        this.xCoord = x;
        this.yCoord = y;
    }

    public static MPPointF obtainEmpty()
    {
        // The coordinates are not reset, so the point holds whatever values it had when last
        // recycled; set both before use.
        return pool.get();
    }

    /**
     * Returns a recyclable instance.
     *
     * @return instance with xCoord and yCoord coordinates
     */
    public static MPPointF obtain(float x, float y)
    {
        MPPointF result = pool.get();
        result.xCoord = x;
        result.yCoord = y;
        return result;
    }

    /**
     * Returns a recyclable instance.
     *
     * @return instance with xCoord and yCoord coordinates copied from the given point.
     */
    public static MPPointF copy(MPPointF other)
    {
        // Copies the two values into a pooled point, so the copy and the source can be changed or
        // recycled independently.
        MPPointF result = pool.get();
        result.xCoord = other.xCoord;
        result.yCoord = other.yCoord;
        return result;
    }

    public static void recycle(MPPointF instance)
    {
        pool.recycle(instance);
    }

    protected ObjectPool.Poolable instantiate()
    {
        return new MPPointF(0, 0);
    }

    public void readFromParcel(Parcel source)
    {
        // Reads x and then y, so the parcel must have been written in that same order.
        this.xCoord = source.readFloat();
        this.yCoord = source.readFloat();
    }

    public static final Parcelable.Creator<MPPointF> CREATOR = new Parcelable.Creator<MPPointF>()
    {
        public MPPointF createFromParcel(Parcel source)
        {
            // Points made from a Parcel are allocated directly rather than taken from the pool.
            MPPointF r = new MPPointF(0, 0);
            r.readFromParcel(source);

            return r;
        }

        public MPPointF[] newArray(int size)
        {
            return new MPPointF[size];
        }
    };
}
