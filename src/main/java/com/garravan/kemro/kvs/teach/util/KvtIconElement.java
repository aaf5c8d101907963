package com.garravan.kemro.kvs.teach.util;

import java.awt.Image;

/**
 * A default implementation of {@link KvtIconElementInterface} that contains an
 * image and a string.
 */
public class KvtIconElement implements KvtIconElementInterface {

    private Image m_image;
    private String m_textKey;

    public KvtIconElement(String textKey, Image image) {
        m_image = image;
        m_textKey = textKey;
    }

    /**
     * The text key is returned as given; it serves as the element name required by the interface.
     */
    @Override
    public String toString() {
        return m_textKey;
    }

    @Override
    public Image getImage() {
        return m_image;
    }

}
