/*
 * Edits the actual arguments of one routine call statement in a teach program and rebuilds its
 * text as the user changes them. setCallStatement must run first: it registers for structure
 * changes, resets all state and fills a tree table with an optional unit-instance row followed by
 * one ParameterTreeNode per parameter. Those nodes and the nested keyboard models write straight
 * into the shared m_params array and call back into createCallStatement, updateSelectionLabel and
 * checkMenu to keep the statement text and the menu in step. Commands arrive through
 * executeCommand, and OK, DO or CANCEL answer the program controller. clearAll then removes
 * variables created here that stayed unused and unregisters the structure listener.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAbstractKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtNewVarDialogController;
import com.garravan.kemro.kvs.teach.data.coordinate.KvtCoordinateAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVariableLoadController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtListIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableNode;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtRangeSupport;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtTreeTableNodeInterface;
import com.garravan.kemro.kvs.teach.model.KvtHideTable;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.model.KvtVariableTreeTableModel;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructGlobal;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructSystem;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConst;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConstEnum;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeBool;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeDInt;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeDWord;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeEnum;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeLInt;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeReal;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeSimple;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeString;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeStruct;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeSubrange;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarArray;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarUnit;
import com.garravan.kemro.teach.dfl.value.DWord;
import com.garravan.kemro.teach.dfl.value.KMapTarget;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Acts as the load controller that tells the variable tree model what to list, as the alphanumeric
 * keyboard model for the selected row, as a listener on the data structure so choice lists follow
 * inserted or removed nodes, and as the response listener for the variable selection and
 * new-variable masks and dialogs.
 */
public class KvtParameterController extends KvtAbstractXmlController implements KvtVariableLoadController, KvAlfanumKeyboardModelInterface, KStructAdministratorListener, KvtControllerResponseListener {

	/**
	 * Command keys handled by executeCommand; checkMenu and setCallStatement enable or show the
	 * matching menu entries under the same keys.
	 */
	private static final String MENU_CANCEL = "General.menu.cancel";
	private static final String MENU_APPLY = "General.menu.ok";
	private static final String MENU_TEACH = "General.menu.teach";
	private static final String MENU_DELETE = "ParameterMask.menu.delete";
	private static final String MENU_DO = "ParameterMask.menu.do";
	private static final String MENU_VAR = "ParameterMask.menu.var";
	private static final String MENU_VAR_KEYBOARD = "ParameterMask.menu.variableKeyboard";
	private static final String MENU_VAR_NEW = "ParameterMask.menu.variableNew";
	private static final String MENU_VAR_SELECT = "ParameterMask.menu.variableSelect";
	private static final String MENU_VALUE = "ParameterMask.menu.value";

	/**
	 * Keys of the visual items in this mask; the tree table key is public and is also used by
	 * ParameterTreeNode.respond when it reselects itself.
	 */
	public static final String ITEM_PARAMETER_TREETABLE = "ParameterMaskTreeTable";
	private final static String ITEM_SELECTIONLABEL = "ParameterMaskSelectionLabel";
	private final static String ITEM_BUTTON_LEFT = "ParameterMaskButtonLeft";
	private final static String ITEM_BUTTON_RIGHT = "ParameterMaskButtonRight";

	/**
	 * Final for the controller's lifetime; clearAll only swaps its root node. The nested node
	 * classes reach it through their controller reference.
	 */
	private final KvtVariableTreeTableModel m_variableModel;
	/**
	 * Row currently selected in the tree table; null means nothing has been picked yet, in which
	 * case getData falls back to tryFindNode to choose the first row.
	 */
	private KvtTreeTableNodeInterface m_selectedNode;
	/**
	 * Holds only a teach variable, either the selected row's own value or that of its nearest
	 * ancestor row, and stays null otherwise; checkMenu enables TEACH from it when the program is
	 * running.
	 */
	private KStructVarWrapper m_selectedVariable;

	/**
	 * Statement text shown as the tree root; createCallStatement rewrites everything between the
	 * first '(' and the last ')' whenever a binding changes.
	 */
	private String m_callStatement;
	private KStructRoutine m_scope;
	/**
	 * Shared with every ParameterTreeNode, which writes actualName and actualValue into these
	 * objects in place; null after clearAll, and the menu logic treats null as "cannot apply".
	 */
	private KvtStatementAdministrator.Parameter[] m_params;
	private int m_lineNr;
	private boolean m_isDoStatement;
	/**
	 * Edit mode 0 makes OK and DO refuse while a required parameter still holds an untouched teach
	 * variable, and makes parameter rows show the "unchanged" suffix.
	 */
	private int m_editMode;
	/**
	 * Row for choosing the unit instance when the called routine belongs to a unit type; null for
	 * plain routines, and createCallStatement only substitutes an instance name when it is set.
	 */
	private UnitInstanceTreeNode unitInstance;

	private final KvtSelectionLabelModel m_editSelectionLabelModel = new KvtSelectionLabelModel();
	private KvtExpressionModel m_exprModel;

	/**
	 * Variables created through this mask; clearAll deletes those no parameter ended up using.
	 */
	private java.util.Vector m_createdVars; // Type: KStructVar
	/**
	 * executingProject and executingProgram are passed as extra teach arguments when no unit
	 * instance is chosen; rootProgram is used to look up the program state for enabling TEACH.
	 */
	private String executingProject;
	private String executingProgram;
	private String rootProgram;
	/**
	 * Set only when the DO command has been carried out, and reset by every setCallStatement.
	 */
	private boolean doAdded;
	/**
	 * Fetched anew in each setCallStatement and nulled by clearAll, so several paths check it for
	 * null before use.
	 */
	KTcDfl dfl;
	/**
	 * True only when the client passes the version test in setCallStatement and the macro has a
	 * teach pendant; enables the macro teach path.
	 */
	private boolean isMacroTeachable;
	/**
	 * Trimmed value of the macro's "teachmember" attribute naming the parameter that a macro teach
	 * targets; an empty value is stored as null.
	 */
	private String teachMemberKey;
	/**
	 * Whether the current selection is the row named by teachMemberKey; recomputed on each
	 * selection change.
	 */
	private boolean teachMember;
	private boolean isRootSelected;

	/**
	 * Routine run by teachMacro, and the source of the project in which its temporary variables
	 * are created.
	 */
	private KStructRoutine m_macro;

	/**
	 * Builds the model with the system refresh cycle and a placeholder root node; the real root
	 * text and rows come from setCallStatement.
	 */
	public KvtParameterController() {
		super();
		m_variableModel = new KvtVariableTreeTableModel(getName());
		m_variableModel.setRefreshTime(KvtSystem.getVariableRefreshCycleTime());
		m_variableModel.setRootNode(new KvtDefaultTreeTableNode(getTranslationText("ParameterMask.label.rootName"), 2));
		readColumnInfos();
		getCommandModel();
	}

	@Override
	public void beforeFirstShow() {
	}

	public boolean doAdded() {
		return doAdded;
	}

	/**
	 * Column headers and widths are re-read, and the root label is retranslated only when no call
	 * statement is loaded, since a statement text does not depend on language.
	 */
	@Override
	public void languageHasChanged() {
		readColumnInfos();
		if (m_variableModel != null && m_variableModel.getRoot() instanceof KvtTreeTableNodeInterface) {
			if (m_callStatement != null) {
				((KvtTreeTableNodeInterface)m_variableModel.getRoot()).setValueAt(0, m_callStatement);
			}
			else {
				((KvtTreeTableNodeInterface)m_variableModel.getRoot()).setValueAt(0, getTranslationText("ParameterMask.label.rootName"));
			}
		}
		super.languageHasChanged();
	}

	/**
	 * Widths and headers both come from configuration keys, so each language change has to reapply
	 * them.
	 */
	private void readColumnInfos() {
		((KvtTreeTableVisItem)getVisItem(ITEM_PARAMETER_TREETABLE)).setColumnSizes(KvtConfig.getTableWidths("ParameterMask.table.width"));
		((KvtTreeTableVisItem)getVisItem(ITEM_PARAMETER_TREETABLE)).setHeader(getTableHeaders("ParameterMask.table.header"));
	}

	/**
	 * Walks from the given scope up through its parents and searches the unit types of each
	 * project level only, comparing keys case-insensitively; the nearest project with a match wins
	 * and null means no project up the chain declares that unit.
	 */
	private KStructTypeUnit findUnit(String unitName, KStructNode scope) {
		while (scope != null) {
			if (scope instanceof KStructProject) {
				for (int i = 0; i < ((KStructProject)scope).units.getChildCount(); i++) {
					KStructTypeUnit elem = (KStructTypeUnit)((KStructProject)scope).units.getChild(i);
					if (elem.getKey().equalsIgnoreCase(unitName)) {
						return elem;
					}
				}
			}
			scope = scope.getParent();
		}
		return null;
	}

	/**
	 * Same upward walk as findUnit, but searches the variables of programs as well as projects and
	 * accepts only unit variables; a program-level match is therefore found before a project-level
	 * one of the same name.
	 */
	private KStructVarUnit findVariable(String unitName, KStructNode scope) {
		while (scope != null) {
			if (scope instanceof KStructProject) {
				for (int i = 0; i < ((KStructProject)scope).variables.getChildCount(); i++) {
					KStructVar elem = (KStructVar)((KStructProject)scope).variables.getChild(i);
					if (elem instanceof KStructVarUnit && elem.getKey().equalsIgnoreCase(unitName)) {
						return (KStructVarUnit)elem;
					}
				}
			}
			else if (scope instanceof KStructProgram) {
				for (int i = 0; i < ((KStructProgram)scope).variables.getChildCount(); i++) {
					KStructVar elem = (KStructVar)((KStructProgram)scope).variables.getChild(i);
					if (elem instanceof KStructVarUnit && elem.getKey().equalsIgnoreCase(unitName)) {
						return (KStructVarUnit)elem;
					}
				}
			}
			scope = scope.getParent();
		}
		return null;
	}

	/**
	 * Loads a call statement for editing and resets every piece of per-statement state. It must
	 * run before the mask is used, since the menu, the labels and both row kinds depend on the
	 * values stored here. params must be non-null because its length is read without a check;
	 * exprModel supplies both the label text and whether a DO statement may still be added.
	 */
	public void setCallStatement(	final KStructRoutine macro, final int lineNr, final String callStatement, final KStructRoutine scope, final String project, final String program,
									final String rootProgram, final KvtStatementAdministrator.Parameter[] params, final int editMode, final KvtExpressionModel exprModel, final boolean isDoStatement) {
		dfl = KvtSystemCommunicator.getTcDfl();
		if (dfl != null)
			dfl.structure.addStructAdministratorListener(this);
		getCommandModel().setCommandVisible(MENU_DO, Config.getBooleanProperty("ShowDoStatement", true));

		this.m_isDoStatement = isDoStatement;
		m_lineNr = lineNr;
		m_selectedNode = null;
		m_selectedVariable = null;
		m_callStatement = callStatement;
		this.doAdded = false;
		m_scope = scope;
		this.m_macro = macro;
		m_params = params;
		m_editMode = editMode;
		this.rootProgram = rootProgram;
		m_exprModel = exprModel;
		if (m_exprModel != null) {
			getCommandModel().setCommandEnabled(MENU_DO, !m_exprModel.containsDoStatement());
		}

		// Worked cases for the version test: 3.17 gives major<=3 true, major!=3 false and minor<18
		// true, so macros are not teachable; 3.18 fails the minor test and 4.0 fails the major
		// test, so both take the else branch.
		if (dfl.client.getMajorVersion() <= 3 && (dfl.client.getMajorVersion() != 3 || dfl.client.getMinorVersion() < 18)) {
			this.isMacroTeachable = false;
			this.teachMemberKey = null;
		}
		else {
			// A macro counts as teachable only when it exists and has a teach pendant; only then
			// is the teachmember attribute consulted.
			isMacroTeachable = macro != null && macro.getTeachPendant() != null;
			if (isMacroTeachable && macro.containsAttribute("teachmember")) {
				this.teachMemberKey = ((String)macro.getAttribute("teachmember")).trim();
				if (this.teachMemberKey.length() <= 0)
					teachMemberKey = null;
			}
			else
				teachMemberKey = null;
		}
		this.teachMember = false;
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		fireVisItemChanged(ITEM_SELECTIONLABEL, KvtChangedEvent.VALUE);

		((KvtDefaultTreeTableNode)m_variableModel.getRoot()).setValueAt(0, callStatement);

		// Old rows are dropped before new ones are added, so the table never mixes two statements.
		this.m_variableModel.getRoot().removeChildren();

		unitInstance = null;
		executingProject = project;
		executingProgram = program;
		// The statement text is resolved in the routine's scope; only a routine whose parent is a
		// unit type gets a unit-instance row.
		Object obj = KvtStatementAdministrator.getVaraiblesOrValueForName(callStatement, null, scope);
		if (obj instanceof KStructRoutine) {
			KStructRoutine r = (KStructRoutine)obj;
			KStructNode parent = r.getParent();
			if (parent instanceof KStructTypeUnit) {
				// The instance name is the text before the first dot, e.g. "axis1.move(a)" gives
				// "axis1"; without a dot the unit type's own key is used, which the instance row
				// reads as "no instance chosen".
				int pt = callStatement.indexOf(".");
				String unitInstanceName = parent.getKey();
				if (pt != -1) {
					unitInstanceName = callStatement.substring(0, pt);
				}
				// Lookup order: a unit type with that name, then the type of a unit variable with
				// that name, and finally the routine's own parent type.
				KStructTypeUnit unit = findUnit(unitInstanceName, scope);
				if (unit == null) {
					KStructVarUnit varUnit = findVariable(unitInstanceName, scope);
					if (varUnit != null) {
						unit = (KStructTypeUnit)varUnit.getKStructType();
					}
				}
				if (unit == null) { // typ
					unit = (KStructTypeUnit)parent;
				}
				UnitInstanceTreeNode un = new UnitInstanceTreeNode(this, unit, unitInstanceName, scope);
				this.unitInstance = un;
				this.m_variableModel.getRoot().addChild(un);
			}
		}
		((KvtTreeTableVisItem)getVisItem(ITEM_PARAMETER_TREETABLE)).setOpenNodeAtSelection(m_params.length < 2);
		// Rows follow the parameter order; the first row is routed through setData so the
		// selection flags and the menu reflect it immediately.
		for (int i = 0; i < m_params.length; i++) {
			ParameterTreeNode pn = new ParameterTreeNode(this, m_params[i], m_variableModel, this);
			this.m_variableModel.getRoot().addChild(pn);
			if (i == 0) {
				setData(getVisItem(ITEM_PARAMETER_TREETABLE), pn);
			}
		}
		checkMenu();
		m_variableModel.fireAllChanged();

		m_createdVars = new java.util.Vector();
		boolean out = false;
		// Preselects the first parameter holding a teach variable, or the one whose formal name
		// equals teachMemberKey; the loop stops at the first row found. Only the first case also
		// sets m_selectedVariable.
		for (int i = 0; i < m_params.length && !out; i++) {
			if (m_params[i].actualValue instanceof KStructVarWrapper && ((KStructVarWrapper)m_params[i].actualValue).isTeachVariable()) {
				m_selectedNode = searchParameterTreeNode(((KStructVarWrapper)m_params[i].actualValue).getKStructVar());
				if (m_selectedNode != null) {
					out = true;
					m_selectedVariable = (KStructVarWrapper)m_params[i].actualValue;
				}
			}
			else if (isMacroTeachable && teachMemberKey != null && m_params[i].formalName != null && teachMemberKey.equals(m_params[i].formalName)) {
				m_selectedNode = searchParameterTreeNode(m_params[i].formalName);
				if (m_selectedNode != null) {
					out = true;
				}
			}
		}
		// The instance row's constructor runs before unitInstance is assigned, so its first
		// setValueAt cannot substitute the instance name; doInit picks the single listed instance
		// only now that unitInstance is set.
		if (unitInstance != null) {
			unitInstance.doInit();
		}
	}

	public int getEditMode() {
		return m_editMode;
	}

	public int getLineNr() {
		return m_lineNr;
	}

	/**
	 * Goes through the public path, so the initialization check applies.
	 */
	public void doCancel() {
		executeCommand(MENU_CANCEL);
	}

	/**
	 * Passes false so OK closes even while a required teach variable has not been retaught.
	 */
	public void doOk() {
		executeCommand(MENU_APPLY, false);
	}

	/**
	 * Activation of the model's variable group is tied to mask visibility: deactivated before the
	 * mask hides and activated after it shows.
	 */
	@Override
	public void onHideMask() {
		m_variableModel.deactivateVariableGroup();
		super.onHideMask();
	}

	@Override
	public void onShowMask() {
		super.onShowMask();
		m_variableModel.activateVariableGroup();
	}

	/**
	 * For every parameter bound to a variable wrapper that has a root variable, writes the shown
	 * value back through KvtVarManager into that root variable's project; literal arguments are
	 * skipped. Runs before DO and APPLY answer the program controller.
	 */
	private void writeBackValues() {
		if (m_params != null) {
			for (int i = 0; i < m_params.length; i++) {
				if (m_params[i].actualValue instanceof KStructVarWrapper) {
					KStructVarWrapper wrapper = (KStructVarWrapper)m_params[i].actualValue;
					if (wrapper != null && wrapper.getRootVariable() != null) {
						KvtVarManager.writeBackValue(this, wrapper, wrapper.getRootVariable().getKStructProject());
					}
				}
			}
		}
	}

	/**
	 * Returns only parameter rows in row order; the unit-instance row is left out.
	 */
	public Vector getParameterList() {
		Vector v = new Vector();
		KvtTreeNodeInterface node = m_variableModel.getRoot();
		for (int i = 0; i < node.getChildCount(); i++) {
			KvtTreeNodeInterface ch = node.getChildAt(i);
			if (ch instanceof ParameterTreeNode)
				v.addElement(ch);
		}
		return v;
	}

	/**
	 * Selection handler for the tree table. A parameter without value and the unit-instance row
	 * select no variable. Any other row selects the nearest teach variable at or above it:
	 * selecting member x of teach variable p1 walks from x, which is not a teach variable, to p1,
	 * so p1 becomes m_selectedVariable. If the walk leaves the variable rows, none is selected.
	 */
	public void setData(KvtVisItem dataKey, Object value) {
		if (dataKey.getKey().equals(ITEM_PARAMETER_TREETABLE)) {
			isRootSelected = m_variableModel.getRoot().equals(value);
			teachMember = false;
			if (value instanceof ParameterTreeNode && ((ParameterTreeNode)value).param.actualValue == null) {
				m_selectedVariable = null;
				m_selectedNode = (KvtVarTreeNode)value;
			}
			else if (value instanceof UnitInstanceTreeNode) {
				m_selectedVariable = null;
				m_selectedNode = (UnitInstanceTreeNode)value;
			}
			else {
				if (value instanceof KvtVarTreeNode) {
					m_selectedNode = (KvtVarTreeNode)value;
					value = ((KvtVarTreeNode)value).getTTVariable();
				}
				// The walk starts at m_selectedNode, which the branch above has just set when the
				// value is a variable row.
				KvtTreeNodeInterface current = m_selectedNode;
				while (value instanceof KStructVarWrapper && !((KStructVarWrapper)value).isTeachVariable()) {
					current = current.getParent() instanceof KvtVarTreeNode ? (KvtVarTreeNode)current.getParent() : null;
					value = current instanceof KvtVarTreeNode ? ((KvtVarTreeNode)current).getTTVariable() : null;
				}
				if (value instanceof KStructVarWrapper && ((KStructVarWrapper)value).isTeachVariable()) {
					m_selectedVariable = (KStructVarWrapper)value;
				}
				else {
					m_selectedVariable = null;
				}
				// teachMember compares the key with the row's toString, so it only holds when the
				// row prints exactly the formal name.
				teachMember = isMacroTeachable && teachMemberKey != null && m_selectedNode != null && teachMemberKey.equals(m_selectedNode.toString());
			}
			checkMenu();
		}
	}

	/**
	 * Recomputes every command's enabled state from the current selection and parameter values;
	 * called after each selection or binding change.
	 */
	private void checkMenu() {

		boolean apply = false;
		final boolean isParameterNode = m_selectedNode instanceof ParameterTreeNode;

		// Apply needs every non-optional parameter to have a value; with no parameters loaded it
		// stays disabled.
		if (m_params != null) {
			apply = true;
			for (int i = 0; i < m_params.length; i++) {
				if (m_params[i].actualValue == null && !m_params[i].isOptional) {
					apply = false;
					break;
				}
			}
		}

		final boolean isMaptoWrapper = m_selectedNode instanceof KvtVarTreeNode && ((KvtVarTreeNode)m_selectedNode).isMapToWrapper();

		getCommandModel().setCommandEnabled(MENU_APPLY, apply);

		boolean disableNewVar = false;
		boolean deleteActive = false;
		// Delete applies to optional parameters or to value-type parameters holding a literal or
		// nothing, and only while a value is present; a "persistent" formal type switches it off
		// again.
		if (isParameterNode) {
			ParameterTreeNode temp = (ParameterTreeNode)m_selectedNode;
			if (temp.param.isOptional ||
				(((temp.param.actualValue instanceof Integer) || (temp.param.actualValue instanceof Float) || (temp.param.actualValue instanceof String) ||
					temp.param.actualValue == null) && isValueType(temp.param.formalType))) {
				deleteActive = temp.param.actualValue != null;
			}
			// A "no_var" formal type forbids new variables, except that a unit formal type still
			// allows them when user types for it exist in scope.
			if (temp.param.formalType.containsAttribute("no_var")) {
				disableNewVar = true;
				if (temp.param.formalType instanceof KStructTypeUnit) {
					Vector<?> v = KvtUserTypeAdministrator.getNewVarUserTypes(temp.param.formalType, m_scope);
					disableNewVar = v.size() == 0;
				}
			}
			if (temp.param.formalType.containsAttribute("persistent")) {
				deleteActive = false;
			}
		}

		getCommandModel().setCommandEnabled(MENU_DELETE, deleteActive);

		// isRunning needs the program named by rootProgram to be found in the executing project
		// with a state above 2.
		KvtProject project = KvtProjectAdministrator.getProject(this.executingProject);
		KvtProgram program = project != null ? project.getProgram(this.rootProgram) : null;
		boolean isRunning = program != null && 2 < program.getProgramState();

		getCommandModel().setCommandEnabled(MENU_CANCEL, true);
		// TEACH is enabled for a selected teach variable while the program runs, for a teachable
		// macro from the root row when no teach member is named, or from the teach-member row.
		getCommandModel().setCommandEnabled(MENU_TEACH, (m_selectedVariable != null && m_selectedVariable.isTeachVariable() && isRunning) ||
														(isMacroTeachable && isRootSelected && teachMemberKey == null && !teachMember) ||
														(isMacroTeachable && !isRootSelected && teachMember));
		getCommandModel().setCommandEnabled(MENU_VAR, true);
		getCommandModel().setCommandEnabled(MENU_VAR_KEYBOARD, isParameterNode || isMaptoWrapper);
		getCommandModel().setCommandEnabled(MENU_VAR_SELECT, isParameterNode || isMaptoWrapper);
		getCommandModel().setCommandEnabled(MENU_VAR_NEW, !disableNewVar && (isParameterNode || m_selectedNode instanceof UnitInstanceTreeNode));
		getCommandModel().setCommandEnabled(MENU_VALUE, isParameterNode && isValueType(((ParameterTreeNode)m_selectedNode).param.formalType));
	}

	/**
	 * The types that can take a typed-in literal; openTypeKeyboard has a branch for each of them.
	 */
	private boolean isValueType(KStructType t) {
		return t instanceof KStructTypeString || t instanceof KStructTypeReal || t instanceof KStructTypeSubrange || t instanceof KStructTypeDInt;
	}

	/**
	 * Fallback when nothing is selected: takes the first child if it is a variable row and sets
	 * either the teach variable or the teach-member flag from its value, then refreshes the menu.
	 */
	private void tryFindNode(KvtTreeTableNodeInterface root) {
		if (0 < root.getChildCount() && root.getChildAt(0) instanceof KvtVarTreeNode) {
			m_selectedNode = (KvtVarTreeNode)root.getChildAt(0);
			KStructVarWrapper value = ((KvtVarTreeNode)m_selectedNode).getTTVariable();
			if (value != null && value.isTeachVariable()) {
				m_selectedVariable = value;
			}
			else {
				teachMember = isMacroTeachable && teachMemberKey != null && value != null && teachMemberKey.equals(value.getKey());
				m_selectedVariable = null;
			}
		}
		checkMenu();
	}

	/**
	 * The tree table's selection is resolved lazily, so the first request after loading gets the
	 * first row; the label item returns the expression model's selection.
	 */
	public Object getData(KvtVisItem dataKey) {

		if (dataKey.getKey().equals(ITEM_PARAMETER_TREETABLE)) {
			if (m_selectedNode == null) {
				tryFindNode((KvtTreeTableNodeInterface)m_variableModel.getRoot());
			}
			return m_selectedNode;
		}
		if (dataKey.getKey().equals(ITEM_SELECTIONLABEL)) {
			return m_exprModel.getSelection();
		}
		return null;
	}

	public Object getDataModel(KvtVisItem dataKey) {
		if (dataKey.getKey().equals(ITEM_PARAMETER_TREETABLE)) {
			return m_variableModel;
		}
		if (dataKey.getKey().equals(ITEM_SELECTIONLABEL)) {
			return m_editSelectionLabelModel;
		}
		return null;
	}

	/**
	 * Adds arrow icons to the left and right buttons only when the layout defines them.
	 */
	protected KvtVisModel createVisModel() {
		KvtVisModel modell = super.createVisModel();
		if (modell.getVisItem(ITEM_BUTTON_LEFT) != null) {
			((KvtButtonVisItem)modell.getVisItem(ITEM_BUTTON_LEFT)).setImage(ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_left32.gif"));
		}
		if (modell.getVisItem(ITEM_BUTTON_RIGHT) != null) {
			((KvtButtonVisItem)modell.getVisItem(ITEM_BUTTON_RIGHT)).setImage(ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_right32.gif"));
		}
		return modell;
	}
	public String getCommand() {
		return m_callStatement;
	}

	/**
	 * Runs the macro once with the current arguments and copies the results back into the rows.
	 * Literal arguments (numbers, strings, booleans, enum constants) are placed in temporary
	 * variables of the formal type in the macro's project so the routine can write to them;
	 * strings lose their quotes ("\"abc\"" becomes abc) and enums pass their init value.
	 * Afterwards each result is read, strings are requoted, integers for enum types become the
	 * matching constant, the row is set and the temporary variable is removed.
	 */
	private void teachMacro() {
		m_callStatement.indexOf('(');
		KvtTreeNodeInterface root = m_variableModel.getRoot();
		java.util.Vector dynVars = new java.util.Vector();
		java.util.Vector constParams = new java.util.Vector();
		int parameterSize = 0;
		for (int i = 0; i < root.getChildCount(); i++) {
			Object obj = root.getChildAt(i);
			if (obj instanceof ParameterTreeNode) {
				parameterSize++;
			}
		}
		// One slot per parameter row, filled in row order so positions match the routine's
		// parameters.
		Object[] parameter = new Object[parameterSize];
		int parameterpos = 0;
		UnitInstanceTreeNode unitInstance = null;
		for (int i = 0; i < root.getChildCount(); i++) {
			Object obj = root.getChildAt(i);
			if (obj instanceof UnitInstanceTreeNode) {
				unitInstance = (UnitInstanceTreeNode)obj;
			}
			else if (obj instanceof ParameterTreeNode) {
				ParameterTreeNode param = (ParameterTreeNode)obj;
				if (param.param.actualValue instanceof Number ||
					param.param.actualValue instanceof String ||
					param.param.actualValue instanceof Boolean ||
					param.param.actualValue instanceof KStructConstEnum) {
					KStructVar var = KvtStatementAdministrator.createVariable(null, param.param.formalType, ((KStructNode)m_macro).getKStructProject(), true, true);
					KStructVarWrapper wrapper = dfl.variable.createKStructVarWrapper(var);
					Object actVal = param.param.actualValue;
					if (actVal instanceof String)
						actVal = ((String)actVal).substring(1, ((String)actVal).length() - 1);
					else if (actVal instanceof KStructConstEnum)
						actVal = ((KStructConstEnum)actVal).getInitValue();
					wrapper.setActualValue(actVal);
					dynVars.addElement(wrapper);
					constParams.addElement(param);
					parameter[parameterpos] = wrapper;
				}
				else {
					parameter[parameterpos] = param.param.actualValue;
				}
				parameterpos++;
			}
		}
		String key = null;
		// With a unit-instance row the instance's root path is passed as the key the routine is
		// run on; otherwise null.
		if (unitInstance != null)
			key = unitInstance.getTTVariable().getRootPathString();
		dfl.execution.executeRoutine(m_macro, key, parameter);
		// dynVars and constParams were filled in step, so removing the head of both keeps each
		// wrapper paired with its row.
		while (!dynVars.isEmpty()) {
			KStructVarWrapper wrapper = (KStructVarWrapper)dynVars.elementAt(0);
			dynVars.removeElementAt(0);
			ParameterTreeNode param = (ParameterTreeNode)constParams.elementAt(0);
			constParams.removeElementAt(0);
			Object actVal = wrapper.readActualValue(null);
			if (param.param.actualValue instanceof String)
				actVal = new StringBuffer().append('"').append((String)actVal).append('"').toString();
			else if (param.param.formalType instanceof KStructTypeEnum)
				actVal = ((KStructTypeEnum)param.param.formalType).GetEnumConst(((Integer)actVal).intValue());
			param.setValueAt(1, actVal);
			KvtStatementAdministrator.removeVariable(wrapper.getKStructVar());
		}
		fireVisItemChanged(ITEM_PARAMETER_TREETABLE, KvtChangedEvent.VALUE);
	}

	public void executeCommand(String commandKey) {
		executeCommand(commandKey, true);
	}

	/**
	 * Dispatches all commands. The flag is false only for doOk, which skips the check for
	 * untouched teach variables on APPLY and DO.
	 */
	private void executeCommand(String commandKey, boolean checkParamaetersInitialized) {
		// Macro teach runs from the root row when it is not the teach member, or from the
		// teach-member row; all other TEACH requests teach the selected variable.
		if (commandKey.equals(MENU_TEACH) && ((isMacroTeachable && isRootSelected && !teachMember) || (isMacroTeachable && !isRootSelected && teachMember))) {
			teachMacro();
		}
		else if (commandKey.equals(MENU_TEACH) && m_selectedVariable != null) {
			if (teachSelectedParam()) {
				// After a successful teach with a single parameter bound to a top-level variable
				// the statement is submitted at once, and clearAll only runs if the program
				// controller accepts it.
				if (m_params.length == 1 && m_selectedVariable.getParent() == null) {
					if (((KvtProgramControllerFactory.KvtProgramControllerInterface)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass())).respond(this, m_callStatement)) {
						clearAll();
					}
				}
				else {
					// Otherwise the selection moves to the next teach variable among later
					// siblings of the taught row, so repeated TEACH walks through them.
					if (m_selectedNode.getParent() != null) {
						KvtTreeNodeInterface parent = m_selectedNode.getParent();
						int index = parent.getChildIndex(m_selectedNode);
						for (int i = index + 1; i < parent.getChildCount(); i++) {
							KStructVarWrapper w = null;
							KvtVarTreeNode child = (KvtVarTreeNode)parent.getChildAt(i);
							if (child instanceof ParameterTreeNode) {
								if (((ParameterTreeNode)child).param.actualValue instanceof KStructVarWrapper)
									w = (KStructVarWrapper)((ParameterTreeNode)child).param.actualValue;
							}
							else if (child.getNode() instanceof KStructVarWrapper)
								w = (KStructVarWrapper)child.getNode();
							if (w != null && w.isTeachVariable()) {
								m_selectedNode = child;
								m_selectedVariable = w;
								fireVisItemChanged(ITEM_PARAMETER_TREETABLE, KvtChangedEvent.VALUE);
								return;
							}
						}
					}
					// If no sibling qualified, later parameter rows of the root are searched;
					// foundCurrent only becomes true after the current row is passed, so earlier
					// rows are never chosen.
					boolean out = false;
					boolean foundCurrent = false;
					for (int i = 0; i < m_variableModel.getRoot().getChildCount() && !out; i++) {
						KStructVarWrapper w = null;
						ParameterTreeNode p = null;
						if (m_variableModel.getRoot().getChildAt(i) instanceof ParameterTreeNode) {
							p = (ParameterTreeNode)m_variableModel.getRoot().getChildAt(i);
							if (p.param.actualValue instanceof KStructVarWrapper)
								w = (KStructVarWrapper)p.param.actualValue;
						}
						if (w != null && foundCurrent && w.isTeachVariable()) {
							m_selectedNode = p;
							if (m_selectedNode != null) {
								out = true;
								m_selectedVariable = (KStructVarWrapper)p.param.actualValue;
								fireVisItemChanged(ITEM_PARAMETER_TREETABLE, KvtChangedEvent.VALUE);
							}
						}
						if (m_selectedNode != null && m_selectedNode.equals(m_variableModel.getRoot().getChildAt(i)))
							foundCurrent = true;
					}
				}
			}
		}
		else if (!commandKey.equals(MENU_APPLY) && !commandKey.equals(MENU_CANCEL)) {
			// DO writes values back and answers "OK" to the program controller; in edit mode 0 it
			// first refuses while a required teach variable is untouched.
			if (commandKey.equals(MENU_DO)) {
				if (m_editMode == 0 && checkParamaetersInitialized && !checkParametersInitialized()) {
					fireOpenDialog(new KvtMessageDialogController(null, getTranslationText("ParameterMask.msg.titleErrorUninitialized"), getTranslationText("ParameterMask.msg.contentErrorUninitialized"),
						KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
					return;
				}
				writeBackValues();
				doAdded = true;
				((KvtProgramControllerFactory.KvtProgramControllerInterface)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass())).respond(this, "OK");
				clearAll();
			}
			else if (commandKey.equals(MENU_DELETE)) {
				if (m_selectedNode instanceof ParameterTreeNode) {
					((ParameterTreeNode)m_selectedNode).clear();
				}
			}
			else if (commandKey.equals(MENU_VAR_KEYBOARD)) {

				// The controller itself is the keyboard model, so the text goes through
				// getModelValue and setModelValue for the selected row.
				if (m_selectedNode instanceof KvtVarTreeNode) {
					KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
				}
			}
			else if (commandKey.equals(MENU_VALUE)) {
				if (m_selectedNode instanceof ParameterTreeNode) {
					openTypeKeyboard((ParameterTreeNode)m_selectedNode);
				}
			}
			else if (commandKey.equals(MENU_VAR_NEW)) {
				if (m_selectedNode instanceof ParameterTreeNode) {
					// The allowed types come from the formal variable's "type" attribute, falling
					// back to the formal type alone, and the "default" attribute suggests the
					// preselected type.
					KvtStatementAdministrator.Parameter param = ((ParameterTreeNode)this.m_selectedNode).param;
					KStructType[] types = getAllowedTypes(param);
					if (types == null) {
						types = new KStructType[1];
						types[0] = param.formalType;
					}
					String defaultTypeAttr = null;
					if (param.formalVar.containsAttribute("default")) {
						defaultTypeAttr = (String)param.formalVar.getAttribute("default");
					}
					openNewVarDialog(types, m_scope, defaultTypeAttr);
				}
				else if (m_selectedNode instanceof UnitInstanceTreeNode) {
					UnitInstanceTreeNode temp = (UnitInstanceTreeNode)m_selectedNode;
					KStructType[] types = new KStructType[1];
					types[0] = temp.unit;
					openNewVarDialog(types, m_scope, null);
				}
			}
			else if (commandKey.equals(MENU_VAR_SELECT)) {
				if (m_selectedNode instanceof KvtVarTreeNode) {
					// Configures the shared variable selection mask: scope, expression model, this
					// controller as listener, no routines, and a filter of user types compatible
					// with the parameter or the member's type.
					KvtVarSelectController controller = (KvtVarSelectController)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(),
																														KvtVarSelectController.class);
					((KvtVarMonitorController)controller).setScope(m_scope);
					controller.setExprModel(m_exprModel);
					controller.setListener(this);
					controller.setAllowRoutines(false);
					Vector filter = null;
					if (m_selectedNode instanceof ParameterTreeNode) {
						if (((ParameterTreeNode)m_selectedNode).param.formalType != null) {
							filter = KvtUserTypeAdministrator.getUserTypes(((ParameterTreeNode)m_selectedNode).param.formalType, m_scope, true);
						}
					}
					else if (((KvtVarTreeNode)m_selectedNode).getNode() instanceof KStructVarWrapper) {
						KStructVarWrapper node = (KStructVarWrapper)((KvtVarTreeNode)m_selectedNode).getNode();
						filter = KvtUserTypeAdministrator.getUserTypes(node.getKStructType(), m_scope, true);
					}
					controller.setTypeFilter(filter);
					fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtVarSelectController.class));
				}
			}

		}
		else {
			// APPLY and CANCEL: cancel answers "CANCEL" and clears; apply writes values back and
			// submits the statement text, and if the program controller refuses, the mask stays
			// loaded.
			boolean apply = true;
			if (commandKey.equals(MENU_APPLY)) {
				if (m_editMode == 0 && checkParamaetersInitialized && !checkParametersInitialized()) {
					fireOpenDialog(new KvtMessageDialogController(null, getTranslationText("ParameterMask.msg.titleErrorUninitialized"), getTranslationText("ParameterMask.msg.contentErrorUninitialized"),
						KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
					return;
				}

			}
			else {
				apply = false;
			}
			if (!apply || commandKey.equals(MENU_CANCEL)) {
				((KvtProgramControllerFactory.KvtProgramControllerInterface)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass())).respond(this, "CANCEL");
			}
			if (apply && commandKey.equals(MENU_APPLY)) {
				writeBackValues();
				if (!((KvtProgramControllerFactory.KvtProgramControllerInterface)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass())).respond(this, m_callStatement)) {
					return;
				}
			}
			clearAll();
		}
	}

	/**
	 * Parses the comma list in the "type" attribute, e.g. "POS, JOINTPOS" gives two keys after
	 * trimming; keys not found in scope are dropped. Returns null without the attribute, and an
	 * empty array when none resolve.
	 */
	private KStructType[] getAllowedTypes(KvtStatementAdministrator.Parameter param) {
		KStructType[] types = null;
		if (param.formalVar.containsAttribute("type")) {
			String allowedTypesAttr = (String)param.formalVar.getAttribute("type");
			StringTokenizer tokenizer = new StringTokenizer(allowedTypesAttr, ",");
			Vector allowedTypes = new Vector();
			while (tokenizer.hasMoreElements()) {
				String key = ((String)tokenizer.nextElement()).trim();
				KStructType type = KvtUserTypeAdministrator.findType(key, m_scope);
				if (type != null)
					allowedTypes.addElement(type);
			}
			types = new KStructType[allowedTypes.size()];
			for (int i = 0; i < allowedTypes.size(); i++)
				types[i] = (KStructType)allowedTypes.get(i);
		}
		return types;
	}

	/**
	 * Prefers the new-variable mask registered for the program controller and falls back to a
	 * dialog, which gets no default type.
	 */
	protected void openNewVarDialog(KStructType[] types, KStructNode scope, String paramDefaultType) {
		KvtNewVarController newVarController = (KvtNewVarController)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(),
																												KvtNewVarController.class);
		if (newVarController != null) {
			newVarController.setScopeAndType(types, scope, true, true, this, paramDefaultType);
			fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtNewVarController.class));
		}
		else {
			fireOpenDialog(new KvtNewVarDialogController(types, m_scope, true, "KvtNewVarDialogController", this));
		}
	}

	/**
	 * Strings get the alphanumeric keyboard; DInt, subrange and real get the numeric one. Callers
	 * pass the selected row, which is what the inputs bind to.
	 */
	private void openTypeKeyboard(ParameterTreeNode node) {
		if (node.param.formalType instanceof KStructTypeString) {
			KvKeyboardManager.showSingleLineAlfanumKeyboard(new StringValueInput((ParameterTreeNode)m_selectedNode));
		}
		else if (node.param.formalType instanceof KStructTypeDInt) {
			KvKeyboardManager.showNumKeyboard(new NumValueInput((ParameterTreeNode)m_selectedNode));
		}
		else if (node.param.formalType instanceof KStructTypeSubrange) {
			KvKeyboardManager.showNumKeyboard(new NumValueInput((ParameterTreeNode)m_selectedNode));
		}
		else if (node.param.formalType instanceof KStructTypeReal) {
			KvKeyboardManager.showNumKeyboard(new NumValueInput((ParameterTreeNode)m_selectedNode));
		}
	}

	/**
	 * Returns false when a required parameter still holds a teach variable that was never changed
	 * in this mask, or when the unit-instance row has no instance selected; optional parameters
	 * are skipped.
	 */
	private boolean checkParametersInitialized() {
		boolean result = true;
		KvtTreeNodeInterface root = m_variableModel.getRoot();
		for (int i = 0; i < root.getChildCount(); i++) {
			KvtTreeNodeInterface node = root.getChildAt(i);
			if (node instanceof ParameterTreeNode) {
				ParameterTreeNode n = (ParameterTreeNode)node;
				if (n.param.isOptional) {
					continue;
				}
				if (!n.changed && n.param.actualValue instanceof KStructVarWrapper && ((KStructVarWrapper)n.param.actualValue).isTeachVariable()) {
					return false;
				}
			}
			else if (node instanceof UnitInstanceTreeNode) {
				if (((UnitInstanceTreeNode)node).selection == null)
					return false;
			}
		}
		return result;
	}

	/**
	 * Resets the mask after OK, DO or CANCEL. Created variables survive only when a parameter's
	 * actualName equals their key, or when the unit-instance row is selected and shows that key;
	 * all others are removed. This needs m_params, so it runs before m_params is nulled; the
	 * structure listener is removed last.
	 */
	public void clearAll() {
		m_selectedVariable = null;
		m_scope = null;
		this.unitInstance = null;
		m_variableModel.clearModel();
		m_variableModel.setRootNode(new KvtDefaultTreeTableNode(getTranslationText("ParameterMask.label.rootName"), 2));
		if (m_createdVars != null) {
			Enumeration e = m_createdVars.elements();
			while (e.hasMoreElements()) {
				KStructVar elem = (KStructVar)e.nextElement();
				String key = elem.getKey();
				boolean found = false;
				for (int i = 0; i < m_params.length; i++) {
					if (m_params[i].actualName != null && m_params[i].actualName.equals(key)) {
						found = true;
					}
				}
				if (!found) {
					found = key != null && m_selectedNode instanceof UnitInstanceTreeNode && key.equals(m_selectedNode.getValueAt(1).toString());
				}
				if (!found)
					KvtStatementAdministrator.removeVariable(elem);
			}
		}
		m_selectedNode = null;
		m_params = null;
		m_createdVars = null;
		fireVisItemChanged(KvtChangedEvent.ALL);
		if (dfl != null)
			dfl.structure.removeStructAdministratorListener(this);
		dfl = null;
	}

	/**
	 * Load-controller answers for the variable tree model: every node is added, variables are
	 * listed but constants and routines are not, and globals are neither extracted nor taken from
	 * programs while projects are included in the global level.
	 */
	public boolean addNode(Object node) {
		return true;
	}

	public boolean appendConstants() {
		return false;
	}

	public boolean appendVariables() {
		return true;
	}

	public boolean extractGlobals() {
		return false;
	}

	/**
	 * Builds a key whose leading digits group entries by type category, e.g. a REAL variable named
	 * speed gives "15speed"; MAPTO layers are skipped first. Unit variables get "11" plus the
	 * current time instead of their name, which places them before all other typed variables, and
	 * non-wrapper objects get "0".
	 */
	public String getSortString(Object obj) {
		int num = 0;
		if (obj instanceof KStructVarWrapper) {
			KStructVar v = ((KStructVarWrapper)obj).getKStructVar();
			if (v != null) {
				KStructType t = v.getKStructType();
				while (t instanceof KStructTypeMapTo)
					t = t.getKStructType();
				if (t instanceof KStructTypeUnit) {
					return new StringBuffer().append(11).append(Long.toString(System.currentTimeMillis())).toString();
				}
				if (t instanceof KStructTypeBool)
					num = 12;
				else if (t instanceof KStructTypeString)
					num = 13;
				else if (t instanceof KStructTypeLInt)
					num = 14;
				else if (t instanceof KStructTypeReal)
					num = 15;
				else if (t instanceof KStructTypeEnum)
					num = 16;
				else if (t instanceof KStructTypeArray)
					num = 17;
				else if (t instanceof KStructTypeSubrange)
					num = 18;
				else if (t instanceof KStructTypeStruct)
					num = 19;
				else
					num = 20;
			}
		}
		return new StringBuffer().append(num).append(obj.toString()).toString();
	}

	public boolean includeProjectsInGlobal() {
		return true;
	}

	/**
	 * Only variable wrappers can be edited in the value column.
	 */
	public boolean isNodeEditable(Object node) {
		return node instanceof KStructVarWrapper;
	}

	/**
	 * A map target changes the mapping, any other value is assigned; pending ahead execution is
	 * dropped before the value is written back to its project, and the owning parameter row is
	 * marked changed. Null values are ignored.
	 */
	public void setNodeValue(Object node, Object value) {
		if (value == null)
			return;
		if (node instanceof KStructVarWrapper) {
			if (value instanceof KMapTarget) {
				((KStructVarWrapper)node).setMapTarget((KMapTarget)value);
			}
			else
				((KStructVarWrapper)node).setActualValue(value);
			KStructVar var = ((KStructVarWrapper)node).getRootVariable();
			((KvtProgramControllerFactory.KvtProgramControllerInterface)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass())).dropAheadExecution();
			KvtVarManager.writeBackValue(this, (KStructVarWrapper)node, ((KStructVarWrapper)node).getRootVariable().getKStructProject());
			ParameterTreeNode treeNode = searchParameterTreeNode(var);
			if (treeNode != null) {
				treeNode.notifyChanged();
			}
		}
	}

	/**
	 * Finds the parameter row whose bound wrapper wraps the given variable; null for a null
	 * variable or no match.
	 */
	private ParameterTreeNode searchParameterTreeNode(KStructVar v) {
		KvtTreeNodeInterface root = m_variableModel.getRoot();
		for (int i = 0; i < root.getChildCount(); i++) {
			KvtTreeNodeInterface node = root.getChildAt(i);
			if (node instanceof ParameterTreeNode) {
				ParameterTreeNode n = (ParameterTreeNode)node;
				if (n.param.actualValue instanceof KStructVarWrapper) {
					KStructVarWrapper w = (KStructVarWrapper)n.param.actualValue;
					if (v != null && v.equals(w.getKStructVar())) {
						return n;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Finds the parameter row by formal name; name must not be null.
	 */
	private ParameterTreeNode searchParameterTreeNode(String name) {
		KvtTreeNodeInterface root = m_variableModel.getRoot();
		for (int i = 0; i < root.getChildCount(); i++) {
			KvtTreeNodeInterface node = root.getChildAt(i);
			if (node instanceof ParameterTreeNode) {
				ParameterTreeNode n = (ParameterTreeNode)node;
				if (name.equals(n.param.formalName))
					return n;
			}
		}
		return null;
	}
	public boolean extractedGlobalsInProgram() {
		return false;
	}

	/**
	 * Teaches the selected variable. With a chosen unit instance the extra argument is a wrapper
	 * of that instance; otherwise it is the executing project and program names. The macro name is
	 * the statement text before '('. On success the parameter row is marked changed; without a
	 * selected variable an error is shown and false returned.
	 */
	public boolean teachSelectedParam() {
		boolean result = false;
		KStructProject prj = null;
		if (m_selectedVariable != null) {
			Object[] additionalTeachParameter = null;
			if (this.unitInstance != null && this.unitInstance.getSelectedVariable() != null) {
				KStructVar v = this.unitInstance.getSelectedVariable();
				additionalTeachParameter = new Object[1];
				if (dfl != null) {
					additionalTeachParameter[0] = dfl.variable.createKStructVarWrapper(v);
				}
			}
			else {
				additionalTeachParameter = new Object[2];
				additionalTeachParameter[0] = executingProject;
				additionalTeachParameter[1] = executingProgram;
			}
			result = KvtVarManager.teach(this, m_selectedVariable, additionalTeachParameter, getMakroName(), true);
			if (result && m_selectedNode instanceof ParameterTreeNode) {
				((ParameterTreeNode)m_selectedNode).notifyChanged();
			}
		}
		else {
			KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleTeachMsg", prj);
		}
		return result;
	}

	/**
	 * Formats a variable as "key: TYPE" with MAPTO layers skipped, e.g. a variable pos of ARRAY OF
	 * ARRAY OF REAL gives "pos: ARRAY OF REAL" because nested arrays are flattened to the
	 * innermost element type. A MAPTO wrapper row reads "key: MAPTO TYPE", an empty type name
	 * leaves just the key, and non-variables use toString.
	 */
	public String getDisplayText(Object value) {
		boolean isMapToWrapper = false;
		if (value instanceof KvtVarTreeNode) {
			isMapToWrapper = ((KvtVarTreeNode)value).isMapToWrapper();
			value = ((KvtVarTreeNode)value).getNode();
		}
		if (!(value instanceof KStructVar || value instanceof KStructVarWrapper)) {
			if (value != null)
				return value.toString();
			return null;
		}
		KStructType t = null;
		String key = null;
		if (value instanceof KStructVar) {
			key = ((KStructVar)value).getKey();
			t = ((KStructVar)value).getKStructType();
		}
		else {
			key = ((KStructVarWrapper)value).getKey();
			t = ((KStructVarWrapper)value).getKStructType();
		}
		t = skipMapToType(t);
		String tName = t.getKey();
		if (t instanceof KStructTypeArray && tName.equals("ARRAY")) {
			KStructType elemType = skipMapToType(((KStructTypeArray)t).getArrayElementKStructType());
			while (elemType instanceof KStructTypeArray) {
				elemType = skipMapToType(((KStructTypeArray)elemType).getArrayElementKStructType());
			}
			tName = new StringBuffer().append(tName).append(" OF ").append(elemType.getKey()).toString();
		}
		if (0 < tName.length()) {
			if (isMapToWrapper) {
				return new StringBuffer().append(key).append(": MAPTO ").append(tName).toString();
			}
			return new StringBuffer().append(key).append(": ").append(tName).toString();
		}
		return key;
	}

	public boolean dereferenceMapto() {
		return true;
	}

	/**
	 * Recursively removes every MAPTO layer; other types, and null, pass unchanged.
	 */
	private KStructType skipMapToType(KStructType type) {
		if (type instanceof KStructTypeMapTo) {
			return skipMapToType(((KStructTypeMapTo)type).getKStructType());
		}
		return type;
	}

	/**
	 * E.g. "move (p1)" gives "move"; text without '(' or starting with it gives an empty name.
	 */
	private String getMakroName() {
		int beg = m_callStatement.indexOf('(');
		if (0 < beg) {
			String name = m_callStatement.substring(0, beg).trim();
			return name;
		}
		return "";
	}

	/**
	 * Rebuilds the statement, pushes it into the expression model's current element and refreshes
	 * the label and the root row from the editor text, which can hold more than this single
	 * statement.
	 */
	private void updateSelectionLabel() {
		createCallStatement();
		if (this.m_exprModel != null && m_exprModel.getCurrentElement() != null)
			m_exprModel.getCurrentElement().setText(m_callStatement);
		if (this.m_exprModel != null && m_editSelectionLabelModel != null) {

			String text = this.m_exprModel.getTextForEditor();
			m_editSelectionLabelModel.setText(text);
			((KvtDefaultTreeTableNode)m_variableModel.getRoot()).setValueAt(0, text);
			m_variableModel.fireNodeChanged(m_variableModel.getRoot());
		}
		fireVisItemChanged(ITEM_SELECTIONLABEL, KvtChangedEvent.VALUE);
	}

	/**
	 * Rebuilds the argument list from each parameter's actualName, keeping the text up to the
	 * first '(' and from the last ')'. E.g. "axis1.move(a, b)" with names c and d becomes
	 * "axis1.move(c, d)". Null names leave an empty slot, and trailing commas are trimmed: [a,
	 * null] gives "a, " and then "a". Without parentheses the whole text is the prefix and the
	 * postfix is empty.
	 */
	private void createCallStatement() {
		if (m_callStatement == null || m_params == null)
			return;

		int beg = m_callStatement.indexOf('(');
		int end = m_callStatement.lastIndexOf(')');
		if (beg < 0 || end < 0) {
			beg = m_callStatement.length() - 1;
			end = m_callStatement.length();
		}
		String prefix = m_callStatement.substring(0, beg + 1);
		String postfix = m_callStatement.substring(end, m_callStatement.length());
		// With a unit-instance row, the text before the first dot is replaced by the chosen
		// instance, or by the unit type key while none is chosen.
		if (unitInstance != null) {
			int par = prefix.indexOf(".");
			if (par != -1) {
				Object o = unitInstance.getValueAt(1);
				if (o == null) {
					prefix = new StringBuffer().append(unitInstance.unit.getKey()).append(prefix.substring(par)).toString();
				}
				else
					prefix = new StringBuffer().append(o.toString()).append(prefix.substring(par)).toString();
			}
		}
		String actParams = "";
		for (int i = 0; i < m_params.length; i++) {
			KvtStatementAdministrator.Parameter p = m_params[i];
			if (p.actualName != null) {
				actParams = new StringBuffer().append(actParams).append(p.actualName).toString();
			}
			if (i + 1 < m_params.length) {
				actParams = new StringBuffer().append(actParams).append(", ").toString();
			}
		}
		while (actParams.trim().endsWith(",")) {
			actParams = actParams.trim();
			actParams = actParams.substring(0, actParams.length() - 1);
		}
		m_callStatement = new StringBuffer().append(prefix).append(actParams).append(postfix).toString();
	}

	public boolean appendRoutines() {
		return false;
	}
	public int getMaxInput() {
		return 0;
	}
	public void deselectWidget() {
	}
	public Rectangle getComponentBounds() {
		return null;
	}
	public String getHelpID() {
		return null;
	}
	/**
	 * Keyboard start text: a parameter row's actualName, or another variable row's column-1 value
	 * as text.
	 */
	public Object getModelValue() {
		if (m_selectedNode != null) {
			if (m_selectedNode instanceof ParameterTreeNode) {
				return ((ParameterTreeNode)m_selectedNode).param.actualName;
			}
			if (m_selectedNode instanceof KvtVarTreeNode) {
				Object value = ((KvtVarTreeNode)m_selectedNode).getValueAt(1);
				return value != null ? value.toString() : null;
			}
		}
		return null;
	}

	public String getTitle() {
		return null;
	}
	public String getVarInfo() {
		return null;
	}

	/**
	 * Keyboard result: parameter rows take the text directly through setValueAt; other variable
	 * rows resolve the text in scope and store the variable's full structure path. Always reports
	 * success.
	 */
	public boolean setModelValue(Object obj) {
		if (m_selectedNode instanceof ParameterTreeNode) {
			((ParameterTreeNode)m_selectedNode).setValueAt(1, obj);
		}
		else if (m_selectedNode instanceof KvtVarTreeNode && obj != null) {
			Object var = KvtStatementAdministrator.getVaraiblesOrValueForName(obj.toString(), null, m_scope);
			if (var instanceof KStructVarWrapper) {
				KStructVarWrapper w = (KStructVarWrapper)var;
				Object[] path = w.getVariableComponentPath();
				if (dfl != null) {
					String fullPath = this.dfl.structure.getFullPath(path);
					((KvtVarTreeNode)m_selectedNode).setValueAt(1, fullPath);
				}
			}
		}
		return true;
	}
	public boolean showKeyboardCentered() {
		return true;
	}

	/**
	 * Rebuilds the choice list of every row so lists follow the current structure.
	 */
	private void refreshParameterLists() {
		for (int i = 0; i < m_variableModel.getRoot().getChildCount(); i++) {
			KvtTreeNodeInterface elem = m_variableModel.getRoot().getChildAt(i);
			if (elem instanceof ParameterTreeNode) {
				((ParameterTreeNode)elem).refreshParameterList();
			}
			else if (elem instanceof UnitInstanceTreeNode) {
				((UnitInstanceTreeNode)elem).refreshParameterList();
			}
		}
	}

	@Override
	public void nodeInserted(KStructNode parent, KStructNode node) {
		refreshParameterLists();
	}

	/**
	 * Besides refreshing, any parameter showing the removed variable is cleared.
	 */
	@Override
	public void nodeRemoved(KStructNode parent, KStructNode node) {
		refreshParameterLists();
		if (node instanceof KStructVar) {
			for (int i = 0; i < m_variableModel.getRoot().getChildCount(); i++) {
				KvtTreeNodeInterface elem = m_variableModel.getRoot().getChildAt(i);
				if (elem instanceof ParameterTreeNode) {
					((ParameterTreeNode)elem).variableRemoved((KStructVar)node);
				}
			}
		}
	}

	@Override
	public void treeChanged(KStructNode parent) {
		refreshParameterLists();
	}

	/**
	 * Handles results from the new-variable dialog or mask and from the variable selection mask. A
	 * created variable is recorded in m_createdVars and bound to the selected row, as the node
	 * itself for the unit-instance row and as its name otherwise. The masks then reopen this mask,
	 * and for variable selection a parameter row handles the choice itself. Unknown choosers give
	 * false.
	 */
	@Override
	public boolean respond(Object chooser, Object selected) {

		if (chooser instanceof KvtNewVarDialogController && !selected.equals("CANCEL")) {
			m_createdVars.addElement(selected);
			if (m_selectedNode instanceof UnitInstanceTreeNode)
				m_selectedNode.setValueAt(1, selected);
			else
				m_selectedNode.setValueAt(1, selected.toString());
		}
		else if (chooser instanceof KvtNewVarController) {
			if (!selected.equals("CANCEL")) {
				m_createdVars.addElement(selected);
				if (m_selectedNode instanceof UnitInstanceTreeNode)
					m_selectedNode.setValueAt(1, selected);
				else
					m_selectedNode.setValueAt(1, selected.toString());
			}
			fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtParameterController.class));
		}
		else if (chooser instanceof KvtVarSelectController) {
			if (!selected.equals("CANCEL")) {
				if (m_selectedNode instanceof ParameterTreeNode) {
					return ((ParameterTreeNode)m_selectedNode).respond(chooser, selected);
				}
				else if (selected instanceof KvtVarTreeNode) {
					KStructVarWrapper w = (KStructVarWrapper)((KvtVarTreeNode)selected).getNode();
					Object[] path = w.getVariableComponentPath();
					if (dfl != null) {
						String fullPath = this.dfl.structure.getFullPath(path);
						m_selectedNode.setValueAt(1, fullPath);
					}
				}
			}
			fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtParameterController.class));
			return true;
		}
		return false;
	}

	/**
	 * A table row bound to one parameter: column 0 shows the formal parameter and column 1 the
	 * actual argument, chosen from a list or typed in. Changes are written into the shared
	 * Parameter object and trigger a rebuild of the statement; changed records that the user set
	 * the argument in this mask.
	 */
	public static class ParameterTreeNode extends KvtVarTreeNode implements KvtControllerResponseListener, KvtRangeSupport {

		private final KvtStatementAdministrator.Parameter param;
		private boolean changed;
		private final KvtParameterController controller;

		private ParameterTreeNode(KvtParameterController controller2, KvtStatementAdministrator.Parameter parameter, KvtVariableTreeTableModel model, KvtVariableLoadController control) {
			super(parameter.actualValue, model, parameter.formalName, control);
			this.controller = controller2;
			param = parameter;
			refreshParam();
		}

		/**
		 * Follows alias types down to the first type that is not an alias; null stays null.
		 */
		private KStructType skipAlias(KStructType type) {
			while (type != null && type.isAliasType())
				type = type.getKStructType();
			return type;
		}

		/**
		 * Keyboard range for the row: a subrange's lower bound, else a simple type's default lower
		 * range, else a subrange-typed wrapper's lower range; null when none applies.
		 * getUpperBound mirrors this.
		 */
		@Override
		public Number getLowerBound() {
			if (param instanceof KvtStatementAdministrator.Parameter) {
				KStructType t = skipAlias(param.formalType);
				if (t instanceof KStructTypeSubrange) {
					return ((KStructTypeSubrange)t).getLowerBound();
				}
				if (t instanceof KStructTypeSimple) {
					return ((KStructTypeSimple)t).getDefaultLowerRange();
				}
			}
			if (param instanceof KvtRangeSupport) {
				return ((KvtRangeSupport)param).getLowerBound();
			}
			if (this.m_node instanceof KStructVarWrapper && ((KStructVarWrapper)m_node).getTypeKind() == KStructVarWrapper.TYPE_SUBRANGE) { return ((KStructVarWrapper)m_node).getLowerRange(); }
			return null;
		}

		@Override
		public Number getUpperBound() {
			if (param instanceof KvtStatementAdministrator.Parameter) {
				KStructType t = skipAlias(param.formalType);
				if (t instanceof KStructTypeSubrange) {
					return ((KStructTypeSubrange)t).getUpperBound();
				}
				if (t instanceof KStructTypeSimple) {
					return ((KStructTypeSimple)t).getDefaultUpperRange();
				}
			}
			if (param instanceof KvtRangeSupport)
				return ((KvtRangeSupport)param).getUpperBound();
			if (this.m_node instanceof KStructVarWrapper && ((KStructVarWrapper)m_node).getTypeKind() == KStructVarWrapper.TYPE_SUBRANGE) { return ((KStructVarWrapper)m_node).getUpperRange(); }
			return null;
		}

		/**
		 * Marks the row changed, which removes the "unchanged" suffix and satisfies
		 * checkParametersInitialized, and repaints it.
		 */
		private void notifyChanged() {
			changed = true;
			controller.m_variableModel.fireNodeValueChanged(this);
		}

		/**
		 * Resets children so they are loaded again for the new value. A required, empty parameter
		 * with the reuse flag takes the variable last remembered for its formal type key, if it
		 * still resolves in scope, and the statement is rebuilt. A row without a value cannot
		 * expand.
		 */
		private void refreshParam() {
			removeChildren();
			setLoaded(false);
			close();
			setNode(param.actualValue);
			if (param.actualValue == null && !param.isOptional && param.reuse && KvtStatementAdministrator.getReuseVariable(param.formalType.getKey()) != null) {
				String name = (String)KvtStatementAdministrator.getReuseVariable(param.formalType.getKey());
				Object actualValue = KvtStatementAdministrator.getVaraiblesOrValueForName(name, param.formalType, controller.m_scope);
				if (actualValue != null) {
					setNode(actualValue);
					param.actualName = name;
					param.actualValue = actualValue;
					controller.createCallStatement();
				}
			}
			if (param.actualValue == null) {
				setAllowsChildren(false);
			}
		}

		public boolean isOptional() {
			return param.isOptional;
		}

		/**
		 * Only the value column is editable, and only with write access.
		 */
		public boolean isEditable(int column) {
			return column == 1 && KvtSystem.hasWriteAccess();
		}

		/**
		 * Value column: empty parameters show "no value" when optional and "" otherwise. Variable
		 * and enum values return the matching element of the choice list, so the list shows it as
		 * selected, and fall back to the bound name. Booleans print as TRUE or FALSE and other
		 * literals as stored. The formal column adds an "optional" or, in edit mode 0, an
		 * "unchanged" suffix for untouched teach variables.
		 */
		public Object getValueAt(int column) {
			if (column == 1) {
				if (param.actualValue == null) {
					if (param.isOptional) {
						return controller.getTranslationText("ParameterMask.label.noValue");
					}
					return "";
				}
				else if (param.actualValue instanceof KStructVarWrapper) {
					// Called for its side effect of building the list before it is searched.
					getDataModelAt(1);
					if (this.datamodel != null) {
						String key = param.actualName;
						for (int i = 0; i < datamodel.getSize(); i++) {
							KvtVarTreeNode.IconElement elem = null;
							Object obj = datamodel.getElementAt(i);
							if (obj instanceof KvtVarTreeNode.IconElement) {
								elem = (KvtVarTreeNode.IconElement)obj;
								obj = ((KvtVarTreeNode.IconElement)obj).getValue();
							}
							if (obj instanceof KvtVarTreeNode.SubComponent) {
								if (key.equals(((KvtVarTreeNode.SubComponent)obj).toString())) { return datamodel.getElementAt(i); }
							}
							else if (obj instanceof KStructVarArray && elem.arrayIndex >= 0 && key.equals(elem.getArrayName())) {
								return datamodel.getElementAt(i);
							}
							else if (obj instanceof KStructVar) {
								if (key.equals(((KStructVar)obj).getKey())) { return datamodel.getElementAt(i); }
							}
							else if (obj instanceof String && key.equals((String)obj)) { return param.actualName; }
						}
					}
					return param.actualName;
				}
				else if (param.actualValue instanceof KStructConstEnum) {
					if (this.datamodel != null) {
						String key = param.actualName;
						for (int i = 0; i < datamodel.getSize(); i++) {
							Object obj = datamodel.getElementAt(i);
							if (obj instanceof KvtVarTreeNode.KEnumWrapper) {
								obj = ((KEnumWrapper)obj).getKStructConstEnum();
							}
							if (obj instanceof KStructConstEnum) {
								if (key.equals(((KStructConstEnum)obj).getKey())) { return datamodel.getElementAt(i); }
							}
							else if (obj instanceof String && key.equals((String)obj)) { return param.actualName; }
						}
					}
					if (param.formalType instanceof KStructTypeEnum) { return ((KStructConstEnum)param.actualValue).getKey(); }
					return super.getValueAt(column);
				}
				else if (param.actualValue instanceof KStructRoutine) {
					return param.actualName;
				}
				if (param.actualValue instanceof Boolean) {
					return ((Boolean)param.actualValue).booleanValue() ? "TRUE" : "FALSE";
				}
				return param.actualValue;
			}
			else {
				String optString = "";
				if (param.isOptional) {
					optString = new StringBuffer().append(" (").append(controller.getTranslationText("ParameterMask.label.parameterOptional")).append(")").toString();
				}
				if (!param.isOptional && !changed && controller.m_editMode == 0 && param.actualValue instanceof KStructVarWrapper &&
					((KStructVarWrapper)param.actualValue).isTeachVariable()) {
					optString = new StringBuffer().append(" (").append(controller.getTranslationText("ParameterMask.label.parameterUnchanged")).append(")").toString();
				}
				return new StringBuffer().append(controller.getDisplayText(param.formalVar)).append(optString).toString();
			}
		}

		/**
		 * The choice list is built once per row, under the dfl lock, and refreshParameterList
		 * resets it. BOOL parameters list TRUE and FALSE plus matching variables. Reference-system
		 * enums share one global model. Other enums list their constants, filtered by the hide
		 * table, plus variables. All other types list compatible variables. Without dfl the
		 * existing list is returned as is. A list filtered by a hide table is rebuilt on every call.
		 */
		public Object getDataModelAt(int column) {

			if (column == 0) {
				return null;
			}
			if (controller.dfl != null) {
				synchronized (controller.dfl.getLockObject()) {
					// isModelChecked keeps the list from being rebuilt on every call until
					// refreshParameterList resets it.
					if (!isModelChecked) {
						isModelChecked = true;
						KStructType type = null;
						if (KvtStatementAdministrator.skipAlias(this.param.formalType) instanceof KStructTypeBool || m_node instanceof KStructTypeBool ||
							m_node instanceof Boolean || (m_node instanceof KStructVarWrapper && ((KStructVarWrapper)m_node).getKStructType() instanceof KStructTypeBool)) {
							type = KvtStatementAdministrator.skipAlias(this.param.formalType);
						}
						else {
							if (param.formalType instanceof KStructTypeEnum) {
								type = KvtStatementAdministrator.skipAlias(param.formalType);
							}
							else if (param.formalType != null && (m_node == null || m_node instanceof KStructVarWrapper)) {
								KvtVarTreeNode.DataModel model = KvtVarTreeNode.getVariableList(controller.m_scope, null, this.param.formalType, !this.param.formalVar.isValueParameter(),
																								controller.getAllowedTypes(this.param));
								// A bound variable missing from the compatible list, e.g. an array
								// element, is inserted at the top, as an array node when one can
								// be built, so it can still be shown as selected.
								if (m_node instanceof KStructVarWrapper) {
									Object value = this.getValueAt(column);
									String key = "";
									if (value instanceof KvtVarTreeNode.IconElement) {
										key = ((KvtVarTreeNode.IconElement)value).getVariableKey();
									}
									else if (value instanceof KStructVar) {
										key = ((KStructVar)value).getKey();
									}
									else if (value instanceof String) {
										key = (String)value;
									}
									if (!dataModelContainsElement(model, key)) {
										Object obj = this.getNewArrayNode(model, key);
										if (obj != null)
											value = obj;
										model.addData(value, 0);
									}
								}
								if (param.isOptional)
									model.addData(controller.getTranslationText("ParameterMask.label.noValue"), 0);
								// If the bound name is not in the freshly built list at all, the
								// binding is cleared.
								if (param.actualName != null && !dataModelContainsElement(model, param.actualName))
									this.clear();
								datamodel = model;
								return model;
							}
							else if (m_node instanceof KStructConst) {
								type = ((KStructConst)m_node).getKStructType();
							}
						}
						isReferenceType = false;
						if ((type instanceof KStructTypeEnum) && (param.formalType instanceof KStructTypeEnum)) {
							KvtCoordinateAdministrator admin = KvtCoordinateAdministrator.getAdmin();
							if (admin.isReferenceSystem(type)) {
								isReferenceType = true;
								this.datamodel = KvtVarTreeNode.ReferenceModel.getModel();
								KvtVarTreeNode.ReferenceModel.addReferenceNode(this);
								dataModelSelection = datamodel.getNodeForValue(m_node);
								return this.datamodel;
							}
							else {
								KStructNodeVector nv = ((KStructTypeEnum)type).constants;
								if (nv != null) {
									KvtHideTable hideTable = null;
									if (m_node instanceof KStructVarWrapper) {
										hideTable = KvtHideTable.checkInstanceVariable((KStructVarWrapper)m_node, true);
									}
									else {
										hideTable = KvtHideTable.checkType(type);
									}
									this.datamodel = new KvtVarTreeNode.DataModel();
									// Clearing the flag makes the next call rebuild the
									// hide-filtered list.
									if (hideTable != null)
										isModelChecked = false;
									for (int i = 0; i < nv.getChildCount(); i++) {
										KStructConstEnum element = (KStructConstEnum)nv.getChild(i);
										if (hideTable == null || hideTable.displayElement(element.getKey()))
											((KvDefaultListModel)datamodel).addData(new KvtVarTreeNode.KEnumWrapper(element, false));
									}
									this.datamodel = KvtVarTreeNode.getVariableList(controller.m_scope, datamodel, this.param.formalType, !this.param.formalVar.isValueParameter(), null);
									return this.datamodel;
								}
							}
						}
						else if (type instanceof KStructTypeBool) {
							this.datamodel = new KvtVarTreeNode.DataModel();
							if (param.isOptional)
								datamodel.addData(controller.getTranslationText("ParameterMask.label.noValue"), 0);
							((KvDefaultListModel)datamodel).addData("TRUE");
							((KvDefaultListModel)datamodel).addData("FALSE");
							this.datamodel = KvtVarTreeNode.getVariableList(controller.m_scope, datamodel, this.param.formalType, !this.param.formalVar.isValueParameter(), null);
							return this.datamodel;
						}
					}
				}
			}
			return this.datamodel;
		}

		/**
		 * A key matches a subcomponent by its text, an array entry with an index by its array
		 * name, a variable by its key, or a plain string by equality; null model or key never
		 * match.
		 */
		private boolean dataModelContainsElement(KvtVarTreeNode.DataModel data, String key) {
			if (data != null && key != null) {
				for (int i = 0; i < data.getSize(); i++) {
					KvtVarTreeNode.IconElement elem = null;
					Object obj = data.getElementAt(i);
					if (obj instanceof KvtVarTreeNode.IconElement) {
						elem = (KvtVarTreeNode.IconElement)obj;
						obj = ((KvtVarTreeNode.IconElement)obj).getValue();
					}
					if (obj instanceof KvtVarTreeNode.SubComponent) {
						if (key.equals(((KvtVarTreeNode.SubComponent)obj).toString())) { return true; }
					}
					else if (obj instanceof KStructVarArray && elem.arrayIndex >= 0 && key.equals(elem.getArrayName())) {
						return true;
					}
					else if (obj instanceof KStructVar) {
						String varKey = ((KStructVar)obj).getKey();
						if (varKey != null && varKey.equals(key))
							return true;
					}
					else if (obj instanceof String) {
						if (((String)obj).equals(key))
							return true;
					}
				}
			}
			return false;
		}

		/**
		 * Empties the binding, rebuilds the row and the statement, and drops the selected teach
		 * variable before the menu is rechecked.
		 */
		public void clear() {
			param.actualName = null;
			param.actualValue = null;
			super.setValueAt(1, null);
			refreshParam();
			controller.updateSelectionLabel();
			controller.m_variableModel.fireNodeChanged(this);
			controller.m_selectedVariable = null;
			controller.checkMenu();
		}

		/**
		 * Setting the translated "no value" text makes changeMapping clear the binding.
		 */
		public void unmapValue() {
			setValueAt(1, controller.getTranslationText("ParameterMask.label.noValue"));
		}

		/**
		 * Converts the chosen value to the name written into the statement, e.g. true gives
		 * "TRUE", 1 for a REAL parameter gives "1.0", and a DWORD number is formatted by DWord. A
		 * value equal to the current name or display value is ignored. An array variable opens the
		 * index input and returns, leaving the binding to that input. A null value only repaints
		 * the row.
		 */
		public void setValueAt(int column, Object value) {

			if (column == 1) {
				if (value != null && (param.actualName == null || !param.actualName.equals(value))) {
					if (value != null && value.equals(getValueAt(column))) { return; }
					if (value instanceof KvtVarTreeNode.IconElement) {
						value = ((KvtVarTreeNode.IconElement)value).getValue();
					}
					String name = null;
					if (value instanceof Boolean) {
						name = ((Boolean)value).booleanValue() ? "TRUE" : "FALSE";
					}
					else if (value instanceof KvtVarTreeNode.KEnumWrapper) {
						name = ((KStructNode)((KEnumWrapper)value).getKStructConstEnum()).getKey();
					}
					else if (value instanceof Number) {
						if (param.formalType instanceof KStructTypeLInt) {
							if (param.formalType instanceof KStructTypeDWord) {
								name = DWord.toString(((Number)value).intValue());
							}
							else if (param.formalType instanceof KStructTypeDInt) {
								name = Integer.toString(((Number)value).intValue());
							}
							else {
								name = Long.toString(((Number)value).longValue());
							}
						}
						else if (param.formalType instanceof KStructTypeReal) {
							name = Float.toString(((Number)value).floatValue());
						}
						else if (param.formalType instanceof KStructTypeSubrange) {
							name = Integer.toString(((Number)value).intValue());
						}
						else {
							name = value.toString();
						}
					}
					else if (value instanceof KStructVarArray) {
						name = ((KStructVar)value).getKey();
						new KvtVarTreeNode.MapArrayIndexInput((KStructVarArray)value, this);
						return;
					}
					else if (value instanceof KStructVar) {
						name = ((KStructVar)value).getKey();
					}
					else if (value instanceof String) {
						name = (String)value;
					}
					else if (value instanceof KStructVarWrapper) {
						KStructVar rt = ((KStructVarWrapper)value).getRootVariable();
						if (((KStructVarWrapper)value).isArrayField() && rt != null) {
							name = new StringBuffer().append(rt.getKey()).append(((KStructVarWrapper)value).getKey()).toString();
						}
						else {
							name = ((KStructVarWrapper)value).getKey();
						}
					}
					else {
						name = value.toString();
					}
					changeMapping(name, value);
				}
				else {
					if (value == null) {
						controller.m_variableModel.fireNodeValueChanged(this);
					}
				}
				refreshParam();
				controller.updateSelectionLabel();
			}
		}

		/**
		 * Builds a wrapper from the path and binds it when the path resolves; the label and row
		 * are refreshed in both cases.
		 */
		protected void changeMapping(String targetpath) {
			KStructVarWrapper wrappi = controller.dfl.variable.createKStructVarWrapper(targetpath);
			if (wrappi != null)
				changeMapping(targetpath, wrappi);
			controller.updateSelectionLabel();
			refreshParam();
		}

		/**
		 * Resolves a name to an argument. The "no value" text clears the row and a wrapper is
		 * taken as is; anything else is looked up in scope for the formal type. An unresolved
		 * quoted string for a STRING parameter becomes a literal, e.g. "\"abc\"". Other non-empty
		 * text creates a new variable of the default argument type unless the name already exists
		 * in scope. A DInt parameter accepts subrange or enum variables without the type check;
		 * other resolved values must pass it.
		 */
		protected void changeMapping(String name, Object value) {
			Object actualValue = null;
			if (value.equals(controller.getTranslationText("ParameterMask.label.noValue"))) {
				actualValue = null;
			}
			else if (value instanceof KStructVarWrapper) {
				actualValue = (KStructVarWrapper)value;
			}
			else {
				actualValue = KvtStatementAdministrator.getVaraiblesOrValueForName(name, param.formalType, controller.m_scope);
			}
			if (actualValue == null) {
				String translation = controller.getTranslationText("ParameterMask.label.noValue");
				if (value.equals(translation)) {
					clear();
				}
				else if (param.formalType instanceof KStructTypeString && value instanceof String && ((String)value).startsWith("\"") && ((String)value).endsWith("\"")) {
					name = (String)value;
					actualValue = name;
					changed = true;
					controller.m_variableModel.fireNodeValueChanged(this);
				}
				else if (value instanceof String) {
					KStructVar newVar = null;
					if (value instanceof String && 0 < ((String)value).length()) {
						KStructType t = null;
						t = KvtStatementAdministrator.getDefaultActualParamType(param, controller.m_scope);
						// Both error paths return before any binding changes, so the row keeps its
						// old value.
						if (t != null && KvtStatementAdministrator.checkInScope((String)value, controller.m_scope, true, true)) {
							KStructProject project = controller.m_scope.getKStructProject();
							KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
								controller.getTranslationText("ParameterMask.msg.variableNameExist"), project);
							return;
						}
						if (t != null) {
							if (KvtSystem.VARIABLES_TO_UPPER_CASE) {
								value = ((String)value).toUpperCase();
							}
							newVar = KvtStatementAdministrator.addVariable((String)value, t, controller.m_scope, KvtStatementAdministrator.projectScope, false);
						}
						if (newVar == null) {
							KStructProject project = controller.m_scope.getKStructProject();
							KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", controller.getTranslationText("ParameterMask.msg.createVariable"), project);
							if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
								KvtProject proj = KvtProjectAdministrator.getProject(project.getKey());
								if (proj != null) {
									new KvtProjectChangedErrorDialog(controller, proj);
								}
							}
							return;
						}
						name = newVar.getKey();
						if (controller.dfl != null) {
							actualValue = controller.dfl.variable.createKStructVarWrapper(newVar);

							controller.m_createdVars.addElement(newVar);
							changed = true;
							controller.m_selectedVariable = controller.dfl.variable.createKStructVarWrapper(newVar);
							controller.m_variableModel.fireNodeChanged(this);

						}
					}
				}
			}
			else if (!((param.formalType instanceof KStructTypeDInt) && (actualValue instanceof KStructVarWrapper) &&
				(((KStructVarWrapper)actualValue).getKStructType() instanceof KStructTypeSubrange))
				&& !((param.formalType instanceof KStructTypeDInt) && (actualValue instanceof KStructVarWrapper) &&
					(((KStructVarWrapper)actualValue).getKStructType() instanceof KStructTypeEnum))) {

				if (!KvtVarTreeNode.checkType(actualValue, param.formalType, false)) {
					KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", controller.getTranslationText("ParameterMask.msg.wrongType"), null);
					return;
				}
				if (actualValue instanceof KStructVarWrapper) {
					controller.m_selectedVariable = (KStructVarWrapper)actualValue;
				}
				changed = true;
				controller.m_variableModel.fireNodeValueChanged(this);
			}

			((KvtProgramControllerFactory.KvtProgramControllerInterface)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass())).dropAheadExecution();
			// Only a resolved value is stored; the name is also remembered for reuse under the
			// formal type key when the parameter allows reuse.
			if (actualValue != null) {
				param.actualName = name;
				param.actualValue = actualValue;
				if (this.param.reuse)
					KvtStatementAdministrator.putReuseVariable(param.formalType.getKey(), name);
				refreshParam();
				controller.createCallStatement();
				controller.m_variableModel.fireNodeChanged(this);
				controller.checkMenu();
				changed = true;
				controller.m_variableModel.fireNodeValueChanged(this);
			}
		}

		/**
		 * Converts the wrapper's component path into its name; null without dfl.
		 */
		private String buildVarName(KStructVarWrapper var) {
			Object[] path = var.getVariableComponentPath();
			if (controller.dfl != null) {
				return controller.dfl.structure.convertPath(path);
			}
			return null;
		}

		/**
		 * Variable selection result for this row: a variable row gives its path name, a string is
		 * used as is. After binding, the row is reselected through setData so the menu and teach
		 * variable follow, and this mask is reopened. A cancel only reopens the mask; an unusable
		 * selection returns false.
		 */
		public boolean respond(Object source, Object selectedNode) {

			if (!"CANCEL".equals(selectedNode)) {
				String name = null;
				if (selectedNode instanceof KvtVarTreeNode) {
					KStructVarWrapper v = (KStructVarWrapper)((KvtVarTreeNode)selectedNode).getNode();
					name = buildVarName(v);
				}
				else if (selectedNode instanceof String) {
					name = (String)selectedNode;
				}
				if (name != null) {
					setValueAt(1, name);
					boolean foundParam = false;
					int i = 0;
					for (i = 0; i < controller.m_params.length && !foundParam; i++) {
						foundParam = controller.m_params[i] != null && controller.m_params[i].equals(param);
					}
					controller.m_selectedNode = null;
					controller.m_selectedVariable = null;
					controller.m_variableModel.fireNodeValueChanged(this);
					controller.setData(controller.getVisItem(ITEM_PARAMETER_TREETABLE), this);
					controller.fireVisItemChanged(controller.getVisItem(ITEM_PARAMETER_TREETABLE), KvtChangedEvent.VALUE);
					controller.updateSelectionLabel();
					controller.fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtParameterController.class));
					return true;
				}
				return false;
			}
			controller.fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtParameterController.class));
			return true;
		}

		/**
		 * Clears the row when its value column equals the removed variable's key.
		 */
		public void variableRemoved(KStructVar variable) {
			if (getValueAt(1) != null) {
				if (getValueAt(1).equals(variable.getKey())) {
					clear();
				}
			}

		}

		/**
		 * Forces the choice list to be built again from the current structure and repaints the
		 * row.
		 */
		public void refreshParameterList() {
			this.resetDataModel();
			this.getDataModelAt(1);
			controller.m_variableModel.fireNodeChanged(this);
		}
	}

	/**
	 * Entry in the unit-instance choice list. The text carries a scope tag such as "L|" for local
	 * or "P|" for project, and toString gives the key from its last dot on, e.g. "prog.axis1"
	 * gives ".axis1"; a key without a dot is shown whole.
	 */
	private class UnitInstanceNode implements KvtListIconElementInterface {

		private final KStructVar variable;
		private Image icon;
		private String text;
		private String shortText;

		private UnitInstanceNode(KStructVar variable, Image icon, String iconText) {
			this.variable = variable;
			this.icon = icon;
			this.text = iconText;
			this.shortText = variable.getKey();
			int index = this.shortText.lastIndexOf('.');
			if (index > 0)
				shortText = shortText.substring(index);
		}

		public String getVariableKey() {
			return variable.getKey();
		}

		public String getStringRepresentation() {
			return text;
		}

		public Object getValue() {
			return null;
		}

		public boolean isActiveElement() {
			return false;
		}

		public Image getIcon() {
			return icon;
		}

		public String toString() {
			return shortText;
		}

		public void setDisplayText(String toDisplay) {
		}

		public Object getBackground() {
			return null;
		}

	}

	/**
	 * Row for choosing which unit variable the routine is called on; column 0 shows the unit type
	 * and column 1 the chosen instance, whose wrapper becomes the node so its members can be
	 * expanded.
	 */
	private static class UnitInstanceTreeNode extends KvtVarTreeNode {

		private final KStructTypeUnit unit;
		private final KStructRoutine scope;
		private UnitInstanceNode selection;
		private KvtVarTreeNode.DataModel instanceList;
		private boolean doInit;
		private final KvtParameterController controller;

		/**
		 * When the statement named no instance, nothing is selected and doInit is armed if exactly
		 * one instance is listed; otherwise the entry whose toString equals the name is selected.
		 */
		private UnitInstanceTreeNode(KvtParameterController controller, KStructTypeUnit unit, String instanceName, KStructRoutine scope) {
			super(null, controller.m_variableModel, null, controller);
			this.controller = controller;
			this.selection = null;
			this.doInit = false;
			this.unit = unit;
			this.scope = scope;
			instanceList = getVariableList(null);
			if (instanceName.equals(unit.getKey())) {
				selection = null;
				if (instanceList.getDataCount() == 1) {
					if (instanceList.getData(0) instanceof UnitInstanceNode) {
						doInit = true;
					}
				}
			}
			else {
				for (int i = 0; i < instanceList.getDataCount(); i++) {
					Object o = instanceList.getData(i);
					if (instanceName.equals(o.toString())) {
						this.selection = (UnitInstanceNode)o;
					}
				}
			}
			setValueAt(1, selection);
		}

		/**
		 * Runs at most once, taking the single listed instance.
		 */
		private void doInit() {
			if (doInit) {
				doInit = false;
				setValueAt(1, instanceList.getData(0));
			}
		}

		public void refreshParameterList() {
			instanceList = getVariableList(null);
			controller.m_variableModel.fireNodeChanged(this);
		}

		/**
		 * Unwraps MAPTO and array layers, then climbs base units and matches the filter
		 * case-insensitively, e.g. an ARRAY OF MAPTO DerivedAxis whose base unit is Axis matches
		 * "axis".
		 */
		protected boolean checkType(KStructType type, String filterKey) {

			type = controller.skipMapToType(type);
			while (type instanceof KStructTypeArray) {
				type = ((KStructTypeArray)type).getArrayElementKStructType();
				type = controller.skipMapToType(type);
			}
			while (type instanceof KStructTypeUnit) {
				if (filterKey.equalsIgnoreCase(type.getKey()))
					return true;
				type = ((KStructTypeUnit)type).getBaseUnit();
			}
			return type != null && filterKey.equalsIgnoreCase(type.getKey());
		}

		public void showDetails() {

		}

		/**
		 * Collects matching unit variables from the scope's parent upward: program variables as
		 * local, and project variables as global, system or project depending on the level's
		 * class. The routine name, e.g. "move" from "axis1.move(a)" or from "axis1.move" without
		 * '(', lets hide tables drop instances for which that routine is hidden.
		 */
		private KvtVarTreeNode.DataModel getVariableList(KvtVarTreeNode.DataModel list) {

			KStructNode n = scope.getParent();
			if (list == null) {
				list = new KvtVarTreeNode.DataModel();
			}

			String routineName = null;
			int index = controller.m_callStatement.indexOf("(");
			if (index > 0) {
				routineName = controller.m_callStatement.substring(0, index);
				index = routineName.lastIndexOf(".");
				if (index > 0) {
					routineName = routineName.substring(index + 1).trim();
					if (routineName.endsWith("()")) {
						routineName = routineName.substring(0, routineName.length() - 2);
					}
				}
			}
			else {
				index = controller.m_callStatement.lastIndexOf(".");
				if (index > 0) {
					routineName = controller.m_callStatement.substring(index + 1).trim();
					if (routineName.endsWith("()")) {
						routineName = routineName.substring(0, routineName.length() - 2);
					}
				}
			}

			while (n != null) {
				if (n instanceof KStructProgram) {
					for (int i = 0; i < ((KStructProgram)n).variables.getChildCount(); i++) {
						KStructVar elem = (KStructVar)((KStructProgram)n).variables.getChild(i);
						if (list.indexOf(elem.getKey()) < 0 && checkType(elem.getKStructType(), unit.getKey()) && checkEnabled(routineName, elem, elem.getKStructType())) {
							((KvDefaultListModel)list).addData(controller.new UnitInstanceNode(elem, KvtVarMonitorController.LOCAL_ICON, "L|"));
						}
					}
				}
				else if (n instanceof KStructProject) {
					for (int i = 0; i < ((KStructProject)n).variables.getChildCount(); i++) {
						KStructVar elem = (KStructVar)((KStructProject)n).variables.getChild(i);
						if (list.indexOf(elem.getKey()) < 0 && checkType(elem.getKStructType(), unit.getKey()) && checkEnabled(routineName, elem, elem.getKStructType())) {
							if (n instanceof KStructGlobal) {
								((KvDefaultListModel)list).addData(controller.new UnitInstanceNode(elem, KvtVarMonitorController.GLOBAL_ICON, "G|"));
							}
							else if (n instanceof KStructSystem) {
								((KvDefaultListModel)list).addData(controller.new UnitInstanceNode(elem, KvtVarMonitorController.SYSTEM_ICON, "S|"));
							}
							else {
								((KvDefaultListModel)list).addData(controller.new UnitInstanceNode(elem, KvtVarMonitorController.PROJECT_ICON, "P|"));
							}
						}
					}
				}
				n = n.getParent();
			}
			return list;
		}

		/**
		 * Only unit-typed variables with a known routine name are filtered; a variable without
		 * hide table is always shown.
		 */
		private boolean checkEnabled(String routineName, KStructVar elem, KStructType type) {
			if (routineName != null && type instanceof KStructTypeUnit) {
				KvtHideTable table = KvtHideTable.checkVariable(elem);
				return table == null || table.displayElement(routineName);
			}
			return true;
		}

		public Object getDataModelAt(int column) {
			if (column == 1) {
				return instanceList;
			}
			return null;
		}

		private KStructVar getSelectedVariable() {
			return selection != null ? selection.variable : null;
		}

		public Object getValueAt(int column) {
			if (column == 1) {
				return selection;
			}
			return unit.getKey();
		}

		public boolean isEditable(int column) {
			return column == 1;
		}

		/**
		 * A unit variable is mapped to its list entry, which is null if it is not listed. Any
		 * exception while building the wrapper is ignored.
		 */
		public void setValueAt(int column, Object value) {
			if (column == 1) {
				removeChildren();
				setLoaded(false);
				if (value instanceof KStructVarUnit) {
					value = getInstanceNode((KStructVarUnit)value);
				}
				this.selection = (UnitInstanceNode)value;
				try {
					setNode(this.selection != null ? controller.dfl.variable.createKStructVarWrapper(((KStructNode)this.selection.variable).getPath()) : null);
					this.setAllowsChildren(this.selection != null);
				} catch (Exception e) {
				}
			}
			// The statement and the label are rebuilt for any column, so the chosen instance name
			// appears in the call at once.
			controller.createCallStatement();
			controller.updateSelectionLabel();
			super.setValueAt(column, value);
			controller.m_variableModel.fireNodeValueChanged(this);

		}

		/**
		 * Finds the entry wrapping the given unit variable; null when it is not listed.
		 */
		private UnitInstanceNode getInstanceNode(KStructVarUnit newunit) {
			int c = instanceList.getDataCount();
			for (int i = 0; i < c; i++) {
				UnitInstanceNode node = (UnitInstanceNode)instanceList.getData(i);
				if (node.variable != null) {
					if (node.variable.equals(newunit)) { return node; }
				}
			}
			return null;
		}
	}

	/**
	 * Base keyboard model for typing a literal into a parameter row; the subclasses supply the
	 * value conversions.
	 */
	private class ValueInput implements KvAbstractKeyboardModelInterface {

		protected ParameterTreeNode m_node;

		private ValueInput(ParameterTreeNode node) {
			m_node = node;
		}

		public void deselectWidget() {
		}

		public Rectangle getComponentBounds() {
			return null;
		}

		public String getHelpID() {
			return null;
		}

		public Object getModelValue() {
			return null;
		}

		public String getTitle() {
			return null;
		}

		public String getVarInfo() {
			return null;
		}

		public boolean setModelValue(Object obj) {
			return false;
		}

		public boolean showKeyboardCentered() {
			return true;
		}
	}

	/**
	 * Strings are edited without their quotes: "\"abc\"" is shown as abc, and abc is saved as
	 * "\"abc\""; text already quoted is kept, and non-STRING parameters give null.
	 */
	private class StringValueInput extends ValueInput implements KvAlfanumKeyboardModelInterface {

		private StringValueInput(ParameterTreeNode node) {
			super(node);
		}

		public int getMaxInput() {
			return 0;
		}

		public Object getModelValue() {
			if (m_node != null && m_node.param.formalType instanceof KStructTypeString) {
				if (m_node.param.actualName != null && m_node.param.actualName.startsWith("\"") && m_node.param.actualName.endsWith("\"")) { return m_node.param.actualName.substring(1,
					m_node.param.actualName.length() - 1); }
				return "";
			}
			return null;
		}

		public boolean setModelValue(Object value) {
			String val = value.toString().trim();
			if (!val.startsWith("\"") || !val.endsWith("\"")) {
				val = new StringBuffer().append("\"").append(val).append("\"").toString();
			}
			m_node.setValueAt(1, val);
			return true;
		}
	}

	/**
	 * Numeric keyboard for DInt, subrange and real parameters; limits come only from a subrange's
	 * bounds.
	 */
	private class NumValueInput extends ValueInput implements KvNumKeyboardModelInterface {

		private NumValueInput(ParameterTreeNode node) {
			super(node);
		}

		public Number getDecrementValue() {
			return null;
		}

		public Number getIncrementValue() {
			return null;
		}

		public Number getMaxValue() {
			if (m_node.param.formalType instanceof KStructTypeSubrange) { return ((KStructTypeSubrange)m_node.param.formalType).getUpperBound(); }
			return null;
		}

		public Number getMinValue() {
			if (m_node.param.formalType instanceof KStructTypeSubrange) { return ((KStructTypeSubrange)m_node.param.formalType).getLowerBound(); }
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
		 * A whole-number value gets no fraction digits; reals use the default count.
		 */
		public int getPostComma() {
			if (getModelValue() instanceof Integer) {
				return 0;
			}
			return KvConstants.DEFAULT_FRACTION_DIGITS;
		}

		public int getPreComma() {
			return KvConstants.DEFAULT_INTEGER_DIGITS;
		}

		public String getUnitTxt() {
			return null;
		}

		public boolean isPlausChecked() {
			return false;
		}

		public boolean isSecurityRelatedValue() {
			return false;
		}

		/**
		 * Starts from the current literal of the matching kind, or from zero when the row holds
		 * something else, e.g. a variable.
		 */
		public Object getModelValue() {
			if (m_node != null) {
				if (m_node.param.formalType instanceof KStructTypeDInt) {
					if (m_node.param.actualValue instanceof Integer) { return m_node.param.actualValue; }
					return Integer.valueOf(0);
				}
				else if (m_node.param.formalType instanceof KStructTypeSubrange) {
					if (m_node.param.actualValue instanceof Integer) { return m_node.param.actualValue; }
					return Integer.valueOf(0);
				}
				else if (m_node.param.formalType instanceof KStructTypeReal) {
					if (m_node.param.actualValue instanceof Float) { return m_node.param.actualValue; }
					return Float.valueOf(0);
				}
			}
			return null;
		}

		public boolean setModelValue(Object value) {
			m_node.setValueAt(1, value);
			return true;
		}
	}

	public int displayIntValueMode() {
		return 0;
	}

}
