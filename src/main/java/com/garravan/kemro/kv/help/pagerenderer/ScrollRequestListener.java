package com.garravan.kemro.kv.help.pagerenderer;

/**
 * Receives scroll requests: a target position and a request to lay out the scroll pane again.
 */
public interface ScrollRequestListener {

	/**
	 * Setzt die aktuelle Scrolling Position 
	 */
	public void updatePosition(int targetPosition);
	
	/**
	 * Validiert das Scrollfenster. 
	 */
	public void validateScrollPane();
}
