/*
 * Holds a bounding area and a Vector of KvAreaImageElem entries. The constructors differ in what
 * they copy: the area-only constructor copies the area, while the two that also take elements keep
 * the caller's area object. Given elements are rebuilt from their area and file name alone, so any
 * image already loaded in them is not carried over.
 */
package com.garravan.kemro.kv.widgets;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>KvAreaImages</code> is the baseclass for a vector containing
 * several elements.
 */
public class KvAreaImages
{
    /**
     * The bounding box of all images.
     */
    public KvArea area;

    /**
     * Vector holding all images.
     */
    public Vector imageList;

    /**
     *  Constructor
     */
    public KvAreaImages()
    {
        area = new KvArea();
        imageList = new Vector();
    }

    /**
     *  Constructor
     */
    public KvAreaImages( KvArea a )
    {
        area = new KvArea(a);
        imageList = new Vector();
    }

    /**
     *  Constructor
     */
    public KvAreaImages( KvArea a, Vector v )
    {
        KvAreaImageElem ce;
        // Stored by reference, so later changes to the caller's area show up here.
        area = a;
        imageList = new Vector();
        Enumeration e = v.elements();
        while(e.hasMoreElements())
            {
                // Each element of the Vector must be a KvAreaImageElem, or the cast throws
                // ClassCastException.
                KvAreaImageElem tmpele = (KvAreaImageElem)e.nextElement();
                ce = new KvAreaImageElem( tmpele.area, tmpele.filename );
                imageList.addElement(ce);
            }

    }


    /**
     *  Constructor
     */
    public KvAreaImages( KvArea a, KvAreaImageElem kvis[] )
    {
        KvAreaImageElem kvie = null;
        area = a;
        imageList = new Vector();
        for (int i = 0; i < kvis.length; i++)
            {
                // The new element copies area and file name; its image starts out null.
                kvie = new KvAreaImageElem( kvis[i].area, kvis[i].filename );
                imageList.addElement( kvie );
            }
    }


} // KvAreaImages
