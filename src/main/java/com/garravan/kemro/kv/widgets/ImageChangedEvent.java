package com.garravan.kemro.kv.widgets;

import java.awt.Image;
import java.util.EventObject;

/**
 * <code>ImageChangedEvent</code> class represents a image change event.
 * It contains the new image.
 */

public class ImageChangedEvent extends EventObject
{

    private Image newImage = null;

    /**
     * Constructs a <code>ImageChangedEvent</code>.
     *
     * @param source   The event source.
     * @param newImage A <code>Image</code> object.
     */
    public ImageChangedEvent(Object source, Image newImage)
    {
        super(source);
        // The image is stored as given and not copied, so listeners get the same Image object the
        // source passed, null included.
        this.newImage = newImage;
    }

    /**
     * Gets the image.
     *
     * @return A <code>Image</code> object.
     */
    public Image getImage()
    {
        return newImage;
    }

}
