package app.chart;

import app.chart.e_2;

public class MPPointD extends e_2.a_2
{

    /**
     * Private, so code outside this class gets instances only through obtain.
     */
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
        // Both fields are overwritten, so the result holds x and y whatever the instance held
        // before.
        MPPointD result = pool.b();
        result.xCoord = x;
        result.yCoord = y;
        return result;
    }

    public static void recycle(MPPointD instance)
    {
        pool.c(instance);
    }

    protected e_2.a_2 a()
    {
        return new MPPointD(0, 0);
    }

    public String toString()
    {
        return "MPPointD, x: " + xCoord + ", y: " + yCoord;
    }

    public double xCoord;
    public double yCoord;

    private static e_2<MPPointD> pool = e_2.a(64, new MPPointD(0, 0));

    static
    {
        pool.g(0.5f);
    }

}
