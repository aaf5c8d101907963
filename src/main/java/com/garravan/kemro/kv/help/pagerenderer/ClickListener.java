package com.garravan.kemro.kv.help.pagerenderer;

/**
 * Struktur für ClickArea
 */
public interface ClickListener {
	/**
	 * Wird aufgerufen, wenn die einem Bereich zugewiesene Funktion 
	 * aufgerufen werden soll 
	 */
	public void mouseClicked();
}
