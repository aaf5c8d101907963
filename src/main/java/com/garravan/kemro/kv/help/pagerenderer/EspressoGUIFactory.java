package com.garravan.kemro.kv.help.pagerenderer;

import java.awt.Component;
import java.awt.Image;

/**
 * Implementierung einer GUIFactory mit Espresso GUI 
 */
public class EspressoGUIFactory extends AbstractGUIFactory {

	/**
	 * Erzeugt ein spezielles Handling für Espresso ScrollPanes
	 */
	public ScrollPane createScrollPane(Component c) {
		// Every call builds a new instance. Nothing is cached or shared between calls.
		return new EspressoScrollPane(c);
	}
	
	/**
	 * Erzeugt einen Button mit Text
	 */
	public Button createButton(String text) {
		return new EspressoButton(text);
	}
	
	/**
	 * Erzeugt einen Button mit Bild
	 */
	public Button createButton(Image image) {
		return new EspressoButton(image);
	}
}
