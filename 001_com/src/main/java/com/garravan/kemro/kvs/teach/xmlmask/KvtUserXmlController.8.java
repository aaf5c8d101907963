package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlTranslationInterface;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructSystem;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarArray;
import com.garravan.kemro.teach.dfl.value.KMapToVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KvtUserXmlController extends KvtAbstractController
	implements KvtDialogControllerInterface, KVariableGroupListener, ValueChangedListener,
               KvtXmlInfoInterface, KvtProjectAdministratorListener, KStructAdministratorListener,
			  KvNumKeyboardModelInterface  {

	private KVariableGroup m_variables;
	private KMapToVariableGroup m_mapToVariables;
	private String maskKey;
	private Hashtable varCache = new Hashtable(113); // prime number

	private Hashtable keyToVariable = new Hashtable();
	private Hashtable variableToKey = new Hashtable();
	private Hashtable variableToKeyEnabled = new Hashtable();
	private Hashtable variableToModel = new Hashtable();
	private Hashtable variableToKeyVisible = new Hashtable();

	private Hashtable keyToModel = new Hashtable();
	private Hashtable keyToVisItem = new Hashtable(11, (float) 0.75);
	private Hashtable keyToMaskItem = new Hashtable(11, (float) 0.75);
	private Hashtable mapToToVariable = new Hashtable();

	private Integer m_hmiVarGroupId = null;
	private KvtVisModel m_visModel;
	private KvtXmlMaskFactory.MaskDef m_maskDef;

	private Hashtable m_indexVars = new Hashtable();
	private KStructVarArray arrayMapTarget;
	private KvtVisItem arrayMapTargetItem;
	private Hashtable m_getVariableMap;
	private KCatGroup m_catVariables;

	private KvtXmlTranslationInterface m_translator;

	private Hashtable menuActionMap = new Hashtable(11, (float) 0.75);

	/**
	 * releases the listeners, models and references held by this controller.
	 */
	public void freeResources() {
		// The superclass is released first. Then this controller unregisters from the project and
		// structure administrators so that no tree change reaches a half-released controller.
		super.freeResources();
		KvtMaskPreLoader.removeController(this);
		try {
			KvtProjectAdministrator.removeProjectListener(this);
			if (KvtSystemCommunicator.getTcDfl()!=null&&KvtSystemCommunicator.getTcDfl().structure != null)
			KvtSystemCommunicator.getTcDfl().structure.removeStructAdministratorListener(this);
			// Models are freed while keyToModel still exists, because the fields are nulled
			// further down.
			freeModels();
			if (m_catVariables != null) {
				java.util.Vector v = m_catVariables.getGroupElements();
				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
						KCatBaseObj obj = (KCatBaseObj) v.elementAt(i);
						if (obj != null) {
							obj.removeListener(this);
						}
					}
					v.removeAllElements();
				}
				m_catVariables = null;
			}
			if (m_variables != null) {
				m_variables.release();
			}
			if (m_mapToVariables != null) {
				m_mapToVariables.release();
			}
			if (m_indexVars != null) {
				m_indexVars.clear();
			}
			// One variable or catalog object may be a key in several of these tables, so listeners
			// are removed from every table's keys.
			if (variableToKey != null) {
				Enumeration en = variableToKey.keys();
				while (en != null && en.hasMoreElements()) {
					Object o = en.nextElement();
					if (o instanceof KVariable) {
						((KVariable) o).remove(ValueChangedListener.class, this);
					} else if (o instanceof KCatBaseObj) {
						((KCatBaseObj) o).removeListener(this);
					}
				}
				if (variableToKeyEnabled != null) {
					en = variableToKeyEnabled.keys();
					while (en != null && en.hasMoreElements()) {
						Object o = en.nextElement();
						if (o instanceof KVariable) {
							((KVariable) o).remove(ValueChangedListener.class, this);
						} else if (o instanceof KCatBaseObj) {
							((KCatBaseObj) o).removeListener(this);
						}
					}
				}
				if (variableToModel != null) {
					en = variableToModel.keys();
					while (en != null && en.hasMoreElements()) {
						Object o = en.nextElement();
						if (o instanceof KVariable) {
							((KVariable) o).remove(ValueChangedListener.class, this);
						} else if (o instanceof KCatBaseObj) {
							((KCatBaseObj) o).removeListener(this);
						}
					}
				}
				if (variableToKeyVisible != null) {
					en = variableToKeyVisible.keys();
					while (en != null && en.hasMoreElements()) {
						Object o = en.nextElement();
						if (o instanceof KVariable) {
							((KVariable) o).remove(ValueChangedListener.class, this);
						} else if (o instanceof KCatBaseObj) {
							((KCatBaseObj) o).removeListener(this);
						}
					}
				}
			}

			Hashtable mp = getVariableMap();
			if (mp != null) {
				Enumeration en = mp.keys();
				while (en != null && en.hasMoreElements()) {
					Object o = en.nextElement();
					if (o instanceof KVariable) {
						((KVariable) o).remove(ValueChangedListener.class, this);
					} else if (o instanceof KCatBaseObj) {
						((KCatBaseObj) o).removeListener(this);
					}
				}

			}
			if (m_hmiVarGroupId != null) {
				// A failure removing the HMI group is ignored so that the remaining fields are
				// still cleared.
				try {
					HmiVariableService.getService().removeGroup(m_hmiVarGroupId);
				} catch (Exception e) {
				}
			}
			m_variables = null;
			m_mapToVariables = null;
			varCache = null;
			keyToVariable = null;
			variableToKey = null;
			variableToKeyEnabled = null;
			variableToModel = null;
			variableToKeyVisible = null;
			keyToModel = null;
			keyToVisItem = null;
			keyToMaskItem = null;
			mapToToVariable = null;
			m_hmiVarGroupId = null;
			m_visModel = null;
			m_maskDef = null;
			menuActionMap = null;
			m_getVariableMap = null;
			m_translator = null;
			m_catVariables = null;
			m_commandModel = null;
			if (m_controllerListenerList != null) {
				m_controllerListenerList.setSize(0);
			}
		} catch (Exception e) {
			KvtLogger.error(this, "KvtUserXmlController. Error freeResources ",e);
		}
	}

	/**
	 * Unlike clearModels, this leaves keyToModel null, so it is only for final release.
	 */
	private void freeModels() {
		if (keyToModel != null) {
			Enumeration en = keyToModel.keys();
			Object model;
			while (en.hasMoreElements()) {
				model = keyToModel.get(en.nextElement());
				if (model instanceof KvtUserXmlTableModel)
					((KvtUserXmlTableModel) model).freeResources();
				else if (model instanceof StringArrayModelTT)
					((StringArrayModelTT) model).freeResources();
				else if (model instanceof StringArrayModelSV)
					((StringArrayModelSV) model).freeResources();
			}
			keyToModel.clear();
			keyToModel = null;
		}

	}

	/**
	 * a user mask changed a step.
	 */
	public void userXmlTableChanged(KvtTableVisItem dataKey) {
		fireVisItemChanged(dataKey, KvtChangedEvent.ALL);
	}

	/**
	 * System tree was changed: a project reloads the models, any other node
	 * is checked in to the models.
	 */
	public void nodeInserted(KStructNode parent, KStructNode node) {
		// Only a project node reloads the models. The argument is false just for a KStructSystem
		// node, and other nodes are checked in.
		if (node instanceof KStructProject)
			reloadModels(!(node instanceof KStructSystem));
		else
			checkInModels(node);
	}

	/**
	 * see KStructAdministratorListener
	 */
	public void nodeRemoved(KStructNode parent, KStructNode node) {
		if (node instanceof KStructProject)
			reloadModels(!(node instanceof KStructSystem));
		else
			checkInModels(node);
	}

	/**
	 * see KStructAdministratorListener
	 */
	public void treeChanged(KStructNode parent) {
		if (parent instanceof KStructProject)
			reloadModels(!(parent instanceof KStructSystem));
	}

	/**
	 * returns the decrement value for the index selection.
	 * 
	 * @return Integer for the decrement step
	 */
	public Number getDecrementValue() {
		return new Integer(1);
	}

	/**
	 * returns the increment value for the index selection.
	 * 
	 * @return Integer for the increment step
	 */
	public Number getIncrementValue() {
		return new Integer(1);
	}

	/**
	 * Unwraps any chain of map-to types. Returns null when no array lies underneath, and var must
	 * not be null.
	 */
	protected KStructTypeArray getArrayType(KStructVar var) {
		KStructType arr = var.getKStructType();
		while (arr instanceof KStructTypeMapTo)
			arr = ((KStructTypeMapTo) arr).getKStructType();
		if (arr instanceof KStructTypeArray)
			return (KStructTypeArray) arr;
		return null;
	}

	/**
	 * Range for the index keyboard. It is null when the target is not an array, and arrayMapTarget
	 * must be set before this is asked.
	 */
	public Number getMaxValue() {
		KStructTypeArray arr = getArrayType(arrayMapTarget);
		if (arr != null) {
			return arr.getUpperBound();
		}
		return null;
	}

	public Number getMinValue() {
		KStructTypeArray arr = getArrayType(arrayMapTarget);
		if (arr != null) {
			return arr.getLowerBound();
		}
		return null;
	}

	public Number[] getMultipleRanges() {
		return null;
	}

	public String getMultipleRangesString() {
		return null;
	}

	public int getPlausState() {
		return 0;
	}

	/**
	 * Zero decimals, so only whole indices can be entered.
	 */
	public int getPostComma() {
		return 0;
	}

	public int getPreComma() {
		return 1000;
	}

	public boolean isPlausChecked() {
		return true;
	}

	public boolean isSecurityRelatedValue() {
		return false;
	}

	public void deselectWidget() {
		// Fires a VALUE change before clearing the target, so the item shows its current value
		// again.
		if (arrayMapTargetItem != null) {
			fireVisItemChanged(arrayMapTargetItem, KvtChangedEvent.VALUE);
			arrayMapTarget = null;
			arrayMapTargetItem = null;
		}
	}

	public Rectangle getComponentBounds() {
		return new Rectangle(40, 150);
	}

	public String getHelpID() {
		return "";
	}

	public Object getModelValue() {
		return new Integer(0);
	}

	/**
	 * Needs arrayMapTarget to be set, since it is cast and dereferenced.
	 */
	public String getTitle() {
		return KvtTranslation.getTranslationText("VarMonitorMask.label.selectIndex") + " "
				+ ((KStructNode) arrayMapTarget).getKey();
	}

	/**
	 * get the title of this mask
	 */
	public String getMaskTitle() {
		if (m_maskDef != null && m_maskDef.xmlDef.titleKey != null) {
			// Falls back to the raw title key when it has no translation.
			if (hasTranslationText(m_maskDef.xmlDef.titleKey)) {
				return getTranslationText(m_maskDef.xmlDef.titleKey);
			}
			return m_maskDef.xmlDef.titleKey;
		}
		return null;
	}

	public String getMaskKey() {
		return maskKey;
	}

	public String getVarInfo() {
		return null;
	}

	/**
	 * Always returns true. The target is cleared even when the value is not a Number.
	 */
	public boolean setModelValue(Object value) {
		if (this.arrayMapTarget != null) {
			String arraypath2 = ((KStructNode) arrayMapTarget).getPath();
			if ((value instanceof Number) && (arraypath2 != null)) {
				KvtXmlMaskFactory.MaskItem item = null;
				if (this.arrayMapTargetItem != null) {
					item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(arrayMapTargetItem.getKey());
				}
				// remap the target to the selected array element
				changeMapping(arraypath2 + "[" + ((Number) value).intValue() + "]", this.arrayMapTargetItem, item);
			}
			arrayMapTarget = null;
			arrayMapTargetItem = null;
		}
		return true;
	}
	public boolean showKeyboardCentered() {
		return true;
	}

	/**
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#saveSettings()
	 */
	protected Object saveSettings() {
		return Boolean.TRUE;
	}

	/**
	 * Frees every model but keeps the emptied table so models can be built again.
	 */
	private void clearModels() {

		if ((keyToModel != null) && (keyToModel.size() > 0)) {
			Enumeration en = keyToModel.keys();
			Object model;
			while (en.hasMoreElements()) {
				model = keyToModel.get(en.nextElement());
				if (model instanceof KvtUserXmlTableModel) {
					((KvtUserXmlTableModel) model).freeResources();
				} else if (model instanceof StringArrayModelTT) {
					((StringArrayModelTT) model).freeResources();
				} else if (model instanceof StringArrayModelSV) {
					((StringArrayModelSV) model).freeResources();
				}
			}
			keyToModel.clear();
		}
	}

	/**
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController#restoreSettings(java.lang.Object)
	 */
	protected void restoreSettings(Object fromSettings) {
		// The map-to group is only notified when the mask is visible. The field is cast to
		// KVariableGroup to call forceNotify.
		if (isVisible() && m_mapToVariables != null)
			((KVariableGroup) m_mapToVariables).forceNotify();
		userAccessChanged();
	}

	public  String getUnitTxt() {
		return null;
	}
	
	/**
	 * @param dataKey
	 * @return maskItem with this dataKey
	 */
	public  KvtXmlMaskFactory.MaskItem getMaskItem(KvtVisItem dataKey) {
		return (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(dataKey.getKey());
	}
	
	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface#getDialogTitle()
	 */
	public String getDialogTitle() {
		KvtXmlMaskFactory.MaskDef m = getMaskDef();
		if (m != null) {
			// The title key takes precedence over the mask key.
			if (m.xmlDef.titleKey != null)
				return getTranslationText(m.xmlDef.titleKey);
			else if (m.xmlDef.maskKey != null)
				return getTranslationText(m.xmlDef.maskKey);
			KvtLogger.error(this.getClass(), "no dialog title key found");
		} else {
			KvtLogger.error(this.getClass(), "mask definition not found");
		}
		// Reached only without a mask definition or without either key. Gives null-safe "" when no
		// title exists.
		if (getMaskTitle() != null) 
			return getMaskTitle();
			return "";
	}

	/*
	 * hashtable holding one value or a Vector of values per key
	 */
	private class MyHashtable {
		private Hashtable table = new Hashtable();

		/**
		 * A second value for the same key turns the single entry into a Vector. Equal values are
		 * kept as duplicates, e.g. put(k, a) twice yields [a, a].
		 */
		protected void put(Object key, Object value) {
			Object v = table.get(key);
			if (v == null) {
				table.put(key, value);
			} else if (v instanceof Vector) {
				((Vector) v).addElement(value);
			} else {
				table.remove(key);
				Vector ve = new Vector();
				ve.addElement(v);
				ve.addElement(value);
				table.put(key, ve);
			}
		}

		/**
		 * For a Vector entry only the first equal element is removed, and the key is dropped once
		 * the Vector is empty. A single entry is dropped whatever value is passed.
		 */
		protected void remove(Object key, Object value) {
			Object v = table.get(key);
			if (v instanceof Vector) {
				((Vector) v).removeElement(value);
				if (((Vector) v).size() == 0) {
					table.remove(key);
				}
			} else {
				table.remove(key);
			}
		}

		/**
		 * Returns null for an unknown key, never an empty enumeration, so callers must test for
		 * null.
		 */
		protected Enumeration get(Object key) {
			Object o = table.get(key);
			if (o == null) {
				return null;
			}
			if (o instanceof Vector) {
				return ((Vector) o).elements();
			}
			Vector v = new Vector();
			v.addElement(o);
			return v.elements();
		}
	}
	
}
