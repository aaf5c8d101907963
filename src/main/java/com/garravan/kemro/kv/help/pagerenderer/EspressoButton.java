/*
 * Wraps one EButton in a BorderLayout container so the abstract Button type can be used; listeners
 * and the enabled state are passed through to the inner button instead of being kept on the
 * container.
 */
package com.garravan.kemro.kv.help.pagerenderer;

import rentaria.awt.EButton;
import rentaria.image.ImageBundle;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionListener;

/**
 * Button Klasse mit Espresso Implementierung
 */
public class EspressoButton extends Button {
	
	/**
	 * Original Espresso Button
	 */
	private EButton button;

	/**
	 * Konstruktor
	 */
	public EspressoButton(Image image) {
		// The inner button fills the container from the center, so the wrapper takes on its size.
		setLayout(new BorderLayout());
		this.button = new EButton(new ImageBundle(image));
		add(button, BorderLayout.CENTER);
	}
	
	/**
	 * Konstruktor
	 */
	public EspressoButton(String text) {
		setLayout(new BorderLayout());
		this.button = new EButton(text);
		add(button, BorderLayout.CENTER);
	}
	
	/**
	 * @see Button#addActionListener(ActionListener)
	 */
	public void addActionListener(ActionListener l) {
		this.button.addActionListener(l);
	}
	
	/**
	 * @see Button#removeActionListener(ActionListener)
	 */
	public void removeActionListener(ActionListener l) {
		this.button.removeActionListener(l);
	}

	/**
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public void setEnabled(boolean value) {
		// Only the inner button is changed; isEnabled reads the state back from it, so the
		// container's own flag is not used.
		button.setEnabled(value);
	}
	
	/**
	 * @see java.awt.Component#isEnabled()
	 */
	public boolean isEnabled() {
		return button.isEnabled();
	}
	
}
