/*
 * Lets an image sticky button take plain AWT images; each constructor and setter wraps each image
 * into a bundle through KvToolkit before the superclass sees it, and a stored preferred size can
 * override the inherited one.
 */
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.EImageStickyButton;

import java.awt.Dimension;
import java.awt.Image;

/**
 * An image button with a sticky behavior.
 */
public class KvImageStickyButton extends EImageStickyButton {
    private Dimension preferredSize = null;

    public KvImageStickyButton() {
        this(null, null, null, null, null);
    }

    public KvImageStickyButton(Image image) {
        // The single image is used as both the idle and the hover image; the stuck, active and
        // disabled images stay null.
        this(image, null, null, image, null);
    }

    public KvImageStickyButton(Image imageIdle, Image imageStuck, Image imageActive, Image imageHover,
            Image imageDisabled) {
        // Delegates to the six-image constructor with no selected image.
        this(imageIdle, imageStuck, imageActive, imageHover, imageDisabled, null);
    }

    public KvImageStickyButton(Image imageIdle, Image imageStuck, Image imageActive, Image imageHover,
            Image imageDisabled, Image imageSelected) {
        super(KvToolkit.createImageBundle(imageIdle), KvToolkit.createImageBundle(imageStuck), KvToolkit
                .createImageBundle(imageActive), KvToolkit.createImageBundle(imageHover), KvToolkit
                .createImageBundle(imageDisabled), KvToolkit.createImageBundle(imageSelected));
    }

    public Dimension getPreferredSize() {
        // A size set by either setPreferredSize overload wins; while it is null, which is the
        // default, the superclass size is returned.
        if (preferredSize != null) {
            return preferredSize;
        }

        return super.getPreferredSize();
    }

    public void setPreferredSize(Dimension preferredSize) {
        this.preferredSize = preferredSize;
    }

    public void setPreferredSize(int width, int height) {
        this.preferredSize = new Dimension(width, height);
    }

    /**
     * @deprecated
     */
    public void setImage(Image image) {
        super.setImageUP(KvToolkit.createImageBundle(image));
    }

    /**
     * @deprecated
     */
    public Image getImage() {
        // Unwraps the image from the bundle stored as the up (idle) image.
        return super.getImageUP().getImage();
    }

    /**
     * @deprecated
     */
    public void setSelectedImage(Image selectedImage) {
        super.setImageSTUCK(KvToolkit.createImageBundle(selectedImage));
    }

    /**
     * @deprecated
     */
    public Image getSelectedImage() {
        // Unwraps the image from the bundle stored as the stuck image, the same one
        // setSelectedImage writes.
        return super.getImageSTUCK().getImage();
    }
}
