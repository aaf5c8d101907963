package com.garravan.kemro.kv.help.pagerenderer;

import java.util.Vector;

/**
 * Abstrakte Basisklasse für ein PageRendererModel
 */
public abstract class AbstractPageRendererModel  implements PageRendererModel {
	
	/** 
	 * Liste von registrierten Listenern
	 */
	private Vector listeners;

	/**
	 * Konstruktor
	 */
	protected AbstractPageRendererModel() {
		// Listeners are notified in the order they were registered.
		this.listeners = new Vector();		
	}

    /**
     * Registriert einen Listener
     */
    public void addPageRendererModelListener(PageRendererModelListener l)
    {
        // Duplicates are not filtered: a listener added twice is notified twice and needs two
        // removals.
        listeners.addElement(l);
    }
    
    /**
     * Meldet einen Listener ab
     */
    public void removePageRendererModelListener(PageRendererModelListener l)
    {
        listeners.removeElement(l);
    }

    /**
     * Benachrichtigt alle Listener über Änderung
     */
    public void firePageRendererModelChanged()
    {
        // size() is read again on each pass, so a listener added during notification is also
        // called in the same pass.
        for (int i = 0; i < listeners.size(); i++) {
        	PageRendererModelListener l = (PageRendererModelListener)listeners.elementAt(i);
            l.pageRendererModelChanged();
        }
    }
    
	/**
	 * Liefert das i-te Commando zurück 
	 */
	public abstract RendererCommand getRendererCommand(int i);
	
	/**
	 * Liefert die Anzahl der gespeicherten Kommandos zurück
	 */
	public abstract int getRendererCommandCount();
}
