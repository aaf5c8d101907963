/*
 * Supplies the layout renderer with a panel that, once it holds more than three children, paints
 * white separator lines and a double rounded white outline over its normal content.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;

public class KvtImmStatelineVisModelRenderer extends KvtLayoutVisModelRenderer {

    protected KvtPanel createPanel() {
        return new ImmPanel();
    }

    private static class ImmPanel extends KvtPanel {

        public Color getBackground() {
            return null;
        }

        public void paint(final Graphics g) {
            super.paint(g);
            Rectangle r = getBounds();

            if (getComponentCount() > 3) {
                for (int i = 1; i < getComponentCount(); i++) {
                    // Each separator sits one pixel left of child i, starting from the second
                    // child, so none is drawn before the first.
                    int pos = getComponent(i).getBounds().x - 1;
                    g.setColor(Color.white);
                    g.drawLine(pos, 5, pos, r.height - 5);
                }

                g.setColor(Color.white);
                // Shifting by the panel's own origin puts the r.x, r.y corner at local 0,0 (x 40
                // draws at 40 - 40 = 0); the later translate restores the context.
                g.translate(-r.x, -r.y);
                g.drawRoundRect(r.x, r.y, r.width - 1, r.height - 1, 10, 10);
                g.drawRoundRect(r.x, r.y, r.width - 1, r.height - 1, 5, 5);
                g.translate(r.x, r.y);
            }
        }
    }
}
