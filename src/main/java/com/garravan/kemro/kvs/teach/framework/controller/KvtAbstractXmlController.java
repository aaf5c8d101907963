/*
 * Controller for masks described in XML. The vis model is built lazily by KvtXmlMaskFactory under
 * a key that defaults to the simple class name. The command model is built from the mask
 * definition's menu resource once that definition has been set. Item data is the translation text
 * for the item's key, and mask items are found by searching the definition's item tree. Setting a
 * new vis model, command model or menu key drops the cached model so the next getter rebuilds it.
 */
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
import java.util.Vector;

/**
 * Implementation of an xml controller class.<br>
 * <code>getData (KvtVisItem item)</code> uses the <code>key</code> from the visItem
 * and loads the data from the text resource. getVisModel returns
 * the current visModel.<br>
 * <code>getCommandModel()</code> returns the CommandModel held in <code>m_commandModel</code>.
 * If it's not set, <code>m_commandModel</code> is loaded with the menu resource passed with the MASKDEF.
 *
 *
 * @see KvtVisItem
 */
public abstract class KvtAbstractXmlController
	extends KvtAbstractController
	implements KvtXmlInfoInterface
{


    /**
     * Each controller has its own tables, so equal keys from different controllers do not
     * overwrite each other.
     */
    private final Hashtable keyToVisItem = new Hashtable ();
    private final Hashtable keyToMaskItem = new Hashtable ();

	private KvtVisModel visModel;
	private String m_visModelKey;
	private String m_commandModelKey;
	private String m_currentMenuName;
	private KvtXmlMaskFactory.MaskDef m_maskDef;

	protected KvtAbstractXmlController() {
		// The same simple-class-name default is used by all three constructors.
		m_visModelKey = stripPath(getClass().getName());
	}

	protected KvtAbstractXmlController(String menuResource) {
		super(menuResource);
		m_visModelKey = stripPath(getClass().getName());
	}

	public String getName(){return stripPath(getClass().getName());}

	public void setMenuAttribute(final Object binderKey, final String m, final String a) {
		// can be used to set a menu attribute, e.g. diableCommand u.s.w.
	}

	protected KvtAbstractXmlController(final String menuResource, final String textResource) {
		super(menuResource, textResource);
		m_visModelKey = stripPath(getClass().getName());
	}

	public void fireVisItemChanged(final String key, final KvtChangedEvent changeEvent) {
		final KvtVisItem v = getVisItem(key);
		// Unknown keys are ignored, so no event is fired for them.
		if (v != null) { super.fireVisItemChanged(v, changeEvent); }
	}

	public KvtCommandModel getCommandModel() {
		if (m_commandModel == null) {
			// The vis model is built first if it is missing, before the mask definition is read.
			if (visModel == null) { getVisModel(); }
			final KvtXmlMaskFactory.MaskDef m = getMaskDef();
			// Without a mask definition nothing is built and null is returned, so a later call
			// tries again.
			if (m != null) {
				if ((m.xmlDef.menuKey != null) && (!m.xmlDef.menuKey.equals(stripPath(getClass().getName())))) {
			  		// A mismatching menu key is only logged; the command model is still built from
			  		// the definition's menu resource.
			  		KvtLogger.error(this, "menukey attribute (MASKDEF) not allowed for Teachview masks");
				}
				final String key = m_currentMenuName != null?m_currentMenuName:"default";
		  		final String modelKey = m_commandModelKey==null?stripPath(getClass().getName()):m_commandModelKey;
		  		m_commandModel = KvtXmlCommandModelFactory.createCommandModel(this, modelKey, m.xmlDef.menuResource, key);
			}
		}
		return m_commandModel;
	}

	protected KvtVisModel createVisModel() {
		visModel = KvtXmlMaskFactory.createVisModel(m_visModelKey, this, this);
		return visModel;
	}

	public final KvtVisModel getVisModel() {
		if (visModel == null) { visModel = createVisModel(); }
		return visModel;
	}

	protected void setVisModelKey(String key) {
		m_visModelKey = key;
		// Clearing the cached model makes the next getVisModel build it again under the new key;
		// the two setters below do the same for the command model.
		visModel = null;
	}

	protected void setCommandModelKey(String key) {
		m_commandModelKey = key;
		m_commandModel = null;
	}

	protected void setCurrentMenuKey(String menuKey) {
		m_currentMenuName = menuKey;
		m_commandModel = null;
	}

	public void setKeyToMaskItem(final Object key, final KvtXmlMaskFactory.MaskItem maskItem) {
		keyToMaskItem.put(key, maskItem);
	}

	public void setKeyToVisItem(final Object key, final KvtVisItem item) {
		// The key is also written into the item itself, so the table key and item.getKey() stay
		// the same.
		item.setKey(key);
		keyToVisItem.put(key, item);
	}

	protected KvtVisItem getVisItem(final String key) {
		final KvtVisModel model = getVisModel();
		if (model != null) { return model.getVisItem(key); }
		return null;
	}

	public int getVariableType(String visName) {
	  KvtLogger.error(this,"internal XML masks may not use variables");
	  return 0;
	}

	public Object getData(final KvtVisItem visItem) {

		Object key = visItem.getKey();
		// A text resource that is set, is not "KvtTx" and is not blank is the only place searched;
		// e.g. "   " or "KvtTx" falls back to the default translations. A key with no text gives
		// null.
		final boolean isDefault = DEFAULT_TEXTS.equals(m_textResource);

		if(m_textResource!=null && !isDefault && !m_textResource.trim().equals("")) {
			if (hasTranslationText(m_textResource, key.toString())) {
				return getTranslationTextFrom(m_textResource, key.toString());
			} else return null;
		} else if (hasTranslationText(key.toString())) {
			return getTranslationText(key.toString());
		} else return null;

	}


	public void setData(final KvtVisItem visItem, Object data) {
	}

	public Object getSystemVariableType(final String varname) {
	  KvtLogger.error(this,"internal XML masks may not use variables");
	  return null;
	}

	protected KvtXmlMaskFactory.MaskDef getMaskDef() {
		return m_maskDef;
	}

	public void setMaskDef(final KvtXmlMaskFactory.MaskDef m) {
		m_maskDef = m;
	}

	public void setMaskKey(final String key) {
	}

	public String getMaskShortCut() {
		// Looks the definition up through the factory by vis model key rather than using the
		// definition stored by setMaskDef.
		final KvtXmlMaskFactory.MaskDef def = KvtXmlMaskFactory.getMaskDef(m_visModelKey);
		if (def != null) { return def.xmlDef.maskShortCut; }
		return null;
	}

	public KvtXmlMaskFactory.MaskItem getMaskItem(final KvtVisItem visItem)
	{
		final KvtXmlMaskFactory.MaskDef m = getMaskDef();

		if (m != null) {
			// The item key must be a String here; any other type throws ClassCastException.
			final String search = (String)visItem.getKey();
			return getMaskItem(m.items, search);
		}
		return null;
	}

	public KvtXmlMaskFactory.MaskItem getMaskItem(final Vector items, final String key) {
		// Depth-first: each item is checked and then its children are searched before the next
		// sibling, so the first match in that order wins.
		for (int i = 0; i < items.size(); i++) {
			final KvtXmlMaskFactory.MaskItem it = (KvtXmlMaskFactory.MaskItem)items.elementAt(i);
			if (key.equals(it.key)) { return it; }
			else if ((it.children != null) && (it.children.size() > 0)) {
				final KvtXmlMaskFactory.MaskItem item = getMaskItem(it.children, key);
				if (item != null) { return item; }
			}
		}

		return null;
	}
}
