package com.garravan.kemro.kv.widgets;

/**
 * Rectangular area in the value coordinates of an animation: x and y of the corner with the
 * smaller values, width and height.
 */
public class KvArea implements java.io.Serializable
{
    public double x;
    public double y;
    public double width;
    public double height;

    public KvArea()
    {
    }

    public KvArea(double x, double y, double width, double height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * A copy of the given area.
     */
    public KvArea(KvArea area)
    {
        this(area.x, area.y, area.width, area.height);
    }

    /**
     * True when the position lies in the area, its edges included.
     */
    public boolean contains(KvPosition pos)
    {
        return pos.x >= x && pos.x <= x + width && pos.y >= y && pos.y <= y + height;
    }

    /**
     * The four values separated by commas, as the arguments of the four-value constructor.
     */
    public String toString()
    {
        return x + "," + y + "," + width + "," + height;
    }
}
