package com.garravan.kemro.kvs.vnc.keba;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * In dieser Klasse werden saemtliche MausInteraktionen 
 * in Maus-Ereignisse umgesetzt. 
 */
public class KvsVncMouseEventListener extends MouseAdapter implements MouseMotionListener {

	private static final byte MOUSE_BUTTON_LEFT = 1;
	private static final byte MOUSE_BUTTON_MIDDLE = 2;
	private static final byte MOUSE_BUTTON_RIGHT = 4;

	static final int CTRL_MASK = 2;
	static final int SHIFT_MASK = 1;
	static final int META_MASK = 4;
	static final int ALT_MASK = 8;

	/** Sender Task */
	private KvsVncSenderTask sender;
	
	private KvsVncControl controller;

	public KvsVncMouseEventListener( KvsVncControl control ) {
		this.sender = control.getSenderTask();
		this.controller = control;
	}

	/**
	 * Vereinheitlicht die Mausevents fuer die AktionsMaustaste (Links), MittelMaustaste (Mitte) 
	 * und PositionsMaustaste(Rechts). 
	 */
	public void processMouseEvent(MouseEvent mouseEvent, boolean dragged) {

		byte buttonMask = MOUSE_BUTTON_LEFT;
		int modifiers = mouseEvent.getModifiers();

		if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {

			/** determine the pressed mouse button */
			if ((modifiers & ALT_MASK ) != 0) { // middle mouse button
				buttonMask = MOUSE_BUTTON_MIDDLE;
				modifiers &= ~ALT_MASK ;
			} else if ((modifiers & META_MASK) != 0) { // right mouse button
				buttonMask = MOUSE_BUTTON_RIGHT;
				modifiers &= ~META_MASK;
			} else {
				buttonMask = MOUSE_BUTTON_LEFT; // left mouse button
			}
		
		} else if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {

			/** released: no button pressed */
			buttonMask = 0;

			if ((modifiers & ALT_MASK ) != 0) { // middle mouse button
				modifiers &= ~ALT_MASK ;
			} else if ((modifiers & META_MASK) != 0) { // right mouse button
				modifiers &= ~META_MASK;
			}
		} else if ((modifiers & ALT_MASK ) != 0) { // dragged with the middle mouse button
			buttonMask = MOUSE_BUTTON_MIDDLE;
		} else if ((modifiers & META_MASK) != 0) { // dragged with the right mouse button
			buttonMask = MOUSE_BUTTON_RIGHT;
		}

		sender.put(
			new KvsVncMouseEvent(
				buttonMask, 
				(short)Math.max(0, controller.convertX(mouseEvent.getX())), 
				(short)Math.max(0, controller.convertY(mouseEvent.getY()))));
	}

	/**
	 * Das Event wird vereinheitlicht. 
	 */
	public void mousePressed(MouseEvent mouseEvent) {
		processMouseEvent(mouseEvent, false );
	}

	/**
	 * Das Event wird vereinheitlicht. 
	 */
	public void mouseReleased(MouseEvent mouseEvent) {
		processMouseEvent(mouseEvent, false );
	}

	/**
	 * Das Event wird ignoriert. 
	 */
	public void mouseEntered(MouseEvent mouseEvent) {
	}

	/**
	 * Das Event wird vereinheitlicht. 
	 */
	public void mouseDragged(MouseEvent mouseEvent) {
		processMouseEvent(mouseEvent, true );
	}

	/**
	 * Das Event wird ignoriert. 
	 */
	public void mouseMoved(MouseEvent mouseEvent) {
	}

}
