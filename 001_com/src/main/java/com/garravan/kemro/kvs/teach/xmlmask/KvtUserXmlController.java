package com.garravan.kemro.kvs.teach.xmlmask;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlTranslationInterface;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBoolObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarArray;
import com.garravan.kemro.teach.dfl.value.KMapToVariableGroup;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.util.Config;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.MediaTracker;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KvtUserXmlController extends KvtAbstractController
		implements KvtDialogControllerInterface, KVariableGroupListener, ValueChangedListener,
		KvtXmlInfoInterface, KvtProjectAdministratorListener, KStructAdministratorListener,
		KvNumKeyboardModelInterface {
	public static interface UserCloseAction {


		public void userCloseActionOk();


		public void userCloseActionCancel();
	}


	/**
	 * Shared by all instances; the tracker needs a component as its image observer.
	 */
	private static Component observer = new Canvas();
	private static MediaTracker media = new MediaTracker(observer);
	private static int imageId = 0;
	private static Hashtable menueTrackingTable = new Hashtable(11);


	private KVariableGroup m_variables;
	private KMapToVariableGroup m_mapToVariables;
	private String maskKey;
	private String globalReplacement;
	private String projectName;
	private String maskPath;
	private Hashtable varCache = new Hashtable(113);
	private Hashtable keyToVariable = new Hashtable();
	private Hashtable variableToKey = new Hashtable();
	private MyHashtable comboModelTable = new MyHashtable();
	private Hashtable variableToKeyEnabled = new Hashtable();
	private Hashtable variableToModel = new Hashtable();
	private Hashtable variableToKeyVisible = new Hashtable();
	private Hashtable variableToKeyTextParam = new Hashtable();
	private Hashtable keyToModel = new Hashtable();
	private Hashtable keyToVisItem = new Hashtable(11, (float) 0.75);
	private Hashtable keyToMaskItem = new Hashtable(11, (float) 0.75);
	private Hashtable mapToToVariable = new Hashtable();
	private Hashtable icons = new Hashtable();
	private Integer m_hmiVarGroupId = null;
	private KvtVisModel m_visModel;
	private KvtXmlMaskFactory.MaskDef m_maskDef;
	private Hashtable m_indexVars = new Hashtable();
	private KStructVarArray arrayMapTarget;
	private String immLastProgramName;
	private KvtVisItem arrayMapTargetItem;
	private int m_fullScreen = 0;
	private static boolean OPEN_XML_MASK_TEMPORARY = Config.getBooleanProperty("OpenXmlMaskTemporary",
			true);
	private Hashtable m_getVariableMap;
	private KCatGroup m_catVariables;
	private int CATALOG_REFRESH_TIME = 500;
	private int m_catGroupNumber = -1;
	private Vector updateModels = new Vector();
	private boolean isBackButtonAllowed = true;
	private Hashtable connector;
	private KvtXmlTranslationInterface m_translator;
	private String m_texts;
	private Hashtable menuActionMap = new Hashtable(11, (float) 0.75);
	private KTcDfl dfl;
	private boolean isTempMask = false;
	private UserCloseAction m_userAction;
	private KvtVisItem m_vncClient;


	// preloads the scopeless variable list of gRcFocussedRobot (type _system.TRcRobot)
	static {
		try {
			KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
			if (dfl != null && dfl.structure != null) {
				KStructProject sys = dfl.structure.getKStructProject("_system");
				if (sys != null) {
					KStructType typ = (KStructType) KvtSystemCommunicator.getTcDfl().structure
							.getKStructNode("_system.TRcRobot");
					if (typ != null) {
						KvtVarTreeNode.getScopelessVariableList(sys, null, typ, true, null, "gRcFocussedRobot");
					}
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Guards the superclass setup so it runs only while not yet initialized.
	 */
	public void beforeFirstShow() {
		if (!initialized) {
			super.beforeFirstShow();
		}
	}


	public void setUserCloseAction(UserCloseAction action) {
		m_userAction = action;
	}


	public KvtUserXmlController.UserCloseAction getUserCloseAction() {
		return m_userAction;
	}


	private Hashtable getVariableMap() {
		if (m_getVariableMap == null) {
			m_getVariableMap = new Hashtable(11, (float) 0.75);
		}
		return m_getVariableMap;
	}


	public void setTempMask(boolean tempMask) {
		isTempMask = tempMask;
	}


	public boolean isBackButtonAllowed() {
		return isBackButtonAllowed;
	}


	public void setBackButtonAllowed(boolean backAllowed) {
		isBackButtonAllowed = backAllowed;
	}


	/**
	 * Never returns null; a storage is created and stored on first request for a key.
	 */
	public MenuStorage getMenuStorage(String key) {
		MenuStorage menu = (MenuStorage) menuActionMap.get(key);
		if (menu == null) {
			menu = new MenuStorage(key);
			menuActionMap.put(key, menu);
		}
		return menu;
	}


	/**
	 * Attribute names match case-insensitively and unknown names are ignored. "var" and "vartype"
	 * set the flag variable. A null isTempMask value leaves the previous setting.
	 */
	private void putMenuStorage(String key, String varKey, String varVal) {
		MenuStorage menu = getMenuStorage(key);
		if ("enablevar".equalsIgnoreCase(varKey)) {
			menu.enablevar = varVal;
		} else if ("enablevartype".equalsIgnoreCase(varKey)) {
			menu.enablevartype = varVal;
		} else if ("visiblevar".equalsIgnoreCase(varKey)) {
			menu.visiblevar = varVal;
		} else if ("changedvar".equalsIgnoreCase(varKey)) {
			menu.changedvar = varVal;
		} else if ("changedvartype".equalsIgnoreCase(varKey)) {
			menu.changedvartype = varVal;
		} else if ("visiblevartype".equalsIgnoreCase(varKey)) {
			menu.visiblevartype = varVal;
		} else if ("menutextvar".equalsIgnoreCase(varKey)) {
			menu.textvar = varVal;
		} else if ("menutextvartype".equalsIgnoreCase(varKey)) {
			menu.textvartype = varVal;
		} else if ("maskchangevar".equalsIgnoreCase(varKey)) {
			menu.maskchangevar = varVal;
		} else if ("maskchangevartype".equalsIgnoreCase(varKey)) {
			menu.maskchangevartype = varVal;
		} else if ("var".equalsIgnoreCase(varKey)) {
			menu.setflagvar = varVal;
		} else if ("vartype".equalsIgnoreCase(varKey)) {
			menu.setflagvartype = varVal;
		} else if ("maskkey".equalsIgnoreCase(varKey)) {
			menu.maskkey = varVal;
		} else if ("isTempMask".equalsIgnoreCase(varKey)) {
			if (varVal != null)
				menu.openAsTempMask = "true".equalsIgnoreCase(varVal);
		} else if ("closemask".equalsIgnoreCase(varKey)) {
			menu.closemaskstring = varVal;
		}
	}


	/**
	 * getMaskDef(maskKey) must return a definition, since its translator and xmlDef are
	 * dereferenced. The map-to group polls at a fixed 400 ms, while the main group uses the
	 * configured refresh cycle.
	 */
	public KvtUserXmlController(
			String maskKey,
			String globalReplacement,
			String projectName,
			String maskPath,
			boolean isGlobalMask,
			KTcDfl dfl) {
		this.maskKey = maskKey;
		this.globalReplacement = globalReplacement;
		this.projectName = projectName;
		this.maskPath = maskPath;
		this.dfl = dfl;

		m_variables = dfl.variable.createVariableGroup(maskKey);
		m_variables.addListener(this);
		m_variables.setPollInterval(KvtSystem.getVariableRefreshCycleTime());

		m_mapToVariables = dfl.variable.createMapToVariableGroup(maskKey);
		((KVariableGroup) m_mapToVariables).addListener(this);
		((KVariableGroup) m_mapToVariables).setPollInterval(400);
		KvtXmlMaskFactory.MaskDef m =
				KvtXmlMaskFactory.getMaskDef(maskKey);
		if (m.translator != null)
			m_translator = m.translator;

		// Masks without a text property fall back to the "KvtTx" resource.
		m_texts = m.xmlDef.textProp;
		if (m_texts == null)
			m_texts = "KvtTx";
		m_hmiVarGroupId = null;
		// On a network or IO failure m_hmiVarGroupId stays null, and later code skips the HMI
		// group.
		try {
			m_hmiVarGroupId =
					HmiVariableService.getService().addGroup("teachview-xml-group", new Vector());
		} catch (NetworkException networkexception) {
		} catch (IOException ioexception) {
		}
		KvtProjectAdministrator.addProjectListener(this);
		KvtSystemCommunicator.getTcDfl().structure.addStructAdministratorListener(this);
		setControllerKey(maskKey);
		registerController();

		// Balanced by removeController in unregisterController.
		KvtMaskPreLoader.addController(this);
	}


	protected void registerController() {
		super.registerController();
	}


	protected void unregisterController() {
		super.unregisterController();
		KvtMaskPreLoader.removeController(this);
	}


	public void programStateChanged(KvtProgram prg) {
	}


	public void projectListChanged() {
	}


	public void projectStateChanged(KvtProject prj) {
	}


	/**
	 * Table models survive and are only told that the project changed; every other model is freed
	 * and removed. With update set and the mask visible, the item is refreshed at once; otherwise
	 * its key is queued in updateModels.
	 */
	private void reloadModels(boolean update) {
		if ((keyToModel != null) && (keyToModel.size() > 0)) {
			Vector removeKeys = new Vector();
			Enumeration en = keyToModel.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Object model = keyToModel.get(key);
				if (model instanceof KvtUserXmlTableModel) {
					((KvtUserXmlTableModel) model).projectStateChanged();
				} else {
					// delete all Treemodels, ListModels (may contain subtree, Listvalues )
					// and Comboboxes
					removeKeys.addElement(key);
					if (model instanceof StringArrayModelTT) {
						((StringArrayModelTT) model).freeResources();
					} else if (model instanceof StringArrayModelSV) {
						((StringArrayModelSV) model).freeResources();
					}
				}
			}
			// Removal happens after the enumeration, so keyToModel is not modified while its keys
			// are walked.
			for (int i = 0; i < removeKeys.size(); i++) {
				String key = (String) removeKeys.elementAt(i);
				keyToModel.remove(key);
				if (update && isVisible()) {
					KvtVisItem visItem = getVisModel().getVisItem(key);
					if (visItem != null) {
						fireVisItemChanged(visItem, KvtChangedEvent.MODEL);
					}
				} else {
					updateModels.addElement(key);
				}
			}
		}
	}


	/**
	 * Only data models that could contain the given unit are discarded. The refresh is either
	 * fired now or queued, as in reloadModels.
	 */
	private void checkInModels(KStructNode unit) {
		if ((keyToModel != null) && (keyToModel.size() > 0)) {
			Enumeration en = keyToModel.keys();
			while (en.hasMoreElements()) {
				Object key = en.nextElement();
				Object model = keyToModel.get(key);
				if (model instanceof KvtVarTreeNode.DataModel) {
					if (((KvtVarTreeNode.DataModel) model).couldBeMember(unit)) {
						// delete all Treemodels, ListModels (may contain subtree, Listvalues )
						// and Comboboxes
						keyToModel.remove(key);
						if (model instanceof StringArrayModelTT) {
							((StringArrayModelTT) model).freeResources();
						} else if (model instanceof StringArrayModelSV) {
							((StringArrayModelSV) model).freeResources();
						}
						if (isVisible()) {
							KvtVisItem visItem = getVisModel().getVisItem(key);
							if (visItem != null) {
								fireVisItemChanged(visItem, KvtChangedEvent.MODEL);
							}
						} else {
							updateModels.addElement(key);
						}
					}
				}
			}
		}
	}


	/**
	 * The command model is built only once m_maskDef is set; until then this returns null and a
	 * later call retries. The menu key falls back to the mask key.
	 */
	public synchronized KvtCommandModel getCommandModel() {
		if (m_commandModel == null) {
			KvtXmlMaskFactory.MaskDef m = m_maskDef;
			if (m != null) {
				m_commandModel =
						KvtUserXmlCommandModelFactory.createCommandModel(
								this,
								m.xmlDef.menuKey != null ? m.xmlDef.menuKey : m.xmlDef.maskKey,
								m.xmlDef.menuResource,
								"default",
								this);
				// Menu storages filled through setMenuAttribute register their variables here. The
				// group is then restarted so those variables are polled.
				Enumeration e = menuActionMap.keys();
				while (e.hasMoreElements()) {
					Object temp = e.nextElement();
					if (temp != null) {
						MenuStorage ms = (MenuStorage) menuActionMap.get(temp);
						if (ms != null) {
							ms.checkVars();
						}
					}
				}
				m_variables.deactivate();
				m_variables.activate();
			}
		}
		return m_commandModel;
	}


	public KvtVisModel createVisModel() {
		m_vncClient = null;
		// The HMI group is dropped and re-created so the rebuilt mask starts with an empty
		// system-variable group. If either call fails, m_hmiVarGroupId keeps its previous id.
		if (m_hmiVarGroupId != null) {
			try {
				HmiVariableService.getService().removeGroup(m_hmiVarGroupId);
				m_hmiVarGroupId =
						HmiVariableService
								.getService()
								.addGroup("teachview-xml-group", new Vector());
			} catch (NetworkException networkexception) {
			} catch (IOException ioexception) {
			}
		}
		((KVariableGroup) m_mapToVariables).deactivate();
		KvtVisModel visModel = KvtUserXmlMaskFactory.createUserVisModel(maskKey, this, this);
		KvtXmlMaskFactory.MaskDef m = m_maskDef;
		if (m != null) {
			m_fullScreen = m.xmlDef.fullscreen;
			m_textResource = m.xmlDef.textProp;
			if (m_textResource == null)
				m_textResource = "KvtTx";

			// Unregisters every variable bound by the previous build before addVariables binds the
			// new set. System variables (KVariable) are gathered in toRemoveSV so they leave the
			// HMI group in one call.
			Vector toRemoveSV = new Vector();
			// Entries are removed while their Hashtable key Enumeration is still being walked.
			// This relies on that Enumeration not being fail-fast.
			Enumeration en = variableToKey.keys();
			Object key;
			while (en.hasMoreElements()) {
				key = en.nextElement();
				Vector keys = (Vector) variableToKey.get(key);
				for (int i = 0; ((keys != null) && (i < keys.size())); i++) {
					String varKey = (String) keys.elementAt(i);
					keyToVariable.remove(varKey);
				}
				variableToKey.remove(key);
				if (key instanceof KStructVarWrapper) {
					m_variables.remove((KStructVarWrapper) key);
					((KVariableGroup) m_mapToVariables).remove((KStructVarWrapper) key);
					mapToToVariable.remove(key);
				} else if (key instanceof KVariable) {
					((KVariable) key).remove(ValueChangedListener.class, this);
					toRemoveSV.addElement(key);
				} else if (key instanceof KCatBaseObj) {
					((KCatBaseObj) key).removeListener(this);
					m_catVariables.remove((KCatBaseObj) key);
				}
			}
			en = variableToKeyEnabled.keys();
			while (en.hasMoreElements()) {
				key = en.nextElement();
				if (key instanceof KStructVarWrapper) {
					m_variables.remove((KStructVarWrapper) key);
				} else if (key instanceof KVariable) {
					((KVariable) key).remove(ValueChangedListener.class, this);
					toRemoveSV.addElement(key);
				}
				variableToKeyEnabled.remove(key);
			}
			en = variableToModel.keys();
			while (en.hasMoreElements()) {
				key = en.nextElement();
				if (key instanceof KStructVarWrapper) {
					m_variables.remove((KStructVarWrapper) key);
				} else if (key instanceof KVariable) {
					((KVariable) key).remove(ValueChangedListener.class, this);
					toRemoveSV.addElement(key);
				}
				variableToModel.remove(key);
			}
			en = variableToKeyVisible.keys();
			while (en.hasMoreElements()) {
				key = en.nextElement();
				if (key instanceof KStructVarWrapper) {
					m_variables.remove((KStructVarWrapper) key);
				} else if (key instanceof KVariable) {
					((KVariable) key).remove(ValueChangedListener.class, this);
					toRemoveSV.addElement(key);
				}
				variableToKeyVisible.remove(key);
			}

			// remove all the SYSTEM Variables
			if ((m_hmiVarGroupId != null) && (0 < toRemoveSV.size()))
				try {
					HmiVariableService.getService().removeVariablesFromGroup(
							m_hmiVarGroupId,
							toRemoveSV);
				} catch (Exception ex) {
				}
			Enumeration e = m.items.elements();
			String start = "";
			addVariables(e, start, visModel);
			// Once the new items are in place, table models get their header refreshed from the
			// matching vis item. Models whose key no longer has a vis item are freed and dropped.
			if (keyToModel != null) {
				Enumeration em = keyToModel.keys();
				while (em.hasMoreElements()) {
					String k = (String) em.nextElement();
					KvtVisItem visItem = visModel.getVisItem(k);
					if (visItem != null) {
						Object model = keyToModel.get(k);
						if (model instanceof KvtUserXmlTableModel) {
							((KvtUserXmlTableModel) model).updateHeader((KvtTableVisItem) visItem);
						}
					} else { // otherwise delete the model
						Object model = keyToModel.get(k);
						if (model instanceof KvtUserXmlTableModel) {
							((KvtUserXmlTableModel) model).freeResources();
						} else if (model instanceof StringArrayModelTT) {
							((StringArrayModelTT) model).freeResources();
						} else if (model instanceof StringArrayModelSV) {
							((StringArrayModelSV) model).freeResources();
						}
						keyToModel.remove(k);
					}
				} // end while
			} // if models != null
			if (m_hmiVarGroupId != null)
				HmiVariableService.getService().activateGroup(m_hmiVarGroupId);
			// The control variable must be boolean. TT accepts only type code 1, SV only a
			// KBoolean and CAT only a KCatBoolObj. Any other type string, or a lookup failure,
			// leaves valid false and opens the error dialog.
			if ((m.xmlDef.controlvar != null) && (m.xmlDef.controlvartype != null)
					&& (!m.xmlDef.controlvar.trim().equals(""))) {
				boolean valid = false;
				if (m.xmlDef.controlvartype.equalsIgnoreCase("TT")) {
					int type = getVariableType(m.xmlDef.controlvar);
					valid = type == 1;
				} else if (m.xmlDef.controlvartype.equalsIgnoreCase("SV")) {
					Object temp = (Object) getSystemVariableType(m.xmlDef.controlvar);
					valid = (temp instanceof KBoolean);
				} else if (m.xmlDef.controlvartype.equalsIgnoreCase("CAT")) {
					try {
						KCatBaseObj obj =
								HmiIOService.getService().getIOItem(0, m.xmlDef.controlvar);
						valid = (obj instanceof KCatBoolObj);
					} catch (Exception ex) {
					}
				}
				if (valid == false) {
					fireOpenDialog(new KvtMessageDialogController(
							null,
							KvtTranslation.getTranslationText("XmlUserMask.msg.titleXmlError"),
							KvtTranslation.getTranslationText(
									"XmlUserMask.msg.contentWrongValueType",
									maskKey,
									m.xmlDef.controlvar,
									m.xmlDef.controlvartype,
									"BOOL"),
							2,
							1));
				}
			}
		}
		// Both groups are restarted because their membership changed above. This also applies when
		// m_maskDef is null.
		m_variables.deactivate();
		m_variables.activate();
		((KVariableGroup) m_mapToVariables).deactivate();
		((KVariableGroup) m_mapToVariables).activate();
		return visModel;
	}


	/**
	 * Built lazily and synchronized, so concurrent callers share one vis model.
	 */
	public synchronized KvtVisModel getVisModel() {
		if (m_visModel == null) {
			m_visModel = createVisModel();
		}
		return m_visModel;
	}


	public void setKeyToMaskItem(Object key, KvtXmlMaskFactory.MaskItem maskItem) {
		keyToMaskItem.put(key, maskItem);
	}


	/**
	 * A key maps to a single KvtVisItem until a second item arrives for it; from then on it maps
	 * to a Vector of items. Anything reading keyToVisItem must handle both shapes.
	 */
	public void setKeyToVisItem(Object key, KvtVisItem item) {
		Object obj = keyToVisItem.get(key);
		if (obj instanceof KvtVisItem) {
			keyToVisItem.remove(key);
			Vector elems = new Vector(3);
			elems.addElement(obj);
			elems.addElement(item);
			keyToVisItem.put(key, elems);
		} else if (obj instanceof Vector) {
			((Vector) obj).addElement(item);
		} else {
			keyToVisItem.put(key, item);
		}
	}


	public void setMenuAttribute(Object menuKey, String varKey, String varValue) {
		if (menuKey instanceof String) {
			putMenuStorage((String) menuKey, varKey, varValue);
		}
	}


	/**
	 * An explicit enabled attribute overrides the variable's own read-only flag. A null or
	 * constant variable is always protected below user level 16. Example: enabled="true" on a
	 * constant, at user level 10, is still write-protected.
	 */
	private boolean isWriteProtected(KvtUserXmlMaskItem item, KStructVarWrapper var) {
		return ((item.enabledAttributeSet) && (!item.enabled))
				|| ((!item.enabledAttributeSet)
						&& ((var == null) || var.isReadOnly()))
				|| (((var == null) || var.isConstant())
						&& (KvtSystem.getUserLevel() < 16));
	}


	/**
	 * Wrappers are cached by full name. A null result is not cached, so an unresolved name is
	 * looked up again on every call. A null name returns null.
	 */
	private KStructVarWrapper createKStructVarWrapper(String fullName) {
		if (fullName != null) {
			KStructVarWrapper w = (KStructVarWrapper) varCache.get(fullName);
			if (w == null) {
				w = dfl.variable.createKStructVarWrapper(fullName);
				if (w != null)
					varCache.put(fullName, w);
			}
			return w;
		}
		return null;
	}
}
