/*
 * Drives a dialog that creates a new variable. setScopeAndType resets per-run state, collects the
 * offered type names, picks a default type and fixes or opens the destination. The view then reads
 * data through getDataModel and getData and writes edits back through setData. It sees a category
 * tree built from the type names, a sorted type list for the chosen category, a name field and a
 * destination list. executeCommand handles propose, cancel and OK; OK walks up from the scope node
 * to the destination, adds the variable, writes back its value and reports to the listener. The
 * fields enableVars and controlbundle are static and shared by all instances.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtControlConfig;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtMultiKinematikAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.edit.KEditKW;
import com.garravan.kemro.teach.dfl.structural.KStructGlobal;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructRoot;
import com.garravan.kemro.teach.dfl.structural.KStructSystem;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Config;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KvtNewVarController extends KvtAbstractXmlController {

	/**
	 * Resource searched by CategoryNode.toString when the default translation texts have no entry
	 * for a key.
	 */
	private static final String USERTEXTS="userTx";

	/**
	 * Destination codes are one more than the row index of the scope list, so getData subtracts 1
	 * and setData adds 1; for example row 2 (global) maps to DEST_GLOBAL 3.
	 */
	public static final int DEST_PROGRAM = 1;
	public static final int DEST_PROJECT = 2;
	public static final int DEST_GLOBAL = 3;
	public static final int DEST_SYSTEM = 4;

    private static final String ITEM_CATEGORY ="CategoryTree";
    private static final String ITEM_TYPE_LIST = "TypeList";
    private static final String ITEM_INFO = "KvtNewVarControllerInfo";
    private static final String ITEM_NAME = "Name";
    private static final String ITEM_SCOPE = "Scope";

    public static final String MENU_OK = "General.menu.ok";
    public static final String MENU_CANCEL = "General.menu.cancel";
	private static final String MENU_PROPOSE = "NewVarMask.menu.propose";

	private static final String TYPEHELP = "typehelp_";

	private static final String NOT_ASSIGNED = "NewVarMask.category.NotAssigned";
	private static final String BASE_TYPES = "NewVarMask.category.BaseTypes";

	/**
	 * Built lazily from varTypes on the first hasElements or getDataModel call, and dropped by
	 * releasAll.
	 */
	private KvtDefaultTreeModel categoryModel;
	/**
	 * Cached list model for selectedCategory; it is set to null whenever the category changes, so
	 * the next getDataModel call rebuilds it.
	 */
	private KvDefaultListModel typeListModel;
	private KStructType[] types;
	/**
	 * Node the dialog was opened for. okPressed walks up from it to the destination, and findType
	 * and checkInScope search outward from it.
	 */
	private KStructNode scope;
	/**
	 * Type names as Strings returned by getTypes, without duplicates.
	 */
	private Vector varTypes;

	/**
	 * Destination of the last variable that was created successfully, reused when the configured
	 * destination is requested; it starts from the defaultVarScope property.
	 */
	private int lastVarDestination;
	private int varDestination;
	private String name;
	private KStructType type;
	/**
	 * Type to preselect. getData for the category applies it once and then clears it.
	 */
	private KStructType defaultType;
	/**
	 * Row of the chosen type in the list; it is boxed so that null can mean nothing has been
	 * selected yet.
	 */
	private Integer selectedIndex;
	private CategoryNode selectedCategory;

	private KvtControllerResponseListener listener;

	private String paramDefaultTypeName;

	/**
	 * When true, choosing a type that has a known prefix fills in a proposed name straight away.
	 */
	private boolean autoPropose = true;
	/**
	 * Enable flags keyed by variable path, plus the entry KINEMATIC_NAME holding the kinematic
	 * filter they were read under; shared by all dialogs.
	 */
	private static Hashtable enableVars;


	/**
	 * Control properties holding userlevel_ keys for checkUserLevel; every constructor call
	 * reloads them.
	 */
	private static KvtPropertyResourceBundle controlbundle;

	public KvtNewVarController() {
		super();

		// Any value other than program (case ignored) selects the project destination; when the
		// property is unset, project is used.
		String scope = Config.getStringProperty("defaultVarScope", "project").trim();

		if (scope == null || scope.equalsIgnoreCase("program")) {
			lastVarDestination = DEST_PROGRAM;
		}
		else {
			lastVarDestination = DEST_PROJECT;
		}

		controlbundle = KvtControlConfig.getPropertiesFromControl("tvconfig");
	}

	/**
	 * Hides the root node so the categories appear as top-level entries.
	 */
	public void beforeFirstShow() {
		KvtTreeVisItem tree = (KvtTreeVisItem) getVisItem(ITEM_CATEGORY);
		tree.showRoot(false);
	}

	/**
	 * Propose builds a name from the type's prefix plus the next free sequence number in the
	 * scope, and does nothing while no type is chosen. Cancel releases state only if the listener
	 * agrees, and OK only when okPressed succeeds. Every key is also passed on to the superclass.
	 */
	public void executeCommand(String key) {
		if (key.equals(MENU_PROPOSE)) {
			if(type != null) {
		        String prefix = KvtStatementAdministrator.createNameFor(type);
				name = prefix + KvtStatementAdministrator.getNextVarSequenceNumber(prefix, scope);
				if (KvtSystem.VARIABLES_TO_UPPER_CASE) {
					name = name.toUpperCase();
				}
				getCommandModel().setCommandEnabled(KvtNewVarController.MENU_OK, true);
				fireVisItemChanged(ITEM_NAME, KvtChangedEvent.VALUE);
			}
		}
		else if (key.equals(MENU_CANCEL)) {
			if(listener != null && listener.respond(this, "CANCEL")) {
				releasAll();
			}
		}
		else if (key.equals(MENU_OK)) {
			if(okPressed()) {
				releasAll();
			}
		}

		super.executeCommand(key);
	}

	/**
	 * Builds the category model if needed and reports whether it has at least one category.
	 * setScopeAndType must have run first, because categoryModel is otherwise still null.
	 */
	public boolean hasElements() {
        if(varTypes != null && categoryModel == null) {
            categoryModel = createCategoryModel(varTypes);
        }
		return categoryModel.getRoot().getChildCount() > 0;
	}

	/**
	 * Supplies models to the view: the category tree, the type list for the selected category, and
	 * the destination names in the same order as the DEST_ codes.
	 */
	public Object getDataModel(KvtVisItem v) {

		if (v.getKey().equals(ITEM_CATEGORY)) {
            if(varTypes != null && categoryModel == null) {
                categoryModel = createCategoryModel(varTypes);
            }
	    	return categoryModel;
		}
		else if (v.getKey().equals(ITEM_TYPE_LIST)) {
			// Preselects the type whose key matches paramDefaultTypeName, ignoring case, else the
			// first one. The result is kept in typeListModel until the category changes.
			if(selectedCategory != null && typeListModel == null) {
				selectedIndex = new Integer(0);
				for (int i = 0; i < selectedCategory.types.size(); i++) {
					KStructType t = ((ListElement)selectedCategory.types.elementAt(i)).type;
					if (paramDefaultTypeName != null && paramDefaultTypeName.equalsIgnoreCase(((KStructNode)t).getKey())) {
						selectedIndex = new Integer(i);
						break;
					}
				}
				// The view is told about the new selectedIndex before the rebuilt model is stored
				// and returned.
				fireVisItemChanged(ITEM_TYPE_LIST, KvtChangedEvent.VALUE);
		    	typeListModel = new KvDefaultListModel(selectedCategory.types);
		    	return typeListModel;
			}
			else {
		    	return typeListModel;
			}

		}
		else if (v.getKey().equals(ITEM_SCOPE)) {
			Vector scope = new Vector(3);
			scope.addElement(getTranslationText("NewVarDialog.label.programVariable"));
			scope.addElement(getTranslationText("NewVarDialog.label.projectVariable"));
			scope.addElement(getTranslationText("NewVarDialog.label.globalVariable"));
			scope.addElement(getTranslationText("NewVarDialog.label.systemVariable"));
			return new KvDefaultListModel(scope);
		}
		return super.getDataModel(v);
	}

	/**
	 * Maps each item to its current value; for the category item it also applies a pending default
	 * type, once.
	 */
	public Object getData(KvtVisItem v) {
		if (v.getKey().equals(ITEM_SCOPE)) {
			return new KvtSelection(varDestination-1);
		}
		else if (v.getKey().equals(ITEM_NAME)) {
			return name;
		}
		else if (v.getKey().equals(ITEM_CATEGORY)) {
			// The default type's category is taken from its category attribute. Without that
			// attribute, a type directly under the root counts as a base type and any other as not
			// assigned. Only top-level category nodes are compared, by key.
			if(defaultType != null) {
				String category = NOT_ASSIGNED;
				if(((KStructNode)defaultType).containsAttribute("category")) {
					category = (String)((KStructNode)defaultType).getAttribute("category");
				}
				else {
					if(((KStructNode)defaultType).getParent() instanceof KStructRoot) {
						category = BASE_TYPES;
					}
				}
				if(categoryModel != null) {
					CategoryNode root = (CategoryNode)categoryModel.getRoot();
					for(int i=0; i<root.getChildCount(); i++) {
						CategoryNode child =(CategoryNode)root.getChildAt(i);
						if(child.getElement().toString().equals(category)) {
							selectedCategory = child;
							// Clearing the cached list makes the next getDataModel call rebuild it
							// for this category and preselect paramDefaultTypeName.
							typeListModel=null;
							fireVisItemChanged(ITEM_TYPE_LIST, KvtChangedEvent.MODEL);
							break;
						}
					}
				}

				// Cleared so that later refreshes keep whatever category the user has chosen.
				defaultType = null;
			}
			return selectedCategory;
		}
		else if (v.getKey().equals(ITEM_TYPE_LIST)) {
			return selectedIndex;
		}
		else if (v.getKey().equals(ITEM_INFO)) {
			String text = null;

			// The help text comes from the translation key typehelp_ plus the type key. An empty
			// string is shown when no type is chosen or no such text exists.
			if (type != null && hasTranslationText(TYPEHELP + ((KStructNode)type).getKey())) {
				text = getTranslationText(TYPEHELP + ((KStructNode)type).getKey());
				return text;
			}
			else {
				return "";
			}
		}
		return super.getData(v);
	}

	public void setData(KvtVisItem v, Object data) {
		if (v.getKey().equals(ITEM_NAME)) {
			// Upper-casing happens before validation, so the stored name already has its final
			// case.
			if (KvtSystem.VARIABLES_TO_UPPER_CASE) {
				data = ((String)data).toUpperCase();
			}
			// The trimmed text is validated but the untrimmed text is stored. OK stays disabled
			// for a blank name or when checkName fails, and checkName has then already shown an
			// error dialog.
			if (checkName(((String)data).trim())) {
		    	name = (String)data;
				getCommandModel().setCommandEnabled(KvtNewVarController.MENU_OK, name.trim().equals("") ? false : true);
			}
			else {
				getCommandModel().setCommandEnabled(KvtNewVarController.MENU_OK, false);
			}
			fireVisItemChanged(ITEM_NAME, KvtChangedEvent.VALUE);
		}
		else if (v.getKey().equals(ITEM_CATEGORY)) {
			if (data instanceof CategoryNode) {
				selectedCategory = (CategoryNode)data;
			}
			else {
				selectedCategory = null;
			}
			// Any category change, even to null, drops the cached list and tells the view to fetch
			// the list model again.
			typeListModel = null;
			fireVisItemChanged(ITEM_TYPE_LIST, KvtChangedEvent.MODEL);
		}
		else if (v.getKey().equals(ITEM_TYPE_LIST)) {
			// A negative selection clears type and disables propose. Propose is enabled only when
			// the type has a prefix, and with autoPropose on, the proposal replaces the current
			// name.
			if (selectedCategory != null && data instanceof KvtSelection) {
				selectedIndex = ((KvtSelection)data).getSelection();
				if (selectedIndex.intValue() >= 0) {
					type = ((ListElement)selectedCategory.types.elementAt(selectedIndex.intValue())).type;
					boolean propose = KvtUserTypeAdministrator.getPrefixFor(type) != null;
					getCommandModel().setCommandEnabled(MENU_PROPOSE, propose);
					if (propose && autoPropose )
					{
						executeCommand(MENU_PROPOSE);
					}
				}
				else {
					getCommandModel().setCommandEnabled(MENU_PROPOSE, false);
					type = null;
				}
				fireVisItemChanged(ITEM_INFO, KvtChangedEvent.VALUE);
			}
			else {
				getCommandModel().setCommandEnabled(MENU_PROPOSE, false);
			}
		}
		else if (v.getKey().equals(ITEM_SCOPE) && data instanceof KvtSelection) {
			// Converts the row index to a DEST_ code; for example row 0 gives DEST_PROGRAM.
			varDestination = ((KvtSelection)data).getSelection().intValue() + 1;
		}

		super.setData(v, data);
	}

	public void onShowMask() {
		super.onShowMask();
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController#languageHasChanged()
	 */
	public void languageHasChanged() {
		// Refires the tree so that the category texts are translated again through
		// CategoryNode.toString.
		if(categoryModel != null) {
			categoryModel.fireAllChanged();
		}
		super.languageHasChanged();
	}

	/**
	 * Prepares the dialog for a new run after clearing all state from the previous one. When types
	 * is null, every user type for new variables is offered.
	 */
	public void setScopeAndType(KStructType[] types, KStructNode scope, boolean useConfiguredDestination, boolean autoProp, KvtControllerResponseListener listener, String paramDefaultType) {

		releasAll();
		this.listener = listener;
		this.types = types;
		this.scope = scope;
		paramDefaultTypeName = paramDefaultType;

		varTypes = getTypes(types, scope);

		if (varTypes.size() > 0) {
			// When exactly one unit type is requested, the names are scanned for the first one
			// that matches paramDefaultType ignoring case or, without a parameter, that carries
			// the default attribute. For example, with names X and Y where only Y has default, Y
			// is chosen. If nothing matches, or this case does not apply, the first name is used.
			if (types != null && types.length == 1 && types[0] instanceof KStructTypeUnit) {
				int i=0;
				do {
					String t = (String)varTypes.elementAt(i);
					defaultType = findType(t);
					if (paramDefaultType != null)
					{
						if (!paramDefaultType.equalsIgnoreCase(t))
						{
							defaultType = null;
						}
					}
					else
					{
						if (defaultType == null || !((KStructNode)defaultType).containsAttribute("default")) {
							defaultType = null;
						}
					}
					i++;
				}
				while (i < varTypes.size() && defaultType == null);
			}
			if (defaultType == null) {
				String t = (String)varTypes.elementAt(0);
				defaultType = findType(t);
			}
		}

		KvtCommandModel m = getCommandModel();
		// Propose is available only when a default type with a prefix exists; OK waits until a
		// valid name is entered.
		m.setCommandEnabled(MENU_PROPOSE, m != null && defaultType != null && KvtUserTypeAdministrator.getPrefixFor(defaultType) != null);
        m.setCommandEnabled(MENU_OK, false);

		// With the configured destination the user may change it. Otherwise it follows the kind of
		// scope node and is locked: a project scope gives DEST_PROJECT, and an unrecognised kind
		// gives DEST_PROGRAM.
		if (useConfiguredDestination) {
			varDestination = lastVarDestination;
			getVisModel().getVisItem(ITEM_SCOPE).setEnabled(true);
		}
		else {
			if (scope instanceof KStructSystem) {
				varDestination = DEST_SYSTEM;
			}
			else if (scope instanceof KStructGlobal) {
				varDestination = DEST_GLOBAL;
			}
			else if (scope instanceof KStructProject) {
				varDestination = DEST_PROJECT;
			}
			else {
				varDestination = DEST_PROGRAM;
			}
			getVisModel().getVisItem(ITEM_SCOPE).setEnabled(false);
		}
		fireVisModelChanged();

		autoPropose = autoProp;
	}

	/**
	 * Returns true only when the variable was added and the listener, if there is one, accepts it.
	 * Every other path returns false so the dialog stays open, mostly after showing an error
	 * dialog.
	 */
	private boolean okPressed() {
		KStructNode locScope = scope;
		boolean isGlobal=false;

		// Program variables are added as non-global; the other three destinations add them as
		// global.
		if(varDestination == DEST_GLOBAL
		   || varDestination == DEST_SYSTEM
		   || varDestination == DEST_PROJECT) {
				isGlobal=true;
		}

		// Walks up from scope, scope itself included, to the nearest node of the destination's
		// kind. If there is none, the method returns false without a message.
		if (varDestination == DEST_SYSTEM) {
			while(locScope != null && !(locScope instanceof KStructSystem)) {
				locScope = locScope.getParent();
			}
		}
		else if (varDestination == DEST_GLOBAL) {
			while(locScope != null && !(locScope instanceof KStructGlobal)) {
				locScope = locScope.getParent();
			}
		}
		else if (varDestination == DEST_PROJECT) {
			while(locScope != null && !(locScope instanceof KStructProject)) {
				locScope = locScope.getParent();
			}
		}
		else if (varDestination == DEST_PROGRAM) {
			while(locScope != null && !(locScope instanceof KStructProgram)) {
				locScope = locScope.getParent();
			}
		}
		if (locScope == null) {
			return false;
		}

		if (type != null) {
			String name = this.name.trim();
			KStructVar var = null;
			// The name is checked again against the destination node, which can differ from the
			// scope checkName searched when the name was entered.
			boolean isUsed = KvtStatementAdministrator.checkInScope(name, locScope, true, true);

			if (locScope == null || isUsed) {
				String title = getTranslationText("NewVarDialog.msg.titleError");
				String msg = getTranslationText("NewVarDialog.msg.variableNameExist");

				fireOpenDialog(new KvtMessageDialogController(null, title, msg, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
				return false;
			}

			KTcDfl dfl = KvtSystemCommunicator.getTcDfl();

			if (dfl != null) {
				if (locScope != null && !isUsed) {
					var = KvtStatementAdministrator.addVariable(name, type, locScope, isGlobal, false);

					// Compiler errors raised by the insertion are checked straight after adding
					// the variable.
					dfl.error.checkIncCompilerError();

					// If a project-changed error is pending, the error dialog for the enclosing
					// project is opened and creation ends with false.
					if ( KvtErrMsgAdministrator.projectChangedErrorActive() ) {
						KStructNode n = locScope;
						while(n != null && !(n instanceof KStructProject)) {
							n = n.getParent();
						}
						if (n != null) {
							KvtProject kp = KvtProjectAdministrator.getProject(n.getKey());
							if (kp != null) {
								new KvtProjectChangedErrorDialog(this, kp);
								return false;
							}
						}
					}

				}

				// Only a created variable updates lastVarDestination; its value is then written
				// back in the project of the original scope.
				if (null != var) {
					lastVarDestination = varDestination;
					KStructVarWrapper w = dfl.variable.createKStructVarWrapper(var);
					if (w != null ) {
						KvtVarManager.writeBackValue(this, w, scope.getKStructProject());
					}

					if(listener != null) {
						return listener.respond(this, var);
					}

					return true;
				}
			}

			// Reached when no compiler interface is available or addVariable returned null.
			String title = getTranslationText("NewVarDialog.msg.titleError");
			String msg = getTranslationText("NewVarDialog.msg.contentCreateVarError");

			fireOpenDialog(new KvtMessageDialogController(null, title, msg, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		}
		else {
			String title = getTranslationText("NewVarDialog.msg.titleError");
			String msg = getTranslationText("NewVarDialog.msg.contentUnknownType");

			fireOpenDialog(new KvtMessageDialogController(null, title, msg + " " + type, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
		}
		return false;
	}

	/**
	 * Resets every per-run field. It runs at the start of setScopeAndType and after OK or Cancel
	 * succeeds; the static caches survive unless invalidated here.
	 */
	private void releasAll() {
		// drop the cached enable flags once the kinematic filter has changed
		if (null != enableVars) {
			String val = (String) enableVars.get("KINEMATIC_NAME");
			if (null != val && false == val.equalsIgnoreCase(KvtMultiKinematikAdministrator.readKinematicFilter()) )
			{
				enableVars = null;
			}
		}
		listener = null;
		categoryModel = null;
		typeListModel = null;
		types = null;
		scope = null;
		varTypes = null;
		name = null;
		type = null;
		selectedIndex = null;
		selectedCategory = null;
		defaultType = null;
	}


	// Types

	private Vector getTypes(KStructType[] types, KStructNode scope) {
		Vector typeVector;

		if (types == null) {
			typeVector = KvtUserTypeAdministrator.getNewVarUserTypes(false);
		}
		else {
			typeVector = new Vector();

			for (int i = 0; i < types.length; i++) {
				Vector v = KvtUserTypeAdministrator.getNewVarUserTypes(types[i], scope);

				for (Enumeration e = v.elements(); e.hasMoreElements();) {
					Object elem = e.nextElement();
					if (!typeVector.contains(elem)) {
						typeVector.addElement(elem);
					}
				}
			}
		}

		return typeVector;
	}


	/**
	 * Types with a String category attribute go under nested nodes, and only these pass the enable
	 * and user-level filters. Types directly below the root go to base types, and any others to
	 * not assigned, where unresolved names are skipped. Finally the top-level order is base types,
	 * not assigned, then the other categories sorted by text, leaving out those whose own types
	 * list is empty.
	 */
	private KvtDefaultTreeModel createCategoryModel(Vector types) {
		CategoryNode root = new CategoryNode("Root");
		CategoryNode base = new CategoryNode(BASE_TYPES);
		CategoryNode noCat = new CategoryNode(NOT_ASSIGNED);
		KvtDefaultTreeModel model = new KvtDefaultTreeModel(root);

		for (int i = 0; i < types.size(); i++) {
			String name = (String)types.elementAt(i);
			KStructType t = findType(name);

			if(t != null && ((KStructNode)t).containsAttribute("category")) {
				Object value = ((KStructNode)t).getAttribute("category");
				if(value instanceof String) {
					addTypeToModel(root, (String)value, t);
				}
			}
			else if (t != null && ((KStructNode)t).getParent() instanceof KStructRoot) {
				if(base.types == null) {
					base.types = new Vector();
				}
				base.types.addElement(new ListElement(t));
			}
			else {
				if(noCat.types == null) {
					noCat.types = new Vector();
				}
				if(t != null) {
					noCat.types.addElement(new ListElement(t));
				}
			}
		}

		// Collects the top-level category nodes created so far, so they can be sorted and re-added
		// after the two fixed nodes.
		Vector o = null;

		for (int i = 0; i < root.getChildCount(); i++) {
			if (o == null) {
				o = new Vector(root.getChildCount());
			}
			o.addElement(root.getChildAt(i));
		}

		if (o != null) {
			sort(o);
		}

		root.removeChildren();

		if (base.types != null) {
			sort(base.types);
			root.addChild(base);
		}
		if (noCat.types != null) {
			sort(noCat.types);
			root.addChild(noCat);
		}
		if (o != null) {
			for (int i = 0; i < o.size(); i++) {
				CategoryNode nd = (CategoryNode)o.elementAt(i);
				if (nd.types != null && nd.types.size() > 0){
					root.addChild((CategoryNode)o.elementAt(i));
				}
			}
		}
		return model;
	}

	/**
	 * Descends from root along the category path, matching names ignoring case and creating nodes
	 * that are missing. For Motion.Tools it finds or creates Motion, then Tools beneath it, and
	 * adds the type there only if enabled and allowed for the user level. The types vector is
	 * created even when the type is filtered out.
	 */
	private void addTypeToModel(CategoryNode root, String path, KStructType type) {
		String name;
		int beg = 0;
		int end = -1;
		CategoryNode current = root;
		// the category path is split at '.' into nested category nodes
		do {
			beg = end + 1;
			// When no further '.' follows, end becomes -1, which makes this the last segment and
			// ends the loop.
			end = path.indexOf('.', beg);
			if (0 < end) {
				name = path.substring(beg, end);
			}
			else {
				name = path.substring(beg);
			}

			int i =0;
			for (; i < current.getChildCount(); i++) {
				CategoryNode child = (CategoryNode)current.getChildAt(i);
				if (((String)child.getElement()).equalsIgnoreCase(name)) {
					current = child;
					// current now refers to the found child, so setting i one below that child's
					// own count keeps the test below from creating a node.
					i = current.getChildCount()-1;
					break;
				}
			}

			// i equals the count only when the loop ran through without finding a match.
			if (i == current.getChildCount()) {
				CategoryNode child = new CategoryNode(name);
				current.addChild(child);
				current = child;
			}
		}
		while(0 < end);
		if (current.types == null) {
			current.types = new Vector();
		}
		// The enable attribute names a variable whose value decides; a type without that attribute
		// counts as enabled.
		if (isEnabled((String) ((KStructNode)type).getAttribute("enable")) && checkUserLevel(type)) {
			current.types.addElement(new ListElement(type));
		}

        sort(current.types);
	}


	/**
	 * Tree node keyed by a category name or path segment. Its types vector holds ListElement
	 * entries and stays null until a type is assigned to the node.
	 */
	private class CategoryNode extends KvtDefaultTreeNode {

		private Vector types;

		private CategoryNode(String key) {
			super(key);
		}

		/**
		 * Shows the key translated from the default texts, otherwise from the user texts,
		 * otherwise the raw key; sort orders the nodes by this text.
		 */
		public String toString() {
			String key = super.toString();
			if(KvtTranslation.hasTranslationText(key)) {
				return KvtTranslation.getTranslationText(key);
			}
			else if(KvtTranslation.hasTranslationText(USERTEXTS,key)) {
				return KvtTranslation.getTranslationTextFrom(USERTEXTS,key);
			}
			return key;
		}
	}

	/**
	 * Wraps a type for the list so that it shows its source translation, falling back to the
	 * node's own text.
	 */
	private static class ListElement {

	    KStructType type;

	    public ListElement(KStructType t) {
	        type = t;
	    }

		public String toString() {
			if (KvtTranslation.hasSourceTranslationText(((KStructNode)type).getKey())) {
	        	return KvtTranslation.getSourceTranslationText(((KStructNode)type).getKey());
			}
			else {
	        	return ((KStructNode)type).toString();
			}
	    }
	}

	/**
	 * Reads the boolean variable at varpath and caches the answer per path. A null path counts as
	 * enabled, a non-boolean value is cached as false, and a missing variable gives false without
	 * being cached. The first call also records the current kinematic filter so that releasAll can
	 * notice a change.
	 */
	private static boolean isEnabled(String varpath) {
		if (null != varpath)
		{
			if (null == enableVars) {
				enableVars = new Hashtable();
				enableVars.put("KINEMATIC_NAME", KvtMultiKinematikAdministrator.readKinematicFilter());
			}

			Boolean isEnabled = (Boolean)enableVars.get(varpath);
			if (null != isEnabled)
			{
				return isEnabled.booleanValue();
			}

			KStructVarWrapper wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(varpath);
			if (null != wrappi)
			{
				Object value = wrappi.readActualValue(null);
				if (value instanceof Boolean)
				{
					enableVars.put(varpath, value);
					return ((Boolean)value).booleanValue();
				}
				else
				{
					enableVars.put(varpath, Boolean.FALSE);
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		return true;
	}


	/**
	 * Searches outward from scope, ignoring case: a program's own types first, then for each
	 * project up the parent chain its types and then its units. A routine scope starts at its
	 * project, and any other kind of scope gives null.
	 */
	private KStructType findType(String typeName) {
		KStructNodeVector types;
		KStructType t = null;
		KStructProject proj = null;

		if (scope instanceof KStructProgram) {
			types = ((KStructProgram) scope).types;
			t = findTypeInVector(typeName, types);

			if (t != null) {
				return t;
			}
			proj = (KStructProject) ((KStructProgram) scope).getParent();
		} else if (scope instanceof KStructProject) {
			proj = (KStructProject) scope;
		} else if (scope instanceof KStructRoutine) {
			proj = ((KStructRoutine) scope).getKStructProject();
		}

		while (proj != null) {
			t = findTypeInVector(typeName, proj.types);
			if (t != null) {
				return t;
			}
			t = findTypeInVector(typeName, proj.units);
			if (t != null) {
				return t;
			}
			// Moves outward to the enclosing project until the parent is null.
			proj = (KStructProject) (proj).getParent();
		}
		return null;
	}

	private KStructType findTypeInVector(String typeName, KStructNodeVector v) {
		for (int i = 0; i < v.getChildCount(); i++) {
			KStructType elem = (KStructType) v.getChild(i);
			if (((KStructNode)elem).getKey().equalsIgnoreCase(typeName)) {
				return elem;
			}
		}
		return null;
	}

	/**
	 * A name must start with an ASCII letter and continue with letters, digits or '_'. For example
	 * x1_a passes, 1x fails on its first character and a-b fails on '-'. Each failure shows an
	 * error dialog with code 0 (bad character), 1 (reserved word) or 2 (name already used).
	 */
	private boolean checkName(String text) {
		int i;
		char ch;

		for (i = 0; i < text.length(); i++) {
			ch = text.charAt(i);

			if(i == 0
				&& (ch < 'A' || ch > 'z' || (ch > 'Z' && ch < 'a'))) {
				showErrorDialog(ch+"", 0);
				return false;
			}

			if (ch < '0'
					|| ch > 'z'
					|| (ch > 'Z' && ch < 'a')
					|| (ch > '9' && ch < 'A')) {
				if (ch != '_') {
					showErrorDialog(ch+"", 0);
					return false;
				}
			}
		}

		// check: Name is no reserved KW
		if (KEditKW.isReserved(text, false)) {
			showErrorDialog(text, 1);
			return false;
		}
		// check: Name must not be used in current scope
		if (checkInScope(text)) {
			showErrorDialog(text, 2);
			return false;
		}
		return true;
	}


	/**
	 * Searches outward from scope: a routine's variables and parameters, then the program, the
	 * project and the global node, each step applying only when the current node is of that kind.
	 * For example, from a routine inside a program it checks the routine, the program and then the
	 * project. Member names are compared exactly.
	 */
	private boolean checkInScope(String text) {
		KStructNode scope = this.scope;

		if (scope instanceof KStructRoutine) {
			if ((checkInChildren(((KStructRoutine)scope).variables, text, true, false))
				|| (checkInChildren(((KStructRoutine)scope).parameters, text, true, false) )) {
					return true;
			}
			scope = scope.getParent();
		}
		if (scope instanceof KStructProgram) {
			if (checkProgramOrUnit(scope, text, false) ) {
				return true;
			}
			scope = scope.getParent();
		}
		if (scope instanceof KStructProject) {
			if (checkProject(scope, text) ) {
				return true;
			}
			scope = scope.getParent();
		}
		if (scope instanceof KStructGlobal) {
			if (checkProject(scope, text) ) {
				return true;
			}
			scope = scope.getParent();
		}
		return false;
	}

	/**
	 * Checks the project's global variables, routines, types and constants, then each program and
	 * unit by its name and its global members. Any node that is not a project yields false.
	 */
	private boolean checkProject(KStructNode prj, String key) {
		if (prj instanceof KStructProject) {

			if (checkInChildren(((KStructProject)prj).variables, key, true, true)
				|| checkInChildren(((KStructProject)prj).routines, key, true, true)
				|| checkInChildren(((KStructProject)prj).types, key, true, true)
				|| checkInChildren(((KStructProject)prj).constants, key, true, true) ) {
				return true;
			}
			if (((KStructProject)prj).programs != null) {
				for (int i=0; i<((KStructProject)prj).programs.getChildCount(); i++) {
					if (checkProgramOrUnit(((KStructProject)prj).programs.getChild(i), key, true) ) {
						return true;
					}
				}
			}
			if (((KStructProject)prj).units != null) {
				for (int i=0; i<((KStructProject)prj).units.getChildCount(); i++) {
					if (checkProgramOrUnit(((KStructProject)prj).units.getChild(i), key, true) ) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Names are compared exactly when they are forced to upper case, and ignoring case otherwise.
	 */
	private boolean checkName(KStructNode node, String key)
	{
		if (KvtSystem.VARIABLES_TO_UPPER_CASE) {
			return key.equals(node.getKey());
		}
		else {
			return key.equalsIgnoreCase(node.getKey());
		}
	}

	/**
	 * A program or unit conflicts through its own name. Its members are checked only when the node
	 * is a KStructProgram, and onlyGlobals limits them to global members.
	 */
	private boolean checkProgramOrUnit(KStructNode prg, String key, boolean onlyGlobals) {
		if (checkName(prg, key)) {
			return true;
		}

		if (prg instanceof KStructProgram) {

			if (checkInChildren(((KStructProgram)prg).variables, key, true, onlyGlobals)
				|| checkInChildren(((KStructProgram)prg).routines, key, true, onlyGlobals)
				|| checkInChildren(((KStructProgram)prg).types, key, true, onlyGlobals)
				|| checkInChildren(((KStructProgram)prg).constants, key, true, onlyGlobals)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true for the first child that passes the global filter and whose key matches; a null
	 * vector gives false.
	 */
	private boolean checkInChildren(KStructNodeVector v, String key, boolean checkCase, boolean onlyGlobals) {
		if(v != null) {
			for (int i=0; i<v.getChildCount(); i++) {
				KStructNode child = v.getChild(i);

				if (!onlyGlobals || child.isGlobal()) {
					if(checkCase) {
						if(key.equals(child.getKey())) {
							return true;
						}
					}
					else {
						if (checkName(child, key)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * The message is the translation of contentError followed by the code, then the offending
	 * character or name.
	 */
	private void showErrorDialog(String key, int type) {
		String title = getTranslationText("NewVarDialog.msg.titleError");
		String msg = getTranslationText("NewVarDialog.msg.contentError" + type) + " " + key;

		fireOpenDialog(new KvtMessageDialogController(null, title, msg, KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
	}

	/**
	 * Shell sort in place on toString text, with gaps halving from size/2; for size 5 the gaps are
	 * 2 and then 1. The comparison uses case-sensitive String order, and vectors of zero or one
	 * element are left unchanged.
	 */
	private void sort(Vector d){

		int r = d.size();
		boolean temp;

		for (int z = r / 2; z > 0; z /= 2) {
			for (int counter = z; counter < r; counter++) {
				int pointer = counter - z;

				while (pointer >= 0) {
					temp = (d.elementAt(pointer).toString().compareTo(d.elementAt(z + pointer).toString()) > 0);
					if (temp) {
						Object grr = d.elementAt(pointer);
						d.setElementAt(d.elementAt(z + pointer), pointer);
						d.setElementAt(grr, z + pointer);
						pointer -= z;
					}
					else {
						pointer = -1;
					}
				}
			}
		}
	}

	/**
	 * Allows a type when the user level is at least the userlevel_ property for the type's path,
	 * after removing aliases and array layers. For example, an array of an alias resolves to its
	 * element's base type. A missing property gives -1, so any level of -1 or more passes; without
	 * the bundle every type is allowed.
	 */
	private boolean  checkUserLevel (KStructType kstructType)
	{
		if (null != controlbundle && null != kstructType)
		{
			kstructType = KvtStatementAdministrator.skipAlias(kstructType);
			while (kstructType instanceof KStructTypeArray)
			{
				kstructType = KvtStatementAdministrator.skipAlias(((KStructTypeArray)kstructType).getArrayElementKStructType());
			}

			String key = "userlevel_" + ((KStructNode)kstructType).getPath();

			return KvtSystem.getUserLevel() >= controlbundle.getIntProperty(key, -1) ;
		}

		return true;
	}


}
