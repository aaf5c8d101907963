/*
 * Shows a canvas with a fourfold enlarged snapshot of a component. show must be called before
 * paint draws anything, and hideZoom discards the snapshot.
 */
package com.garravan.kemro.kvs.control;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * Class to handle zoom.
 */
class Zoom extends Canvas {
    Image img;
    Graphics g;
    int w; // width ( of container)
    int h; // height ( of container)
    int w1; // 4*width
    int h1; // 4*height

    void show(Component container, Point pos) {
		w = container.getSize().width;
		h = container.getSize().height;
        w1 = w * 4;
        h1 = h * 4;
        setSize(w1, h1);
        // Centres the enlarged canvas on the given point's area, e.g. width 100 gives w1 400 and a
        // left shift of 150.
        setLocation(pos.x - (w1 - w) / 2, pos.y - (h1 - h) / 2);
        img = container.createImage(w, h);
        g = img.getGraphics();
        // The snapshot is taken once here, so later changes to the component do not appear until
        // show is called again.
        container.paint(g);
        setVisible(true);
    }

    public void hideZoom() {
		setVisible(false);
        img = null;
    }

    public void paint(Graphics g1) {
        super.paint(g1);

        if (img != null) {
            // Scales the w by h snapshot onto the w1 by h1 canvas.
            g1.drawImage(img, 0, 0, w1, h1, 0, 0, w, h, this);
        }
    }
}
