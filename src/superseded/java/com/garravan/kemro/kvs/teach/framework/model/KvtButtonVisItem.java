package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

import java.awt.Image;

/**
 * This class represents a button.
 * 
 * 
 */
public class KvtButtonVisItem extends KvtVisItem {
	protected Image m_image;
	
	/**
	 * Stored and returned as given; this class never reads or interprets the bits.
	 */
	protected long renderFlags;
	
	/**
	 * Buttons start unpressed, and only setPressed changes this.
	 */
	private boolean isPressed = false;

	public long getRenderFlags() {
		return renderFlags;
	}

	public void setRenderFlags(long rf) {
		this.renderFlags = rf;
	}

	public KvtButtonVisItem(KvtControllerInterface controller) {
		super(controller);
		// The alignment is fixed at construction; a later setAlignment call replaces it.
		setAlignment(34);
	}

	public void setImage(Image image) {
		m_image = image;
	}

	public Image getImage() {
		return m_image;
	}

	/**
	 * Returns true if this button is currently pressed
	 * 
	 * @return True if this button is currently pressed
	 */
	public boolean isPressed() {
		return isPressed;
	}
	
	/**
	 * Sets the status of this button to pressed if isButtonPressed is <b>true</b>
	 * or unpressed if the parameter is <b>false</b>.
	 * 
	 * @param isButtonPressed state of the button
	 */
	public void setPressed(boolean isButtonPressed) {
		isPressed = isButtonPressed;
	}
	
}
