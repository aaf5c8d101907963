package com.garravan.kemro.kv.menu;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.util.UserManager;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Vector;

/**
   Der MenuController steuert alle Aktionen, die mit dem aktuellen Menü
   einer Maske und den Events im Gerät verbunden sind. Eine Instanz 
   dieser Klasse steht einer Maske zur Navigation und Aktivierung von
   Menüelementen zur Verfügung.
   @see com.garravan.kemro.kv.menu.MenuController#enableMenu(java.lang.String)
*/
public class MenuController implements UserChangedListener {

    protected boolean m_enabled = true;
    protected MenuBarInterface m_menu;
    protected int m_currentUserLevel;
    protected boolean m_hasWriteAccess;
    static final Category CAT = Category.getInstance(MenuController.class.getName());
    /**
     * Shared by all controllers; it is also the lock for currentMachineState and for registration.
     * -1 means no machine state is known yet.
     */
    protected static Vector stateListener = new Vector();
    protected static int currentMachineState = -1;

    /**
     * Diese Methode setzt den aktuellen Maschinenstatus und
     * infomiert alle Beobachter, das sich der Zustand geändert hat.
     */
    public static void setMachineState(final int machState) {
	// Notifying under the lock keeps a controller registering in initFinishe from missing a
	// change. An exception from one controller is logged and the rest are still notified.
	synchronized (stateListener) {
	    currentMachineState = machState;
	    Enumeration enumInst = stateListener.elements();
	    while (enumInst.hasMoreElements()) {
		try {
		    MenuController controller = (MenuController) enumInst.nextElement();
		    controller.machineStateChanged(machState);
		} catch (Exception exc) {
		    CAT.kebaDebug("", exc);
		}
	    }
	}
    }

    /**
     * Diese Methode wird automatisch aufgerufen, wenn sich der Maschinenstatus
     * ändert.
     */
    protected void machineStateChanged(final int state) {
	// currentMachineState is static, so this sets the value for every controller.
	currentMachineState = state;
	updateMenuStates();
    }

    /**
     * Dem Konstruktur wird die Menübeltung
     * einer Maske übergeben und steuert
     * das Verhalten der Menüelemente.
     * @param menu Menübeltung einer Steuerungsmaske
     */
    public MenuController(MenuBarInterface menu) {
	m_menu = menu;
	// User changes arrive from now on, but machine states only after initFinishe().
	UserManager.getSharedInstance().addUserChangedListener(this);
    }

    /**
     * Diese Methode muss als letzte Aktion nachn der Konstruktion ausgeführt
     * werden. Erst wenn die Konstrukution komplett beendet ist, sollen alle
     * Änderungen des Maschinenstatus propagiert werden.
     */
    public final void initFinishe() {
	// Registration and replay of a known state (> -1) share setMachineState's lock, so no
	// concurrent state change is lost.
	synchronized (stateListener) {
	    stateListener.addElement(this);
	    if (currentMachineState > -1) {
		machineStateChanged(currentMachineState);
	    }
	}
    }


    /**
       Diese Methode aktiviert ein bestimmtes Untermenü (Menü).
       @param menueCmd Kommando des Menüelements
    */
    public void enableMenu(String menueCmd) {
	m_enabled = true;
	MenuAction menuAction = m_menu.getMenuAction(menueCmd);
	
	if (menuAction != null) {        
	    // The user flag is set first; updateMenuState may still disable the item for user level,
	    // write access or machine state.
	    menuAction.setUserEnabled(true);
	    menuAction.setEnabled(true);
	    menuAction.repaint();
	}

	updateMenuState(menueCmd);
    }

    /**
       Deaktiviert ein Untermenü. Ist diese Methode aktiv, wird das 
       Menüelement grau dargestellt
       und kann nicht vom Benutzer betätigt werden.
       @param menueCmd aktuelles Kommando des Menüelements
    */
    public void disableMenu(String menueCmd) {
	CAT.debug("try to disable menueCmd " + menueCmd);
	MenuAction menuAction = m_menu.getMenuAction(menueCmd);
	if (menuAction != null) {
	    // Only the user flag is cleared here. Later updates keep the item disabled until
	    // enableMenu.
	    m_enabled = false;
	    menuAction.setUserEnabled(false);
	    menuAction.setEnabled(false);
	    menuAction.repaint();
	}   
    }

    /**
       Nicht zu verwenden!
    */
    protected void registerMenuListener(Object adaptee, String cmd, String methodName) {
	MenuAction menuAction = m_menu.getMenuAction(cmd);
        if (menuAction != null) {
	    menuAction.setListener(new MenuActionAdapter(adaptee, methodName));
	}
    }
  
    /**
       Diese Methode setzt den Status von Toggle-Menus und Multi-Toggle-Menus.
       @param menu Kommando des Menuelements
       @param stateNr Neue Statusnummer die angezeigt werden soll:
                   Bei Toggle-Menüs:
				   0 normaler Status
				   >0 getogglter Status
                   Bei Multi-Toggle-Menüs:
                   Nummer des Zustands
    */
    public void setMenuItemState(String menu, int stateNr) {
	Component menuItem = m_menu.getMenuAction(menu);
	if (menuItem != null) {
	    if (menuItem instanceof MultiToggleMenu) {
		MultiToggleMenu mtMenu = (MultiToggleMenu) menuItem;
		mtMenu.setStateNr(stateNr);
		mtMenu.repaint();
	    } else if (menuItem instanceof ToggleMenu) {
		ToggleMenu mtMenu = (ToggleMenu) menuItem;
		// Any stateNr > 0 counts as toggled, e.g. 2 gives the toggled state; other menu types
		// ignore the call.
		mtMenu.setToggleState(stateNr > 0);
		mtMenu.repaint();
	    }
	}   
    }

    /**
       Diese Methode liefert den aktuellten Status von Toggle-Menus und Multi-Toggle-Menus.
       @param menu aktuelles Kommando des Menüelements
       @return Statusnummer des Menüelements
    */
    public int getMenuItemState(String menu) {
	MenuAction menuItem = m_menu.getMenuAction(menu);
	if (menuItem != null) {
	    if (menuItem instanceof MultiToggleMenu) {
		MultiToggleMenu mtMenu = (MultiToggleMenu) menuItem;
		return mtMenu.getStateNr();
	    } else if (menuItem instanceof ToggleMenu) {
		ToggleMenu mtMenu = (ToggleMenu) menuItem;
		// Toggle menus report 1 or 0. Unknown commands and plain actions report 0.
		return mtMenu.getToggleState() ? 1 : 0;
	    }
	}
	return 0;
    }

    /**
       Zeigt den Container mit dem angegebenen Identifikator an.
       @param id aktuell ausgewählter Panelidentifikator
    */
    public void switchToMenu(String id) {
        m_menu.getSwitchMenuController().show(id);
    }

    public void userChanged(UserChangedEvent event) {
	AbstractUser user = event.getUser();
	// Until the first user event the level is 0 and write access is false.
	m_currentUserLevel = user.getUserLevel();
	m_hasWriteAccess = user.hasWritePermission();
	updateMenuStates();
    }

    /**
     * Aktualisiert das angebene Menu-Element.
     */
    protected void updateMenuState(String cmd) {
	MenuAction action = m_menu.getMenuAction(cmd);
	if (action != null) {
	    action.isEnabled();
	    // The item's level must not exceed the user's: an item at level 3 stays disabled for a
	    // level-2 user.
	    boolean enab = (action.isUserEnabled() &&
			    (!action.isWriteAccess() || m_hasWriteAccess) &&
			    action.getUserLevel() <= m_currentUserLevel);
	    // A null array means the item does not depend on the machine state.
	    Integer[] states = action.getMachineState();
	    if (states != null) {
		int i = 0, j = 0;
		for (j = 0, i = states.length; j < i; j++) {
		    if (states[j].intValue() == currentMachineState) {
			break;
		    }
		}

		// enabled if one item matches the machine state or the array is empty
		boolean stateEnabled = (i == 0 || j < i) ? true : false;
		enab = enab ? stateEnabled: false;
	    }

	    action.setEnabled(enab);
	    action.repaint();
	}      
    }

    private void updateMenuStates() {
	// Called for every user and machine state change, so each command is re-evaluated.
	String[] cmds = m_menu.getMenuCommands();
	String cmd;
	for (int i=0, length = cmds.length; i<length; i++) {
	    cmd = cmds[i];
	    updateMenuState(cmd);
	}
    }

    private void checkUserLevel(MenuAction menuAction) {
	if (menuAction.getUserLevel() < m_currentUserLevel) {
	    disableMenu(menuAction.getCommand());	
	} else {
	    enableMenu(menuAction.getCommand());
	}
    }

    public MenuBarInterface getMenuBar() {
	return m_menu;
    }
}
