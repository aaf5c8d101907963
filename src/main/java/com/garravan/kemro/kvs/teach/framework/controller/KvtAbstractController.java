/*
 * Base behaviour shared by the mask controllers: a listener list that the fire methods walk to
 * push command, item, model and open-mask events, plus a visibility flag that decides whether
 * language and access changes are handled now or later. A change arriving while hidden only sets a
 * flag, and setVisible(true) replays it. The command model is built lazily from the menu resource
 * on first request. A static list tracks registered controllers, and a per-instance table keeps
 * settings saved under a key until they are restored once. Text lookups are passed straight to
 * KvtTranslation.
 */
package com.garravan.kemro.kvs.teach.framework.controller;

import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.util.Utilities;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base class for all controller classes.
 */
public abstract class KvtAbstractController
	implements KvtControllerInterface {

	/**
	 * Listeners are notified in the order they were added, walked by index on each fire call.
	 */
	protected Vector m_controllerListenerList = new Vector (2);
	private boolean m_bIsVisible;
	/**
	 * Pending flags: set when a change arrives while the mask is hidden, cleared when it is
	 * replayed or on first show.
	 */
	private boolean m_languageChanged, m_userChanged;
	protected final static String DEFAULT_TEXTS = "KvtTx";
	protected String m_textResource;
	private String m_menuResource;

	protected KvtCommandModel m_commandModel;
	protected boolean initialized;
	protected String m_controllerKey;

	/**
	 * Static, so one list is shared by every controller instance.
	 */
	private static Vector controllerList = new Vector ();
	/**
	 * Created on the first save that has data, and dropped again by freeResources.
	 */
	private Hashtable settingStorage;

	private KvtControllerPopup m_popListener;

  /**
   * Set a listener for pop-up windows
   * @param l IN listener, which is called on popup requests
   * @see com.garravan.kemro.kvs.teach.framework.controller.KvtControllerPopup
   */
  public void setControllerPopup(KvtControllerPopup l) {
	m_popListener = l;
  }

  /**
   * This method is called if the controller needs a pop-up window.
   * The abstract implementation tries to call the ControllerPopup-Listener
   */
  public void showPopup(){
    // With no listener set, the request is silently ignored; closePopup below behaves the same
    // way.
    if(m_popListener!=null) m_popListener.showPopup();
  }

  /**
   * Tell the controller to close a pop-up window (if it's not closed by default)
   */
  public void closePopup() {
    if(m_popListener!=null) m_popListener.closePopup();
  }

  public int screenSizeMode() { return KvtControllerInterface.FULL_SCREEN_OFF; }

  public void beforeFirstShow() {
  	// A second call is only logged and still goes on. Clearing both flags here means changes
  	// queued before the first show are not replayed by setVisible.
  	if (initialized) { KvtLogger.error(this, "Double initialize detected"); }
  	initialized = true;
  	m_languageChanged = false;
  	m_userChanged = false;
	}
  /**
   * Constructor
   * Creates the controller instance with standard KvtTx and no menu
   */
	protected KvtAbstractController() { this(null, DEFAULT_TEXTS); }

	/**
	 * Constructor
	 * Creates the controller instance with standard KvtTx resource
	 * @param menuResource IN the name of the menu file of the controller
	 */
	protected KvtAbstractController(String menuResource) { this(menuResource, DEFAULT_TEXTS); }

	/**
	 * Constructor
	 * @param menuResource IN the name of the menu file of the controller
	 * @param textResource IN the name of the text resource file
	 */
	protected KvtAbstractController(String menuResource, String textResource) {
		m_menuResource = menuResource;
		m_textResource = textResource;
	}

	protected void registerController() {
		// The contains check keeps each controller in the shared list once, however often this is
		// called.
		if (!controllerList.contains(this)) { controllerList.addElement(this); }
	}
	protected void unregisterController() { controllerList.removeElement(this); }

	public final boolean hasLanguageChanged() { return m_languageChanged; }
	public final boolean hasUserAccessChanged() { return m_userChanged; }
	public boolean isVisible() { return m_bIsVisible; }

	/**
	 * Only the switch to visible does any work. Each pending change refreshes the command model,
	 * clears its flag and then runs its hook, language first and user access second. Hiding only
	 * records the new state.
	 */
	public final void setVisible(boolean isVisible) {
		m_bIsVisible = isVisible;

		if (m_bIsVisible && m_languageChanged) {
			getCommandModel().fireCommandChanged(0);
			m_languageChanged = false;
			languageHasChanged();
		}
		if (m_bIsVisible && m_userChanged) {
			getCommandModel().fireCommandChanged(0);
			m_userChanged = false;
			userAccessHasChanged();
		}
	}

	protected static String stripPath(String path) {
	  // Keeps the text after the last dot, e.g. "a.b.FooController" gives "FooController"; a name
	  // without a dot comes back unchanged.
	  return path.lastIndexOf(".")!=-1 ? path.substring(path.lastIndexOf(".")+1):path;
	}

	public KvtCommandModel getCommandModel() {
		// Built once and cached; the model key is the simple class name and the menu name is
		// "default".
		if (m_commandModel == null) {
			if (m_menuResource == null) {
		  		m_commandModel = KvtXmlCommandModelFactory.createCommandModel(this, stripPath(getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "default");
			} else {
		  		m_commandModel = KvtXmlCommandModelFactory.createCommandModel(this, stripPath(getClass().getName()), m_menuResource, "default");
			}
		}
		return m_commandModel;
	}

  	/**
     * Get the translation text of the currently active mask
     * @param key IN the text entry key
     * @return the corresponding translation text
     * @see com.garravan.kemro.kvs.teach.framework.util.KvtTranslation#getTranslationText(java.lang.String)
     */
	public String getTranslationText(String key) { return KvtTranslation.getTranslationText(key); }

  /**
   * Get the translation text from the currently active mask
   * @param key IN the text entry key
   * @param parameter1 IN the parameter string
   * @return the corresponding translation text
   * @see com.garravan.kemro.kvs.teach.framework.util.KvtTranslation#getTranslationText(java.lang.String,java.lang.String)
   */
	public String getTranslationText(String key, String parameter1) { return KvtTranslation.getTranslationText(key, parameter1); }
	public String getTranslationTextFrom(String textResource, String key, String parameter1) { return KvtTranslation.getTranslationTextFrom(textResource, key, parameter1); }
	public String getTranslationTextFrom(String textResource, String key) { return KvtTranslation.getTranslationTextFrom(textResource, key); }
	public boolean hasTranslationText(String key) {	return KvtTranslation.hasTranslationText(key);	}
	public boolean hasTranslationText(String textResource, String key) {	return KvtTranslation.hasTranslationText(textResource, key);	}

  /**
   * Get the table headers
   * @param key IN the translation key of the '|'-separated header text
   * @return the table header, if it existis null otherwise
   */
	public String[] getTableHeaders(final String key) {
  	// Splits the translated text on '|' and trims each part, e.g. "Name | Size " gives
  	// {"Name","Size"}. StringTokenizer skips empty parts, so "A||B" gives two headers, and an
  	// empty text gives a zero-length array. A missing translation gives null.
  	final String hdrText = getTranslationText(key);
	  String[] result = null;
	  if (hdrText != null) {
    	final StringTokenizer tokens = new StringTokenizer(hdrText, "|");
    	if (tokens != null) {
    		final int count = tokens.countTokens();
    		result = new String[count];
    		for (int i = 0; i < count; i++) {
        		final String token = tokens.nextToken();
        		result[i] = token.trim();
    		}
    	}
  	}
	    return result;
	}

	public abstract KvtVisModel getVisModel();
	protected abstract KvtVisModel createVisModel();

	public abstract Object getData(KvtVisItem visItem);
	public abstract void setData(KvtVisItem visItem, Object data);

	public Object getDataModel(KvtVisItem visItem) { return null; }

	/**
	 * Default does nothing; subclasses override to react to commands.
	 */
	public void executeCommand(String commandKey) { }

	public String toString() {
		try { return getClass ().getName (); } catch (Exception e) { KvtLogger.error(this, "toString: ", e); return ""; }
	}

	public void fireCommandModelChanged() {
		// The try surrounds the whole loop, so one failing listener stops the ones after it from
		// being notified; fireVisModelChanged and fireOpenMask work the same way.
		try {
			for (int i = 0; i < m_controllerListenerList.size (); i++) {
				((KvtControllerListener)m_controllerListenerList.elementAt(i)).commandModelChanged();
			}
		} catch (Exception e) { KvtLogger.error(this, "fireCommandModelChanged: ", e); }
	}

	public void fireVisItemChanged(final KvtVisItem visItem, final KvtChangedEvent changeEvent) {
		// A null item fires nothing. A failing listener here and in the next method is logged and
		// skipped.
		if (visItem != null) {
			for (int i = 0; i < m_controllerListenerList.size (); i++) {
				try {
					((KvtControllerListener)m_controllerListenerList.elementAt(i)).visItemChanged(visItem, changeEvent);
				} catch (Exception e) { KvtLogger.error(this, "fireVisItemChanged: ", e); }
			}
		}
	}

	public void fireVisItemChanged(final KvtChangedEvent changeEvent) {
		for (int i = 0; i < m_controllerListenerList.size (); i++) {
			try {
				((KvtControllerListener)m_controllerListenerList.elementAt(i)).visItemChanged(changeEvent);
			} catch (Exception e) { KvtLogger.error(this, "fireVisItemChanged: ", e); }
		}
	}

	public void fireVisModelChanged() {
		try {
			for (int i = 0; i < m_controllerListenerList.size (); i++) {
				((KvtControllerListener)m_controllerListenerList.elementAt(i)).visModelChanged();
			}
		} catch (Exception e) { KvtLogger.error(this, "fireVisModelChanged: ", e); }
	}

	public void fireOpenMask(String controllerKey) {
		try {
			for (int i = 0; i < m_controllerListenerList.size (); i++) {
			  ((KvtControllerListener)m_controllerListenerList.elementAt(i)).openMask(controllerKey);
			}
		} catch (Exception e) { KvtLogger.error(this, "fireOpenController: ", e);	}
	}

	public void fireOpenDialog( final KvtDialogControllerInterface cont) {
		// The dialog is not opened in the caller's flow: the call is wrapped in a Runnable handed
		// to Utilities.invokeLater. fireCloseController below does the same for closing.
		Utilities.invokeLater(
			new Runnable() {
				public void run() {
					KvtDialogFactory.openDialog(cont);
				}
			}
		);
	}

	public void fireCloseController( final KvtDialogControllerInterface cont) {
		Utilities.invokeLater(
			new Runnable() {
				public void run() {
					KvtDialogFactory.closeDialog(cont);
				}
			}
		);
	}

	public void addControllerListener(KvtControllerListener ccl) {
		try {
			// Vector accepts duplicates, so a listener added twice receives every event twice.
			m_controllerListenerList.addElement(ccl);
		} catch (Exception e) { KvtLogger.error(this, "addControllerListener: ", e); }
		}

	public void removeKControllerListener(KvtControllerListener ccl) {
		try {
			// Vector.removeElement removes only the first occurrence of the listener.
			m_controllerListenerList.removeElement(ccl);
		} catch (Exception e) { KvtLogger.error(this, "removeKControllerListener: ", e); }
	}

	/**
	 * While visible the hook runs at once. While hidden the flag is set, and setVisible(true)
	 * later runs the hook.
	 */
	public final void userAccessChanged() {
		if (isVisible()) {
			userAccessHasChanged();
			m_userChanged = false;
		} else {
			m_userChanged = true;
		}
	}

	public final void languageChanged() {
		if (isVisible()) {
			languageHasChanged();
			m_languageChanged = false;
		} else {
			m_languageChanged = true;
		}
	}

	/**
	 * Default hook: refreshes the command model, then tells every listener that all items changed.
	 */
	public void userAccessHasChanged() {
		try {
			fireCommandModelChanged();
			fireVisItemChanged(KvtChangedEvent.ALL);
		} catch (Exception e) { KvtLogger.error(this, "languageChanged: ", e); }
	}

	public void languageHasChanged() {
		// Two separate try blocks, so a failure while notifying items does not stop the command
		// model refresh.
		try {
			fireVisItemChanged(KvtChangedEvent.ALL);
		} catch (Exception e) { KvtLogger.error(this, "languageChanged: ", e); }
		try {
			KvtCommandModel m = getCommandModel();
			if (m != null) { m.fireCommandChanged(0); }
		} catch (Exception e) { KvtLogger.error(this, "languageChanged: ", e); }
	}

  public void onHideMask() { setVisible(false); }
  public void onShowMask() { setVisible(true); }

	protected String getControllerResource() { return m_textResource; }

	public void setControllerKey(String key) {
  		// Maps this class to the key and the key to this instance, so getControllerByClass can
  		// find it.
  		KvtControllerManager.registerControllerKey(getClass(), key);
  		KvtControllerManager.registerController(key, this);
  		m_controllerKey = key;
	}

	public void setControllerKey(String key, int index) {
		// e.g. key "Wizard" and index 2 give "Wizard_2". The main controller must already be
		// registered under key; otherwise getController returns null and wizard.getClass() throws.
		m_controllerKey = key+"_"+index;
		KvtControllerInterface wizard = KvtControllerManager.getController(key);
  		KvtControllerManager.registerControllerKey(wizard.getClass(), getClass(), m_controllerKey);
  		KvtControllerManager.registerController(key, m_controllerKey, this);
	}

	public String getControllerKey() {
		return m_controllerKey;
	}

	/**
	 * Takes this controller off the shared list and drops any settings saved but not yet restored.
	 */
	public void freeResources() {
		controllerList.removeElement(this);
		settingStorage = null;
	}

	public static Enumeration getRegisteredControllers() {
		// The enumeration reads the shared Vector itself, so registrations made while it is walked
		// can show up in it.
		return controllerList.elements();
	}

	public final void saveControllerData(String key) {
		// saveSettings returns null by default, so nothing is stored unless a subclass overrides
		// it; saving again under the same key replaces the earlier data.
		Object data = saveSettings();
		if (data != null) {
			if (settingStorage == null) { settingStorage = new Hashtable (19); }
			settingStorage.put(key, data);
		}
	}

	public final void restoreControllerData(String key) {
		if (settingStorage != null) {
			Object data = settingStorage.get(key);
			if (data != null) {
				// The entry is removed before restoring, so each save can be restored only once; a
				// second call with the same key does nothing.
				settingStorage.remove(key);
				restoreSettings(data);
			}
		}
	}

	/**
	 * Hooks for saveControllerData and restoreControllerData; the object saveSettings returns is
	 * later passed back unchanged to restoreSettings.
	 */
	protected Object saveSettings() { return null; }

	protected void restoreSettings(Object settings) {}

  public KvtXmlMaskFactory.MaskItem getMaskItem(KvtVisItem visItem) {
    return null;
  }
}
