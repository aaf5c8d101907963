package com.garravan.kemro.kv.help.pagerenderer;

import java.util.Vector;

/**
 * Defaultimplementierung der Klasse eines PageRendererModels
 */
public class DefaultPageRendererModel extends AbstractPageRendererModel {
	/** 
	 * Liste der gespeicherten Kommandos 
	 */
	private Vector rendererCommands;	
	
	/**
	 * When false, changes are stored without notifying listeners. Re-enabling fires a single
	 * change event that covers all of them.
	 */
	private boolean notificationEnabled;

	/**
	 * Konstruktor
	 */
	public DefaultPageRendererModel() {
		this.rendererCommands = new Vector();
		this.notificationEnabled = true; // by default
	}
	
	/**
	 * @see PageRendererModel#getRendererCommand(int)
	 */
	public RendererCommand getRendererCommand(int i) {
		// An index outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
		return (RendererCommand)this.rendererCommands.elementAt(i);
	}
	
	/**
	 * @see PageRendererModel#getRendererCommandCount()
	 */
	public int getRendererCommandCount() {
		return this.rendererCommands.size();
	}
	
	/**
	 * Erzeugt eine Operation, welche die Seitenspeicherung löscht
	 */
	public void clearRendererCommands() {	
		this.rendererCommands.removeAllElements();
		if (notificationEnabled) {
			firePageRendererModelChanged();
		}
	}
	
	/**
	 * Hinzufügen des aktuellen übergebenen Kommandos zu den übrigen Kommandos 
	 */
	public void addRendererCommand(RendererCommand command) {
		this.rendererCommands.addElement(command);
		if (notificationEnabled) {
			firePageRendererModelChanged();
		}			
	}
	
	/**
	 * Disabling, adding many commands and enabling again notifies listeners once instead of once
	 * per command. Enabling fires even if nothing changed, and disabling fires nothing.
	 */
	public void setNotificationEnabled(boolean enabled) {
		notificationEnabled = enabled;		
		if (notificationEnabled) {
			firePageRendererModelChanged();			
		}
	}
}
