package com.garravan.kemro.kv.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.EInternalFrame;
import rentaria.awt.FocusManager;
import rentaria.awt.InternalFrame;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

/**
 * Default implementation for FocusManager if focus management is not used
*/
public class KvNonFocusManager extends KvAbstractFocusManager
{
  private static final Category CAT= Category.getInstance(KvNonFocusManager.class.getName());

  public KvNonFocusManager()
  {
    // On VxWorks the AWT keyboard focus manager is left unchanged. Elsewhere a runtime failure
    // while installing it (such as a SecurityException) is only logged, and construction
    // continues.
    if (!KvToolkit.isVxWorks())
    {
        try
        {
        KeyboardFocusManager.setCurrentKeyboardFocusManager(new KvKeyboardFocusManager());
        }
        catch (RuntimeException rEx)
        {
            CAT.warn("KvKeyboardFocusManager couldn't be set!");
    }
    }
  }
  
  /**
   * Installs a new instance only when the global one is null or not a KvNonFocusManager
   * (subclasses count). Each new instance runs the constructor, which installs a new
   * KvKeyboardFocusManager.
   */
  public void initFocusManager() {
    // change focusmgr if current focusmgr is not KvNonFocusManager because KvNonFocusManager is the default
    if (FocusManager.instance == null ||
       !(FocusManager.instance instanceof KvNonFocusManager)) {
        FocusManager.instance = new KvNonFocusManager();
    }
  }
  
  protected boolean focusEventHandled(Component comp, KeyEvent e)
  {
  	// The result is always the superclass decision; this class handles no keys itself.
  	if (super.focusEventHandled(comp, e)) return true;
  	return false;
  }
  
  
  // -------------------------------------------
  // automatic cursormovement (not used)
  // -------------------------------------------
  
  
  /**
     * Keine Fokusbewegung.
     * @param comp aktuelle Komponente
     * @return immer Wahr
     */
    public boolean focusUp(Component comp)
    {
      // Like the other focus methods here, this reports success without moving focus.
      return true;
    }
    
    /**
     * Keine Fokusbewegung.
     * @param comp aktuelle Komponente
     * @return immer Wahr
     */
    public boolean focusDown(Component comp)
    {
      return true;
    }
    
    
    public boolean requestFocusOnComponent(Component c)
    {
      return true;
    }
    
    public boolean focusNext(Component currentComp)
    {
      return true;
    }

    public boolean focusPrevious(Component currentComp)
    {
      return true;
    }
    
    public java.awt.Component getFocusOwner() {
      // No focus owner is ever reported.
      return null;
    }
    
    
    /**
     * Speichert keine vorherige Fokus-Komponente.
     *
     * @param frame Frame der Komponente
     * @param comp Component, welches als vorhergehende fokussierte Komponente gespeichert werden soll
     */
    public void addPreviousFocusOwner(EInternalFrame frame, Component comp)
    {
    }

    /**
     * Es wird keine vorherige Fokus-Komponente verwaltet.
     *
     * @param frame Frame, für welchen die letzte vorhergehende Fokuskomponente gelöscht werden soll
     *
     * @return immer Wahr
     */
    public boolean removeLatestPreviousFocusOwner(EInternalFrame frame)
    {
    	return true;
    }
	
	public Component getLastPrevFocusOwner(InternalFrame frame) {
		return null;
	}
}
