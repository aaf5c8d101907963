package com.garravan.kemro.kv.widgets;

/**
 * Position in the value coordinates of an animation. Positions with the same x and y are equal.
 */
public class KvPosition implements java.io.Serializable
{
    public double x;
    public double y;

    public KvPosition(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof KvPosition))
            return false;
        KvPosition pos = (KvPosition)obj;
        return pos.x == x && pos.y == y;
    }

    public int hashCode()
    {
        long bits = Double.doubleToLongBits(x + 0.0) * 31 + Double.doubleToLongBits(y + 0.0);
        return (int)(bits ^ (bits >>> 32));
    }
}
