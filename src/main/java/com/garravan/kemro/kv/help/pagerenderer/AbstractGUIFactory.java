package com.garravan.kemro.kv.help.pagerenderer;

import java.awt.Component;
import java.awt.Image;

/**
 * GUI Factory, von der alle GUI Factories erben müssen
 */
public abstract class AbstractGUIFactory {
	/**
	 * Erzeugt ein scrollbares Fenster
	 */
	public abstract ScrollPane createScrollPane(Component c);

	/**
	 * Erzeugt einen Button mit Text
	 */
	public abstract Button createButton(String text);
	
	/**
	 * Erzeugt einen Button mit Bild
	 */
	public abstract Button createButton(Image image);
}
