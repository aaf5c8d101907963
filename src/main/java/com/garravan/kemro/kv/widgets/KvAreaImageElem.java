package com.garravan.kemro.kv.widgets;

import java.awt.Image;

/**
 * <code>KvAreaImageElem</code> is the baseclass for one element of a vector.
 */
public class KvAreaImageElem
{
    /** contains the area of the next pic. */
    public KvArea area;
    /** contains the filename of the next pic. */
    public String filename;

    /** contains the loaded picture */
    public Image image;


    /**
     *  Constructor
     */
    public KvAreaImageElem(KvArea a, String f)
    {
        area = new KvArea(a);
        // A null filename throws NullPointerException here. The image stays null until the caller
        // sets it.
        filename = new String(f);
    }

} // KvAreaImageElem
