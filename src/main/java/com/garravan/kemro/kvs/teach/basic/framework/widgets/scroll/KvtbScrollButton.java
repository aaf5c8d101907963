/*
 * Scroll button that never takes focus and rounds its preferred size down to whole 8 by 16
 * character cells, so 20 by 20 becomes 16 by 16.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll;

import com.garravan.kemro.kv.widgets.scroll.KvScrollButton;

import java.awt.Dimension;

public class KvtbScrollButton extends KvScrollButton {

    public KvtbScrollButton(int type) {
        super(type);
        setFocusingEnabled(false);
    }

    @Override
    public Dimension getPreferredSize() {
        int width = 8;
        int height = 16;
        Dimension dim = super.getPreferredSize();
        dim.width = (dim.width / width) * width;
        dim.height = (dim.height / height) * height;
        return dim;
    }
}
