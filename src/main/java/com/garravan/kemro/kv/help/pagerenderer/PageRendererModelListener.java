package com.garravan.kemro.kv.help.pagerenderer;

/**
 * Listener, welche Änderungen im PageRendererModel anzeigen
 */
public interface PageRendererModelListener {
	/**
	 * Wird aufgerufen, wenn sich das Model ändert
	 */
	public void pageRendererModelChanged();
}
