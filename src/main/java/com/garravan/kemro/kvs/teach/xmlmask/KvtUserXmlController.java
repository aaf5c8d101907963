/*
 * Runs a user-defined XML mask: the variables configured for each mask item are bound to that
 * item's visual items, values are supplied to the view through getData and getDataModel, and user
 * input is written back through setData. A variable is a teach-table wrapper ("TT"), a system
 * variable ("SV") or a catalog IO object ("CAT"). createVisModel, reached lazily through
 * getVisModel, drops the previous bindings and walks the mask definition with addVariables. That
 * walk fills the shared tables keyToVariable, variableToKey and the enable, visible and model
 * tables, which the change callbacks read later. Changes arrive through changed (teach-table
 * groups), valueChanged (system variables and catalog objects) and the structure listener methods,
 * and each of them fires vis-item events for the affected item keys. onShowMask activates the
 * variable groups and re-evaluates item states, onHideMask deactivates them, and freeResources
 * unregisters the listeners and leaves every table null.
 */
package com.garravan.kemro.kvs.teach.xmlmask;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtAnalogItemModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtChartVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtComboBoxVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtDefaultModelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtGroupVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtNumVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVarTreeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlTranslationInterface;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.model.KvtEnumTypeModel;
import com.garravan.kemro.kvs.teach.model.KvtHideTable;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.model.KvtVariableTreeTableModel;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBoolObj;
import com.garravan.kemro.plc.catalog.KCatFloatObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatSInt64Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KString;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructSystem;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeBool;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeDInt;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeEnum;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeSubrange;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarArray;
import com.garravan.kemro.teach.dfl.value.KMapTarget;
import com.garravan.kemro.teach.dfl.value.KMapTargetExternal;
import com.garravan.kemro.teach.dfl.value.KMapTargetInternal;
import com.garravan.kemro.teach.dfl.value.KMapToVariableGroup;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import rentaria.datasource.list.ListDataSource;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One instance acts as the mask's data controller, as listener for teach-table variable groups,
 * system variables, catalog objects, projects and the structure tree, and as the numeric keyboard
 * model that setData opens to pick an array element for a reference.
 */
public class KvtUserXmlController extends KvtAbstractController
		implements KvtDialogControllerInterface, KVariableGroupListener, ValueChangedListener,
		KvtXmlInfoInterface, KvtProjectAdministratorListener, KStructAdministratorListener,
		KvNumKeyboardModelInterface {
	/**
	 * Callback pair for whoever opened the mask. executeCommand calls it for "ok" or "cancel"
	 * close actions and onHideMask calls the cancel method; both clear the field after the call,
	 * so a registered action runs once at most.
	 */
	public static interface UserCloseAction {


		public void userCloseActionOk();


		public void userCloseActionCancel();
	}


	/**
	 * Static AWT component that exists only to construct the shared MediaTracker, which loadIcon
	 * uses to wait until decoded image data is complete.
	 */
	private static Component observer = new Canvas();
	private static MediaTracker media = new MediaTracker(observer);
	/**
	 * Counter for MediaTracker ids. loadIcon increments it while holding the media lock, so each
	 * load waits on its own id.
	 */
	private static int imageId = 0;
	/**
	 * Shared by all instances; maps the key of a mask opened as a normal mask to the main mask
	 * whose command resources it was given (see fireOpenMask and getRegisteredMainMask).
	 */
	private static Hashtable menueTrackingTable = new Hashtable(11);


	/**
	 * Teach-table variable group named after the mask key and polled at the system refresh cycle;
	 * its changes arrive in changed(KStructVarWrapper).
	 */
	private KVariableGroup m_variables;
	/**
	 * Separate group for map-to variables shown as reference lists (showref/showemptyref) and for
	 * model-scope variables, polled every 400 ms and also reporting to changed().
	 */
	private KMapToVariableGroup m_mapToVariables;
	/**
	 * Key of this mask; it names both variable groups, is the controller key and appears in log
	 * and error texts.
	 */
	private String maskKey;
	/**
	 * Prefix used by MenuStorage.correctName to replace "_global" or to prepend to
	 * project-relative teach-table names; null leaves names unreplaced.
	 */
	private String globalReplacement;
	private String projectName;
	/**
	 * Directory of the mask definition; icon files are resolved relative to it, and no mask-path
	 * icons are loaded when it is null.
	 */
	private String maskPath;
	/**
	 * Shared cache keyed by variable path, holding KStructVarWrapper entries from
	 * createKStructVarWrapper and KVariable entries from createKVariable, so repeated lookups of
	 * the same path return the same object.
	 */
	private Hashtable varCache = new Hashtable(113);

	/**
	 * Item key (prefix plus mask item key) to the bound variable object: wrapper, KVariable or
	 * KCatBaseObj, depending on the item's vartype.
	 */
	private Hashtable keyToVariable=new Hashtable();
	/**
	 * Reverse of keyToVariable: bound variable to a Vector of item keys. Change callbacks use it
	 * to find the vis items to refresh, and createVisModel uses it to unregister everything.
	 */
	private Hashtable variableToKey = new Hashtable();
	/**
	 * Variable to the StringArrayModelTT/SV instances that display or mask it, so changed() and
	 * valueChanged() can forward changes to those models.
	 */
	private MyHashtable comboModelTable = new MyHashtable();
	/**
	 * Variable to a Vector of item keys whose enabled state follows that variable's boolean value.
	 */
	private Hashtable variableToKeyEnabled = new Hashtable();
	/**
	 * Variable to a Vector of item keys (lower, upper or model-scope variables) whose cached model
	 * is discarded and re-requested when the variable changes.
	 */
	private Hashtable variableToModel = new Hashtable();
	/**
	 * Variable to a Vector of item keys whose visibility follows that variable's boolean value.
	 */
	private Hashtable variableToKeyVisible = new Hashtable();
	/**
	 * Item key to the wrapper whose value fills the {0} placeholder of the item's translated text
	 * in getFormattedTextfor.
	 */
	private Hashtable variableToKeyTextParam=new Hashtable();
	/**
	 * Item key to the cached data model built by getDataModel; entries are dropped whenever a
	 * change invalidates the model, so the next request rebuilds it.
	 */
	private Hashtable keyToModel = new Hashtable();
	
	/**
	 * Item key to a KvtVisItem, or to a Vector of them when several vis items share one key (see
	 * setKeyToVisItem); every reader handles both forms.
	 */
	private java.util.Hashtable keyToVisItem = new java.util.Hashtable(11, (float).75);
	/**
	 * Item key to the MaskItem definition that setData, getData and getDataModel consult for type
	 * and attributes.
	 */
	private Hashtable keyToMaskItem = new Hashtable(11, (float) 0.75);
	/**
	 * Used as a set: each wrapper placed in m_mapToVariables maps to itself, so changed() and
	 * onShowMask can tell reference variables apart.
	 */
	private Hashtable mapToToVariable = new Hashtable();
	private Hashtable icons = new Hashtable();
	/**
	 * Id of the HMI variable group that system variables are added to; it stays null when the
	 * group could not be created, and every SV registration step skips the group call then.
	 */
	private Integer m_hmiVarGroupId = null;
	private KvtVisModel m_visModel;
	private KvtXmlMaskFactory.MaskDef m_maskDef;
	/**
	 * Index variable to the MaskItem, or Vector of MaskItems, whose variable paths contain "[]"
	 * placeholders filled from that index; a change of the index variable re-runs addVariables for
	 * those items.
	 */
	private Hashtable m_indexVars = new Hashtable();
	/**
	 * Array chosen as a reference target while the numeric keyboard asks for the element index;
	 * set in setData and consumed by setModelValue or deselectWidget.
	 */
	private KStructVarArray arrayMapTarget;
	/**
	 * Name of the running program seen by the last onShowMask under IMM handling; a different name
	 * triggers a model reload.
	 */
	private String immLastProgramName;
	/**
	 * Vis item that requested the pending array selection, remapped once setModelValue supplies
	 * the index.
	 */
	private KvtVisItem arrayMapTargetItem;
	/**
	 * Screen-size mode copied from the mask definition in createVisModel and returned by
	 * screenSizeMode.
	 */
	private int m_fullScreen = 0;

    /**
     * Default for MenuStorage.openAsTempMask, read once from the "OpenXmlMaskTemporary" property
     * with true as fallback.
     */
    private static boolean OPEN_XML_MASK_TEMPORARY = Config.getBooleanProperty(
            "OpenXmlMaskTemporary", true);
	/**
	 * Lazily created map from a variable name (root path for teach-table, service name for system
	 * variables) to the Vector of MenuStorage entries that react to that variable.
	 */
	private Hashtable m_getVariableMap;
	/**
	 * Catalog objects bound by CAT items; created at the first catalog binding and handed to
	 * HmiIOService as a group in onShowMask.
	 */
	private KCatGroup m_catVariables;
	private int CATALOG_REFRESH_TIME = 500;
	/**
	 * Id of the started catalog group, -1 while none is running; onHideMask stops and removes it
	 * only when positive.
	 */
	private int m_catGroupNumber = -1;
	/**
	 * Item keys whose model was discarded while the mask was hidden; onShowMask fires MODEL events
	 * for them and empties the list.
	 */
	private Vector updateModels = new Vector();
	/**
	 * Whether the framework should offer a back action for this mask; only stored and returned
	 * here.
	 */
	private boolean isBackButtonAllowed = true;
	/**
	 * Pairs of wrappers linked by createMapToModel, stored in both directions for map-to
	 * variables; changed() uses them to mirror a changed value or reference onto the linked
	 * wrapper.
	 */
	private Hashtable connector;
	/**
	 * External text source from the mask definition; when set, it replaces the inherited resource
	 * lookup in getTranslationText and hasTranslationText.
	 */
	private KvtXmlTranslationInterface m_translator;
	/**
	 * Name of the text resource used for translations; defaults to "KvtTx" when the definition
	 * names none.
	 */
	private String m_texts;
	/**
	 * Menu command key to its MenuStorage, filled from XML menu attributes through
	 * setMenuAttribute.
	 */
	private Hashtable menuActionMap = new Hashtable(11, (float) 0.75);
	private KTcDfl dfl;
	/**
	 * Whether this mask is shown as a temporary mask; writeToControlVar reports 2 instead of 1
	 * while it is shown.
	 */
	private boolean isTempMask = false;
	/**
	 * Close callback, see UserCloseAction.
	 */
	private UserCloseAction m_userAction;
	private KvtVisItem m_vncClient;


	// preloads the scopeless variable list of gRcFocussedRobot (type _system.TRcRobot)
	static {
		// Any exception is swallowed so that a missing or incomplete structure does not abort
		// class initialisation; nothing is preloaded in that case.
		try {
			KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
			// Both the data layer and its structure can be absent at class-load time, so each
			// lookup is checked before the next one.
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
	 * Superclass setup runs only while the inherited initialized flag is false, so a second call
	 * does not repeat it.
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


	/**
	 * Created on first use; registerTextVar and checkBooleanVars add entries through this
	 * accessor.
	 */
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
	 * Returns the stored entry for the key or creates and registers an empty one. A command key
	 * passed here therefore becomes a menu action that executeCommand handles itself instead of
	 * passing it to the superclass.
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
	 * Copies one XML menu attribute into the MenuStorage of the menu key, matching attribute names
	 * without regard to case. Unknown names are ignored, "var" and "vartype" fill the set-flag
	 * fields, and an isTempMask value of null keeps the configured default.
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
			// Any value other than "true" (in any case) opens the target mask as a normal mask.
			if (varVal != null)
				menu.openAsTempMask = "true".equalsIgnoreCase(varVal);
		} else if ("closemask".equalsIgnoreCase(varKey)) {
			menu.closemaskstring = varVal;
		}
	}


	/**
	 * Creates the two variable groups for this mask and registers as listener to them, to the
	 * project administrator and to the structure tree; freeResources undoes these registrations.
	 * The mask definition looked up by key must exist, because its xmlDef is read without a null
	 * check.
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
		// Regular teach-table variables follow the configured refresh cycle, while reference
		// variables below use a fixed 400 ms poll.
		m_variables.setPollInterval(KvtSystem.getVariableRefreshCycleTime());

		m_mapToVariables = dfl.variable.createMapToVariableGroup(maskKey);
		((KVariableGroup) m_mapToVariables).addListener(this);
		((KVariableGroup) m_mapToVariables).setPollInterval(400);
		// Only the translator and text resource name are taken here; m_maskDef itself stays null
		// until setMaskDef is called.
		KvtXmlMaskFactory.MaskDef m =
				KvtXmlMaskFactory.getMaskDef(maskKey);
		if (m.translator != null)
			m_translator = m.translator;

		m_texts = m.xmlDef.textProp;
		if (m_texts == null)
			m_texts = "KvtTx";
		// A failure to create the HMI group is ignored, leaving the id null; system variables then
		// stay unregistered with any group.
		m_hmiVarGroupId = null;
		try {
			m_hmiVarGroupId =
					HmiVariableService.getService().addGroup("teachview-xml-group", new Vector());
		} catch (NetworkException networkexception) {
		} catch (IOException ioexception) {
		}
		// These registrations let structure changes reach nodeInserted, nodeRemoved and
		// treeChanged, which reload or drop models.
		KvtProjectAdministrator.addProjectListener(this);
		KvtSystemCommunicator.getTcDfl().structure.addStructAdministratorListener(this);
		setControllerKey(maskKey);
		registerController();

		// The preloader keeps a reference to this controller until unregisterController or
		// freeResources removes it.
		KvtMaskPreLoader.addController(this);
	}


	protected void registerController() {
		super.registerController();
	}


	/**
	 * Also removes the controller from the preloader, matching the addController call in the
	 * constructor.
	 */
	protected void unregisterController() {
		super.unregisterController();
		KvtMaskPreLoader.removeController(this);
	}


	/**
	 * The project callbacks do nothing; model reloads come from the structure callbacks
	 * nodeInserted, nodeRemoved and treeChanged.
	 */
	public void programStateChanged(KvtProgram prg) {
	}


	public void projectListChanged() {
	}


	public void projectStateChanged(KvtProject prj) {
	}


	/**
	 * Table models are kept and told that the project state changed; every other cached model is
	 * freed and dropped so getDataModel rebuilds it. With update true and the mask visible, a
	 * MODEL event is fired per dropped key at once; otherwise the key is queued in updateModels
	 * for onShowMask.
	 */
	private void reloadModels(boolean update) {
		if ((keyToModel != null) && (keyToModel.size() > 0)) {
			// Keys are collected during the enumeration and removed from keyToModel only
			// afterwards.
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
			// Model keys are item keys, so the cast to String holds for every entry that
			// getDataModel or the list models put here.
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
	 * Drops only variable-tree data models that could contain the inserted or removed node,
	 * leaving all others cached. Like reloadModels, it fires a MODEL event at once when visible,
	 * or queues the key for onShowMask.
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
	 * Built once, and only after setMaskDef, so it returns null before that. Every MenuStorage is
	 * checked right after the model is assigned; checkVars calls getCommandModel and
	 * m_commandModel again, which works because the field is already set. onShowMask clears the
	 * field to force a rebuild.
	 */
	public synchronized KvtCommandModel getCommandModel() {
		if (m_commandModel == null) {
			KvtXmlMaskFactory.MaskDef m = m_maskDef;
			if (m != null) {
				// The menu key of the definition is preferred, and the mask key is the fallback
				// resource key.
				m_commandModel =
						KvtUserXmlCommandModelFactory.createCommandModel(
								this,
								m.xmlDef.menuKey != null ? m.xmlDef.menuKey : m.xmlDef.maskKey,
								m.xmlDef.menuResource,
								"default",
								this);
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
				// Restarting the group makes it poll the variables that checkVars has just added.
				m_variables.deactivate();
				m_variables.activate();
			}
		}
		return m_commandModel;
	}


	/**
	 * Rebuilds all variable bindings for a fresh vis model. The HMI group is recreated empty,
	 * every binding in the four variable tables is removed and unregistered, and addVariables then
	 * binds every item of the definition again. Models without a vis item are freed, and finally
	 * the control variable must be boolean. Without a mask definition only the vis model is
	 * created and the groups are restarted.
	 */
	public KvtVisModel createVisModel() {
		m_vncClient = null;
		// Replacing the HMI group discards all previous system-variable memberships in one step;
		// failures leave the old id in place.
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
		// The factory receives this controller twice, as owner and as data source, and returns the
		// model that getVisModel caches.
		KvtVisModel visModel = KvtUserXmlMaskFactory.createUserVisModel(maskKey, this, this);
		KvtXmlMaskFactory.MaskDef m = m_maskDef;
		if (m != null) {
			// Full-screen mode and the inherited text resource are refreshed from the definition
			// each time the vis model is rebuilt.
			m_fullScreen = m.xmlDef.fullscreen;
			m_textResource = m.xmlDef.textProp;
			if (m_textResource == null)
				m_textResource = "KvtTx";

			// System variables are only collected here and removed from the HMI group in one batch
			// after all four tables are cleared.
			Vector toRemoveSV = new Vector();
			// For each previously bound variable, its item keys leave keyToVariable and the
			// variable leaves its group or listener list, according to its kind.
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
			// Enable, model and visibility bindings are unregistered the same way; catalog objects
			// occur only in variableToKey.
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
					// Batch removal of all collected system variables; errors are ignored because
					// the group is rebuilt below anyway.
					HmiVariableService.getService().removeVariablesFromGroup(
							m_hmiVarGroupId,
							toRemoveSV);
				} catch (Exception ex) {
				}
			// Binds every top-level item with an empty key prefix; nested items and strips are
			// reached recursively.
			Enumeration e = m.items.elements();
			String start = "";
			addVariables(e, start, visModel);
			// Cached models survive the rebuild only if their key still has a vis item; table
			// models also get the new header, and all others without an item are freed and
			// removed.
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
			// The rebuilt HMI group starts polling only after all system variables have been
			// added.
			if (m_hmiVarGroupId != null)
				HmiVariableService.getService().activateGroup(m_hmiVarGroupId);
			// The control variable must be boolean: type kind 1 for TT, a KBoolean for SV, a
			// KCatBoolObj for CAT. Any other case, including an unknown type name, leaves valid
			// false and opens an error dialog naming BOOL as the expected type.
			if ((m.xmlDef.controlvar != null) && (m.xmlDef.controlvartype != null)
					&& (!m.xmlDef.controlvar.trim().equals(""))) {
				boolean valid = false;
				if (m.xmlDef.controlvartype.equalsIgnoreCase("TT")) {
					int type = getVariableType(m.xmlDef.controlvar);
					valid = type == 1;
				} else if (m.xmlDef.controlvartype.equalsIgnoreCase("SV")) {
					Object temp = getSystemVariableType(m.xmlDef.controlvar);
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
							KvtMessageDialogController.MESSAGE_ALERT,
							KvtMessageDialogController.OK));
				}
			}
		}
		// Both groups are restarted so they poll the variables added during the rebuild.
		m_variables.deactivate();
		m_variables.activate();
		((KVariableGroup) m_mapToVariables).deactivate();
		((KVariableGroup) m_mapToVariables).activate();
		return visModel;
	}


	/**
	 * Synchronized so concurrent callers share one lazily built model; resetVisModel clears it to
	 * force a new build.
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
	 * The first item for a key is stored directly; a second turns the entry into a Vector holding
	 * both, and later items are appended. For example, two buttons bound under key "start" end up
	 * as a two-element Vector.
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


	/**
	 * Only String menu keys are stored; other key types are ignored.
	 */
	public void setMenuAttribute(Object menuKey, String varKey, String varValue) {
		if (menuKey instanceof String) {
			putMenuStorage((String) menuKey, varKey, varValue);
		}
	}


	/**
	 * An item is write-protected when its enabled attribute is set to false, or when no attribute
	 * is set and the variable is missing or read-only, or when the variable is missing or constant
	 * and the user level is below 16. Example: enabled="true", a constant variable and user level
	 * 10 give protected by the last rule; level 16 lifts only that rule.
	 */
	private boolean isWriteProtected(KvtUserXmlMaskItem item, KStructVarWrapper var) {
		return ((item.enabledAttributeSet) && (!item.enabled))
				|| ((!item.enabledAttributeSet)
						&& ((var == null) || var.isReadOnly()))
				|| (((var == null) || var.isConstant())
						&& (KvtSystem.getUserLevel() < 16));
	}


	/**
	 * Returns the cached wrapper for the path or creates and caches one. A null path gives null,
	 * and a path that cannot be resolved is not cached, so it is looked up again on each call.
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
    
    /**
     * Returns the cached variable for the path; on first use it is registered, read and cached.
     */
    private KVariable createKVariable(String path) {
        // Registration makes this controller the variable's value listener, so its changes arrive
        // in valueChanged.
        KVariable var = null;
        if (path != null) {
            // check cache
            var = (KVariable)varCache.get(path);
            if (var==null) {
                try {
                    // If registration succeeds but the first read fails, the registered variable
                    // is still returned and cached; if registration fails, null is returned and
                    // nothing is cached.
                    var = HmiVariableService.registerVariable(path, this);
                    HmiVariableService.getService().readValue(var);
                }
                catch (Exception e) {
                    KvtLogger.warn(this, "Var-Type-Exception while retrieving variable "+ path);
                }

                if (var != null) {
                    // insert into cache
                    varCache.put(path, var);
                }
            }
        }
        return var;
    }
    
    /**
     * 
     * @param type a KStruct-type
     * @return The final type if aliases were found 
     */
    public KStructType skipAlias(KStructType type) {
        // Follows the alias chain to the first non-alias type, for example alias A of alias B of
        // DINT gives DINT; null stays null.
        while (type != null && type.isAliasType()) {
            type = type.getKStructType();
        }
        return type;
    }
    
    /**
     * Writes the given values, in order, into the empty brackets "[]" of the text.
     */
    private String replaceIndexes(String text, int[] val) {
        // Fills each empty bracket pair with the next value in order, and brackets that already
        // hold text are copied unchanged. Example: "tab[].row[]" with {3, 5} gives
        // "tab[3].row[5]", and "tab[1].x[]" with {7} gives "tab[1].x[7]". A null text gives an
        // empty string.
        StringBuffer _buf = new StringBuffer();
        String txt = text;
        int i = 0;
        if (txt != null) {
            if (val.length > 0) {
                int index = txt.indexOf('[');
                while(index >= 0) {
                    _buf.append(txt.substring(0, index+1));
                    txt = txt.substring(index+1);
                    int closeIndex = txt.indexOf(']');
                    // The bracket just copied is empty only when "]" follows it immediately, and
                    // only then is a value consumed.
                    if (closeIndex == 0) {
                        _buf.append(""+val[i]);
                        i++;
                    }
                    index = txt.indexOf('[');
                }
                _buf.append(txt);
            }
        }
        
        return _buf.toString();
    }
    
    /**
     * Adds the variables of all mask items of the enumeration.
     */
    private void addVariables(Enumeration e, String prefix, KvtVisModel m) {
        // Every element is a MaskItem and is bound with the same prefix.
        while (e.hasMoreElements()) {
            KvtXmlMaskFactory.MaskItem elem = (KvtXmlMaskFactory.MaskItem)e.nextElement();
            addVariables(elem, prefix, m);
        }
    }

    /**
     * Generate a KStructVarWrapper (scalar direct), otherwise one for each element path[0], path[1], ...
     */
    private KStructVarWrapper[] getWrappers(String path) {
        // A scalar path gives one wrapper. An array, or a path that does not resolve, is probed
        // element by element as path[0], path[1], … until a lookup fails, so an unresolvable path
        // yields an empty array. Example: "prg.idx" as an array of three gives the wrappers for
        // idx[0] to idx[2].
        KStructVarWrapper w = null;
        w = createKStructVarWrapper(path);
        if ((w != null) && (w.getTypeKind() != KStructVarWrapper.TYPE_ARRAY)) {
            return new KStructVarWrapper[] {w};
        }
        else {
            Vector v = new Vector();
            int index = 0;
            w = createKStructVarWrapper(path+"["+index+"]");
            while (w!=null) {
	            index++;
	            v.addElement(w);
	            w = createKStructVarWrapper(path+"["+index+"]");
            }
            KStructVarWrapper[] arr = new KStructVarWrapper[v.size()];
            for (int i = 0; i < arr.length; i ++) {
                arr[i] = (KStructVarWrapper)v.elementAt(i);
            }
            return arr;
        }
    }
    
    /**
     * Generate a variable (scalar direct), otherwise one for each element path[0], path[1], ...
     */
    private KVariable[] getKVariables(String path) {
        KVariable w = null;
        w = createKVariable(path);
        // Unlike getWrappers, any variable the service resolves for the path is returned as a
        // single entry; elements are probed only when the path itself does not resolve.
        if (w != null) {
            return new KVariable[] {w};
        }
        else {
            Vector v = new Vector();
            int index = 0;
            w = createKVariable(path+"["+index+"]");
            while (w != null) {
	            index++;
	            v.addElement(w);
	            w = createKVariable(path+"["+index+"]");
            }
            KVariable[] arr = new KVariable[v.size()];
            for (int i = 0; i < arr.length; i ++) {
                arr[i] = (KVariable)v.elementAt(i);
            }
            return arr;
        }
    }
    
    /**
     * Registers the teach table index variables of the item and fills their values into the path.
     */
    private String getVarTTPathWithIndexes(String var, KvtXmlMaskFactory.MaskItem elem) {
        // Registers each index wrapper in m_indexVars against this item, as a single item or as a
        // Vector when several items share it, and adds it to m_variables the first time. The
        // current value of each wrapper is read, and non-numeric values leave 0. Example: var
        // "prg.tab[].x" with indexvar "prg.i" holding 2 gives "prg.tab[2].x".
        KStructVarWrapper w[] = getWrappers(elem.xmlItem.indexvar);
        int[] index = new int[w.length];
        for (int i = 0; i < w.length; i++) {
	        Object obj = m_indexVars.get(w[i]);
	        if (obj == null) {
	            m_indexVars.put(w[i], elem);
		        m_variables.add(w[i]);
	        }
	        else {
	            // A second item using the same index variable turns the single entry into a
	            // Vector, so a change of that variable rebinds both items.
	            if (obj instanceof Vector) {
	                if (!((Vector)obj).contains(elem)) {
	                    ((Vector)obj).addElement(elem);
	                }
	            }
	            else {
		            if (obj == elem) {
		                // nothing to do
		            }
		            else {
		                Vector v = new Vector();
		                v.addElement(obj);
		                v.addElement(elem);
		                m_indexVars.remove(w[i]);
		                m_indexVars.put(w[i], v);
		            }
	            }
	        }
	        // The cached value is preferred and a read from the controller happens only when none
	        // is cached yet.
	        Object ob = w[i].getActualValue();
	        if (ob == null) {
	            ob = w[i].readActualValue(null);
	        }
	        if (ob instanceof Number) {
	            index[i] = ((Number)ob).intValue();
	        }
        }
        return replaceIndexes(var, index);
    }
    
    /**
     * Registers the system variables of the path and fills their values into it;
     * returns the path unchanged on failure.
     */
    private String getVarSVPathWithIndexes(String var, KvtXmlMaskFactory.MaskItem elem) {
        // Same registration as the teach-table version, but for system variables in the HMI group,
        // and each index is read fresh from the service. Any exception returns the path with its
        // brackets still empty.
        KVariable w[] = getKVariables(elem.xmlItem.indexvar);
        int[] index;
        try {
            index = new int[w.length];
            for (int i = 0; i < w.length; i++) {
	            Object obj = m_indexVars.get(w[i]);
	            if (obj == null) {
	                m_indexVars.put(w[i], elem);
	                if (m_hmiVarGroupId != null) {
	                    if (w[i] != null) {
                            HmiVariableService.getService().addVariablesToGroup(m_hmiVarGroupId, new KVariable[] {w[i]});
	                    }
	                }
	            }
	            else {
	                if (obj instanceof Vector) {
	                    if (!((Vector)obj).contains(elem)) {
	                        ((Vector)obj).addElement(elem);
	                    }
	                }
	                else {
		                if (obj == elem) {
		                    // nothing to do
		                }
		                else {
		                    Vector v = new Vector();
		                    v.addElement(obj);
		                    v.addElement(elem);
		                    m_indexVars.remove(w[i]);
		                    m_indexVars.put(w[i], v);
		                }
	                }
	            }
                HmiVariableService.getService().readValue(w[i]);
	            index[i] = w[i].getIntValue();
            }
            return replaceIndexes(var, index);
        } 
        catch (Exception e) {
            return var;
        }
    }
    
    
    /**
     * Binds one mask item and, recursively, its children. In order it sets the button image,
     * expands a strip, and binds the value variable, the text parameter, the lower, scope and
     * upper range variables and the enable and visible variables. Every binding uses prefix plus
     * item key as its key.
     */
    private void addVariables(KvtXmlMaskFactory.MaskItem elem, String prefix, KvtVisModel m) {
        if (elem.xmlItem.imageName != null) {
	        Object item = keyToVisItem.get(prefix + elem.key);
	        if (item instanceof KvtButtonVisItem) {
	            ((KvtButtonVisItem)item).setImage(getIcon(elem.xmlItem.imageName));
	        }
        }
        
        // handle strip mask item
        if (elem.xmlItem.type.equals("STRIP")) {
            // A STRIP item takes its children from a separate strip definition and prefixes their
            // keys with the strip text and "_". Example: strip text "Axis" and child "pos" give
            // the key "Axis_pos".
            KvtXmlMaskFactory.MaskItem stripElem = KvtUserXmlMaskFactory.getStripDefinition(elem.key);
            if (stripElem != null) {
                if (stripElem.children != null) {
		            Enumeration children = stripElem.children.elements();
		            addVariables(children, prefix + elem.xmlItem.text + "_", m);
                }
            }
        }
        
        // Empty "[]" placeholders are filled from the index variables before the path is bound.
        String var = getIndexVar(elem, elem.xmlItem.var);
        String type = elem.xmlItem.vartype;

        // get the variable that modifies the item
        if (var != null) {
	        // A missing or empty vartype means a teach-table variable.
	        if (type == null || type.equalsIgnoreCase("TT") || type.equals("")) { //$NON-NLS-1$
	            // teach table variable
	            KStructVarWrapper w = createKStructVarWrapper(var);
	            if (w != null) {
	                KStructType varType = getKStructType(w);
		            // Write protection disables every vis item under the key, whether one item or
		            // a Vector of them.
		            if (isWriteProtected((KvtUserXmlMaskItem)elem.xmlItem, w)) {
	            		Object item = keyToVisItem.get(prefix + elem.key);
			            if (item instanceof KvtVisItem) {
			                ((KvtVisItem)item).setEnabled(false);
			            }
			            else if (item instanceof Vector) {
				            for (int i = 0; i < ((Vector)item).size(); i++) {
				                ((KvtVisItem)((Vector)item).elementAt(i)).setEnabled(false);
				            }
			            }
		            }
	                // For subrange types the numeric item takes the declared lower and upper range
	                // as its input limits.
	                if (skipAlias(varType) instanceof KStructTypeSubrange) {
	                	KvtVisItem item = m.getVisItem(elem.key);
	                	if (item instanceof KvtNumVisItem) {
		                    ((KvtNumVisItem)item).setMinRange(w.getLowerRange());
		                	((KvtNumVisItem)item).setMaxRange(w.getUpperRange());
	                	}
	                }
	                // Reference lists (LIST or COMBOBOX on a map-to variable with showref or
	                // showemptyref) are polled in the separate map-to group. Reference variables
	                // that are exported are shown disabled.
	                boolean addToMapToVariables = false;
	                if ((elem.xmlItem.type.equals("LIST") || elem.xmlItem.type.equals("COMBOBOX")) && w.isMapTo()) {
	                    if (w.containsAttribute("showref") || w.containsAttribute("showemptyref")) {
		                	addToMapToVariables = true;
		                	if (w.isExportVariable()) {
		                		Object item = keyToVisItem.get(prefix + elem.key);
		        	            if (item instanceof KvtVisItem) {
		        	                ((KvtVisItem)item).setEnabled(false);
		        	            }
		        	            else if (item instanceof Vector) {
		        		            for (int i = 0; i < ((Vector)item).size(); i++) {
		        		                ((KvtVisItem)((Vector)item).elementAt(i)).setEnabled(false);
		        		            }
		        	            }
		                	}
	                    }
	                }
	                // A key holds one bound variable; binding again replaces the old entry.
	                keyToVariable.remove(prefix + elem.key);
	                keyToVariable.put(prefix + elem.key, w);
	                
	                // The wrapper joins a group only when it gets its first key, so a variable
	                // shared by several items is polled once and all its keys are refreshed
	                // together.
	                Vector o = (Vector)variableToKey.get(w);
	                if (o != null) {
	                    if (!o.contains(prefix + elem.key)) {
	                        o.addElement(prefix + elem.key);
	                    }
	                }
	                else {
			            if (addToMapToVariables) {
	                        ((KVariableGroup)m_mapToVariables).add(w);
	                        mapToToVariable.put(w, w);
			            }
			            else {
	                        m_variables.add(w);
			            }
	                    Vector v = new Vector();
	                    v.addElement(prefix + elem.key);
	                    o = v;
	                }
	                variableToKey.put(w, o);
	            }
	            else {
	                KvtLogger.warn(this, "Unable to find variable " + elem.xmlItem.var); //$NON-NLS-1$
	            }
	        }
	        else if (type.equalsIgnoreCase("SV")) { //$NON-NLS-1$
	            // sysvar direct
	            KVariable variable = null;
	            try {
	                variable = createKVariable(var);
	                if (variable != null) {
	                    Vector vect = new Vector();
	                    vect.addElement(variable);
	                    if (m_hmiVarGroupId != null) {
	                        HmiVariableService.getService().addVariablesToGroup(m_hmiVarGroupId, vect);
	                    }
	                }
	            }
	            catch (NetworkException ne) {
	            }
	            catch (IOException ioe) {
	            }
	            if (variable != null) {
	                keyToVariable.put(prefix + elem.key, variable);
	                
	                Vector o = (Vector)variableToKey.get(variable);
	                if (o != null) {
	                    if (!o.contains(prefix + elem.key)) {
	                        o.addElement(prefix + elem.key);
	                    }
	                }
	                else {
	                    Vector v = new Vector();
	                    v.addElement(prefix + elem.key);
	                    o = v;
	                }
	                variableToKey.put(variable, o);
	            }
	        }
	        else if (type.equalsIgnoreCase("CAT")) { //$NON-NLS-1$
	            // catalog object
                KCatBaseObj w = null;
                try {
                    w = HmiIOService.getService().getIOItem(0, var);
                    if (w != null) {
                        w.addListener(this);
                        Vector v = new Vector();
                        v.addElement(w);
                        if (m_catVariables == null) {
                            m_catVariables = new KCatGroup();
                            m_catVariables.setRefreshTime(CATALOG_REFRESH_TIME);
                        }
                        m_catVariables.add(w);
                    }
                }
                catch (Exception ec) {
                }
                if (w != null) {
                    keyToVariable.put(prefix + elem.key, w);
                    
                    Vector o = (Vector)variableToKey.get(w);
                    if (o != null) {
                        if (!o.contains(prefix + elem.key)) {
                            o.addElement(prefix + elem.key);
                        }
                    }
                    else {
                        Vector v = new Vector();
                        v.addElement(prefix + elem.key);
                        o = v;
                    }
                    variableToKey.put(w, o);
                }
	        }
	        else {
	            KvtLogger.warn(this, "unknown variable type in XML mask: " + type); //$NON-NLS-1$
	        }
        }
        
        // get the variable that is the text param
        if (elem.xmlItem.textParamVar != null) {
            // The text parameter is bound only for teach-table variables, and its type must be
            // given explicitly as "TT" or empty, since null skips it here. Its wrapper also enters
            // variableToKey, so a change refreshes the item text.
            var = getIndexVar(elem, elem.xmlItem.textParamVar);
	        type = elem.xmlItem.textParamVartype;
	        
	        if (type != null && (type.equalsIgnoreCase("TT") || type.equals(""))) { //$NON-NLS-1$
	            // teach table variable
	            KStructVarWrapper w = createKStructVarWrapper(var);
	            if (w != null) {
	                KStructType varType = getKStructType(w);
		            if (isWriteProtected((KvtUserXmlMaskItem)elem.xmlItem, w)) {
	            		Object item = keyToVisItem.get(prefix + elem.key);
			            if (item instanceof KvtVisItem) {
			                ((KvtVisItem)item).setEnabled(false);
			            }
			            else if (item instanceof Vector) {
				            for (int i = 0; i < ((Vector)item).size(); i++) {
				                ((KvtVisItem)((Vector)item).elementAt(i)).setEnabled(false);
				            }
			            }
		            }
	                if (skipAlias(varType) instanceof KStructTypeSubrange) {
	                	KvtVisItem item = m.getVisItem(elem.key);
	                	if (item instanceof KvtNumVisItem) {
	                		((KvtNumVisItem)item).setMinRange(w.getLowerRange());
                        	((KvtNumVisItem)item).setMaxRange(w.getUpperRange());
	                	}
	                }
	                boolean addToMapToVariables = false;
	                if ((elem.xmlItem.type.equals("LIST") || elem.xmlItem.type.equals("COMBOBOX")) && w.isMapTo()) {
	                    if (w.containsAttribute("showref") || w.containsAttribute("showemptyref")) {
		                    addToMapToVariables = true;
		                	if (w.isExportVariable()) {
		                		Object item = keyToVisItem.get(prefix + elem.key);
		        	            if (item instanceof KvtVisItem) {
		        	                ((KvtVisItem)item).setEnabled(false);
		        	            }
		        	            else if (item instanceof Vector) {
		        		            for (int i = 0; i < ((Vector)item).size(); i++) {
		        		                ((KvtVisItem)((Vector)item).elementAt(i)).setEnabled(false);
		        		            }
		        	            }
		                	}
	                    }   
	                }
	                variableToKeyTextParam.remove(prefix + elem.key);
	                variableToKeyTextParam.put(prefix + elem.key, w);
		            
	                Vector o = (Vector)variableToKey.get(w);
	                if (o != null) {
	                    if (!o.contains(prefix + elem.key)) {
	                        o.addElement(prefix + elem.key);
	                    }
	                }
	                else {
			            if (addToMapToVariables) {
	                        ((KVariableGroup)m_mapToVariables).add(w);
	                        mapToToVariable.put(w, w);
			            }
			            else {
	                        m_variables.add(w);
			            }
	                    Vector v = new Vector();
	                    v.addElement(prefix + elem.key);
	                    o = v;
	                }
	                variableToKey.put(w, o);
	            }
	            else {
	                KvtLogger.warn(this, "Unable to find variable " + elem.xmlItem.textParamVar); //$NON-NLS-1$
	            }
	        }
        }
        
        // get the variable for lowerrange
        if (elem.xmlItem.lowervar != null) {
	        // Range variables go to variableToModel, so a change drops the item's model and
	        // updateModel reads the new limits when it is rebuilt.
	        type = elem.xmlItem.lowervartype;
	        if (type == null || type.equalsIgnoreCase("TT") || type.equals("")) { //$NON-NLS-1$
	            addVarsForItem(prefix + elem.key, elem.xmlItem.lowervar, variableToModel, m_variables, elem);
	        }
	        else if (type.equalsIgnoreCase("SV")) { //$NON-NLS-1$
	            // Mode 0 only registers the system variable and fires a state event, without
	            // changing enabled or visible.
	            addSysvarsForItem(prefix + elem.key, elem.xmlItem.lowervar, m, variableToModel, 0, false, elem);
	        }
	        else {
	            KvtLogger.warn(this, "unknown variable type in XML mask: " + elem.xmlItem.lowervartype); //$NON-NLS-1$
	        }
        }
        
        // get the variable for referenceQualified
        if (elem.xmlItem.modelscopevar != null) {
	        // Model-scope variables are polled in the map-to group; a change drops the reference
	        // list so it is rebuilt with the new scope.
	        type = elem.xmlItem.modelscopevartype;
	        if (type == null || type.equalsIgnoreCase("TT") || type.equals("")) { //$NON-NLS-1$
	            addVarsForItem(prefix + elem.key, elem.xmlItem.modelscopevar, variableToModel, m_mapToVariables, elem);
	        }
	        else {
	            KvtLogger.warn(this, "unknown variable type in XML mask: " + elem.xmlItem.modelscopevartype); //$NON-NLS-1$
	        }
        }
        
        // get the variable for upperrange
        if (elem.xmlItem.uppervar != null) {
	        type = elem.xmlItem.uppervartype;
	        if (type == null || type.equalsIgnoreCase("TT") || type.equals("")) { //$NON-NLS-1$
	            addVarsForItem(prefix + elem.key, elem.xmlItem.uppervar, variableToModel, m_variables, elem);
	        }
	        else if (type.equalsIgnoreCase("SV")) { //$NON-NLS-1$
	            addSysvarsForItem(prefix + elem.key, elem.xmlItem.uppervar, m, variableToModel, 0, false, elem);
	        }
	        else {
	            KvtLogger.warn(this, "unknown variable type in XML mask: " + elem.xmlItem.uppervartype); //$NON-NLS-1$
	        }
        }
        
        // get the variable that modifies the enabling
        if (elem.xmlItem.enablevar != null) {
	        // The initial enabled state is taken from the variable at once: addVarsForItem returns
	        // its boolean value, or false when it is missing or not boolean, and the inverted flag
	        // flips the result.
	        type = elem.xmlItem.enablevartype;
	        if (type == null || type.equalsIgnoreCase("TT") || type.equals("")) { //$NON-NLS-1$
	            var = getIndexVar(elem, elem.xmlItem.enablevar);
	            boolean val = addVarsForItem(prefix + elem.key, var, variableToKeyEnabled, m_variables, elem);
	            KvtVisItem item = m.getVisItem(elem.key);
	            if (item != null) {
	                if (elem.xmlItem.enablevarinverted) {
	                    val = !val;
	                }
	                item.setEnabled(val);
	            }
	        }
	        else if (type.equalsIgnoreCase("SV")) { //$NON-NLS-1$
	            var = getIndexVar(elem, elem.xmlItem.enablevar);
	            addSysvarsForItem(prefix + elem.key, var, m, variableToKeyEnabled, 1, elem.xmlItem.enablevarinverted, elem);
	        }
	        else {
	            KvtLogger.warn(this, "unknown variable type in XML mask: " + elem.xmlItem.enablevartype); //$NON-NLS-1$
	        }
        }
        
        // get the variable that modifies the visibility
        if (elem.xmlItem.visiblevar != null) {
	        // Visibility follows the same rule as enabling, using the visible variable and its
	        // inverted flag.
	        type = elem.xmlItem.visiblevartype;
	        if (type == null || type.equalsIgnoreCase("TT") || type.equals("")) { //$NON-NLS-1$
	            var = getIndexVar(elem, elem.xmlItem.visiblevar);
	            boolean val = addVarsForItem(prefix + elem.key, var, variableToKeyVisible, m_variables, elem);
	            KvtVisItem item = m.getVisItem(elem.key);
	            if (item != null) {
		            if (elem.xmlItem.visiblevarinverted) {
		                val = !val;
		            }
	                item.setVisible(val);
	            }
	        }
	        else if (type.equalsIgnoreCase("SV")) { //$NON-NLS-1$
	            var = getIndexVar(elem, elem.xmlItem.visiblevar);
	            addSysvarsForItem(prefix + elem.key, var, m, variableToKeyVisible, 2, elem.xmlItem.visiblevarinverted, elem);
	        }
	        else {
	            KvtLogger.warn(this, "unknown variable type in XML mask: " + elem.xmlItem.visiblevartype); //$NON-NLS-1$
	        }
        }
        
        // Children of a TABLE are not bound here; every other container binds its children with
        // the same prefix.
        if (elem.children != null && !elem.xmlItem.type.equals("TABLE")) {
            Enumeration children = elem.children.elements();
            addVariables(children, prefix, m);
        }
    }
	  
      /**
       * Index resolution runs only when both indexvar and its type are set, and the type must be
       * exactly "TT" or "SV" with that case; otherwise the path is returned unchanged.
       */
      private String getIndexVar(KvtXmlMaskFactory.MaskItem elem, String var)
	  {
		 if (elem.xmlItem.indexvar != null && elem.xmlItem.indexvartype != null) {
	           if (elem.xmlItem.indexvartype.equals("TT")) {
	        	   var = getVarTTPathWithIndexes(var, elem);
	           } else if (elem.xmlItem.indexvartype.equals("SV")) {
	        	   var = getVarSVPathWithIndexes(var, elem);
	           }
	           
	       }
	       return var;
	  }
	  
	 /**
	  * Registers a system variable for a state binding and applies its current boolean value. Mode
	  * 1 sets enabled, mode 2 sets visible, any other mode only registers; isInverted flips the
	  * value. When the variable is missing or an error occurs, the default false is applied (true
	  * when inverted), so a missing visible variable hides the item.
	  */
	 private void addSysvarsForItem (String key, String var, KvtVisModel m,
		                      Hashtable table, int mode, boolean isInverted,
		                      KvtXmlMaskFactory.MaskItem _item)
	  {
	     Vector vect;
	     KVariable variable = null;
	     try {
	         variable = createKVariable (var);
	         if (variable != null)
	         {
	
	        	 vect = new Vector();
	             vect.addElement(variable);
	             if (m_hmiVarGroupId != null) {
	                 HmiVariableService.getService().addVariablesToGroup (m_hmiVarGroupId, vect);
	             }
	             
	
	             Object o = table.get (variable);
	             
	             if (o != null) {
	                 ((Vector) o).addElement (key);
	             } else {
	                 Vector  v = new Vector();
	                 v.addElement (key);
	                 o = v;
	             }
	             table.put (variable, o);
	
	            if (m != null)
	            {
	                try {
	                    KvtVisItem item = m.getVisItem (key);
	                    if (item != null)
	                    {
	                        // A non-boolean variable throws here; it stays registered, but its
	                        // initial state is not applied.
	                        boolean val = variable.getBooleanValue();
	                        if (isInverted) {
	                            val = !val;
	                        }
	                        if (mode == 1) {
	                            item.setEnabled(val);
	                        } else if (mode == 2) {
	                            item.setVisible(val);
	                        }
	                        fireVisItemChanged (item, KvtChangedEvent.STATE);
	                    }
	                } catch (VartypeException vte) {
	                }
	            }
	            // The early return keeps the default state below from overwriting the value just
	            // applied.
	            return;
	         } else {
	            writeVarNotFoundLog(key, var, _item);
	        }
	    } catch (Exception e) {
	    }
	
	    // variable not available: apply the default state
	    if (m != null)
	    {
	        KvtVisItem item = m.getVisItem (key);
	        if (item != null)
	        {
	        	boolean val = false;
	            if (isInverted) {
	                val = true;
	            }
	
	            if (mode == 1) {
	                item.setEnabled(val);
	            } else if (mode == 2) {
	                item.setVisible(val);
	            }
	            fireVisItemChanged (item, KvtChangedEvent.STATE);
	        }
	    }
	 }
	
	/**
	 * Binds a teach-table variable to the key in the given table, adding it to the given group
	 * only when it is first bound. It then reads the value fresh and returns it as a boolean,
	 * false when it is missing or not boolean. The parameter variableToKey hides the field of the
	 * same name, so the table passed in is the one updated.
	 */
	@SuppressWarnings("unchecked")
	private boolean addVarsForItem (String key, String var, Hashtable variableToKey,
		    KVariableGroup variables, KvtXmlMaskFactory.MaskItem elem)
	{
		
		Vector v;
		KStructVarWrapper w = createKStructVarWrapper(var);
		if (w != null)
		{
	 
			Object o = variableToKey.get (w);
			if (o != null) {
			    ((Vector) o).addElement (key);
			} else {
			    variables.add(w);
			    v = new Vector();
			    v.addElement (key);
			    o = v;
			}
			variableToKey.put (w, o);
			w.readActualValue(null);
			Object obj = w.getActualValue(); 
			if (obj instanceof Boolean) {
			   return ((Boolean) obj).booleanValue();
			}
		}
		else {
		    writeVarNotFoundLog(key, var, elem);
		}
	    return false;
	}
	
	/**
	 * The warning lists variable, mask path, mask key, item key and, when known, widget type and
	 * widget variable, to locate the failing definition.
	 */
	private void writeVarNotFoundLog (String key, String var, KvtXmlMaskFactory.MaskItem elem)
    {
        StringBuffer buf = new StringBuffer();
        buf.append ("Unable to find Variable:\"");
        buf.append (var).append ("\"");
        buf.append (" Path:\"");
        buf.append (maskPath).append ("\"");
        buf.append (" Maskkey:\"");
        buf.append (maskKey).append ("\"");
        buf.append (" Itemkey:\"");
        buf.append (key).append ("\"");
        if (elem != null) {
            if (elem.xmlItem != null) {
                buf.append (" Widget:\"").append(elem.xmlItem.type).append("\"");
                if (elem.xmlItem.var != null) {
                    buf.append (" WidgetVar:\"").append(elem.xmlItem.var).append("\"");
                }
            }
        }
        KvtLogger.warn (this, buf.toString());
    }

	/**
	 * With a translator, a missing text is shown as "_" plus the key, for example "_btn.start";
	 * without one, the inherited lookup in the m_texts resource is used.
	 */
	public String getTranslationText(String key)
	{
	   if(m_translator != null)
	   {
			Object o = m_translator.getTextString(m_texts, key);
			if (o != null) {
			    return o.toString();
			}
			return "_" + key;
	   }
	   else
			return super.getTranslationTextFrom(m_texts, key);
	}
	
	/**
	 * The translator is asked only when a resource name is also set; otherwise the inherited check
	 * runs.
	 */
	public boolean hasTranslationText(String key)
	{
	   if(m_translator != null && m_texts != null)
			return m_translator.isTextExisting(m_texts, key);
	   return super.hasTranslationText(m_texts, key);
	}

	/**
	 * sets the changed flag variable configured for the xmlItem
	 * 
	 * @param dataKey
	 */
	 private void setChangedFlag(KvtVisItem dataKey)
	  {
		  // The vis item key leads to the mask item, whose changedvar and changedvartype decide
		  // which flag is set.
		  KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
		  if (item != null)
		  {
			  setChangedFlag(item.xmlItem.changedvar, item.xmlItem.changedvartype);
		  }
	  }
	 
	  /**
	   * Type names must be exactly "TT" or "SV". A teach-table flag gets TRUE as its value in the
	   * wrapper, a system flag gets TRUE written through the service; lookup and write errors are
	   * ignored.
	   */
	  private void setChangedFlag(String var, String type)
	  {
		    if (var != null && type != null)
			{
			  if (type.equals("TT")) {
			    KStructVarWrapper w = createKStructVarWrapper(var);
			    if (w != null) {
			        w.setActualValue(Boolean.TRUE);
			    }
			  } else if (type.equals("SV")) {
			    try {
			        KVariable variable = HmiVariableService.getService().getVariable(var);
			        if (variable != null) {
			            HmiVariableService.getService().writeValue(variable, Boolean.TRUE);
			        }
			    } catch (Exception e) {
			    }
			  }
			}
	  }
	  
      /**
       * The cached value is used when present, otherwise it is read; anything other than a Boolean
       * counts as false.
       */
      private boolean getBooleanValue (KStructVarWrapper w) {
          Object obj = w.getActualValue();
          if (obj == null) {
              obj = w.readActualValue(null);
          }
          return (obj instanceof Boolean) && ((Boolean) obj).booleanValue();
      }
      
      /**
       * Returns the declared type without aliases. A variable without its own type is resolved
       * through its internal map target, using the component path first and the teach-control full
       * path as fallback. The result can be null.
       */
      private KStructType getKStructType(KStructVarWrapper w)
      {
    	  KStructType vartype = KvtStatementAdministrator.skipAlias(w.getKStructType());
    	  if (vartype == null)
    	  {
    		  KMapTarget target = w.readMapTarget();
    		  if (target instanceof KMapTargetInternal)
    		  {
    			  KStructVarWrapper wrapper = dfl.variable.createKStructVarWrapper(
    					  ((KMapTargetInternal)target).getVariableComponentPath());
    			  if (wrapper == null)
    			  {
    				  wrapper = dfl.variable.createKStructVarWrapper(
    						  ((KMapTargetInternal)target).getTcFullPath());
    			  }
    			  if (wrapper != null)
    				  vartype = wrapper.getKStructType();
    		  }
    	  }
    	  return vartype;
      }

      /**
       * Writes user input back to the variable bound to the item, dispatched by vartype. It then
       * performs the item's follow-up actions: mask change, close and changed flag. Nothing
       * happens before setMaskDef or for an item without a definition.
       */
      public void setData(KvtVisItem dataKey, Object value) {
          KvtXmlMaskFactory.MaskDef m = m_maskDef;
          if (m == null)
              return;
          KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
  
          if (item != null) {
              // Any array selection still pending from an earlier call is discarded first.
              arrayMapTargetItem = null;
              arrayMapTarget = null;
              String var = item.xmlItem.var;
              String type = item.xmlItem.vartype;
              if (var == null && item.xmlItem.var != null) {
                  var = item.xmlItem.var;
                  type = item.xmlItem.vartype;
              }
              if (var != null) {
        		  if (type == null || type.equalsIgnoreCase("TT") || type.equals(""))
        		  {
        			  KStructVarWrapper w = (KStructVarWrapper)
        			    keyToVariable.get(dataKey.getKey());
        			  if (w != null)
        			  {
	    			      // Reference list: the selection picks a new map target for the variable
	    			      // instead of a value.
	    			      if ((item.xmlItem.type.equals("COMBOBOX") 
	    			    		  || item.xmlItem.type.equals("LIST")) 
	    				        && w.isMapTo() && 
	    				        (w.containsAttribute("showref") || w.containsAttribute("showemptyref"))
	    				        	)
	    			      {
	    				      //array mapping
	    				      int arrayIndex = -1;
		    				  // The selected index is looked up in the list model; icon elements
		    				  // give the array index and the referenced object.
		    				  if (value instanceof  KvtSelection)
		    				  {
		    					  int index = ((KvtSelection)value).getSelection();
		    					  KvtVarTreeNode.DataModel dm = (KvtVarTreeNode.DataModel) getDataModel(dataKey);
		    					  if (dm != null)
		    					  {
		    						  value = dm.getElementAt(index);
		    						  if (value instanceof KvtVarTreeNode.IconElement)
		    						  {
		    						     arrayIndex = ((KvtVarTreeNode.IconElement)value).getArrayIndex();
		    						     value = ((KvtVarTreeNode.IconElement)value).getValue();
		    						  }
		    					  }
		    				  }
		    				  // Selecting an array either remaps at once to the element path, when
		    				  // the array has expandfields="true", or opens the numeric keyboard,
		    				  // whose setModelValue finishes the remap. Example: "prg.arr" with
		    				  // array index 4 remaps to "prg.arr[4]".
		    				  if (value instanceof KStructVarArray)
		    				  {
		    				      arrayMapTargetItem = dataKey;
	    					      arrayMapTarget = (KStructVarArray) value;
	    					      if (value instanceof KStructVarArray && 
	    					    		  "true".equalsIgnoreCase((String) 
	    				        		((KStructVarArray)value).getAttribute("expandfields")))  {
	    					    	    
	    					    	  if (arrayMapTarget != null)
	    					    	  {
	    							         String arraypath = ((KStructNode) arrayMapTarget).getKey();
	    							         changeMapping(arraypath + "[" + arrayIndex + "]",
	    							    		   arrayMapTargetItem, item);
	    							         arrayMapTarget = null;
	    							         arrayMapTargetItem = null;
	    							         
	    					    	  }
	    				          }else
	    				          {
	    				        	  KvKeyboardManager.showNumKeyboard(this);
	    				          } 
	    
	    				      } else {
	    				    	  // Strings, variables and sub components supply the target path;
	    				    	  // any other value leaves it empty.
	    				    	  String path = "";
	    				    	  if (value instanceof KStructVar)
	    				    	  {
	    				    	     path = ((KStructVar) value).getPath();
	    				    	  } else if (value instanceof KvtVarTreeNode.SubComponent) {
	    				    	     path = ((KvtVarTreeNode.SubComponent) value).getPath();
	    				    	  }
	    				    	  if (value instanceof String) {
	    				    	     path = (String) value;
	    				    	  }
	    				    	  
	    					      // Without write access, access is granted only around the remap
	    					      // and the write-back and withdrawn afterwards; errors in between
	    					      // are ignored.
	    					      if (!KvtSystem.hasWriteAccess())
	    					      {
	    					    	  try
	    					    	  {
	    					    		  dfl.client.setWriteAccess(true);
	    					    		  changeMapping(path, dataKey, item);
	    					    		  KvtVarManager.writeBackValue(this, w, null);
	    					    	  }catch (Exception e)
	    					    	  {
	    					    		  
	    					    	  }
		    					      dfl.client.setWriteAccess(false);
	    						  }
	    						  else
	    						  {
	    						      // With write access, the linked wrapper recorded in
	    						      // connector also receives the freshly read value, so both
	    						      // views agree.
	    						      changeMapping(path, dataKey, item);
    								  if (connector != null)
    								  {
    									  KStructVarWrapper wrappi = (KStructVarWrapper) connector.get(w);
    									  if (wrappi != null )
    					   		          {
	    					   		          wrappi.setActualValue(w.readActualValue(null));
    					   		          }
    								  }
	    						      fireVisItemChanged (dataKey, KvtChangedEvent.VALUE);
	    						  }
	    				      }
	    		          }
	    			      else
	    			      {
	    			    	  KStructType vartype = getKStructType(w);
	    			    	  // Lists backed by a model variable handle the selection in the
	    			    	  // model. A move swaps two entries first, for example selection 2
	    			    	  // with move -1 swaps entries 2 and 1 and then selects 1. The
	    			    	  // follow-up actions at the end are skipped by the return.
	    			    	  if ((item.xmlItem.type.equals("COMBOBOX") || item.xmlItem.type.equals("LIST"))
	    			    			  && item.xmlItem.modelvar != null)
	    			    	  {
	    			    		  StringArrayModelTT model = (StringArrayModelTT) getDataModel(dataKey);
	    			    		  if (model != null)
	    			    		  {
	    			    			  int move = ((KvtSelection) value).getMove();
	    			    			  int sel = ((KvtSelection) value).getSelection();
	    			    			  if (move != 0) {
	    			    				  model.swap(sel, sel + move);
	    			    			  }
	    			    			  model.setSelectedIndex(sel + move);
	    			    		  }
	    			    		  return;
	    			    	  }
	    			    	  // Boolean buttons: a toggle button flips the value and its pressed
	    			    	  // state, and any other button sets TRUE in the wrapper.
	    			    	  if (dataKey instanceof KvtButtonVisItem && vartype instanceof KStructTypeBool)
	    			    	  {
	    			    		  if (item.xmlItem.isToggle)
	    			    		  {
	    			    			  boolean v = getBooleanValue(w);
	    			    			  ((KvtButtonVisItem) dataKey).setPressed(!v);
	    			    			  if (v) {
	    			    				  w.setActualValue(Boolean.FALSE);
	    			    			  } else {
	    			    				  w.setActualValue(Boolean.TRUE);
	    			    			  }
	    			    			  fireVisItemChanged (dataKey, KvtChangedEvent.STATE);
	    			    		  }
	    			    		  else
	    			    		  {
	    			    			  w.setActualValue(Boolean.TRUE);
	    			    		  }
	    			    	  }
	    			    	  else if (vartype instanceof KStructTypeDInt && value instanceof String)
	    			    	  {
	    			    		  // DINT text input is parsed, and text that is not a number is
	    			    		  // ignored.
	    			    		  try {
	    			    			  setValueAlways(w, new Integer((String) value), true, item);
	    			    		  } catch (NumberFormatException nf) {
	    			    		  }
	    			    	  }
	    			    	  else if (vartype instanceof KStructTypeEnum)
	    			    	  {
	    			    		  // The selected list index is mapped to the enum value stored at
	    			    		  // that position.
	    			    		  KvtEnumTypeModel model = (KvtEnumTypeModel) getDataModel(dataKey);
	    			    		  if (model != null)
	    			    		  {
	    			    			  setValueAlways(w,
	    			    					  model.getEnumValueForIndex(((KvtSelection) value).getSelection()),
	    			    					  true, item);
	    			    		  }
	    			    	  }
	    			    	  else if (item.xmlItem.type.equals("TABLE"))
	    			    	  {
	    			    		  // The table selection becomes a step position, and -1 is written
	    			    		  // when no valid selection was passed.
	    			    		  KvtUserXmlTableModel model = (KvtUserXmlTableModel) getDataModel(dataKey);
	    			    		  int pos = -1;
	    			    		  if (model != null && value instanceof Object[]
	    			    				  && ((Object[]) value).length > 1
	    			    				  && ((Object[]) value)[0] instanceof Integer)
	    			    		  {
	    			    			  pos = model.convertSelectionToPos((Integer) ((Object[]) value)[0]);
	    			    		  }
	    			    		  setValueAlways(w, new Integer(pos), true, item);
	    			    	  }
	    			    	  else if (!item.xmlItem.type.equals("COMBOBOX") && !item.xmlItem.type.equals("LIST")
	    			    			  || !(value instanceof KvtSelection)
	    			    			  || !(vartype instanceof KStructTypeBool))
	    			    	  {
	    			    		  // Buttons write TRUE or, when toggling, the opposite of the
	    			    		  // current value. Every other value is written unchanged and
	    			    		  // flagged through the onEdit variable.
	    			    		  if (dataKey instanceof KvtButtonVisItem)
	    			    		  {
	    			    			  value = Boolean.TRUE;
	    			    			  if (item.xmlItem.isToggle)
	    			    			  {
	    			    				  boolean v = getBooleanValue(w);
	    			    				  ((KvtButtonVisItem) dataKey).setPressed(!v);
	    			    				  if (v) {
	    			    					  value = Boolean.FALSE;
	    			    				  }
	    			    				  fireVisItemChanged (dataKey, KvtChangedEvent.STATE);
	    			    			  }
	    			    		  }
	    			    		  setValueAlways(w, value, true, item);
	    			    	  }
	    			    	  else
	    			    	  {
	    			    		  // boolean shown as a selection: the first entry means TRUE
	    			    		  int index = ((KvtSelection) value).getSelection();
	    			    		  setValueAlways(w, index == 0 ? Boolean.TRUE : Boolean.FALSE, true, item);
	    			    	  }
	    			      }
        			  }
        		  }
        		  else if (type.equalsIgnoreCase("SV"))
        		  {
        			  // System variables mirror the teach-table handling for model lists and
        			  // buttons. The value is written through the service, and the onEdit flag is
        			  // set only if the write succeeds; the VALUE event fires in either case.
        			  KVariable variable = (KVariable) keyToVariable.get(dataKey.getKey());
        			  if (var != null)
        			  {
        				  if ((item.xmlItem.type.equals("COMBOBOX") || item.xmlItem.type.equals("LIST"))
        						  && item.xmlItem.modelvar != null)
        				  {
        					  StringArrayModelSV model = (StringArrayModelSV) getDataModel(dataKey);
        					  if (model != null)
        					  {
        						  int move = ((KvtSelection) value).getMove();
        						  int sel = ((KvtSelection) value).getSelection();
        						  if (move != 0) {
        							  model.swap(sel, sel + move);
        						  }
        						  model.setSelectedIndex(sel + move);
        					  }
        					  return;
        				  }
        				  if (dataKey instanceof KvtButtonVisItem)
        				  {
        					  value = Boolean.TRUE;
        					  if (item.xmlItem.isToggle)
        					  {
        						  try {
        							  boolean v = variable.getBooleanValue();
        							  ((KvtButtonVisItem) dataKey).setPressed(!v);
        							  if (v) {
        								  value = Boolean.FALSE;
        							  }
        						  } catch (Exception e) {
        						  }
        						  fireVisItemChanged (dataKey, KvtChangedEvent.STATE);
        					  }
        				  }
        				  try {
        					  HmiVariableService.getService().writeValidValue(variable, value);
        					  setOnEditValue(item);
        				  } catch (Exception e) {
        					  KvtLogger.warn(this, "Exception while writing back value:" + e.getMessage());
        				  }
        				  fireVisItemChanged (dataKey, KvtChangedEvent.VALUE);
        			  }
        		  }
        		  else if (type.equalsIgnoreCase("CAT"))
        		  {
        			  // Catalog values are converted to the object's type, so Float 2.7 written to
        			  // a SInt32 object becomes 2. Objects of other types are left unwritten and
        			  // the method returns before the follow-up actions.
        			  KCatBaseObj variable = (KCatBaseObj) keyToVariable.get(dataKey.getKey());
        			  if (variable instanceof KCatFloatObj) {
        				  ((KCatFloatObj) variable).setValue(((Number) value).floatValue());
        			  } else if (variable instanceof KCatSInt32Obj) {
        				  ((KCatSInt32Obj) variable).setValue(((Number) value).intValue());
        			  } else if (variable instanceof KCatSInt64Obj) {
        				  ((KCatSInt64Obj) variable).setValue(((Number) value).longValue());
        			  } else {
        				  if (!(variable instanceof KCatStringObj)) {
        					  return;
        				  }
        				  ((KCatStringObj) variable).setValue((String) value);
        			  }
        			  try {
        				  HmiIOService.getService().writeIOItem(variable);
        			  } catch (Exception e) {
        				  e.printStackTrace();
        				  KvtLogger.warn(this, "Exception while writing back value:" + e.getMessage());
        			  }
        		  }
              }
        	      
        	  // Follow-up actions run for every item type once the write is done: first the mask
        	  // change, then the close, then the changed flag.
        	  if (item.xmlItem.maskchangevar != null || item.xmlItem.maskkey != null)
        	  {	    	  
        	     changeMask (item.xmlItem.maskkey, item.xmlItem.maskchangevar,
        	    	         item.xmlItem.maskchangetype, true);
        	  }
        	      
        	  if (item.xmlItem.closemask)
        	  {
	    	     // A mask shown as a dialog is closed through its controller, otherwise the frame
	    	     // returns to the previous mask.
	    	     if (KvtDialogFactory.getDialogFactory().isDialogOpen(this))
	    	     {
	    	         fireCloseController(this);      
	    	     }
	    	     else
		    	     KvFrame.getInstance().showPrevMask();
        	  }
          
              setChangedFlag(dataKey);
          }
      }
      
      /**
       * Moves the reference of the item's variable to targetpath and returns setMapTarget's
       * result. A path equal to the current internal target, ignoring case, returns false without
       * change. A path that resolves to a variable becomes an internal target, any other an
       * external target by name. Afterwards the value is written back, the item refreshed, the
       * enable states rechecked and the onEdit flag set.
       */
      private boolean changeMapping(String targetpath, KvtVisItem item, KvtXmlMaskFactory.MaskItem _sender)
	  {
    	  KStructVarWrapper w = (KStructVarWrapper)
		     keyToVariable.get(item.getKey());
			  if (w != null)
			  {
				  KMapTarget tar = w.readMapTarget();
				  if (tar instanceof KMapTargetInternal)
				  {
					String curpath = ((KMapTargetInternal)tar).getFullPath();
					if (curpath.equalsIgnoreCase(targetpath)) {
						return false;
					}
				  }
		    	  KMapTarget mapTarget = null;
		          KStructVarWrapper mapVar = dfl.variable.createKStructVarWrapper(
		    				  targetpath);
		                		 	
		          if (mapVar != null) {
		              mapTarget = dfl.variable.createMapTargetInternal(targetpath);
		          }
		          else {
		    	      mapTarget = dfl.variable.createMapTargetExternal(targetpath);
		          }
		        	  boolean ret = w.setMapTarget(mapTarget);
                      KvtVarManager.writeBackValue(this, w, null, true);
                        // Now make sure that the GUI fields get updated
                      fireVisItemChanged (item, KvtChangedEvent.VALUE);
				      checkStateEnabled (w, mapTarget);
		        	  setOnEditValue(_sender);
		        	  return ret;
			  }
		   
			return false;
	  }
      
      /**
       * called, when access has changed
       * 
       */
      public void userAccessHasChanged()
      {
     	 // Models are dropped before the superclass handles the access change, so later requests
     	 // build them afresh.
     	 clearModels();
         super.userAccessHasChanged();
                         
      }
      
      /**
       * notifies the KvtUserXmlTableModels and sets the text for the menu
       * when the language has changed
       */
      public void languageHasChanged()
      {
    	  // Table models are told about the language change. Each menu entry with a text variable
    	  // reads its current text again and reapplies it, so translated menu texts follow the new
    	  // language.
    	  if (keyToModel != null)
    	  {
	    	  Enumeration en = keyToModel.keys();
	    	  while (en.hasMoreElements())
	    	  {
		    		
		    		Object model = keyToModel.get(en.nextElement()); 
		    		if (model instanceof KvtUserXmlTableModel)
		    		{	
		    		    ((KvtUserXmlTableModel) model).languageChanged();
		    		}
	    	  }
    	  }
    	  
    	   
    	  if (menuActionMap != null)
    	  {
    		  Enumeration en = menuActionMap.keys();
	    	  while (en.hasMoreElements())
	    	  {
	    	     Object key = en.nextElement();
	    	     MenuStorage m = (MenuStorage) menuActionMap.get(key);
	    	     if (m.textvar != null && "SV".equalsIgnoreCase(m.textvartype))
	             {
	    	    	 KVariable v = createKVariable(m.textvar);
	    	    	 if (v instanceof KString)
	    	    	 {
	    	    		 m.checkMenueText(((KString) v).getStringValue(), m.textvar);
	    	    	 }
	             }
	    	     else if (m.textvar != null)
	             {
	    	    	 KStructVarWrapper w = createKStructVarWrapper(m.textvar);
	    	    	 if (w != null)
	    	    	 {
	    	    		 Object val = w.readActualValue(null);
	    	    		 if (val instanceof String)
	    	    		 {
	    	    			 m.checkMenueText((String) val, m.textvar);
	    	    		 }
	    	    	 }
	             }
    		  
	    	  }
 	      }
    	  super.languageHasChanged();
      }

	/**
	 * Splits the "KvtTx" text at "|" and trims the parts, so "Name | Value" becomes {"Name",
	 * "Value"}; null when the text does not exist.
	 */
	private String[] getTableHeadersFromDefault(String key) {
		String hdrText = getTranslationTextFrom("KvtTx", key);
		String[] result = null;
		if (hdrText != null) {
			StringTokenizer tokens = new StringTokenizer(hdrText, "|");
			if (tokens != null) {
				int count = tokens.countTokens();
				result = new String[count];
				for (int i = 0; i < count; i++) {
					String token = tokens.nextToken();
					result[i] = token.trim();
				}
			}
		}
		return result;
	}
	
	/**
	 * Strips nested map-to layers to reach the referenced type.
	 */
	private KStructType skipMapToType(KStructType type) {
		if (type instanceof KStructTypeMapTo) {
			return skipMapToType(((KStructTypeMapTo)type).getKStructType());
		}
		return type;
	}
	
	/**
	 * Reads the selected robot index, then the program name from the global entry or, when that
	 * does not exist, from the entry of that robot. The text is expected as "project.program" with
	 * an optional ":" suffix, so "Proj.Main:3" yields program "Main" of project "Proj". Null is
	 * returned when a step fails.
	 */
	private KvtProgram getCurrentRunningProgram() {
		KTcDfl d = dfl;
		if (d != null) {
			int kin = -1;
			KStructVarWrapper kinematic = d.variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
			if (kinematic != null) {
				Object o = kinematic.readActualValue(null);
				if (o instanceof Integer) {
					kin = (Integer) o;
				} 
			}
			
			KStructVarWrapper actualRunningProgram = d.variable.createKStructVarWrapper("_system.gRcData.progName");
			if (actualRunningProgram == null && kin >= 0) {
				actualRunningProgram = d.variable.createKStructVarWrapper("_system.gRcDataRobot["+kin+"].progName");
			}
			
			if (actualRunningProgram != null) {
				String val = (String) actualRunningProgram.readActualValue(null);
				if (val != null) {
					int index = val.indexOf(":");
					if (index > 0) {
						val = val.substring(0,index);
					}
					index = val.indexOf(".");
					if (index > 0) {
						KvtProject project = KvtProjectAdministrator.getProject(val.substring(0,index));
						if (project != null) {
							return project.getProgram(val.substring(index+1));
						}
					}
				}
			}
		}
		return null;
	}
	
	/*
	 * builds the list of possible reference targets for a map-to variable
	 */
	private KvtVarTreeNode.DataModel createMapToModel(KStructVarWrapper variable, boolean showUserValue, KStructVarWrapper scopeVariable, String modelMaskVar) {
		// Builds the list of possible reference targets for a map-to variable. The scope is taken
		// in order from the variable's parent, the project, the running program (under IMM
		// handling) and the scope variable, each later one overriding the earlier. Candidates of
		// the referenced type are filtered by hide tables and the mask variable. Finally the
		// current target is put at position 0 when it is not already listed.
		KvtVarTreeNode.DataModel data = new KvtVarTreeNode.DataModel(variable);
		
		KStructType vartype = getKStructType(variable);
		KStructProgram program = null;
		
		vartype = skipMapToType(vartype);
		
		KStructNode scope = null;
		
		KStructVar root = variable.getRootVariable();
		if (root != null) {
			scope = root.getParent();
			// A program scope also restricts the scopeless lookup to that program.
			if (scope instanceof KStructProgram) { 
				program = (KStructProgram) scope; 
			} 
		}
 
		KvtProject proj = KvtProjectAdministrator.getProject(projectName);
		
		if (proj != null && proj.getStructProject() != null) {
			scope = proj.getStructProject();
		}

		if (KvtSystem.isIMMHandling) {
			final KvtProgram prg = getCurrentRunningProgram();
			if (prg != null) {
				scope = prg.getStructProgram();
			}
			
		}
		
		// A scope variable that is itself a reference is followed to its target, and the target's
		// parent becomes the scope.
		if (scopeVariable != null) {
			KMapTarget target = scopeVariable.readMapTarget();
			if (target instanceof KMapTargetInternal) {
				KStructVarWrapper wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(((KMapTargetInternal)target).getVariableComponentPath());
				if (wrappi == null) {
					wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(((KMapTargetInternal)target).getTcFullPath());
				}
				if (wrappi != null) {
					scopeVariable = wrappi;
				}
			}
			KStructVar rt = scopeVariable.getRootVariable();
			if (rt != null) {
				scope = rt.getParent();
			}
		}
		
		if (scope != null && vartype != null) {			
			data.setContentType(vartype);
		
			if (scopeVariable == null) {
				data = KvtVarTreeNode.getScopelessVariableList(scope, data, vartype, true, program, variable.getKey());
			} else {
				data = KvtVarTreeNode.getVariableList(scope, data, vartype, true, null);
			}
			
			KStructVar myVar = variable.getKStructVar();
			KvtVarTreeNode.DataModel dataFiltered = new KvtVarTreeNode.DataModel(variable);
			dataFiltered.setContentType(vartype);
			if (modelMaskVar != null) {
				// The mask variable names a member of each candidate: "INSTANCE.visible" becomes
				// ".visible", and "visible" also becomes ".visible"; the member of candidate
				// "prg.a" is then "prg.a.visible".
				if (modelMaskVar.startsWith("INSTANCE.")) {
					modelMaskVar = modelMaskVar.substring(8);
				}
				if (!modelMaskVar.startsWith(".")) {
					modelMaskVar = "." + modelMaskVar;
				}
			}
			boolean add = true;
			for (int i = 0; i < data.getSize(); i++) {
				add = true;
				Object elem = data.getElementAt(i);
				// Active icon elements show the reference variable's own value. When the
				// candidate's wrapper is cached, connector links both wrappers, the reverse link
				// only for map-to variables.
				if (elem instanceof KvtVarTreeNode.ActiveIconElement) {
					KStructVar kstructvar = (KStructVar) ((KvtVarTreeNode.ActiveIconElement)elem).getValue(); 
					KStructVarWrapper wrp = (KStructVarWrapper) varCache.get(kstructvar.getPath());
					((KvtVarTreeNode.ActiveIconElement)elem).setWrapper(variable);
					((KvtVarTreeNode.ActiveIconElement)elem).showUserValue(showUserValue);
					
					if (wrp != null) {
						if (variable != null) {
							if (connector == null) {
								connector = new Hashtable();
							}
							
							connector.put(wrp, variable);
							if (variable.isMapTo()) {
								connector.put(variable, wrp);
							}
							
						}
					}
				}
				if (elem instanceof KvtVarTreeNode.IconElement) {
					elem = ((KvtVarTreeNode.IconElement)elem).getValue();
				}
				// A hide table with a boolean hide value excludes the candidate when true; any
				// other hide value only tells the table the element is displayed.
				if (elem instanceof KStructVar) {
					KvtHideTable t = KvtHideTable.checkVariable((KStructVar)elem);
					if (t != null) {
						if (t.getHideValue() instanceof Boolean) {
							add = !((Boolean) t.getHideValue()).booleanValue();
						} else {
							t.displayElement(((KStructVar) elem).getKey());
						}
					}
					
					if (add && modelMaskVar != null) {
						KStructVarWrapper wrappi = dfl.variable.createKStructVarWrapper(((KStructVar) elem).getPath()+modelMaskVar);
						if (wrappi != null) {
							Object val = wrappi.readActualValue(null);
							if (val instanceof Boolean) {
								add = ((Boolean)val).booleanValue();
							}
						}
					}
				}
				// The variable itself is never offered as its own target.
				if (add && !elem.equals(myVar)) {
					dataFiltered.addData(data.getElementAt(i));
				}
			}
			data = dataFiltered;
		}
		// The current target is shown first: an external target by name, an internal
		// single-component path only when not already in the list, a deeper path in converted
		// form, or the teach-control full path when no component path exists.
		KMapTarget mapTarget = variable.readMapTarget();
		if (mapTarget instanceof KMapTargetExternal) {
			data.addData(((KMapTargetExternal)mapTarget).getName(),0);
		} else if (mapTarget instanceof KMapTargetInternal) {
				
			Object[] mapTargetComponentPath =  ((KMapTargetInternal)mapTarget).getVariableComponentPath();
			if (mapTargetComponentPath != null && mapTargetComponentPath.length > 0) {
				if (mapTargetComponentPath.length == 1) {
					
					String mapTargetFullPath = dfl.structure.getFullPath(mapTargetComponentPath);
					if (mapTargetFullPath != null) {
						boolean found = false;
						for (int i = 0; i < data.getSize(); i++) {
							Object elem = data.getElementAt(i);
							
							if (elem instanceof KvtVarTreeNode.IconElement) {
								elem = ((KvtVarTreeNode.IconElement)elem).getValue();
							}
							
							if (elem instanceof KStructVar ) {
								if (mapTargetFullPath.equals(((KStructVar) elem).getPath())) {
									found = true;
									break;
								}
							}
							
						}
						if (!found) {
							data.addData(mapTargetFullPath,0);
						}
						return data;
					}
				} else {
					String structPath = dfl.structure.convertPath(mapTargetComponentPath);
					if (structPath == null) {
						structPath = "";
					}
					data.addData(structPath, 0);
				}
			} else {
				String tcFullPath = ((KMapTargetInternal) mapTarget).getTcFullPath(); 
				if (tcFullPath == null) {
					tcFullPath = "";
				}
				data.addData(tcFullPath, 0);
			}
		}
		return data;
	}
	
    
    /**
     * implementation of {@link KvtDialogControllerInterface}
     */
    public Object getDataModel(KvtVisItem dataKey) {
    	// Cached models are returned directly; otherwise the model is built according to the item.
    	// Variable tree, table, reference list, model-variable list, enum, boolean list, system
    	// model list, default model, icon and variable symbol are tried in that order. All but the
    	// icon and symbol cases cache the model under the item key.
    	Object mod = keyToModel.get(dataKey.getKey());
    	if (mod != null) {
    		return mod;
    	}
    	
        // Variable tree items get their column widths and headers from the configuration; their
        // root nodes come from the item's object list.
        if (dataKey instanceof KvtVarTreeVisItem) {
            ((KvtVarTreeVisItem)dataKey).setColumnSizes(KvtConfig.getTableWidths("VarMonitorMask.table.width"));
            ((KvtVarTreeVisItem)dataKey).setHeader(getTableHeadersFromDefault("VarMonitorMask.table.header"));
            KvtVariableTreeTableModel model = new KvtVariableTreeTableModel(getMaskKey());
            String text = getTranslationTextFrom("KvtTx", "VarMonitorMask.label.rootName");
            Vector nodes = new Vector();
        	KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
        	if (item != null && item.objects != null) {
        		addVariablesToVarTreeVisItem(model, item.objects, nodes);
        	}
            model.setRootNode(nodes, KvtVariableTreeTableModel.m_loadController, text);
            keyToModel.put(dataKey.getKey(), model);
            return model;
        }
        if (dataKey instanceof KvtTableVisItem) {
			KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
            KvtUserXmlTableModel tablemodel = KvtUserXmlTableModel.createModel(this, item, (KvtTableVisItem)dataKey);
            keyToModel.put(dataKey.getKey(), tablemodel);
            // Table models are activated at once, and onHideMask and onShowMask deactivate and
            // reactivate them later.
            tablemodel.activate();
            return tablemodel;
        } 
        Object obj = keyToVariable.get(dataKey.getKey());
        if (obj instanceof KStructVarWrapper) {
	        KStructVarWrapper w = (KStructVarWrapper) obj;
	        KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
	        if (item != null && (item.xmlItem.type.equals("COMBOBOX") || item.xmlItem.type.equals("LIST"))) {
		        
		        if (w.isMapTo() && (w.containsAttribute("showref") || w.containsAttribute("showemptyref"))) { 
		        	KvtVarTreeNode.DataModel model = createMapToModel(w, item.xmlItem.showUserValue, createKStructVarWrapper(item.xmlItem.modelscopevar), item.xmlItem.modelmaskvar); 
		            // showemptyref adds an empty entry so that no reference can be selected.
		            if (w.containsAttribute("showemptyref")) {
		                model.addNoValue();
		            }
		            keyToModel.put(dataKey.getKey(), model);
		            return model;
		        } 
	        }
	        
	        if ((item.xmlItem.type.equals("COMBOBOX") || item.xmlItem.type.equals("LIST")) && item.xmlItem.modelvar != null) {

	        	KStructVarWrapper modelVar = dfl.variable.createKStructVarWrapper(item.xmlItem.modelvar);
	        	KStructVarWrapper var = createKStructVarWrapper(item.xmlItem.var);
	        	
	        	if (modelVar != null && var != null) {
	        		KStructVarWrapper mask = createKStructVarWrapper(item.xmlItem.modelmaskvar);
	        		// The list model registers itself in keyToModel and its variables in the group
	        		// from within its constructor.
	        		StringArrayModelTT model = new StringArrayModelTT(this, var, modelVar, mask, dataKey, this, item.xmlItem.translatevalue);
		        	if (model != null) {
		        		keyToModel.put(dataKey.getKey(), model);
		        	}
		        	return model;
	        	} else {
	        		return null;
	        	}
	        	
	        }
	        
	        KStructType vartype = getKStructType(w);
	        if (vartype instanceof KStructTypeEnum) {
	        	KvtEnumTypeModel model = new KvtEnumTypeModel((KStructTypeEnum) vartype);
	        	keyToModel.put(dataKey.getKey(), model);
	            return model;
	        }
	        // Boolean lists hold "TRUE" at index 0 and "FALSE" at index 1, matching the selection
	        // mapping in getData and setData.
	        if (vartype instanceof KStructTypeBool) {
	        	KvtVarTreeNode.DataModel model = new KvtVarTreeNode.DataModel();
	            ((KvDefaultListModel)model).addData("TRUE");
	            ((KvDefaultListModel)model).addData("FALSE");
	            keyToModel.put(dataKey.getKey(), model);
	            return model;
	        }
	        
        }
        
        if (obj instanceof KVariable) {
        	KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
        	if ((item.xmlItem.type.equals("COMBOBOX") || item.xmlItem.type.equals("LIST")) && item.xmlItem.modelvar != null) {
        		// Plain lookups are used here; these variables are not registered with this
        		// controller as listener.
        		KVariable var = getKVariable(item.xmlItem.var);
	        	if (var != null) {
	        		 KVariable mask = getKVariable(item.xmlItem.modelmaskvar);
	        		 StringArrayModelSV model = new StringArrayModelSV(this, var, item.xmlItem.modelvar, mask, dataKey, this, item.xmlItem.translatevalue);
	        		 if (model != null) {
	        			 keyToModel.put(dataKey.getKey(), model);
	        		 }
	        		 return model;
	        	} else {
	        		return null;
	        	}
        	}	
        }
        
        if (dataKey instanceof KvtDefaultModelVisItem) {
        	Object model = (KvtAnalogItemModel)((KvtDefaultModelVisItem)dataKey).getDefaultModel();
        	if (model instanceof KvtAnalogItemModel) {
        		// Analog models take their limits from the upper and lower variables each time
        		// they are built.
        		updateModel((KvtAnalogItemModel) model, (String) dataKey.getKey());
        	}
        	if (model != null) {
        		keyToModel.put(dataKey.getKey(), model);
        	}
        	
        	return model;
        }
        
        KvtXmlMaskFactory.MaskDef m = m_maskDef;
        if (m != null) {
			KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
			if (item != null && item.xmlItem.imageName != null && dataKey instanceof KvtIconVisItem) {
				return getLargeIcon(item.xmlItem.imageName);
			}
			
			obj = keyToVariable.get(dataKey.getKey());
			Object value = null;
			if (obj instanceof KStructVarWrapper) {
				value = ((KStructVarWrapper)obj).getActualValue();
			} else if (obj instanceof KVariable) {
				value = ((KVariable)obj).getValue();
			}
			
			// Variable symbols return the large icon for the current value instead of a model.
			if (value != null && item.xmlItem.type.equals("VARSYMBOL")) {
				return getVarSymbolIcon(item, value, true);
			}
        }
        
        return null;
    }

    /**
     * Copies the upper and lower variables into the analog model as int, so 99.7 becomes a maximum
     * of 99; non-numeric values leave the limit unchanged.
     */
    private void updateModel(KvtAnalogItemModel model, String itemKey) {
         KvtXmlMaskFactory.MaskItem item = getMaskDef().getMaskItem(itemKey);
         if (item.xmlItem.uppervar != null) {
             Object o = readValue(item.xmlItem.uppervar, item.xmlItem.uppervartype);
             if (o instanceof Number) {
                 model.setMaximum(((Number)o).intValue());
             }
         }
         
         if (item.xmlItem.lowervar != null) {
             Object o = readValue(item.xmlItem.lowervar, item.xmlItem.lowervartype);
             if (o instanceof Number) {
                 model.setMinimum(((Number)o).intValue());
             }
         }
     }
     
     /**
      * The type is matched without regard to case; an unknown type gives null.
      */
     private Object readValue(String path, String type) {
         if ("TT".equalsIgnoreCase(type)) {
             return readWrapperValue(path);
         } else if ("SV".equalsIgnoreCase(type)) {
             return readKVariableValue(path);
         } else if ("CAT".equalsIgnoreCase(type)) {
             return readCatalogValue(path);
         }
         return null;
     }
          
     /**
      * The cached value is preferred, and the controller is read only when none is cached.
      */
     private Object readWrapperValue(String path) {
         KStructVarWrapper wrap = createKStructVarWrapper(path);
         if (wrap != null) {
             Object val = wrap.getActualValue(); 
             if (val == null) {
                 val = wrap.readActualValue(null);
             }
             return val;
         }
         return null;
     }
     
     /**
      * The value is read from the service only when none is present yet; read errors leave it
      * null.
      */
     private Object readKVariableValue(String path) {
         KVariable kvar = createKVariable(path);
         if (kvar != null) {
             Object val = kvar.getValue();
             if (val == null) {
                 try {                
                     HmiVariableService.getService().readValue(kvar);
                 } catch (Exception e) {
                     
                 }
             }
             return kvar.getValue();
         }
         return null;
     }
     
     /**
      * Catalog values are returned boxed, for example Float for float objects and Boolean for
      * boolean objects; unsupported types and errors give null.
      */
     private Object readCatalogValue(String path) {
         try {
             KCatBaseObj obj = HmiIOService.getService().getIOItem(0,path);
             if (obj instanceof KCatBoolObj) {
                 if (((KCatBoolObj) obj).getValue()) {
                     return Boolean.TRUE;
                 } else {
                     return Boolean.FALSE;
                 }
             } else if (obj instanceof KCatFloatObj) {
                 return new Float(((KCatFloatObj)obj).getValue());
             } else if (obj instanceof KCatSInt32Obj) {
                 return new Integer(((KCatSInt32Obj)obj).getValue());
             } else if (obj instanceof KCatSInt64Obj) {
                 return new Long(((KCatSInt64Obj)obj).getValue());
             } else if (obj instanceof KCatStringObj) {
                 return ((KCatStringObj)obj).getValue();
             }
         } catch (Exception e) {
         
         }
         return null;
     }
     
     /**
      * Unlike createKVariable, the variable is neither cached nor registered with this controller
      * as listener; it is only read once.
      */
     private KVariable getKVariable(String path) {
         KVariable var = null;
         try {
             var = HmiVariableService.getService().getVariable(path);
             if (var != null) {
                 HmiVariableService.getService().readValue(var);
             }
         } catch (Exception e) {
             
         }
         return var;
     }

	/**
	 * Converts the object list of a variable tree item into root nodes. Variable elements are
	 * resolved by type, and an SV variable falls back to the network item; unresolved elements are
	 * skipped. Nested mask items become translated group nodes filled recursively.
	 */
	private void addVariablesToVarTreeVisItem(KvtVariableTreeTableModel model, Vector elems, Vector nodes) {
		for(int i=0; i<elems.size(); i++) {
			Object wrappi=null;
			Object src=elems.elementAt(i);
			if(src instanceof KvtUserXmlMaskFactory.VariableTreeElement) {
				KvtUserXmlMaskFactory.VariableTreeElement elem=(KvtUserXmlMaskFactory.VariableTreeElement)src;
				if(elem.m_var!=null&&"TT".equalsIgnoreCase(elem.m_vartype)) {
					wrappi=dfl.variable.createKStructVarWrapper(elem.m_var);
				}
				if(elem.m_var!=null&&"SV".equalsIgnoreCase(elem.m_vartype)) {
					try {
						wrappi=HmiVariableService.getService().getVariable(elem.m_var);
					} catch(Exception e) {}
					if(wrappi==null) {
						try {
							wrappi=HmiVariableService.getService().getNetworkClient().getItem(elem.m_var);
						} catch(Exception e) {}
					}
				}
				if(elem.m_var!=null&&"CAT".equalsIgnoreCase(elem.m_vartype)) {
					try {
						wrappi=HmiIOService.getService().getIOItem(0, elem.m_var);
					} catch(Exception e) {}
				}
				if(wrappi!=null) {
					nodes.addElement(wrappi);
				}
			} else if(src instanceof KvtXmlMaskFactory.MaskItem) {
				KvtXmlMaskFactory.MaskItem item=(KvtXmlMaskFactory.MaskItem)src;
				Vector del=new Vector();
				String text=getTranslationText(item.key);
				KvtVarTreeNode n=KvtVarTreeNode.createNode(del, model, text, KvtVariableTreeTableModel.m_loadController);
				nodes.addElement(n);
				if(item.objects!=null) {
					addVariablesToVarTreeVisItem(model, item.objects, del);
				}
			}
		}
	}

	public Object getVarSymbolIcon(KvtXmlMaskFactory.MaskItem item, Object value) {
		return getVarSymbolIcon(item, value, false);
	}

	/**
	 * Returns the icon of the first symbol element whose int value equals the value's, so 2.9
	 * matches element 2. Small icons are loaded once and kept in the element, large ones are
	 * loaded on each call. An element with an empty file name returns its stored image, and no
	 * match gives the default icon.
	 */
	private Object getVarSymbolIcon(KvtXmlMaskFactory.MaskItem item, Object value, boolean largeIcon) {
		if(item.objects!=null) {
			Enumeration e=item.objects.elements();
			while(e.hasMoreElements()) {
				KvtUserXmlMaskFactory.VariableSymbolElement elem=(KvtUserXmlMaskFactory.VariableSymbolElement)e.nextElement();
				if(value instanceof Number&&elem.value instanceof Number&&((Number)elem.value).intValue()==(((Number)value).intValue())) {
					if((elem.img==null||largeIcon)&&!elem.fileName.trim().equals("")) {
						if(largeIcon) {
							return getLargeIcon(elem.fileName);
						} else {
							elem.img=getIcon(elem.fileName);
						}
					}
					return elem.img;
				}
			}
		}
		return ImageLoader.getDefaultIcon();
	}

	/**
	 * Tries the path as given, then below "_system.", then below "_system._global.". After that it
	 * tries each running user project, first at project level and then in each of its programs,
	 * and returns the first match or null.
	 */
	private Object[] getPathForMapTarget(String p) {
		Object[] path=dfl.structure.getVariableComponentPath(p);
		if(path==null) {
			path=dfl.structure.getVariableComponentPath("_system."+p);
			if(path==null) {
				path=dfl.structure.getVariableComponentPath("_system._global."+p);
				if(path==null) {
					KvtProject[] runningProjects=KvtProjectAdministrator.getCurrentRunningProjects();
					if(runningProjects!=null) {
						for(int i=0; i<runningProjects.length; i++) {
							KvtProject project=runningProjects[i];
							if(!project.isGlobalProject()&&!project.isSystemProject()) {
								KStructProject prj=project.getStructProject();
								String prefix="_system."+((KStructNode)prj).getKey()+".";
								path=dfl.structure.getVariableComponentPath(prefix+p);
								if(path!=null) {
									return path;
								}
								for(int x=0; x<prj.programs.getChildCount(); x++) {
									KStructProgram prg=(KStructProgram)prj.programs.getChild(x);
									path=dfl.structure.getVariableComponentPath(prefix+prg+"."+p);
									if(path!=null) {
										return path;
									}
								}
							}
						}
					}
				}
			}
		}
		return path;
	}

	/**
	 * Returns the list selection that shows the variable's current reference. Without a target it
	 * selects the empty entry. A target found in the list removes a leading text placeholder
	 * first. An external or unlisted deep target is shown as text inserted at position 0. Null is
	 * returned when no selection applies.
	 */
	private KvtSelection getMapToSelectionValue(KvtVisItem dataKey, KStructVarWrapper var) {
		KvtVarTreeNode.DataModel model=(KvtVarTreeNode.DataModel)getDataModel(dataKey);
		Object mapTarget=var.getMapTarget();
		if(mapTarget==null) {
			mapTarget=var.readMapTarget();
		}
		if(mapTarget==null&&model instanceof KvtVarTreeNode.DataModel) {
			return new KvtSelection(((KvDefaultListModel)model).getIndexOf(model.getNoData()));
		}
		if(model!=null&&mapTarget!=null) {
			String valueToAdd=null;
			if(mapTarget instanceof KMapTargetExternal) {
				valueToAdd=((KMapTargetExternal)mapTarget).getName();
			} else {
				Object[] path=null;
				if(mapTarget instanceof KMapTargetInternal) {
					((KMapTargetInternal)mapTarget).updateComponentPath();
					path=((KMapTargetInternal)mapTarget).getVariableComponentPath();
				} else
				if(mapTarget instanceof Object[]) {
					path=(Object[])mapTarget;
				}
				if(path==null) {
					path=getPathForMapTarget(((KMapTargetInternal)mapTarget).getTcFullPath());
				}
				if(path!=null&&path.length>0) {
					// Paths of one or two components are searched in the list: a two-part path
					// matches a sub component, or an array element by index, and any other path
					// matches the listed variable itself.
					if(path.length==1||path.length==2) {
						int found=-1;
						for(int i=0; i<model.getSize(); i++) {
							Object obj=model.getElementAt(i);
							int arrayIndex=-1;
							if(obj instanceof KvtVarTreeNode.IconElement) {
								arrayIndex=((KvtVarTreeNode.IconElement)obj).getArrayIndex();
								obj=((KvtVarTreeNode.IconElement)obj).getValue();
							}
							if(path.length==2&&obj instanceof KvtVarTreeNode.SubComponent&&((KvtVarTreeNode.SubComponent)obj).equals(path[0], path[1])) {
								found=i;
								break;
							} else if(path.length==2&&path[0] instanceof KStructVarArray&&path[1] instanceof Integer&&((Integer)path[1]).intValue()==arrayIndex) {
								found=i;
								break;
							} else if(arrayIndex<0&&obj.equals(path[0])) {
								found=i;
								break;
							}
						}
						if(0<=found) {
							Object value=model.getElementAt(0);
							if(value instanceof String) {
								((KvDefaultListModel)model).removeData(0);
								fireVisItemChanged(dataKey, KvtChangedEvent.MODEL);
							}
							return new KvtSelection(found);
						}

						((KvtDefaultListModel)model).setActualValue(cropSystemPath(dfl.structure.getFullPath(path)));
					} else {
						((KvtDefaultListModel)model).setActualValue(cropSystemPath(dfl.structure.convertPath(path)));
						valueToAdd=dfl.structure.convertPath(path);
					}
				} else {
					((KvtDefaultListModel)model).setActualValue(cropSystemPath(((KMapTargetInternal)mapTarget).getTcFullPath()));
				}
			}
			Object value=model.getElementAt(0);
			if(value instanceof String&&value.equals(valueToAdd)) {
				return new KvtSelection(0);
			} else if(value instanceof KvtVarTreeNode.IconElement&&valueToAdd!=null&&valueToAdd.equals(((KvtVarTreeNode.IconElement)value).getArrayName())) {
				return new KvtSelection(0);
			}
			if(value instanceof String) {
				((KvDefaultListModel)model).removeData(0);
				fireVisItemChanged(dataKey, KvtChangedEvent.MODEL);
			}
			if(valueToAdd!=null) {
				model.addData(valueToAdd, 0);
				return new KvtSelection(0);
			}
		}
		return null;
	}

	/**
	 * Removes a leading "_system." in any case, so "_SYSTEM.prg.a" becomes "prg.a"; other paths
	 * are returned unchanged.
	 */
	private String cropSystemPath(String path) {
		if(path.toLowerCase().startsWith("_system.")) {
			return path.substring(8);
		} else {
			return path;
		}
	}

	// checks, wheter in case of changeListbox-Contents an autoselect with the (new) Index 0 should be executed or not...
	public Object checkForAutoselect(KvtVisItem dataKey, Object value) {
		// A missing or negative selection counts as no value. With autoselect set, the flag is
		// consumed once and the first entry is selected through setData when the list is not
		// empty. The value returned is still the original one, or null.
		if(value instanceof KvtSelection) {
			Integer index=((KvtSelection)value).getSelection();
			if(index==null||index.intValue()<0) {		// no valid index -> null
				value=null;
			}
		}
		if(value==null) {
			KvtXmlMaskFactory.MaskItem item=(KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(dataKey.getKey());
			if(item!=null&&item.xmlItem!=null&&item.xmlItem.autoselect) {
				item.xmlItem.autoselect=false;		// autoselect only once
				KvListModelInterface model=(KvListModelInterface)getDataModel(dataKey);
				if(model!=null&&((ListDataSource)model).getDataCount()>0) {
					setData(dataKey, new KvtSelection(0));
					fireVisItemChanged(dataKey, KvtChangedEvent.VALUE);
				}
			}
		}
		return value;
	}

	// depending on the xml we generate a text or an icon from the model but this can still be a translation
	public Object getButtonReturnValue(KvtXmlMaskFactory.MaskItem item, KvtVisItem dataKey) {
		// An icon item with an image shows the image, a text that is a translation key is shown
		// translated and formatted, other text is shown as is, and no text gives an empty string.
		if(item.xmlItem.imageName!=null&& dataKey instanceof KvtIconVisItem) {
			return getIcon(item.xmlItem.imageName);
		} else if(item.xmlItem.text!=null) {
			if(hasTranslationText(item.xmlItem.text)) {
				return getFormattedTextfor(dataKey, item);
			} else {
				return item.xmlItem.text;
			}
		} else {
			return "";
		}
	}

	/**
	 * Supplies the value shown for a vis item, dispatched by vartype and widget type. Teach-table
	 * items are converted to selections, icons, translated texts or table positions; system and
	 * catalog items get icons, texts or their raw value. Items without a variable show their
	 * formatted or plain text or their image. Group items fall back to a blank text.
	 */
	public Object getData(KvtVisItem dataKey) {
		if(dataKey instanceof KvtVarTreeVisItem) {
			return null;
		}
		KvtXmlMaskFactory.MaskDef m=m_maskDef;
		if(m!=null) {
			KvtXmlMaskFactory.MaskItem item=(KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(dataKey.getKey());
			if(item!=null) {
				// The placeholder item "invalidItem" shows "???".
				if(item.key.equals("invalidItem")) {
					return "???";
				}
				if(item.xmlItem.var!=null) {
					if(item.xmlItem.vartype==null||item.xmlItem.vartype.equalsIgnoreCase("TT")||item.xmlItem.vartype.equals("")) {
						KStructVarWrapper w=(KStructVarWrapper)keyToVariable.get(dataKey.getKey());
						if(w!=null) {
							// Chart items need their model built and cached before the value is
							// returned.
							if(dataKey instanceof KvtChartVisItem) {
								getDataModel(dataKey);
							}
							// Toggle buttons first align their pressed state with the variable;
							// the button then shows its text or image, not the value.
							if(dataKey instanceof KvtButtonVisItem) {
								if(item.xmlItem.isToggle) {
									((KvtButtonVisItem)dataKey).setPressed(getBooleanValue(w));
									fireVisItemChanged(dataKey, KvtChangedEvent.STATE);
								}
								return getButtonReturnValue(item, dataKey);
							}
							if((item.xmlItem.type.equals("COMBOBOX")||item.xmlItem.type.equals("LIST"))&&w.isMapTo()&&(w.containsAttribute("showref")||w.containsAttribute("showemptyref"))) {
								return checkForAutoselect(dataKey, getMapToSelectionValue(dataKey, w));
							} else if(((item.xmlItem.type.equals("COMBOBOX")||item.xmlItem.type.equals("LIST"))&&item.xmlItem.modelvar!=null)) {
								Object model=getDataModel(dataKey);
								if(model instanceof StringArrayModelTT) {
									return checkForAutoselect(dataKey, new KvtSelection(((StringArrayModelTT)model).getSelectedIndex()));
								} else {
									return checkForAutoselect(dataKey, (KvtSelection)null);
								}
							} else {
								Object value=w.getActualValue();
								if(value!=null) {
									KStructType varType=getKStructType(w);
									if(varType instanceof KStructTypeEnum) {
										KvtEnumTypeModel model=(KvtEnumTypeModel)getDataModel(dataKey);
										try {
											((KvtDefaultListModel)model).setActualValue(((KStructNode)((KStructTypeEnum)varType).GetEnumConst((Integer)value)).getKey());
										} catch(Exception e) {}
										// Enum values are shown as the selection of their list
										// index, and the model's display text is set to the
										// constant's name.
										return model!=null?new KvtSelection(model.getEnumIndexForValue((Integer)value)):null;
									} else if((item.xmlItem.type.equals("COMBOBOX")||item.xmlItem.type.equals("LIST"))&&value instanceof Boolean&&varType instanceof KStructTypeBool) {
										// A boolean in a list selects "TRUE" (index 0) or "FALSE"
										// (index 1).
										return checkForAutoselect(dataKey, ((Boolean)value).booleanValue()?new KvtSelection(0):new KvtSelection(1));
									} else if(item.xmlItem.type.equals("VARSYMBOL")) {
										return getVarSymbolIcon(item, value);
									} else if(item.xmlItem.type.equals("GROUP")) {
										return getGroupDefaultText(value);
									} else if(item.xmlItem.type.equals("TABLE")&&value instanceof Integer) {
										KvtUserXmlTableModel model=(KvtUserXmlTableModel)getDataModel(dataKey);
										if(model!=null) {
											int pos=((Integer)value).intValue();
											if(pos>=0) {
												// Stored step positions are converted to table
												// selections, and negative positions are passed
												// through unchanged.
												pos=model.convertPosToSelection(pos);
											}
											return new Integer(pos);
										} else {
											return null;
										}
									}
									// Labels and separators whose key has a "|" separated
									// translation show the entry chosen by the value.
									if((item.xmlItem.type.equals("LABEL")||item.xmlItem.type.equals("SEPARATOR"))&&item.key!=null) {
										value=convertValueToTranslationText(item.key, value);
									}
								}
								return value;
							}
						}
					} else if(item.xmlItem.vartype.equalsIgnoreCase("SV")) {
						KVariable var=(KVariable)keyToVariable.get(dataKey.getKey());
						if(var!=null) {
							if(item.xmlItem.type.equals("VARSYMBOL")) {
								return getVarSymbolIcon(item, var.getValue());
							} else if(item.xmlItem.type.equals("GROUP")) {
								return getGroupDefaultText(var.getValue());
							} else if((item.xmlItem.type.equals("LABEL")||item.xmlItem.type.equals("SEPARATOR"))&&item.key!=null) {
								return convertValueToTranslationText(item.key, var.getValue());
							} else if(item.xmlItem.type.equals("BUTTON")) {
								if(item.xmlItem.isToggle) {
									try {
										((KvtButtonVisItem)dataKey).setPressed(var.getBooleanValue());
										fireVisItemChanged(dataKey, KvtChangedEvent.STATE);
									} catch(Exception e) {}
								}
								return getButtonReturnValue(item, dataKey);
							} else if((item.xmlItem.type.equals("COMBOBOX")||item.xmlItem.type.equals("LIST"))&&item.xmlItem.modelvar!=null) {
								Object model=getDataModel(dataKey);
								if(model instanceof StringArrayModelSV) {
									return checkForAutoselect(dataKey, new KvtSelection(((StringArrayModelSV)model).getSelectedIndex()));
								} else {
									return checkForAutoselect(dataKey, (KvtSelection)null);
								}
							}
							return var.getValue();
						}
					} else if(item.xmlItem.vartype.equalsIgnoreCase("CAT")) {
						Object var=keyToVariable.get(dataKey.getKey());
						Object val=null;
						if(var instanceof KCatFloatObj) {
							val=new Double(((KCatFloatObj)var).getValue());
						} else if(var instanceof KCatSInt32Obj) {
							val=new Integer(((KCatSInt32Obj)var).getValue());
						} else if(var instanceof KCatSInt64Obj) {
							val=new Long(((KCatSInt64Obj)var).getValue());
						} else if(var instanceof KCatStringObj) {
							val=((KCatStringObj)var).getValue();
						}
						if(val!=null&&item.xmlItem.type.equals("VARSYMBOL")) {
							return getVarSymbolIcon(item, val);
						} else if(item.xmlItem.type.equals("GROUP")) {
							return getGroupDefaultText(val);
						} else if((item.xmlItem.type.equals("LABEL")||item.xmlItem.type.equals("SEPARATOR"))&&item.key!=null) {
							return convertValueToTranslationText(item.key, val);
						} else {
							return val;
						}
					}
					// Reached when a bound variable is missing or the vartype is not recognised.
					KvtLogger.warn(this, "cant get variable "+item.xmlItem.var+" for "+dataKey.getKey());
				} else {
					if (item.xmlItem.textParamVar!=null){
						return getFormattedTextfor(dataKey, item);
					}else if (item.xmlItem.imageName!=null) {
						if (dataKey instanceof KvtIconVisItem) {
							return getIcon(item.xmlItem.imageName);
						}
					}
					if(item.xmlItem.text!=null){
						return getTranslationText(item.xmlItem.text);
					}
					KvtLogger.warn(this, "neither text nor varName are set for "+dataKey.getKey());
				}
			} else {
				KvtLogger.warn(this, "didnt find "+dataKey.getKey());
			}
		}
		if(dataKey instanceof KvtGroupVisItem) {
			return getGroupDefaultText(null);
		}
		return null;
	}

	/**
	 * Uses the item's translated text as a MessageFormat pattern with the text variable as {0}, so
	 * "Speed {0} %" with value 50 gives "Speed 50 %". Without a bound variable or value, the text
	 * is returned unformatted.
	 */
	private String getFormattedTextfor(KvtVisItem dataKey, KvtXmlMaskFactory.MaskItem item) {
		KStructVarWrapper w=(KStructVarWrapper)variableToKeyTextParam.get(dataKey.getKey());
		String keyText=getTranslationText(item.xmlItem.text);
		if (w==null) return keyText;
		Object replace = w.getActualValue();
		if (replace==null) return keyText;

		return MessageFormat.format(keyText,w.getActualValue());
	}
	/** 
	 * This method checks if the cat/sv variable has a translation string and return
	 * the translated result or the default value, if it doesnt has a translation.
	 * @param key contains the mxl key for the translation string
	 * @param value the value to check if there is a translation
	 * @return the translates string for the value if exists or the old value
	 */
	public Object convertValueToTranslationText(String key,Object value){
		// Selects an entry of the key's "|" separated translation by the value. Numbers and enum
		// wrappers use their int value, and booleans use 1 for true and 0 for false; "Off|On" with
		// true gives "On". Negative indexes, other types, indexes past the last entry and missing
		// texts return the value unchanged.
		int index = -1;
		
		if(value instanceof Number)
			index = ((Number)value).intValue();
		else if(value instanceof KvtVarTreeNode.KEnumWrapper)
			index = ((KvtVarTreeNode.KEnumWrapper)value).intValue();
		else if(value instanceof Boolean){
			if(((Boolean)value).booleanValue())
				index = 1;
			else
				index = 0;
		}
		
		if(index >= 0 && hasTranslationText(key)){
			StringTokenizer tok = new StringTokenizer(getTranslationText(key),"|");
			while(tok.hasMoreElements()){
				String text = (String)tok.nextElement();
				if(index == 0)
					return text;
				index--;
			}
		}
			
		return value;
		
	}
	
	/** Loads an icon for the small buttons if xml doesnt have
	 *a special icon.
	 * @param name the path name for the icon. 
	 * @return the found icon. If there were no icon it give back the "question icon"
	 */
	public Image getIcon(String name) {
		// Small-screen devices use the "_s" variant; others use the plain icon.
		if(KvtSystem.SMALL_SCREEN_DEVICE)
			return getIcon(name,"_s");			
		return getIcon(name,null);			
	}	
	
	/**
	 * Loads an icon for the background picture. 
	 * First looks for a image with "_l" in the name. These images are used for larger images. If it doesnt
	 * find this it uses this function to load a small icon. If there is no image it return null.
	 * @param name the name of the image
	 * @return the found icon. If there is no icon it gives back null
	 */
	public Image getLargeIcon(String name) {
		// On small screens the "_l" image is used only when it fits within the frame with 50
		// pixels to spare, so a 780 pixel wide image in an 800 pixel frame falls back to the plain
		// icon. The default icon is reported as null.
		Image img = null;
		if(KvtSystem.SMALL_SCREEN_DEVICE){
			img = getIcon(name,"_l");
			
			if(img != null){
				int w = img.getWidth(null);
				int h = img.getHeight(null);
				Dimension d = ((Component) KvFrame.getInstance()).getSize();
				if(w+50 > d.getWidth() || h+50 > d.getHeight())
					img = null;
			}
			
			if(img == null)
				img = getIcon(name,null);
		}else
			img = getIcon(name,"_l");
		
		
		//if the default icon return null
		
		if(ImageLoader.getDefaultIcon().equals(img))
			return null;
		
		return img;
	}
	
	/**
	 * Loads an icon specified by name. Icons from the buffer are reused, 
	 * newly loaded icons are stored into this buffer. If no external 
	 * icon could be found, the default icon is taken from the icon-path.
	 * @param name name of the icon
	 * @return an image the icon. Could be also "question icon" if it doesnt find the icon.
	 */
	private Image getIcon(String name,String postfix) {
		// Looks up the icon cache first. For "_s" it loads the dedicated file, or else the plain
		// file, shrunk to 60 % when wider or taller than 25 pixels (40x30 becomes 24x18), and null
		// when neither exists. "_l" loads only the dedicated file. The plain case tries the mask
		// path, then the image loader, then the default icon, and caches the result.
		Image img = null;
		if(postfix != null)
			img = (Image) icons.get(name + postfix);
		else
			img = (Image) icons.get(name);			

		if (img == null){
			//if there is a postfix then search image, write into hashtable and return
			if("_s".equalsIgnoreCase(postfix)){					
				img = loadScaledIcon(name,"_s");
				if(img != null)
					icons.put(name + "_s", img);
				else{
					img = loadScaledIcon(name,null);
					if(img != null){
						icons.put(name, img);
						if(img.getWidth(null) > 25 || img.getHeight(null) > 25){
							img = img.getScaledInstance((int)(img.getWidth(null)*0.6),(int)(img.getHeight(null)*0.6),Image.SCALE_SMOOTH);
						}							
						icons.put(name + "_s", img);							
					}						
				}				
				return img;
			}else if("_l".equalsIgnoreCase(postfix)){
				img = loadScaledIcon(name,"_l");
				if(img != null)
					icons.put(name + "_l", img);					
				return img;
			}				
			
			//no special size variant						
			if (img == null)
				img = loadScaledIcon(name,null);

			if (img == null) {
				img = ImageLoader.loadIcon(name);
			}

			// Caching the icon.
			if (img != null) {
				icons.put(name, img);
			} else {
				img = ImageLoader.getDefaultIcon();
				icons.put(name, img);
			}
		}
		return img;
	}
	/**
	 * Loads an icon from the mask path by name. If a size extension is passed it is inserted
	 * into the file name before the file extension.
	 * @param name the resource name for the icon.
	 * @return the found image.
	 */
	private Image loadScaledIcon(String name,String sizeExtension) {
		// Loads the icon relative to the mask path. A size extension goes before a four-character
		// file extension, so "icons/run.png" with "_l" becomes "icons/run_l.png". A leading
		// separator is dropped, and a subdirectory part extends the search directory. Without a
		// mask path nothing is loaded.
		Image img = null;
		if (maskPath != null) {
			String path = maskPath;						
			//if a special icon then create a new name for this icon.
			if(sizeExtension != null && name.charAt(name.length()-4) == '.'){
				int l = name.length();
				name = name.substring(0, l-4) + sizeExtension + name.substring(l-4);
			}
			
			// First char must not be a slash char
			// First of all correct the file separator char		
			String file  = KvtFileAccessFactory.getImplementation().correctPath(name, false);
			if (file.startsWith(KvtFileAccessFactory.getImplementation().getFileSeparator(false)))
				file = file.substring(1);

			int index = file.lastIndexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(false));
			if (0 < index) {
				// File is in a sub directory of the mask path
				path += KvtFileAccessFactory.getImplementation().getFileSeparator(false) + file.substring(0, index);
				file = file.substring(index + 1);
			}
			img = loadIcon(path, file);
		}
		
		return img;
	}
	
	/**
	 * Loads an arbitrary icon from the given directory.
	 * @param path the path for the icons.
	 * @param file the path name for the icon. 
	 * @return the icon image or null if the icon is not found.
	 */
	private Image loadIcon(String path, String file) {	
		// Reads the file bytes, creates the image and waits under the shared tracker lock until it
		// is decoded; the image is removed from the tracker again either way. A missing file or
		// any error gives null.
		Image img = null;
		try {
			String filePath = path + File.separator + file;

			KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
			KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(filePath, 1, false);
			if(handle == null)
				return null;

			byte [] data = handle.read();
			access.fileClose(handle);

			img = Toolkit.getDefaultToolkit().createImage(data);

			// wait until image is loaded
			synchronized (media) {
				media.addImage(img, ++imageId);
				try {
					media.waitForID(imageId);
				} catch (Exception e) {}
				finally {
					media.removeImage(img);
				}
			}
		} catch (Exception me) {
			KvtLogger.debug(this,me);
			img = null;
		}
		return img;
	}
	
	//returns the text of the value, or a single blank if there is no value or it is empty
	private String getGroupDefaultText(Object value) {
		// Used for group captions, which get a single blank instead of an empty or missing text.
		if (value != null) {
			String val = value.toString();
			if (val != null && 0 < val.length()) 
				return val;
			else 
				return " ";
		}
		return " ";
	}
	
	/**
	 * Implements the menu function, when a special element is used.<br>
	 * 1. sets a True flag on a boolean variable<br>
	 * 2. reads the mask key string from variable and swith the mask to this<br>
	 * 3. closes the mask if requested
	 * @param commandKey the key for the action
	 */
	public void executeCommand(String commandKey) {
		// A teach-table flag takes precedence over a system flag; a system flag is written only
		// when it resolves to a boolean. The changed flag and mask change run for every stored
		// action, and the close step follows. "ok" and "cancel" also notify and clear the user
		// close action, while "true" only closes. Keys without a MenuStorage go to the superclass.
		Object temp = menuActionMap.get(commandKey);
		if (temp instanceof MenuStorage) {
			MenuStorage action = (MenuStorage) temp;
			//set bool var to true. Mask with this variable will be opened!
			if (action.getTTBoolVar() != null) {
				KStructVarWrapper w = createKStructVarWrapper(action.getTTBoolVar());
				if (w != null) {
					w.setActualValue(Boolean.TRUE);
					KvtVarManager.writeBackValue(this, w, null);				
				}			
			} else if(action.getSVBoolVar() != null) {
				KVariable var = null;
				try{
					SvItem tempVar =  HmiVariableService.getService().getNetworkClient().getItem(action.setflagvar);
					var = HmiVariableService.getService().getTempVariable(action.getSVBoolVar(), tempVar, false);						
				}catch(VartypeException e){
					
				}catch(NetworkException e){
					
				}catch(IOException e){
			
				}catch(VarNotExistException e){
			
				}
				
				if(var instanceof KBoolean){
					try {
						HmiVariableService.getService().writeValidValue(var, Boolean.TRUE);
					} catch (Exception e) {
						KvtLogger.error(this,"Error writing back value",e);
					}
				} else
					KvtLogger.error(this,"Unknown or invalid system variable "+action.setflagvar);
			}

			setChangedFlag(action.changedvar, action.changedvartype);			
			changeMask(action.maskkey, action.maskchangevar, action.maskchangevartype, action.openAsTempMask);
			if(action.closemaskstring != null && action.closemaskstring.equalsIgnoreCase("ok")){
				if(m_userAction != null){
					m_userAction.userCloseActionOk();
					m_userAction = null;
				}
				if(KvtDialogFactory.getDialogFactory().isDialogOpen(this))
					fireCloseController(this);
				else
					KvFrame.getInstance().showPrevMask();
			}else if(action.closemaskstring != null && action.closemaskstring.equalsIgnoreCase("cancel")){
				if(m_userAction != null){
					m_userAction.userCloseActionCancel();
					m_userAction = null;
				}
				if(KvtDialogFactory.getDialogFactory().isDialogOpen(this))
					fireCloseController(this);
				else
					KvFrame.getInstance().showPrevMask();
			}else if(action.closemaskstring != null && action.closemaskstring.equalsIgnoreCase("true")){
				if(KvtDialogFactory.getDialogFactory().isDialogOpen(this))
					fireCloseController(this);
				else
					KvFrame.getInstance().showPrevMask();
			}
		}else
			super.executeCommand(commandKey);
	}
	
	/**
	 * If is no temporary mask then overwrit the orginal fireOpenMask function for the normal 
	 * main mask opening. All temp mask calls will be transfered to the normale function.
	 * If the super.fireOpenMask(...) will be changed then there must be changed the functions calling
	 * this controller.
	 * @param controllerKey the maskKey of the controller which will be open
	 * @param isTempMask the boolean value for a temp mask.
	 */
	public void fireOpenMask(String controllerKey,boolean isTempMask,String alternativeResourceFile) {
		//if no temp mask then set a cleaner string which handles the ok,cancel,... button in dialogs
		if(!isTempMask){
			//get the main mask from the cmdmodel
			KvtCommandModel model = KvtMainTeachView.getMainTeachViewInstance().getCommandModel();
			// For a normal mask, the command model of the main view gets the opened mask's
			// resources under the registered main mask. The tracking table records that pairing so
			// masks opened from it resolve to the same main mask.
			if(model != null){
				String registeredMask = getRegisteredMainMask();			
				if(registeredMask != null){
					menueTrackingTable.put(controllerKey, registeredMask);
					model.setCommandResourceKey(registeredMask, controllerKey, alternativeResourceFile);			
				}
			}
		}
		super.fireOpenMask(controllerKey);
	}
	
	/**
	 * returns current main mask. If the mask was opened from another XML mask, the main mask
	 * tracked for it is returned, otherwise its own mask key.
	 */
	public String getRegisteredMainMask() {
		// A mask opened from another XML mask reports the main mask recorded for it, otherwise its
		// own key. When mask A was opened from main mask M, a mask opened from A is also recorded
		// under M. getVisModel is called first when no definition is set, and the definition is
		// checked again afterwards.
		String registeredMask = null;
		
		if (m_maskDef == null)
			getVisModel();
			
		if (m_maskDef != null) {
			if (m_maskDef.xmlDef != null && m_maskDef.xmlDef.maskKey != null) {
				registeredMask = (String)menueTrackingTable.get(m_maskDef.xmlDef.maskKey);
				if (registeredMask == null)
					registeredMask = m_maskDef.xmlDef.maskKey;
			}
		}
		return registeredMask;
	}
	
	/**
	 * Determines the key of the mask to open, either directly from the xml file or
	 * from a string variable, and opens this mask if it exists. Otherwise a message
	 * dialog is shown.
	 * @return true if the mask was opened
	 */
	private boolean changeMask(String maskkey,String maskchangevar,String funcVarType,boolean isTempMask) {
		// An explicit key wins over the variable. With only a variable, the definition of the
		// resolved key supplies the alternative text resource. A key unknown to the frame shows a
		// warning dialog and returns false, as does a missing key.
		String maskChange = getMaskChangeString(maskkey,maskchangevar,funcVarType);
		//if a maskchange key could be detected change the mask if mask exists.
		if (maskChange != null) {
			if (KvFrame.getInstance().isInstanceExisting(maskChange)) {
				String alternativeResourceFile = null;
				
				//look up the mask definition for an alternative text resource file
				if(maskkey == null) maskkey = maskChange;
				if (maskkey != null) {
					KvtXmlMaskFactory.MaskDef def = KvtXmlMaskFactory.getMaskDef(maskkey);
					if (def != null && def.xmlDef != null) {
						alternativeResourceFile = def.xmlDef.textProp;
					}
				}
				fireOpenMask(maskChange,isTempMask,alternativeResourceFile);
				return true;
			} else{
				//show warning dialog if mask key is not found
				KvtMessageDialogController msg = new KvtMessageDialogController(null,
						getTranslationTextFrom("KvtTx", "XmlUserMask.msg.titleMaskNotFound"),
						KvtTranslation.getTranslationTextFrom("KvtTx", "XmlUserMask.msg.textMaskNotFound",maskChange),
						KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK);								
				fireOpenDialog(msg);
			}
				
		}
		
		return false;
	}
	
	/**
	 * returns the changed string key.
	 * @param maskkey the mask key from the xml file
	 * @param var the name of the variable holding the mask key
	 * @param vartype the type of this variable (TT, SV or CAT)
	 * @return string key for the xml mask
	 */
	private String getMaskChangeString(String maskkey,String var,String vartype){
		//if key is defined then return this key
		if(maskkey != null) return maskkey;
		
		//if there is a type and a var name ...
		if(vartype != null && var != null){
			//is variable a TT variable
			 if(vartype.equalsIgnoreCase("TT")){
				// A teach-table variable counts only when its type kind is string; its current
				// value is read as the mask key.
				KStructVarWrapper w = createKStructVarWrapper(var);
				// 7 is the string type kind
				if (w != null && w.getTypeKind() == KStructVarWrapper.TYPE_STRING)
					return (String)w.readActualValue(null);
			}else if(vartype.equalsIgnoreCase("SV")){
				KVariable s = null;
				try{
					SvItem temp =  HmiVariableService.getService().getNetworkClient().getItem(var);
					s = HmiVariableService.getService().getTempVariable(var, temp, false);
				}catch(VartypeException e){
					
				}catch(NetworkException e){
					
				}catch(IOException e){
			
				}catch(VarNotExistException e){
			
				}
				
				if(s instanceof KString)
					return ((KString)s).getStringValue();
			}else if(vartype.equalsIgnoreCase("CAT")){
				try {
					KCatBaseObj obj = HmiIOService.getService().getIOItem(0, var);
					if(obj instanceof KCatStringObj)
						return ((KCatStringObj)obj).getValue();					
				} catch (Exception e) {
					return null;
				}			
			}
		}
		
		return null;
	}	
		
	//on hide, the user variables are set to non-active mode (must be done otherwise pages
	//currently not visible still get updated)
	public void onHideMask() {
		// Any pending close action is cancelled, variable and catalog groups stop and table models
		// deactivate, so hidden masks stop polling; finally the control variable reports the mask
		// as hidden.
		super.onHideMask();
		if (m_vncClient != null) 
			fireVisItemChanged(m_vncClient, KvtChangedEvent.ALL);
		if (m_userAction != null) {
			m_userAction.userCloseActionCancel();
			m_userAction = null;
		}
		if (m_variables != null) {
			m_variables.deactivate();
			m_mapToVariables.deactivate();	
		}
		if (m_catGroupNumber > 0) {
			HmiIOService.getService().stopGroup(m_catGroupNumber);
			HmiIOService.getService().removeGroup(m_catGroupNumber);
			m_catGroupNumber = -1;
		}
		if (m_hmiVarGroupId != null)
			HmiVariableService.getService().deactivateGroup(m_hmiVarGroupId);

		// Tables
		if (keyToModel != null) {
			for (Enumeration en = keyToModel.keys(); en.hasMoreElements();) {
				Object model = keyToModel.get(en.nextElement());
				if(model instanceof KvtUserXmlTableModel) {
					((KvtUserXmlTableModel) model).deactivate();
				}
			}
		}
		
		writeToControlVar(Boolean.FALSE);
	}
	
	/**
	 * returns the screen size mode of the mask
	 */
	public int screenSizeMode() {
		// Value copied from the definition's fullscreen attribute when the vis model is built.
		return m_fullScreen;
	}

	
	//on show, the user variables are set to active mode (must be done so they get updated)
	public void onShowMask() {
		// if the running program has changed, the models are reloaded
		if(KvtSystem.isIMMHandling) {
			// Under IMM handling, a change of the running program reloads the models without
			// firing events; the reloaded keys are refreshed further below.
			KvtProgram prg = getCurrentRunningProgram();
			if(prg != null && !prg.getName().equalsIgnoreCase(immLastProgramName)) {
				reloadModels(false);
				immLastProgramName = prg.getName();
			}
		}
		
		// The control variable reports the mask as shown before the superclass and the groups
		// start.
		writeToControlVar(Boolean.TRUE);
		
		super.onShowMask();
		if (m_vncClient != null) 
			fireVisItemChanged(m_vncClient, KvtChangedEvent.ALL);
		// The groups are restarted, and all reference, visibility, enable and model bindings are
		// re-evaluated. This catches changes made while the mask was hidden.
		if (m_variables != null) {
			m_variables.deactivate();
			m_variables.activate();
			m_mapToVariables.deactivate();
			m_mapToVariables.activate();
			
			//check all mapTo variables (variables with a ref flag) and set the enable flag on all objects
			Enumeration e = mapToToVariable.keys();
			while(e.hasMoreElements()){
				KStructVarWrapper variable = (KStructVarWrapper)e.nextElement();
				if(variable.isMapTo() && (variable.containsAttribute("showref") || variable.containsAttribute("showemptyref")))
					checkStateEnabled(variable,variable.getMapTarget());
			}
			
			/** update all enable, visible and variableshow flags! **/				
			e = variableToKeyVisible.keys();
			while(e.hasMoreElements()){
				Object variable = e.nextElement();
				checkStateValueChanged(variableToKeyVisible,variable,false);
			}			
			e = variableToKeyEnabled.keys();
			while(e.hasMoreElements()){
				Object variable = e.nextElement();
				checkStateValueChanged(variableToKeyEnabled,variable,true);
			}			
			e = variableToModel.keys();
			while(e.hasMoreElements()){
				Object variable = e.nextElement();
				checkModelChanged(variableToModel,variable);
			}			
		}
		if (m_hmiVarGroupId != null)
			HmiVariableService.getService().activateGroup(m_hmiVarGroupId);
		// A catalog group is registered and started only when catalog items are bound; its number
		// is kept for onHideMask.
		if (m_catVariables != null) {
			m_catGroupNumber = HmiIOService.getService().addGroup(m_catVariables);
			HmiIOService.getService().startGroup(m_catGroupNumber);
		} else
			m_catGroupNumber = -1;
		
		// Tables
		if (keyToModel != null) {
			// Table models resume, and analog models reread their limits and fire a MODEL event.
			for (Enumeration en = keyToModel.keys(); en.hasMoreElements();) {
				String key = (String)en.nextElement();
				Object model = keyToModel.get(key);
				if(model instanceof KvtUserXmlTableModel) {
					((KvtUserXmlTableModel) model).activate();
				} else if(model instanceof KvtAnalogItemModel) {
					updateModel((KvtAnalogItemModel)model,key);
					KvtVisItem item = getVisModel().getVisItem(key);
					fireVisItemChanged(item,KvtChangedEvent.MODEL);
				}				
			}
		}
		
		// Models dropped while hidden are announced now that the mask is visible.
		if(updateModels.size() > 0){
			for(int i = 0; i < updateModels.size(); i++){
				KvtVisItem visItem = getVisModel().getVisItem((String)updateModels.elementAt(i));
				if (visItem != null)
					fireVisItemChanged(visItem,KvtChangedEvent.MODEL);
			}
			updateModels.removeAllElements();
		}
		// Clearing the command model makes getCommandModel rebuild it and re-evaluate all menu
		// variables.
		m_commandModel = null;
		getCommandModel();
		
	}
	
	/**
	 * Reports the visibility of the mask to its control variable. A boolean variable receives the
	 * value itself, while a numeric system variable or a DINT teach-table variable receives 0 when
	 * hidden, 1 when shown and 2 when shown as a temporary mask. A missing type counts as
	 * teach-table.
	 */
	private void writeToControlVar(Boolean value){
		if(m_maskDef != null && m_maskDef.xmlDef.controlvar != null){
			// 0 = hidden, 1 = shown as mask, 2 = shown as temporary mask
			int val = 0;
			if(value.booleanValue()){
				if(isTempMask)
					val = 2;
				else
					val = 1;
			}
			String var  = m_maskDef.xmlDef.controlvar;
			String vartype = m_maskDef.xmlDef.controlvartype;
			if(vartype != null && !vartype.equalsIgnoreCase("TT")){
				if(vartype.equalsIgnoreCase("SV")){
					KVariable v = (KVariable)getSystemVariableType(var);
					if(v instanceof KBoolean){
						try {
							HmiVariableService.getService().writeValidValue(v,value);
						} catch (Exception e) {
							KvtLogger.warn(this,"Exception while writing back value:" + e.getMessage());
						}					
					}else if(v instanceof KNumber){
						try {
							HmiVariableService.getService().writeValidValue(v,new Integer(val));
						} catch (Exception e) {
							KvtLogger.warn(this,"Exception while writing back value:" + e.getMessage());
						}
					}
				}
			}else{
				KStructVarWrapper w = createKStructVarWrapper(var);
				if(w != null){
					// 3 is the numeric type kind
					if(w.getTypeKind() == KStructVarWrapper.TYPE_DINT)
						setValueAlways(w, new Integer(val), false);
					else
						setValueAlways(w, value, false);
				}
			}
		}
				
	}	
	
	/**
	 * Shortcut without a sender, so no onEdit flag is set.
	 */
	private	void setValueAlways(KStructVarWrapper w, Object _value, boolean _doWriteBack) {
		setValueAlways(w, _value, _doWriteBack, null);
	}	
	
	/**
	 * Without write access, access is granted only for the write and withdrawn afterwards, and
	 * failures are ignored; with access the write runs directly. With writeback set, the value is
	 * also written back to the controller. The sender's onEdit flag is set after the write.
	 */
	private	void setValueAlways(KStructVarWrapper w, Object setValue, boolean writeback, KvtXmlMaskFactory.MaskItem _sender) {
		if (!KvtSystem.hasWriteAccess()) {
			try {
				dfl.client.setWriteAccess(true);
				w.setActualValue(setValue);
				if(writeback) KvtVarManager.writeBackValue(this, w, null);
				setOnEditValue(_sender);
			} catch (Exception e) {
				//ignore if set not succeeded
			}
			dfl.client.setWriteAccess(false);
		} else {
			w.setActualValue(setValue);
			if(writeback) KvtVarManager.writeBackValue(this, w, null);
			setOnEditValue(_sender);
		}
	}
	/**
	 * Sets the sender's onEdit variable to TRUE: teach-table as the wrapper value, system through
	 * the service. Nothing happens without a sender or for other types.
	 */
	private void setOnEditValue(KvtXmlMaskFactory.MaskItem _sender)
	{
		if(_sender ==null || _sender.xmlItem ==null)
    		return;
    	if("TT".equalsIgnoreCase(_sender.xmlItem.onEditVarType))
    	{
    		KStructVarWrapper wr = createKStructVarWrapper(_sender.xmlItem.onEditVar);
			if(null!=wr)
			{
				wr.setActualValue(Boolean.TRUE);
			}
    	}else if("SV".equalsIgnoreCase(_sender.xmlItem.onEditVarType))
    	{
    		KVariable kvar = getKVariable(_sender.xmlItem.onEditVar);
			if(kvar !=null)
			{					
				try
				{
					HmiVariableService.getService().writeValidValue(kvar, Boolean.TRUE);
				}catch(Exception e)
				{
					KvtLogger.warn(getClass(), "writing the onEdit-Flag of \"" + _sender.xmlItem.onEditVar + "\" failed!");
				}
			}	
    	}
	}

	/**
	 * Nothing needs to be done after all values are updated.
	 */
	public void allActualValuesUpdated() {
	};
    /**
     * Handles a change of a polled teach-table variable. Index variables rebind their items and
     * drop their models. Menu entries, bound items, reference enable states, visibility, enabling,
     * dependent models and list models are then updated. A linked wrapper in connector is updated
     * to refer to this variable and processed by calling changed again for it.
     */
    public void changed(KStructVarWrapper variable) {
    	if (variable != null) {
    		Object elem = m_indexVars.get(variable);
    		if (elem instanceof KvtXmlMaskFactory.MaskItem) {
    			addVariables((KvtXmlMaskFactory.MaskItem) elem,"",getVisModel());
				keyToModel.remove(((KvtXmlMaskFactory.MaskItem) elem).key);
    			fireVisItemChanged(KvtChangedEvent.ALL);
				
			} else if (elem instanceof java.util.Vector) {
					java.util.Enumeration e = ((java.util.Vector) elem).elements();
					while (e.hasMoreElements()) {
						KvtXmlMaskFactory.MaskItem el = (KvtXmlMaskFactory.MaskItem) e.nextElement();
    					addVariables(el,"",getVisModel());
						keyToModel.remove(el.key);
					}
					// deactivate and activate to update the variables of this dialog
					m_variables.deactivate();
					m_variables.activate();
	    			fireVisItemChanged(KvtChangedEvent.ALL);
				}
				
				// Menu entries are found by root path, the key used when checkBooleanVars and
				// registerTextVar registered them.
				String varName = variable.getRootPathString();
				Object value = variable.getActualValue();
				Vector menuItems = (Vector)this.getVariableMap().get(varName);
				if(menuItems !=null)
				for(int i=0;i<menuItems.size();i++)
				{
					MenuStorage store = (MenuStorage)menuItems.elementAt(i);
					if(store!=null)
					{				
						store.checkEnableVar(value, varName);
					
						if(value instanceof String)
						{
							store.checkMenueText((String)value,varName);				
						}
					}
				}
				
				Vector keys = (Vector)variableToKey.get(variable);              
				// only if variable is assigned to a MaskItem fire event
				if (keys != null) {
					for (int i = 0; i < keys.size(); i++){
		            	Object item = this.keyToVisItem.get(keys.elementAt(i));
		            	if(item instanceof KvtVisItem)
		            	{	            		
		            		// Combo boxes get a new model and a full refresh; other items only
		            		// refresh their value.
		            		if(item instanceof KvtComboBoxVisItem)
		            		{
		            			Object oldModel = keyToModel.remove(((KvtVisItem) item).getKey());
		            			if (oldModel instanceof StringArrayModelTT)
		            				((StringArrayModelTT) oldModel).freeResources();
		            			else if (oldModel instanceof StringArrayModelSV)
		            				((StringArrayModelSV) oldModel).freeResources();
		            			this.fireVisItemChanged(((KvtVisItem) item),KvtChangedEvent.ALL);	
		            		}
		            		else
		            			this.fireVisItemChanged(((KvtVisItem) item),KvtChangedEvent.VALUE);
		            	}		            	
		            	else if(item instanceof Vector)
		            		for(int z=0;z<((Vector)item).size();z++)
		            			this.fireVisItemChanged(((KvtVisItem) ((Vector)item).elementAt(z)),KvtChangedEvent.VALUE);
		            }
				}
				
				if (mapToToVariable.containsKey(variable)) {
					if (variable.isMapTo()) {
						if (variable.containsAttribute("showref") || 
								variable.containsAttribute("showemptyref")) {
							KMapTarget target = variable.getMapTarget();
							checkStateEnabled(variable, target);
						}
					}
				}

				checkStateValueChanged(variableToKeyVisible, variable, false);
				checkStateValueChanged(variableToKeyEnabled, variable, true);
				checkModelChanged(variableToModel, variable);
				Enumeration en = comboModelTable.get(variable);
				while(en !=null && en.hasMoreElements())
				{
					Object model = en.nextElement();
					if(model instanceof StringArrayModelTT)
					{
						((StringArrayModelTT)model).variableChanged(variable);
					}
				}
				if(connector != null)
				{
					KStructVarWrapper connect = (KStructVarWrapper)connector.get(variable);
					if(connect != null && variable != connect && connect.isMapTo())
					{
						KMapTarget target = connect.getMapTarget();
						if(target instanceof KMapTargetInternal &&
								!((KMapTargetInternal)target).getFullPath().equalsIgnoreCase(variable.getRootPathString()))
						{
							// The linked reference is moved to this variable when its target is
							// another internal path and the values differ, or when its target is
							// external.
							if(!variable.getActualValue().equals(connect.readActualValue(null)))
								connect.setMapTarget(dfl.variable.createMapTargetInternal(variable.getRootPathString()));
						}else if(target instanceof KMapTargetExternal){
							connect.setMapTarget(dfl.variable.createMapTargetInternal(variable.getRootPathString()));
						}	
						changed(connect);//use changed for recursion
					}
				}
			}
	}

	/**
	 * After a reference changes, items bound to members of the reference variable are enabled or
	 * disabled. A member matches when its root path starts with the reference's path and is
	 * longer, such as "prg.ref.x" for "prg.ref". An item is enabled unless its variable or the new
	 * target is write-protected, and a boolean enable variable overrides that result.
	 */
	private void checkStateEnabled(KStructVarWrapper variable, KMapTarget target) {
		//on mapped wrapper-Variable: search if one of the variables of this dialog has the mapped as prefixstring...
		if(target instanceof KMapTargetInternal && dfl != null)
		{
			Enumeration e = this.variableToKey.keys();
			while(e.hasMoreElements())
			{
				Object var = e.nextElement();
				if(var instanceof KStructVarWrapper)
				{
					KStructVarWrapper w = (KStructVarWrapper)var;					
					String varFullPath = variable.getRootPathString();
					if(varFullPath !=null && varFullPath.length()<w.getRootPathString().length() && w.getRootPathString().startsWith(varFullPath))
					{
						Vector keys = (Vector)variableToKey.get(w);
						if(keys !=null)
						{
							if(m_maskDef != null)
							{
								for(int i=0;i<keys.size();i++)
								{
									String key = ((String)keys.elementAt(i));
									KvtXmlMaskFactory.MaskItem mItem = m_maskDef.getMaskItem(key);
									if(mItem != null)
									{										
										String fullPath = ((KMapTargetInternal)target).getFullPath();
										if(fullPath ==null)
											fullPath = ((KMapTargetInternal)target).getTcFullPath();
										KStructVarWrapper tw = dfl.variable.createKStructVarWrapper(fullPath);										
										boolean enable = !this.isWriteProtected((KvtUserXmlMaskItem)mItem.xmlItem,w) &&
													!this.isWriteProtected((KvtUserXmlMaskItem)mItem.xmlItem,tw);
										if("TT".equals(mItem.xmlItem.enablevartype))
										{								
											KStructVarWrapper enableVar = this.createKStructVarWrapper(mItem.xmlItem.enablevar);
											if(enableVar !=null)
											{
												Object val = enableVar.getActualValue();
												if(val == null)
													val = enableVar.readActualValue(null);
											
												if(val instanceof Boolean)
													enable = (Boolean)val;
											}
										}else if("SV".equals(mItem.xmlItem.enablevartype))
										{
											KVariable enableVar = this.createKVariable(mItem.xmlItem.enablevar);
											if(enableVar instanceof KBoolean)
											{
												enable = ((KBoolean)enableVar).getBooleanValue();
											}
										}
										//search the VisItem
										Object item = this.keyToVisItem.get(key);										
									
										if(item instanceof KvtVisItem)
										{
											((KvtVisItem)item).setEnabled(enable);
											this.fireVisItemChanged(((KvtVisItem)item),KvtChangedEvent.STATE);	
										}		            	
										else if(item instanceof Vector)
										{
											for(int z=0;z<((Vector)item).size();z++)
											{
												((KvtVisItem)((Vector)item).elementAt(z)).setEnabled(enable);
												this.fireVisItemChanged(((KvtVisItem)((Vector)item).elementAt(z)),KvtChangedEvent.STATE);
											}
										}	
									}
								}											
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Applies a boolean value of a teach-table variable or KBoolean to the enabled (enable true)
	 * or visible state of every item bound in the table, honouring each item's inverted flag.
	 * Non-boolean values change nothing.
	 */
	private void checkStateValueChanged(Hashtable table, Object variable, boolean enable) {
		Object val = null;
		if (variable instanceof KBoolean) 
			val = ((KBoolean)variable).getValue();
		else if (variable instanceof KStructVarWrapper) 
			val = ((KStructVarWrapper)variable).getActualValue();
		if (val instanceof Boolean) { 
			boolean value = ((Boolean)val).booleanValue();
			Vector keys = (Vector)table.get(variable);
			if (keys != null) {
				for (int i = 0; i < keys.size(); i++){
					Object key = keys.elementAt(i);
					Object v = this.keyToVisItem.get(key);
					if (v instanceof KvtVisItem) {
						if (enable) {
							KvtXmlMaskFactory.MaskItem maskitem = (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(((KvtVisItem)v).getKey());
							if (maskitem != null && maskitem.xmlItem.enablevarinverted) {
								((KvtVisItem)v).setEnabled(!value);
							} else {
								((KvtVisItem)v).setEnabled(value);
							}
						} else {
							KvtXmlMaskFactory.MaskItem maskitem = (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(((KvtVisItem)v).getKey());
							if (maskitem != null && maskitem.xmlItem.visiblevarinverted) {
								((KvtVisItem)v).setVisible(!value);
							} else {
								((KvtVisItem)v).setVisible(value);
							}
						}
						fireVisItemChanged((KvtVisItem)v,KvtChangedEvent.STATE);
					} else if(v instanceof Vector) {
						for (int z=0; z<((Vector)v).size(); z++) {
							KvtVisItem item = (KvtVisItem)((Vector)v).elementAt(z);
							if (enable) {
								KvtXmlMaskFactory.MaskItem maskitem = (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(item.getKey());
								if (maskitem != null && maskitem.xmlItem.enablevarinverted) {
									item.setEnabled(!value);
								} else {
									item.setEnabled(value);
								}
							} else {
								KvtXmlMaskFactory.MaskItem maskitem = (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(item.getKey());
								if (maskitem != null && maskitem.xmlItem.visiblevarinverted) {
									item.setVisible(!value);
								} else {
									item.setVisible(value);
								}
							}							
							fireVisItemChanged(item,KvtChangedEvent.STATE);
						}
					}
				}
			}
		}
	}


	/**
	 * Catalog objects only refresh the items bound to them. System variables also rebind items
	 * that use them as index, update menu entries, apply enable and visible states, drop dependent
	 * models and inform the list models, before the bound items get VALUE events.
	 */
	public void valueChanged(ValueChangedEvent event) {
		Object source = event.getSource();
		Object keys = null;
		if (source instanceof KCatBaseObj)
			keys = variableToKey.get(source);
		else {
			KVariable var = event.getVariable();
			Object elem = m_indexVars.get(var);
			if (elem instanceof KvtXmlMaskFactory.MaskItem) {
                addVariables((KvtXmlMaskFactory.MaskItem) elem,"",getVisModel());
				keyToModel.remove(((KvtXmlMaskFactory.MaskItem) elem).key);
    			fireVisItemChanged(KvtChangedEvent.ALL);
				} else if (elem instanceof java.util.Vector) {
					java.util.Enumeration e = ((java.util.Vector) elem).elements();
					while (e.hasMoreElements()) {
						KvtXmlMaskFactory.MaskItem el = (KvtXmlMaskFactory.MaskItem) e.nextElement();
    					addVariables(el,"",getVisModel());
						keyToModel.remove(el.key);
					}
    			fireVisItemChanged(KvtChangedEvent.ALL);
				}
			source=var;
			if(var instanceof KBoolean)
			{
				try
				{
					// Menu entries of system variables are registered under the service name of
					// the variable, so the name is looked up from its id.
					String varkey = HmiVariableService.getService().getVarName(var.getId());
					Vector menuItems = (Vector)getVariableMap().get(varkey);
					if(menuItems !=null)
					for(int i=0;i<menuItems.size();i++)
					{
						MenuStorage store = (MenuStorage)menuItems.elementAt(i);
						if(store!=null)
						{				
							store.checkEnableVar((KBoolean)var, varkey);
						}
					}
				}catch(Exception e)
				{}		
			}
			if(var instanceof KString)
			{
				try
				{
					String varkey = HmiVariableService.getService().getVarName(var.getId());
					Vector menuItems = (Vector)getVariableMap().get(varkey);
					if(menuItems !=null)
					for(int i=0;i<menuItems.size();i++)
					{
						MenuStorage store = (MenuStorage)menuItems.elementAt(i);
						if(store!=null)
						{				
							store.checkMenueText(((KString)var).getStringValue(),varkey);
						}
					}
				}catch(Exception e)
				{}		
			}
			checkStateSysValueChanged(variableToKeyEnabled, var, true);
			checkStateSysValueChanged(variableToKeyVisible, var, false);
			checkModelChanged(variableToModel, var);
			keys = variableToKey.get(var);
			Enumeration en = comboModelTable.get(var);
			while(en !=null && en.hasMoreElements())
			{
				Object model = en.nextElement();
				if(model instanceof StringArrayModelSV)
				{
					((StringArrayModelSV)model).variableChanged(var);
				}
			}
		}
		// only if variable is assigned to a MaskItem fire event
		if (keys instanceof Vector)  {	        		
			for (int i = 0; i < ((Vector)keys).size(); i++){
				Object key = ((Vector)keys).elementAt(i);
				if(key != null)
				{            	
					Object v = this.keyToVisItem.get(key);
					if(v instanceof KvtVisItem)
						this.fireVisItemChanged(((KvtVisItem)v),KvtChangedEvent.VALUE);
					else if(v instanceof Vector)
						for(int z=0;z<((Vector)v).size();z++)
							this.fireVisItemChanged(((KvtVisItem) ((Vector)v).elementAt(z)),KvtChangedEvent.VALUE);
				}
			}
        }
	}

	/**
	 * Drops the cached model of each item that depends on the variable and fires a MODEL event so
	 * the view requests a new one.
	 */
	private void checkModelChanged(Hashtable table, Object var) {
		Object keys = table.get(var);
		if (keys instanceof Vector)  {			
			Enumeration en = ((Vector)keys).elements();
			while(en.hasMoreElements()) {
				Object key = en.nextElement();
				keyToModel.remove(key);
				this.fireVisItemChanged(this.getVisModel().getVisItem(key),KvtChangedEvent.MODEL);
			}
        }		
	}

	/**
	 * Only KBoolean variables change states here; each item under the key gets the value, inverted
	 * by its flag, and a failing read skips that item.
	 */
	private void checkStateSysValueChanged(Hashtable table, KVariable var, boolean enable) {
		Object keys = table.get(var);
		if (keys instanceof Vector && (var instanceof KBoolean))  {			
			for (int i = 0; i < ((Vector)keys).size(); i++){
				Object key = ((Vector)keys).elementAt(i);
				if(key != null)
				{
					Object o = this.keyToVisItem.get(key);
					Vector items = new Vector();
					if (o instanceof Vector) {
						items = (Vector)o;
					} else if (o != null) {
						items.addElement(o);
					}
					for (int z = 0; z < items.size(); z++) {
					KvtVisItem v = (KvtVisItem)items.elementAt(z);
					if (v != null) {
						try {
							boolean value = ((KBoolean)var).getBooleanValue();
							if (enable) {
								KvtXmlMaskFactory.MaskItem maskitem = (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(v.getKey());
								if (maskitem != null && maskitem.xmlItem.enablevarinverted) {
									v.setEnabled(!value);
								} else {
									v.setEnabled(value);
								}
							} else {
								KvtXmlMaskFactory.MaskItem maskitem = (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(v.getKey());
								if (maskitem != null && maskitem.xmlItem.visiblevarinverted) {
									v.setVisible(!value);
								} else {
									v.setVisible(value);
								}
							}
							this.fireVisItemChanged(v,KvtChangedEvent.STATE);
						} catch (Exception vte) {}
					}
					}
				}
			}
        }		
	}


	/**
	 * Returns the type kind of the teach-table variable, or 0 when the name cannot be resolved.
	 */
	public int getVariableType(String varName) {
		KStructVarWrapper w = this.createKStructVarWrapper(varName);
		if (w != null)
			return w.getTypeKind();
		else
			return 0;
	}

	/**
	 * Returns the system variable or null when it cannot be obtained; type, network and IO
	 * failures are logged.
	 */
	public Object getSystemVariableType(String varName) {
		KVariable v = null;
		try {
			v = HmiVariableService.getService().getVariable(varName);
		}
		catch (VartypeException vt) {
			KvtLogger.warn(this,"Var-Type-Exception while retrieving variable "+ varName);
		}
		catch (VarNotExistException vne) {
		}
		catch (NetworkException ne) {
			KvtLogger.warn(this,"Network Exception while retrieving variable "+ varName);
		}
		catch (IOException io) {
			KvtLogger.warn(this,"IO Exception while retrieving variable "+ varName);
		}
		return v;
	}	

	/**
	 * Sets the MaskDefinition for the controller.
	 */
	public void setMaskDef(KvtXmlMaskFactory.MaskDef m) {
		// A translator from the definition replaces the current one; only without a translator is
		// the text resource name taken from the definition, defaulting to "KvtTx".
		this.m_maskDef = m;
		if (m.translator != null) 
			m_translator = m.translator;
		else {
			this.m_texts = m.xmlDef.textProp;
			if (this.m_texts == null) {
				m_texts = "KvtTx";
			} 
		} 
	}

	public KvtXmlMaskFactory.MaskDef getMaskDef() {
		return this.m_maskDef;
	}


	public void setMaskKey(String maskKey) {
		// nothing to do here
	}


	/**
	 * The next getVisModel call builds a new model and rebinds all variables.
	 */
	public void resetVisModel() {
		m_visModel = null;
		fireVisModelChanged();
	}

	/**
	 * releases the listeners, models and references held by this controller.
	 */
	public void freeResources() {
		// Unregisters this controller everywhere, frees models, releases both groups, removes
		// listeners from all bound variables and catalog objects, removes the HMI group and nulls
		// every table. Errors are logged. The tables stay null afterwards.
		super.freeResources();
		KvtMaskPreLoader.removeController(this);
		try {
			KvtProjectAdministrator.removeProjectListener(this);
			if (KvtSystemCommunicator.getTcDfl()!=null&&KvtSystemCommunicator.getTcDfl().structure != null)
			KvtSystemCommunicator.getTcDfl().structure.removeStructAdministratorListener(this);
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
	 * Frees every cached model and sets keyToModel to null; clearModels frees the models but keeps
	 * an empty table.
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
		// Refreshes the whole table item after its model reports a change.
		fireVisItemChanged(dataKey, KvtChangedEvent.ALL);
	}

	/**
	 * System tree was changed: a project reloads the models, any other node
	 * is checked in to the models.
	 */
	public void nodeInserted(KStructNode parent, KStructNode node) {
		// Projects reload all models, firing events at once unless the node is a system; other
		// nodes only drop list models they could belong to.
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
		// Only project-level changes reload models; other tree changes are ignored.
		if (parent instanceof KStructProject)
			reloadModels(!(parent instanceof KStructSystem));
	}

	/**
	 * returns the decrement value for the index selection.
	 * 
	 * @return Integer for the decrement step
	 */
	public Number getDecrementValue() {
		// The keyboard steps the array index by one in both directions.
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
	 * Unwraps map-to types down to the array type, or null when the variable is not an array.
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
	 * Keyboard limits are the bounds of the pending array, or null when it is not an array.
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

	/**
	 * The remaining keyboard model answers are fixed values, independent of the array.
	 */
	public Number[] getMultipleRanges() {
		return null;
	}

	public String getMultipleRangesString() {
		return null;
	}

	public int getPlausState() {
		return 0;
	}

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

	/**
	 * When the keyboard closes without a value, the item is refreshed and the pending selection
	 * dropped.
	 */
	public void deselectWidget() {
		if (arrayMapTargetItem != null) {
			fireVisItemChanged(arrayMapTargetItem, KvtChangedEvent.VALUE);
			arrayMapTarget = null;
			arrayMapTargetItem = null;
		}
	}

	/**
	 * Rectangle of width 40 and height 150 at the origin.
	 */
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
	 * Requires a pending array; the title is the translated prompt followed by the array key.
	 */
	public String getTitle() {
		return KvtTranslation.getTranslationText("VarMonitorMask.label.selectIndex") + " "
				+ ((KStructNode) arrayMapTarget).getKey();
	}

	/**
	 * get the title of this mask
	 */
	public String getMaskTitle() {
		// The title key is shown translated when a text exists, otherwise as written, and null
		// without a definition or key.
		if (m_maskDef != null && m_maskDef.xmlDef.titleKey != null) {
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
	 * Remaps the pending item to the chosen element, so index 3 of "prg.arr" becomes "prg.arr[3]".
	 * Non-numeric values remap nothing; the pending selection is cleared and true is returned in
	 * either case.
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
		// A fixed marker object; restoreSettings does not use its content.
		return Boolean.TRUE;
	}

	/**
	 * Frees every cached model and empties keyToModel, leaving the table for models built later.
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
		// A visible mask re-notifies its reference variables, then access-dependent state is
		// refreshed.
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
		// Looks up the definition of the item by its vis item key.
		return (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(dataKey.getKey());
	}
	
	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface#getDialogTitle()
	 */
	public String getDialogTitle() {
		// The title key is preferred, then the mask key, each translated; missing keys are logged
		// and the mask title or an empty string is returned.
		KvtXmlMaskFactory.MaskDef m = getMaskDef();
		if (m != null) {
			if (m.xmlDef.titleKey != null)
				return getTranslationText(m.xmlDef.titleKey);
			else if (m.xmlDef.maskKey != null)
				return getTranslationText(m.xmlDef.maskKey);
			KvtLogger.error(this.getClass(), "no dialog title key found");
		} else {
			KvtLogger.error(this.getClass(), "mask definition not found");
		}
		if (getMaskTitle() != null) 
			return getMaskTitle();
			return "";
	}

	/*
	 * hashtable holding one value or a Vector of values per key
	 */
	private class MyHashtable {
		/**
		 * Each key holds a single value or, once a second value arrives, a Vector of values.
		 */
		private Hashtable table = new Hashtable();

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
		 * A Vector loses the value and the key disappears when it becomes empty; a single entry is
		 * removed without comparing the value.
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
		 * Returns an enumeration over the values, or null when the key is unknown.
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

    /**
     * Settings of one menu command, filled from XML attributes by putMenuStorage and checked by
     * checkVars when the command model is built. Variable names are later matched against the
     * names reported by changed and valueChanged to update enabled state, visibility and text.
     */
    public class MenuStorage {

        public String key;
        public String enablevar;
        public String enablevartype;
        public String visiblevar;
        public String visiblevartype;
        public String changedvar;
        public String changedvartype;
        public String textvar;
        public String textvartype;
        public String maskchangevar;
        public String maskchangevartype;
        public String setflagvar;
        public String setflagvartype;
        public String maskkey;
        /**
         * Defaults to the configured property; an isTempMask attribute overrides it.
         */
        public boolean openAsTempMask = OPEN_XML_MASK_TEMPORARY;
        public boolean visiblevarinverted = false;
        public boolean enablevarinverted = false;
        public String closemaskstring;

        /**
         * Resolves and validates the variables of the command and sets its initial state. A
         * leading "!" inverts an enable or visible variable, and names are then completed by
         * correctName. checkBooleanVars returns 1 for true, 0 for false and -1 for invalid. -1
         * clears the setting, disables or hides the command and shows "???". A false value
         * disables or hides it only when not inverted. An invalid set-flag or mask-change variable
         * also disables the command.
         */
        private void checkVars() {
            if (visiblevar != null && visiblevar.startsWith("!")) {
                visiblevarinverted = true;
                visiblevar = visiblevar.substring(1).trim();
            }
            if (enablevar != null && enablevar.startsWith("!")) {
                enablevarinverted = true;
                enablevar = enablevar.substring(1).trim();
            }
            visiblevar = correctName(visiblevar, visiblevartype);
            enablevar = correctName(enablevar, enablevartype);
            setflagvar = correctName(setflagvar, setflagvartype);
            maskchangevar = correctName(maskchangevar, maskchangevartype);
            changedvar = correctName(changedvar, changedvartype);
            textvar = correctName(textvar, textvartype);
            if (textvar != null) {
                String text = registerTextVar(textvar, textvartype);
                if (text != null) {
                    getCommandModel().getKvtCommandItem(key).setText(text);
                }
            }
            int ret = checkBooleanVars(enablevar, enablevartype, true);
            if (ret == -1) {
                enablevar = null;
                enablevartype = null;
                m_commandModel.setCommandEnabled(key, false);
                m_commandModel.getKvtCommandItem(key).setText("???");
            } else if (ret == 0 && !enablevarinverted) {
                m_commandModel.setCommandEnabled(key, false);
            } else if (ret == 1 && !enablevarinverted) {
                m_commandModel.setCommandEnabled(key, true);
            }
            ret = checkBooleanVars(visiblevar, visiblevartype, true);
            if (ret == -1) {
                visiblevar = null;
                visiblevartype = null;
                m_commandModel.setCommandVisible(key, false);
                KvtCommandItem it = m_commandModel.getKvtCommandItem(key);
                if (it != null) {
                    it.setText("???");
                }
            } else if (ret == 0 && !visiblevarinverted) {
                m_commandModel.setCommandVisible(key, false);
            }
            ret = checkBooleanVars(changedvar, changedvartype, true);
            if (ret == -1) {
                changedvar = null;
                changedvartype = null;
            }
            if (checkBooleanVars(setflagvar, setflagvartype, false) < 0) {
                setflagvar = null;
                setflagvartype = null;
                enablevar = null;
                enablevartype = null;
                visiblevar = null;
                visiblevartype = null;
                m_commandModel.setCommandEnabled(key, false);
                KvtCommandItem it = m_commandModel.getKvtCommandItem(key);
                if (it != null) {
                    it.setText("???");
                }
            }
            if (!checkMaskChangeVars()) {
                maskchangevar = null;
                maskchangevartype = null;
                m_commandModel.setCommandEnabled(key, false);
                KvtCommandItem it = m_commandModel.getKvtCommandItem(key);
                if (it != null) {
                    it.setText("???");
                }
            }
        }

        /**
         * Applies a boolean value to visibility and enabling when the name matches the stored
         * variable, each with its own inverted flag.
         */
        public void checkEnableVar(Object val, String varname) {
            if (val instanceof Boolean) {
                boolean value = ((Boolean) val).booleanValue();
                if (visiblevar != null && visiblevar.equals(varname)) {
                    if (visiblevarinverted) {
                        value = !value;
                    }
                    m_commandModel.setCommandVisible(key, value);
                }
                if (enablevar != null && enablevar.equals(varname)) {
                    value = ((Boolean) val).booleanValue();
                    if (enablevarinverted) {
                        value = !value;
                    }
                    m_commandModel.setCommandEnabled(key, value);
                }
            }
        }

        /**
         * Sets the command text from the text variable, translated when the value is a key. A "%0"
         * in the command's own text is replaced by it, so "Load %0" with "Part1" gives "Load
         * Part1".
         */
        public void checkMenueText(String text, String varname) {
            if (textvar != null && textvar.equals(varname)) {
                if (hasTranslationText(text)) {
                    text = getTranslationText(text);
                }
                if (hasTranslationText(key)) {
                    String txt = getTranslationText(key);
                    if (txt != null) {
                        txt = txt.trim();
                        int index = txt.indexOf("%0");
                        if (index >= 0) {
                            text = txt.substring(0, index) + text + txt.substring(index + 2);
                        }
                    }
                }
                getCommandModel().getKvtCommandItem(key).setText(text);
                getCommandModel().fireCommandChanged(2);
            }
        }

        /**
         * Variant for system booleans, which reads the value from the variable itself.
         */
        public void checkEnableVar(KBoolean var, String varname) {
            boolean value = var.getBooleanValue();
            if (visiblevar != null && visiblevar.equals(varname)) {
                if (visiblevarinverted) {
                    value = !value;
                }
                m_commandModel.setCommandVisible(key, value);
            }
            if (enablevar != null && enablevar.equals(varname)) {
                value = var.getBooleanValue();
                if (enablevarinverted) {
                    value = !value;
                }
                m_commandModel.setCommandEnabled(key, value);
            }
        }

        /**
         * Returns the set-flag variable only when its type is "TT"; getSVBoolVar does the same for
         * "SV".
         */
        private String getTTBoolVar() {
            if (setflagvartype != null && setflagvar != null && setflagvartype.equalsIgnoreCase("TT")) {
                return setflagvar;
            }
            return null;
        }

        private String getSVBoolVar() {
            if (setflagvartype != null && setflagvar != null && setflagvartype.equalsIgnoreCase("SV")) {
                return setflagvar;
            }
            return null;
        }

        /**
         * Opens an error dialog when a name or type is missing or the type is not TT, SV or CAT. A
         * complete setting is valid only when the variable holds a string, and no setting at all
         * is valid.
         */
        private boolean checkMaskChangeVars() {
            if (maskchangevar != null && maskchangevartype == null) {
                fireOpenDialog(new KvtMessageDialogController(null, KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.contentNoVarType", maskKey,
                        maskchangevar), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
                return false;
            } else if (maskchangevar == null && maskchangevartype != null) {
                fireOpenDialog(new KvtMessageDialogController(null, KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.contentNoVar",
                        maskKey), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
                return false;
            } else if (maskchangevar != null
                    && !maskchangevartype.equalsIgnoreCase("TT")
                    && !maskchangevartype.equalsIgnoreCase("SV")
                    && !maskchangevartype.equalsIgnoreCase("CAT")) {
                fireOpenDialog(new KvtMessageDialogController(null, KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.contentWrongType", maskKey, maskchangevar, maskchangevartype),
                        KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
                return false;
            } else if (maskchangevartype != null && maskchangevar != null) {
                if (maskchangevartype.equalsIgnoreCase("TT")) {
                    KStructVarWrapper w = createKStructVarWrapper(maskchangevar);
                    // type kind 7 denotes a string variable
                    return (w != null && w.getTypeKind() == KStructVarWrapper.TYPE_STRING) ? true : false;
                } else if (maskchangevartype.equalsIgnoreCase("SV")) {
                    KVariable var = null;
                    try {
                        SvItem temp = HmiVariableService.getService().getNetworkClient().getItem(maskchangevar);
                        var = HmiVariableService.getService().getTempVariable(maskchangevar, temp, false);
                    } catch (VartypeException e) {
                    } catch (NetworkException e) {
                    } catch (IOException e) {
                    } catch (VarNotExistException e) {
                    }
                    return (var instanceof KString);
                } else if (maskchangevartype.equalsIgnoreCase("CAT")) {
                    try {
                        KCatBaseObj obj = HmiIOService.getService().getIOItem(0, maskchangevar);
                        return (obj instanceof KCatStringObj);
                    } catch (Exception e) {
                        return false;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Completes teach-table names only. "_global.x" with replacement "G" becomes "G.x", and
         * other names not starting with "_system." get the project name, so "x" in project "P"
         * becomes "P.x", or "G.P.x" with a replacement.
         */
        private String correctName(String name, String varType) {
            if (name != null && varType != null && varType.equalsIgnoreCase("TT")) {
                String vn = name.toLowerCase();
                if (vn.startsWith("_global.")) {
                    if (globalReplacement != null) {
                        return globalReplacement + name.substring(7);
                    }
                } else if (!vn.startsWith("_system.")) {
                    name = projectName + "." + name;
                    if (globalReplacement != null) {
                        return globalReplacement + "." + name;
                    }
                }
            }
            return name;
        }

        /**
         * Registers this entry for text updates and returns the current string. A teach-table
         * variable must have string type kind and joins the group; a system variable must be a
         * KString and joins the HMI group. Other cases give null.
         */
        private String registerTextVar(String varName, String varType) {
            if (varType != null && varName != null) {
                if (varType.equalsIgnoreCase("TT")) {
                    KStructVarWrapper w = createKStructVarWrapper(varName);
                    if (w != null && w.getTypeKind() == KStructVarWrapper.TYPE_STRING) {
                        Vector items = (Vector) getVariableMap().get(w.getRootPathString());
                        if (items == null) {
                            items = new Vector(10);
                            getVariableMap().put(w.getRootPathString(), items);
                            m_variables.add(w);
                        }
                        items.addElement(this);
                        return (String) w.readActualValue(null);
                    }
                } else if (varType.equalsIgnoreCase("SV")) {
                    KVariable variable = createKVariable(varName);
                    if (variable instanceof KString) {
                        try {
                            String varkey = HmiVariableService.getService().getVarName(
                                    variable.getId());
                            Vector items = (Vector) getVariableMap().get(varkey);
                            if (items == null) {
                                items = new Vector(10);
                                getVariableMap().put(varkey, items);
                                Vector vect = new Vector();
                                vect.addElement(variable);
                                if (m_hmiVarGroupId != null) {
                                    try {
                                        HmiVariableService.getService().addVariablesToGroup(
                                                m_hmiVarGroupId, vect);
                                    } catch (NetworkException e) {
                                    } catch (IOException e) {
                                    }
                                }
                            }
                            items.addElement(this);
                            return ((KString) variable).getStringValue();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Returns 1 for true or no variable at all, 0 for false and -1 for an invalid setting.
         * Inconsistent or unsupported settings open an error dialog, and CAT is not accepted here.
         * With addToUpdate, the variable is registered so that changes reach checkEnableVar.
         */
        private int checkBooleanVars(String varName, String varType, boolean addToUpdate) {
            if (varName != null && varType == null) {
                fireOpenDialog(new KvtMessageDialogController(null, KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.contentNoVarType", maskKey, varName),
                        KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
            }
            if (varName == null && varType != null) {
                fireOpenDialog(new KvtMessageDialogController(null, KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.contentNoVar",
                        maskKey), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
            }
            if (varType != null && !varType.equalsIgnoreCase("TT")
                    && !varType.equalsIgnoreCase("SV")) {
                fireOpenDialog(new KvtMessageDialogController(null, KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.titleXmlError"), KvtTranslation.getTranslationText(
                        "XmlUserMask.msg.contentWrongTypeNoCat", maskKey, varName, varType),
                        KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
            }
            if (varType != null && varName != null) {
                if (varType.equalsIgnoreCase("TT")) {
                    KStructVarWrapper w = createKStructVarWrapper(varName);
                    // type kind 1 denotes a boolean variable
                    if (w != null && w.getTypeKind() == KStructVarWrapper.TYPE_BOOL) {
                        if (addToUpdate) {
                            Vector items = (Vector) getVariableMap().get(w.getRootPathString());
                            if (items == null) {
                                items = new Vector(10);
                                getVariableMap().put(w.getRootPathString(), items);
                                m_variables.add(w);
                            }
                            items.addElement(this);
                        }
                        Boolean val = (Boolean) w.getActualValue();
                        if (val == null) {
                            val = (Boolean) w.readActualValue(null);
                        }
                        if (val != null && val.booleanValue() == true) {
                            return 1;
                        }
                        return 0;
                    }
                    return -1;
                } else if (varType.equalsIgnoreCase("SV")) {
                    KVariable variable = createKVariable(varName);
                    if (variable instanceof KBoolean) {
                        if (addToUpdate) {
                            try {
                                String varkey = HmiVariableService.getService().getVarName(
                                        variable.getId());
                                Vector items = (Vector) getVariableMap().get(varkey);
                                if (items == null) {
                                    items = new Vector(10);
                                    getVariableMap().put(varkey, items);
                                    Vector vect = new Vector();
                                    vect.addElement(variable);
                                    if (m_hmiVarGroupId != null) {
                                        try {
                                            HmiVariableService.getService()
                                                    .addVariablesToGroup(m_hmiVarGroupId, vect);
                                        } catch (NetworkException e) {
                                        } catch (IOException e) {
                                        }
                                    }
                                }
                                items.addElement(this);
                            } catch (Exception e) {
                            }
                        }
                        if (((KBoolean) variable).getBooleanValue()) {
                            return 1;
                        }
                        return 0;
                    }
                    return -1;
                }
                return -1;
            }
            return 1;
        }

        /**
         * Created only through getMenuStorage, which stores the entry under its key.
         */
        private MenuStorage(String menukey) {
            key = menukey;
        }
    }

    /**
     * List entry that shows the current value of a variable as text, translated when the model
     * requests it and a text exists for the value. dataPosition records the entry's index in the
     * visible list.
     */
    private class DataWrapper {
        private Object wrapper;
        private KvtUserXmlController controller;
        private boolean translatetext;
        private int dataPosition;

        public DataWrapper(Object source, KvtUserXmlController contr, boolean translate) {
            wrapper = source;
            controller = contr;
            translatetext = translate;
        }

        public String toString() {
            String value = "";
            if (wrapper instanceof KStructVarWrapper) {
                Object val = ((KStructVarWrapper) wrapper).getActualValue();
                if (val == null) {
                    val = ((KStructVarWrapper) wrapper).readActualValue(null);
                }
                if (val != null) {
                    value = val.toString();
                }
            } else if (wrapper instanceof KVariable) {
                value = ((KVariable) wrapper).getStringValue();
            }
            if (translatetext && controller != null && controller.hasTranslationText(value)) {
                return controller.getTranslationText(value);
            }
            return value;
        }
    }

    /**
     * List of the elements modelVariablePath[0] to [63] of a system array. A mask variable selects
     * elements bit by bit, and -1 (no mask) shows every element, so mask 5 (binary 101) shows
     * elements 0 and 2. The bound variable holds the array index of the selected element.
     */
    public static class StringArrayModelSV extends KvDefaultListModel implements KvListModelInterface {
        private KVariable var;
        private KVariable visMmask;
        private KvtVisItem dataKey;
        private KvtUserXmlController controller;
        private String modelVariablePath;
        private DataWrapper[] originData;
        private int mask;
        private boolean translateModel;
        private final KvtUserXmlController outer;

        /**
         * A change of the bound variable refreshes the value. A change of the mask rebuilds the
         * list only when the mask value differs, restarting the group and refreshing the whole
         * item.
         */
        private void variableChanged(KVariable changed) {
            if (changed.equals(var)) {
                controller.fireVisItemChanged(dataKey, KvtChangedEvent.VALUE);
            } else if (changed.equals(visMmask)) {
                int oldMask = mask;
                try {
                    mask = visMmask.getIntValue();
                } catch (Exception e) {
                    mask = 0;
                }
                if (oldMask != mask) {
                    fillModel();
                    outer.m_variables.deactivate();
                    outer.m_variables.activate();
                    controller.fireVisItemChanged(dataKey, KvtChangedEvent.ALL);
                }
            }
        }

        /**
         * Swaps the values of two shown elements in the controller, ignoring positions outside the
         * list.
         */
        private void swap(int pos1, int pos2) {
            if (Math.min(pos1, pos2) >= 0 && Math.max(pos1, pos2) < getDataCount()) {
                DataWrapper w1 = (DataWrapper) getElementAt(pos1);
                DataWrapper w2 = (DataWrapper) getElementAt(pos2);
                if (w1 != null && w2 != null) {
                    Object v1 = ((KVariable) w1.wrapper).getValue();
                    Object v2 = ((KVariable) w2.wrapper).getValue();
                    try {
                        HmiVariableService.getService().writeValidValue((KVariable) w1.wrapper, v2);
                        HmiVariableService.getService().writeValidValue((KVariable) w2.wrapper, v1);
                    } catch (Exception e) {
                        KvtLogger.warn(this, "Exception while writing back value:" + e.getMessage());
                    }

                }
            }
        }

        /**
         * controller is the instance whose tables and groups the model uses; parent receives
         * events and mask-variable changes. The model registers itself under the item key and in
         * the combo table for its variable and mask before filling.
         */
        public StringArrayModelSV(KvtUserXmlController controller, KVariable variable, String modelVariablePath,
                KVariable maskVariable, KvtVisItem key, KvtUserXmlController parent, boolean translate) {
            super();
            outer = controller;
            mask = -1;
            translateModel = false;
            var = variable;
            translateModel = translate;
            this.modelVariablePath = modelVariablePath;
            visMmask = maskVariable;
            this.controller = parent;
            dataKey = key;
            controller.keyToModel.put(dataKey.getKey(), this);
            try {
                HmiVariableService.getService().addVariablesToGroup(controller.m_hmiVarGroupId,
                        new KVariable[] { var });
            } catch (Exception e) {
            }
            controller.comboModelTable.put(var, this);
            if (visMmask != null) {
                try {
                    HmiVariableService.getService().addVariablesToGroup(controller.m_hmiVarGroupId,
                            new KVariable[] { visMmask });
                } catch (Exception e) {
                }
                visMmask.addListener(parent);
                controller.comboModelTable.put(visMmask, this);
            }
            fillModel();
        }

        /**
         * Rebuilds the shown entries. A mask read failure gives 0, which shows nothing. Previous
         * elements leave the HMI group, and selected elements are created, added to it and listed.
         * The loop stops at the first selected element that does not exist, or after 64.
         */
        private void fillModel() {
            removeAll();
            mask = -1;
            if (visMmask != null) {
                try {
                    mask = visMmask.getIntValue();
                } catch (Exception e) {
                    mask = 0;
                }
            }
            if (originData != null) {
                for (int i = 0; i < originData.length; i++) {
                    if (originData[i] != null) {
                        try {
                            HmiVariableService.getService().removeVariablesFromGroup(outer.m_hmiVarGroupId,
                                    new KVariable[] { (KVariable) originData[i].wrapper });
                        } catch (Exception e) {
                        }
                    }
                }
            }
            originData = new DataWrapper[64];
            long pos = 1;
            int i = 0;
            KVariable child = null;
            boolean finished = false;
            do {
                if (mask < 0 || (mask & pos) == pos) {
                    if (originData[i] == null) {
                        child = outer.getKVariable(modelVariablePath + "[" + i + "]");
                        if (child != null) {
                            originData[i] = outer.new DataWrapper(child, controller, translateModel);
                        }
                    }
                    if (originData[i] != null) {
                        try {
                            HmiVariableService.getService().addVariablesToGroup(outer.m_hmiVarGroupId,
                                    new KVariable[] { (KVariable) originData[i].wrapper });
                        } catch (Exception e) {
                        }
                        addData(originData[i]);
                    }
                    finished = (child == null);
                }
                pos *= 2;
            } while (++i < 64 && !finished);
        }

        /**
         * Removes the model from the controller's tables and its variables from the HMI group; the
         * mask variable also loses its listener.
         */
        private void freeResources() {
            outer.keyToModel.remove(dataKey.getKey());
            try {
                HmiVariableService.getService().removeVariablesFromGroup(outer.m_hmiVarGroupId,
                        new KVariable[] { var });
            } catch (Exception e) {
            }
            outer.comboModelTable.remove(var, this);
            if (visMmask != null) {
                try {
                    HmiVariableService.getService().removeVariablesFromGroup(outer.m_hmiVarGroupId,
                            new KVariable[] { visMmask });
                } catch (Exception e) {
                }
                visMmask.remove(ValueChangedListener.class, controller);
                outer.comboModelTable.remove(visMmask, this);
            }
            if (originData != null) {
                for (int i = 0; i < originData.length; i++) {
                    if (originData[i] != null) {
                        try {
                            HmiVariableService.getService().removeVariablesFromGroup(outer.m_hmiVarGroupId,
                                    new KVariable[] { (KVariable) originData[i].wrapper });
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        /**
         * Maps the bound index to the text of that element and returns the first shown entry with
         * the same text. Any failure, such as an index outside the 64 slots, gives -1.
         */
        public int getSelectedIndex() {
            try {
                if (originData == null) {
                    fillModel();
                    outer.m_variables.deactivate();
                    outer.m_variables.activate();
                }
                DataWrapper value = originData[var.getIntValue()];
                if (value != null) {
                    String val = value.toString();
                    for (int i = 0; i < getDataCount(); i++) {
                        if (val.equals(getData(i).toString())) {
                            return i;
                        }
                    }
                }
            } catch (Exception e) {
            }
            return -1;
        }

        /**
         * Writes the array index of the first element whose text matches the chosen entry into the
         * bound variable.
         */
        public void setSelectedIndex(int index) {
            try {
                String value = getData(index).toString();
                for (int i = 0; i < originData.length; i++) {
                    if (originData[i] != null && value.equals(originData[i].toString())) {
                        try {
                            HmiVariableService.getService().writeValidValue(var, new Integer(i));
                            return;
                        } catch (Exception e) {
                            KvtLogger.warn(this, "Exception while writing back value:" + e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        public Object getElementAt(int index) {
            return getData(index);
        }

        public int getSize() {
            return getDataCount();
        }
    }

    /**
     * Teach-table counterpart of StringArrayModelSV. An untyped model variable is probed as
     * rootPath[0] to [63]; a typed one lists its children. A mask variable selects elements bit by
     * bit.
     */
    public static class StringArrayModelTT extends KvDefaultListModel implements KvListModelInterface {
        private KStructVarWrapper var;
        private KStructVarWrapper modelVariable;
        private KStructVarWrapper visMmask;
        private KvtVisItem dataKey;
        private KvtUserXmlController controller;
        private DataWrapper[] originData;
        private int mask;
        private boolean translateModel;
        private final KvtUserXmlController outer;

        /**
         * Same reaction as the system variant: value refresh for the bound variable, rebuild for a
         * changed mask.
         */
        private void variableChanged(KStructVarWrapper changed) {
            if (changed.equals(var)) {
                controller.fireVisItemChanged(dataKey, KvtChangedEvent.VALUE);
            } else if (changed.equals(visMmask)) {
                int oldMask = mask;
                Object o = visMmask.getActualValue();
                if (o == null) {
                    o = visMmask.readActualValue(null);
                }
                if (o instanceof Integer) {
                    mask = ((Integer) o).intValue();
                } else {
                    mask = 0;
                }
                if (oldMask != mask) {
                    fillModel();
                    outer.m_variables.deactivate();
                    outer.m_variables.activate();
                    controller.fireVisItemChanged(dataKey, KvtChangedEvent.ALL);
                }
            }
        }

        /**
         * Registers the bound and mask variables in the controller's group and combo table, fills
         * the list and restarts the group so new variables are polled.
         */
        public StringArrayModelTT(KvtUserXmlController controller, KStructVarWrapper variable,
                KStructVarWrapper modelVariable, KStructVarWrapper maskVariable, KvtVisItem key,
                KvtUserXmlController parent, boolean translate) {
            super();
            outer = controller;
            mask = -1;
            translateModel = false;
            var = variable;
            translateModel = translate;
            this.modelVariable = modelVariable;
            visMmask = maskVariable;
            this.controller = parent;
            dataKey = key;
            controller.keyToModel.put(dataKey.getKey(), this);
            controller.m_variables.add(var);
            controller.comboModelTable.put(var, this);
            if (visMmask != null) {
                controller.m_variables.add(visMmask);
                controller.comboModelTable.put(visMmask, this);
            }
            fillModel();
            controller.m_variables.deactivate();
            controller.m_variables.activate();
        }

        /**
         * A mask that is not an Integer counts as 0; without a mask variable the mask is -1 and
         * every element is shown. Elements of the previous fill leave the group first.
         */
        private void fillModel() {
            removeAll();
            mask = -1;
            if (visMmask != null) {
                Object o = visMmask.getActualValue();
                if (o == null) {
                    o = visMmask.readActualValue(null);
                }
                if (o instanceof Integer) {
                    mask = ((Integer) o).intValue();
                } else {
                    mask = 0;
                }
            }
            if (originData != null) {
                for (int i = 0; i < originData.length; i++) {
                    if (originData[i] != null) {
                        outer.m_variables.remove((KStructVarWrapper) originData[i].wrapper);
                    }
                }
                originData = null;
            }
            if (modelVariable.getKStructType() == null) {
                originData = new DataWrapper[64];
                String rootPath = modelVariable.getRootPathString();
                long pos = 1;
                int i = 0;
                KStructVarWrapper child = null;
                boolean finished = false;
                do {
                    if (mask < 0 || (mask & pos) == pos) {
                        if (originData[i] == null) {
                            child = outer.dfl.variable.createKStructVarWrapper(rootPath + "[" + i + "]");
                            if (child != null) {
                                originData[i] = outer.new DataWrapper(child, controller, translateModel);
                            }
                        }
                        if (originData[i] != null) {
                            outer.m_variables.add((KStructVarWrapper) originData[i].wrapper);
                            originData[i].dataPosition = this.getDataCount();
                            addData(originData[i]);
                        }
                        finished = (child == null);
                    }
                    pos *= 2;
                } while (++i < 64 && !finished);
            } else {
                if (originData != null && originData.length == modelVariable.getChildCount()) {
                    for (int i = 0; i < originData.length; i++) {
                        outer.m_variables.add((KStructVarWrapper) originData[i].wrapper);
                        originData[i].dataPosition = this.getDataCount();
                        addData(originData[i]);
                    }
                } else {
                    originData = new DataWrapper[modelVariable.getChildCount()];
                    Vector tmpData = new Vector();
                    DataWrapper dw;
                    KStructVarWrapper child;
                    boolean addElemToList;
                    for (int i = 0; i < modelVariable.getChildCount(); i++) {
                        child = modelVariable.getChildAt(i);
                        // Child i is shown when bit i is set, so mask 6 shows children 1 and 2;
                        // all children join the group and are kept in originData whether shown or
                        // not.
                        addElemToList = ((mask & (int) Math.pow(2, i)) == Math.pow(2, i));
                        outer.m_variables.add(child);
                        dw = outer.new DataWrapper(child, controller, translateModel);
                        tmpData.addElement(dw);
                        if (addElemToList) {
                            dw.dataPosition = this.getDataCount();
                            addData(dw);
                        }
                    }
                    originData = new DataWrapper[tmpData.size()];
                    tmpData.copyInto(originData);
                }
            }
        }

        /**
         * Swaps the values of two shown elements in their wrappers, reading them fresh first.
         */
        private void swap(int pos1, int pos2) {
            if (Math.min(pos1, pos2) >= 0 && Math.max(pos1, pos2) < getDataCount()) {
                DataWrapper w1 = (DataWrapper) getElementAt(pos1);
                DataWrapper w2 = (DataWrapper) getElementAt(pos2);
                if (w1 != null && w2 != null) {
                    Object v1 = ((KStructVarWrapper) w1.wrapper).readActualValue(null);
                    Object v2 = ((KStructVarWrapper) w2.wrapper).readActualValue(null);
                    ((KStructVarWrapper) w1.wrapper).setActualValue(v2);
                    ((KStructVarWrapper) w2.wrapper).setActualValue(v1);
                }
            }
        }

        /**
         * Removes the model from the controller's tables and all its variables from the group.
         */
        private void freeResources() {
            outer.keyToModel.remove(dataKey.getKey());
            outer.m_variables.remove(var);
            outer.comboModelTable.remove(var, this);
            if (visMmask != null) {
                outer.m_variables.remove(visMmask);
                outer.comboModelTable.remove(visMmask, this);
            }
            if (originData != null) {
                for (int i = 0; i < originData.length; i++) {
                    if (originData[i] != null) {
                        outer.m_variables.remove((KStructVarWrapper) originData[i].wrapper);
                    }
                }
            }
        }

        /**
         * Builds the list on first use. The bound Integer selects an element, and the first shown
         * entry with the same text is returned; failures give -1.
         */
        public int getSelectedIndex() {
            try {
                if (originData == null) {
                    fillModel();
                    outer.m_variables.deactivate();
                    outer.m_variables.activate();
                }
                Object o = var.getActualValue();
                if (o == null) {
                    o = var.readActualValue(null);
                }
                if (o instanceof Integer) {
                    DataWrapper value = originData[((Integer) o).intValue()];
                    if (value != null) {
                        String val = value.toString();
                        for (int i = 0; i < getDataCount(); i++) {
                            if (val.equals(getData(i).toString())) {
                                return i;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            return -1;
        }

        /**
         * Sets the bound variable to the index of the first element whose text matches the chosen
         * entry and writes it back to the controller.
         */
        public void setSelectedIndex(int index) {
            try {
                String value = getData(index).toString();
                for (int i = 0; i < originData.length; i++) {
                    if (originData[i] != null && value.equals(originData[i].toString())) {
                        var.setActualValue(new Integer(i));
                        KvtVarManager.writeBackValue(controller, var, null);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }

        public Object getElementAt(int index) {
            return getData(index);
        }

        public int getSize() {
            return getDataCount();
        }
    }
}
