package com.garravan.kemro.kv.help.pagerenderer;

/**
 * Interface für alle PageRendereModels 
 */
public interface PageRendererModel {
	/**
	 * Liefert das i-te Kommando zurück 
	 */
	RendererCommand getRendererCommand(int i);

	/**
	 * Liefert die Anzahl der gespeicherten Kommandos zurück
	 */
	int getRendererCommandCount();
	
	/**
	 * Fügt Listener hinzu
	 */
	void addPageRendererModelListener(PageRendererModelListener l);

	/**
	 * Löscht den definierten Listener
	 */
	void removePageRendererModelListener(PageRendererModelListener l);
}
