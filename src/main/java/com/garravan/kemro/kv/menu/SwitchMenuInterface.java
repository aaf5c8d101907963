package com.garravan.kemro.kv.menu;

/**
 * Schnittstelle zum Anzeigen eines bestimmten Teils einer Maske.
 */		   
public interface SwitchMenuInterface {
    /**
     * Shows the part of a mask registered under id.
     */
    public void show(String id);
}
