package com.garravan.kemro.kvs.teach.util;

import java.awt.Image;

/**
* Interface for elements containing an icon and a name string.
*/
public interface KvtIconElementInterface {

    /**
     * Get the name of the element.
     */
    @Override
    public String toString();

    /**
     * Get the icon image.
     */
    public Image getImage();
}
