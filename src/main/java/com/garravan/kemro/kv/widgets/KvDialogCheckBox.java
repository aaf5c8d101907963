package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBox;

import java.awt.AWTEvent;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class KvDialogCheckBox extends KvAbstractCheckBox {

    /**
     * @return returns whether selected or not
     */
    public boolean isSelected() {
        return getState();
    }

    /**
     * Fires the check box event if <code>event</code> is a mouse event inside the bounds of this component, then
     * processes <code>event</code>.
     * 
     * @param event
     *            the <code>AWTEvent</code> containing the actual event
     * @param moveTo
     *            not used
     */
    @Override
    public void sendEvent(AWTEvent event, Rectangle moveTo) {
        Rectangle myBounds = this.getBounds();
        if (event instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) event;
            int x = me.getX();
            int y = me.getY();
            // Bounds are in the parent's coordinates, so the event must carry coordinates in that
            // space. The comparisons are strict, so a click exactly on an edge does not fire.
            if (x > myBounds.x && x < myBounds.x + myBounds.width && y > myBounds.y
                    && y < myBounds.y + myBounds.height) {
                this.fireEvent();
            }
        }
        // The event is processed whether or not it fired the check box event.
        this.processEvent(event);
    }
}
