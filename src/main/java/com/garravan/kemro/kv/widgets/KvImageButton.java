package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.EImageButton;

import java.awt.Image;

public class KvImageButton extends EImageButton {

    public KvImageButton() {
        super();
    }

    /**
     * Each image is wrapped in an image bundle through KvToolkit before it reaches the rentaria
     * button.
     */
    public KvImageButton(Image image) {
        super(KvToolkit.createImageBundle(image));
    }

    public KvImageButton(Image imageIdle, Image imageHover, Image imageActive) {
        super(KvToolkit.createImageBundle(imageIdle), KvToolkit.createImageBundle(imageHover),
                KvToolkit.createImageBundle(imageActive));
    }

}
