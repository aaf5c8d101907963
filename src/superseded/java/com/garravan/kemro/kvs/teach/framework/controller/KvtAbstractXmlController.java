package com.garravan.kemro.kvs.teach.framework.controller;

import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;

import java.util.Hashtable;

/**
 * Basic functionality for controllers that are created from XML files
 */
public abstract class KvtAbstractXmlController extends KvtAbstractController
        implements KvtXmlInfoInterface
{

    /**
     * Each controller has its own tables, so equal keys from different controllers do not
     * overwrite each other. Hashtable rejects null keys and values with
     * NullPointerException.
     */
    private final Hashtable keyToVisItem = new Hashtable();
    private final Hashtable keyToMaskItem = new Hashtable();
    // The KvtVisModel of this controller
    private KvtVisModel visModel;
    // The key of the mask model definition.
    private String m_visModelKey = KvtAbstractController.stripPath(this.getClass().getName());
    // The key od the command model definition file.
    private String m_commandModelKey;
    // The key of the current menu.
    private String m_currentMenuName;
    /**
     * Supplied through setMaskDef. getCommandModel builds a command model only when this is
     * non-null.
     */
    private KvtXmlMaskFactory.MaskDef m_maskDef;

    /**
     * Creates a new xml controller with default menu definition.
     */
    protected KvtAbstractXmlController()
    {
    }

    /**
     * Creates a new xml controller with the given menu definition file.
     *
     * @param menuResource  The name od the menu definition file.
     */
    protected KvtAbstractXmlController(String menuResource)
    {
        super(menuResource);
    }

    public String getName()
    {
        return KvtAbstractController.stripPath(this.getClass().getName());
    }

    public void setMenuAttribute(Object key, String varName, String varType)
    {

    }

    /**
     * Creates a new xml controller with the given menu and translation file.
     * <code>textResource</code> is the name od the translation file.
     *
     * @param menuResource  The name od the menu definition file.
     * @param textResource  The name od the translation definition file.
     */
    protected KvtAbstractXmlController(String menuResource, String textResource)
    {
        super(menuResource, textResource);
    }

    /**
     * Fires a changed visualization item event to the listeners.
     *
     * @param itemKey The key needed to refind the item.
     */
    public void fireVisItemChanged(String itemKey,
                                   KvtChangedEvent changeEvent)
    {
        KvtVisItem v = getVisItem(itemKey);
        if (v != null)
            super.fireVisItemChanged(v, changeEvent);
    }

    /**
     * This method returns the command model and creates it, if needed.
     *
     * @return KvtCommandModel
     */
    public KvtCommandModel getCommandModel()
    {
        // Built lazily. Without a mask definition, null is returned and the next call tries again.
        if (m_commandModel == null)
        {
            if (this.visModel == null)
            {
                this.getVisModel();
            }
            KvtXmlMaskFactory.MaskDef m = getMaskDef();
            if (m != null)
            {
                // A menukey that differs from the simple class name is only logged. The model is
                // still built from modelKey below, not from menukey.
                if (m.xmlDef.menuKey != null && !m.xmlDef.menuKey.equals(KvtAbstractController.stripPath(this.getClass().getName())))
                {
                    KvtLogger.error(this, "menukey attribute (MASKDEF) not allowed for Teachview masks");
                }
                // Defaults: no current menu means "default"; no command model key means the simple
                // class name.
                String key = m_currentMenuName == null ? "default" : m_currentMenuName;
                String modelKey = m_commandModelKey == null ? KvtAbstractController.stripPath(this.getClass().getName()) : m_commandModelKey;
                m_commandModel =
                        KvtXmlCommandModelFactory.createCommandModel(
                        this,
                        modelKey,
                        m.xmlDef.menuResource,
                        key);
            }
        }
        return m_commandModel;
    }

    /**
     * Creates the visualization model from the XML mask definition.
     * @return KvtVisModel
     */
    protected KvtVisModel createVisModel()
    {
        // This controller is passed both as controller and as info interface. The lookup key
        // defaults to the simple class name.
        visModel = KvtXmlMaskFactory.createVisModel(m_visModelKey, this, this);
        return visModel;
    }

    /**
     * Returns the visualization model,
     * if it isn't null or creates one by calling <code>createVisModel()</code>.
     * Returns null if the visualization model is null if it wasn't possible to create one.
     *
     * @return KvtVisModel
     */
    public final KvtVisModel getVisModel()
    {
        if (visModel == null)
        {
            visModel = this.createVisModel();
        }
        return visModel;
    }

    /**
     * Sets the key of the visualization model and discards the current one.
     *
     * @param visModelKey
     */
    protected void setVisModelKey(String visModelKey)
    {
        m_visModelKey = visModelKey;
        // The next getVisModel rebuilds under the new key. The command model is kept.
        visModel = null;
    }

	/**
     * Sets the key of the XML file that contains the command model of this controller.
     *
     * @param commandModelKey
     */
    protected void setCommandModelKey(String commandModelKey)
    {
        m_commandModelKey = commandModelKey;
        // The next getCommandModel rebuilds with the new key.
        m_commandModel = null;
    }


	/**
     * Sets the key of the current menu and discards the current command model.
     */
    protected void setCurrentMenuKey(String menuKey)
    {
        m_currentMenuName = menuKey;
        // The next getCommandModel rebuilds for the new menu.
        m_commandModel = null;
    }

    /**
     * This method is needed to locate a visitem by the key
     * of the XML tag which created the visitem.
     *
     * @param key          The KvtVisItem key
     * @param maskItem      The KvtXmlMaskFactory.MaskItem maskItem
     *
     */
    public void setKeyToMaskItem(Object key, KvtXmlMaskFactory.MaskItem maskItem)
    {
        keyToMaskItem.put(key, maskItem);
    }

    /**
     * This method is needed to locate a visitem by the key
     * of the XML tag which created the visitem.
     *
     * @param key      The KvtVisItem key
     * @param item     The KvtVisItem item
     *
     */
    public void setKeyToVisItem(Object key, KvtVisItem item)
    {
        // The item gets the key before it is stored, so a lookup by key and item.getKey() agree.
        item.setKey(key);
        keyToVisItem.put(key, item);
    }

    /**
     * Returns the KvtVisItem with the given key from the KvtVisModel
     *
     * @param key
     * @return KvtVisItem
     */
    protected KvtVisItem getVisItem(String key)
    {
        KvtVisModel model = getVisModel();
        if (model != null)
            return model.getVisItem(key);
        return null;
    }

    /**
     * Returns the type of the given variable.
     * Internal XML masks may not use any VarModel objects:
     * Calling this method logs an error and returns 0.
     *
     * @param varName
     * @return int
     */
    public int getVariableType(String varName)
    {
        KvtLogger.error(this, "internal XML masks may not use variables");
        return 0;
    }

    public Object getData(KvtVisItem item)
    {
        // With no, a blank or the default text resource, the key is searched in all loaded
        // translations; otherwise only in m_textResource. Missing text gives null. The item key
        // must be non-null.
        boolean isDefault = KvtAbstractController.DEFAULT_TEXTS.equals(m_textResource);

        if (this.m_textResource == null || isDefault || this.m_textResource.trim().equals(""))
        {
            if (hasTranslationText(item.getKey().toString()))
            {
                return getTranslationText(item.getKey().toString());
            }
            else
                return null;
        }
        else
        {
            if (hasTranslationText(m_textResource, item.getKey().toString()))
            {
                return getTranslationTextFrom(this.m_textResource, item.getKey().toString());
            }
            else
                return null;
        }
    }

    /**
     * Sets the given data into a KvtVisItem.
     * Does nothing.
     *
     * @param item
     * @param data
     */
    public void setData(KvtVisItem item, Object data)
    {
    }

    /**
     * Returns an appropriate system variable model associated with
     * the given name.
     * Internal XML masks may not use any VarModel objects:
     * Calling this method logs an error.
     *
     * @return <code>null</code>
     */
    public Object getSystemVariableType(String varName)
    {
        KvtLogger.error(this, "internal XML masks may not use variables");
        return null;
    }

    /**
     * @return MaskDef
     */
    protected KvtXmlMaskFactory.MaskDef getMaskDef()
    {
        return m_maskDef;
    }


    /**
     * @param m  The MaskDef m
     */
    public void setMaskDef(KvtXmlMaskFactory.MaskDef m)
    {
        m_maskDef = m;
    }

    /**
     * @param maskKey  The String maskKey
     */
    public void setMaskKey(String maskKey)
    {

    }

    /**
     * Returns the shortcut of the mask definition, or <code>null</code>
     * if there is no mask definition.
     * @return String
     */
    public String getMaskShortCut()
    {
        // Reads the definition registered under m_visModelKey, not the one passed to setMaskDef.
        KvtXmlMaskFactory.MaskDef def = KvtXmlMaskFactory.getMaskDef(m_visModelKey);
        if (def != null)
            return def.xmlDef.maskShortCut;
        return null;
    }
}
