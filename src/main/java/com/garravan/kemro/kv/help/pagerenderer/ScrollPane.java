package com.garravan.kemro.kv.help.pagerenderer;

import java.awt.Container;
import java.awt.Dimension;

/**
 * Abstracte ScrollPane-Klasse 
 */
public abstract class ScrollPane extends Container  {

	/**
	 * Springt zur gegebenen Position 
	 */
	public abstract void scrollTo(int x, int y);
	/**
	 * Überprüft Scrollfenster 
	 */
	public abstract void validateScrollPane();
	
	/**
	 * Liefert die Grösse des Viewports.
	 * @return Viewport-Grösse 
	 */
	public abstract Dimension getViewportSize();

}
