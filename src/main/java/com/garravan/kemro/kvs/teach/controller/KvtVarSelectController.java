/*
 * Drives a dialog for choosing a variable from a tree of system, global, project and
 * current-program nodes, built on the variable monitor controller. Callers set the response
 * listener, expression model, optional type filter and routine flag before showing it. The tree
 * hides nodes through addNode and checkType, which search struct, unit and array contents for a
 * type accepted by the filter. OK is enabled only while the selection, or one of its ancestors,
 * has an accepted type. OK sends that node to the listener, Cancel sends "CANCEL", and cleanup
 * then resets the state for the next use.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.widgets.list.KvAbstractListModel;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.model.KvtVariableTreeTableModel;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.teach.dfl.structural.KStructGlobal;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructScope;
import com.garravan.kemro.teach.dfl.structural.KStructSystem;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeStruct;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.ImageLoader;

import java.util.Enumeration;
import java.util.Vector;

public class KvtVarSelectController extends KvtVarMonitorController {

	private static final String MENU_VAR_OK = "General.menu.ok";
	private static final String MENU_VAR_CANCEL = "General.menu.cancel";

	private static final String ITEM_SELECTIONLABEL = "VarSelectMaskSelectionLabel";
	private static final String ITEM_BUTTON_LEFT = "VarSelectMaskButtonLeft";
	private static final String ITEM_BUTTON_RIGHT = "VarSelectMaskButtonRight";

	private final KvtSelectionLabelModel m_editSelectionLabelModel = new KvtSelectionLabelModel();
	private KvtExpressionModel m_exprModel;
	/**
	 * Type keys compared case-insensitively against KStructNode keys; null means the filter list
	 * is built from all user types, and typeValid then accepts any non-null type.
	 */
	private Vector m_typeFilter;

	private KvtControllerResponseListener m_listener;

	/**
	 * When true, routines appear in the tree, their return types are checked, and a unit's
	 * routines count when searching it for a matching type.
	 */
	protected boolean allowRoutines;

	public KvtVarSelectController() {
		unregisterController();
	}

	public void beforeFirstShow() {
		super.beforeFirstShow();
		/*
		 * wird solange verborgen bis eine Variable selektiert wurde
		 */
		m_commandModel.setCommandEnabled(MENU_VAR_OK, false);
	}

	public void setListener(KvtControllerResponseListener listener) {
		m_listener = listener;
	}

	/**
	 * exprModel must not be null, because its editor text is read at once to fill the selection
	 * label.
	 */
	public void setExprModel(KvtExpressionModel exprModel) {
		m_exprModel = exprModel;
		m_editSelectionLabelModel.setText(exprModel.getTextForEditor());
		fireVisItemChanged(ITEM_SELECTIONLABEL, KvtChangedEvent.VALUE);
	}

	/**
	 * Returns true if the type, or anything reachable inside it, matches the filter. selectedType
	 * 0 is the "all types" entry at index 0 of the filter list. In that case the key is matched
	 * against the whole list, otherwise the inherited check decides. Example: with filter ["INT"],
	 * an array of a struct with an INT component goes from the array to the struct, then to the
	 * component, and matches.
	 */
	protected boolean checkType(KStructType type) {
		if (type == null)
			return false;

		type = skipMapToType(type);
		// Only the "all types" entry compares against every listed key; a single selected type is
		// left to the inherited check further down.
		if (selectedType == 0) {
			if (m_typeFilter == null) {
				for (int i = 0; i < ((KvDefaultListModel) typeFilterModel)
						.getDataCount(); i++) {
					String elem = (String) ((KvDefaultListModel) typeFilterModel)
							.getData(i);
					if (elem.equalsIgnoreCase(((KStructNode) type).getKey()))
						return true;
				}
			} else {
				for (int i = 0; i < m_typeFilter.size(); i++) {
					if (((String) m_typeFilter.elementAt(i))
							.equalsIgnoreCase(((KStructNode) type).getKey()))
						return true;
				}
			}
		}

		if (type instanceof KStructTypeStruct) {
			KStructTypeStruct str = (KStructTypeStruct) type;
			for (int i = 0; i < str.components.getChildCount(); i++) {
				KStructVar elem = (KStructVar) str.components.getChild(i);
				/*
				 * if the selectedType is the KStructType of the variable we
				 * have to search all the contents
				 */
				if (checkType(elem.getKStructType())) {
					return true;
				}
			}
			/*
			 * if types has been entered and the type didn't match the search
			 * string the search may be ended.
			 */
			if (selectedType != 0) {
				return super.checkType(type);
			} else
				return false;
		} else if (type instanceof KStructTypeUnit) {
			KStructTypeUnit unit = (KStructTypeUnit) type;
			if (allowRoutines) {
				for (int i = 0; i < unit.routines.getChildCount(); i++) {
					KStructRoutine elem = (KStructRoutine) unit.routines
							.getChild(i);
					if (elem.getReturnType() != null
							&& checkType(elem.getReturnType()))
						return true;
				}
			}
			// Walks the base-unit chain so inherited components count too; private components are
			// skipped.
			for (; unit != null; unit = unit.getBaseUnit()) {
				for (int i = 0; i < unit.components.getChildCount(); i++) {
					KStructVar elem = (KStructVar) unit.components.getChild(i);
					if (!elem.isPrivate()) {
						if (checkType(elem.getKStructType()))
							return true;
					}
				}
			}
			/*
			 * if types has been entered and the type didn't match the search
			 * string the search may be ended.
			 */
			if (selectedType != 0) {
				return super.checkType(type);
			} else {
				return false;
			}
		} else if (type instanceof KStructTypeArray) {
			// Arrays are judged only by their element type, so an array never matches through its
			// own key.
			type = ((KStructTypeArray) type).getArrayElementKStructType();
			return checkType(type);
		}
		/*
		 * if types has been entered and the type didn't match the search string
		 * the search may be ended.
		 */
		if (selectedType != 0) {
			return super.checkType(type);
		} else {
			return false;
		}
	}

	/**
	 * Dropping the list model forces getDataModel to rebuild it from the new filter. Rebuilding
	 * resets selectedType to 0.
	 */
	public void setTypeFilter(Vector typeFilter) {
		m_typeFilter = typeFilter;
		typeFilterModel = null;
		if (initialized) {
			getDataModel(getVisModel().getVisItem("VariableFilter"));
			// With exactly one filter type, index 1 selects it directly, since index 0 holds the
			// "all types" label.
			if ((typeFilter != null) && (typeFilter.size() == 1)) {
				selectedType = 1;
			}
			fireVisItemChanged("VariableFilter", KvtChangedEvent.MODEL);

			nodeChanged();
		}
	}

	public Object getData(KvtVisItem item) {
		if (item.getKey().equals(ITEM_SELECTIONLABEL)) {
			return m_exprModel.getSelection();
		} else
			return super.getData(item);
	}

	/**
	 * The filter list is built lazily: the translated "all types" label first, then either the
	 * user types or the given filter keys.
	 */
	public Object getDataModel(KvtVisItem item) {
		if (item.getKey().equals(ITEM_SELECTIONLABEL)) {
			return m_editSelectionLabelModel;
		} else if (item.getKey().equals("VariableFilter")) {
			if (typeFilterModel == null) {
				typeFilterModel = new KvtDefaultListModel();
				String selectAllTypes = getTranslationText("VarMonitorMask.label.allTypes");
				((KvDefaultListModel) typeFilterModel).addData(selectAllTypes);
				Vector types;
				if (m_typeFilter == null) {
					types = KvtUserTypeAdministrator.getUserTypes();
					for (int i = 0; i < types.size(); i++) {
						((KvDefaultListModel) typeFilterModel).addData(types
								.elementAt(i));
					}
				} else {
					for (int i = 0; i < m_typeFilter.size(); i++) {
						((KvDefaultListModel) typeFilterModel).addData(m_typeFilter
								.elementAt(i));
					}
				}
				selectedType = 0;
			}
			return typeFilterModel;
		} else if ("VariableTree".equals(item.getKey())) {
			// When the mask is hidden, the default selection is deferred through
			// m_wantSelectDefault.
			if (isVisible()) {
				selectDefaultNode();
			} else
				m_wantSelectDefault = true;
			return m_variableModel;
		} else
			return super.getDataModel(item);
	}

	protected boolean useProjectFilter() {
		return false;
	}

	/**
	 * Every root child is visited and selectedNode is overwritten on each match, so the last match
	 * wins. In project scope this is a global-variables node whose project is not the
	 * KStructGlobal, otherwise a program node. With no match the previous selection stays.
	 */
	protected void selectDefaultNode() {
		KvtTreeNodeInterface root = ((KvtDefaultTreeModel) m_variableModel)
				.getRoot();
		for (int i = 0; i < root.getChildCount(); i++) {
			// es mu für die Selection immer mindestens ein _gobalVars_ Knoten
			// angezeigt werden!!
			KvtTreeNodeInterface elem = root
					.getChildAt(i);
			if (elem instanceof GlobalVariablesNode) {
				GlobalVariablesNode globalnode = (GlobalVariablesNode) elem;
				if (!(globalnode.project instanceof KStructGlobal)) {
					if (KvtStatementAdministrator.projectScope)
						selectedNode = globalnode;
				}
			} else {
				if (!KvtStatementAdministrator.projectScope) {
					if (elem instanceof ProgramNode) {
						selectedNode = elem;
					}
				}
			}
		}
	}

	/**
	 * Returns null unless the scope's direct parent is a program.
	 */
	private KStructProgram getProgramOfCurrentScope() {
		KStructProgram pr = null;
		if (m_scope != null) {
			if ((m_scope.getParent() != null)
					&& (m_scope.getParent() instanceof KStructProgram)) {
				pr = (KStructProgram) m_scope.getParent();
			}
		}
		return pr;
	}

	/**
	 * Decides whether a tree node is shown. Unit components always are. Other variables are shown
	 * if their own type, or the type of any ancestor variable or type node, passes checkType.
	 * Routines need allowRoutines and a matching return type, and any other node is shown.
	 */
	public boolean addNode(Object node) {
		if (node instanceof KStructVar) {
			boolean result = ((KStructVar) node).getParent() instanceof KStructTypeUnit;
			result = result
					|| checkType(((KStructVar) node).getKStructType());
			if (!result) {
				KStructNode v = (KStructNode) node;
				while (v != null) {
					if (v instanceof KStructVar) {
						if (checkType(((KStructVar) v).getKStructType()))
							return true;
					} else {
						if (v instanceof KStructType) {
							if (checkType((KStructType) v))
								return true;
						}
					}
					v = v.getParent();
				}
			}
			return result;
		}

		if (node instanceof KStructRoutine) {
			return allowRoutines
					&& checkType(((KStructRoutine) node).getReturnType());
		}

		return true;
	}

	public boolean appendRoutines() {
		return allowRoutines;
	}

	protected KvtVisModel createVisModel() {
		KvtVisModel model = super.createVisModel();
		// Icons are set only for arrow buttons that exist in the vis model, so a mask without them
		// still works.
		if (model.getVisItem(ITEM_BUTTON_LEFT) != null) {
			((KvtButtonVisItem) model.getVisItem(ITEM_BUTTON_LEFT))
					.setImage(ImageLoader
							.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_left32.gif"));
		}
		if (model.getVisItem(ITEM_BUTTON_RIGHT) != null) {
			((KvtButtonVisItem) model.getVisItem(ITEM_BUTTON_RIGHT))
					.setImage(ImageLoader
							.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_right32.gif"));
		}
		return model;
	}

	/**
	 * Leaves the controller ready for reuse. The contents event makes the filter list show the
	 * reset selection.
	 */
	private void cleanup() {
		m_commandModel.setCommandEnabled(MENU_VAR_OK, false);
		m_typeFilter = null;
		m_exprModel = null;
		m_listener = null;
		m_scope = null;
		m_variable = null;
		selectedNode = null;
		selectedType = 0;
		if (typeFilterModel != null)
			((KvAbstractListModel) typeFilterModel).fireContentsChanged();
	}

	/**
	 * The OK state is refreshed from the current selection before the inherited menu update.
	 */
	protected void checkMenuVar() {
		updateOkButton(selectedNode);
		super.checkMenuVar();
	}

	/**
	 * Checks only the type's own key, with no search into components or elements, unlike
	 * checkType.
	 */
	private boolean typeValid(KStructType type) {
		if (type != null) {
			if (m_typeFilter == null) {
				return true;
			} else {
				Enumeration e = m_typeFilter.elements();
				while (e.hasMoreElements()) {
					String elem = (String) e.nextElement();
					if (elem.equalsIgnoreCase(((KStructNode) type).getKey()))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Selections that are not variable tree nodes, such as group nodes, disable OK.
	 */
	private void updateOkButton(Object info) {
		boolean enable = false;
		if (info instanceof KvtVarTreeNode) {
			KvtVarTreeNode node = searchVarNode((KvtVarTreeNode) info);
			enable = node != null;
		}
		m_commandModel.setCommandEnabled(MENU_VAR_OK, enable);
	}

	/**
	 * Climbs from the node through variable tree ancestors and returns the nearest one whose type
	 * (variable type or routine return type) passes typeValid. Example: with filter ["INT"],
	 * selecting struct s under a global node checks s, which fails. The global node then yields a
	 * null type, so the result is null. Selecting s's INT component returns that component. A null
	 * node returns null.
	 */
	private KvtVarTreeNode searchVarNode(KvtTreeNodeInterface node) {
		KStructType type = null;
		KvtTreeNodeInterface cur = node;
		do {
			if (cur instanceof KvtVarTreeNode) {
				// Non-wrapper nodes are assumed to be routines; a routine without a return type
				// ends the climb.
				if (((KvtVarTreeNode) cur).getNode() instanceof KStructVarWrapper) {
					type = ((KStructVarWrapper) ((KvtVarTreeNode) cur).getNode())
							.getKStructType();
				} else {
					type = ((KStructRoutine) ((KvtVarTreeNode) cur).getNode())
							.getReturnType();
				}
				// Remembers the last variable node examined, which is the one returned when its
				// type passes.
				node = cur;
				cur = cur.getParent();
			} else {
				type = null;
			}
		} while ((type != null) && (!typeValid(type)));
		return (typeValid(type)) ? (KvtVarTreeNode) node : null;
	}

	/**
	 * Only non-null tree selections update OK, before the inherited handler stores the value.
	 */
	public void setData(KvtVisItem item, Object value) {
		if (item.getKey().equals("VariableTree")) {
			if (value != null) {
				updateOkButton(value);
			}
		}
		super.setData(item, value);
	}

	/**
	 * Climbs past variable nodes to the enclosing group node to find the scope for the new
	 * variable. Nothing opens when the selection lies under no system, global or program node.
	 */
	protected void execVarNew() {
		if (m_scope == null)
			return;
		KvtTreeNodeInterface node;
		KStructNode scope = null;
		for (node = selectedNode; node instanceof KvtVarTreeNode; node = node
				.getParent())
			;
		if (node instanceof SystemVariablesNode) {
			scope = ((SystemVariablesNode) node).getKStructProject();
		} else if (node instanceof GlobalVariablesNode) {
			scope = ((GlobalVariablesNode) node).getKStructProject();
		} else if (node instanceof ProgramNode) {
			scope = ((ProgramNode) node).getKStructProgram();
		}
		if (scope != null) {
			KStructType[] types = null;
			// Filter keys that cannot be resolved in that scope are dropped. With no filter, types
			// stays null.
			if (m_typeFilter != null) {
				Vector v = new Vector();
				for (int i = 0; i < m_typeFilter.size(); i++) {
					KStructType t = KvtUserTypeAdministrator.findType(
							(String) m_typeFilter.elementAt(i), scope);
					if (t != null) {
						v.addElement(t);
					}
				}
				types = new KStructType[v.size()];
				v.copyInto(types);
			}
			openNewVarDialog(types, scope);
		}
	}

	public void executeCommand(String commandKey) {
		if (commandKey.equals(MENU_VAR_OK)) {
			// The node is found again from the selection rather than trusted from the enabled
			// state. The listener must be set before OK is chosen.
			KvtVarTreeNode node = searchVarNode(selectedNode);
			if (node != null) {
				boolean ok;
				ok = m_listener.respond(this, node);
				// If the listener refuses, the state is kept so another choice can be made.
				if (ok) {
					cleanup();
				}
			}
		} else if (commandKey.equals(MENU_VAR_CANCEL)) {
			if (m_listener != null) {
				m_listener
						.respond(this, "CANCEL");
			}
			// Cancel resets the state even when no listener is set.
			cleanup();
		} else {
			super.executeCommand(commandKey);
		}
	}

	protected KvtVarMonitorController.RootNode getNewRootNode(
			KvtVariableTreeTableModel model) {
		return new RootNodeSelect(model);
	}

	public void setAllowRoutines(boolean b) {
		allowRoutines = b;
	}

	/**
	 * Restricts the top level of the tree to the nodes this dialog needs.
	 */
	protected class RootNodeSelect extends RootNode {

		protected RootNodeSelect(KvtVariableTreeTableModel model) {
			super(model);
		}

		protected void addSystemProject(KvtVariableTreeTableModel.SortAppend appender,
				KStructSystem global) {
			// The system node is added only when a system is present and system variables are
			// configured to be displayed.
			if ((global != null) && (KvtSystem.displaySystemVariables())) {
				appender.addChild(new SystemVariablesNode(global, model, false,
						0));
			}
		}

		protected void addGlobalProject(KvtVariableTreeTableModel.SortAppend appender,
				KStructGlobal global) {
			if (global != null) {
				appender.addChild(new GlobalVariablesNode(global, model, false));
				// zusaetzlich zum globalNode wird der Projektknoten des
				// aktuellen Scopes eingefuegt.
				KStructProject project = getProjectOfCurrentScope();
				// The project of the current scope is added as a second global-variables node
				// unless it is itself a scope. Its programs are added after it.
				if ((project != null)
						&& (!(project instanceof KStructScope))) {
									appender.addChild(new GlobalVariablesNode(
											project, model, false));
				}
				if (project != null) {
					addPrograms(appender, project);
				}
			}
		}

		protected void addPrograms(KvtVariableTreeTableModel.SortAppend appender,
				KStructProject project) {
			KStructProgram p = getProgramOfCurrentScope();
			// der Programmknoten des aktuellen Scopes wird eingefuegt,
			// ausser es ist _globalvars
			if ((project != null)
					&& (p != null)
					&& (!"_globalvars".equalsIgnoreCase(((p
							.getKey()))))) {
				appender.addChild(new ProgramNode(p, model));
			}
		}
	}

	public boolean dereferenceMapto() {
		return false;
	}

	protected void openNewVarDialog(KStructType[] t, KStructNode scope) {
		KvtNewVarController newVarController;
		newVarController = (KvtNewVarController) KvtControllerManager
				.getControllerByClass(
						KvtProgramController.class,
						KvtNewVarController.class);
		if (newVarController != null) {
			// The callback clears wantSelectNewVariables on cancel. Otherwise it sets the flag and
			// runs the OK command as if the user had confirmed, then reopens the program
			// controller's mask.
			newVarController.setScopeAndType(t, scope, false, true,
					new KvtControllerResponseListener() {
						public boolean respond(Object chooser, Object selected) {
							if ("CANCEL"
									.equals(selected)) {
								wantSelectNewVariables = false;
							} else {
								wantSelectNewVariables = true;
								executeCommand(MENU_VAR_OK);
							}
							fireOpenMask(KvtControllerManager
									.getControllerKey(KvtProgramController.class));
							return true;
						}
					}, null);
			// Set before the new-variable mask opens, so it holds while that mask is shown.
			this.wantSelectNewVariables = true;
			fireOpenMask(KvtControllerManager
					.getControllerKey(KvtProgramController.class,
							KvtNewVarController.class));
		} else {
			// Without a registered new-variable controller, a separate dialog controller is
			// opened.
			fireOpenDialog(new NewVarDialogController(this, t, scope));
		}
	}
}
