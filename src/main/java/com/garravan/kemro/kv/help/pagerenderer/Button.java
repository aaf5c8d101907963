package com.garravan.kemro.kv.help.pagerenderer;

import java.awt.Container;
import java.awt.event.ActionListener;

/**
 * Abstrakte Button Klasse
 */
public abstract class Button extends Container {
	/** Hinzufügen eines Listeners */
	public abstract void addActionListener(ActionListener l);
	/** Abmelden eines Listeners */
	public abstract void removeActionListener(ActionListener l);
}
