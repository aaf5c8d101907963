/*
 * Turns mouse presses, releases and drags on the viewer into RFB pointer-event messages on the
 * session's sender queue. The button is chosen from modifier bits rather than from the event's
 * button field. Coordinates go back through the control's convertX/convertY, so a fitted, scaled
 * view still reports framebuffer positions.
 */
package com.garravan.kemro.kvs.vnc.gnu;

import com.garravan.kemro.kvs.vnc.gnu.rfb.client.KvsVncPointerEventMessage;
import com.garravan.kemro.kvs.vnc.gnu.rfb.protocol.KvsVncMessageQueue;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class KvsVncMouseEventListener extends MouseAdapter
        implements MouseMotionListener {        
    /**
     * RFB pointer button-mask bits for buttons 1, 2 and 3.
     */
    private static final byte BUTTON_LEFT = 1;     
    private static final byte BUTTON_MIDDLE = 2;
    private static final byte BUTTON_RIGHT = 4;
    /**
     * These values match the legacy InputEvent modifier masks returned by getModifiers(): Shift 1,
     * Ctrl 2, Meta 4, Alt 8.
     */
    final static int CTRL_MASK  = 1 << 1;
    final static int SHIFT_MASK = 1 << 0;    
    final static int META_MASK  = 1 << 2;
    final static int ALT_MASK   = 1 << 3;
    private KvsVncMessageQueue queue;
    private KvsVncControl controller;

    public KvsVncMouseEventListener(KvsVncMessageQueue messageQueue, KvsVncControl control) {
        this.queue = messageQueue;
        this.controller = control;
    }

    /**
     * A press maps Alt to middle, Meta to right and anything else to left. A release sends 0,
     * meaning all buttons up. Any other event, such as a drag, maps the held button the same way.
     */
    public void processMouseEvent(MouseEvent mouseEvent, boolean assumeLeft) {
        int modifiers = mouseEvent.getModifiers();
        byte key;
         
        if(mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
            if((modifiers & ALT_MASK) != 0) {
                key = BUTTON_MIDDLE;
                modifiers &= ~ALT_MASK;
            } else if ((modifiers & META_MASK) != 0) {
                key = BUTTON_RIGHT;
                modifiers &= ~META_MASK;
            } else {
                key = BUTTON_LEFT;
            }            
        } else if(mouseEvent.getID() == MouseEvent.MOUSE_RELEASED){
            key = 0;
            if((modifiers & ALT_MASK) != 0) {
                modifiers &= ~ALT_MASK;
            } else if ((modifiers & META_MASK) != 0) {
                modifiers &= ~META_MASK;
            }            
        } else {
            key = (modifiers & ALT_MASK) != 0 ? BUTTON_MIDDLE
                    : (modifiers & META_MASK) != 0 ? BUTTON_RIGHT : BUTTON_LEFT;
        }
        
        // Negative converted coordinates are clamped to 0 before the cast to short.
        queue.put(new KvsVncPointerEventMessage(key, 
                (short) Math.max(0, controller.convertX(mouseEvent.getX())),
                (short) Math.max(0, controller.convertY(mouseEvent.getY()))));
        
    }

    /**
     * Press and release share processMouseEvent, which tells them apart by event ID.
     */
    public void mousePressed(MouseEvent mouseEvent) {
        processMouseEvent(mouseEvent, false);
    }

    public void mouseReleased(MouseEvent mouseEvent) {
        processMouseEvent(mouseEvent, false);
    }
    
    /**
     * Left empty, like mouseMoved below, so movement without a held button sends no pointer
     * events.
     */
    public void mouseEntered(MouseEvent mouseEvent)
    {

    }

   

    public void mouseDragged(MouseEvent mouseEvent) {
        processMouseEvent(mouseEvent, true);
    }
    
    public void mouseMoved(MouseEvent mouseEvent)
    {

    }
}
