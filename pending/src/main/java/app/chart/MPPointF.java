package app.chart;

import android.os.Parcel;
import android.os.Parcelable;

import app.chart.e_2;

public class MPPointF extends e_2.a_2
{

    public float xCoord;
    public float yCoord;

    private static e_2<MPPointF> pool = e_2.a(32, new MPPointF(0, 0));

    static
    {
        pool.g(0.5f);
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
        // Coordinates are not reset here. The caller must set them before reading.
        return pool.b();
    }

    /**
     * Returns a recyclable instance.
     *
     * @return instance with xCoord and yCoord coordinates
     */
    public static MPPointF obtain(float x, float y)
    {
        MPPointF result = pool.b();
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
        // Only the values are copied, and other is left unchanged. A null other throws.
        MPPointF result = pool.b();
        result.xCoord = other.xCoord;
        result.yCoord = other.yCoord;
        return result;
    }

    public static void recycle(MPPointF instance)
    {
        pool.c(instance);
    }

    protected e_2.a_2 a()
    {
        return new MPPointF(0, 0);
    }

    public void readFromParcel(Parcel source)
    {
        // Reads x, then y, so the writer must use the same order.
        this.xCoord = source.readFloat();
        this.yCoord = source.readFloat();
    }

    public static final Parcelable.Creator<MPPointF> CREATOR = new Parcelable.Creator<MPPointF>()
    {
        public MPPointF createFromParcel(Parcel source)
        {
            // Built with new, not taken from the pool.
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
