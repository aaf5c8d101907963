package com.garravan.kemro.kvs.teach.framework.controller;

import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements the basic functionality of a controller class.
 */
public abstract class KvtAbstractController implements KvtControllerInterface
{

    /**
     * Holds the connected listeners.
     */
    protected Vector m_controllerListenerList = new Vector(2);

    // boolean is set if the mask is visualized.
    private boolean m_bIsVisible;

    // boolean is set if the language has changed and m_bIsVisible is false.
    // this is used to delay the update.
    private boolean m_languageChanged;

    // boolean is set if the used_access has changed and m_bIsVisible is false.
    // this is used to delay the update.
    private boolean m_userChanged;

    /**
     * Default translation resource. KvtAbstractXmlController.getData treats this name like no
     * resource and searches all loaded translations.
     */
    protected static final String DEFAULT_TEXTS = "KvtTx";

    // The name od the translation file.
    protected String m_textResource;
    // The name od the manu definition file.
    private String m_menuResource;
    // The KvtCommandModel of this controller
    protected KvtCommandModel m_commandModel;

    //flag to autmatically detect double inizialization
    protected boolean initialized;

    /**
     * Holds either the plain key or key + "_" + index; see the two setControllerKey methods.
     */
    protected String m_controllerKey;

    // holds all registered controllers
    private static Vector controllerList = new Vector();

    /**
     * Is called by the mask before the first setVisible of this controller is called.
     */
    public void beforeFirstShow()
    {
        // A second call only logs an error. The flags are still reset, so language or user updates
        // pending at that point are dropped.
        if (initialized)
            KvtLogger.error(this, "Double initialize detected");
        initialized = true;
        m_languageChanged = false;
        m_userChanged = false;
    }

    /**
     * Creates a new controller.
     */
    protected KvtAbstractController()
    {
        // A null menu resource makes getCommandModel use the factory's default menu file.
        this(null, DEFAULT_TEXTS);
    }

    /**
     * Creates a new controller
     * with the given <code>menuResource</code>.
     *
     * @param menuResource  The name od the menu definition file.
     */
    protected KvtAbstractController(String menuResource)
    {
        this(menuResource, DEFAULT_TEXTS);
    }

    /**
     * Creates a new controller
     * with the given <code>menuResource</code> and <code>textResource</code>.
     *
     * <p>The <code>textResource</code> is the name od the translation file.
     *
     * @param menuResource  The name od the menu definition file.
     * @param textResource  The name od the translation definition file.
     */
    protected KvtAbstractController(String menuResource, String textResource)
    {
        m_menuResource = menuResource;
        m_textResource = textResource;
    }

    /**
     * Adds this controller to the class-wide list at most once. It stays reachable through
     * getRegisteredControllers until unregisterController or freeResources removes it.
     */
    protected void registerController()
    {
        if (!controllerList.contains(this))
            controllerList.addElement(this);
    }

    protected void unregisterController()
    {
        controllerList.removeElement(this);
    }

    /**
     * Returns whether the language has been changed since the last time the controller was visible.
     */
    public final boolean hasLanguageChanged()
    {
        return m_languageChanged;
    }

    /**
     * Returns whether the user has been changed since the last time the controller was visible.
     */
    public final boolean hasUserAccessChanged()
    {
        return m_userChanged;
    }

    /**
     * Is the controller visible?
     */
    public boolean isVisible()
    {
        return m_bIsVisible;
    }

    /**
     * Sets whether the controller is visible. 
	 * When set to true, it calls the method to update the language and/or
	 * the user access level.
     */
    public final void setVisible(boolean isVisible)
    {
        // Pending updates run only while visible, language before user access. Each one fires
        // command changed (0) first, then the hook, and clears its flag after the hook returns.
        m_bIsVisible = isVisible;
        if (m_bIsVisible && m_languageChanged)
        {
            this.getCommandModel().fireCommandChanged(0);
            languageHasChanged();
            m_languageChanged = false;
        }
        if (m_bIsVisible && m_userChanged)
        {
            this.getCommandModel().fireCommandChanged(0);
            userAccessHasChanged();
            m_userChanged = false;
        }
    }

    /**
     * Strips the path from a String.
     * E.g. "com.garravan.kemro.kvs.framework.controller.KvtAbstractController" returns "KvtAbstractController".
     */
    protected static String stripPath(String path)
    {
        // Example: "a.b.C" gives "C". A path without a dot is returned unchanged, and a trailing
        // dot gives "". A null path throws NullPointerException.
        return path.lastIndexOf(".") != -1 ? path.substring(path.lastIndexOf(".") + 1) : path;
    }

    /**
     * Returns the command model, but creates one if it is null.
     */
    public KvtCommandModel getCommandModel()
    {
        // Created once, on first use. The model key is the simple class name and the menu key is
        // "default".
        if (m_commandModel == null)
        {
            if (m_menuResource == null)
                m_commandModel =
                        KvtXmlCommandModelFactory.createCommandModel(
                        this,
                        stripPath(this.getClass().getName()),
                        KvtXmlCommandModelFactory.getDefaultMenuFile(),
                        "default");
            else
                m_commandModel =
                        KvtXmlCommandModelFactory.createCommandModel(
                        this,
                        stripPath(this.getClass().getName()),
                        m_menuResource,
                        "default");
        }
        return m_commandModel;
    }

    /**
     * Returns the translation text associated with <code>key</code>.
     */
    public String getTranslationText(String key)
    {
        return KvtTranslation.getTranslationText(key);
    }
    /**
     * Returns the translation text associated with <code>key</code>
     * using the given parameter.
     */
    public String getTranslationText(String key, String parameter1)
    {
        return KvtTranslation.getTranslationText(key, parameter1);
    }
    /**
     * Returns the translation text associated with <code>key</code>
     * loaded from the translation file with the name <code>textResource</code>
     * using the given parameter.
     */
    public String getTranslationTextFrom(String textResource, String key, String parameter1)
    {
        return KvtTranslation.getTranslationTextFrom(textResource, key, parameter1);
    }
    /**
     * Returns the translation text associated with <code>key</code>
     * loaded from the translation file with the name <code>textResource</code>.
     */
    public String getTranslationTextFrom(String textResource, String key)
    {
        return KvtTranslation.getTranslationTextFrom(textResource, key);
    }
    /**
     * Returns whether there is a translation text associated with the given key.
     *
     * <p>Returns true if there is a translation text for this key in any
     of the loaded translation files.
     * Returns false if there is no translation text for this key.
     */
    public boolean hasTranslationText(String key)
    {
        return KvtTranslation.hasTranslationText(key);
    }
    /**
     * Returns whether there is a translation text associated with the given key.
     *
     * <p>Returns true if there is a translation text for this key.
     * Returns false if there is no translation text for this key.
     */
    public boolean hasTranslationText(String textResource, String key)
    {
        return KvtTranslation.hasTranslationText(textResource, key);
    }
    /**
     * Returns an array of <code>String</code> which are the table headers
     * associated with the given <code>key</code> in a left-to-right order.
     */
    public String[] getTableHeaders(String key)
    {
        // Example: "Name | Value" gives {"Name", "Value"}. StringTokenizer skips empty tokens, so
        // "A||B" gives two headers. An empty text gives a zero-length array; no text gives null.
        String hdrText = getTranslationText(key);
        String[] result = null;
        if (hdrText != null)
        {
            StringTokenizer tokens = new StringTokenizer(hdrText, "|");
            if (tokens != null)
            {
                int count = tokens.countTokens();
                result = new String[count];
                for (int i = 0; i < count; i++)
                {
                    String token = tokens.nextToken();
                    result[i] = token.trim();
                }
            }
        }
        return result;
    }
    /**
     * Returns the visualization model,
     * if it isn't null or creates one by calling <code>createVisModel()</code>.
     * Returns null if the visualization model is null if it wasn't possible
     * to create one.
     */
    public abstract KvtVisModel getVisModel();

    /**
     * Creates and returns the visualization model.
     */
    protected abstract KvtVisModel createVisModel();

    /**
     * Returns the data object of the given visualization item.
     * This method is called when:
     * <ul>
     * <li>the mask is created and its visualization item are initilaized.
     * <li>a new data object is set by the <code>setData()</code> method 
	 * and the visualization item must be updated.
     * <li>from a mask a new data object has been set which has to be updated every where.
     * </ul>
     */
    public abstract Object getData(KvtVisItem item);

    /**
     * Sets a new data object for the given visualization item.
     */
    public abstract void setData(KvtVisItem item, Object data);

    /**
     * Default has no specialized model; subclasses override to supply one.
     */
    public Object getDataModel(KvtVisItem item)
    {
        return null;
    }

    /**
     * Executes the command with the specified <code>commandKey</code>.
     */
    public void executeCommand(String commandKey)
    {
    }

    /**
     * Returns a String object representing this controller's value.
     * The string contains the full qualified class name.
     */
    public String toString()
    {
        // If the class name cannot be read, the error is logged and "" is returned.
        try
        {
            return this.getClass().getName();
        }
        catch (Exception e)
        {
            KvtLogger.error(this, "toString: ", e);
            return "";
        }
    }

    /**
     * Fires a changed command model event.
     */
    protected void fireCommandModelChanged()
    {
        try
        {
            // An exception from one listener ends delivery to the remaining listeners; it is
            // logged.
            for (int i = 0; i < m_controllerListenerList.size(); i++)
            {
                ((KvtControllerListener)m_controllerListenerList.elementAt(i)).commandModelChanged();
            }
        }
        catch (Exception e)
        {
            KvtLogger.error(this, "fireCommandModelChanged: ", e);
        }
    }

    /**
     * Fires a changed visualization item event.
     */
    public void fireVisItemChanged(KvtVisItem item, KvtChangedEvent changeEvent)
    {
        // A failing listener is logged and skipped, so the remaining listeners still get the event.
        for (int i = 0; i < m_controllerListenerList.size(); i++)
        {
            try
            {
                ((KvtControllerListener)m_controllerListenerList.elementAt(i)).visItemChanged(item, changeEvent);
            }
            catch (Exception e)
            {
                KvtLogger.error(this, "fireVisItemChanged: ", e);
            }
        }
    }

    public void fireVisItemChanged(KvtChangedEvent changeEvent)
    {
        for (int i = 0; i < m_controllerListenerList.size(); i++)
        {
            try
            {
                ((KvtControllerListener)m_controllerListenerList.elementAt(i)).visItemChanged(changeEvent);
            }
            catch (Exception e)
            {
                KvtLogger.error(this, "fireVisItemChanged: ", e);
            }
        }
    }

    /**
     * Fires a changed visualization model event.
     */
    protected void fireVisModelChanged()
    {
        try
        {
            for (int i = 0; i < m_controllerListenerList.size(); i++)
            {
                ((KvtControllerListener)m_controllerListenerList.elementAt(i)).visModelChanged();
            }
        }
        catch (Exception e)
        {
            KvtLogger.error(this, "fireVisModelChanged: ", e);
        }
    }

    /**
     * Fires open mask event to the listeners.
     */
    public void fireOpenMask(String controllerKey)
    {
        try
        {
            for (int i = 0; i < m_controllerListenerList.size(); i++)
            {
                ((KvtControllerListener)m_controllerListenerList.elementAt(i)).openMask(controllerKey);
            }
        }
        catch (Exception e)
        {
            KvtLogger.error(this, "fireOpenController: ", e);
        }
    }

    /**
     * Fires open dialog event to the listeners.
     */
    public void fireOpenDialog(KvtDialogControllerInterface cont)
    {
        try
        {
            for (int i = 0; i < m_controllerListenerList.size(); i++)
            {
                ((KvtControllerListener)m_controllerListenerList.elementAt(i)).openDialog(cont);
            }
        }
        catch (Exception e)
        {
            KvtLogger.error(this, "fireOpenController: ", e);
        }
    }

    /**
     * Fires close dialog event to the listeners.
     */
    public void fireCloseController(KvtDialogControllerInterface cont)
    {
        try
        {
            for (int i = 0; i < m_controllerListenerList.size(); i++)
            {
                ((KvtControllerListener)m_controllerListenerList.elementAt(i)).closeDialog(cont);
            }
        }
        catch (Exception e)
        {
            KvtLogger.error(this, "fireCloseController: ", e);
        }
    }

    /**
     * Connects a listener to the controller.
     */
    public void addControllerListener(KvtControllerListener listener)
    {
        try
        {
            // Vector keeps duplicates: a listener added twice receives each event twice.
            // removeElement removes only the first occurrence.
            m_controllerListenerList.addElement(listener);
        }
        catch (Exception e)
        {
            KvtLogger.error(this, "addControllerListener: ", e);
        }
    }

    /**
     * Disconnects the specified listener from the controller.
     */
    public void removeKControllerListener(KvtControllerListener listener)
    {
        try
        {
            m_controllerListenerList.removeElement(listener);
        }
        catch (Exception e)
        {
            KvtLogger.error(this, "removeKControllerListener: ", e);
        }
    }

    /**
     * The user has been changed.
     *
     * <p>If the controller is visible, it calls the method <code>userAccessHasChanged()</code>.
     * Else it sets <code>m_userChanged</code> to true.
     * As soon as the controller gets visible the method <code>userAccessHasChanged()</code>
     * will be called.
     * <code>m_userChanged</code> will be set to false.
     */
    public final void userAccessChanged()
    {
        // Visibility here is only what setVisible, onShowMask and onHideMask last recorded.
        if (this.isVisible())
        {
            // if mask is already visible, perform update
            userAccessHasChanged();
            m_userChanged = false;
        }
        else
        {
            // delay update until next setVisible(true)
            m_userChanged = true;
        }
    }

    /**
     * The user access has been changed.
     *
     * <p>The controller fires a change of all visualization items and of the command model.
     */
    public void userAccessHasChanged()
    {
        try
        {
            // Vis items are notified before the command model.
            fireVisItemChanged(KvtChangedEvent.ALL);
            fireCommandModelChanged();
        }
        catch (Exception e)
        {
            KvtLogger.error(this, "languageChanged: ", e);
        }
    }

    /**
     * The language has been changed.
     * The controller fires the controller with all visualization items.
     */
    public void languageHasChanged()
    {
        try
        {
            fireVisItemChanged(KvtChangedEvent.ALL);
        }
        catch (Exception e)
        {
            KvtLogger.error(this, "languageChanged: ", e);
        }
    }

    /**
     * The language has been changed.
     *
     * <p>If the controller is visible, it calls the method <code>languageHasChanged()</code>.
     * Else it sets <code>m_languageChanged</code> to true.
     * As soon as the controller gets visible, the method <code>languageHasChanged()</code>
     * will be called. <code>m_languageChanged</code> will be set to false.
     */
    public final void languageChanged()
    {
        if (this.isVisible())
        {
            // if mask is already visible, perform update
            languageHasChanged();
            m_languageChanged = false;
        }
        else
        {
            // delay update until next setVisible(true)
            m_languageChanged = true;
        }
    }

    /**
     * Marks the controller as hidden.
     */
    public void onHideMask()
    {
        this.setVisible(false);
    }

    /**
     * Marks the controller as visible.
     */
    public void onShowMask()
    {
        this.setVisible(true);
    }

    protected String getControllerResource()
    {
        return m_textResource;
    }

    /**
     * Registers the controller with specified key.
     */
    public void setControllerKey(String key)
    {
        KvtControllerManager.registerControllerKey(this.getClass(), key);
        KvtControllerManager.registerController(key, this);
        m_controllerKey = key;
    }

    /**
     * Registers the controller with specified key and index.
     */
    public void setControllerKey(String key, int index)
    {
        // Example: key "wizard", index 2 gives "wizard_2". The controller registered under the
        // plain key is looked up and its class is used, so that one has to be registered first.
        m_controllerKey = key + "_" + index;
        KvtControllerInterface wizard = KvtControllerManager.getController(key);
        KvtControllerManager.registerControllerKey(wizard.getClass(), this.getClass(), m_controllerKey);
        KvtControllerManager.registerController(key, m_controllerKey, this);
    }

    /**
     * Returns the key under which this controller was registered
     */
    public String getControllerKey()
    {
        return m_controllerKey;
    }

    /**
     * Removes this controller from the static list and drops saved settings. Listeners and the
     * command model are kept.
     */
    public void freeResources()
    {
        controllerList.removeElement(this);
        settingStorage = null;
    }

    public static Enumeration getRegisteredControllers()
    {
        return controllerList.elements();
    }

    private Hashtable settingStorage;

    /**
     * A null result from saveSettings stores nothing and keeps any earlier entry under the same
     * key. The table is created on the first non-null save.
     */
    public final void saveControllerData(String key)
    {
        Object data = saveSettings();
        if (data != null)
        {
            if (settingStorage == null)
                settingStorage = new Hashtable(19);
            settingStorage.put(key, data);
        }
    }

    /**
     * Each saved entry is restored at most once: it is removed before restoreSettings runs. An
     * unknown key does nothing.
     */
    public final void restoreControllerData(String key)
    {
        if (settingStorage != null)
        {
            Object data = settingStorage.get(key);
            if (data != null)
            {
                settingStorage.remove(key);
                restoreSettings(data);
            }
        }
    }

    /**
     * Returns null by default, so save and restore do nothing until a subclass overrides both
     * methods.
     */
    protected Object saveSettings()
    {
        return null;
    }

    protected void restoreSettings(Object obj)
    {
    }
}
