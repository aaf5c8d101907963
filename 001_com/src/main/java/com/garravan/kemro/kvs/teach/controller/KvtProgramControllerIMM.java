package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Config;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

public class KvtProgramControllerIMM extends KvtAbstractXmlController implements KvtProgramControllerFactory.KvtProgramControllerInterface, KvtMotionModeAdministrator.KvtMotionModeListener, KvtTeachviewConnectionListener,
	               KExecAdministratorListener, KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener,
	               KvtProjectAdministratorListener, KvtRoutineModelListener, KvtSearchDialogController.SearchListener,
	               KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface, KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {

	protected int m_routineState;
	private Object m_dragAndDropSelection;

	protected static final String CALL_CONFIG_KEYWORD = "AddCallKeyword";

	protected long lastSelectionClick = 0;
	private static final String BREAK_POINT_RESOURCE = "/com/garravan/kemro/kvs/teach/image/breakpoint_s.gif";
	private static final String BREAK_POINT_DISABLED_RESOURCE = "/com/garravan/kemro/kvs/teach/image/disabledBreakPoint_s.gif";

	//
	// constants
	//

	protected static final String MENU_HIDE = "ProgramMask.menu.hideCommands";
	protected static final String MENU_SHOW = "ProgramMask.menu.showCommands";

	protected static final String MENU_HOLD = "ProgramMask.menu.hold";
	protected static final String MENU_TRACE = "ProgramMask.menu.trace";

	protected static final String MENU_EDIT = "ProgramMask.menu.edit";
	protected static final String MENU_MAKRO = "ProgramMask.menu.makro";
	protected static final String MENU_NEW = "ProgramMask.menu.new";

	protected static final String MENU_SET_PC = "ProgramMask.menu.setPc";
	protected static final String MENU_STEP_CONT = "ProgramMask.menu.stepCont";
	protected static final String MENU_SEL = "ProgramMask.menu.sel";
	protected static final String MENU_SEL_ALL = "ProgramMask.menu.selAll";
    protected static final String MENU_FORMAT = "ProgramMask.menu.format";
	protected static final String MENU_CUT = "ProgramMask.menu.cut";
	protected static final String MENU_COPY = "ProgramMask.menu.copy";
	protected static final String MENU_DO_ADD = "ProgramMask.menu.doadd";
	protected static final String MENU_DO_REMOVE = "ProgramMask.menu.doremove";

	protected static final String MENU_PASTE = "ProgramMask.menu.paste";
	protected static final String MENU_DELETE = "ProgramMask.menu.delete";
	protected static final String MENU_UNDO_DELETE = "ProgramMask.menu.undoDelete";
	protected static final String MENU_UNDO_INSERT = "ProgramMask.menu.undoInsert";
	protected static final String MENU_UNDO_REPLACE = "ProgramMask.menu.undoReplace";
	
	protected static final String MENU_EDIT_CODE = "ProgramMask.menu.editCode";
	protected static final String MENU_COMMENT_ON = "ProgramMask.menu.commentOn";
	protected static final String MENU_COMMENT_OFF = "ProgramMask.menu.commentOff";
	protected static final String MENU_DEACTIVATE_COMMENT_ON = "ProgramMask.menu.deactivateCommentOn";
	protected static final String MENU_DEACTIVATE_COMMENT_OFF = "ProgramMask.menu.deactivateCommentOff";
	protected static final String MENU_TOGGLE_CALL = "ProgramMask.menu.toggleCall";
	protected static final String MENU_FREE_EDIT = "ProgramMask.menu.freeEdit";
	private boolean isGraphicMode = true;
	/**
	 * The color is read once when the class loads, and the given RGB value is used when the
	 * property is absent.
	 */
	private static final Color BUTTON_COLOR = KvTouchUI.getColorProperty("col.bg.makroselektor", new Color(235,235,235));

	private static final String MENU_GRAPHICMODE = "ProgramMask.menu.graphicMode";
	private static final String MENU_TEXTMODE = "ProgramMask.menu.textMode";
	private static final String MENU_USER1 = "ProgramMask.menu.user1";
	private static final String MENU_USER2 = "ProgramMask.menu.user2";
	private static final String MAKRO_TREE = "MakroTree";
	private static final String MAKRO_TREE_GROUP = "MakroTreeGroup";
	private static final String MAKRO_LIST_GROUP = "MakroListGroup";
	private static final String MAKRO_LIST_OVERVIEW = "MacroListOverview";
	private static final String MAKRO_LIST_DETAIL = "MacroListDetail";
	private static final String MAKRO_CHOOSER = "MainPanel";
	private KvtButtonMenuModel m_details;
	private KvtButtonMenuModel m_overview;
	
	private boolean addDefaultStatement = false;
	
	KvtCommandModel m_userModel;
	private boolean editBlockedIfNoParameters = false;

	// breakpoint menus
	protected static final String MENU_SEARCH = "ProgramMask.menu.search";
	private final static String MENU_BP = "ProgramMask.menu.bp";
	private final static String MENU_BP_SET = "ProgramMask.menu.bpSet";
	private final static String MENU_BP_REMOVE_ALL = "ProgramMask.menu.bpRemoveAll";
	private final static String MENU_BP_REMOVE = "ProgramMask.menu.bpRemove";
	private final static String MENU_BP_GOTO = "ProgramMask.menu.bpGoto";
	private final static String MENU_BP_ENABLE = "ProgramMask.menu.bpEnable";
	private final static String MENU_BP_DISABLE = "ProgramMask.menu.bpDisable";
	
	private static final String MENU_STATEMENT_DIRECT_EDIT = "ProgramMask.menu.statementDirectEdit";
	private static final String MENU_STATEMENT_EDIT = "ProgramMask.menu.statementEdit";
	protected static final String MENU_STATEMENT_OK = "ProgramMask.menu.statementOk";
	protected static final String MENU_STATEMENT_CANCEL = "ProgramMask.menu.statementCancel";
	protected static final String MENU_STATEMENT_UP = "ProgramMask.menu.statementUp";
	protected static final String MENU_STATEMENT_ADD = "ProgramMask.menu.statementAdd";
	private static final String MENU_STATEMENT_REPLACE = "ProgramMask.menu.statementReplace";
	private static final String MENU_STATEMENT_REPLACE_VAR = "ProgramMask.menu.replaceVar";
	private static final String MENU_STATEMENT_REPLACE_VALUE = "ProgramMask.menu.replaceValue";
	private static final String MENU_STATEMENT_REPLACE_MACRO = "ProgramMask.menu.replaceMakro";
	private static final String MENU_STATEMENT_EDIT_EXPRESSION = "ProgramMask.menu.statementEditExpr";
	private static final String MENU_STATEMENT_DELETE = "ProgramMask.menu.statementDelete";
	protected static final String MENU_STATEMENT_CANCEL_EDIT = "ProgramMask.menu.cancelEdit";
	private static final String MENU_EDIT_SUBROUTINE = "ProgramMask.menu.editSubroutine";
	private static final String MENU_BACK_FROM_SUBROUTINE = "ProgramMask.menu.backFromSubroutine";
	// keywords and operators
	private static final String KEYWORD_LABEL = "LABEL";
	private static final String END_STATEMENT = ";";
	private static final String OPERATOR_GREATEREQUALS = ">=";
	private static final String OPERATOR_LESSEREQUALS = "<=";
	private static final String OPERATOR_EQUALS = "=";
	private static final String OPERATOR_NOTEQUALS = "<>";
	private static final String OPERATOR_GREATER = ">";
	private static final String OPERATOR_LESSER = "<";
	private static final String OPERATOR_XOR = "XOR";
	private static final String OPERATOR_MOD = "MOD";
	private static final String OPERATOR_OR = "OR";
	private static final String OPERATOR_AND = "AND";
	private static final String OPERATOR_DIVIDE = "/";
	private static final String OPERATOR_MULTIPLY = "*";
	private static final String OPERATOR_MINUS = "-";
	private static final String OPERATOR_PLUS = "+";
	private static final String OPERATOR_NOT = "NOT";
	private static final String OPERATOR_TOGGLE_NOT = "+/-";
	private static final String OPERATOR_BRACKET_OPEN = "(";
	private static final String OPERATOR_BRACKET_CLOSE = ")";
	private static final String MAIN_FLOW_NAME = "ProgramMask.label.mainFlowName";
	private static final String PROGRAM_NOT_LOAED = "ProgramMask.label.programNotLoaded";
	
	protected static final String EMPTY_STR = "";

	protected KvtRoutineModel m_routineModel;

	protected int m_selectionPos;
	protected int m_selectionCount;
	protected boolean m_blockSelectionUpdate = false;
	private boolean m_restoreTraceSetting = false;
	
	//
	// variables
	//
	protected String m_copyText;
	private static final String TAB = "   ";
	private boolean m_traceOn = true;

	protected KStructRoutine m_structRoutine;
	protected KExecUnitRoutine m_execRoutine;
	protected KStructProgram m_structProgram;
	protected KvtProgram m_program;

	protected int m_lastMainflowSelection;
	protected int m_lastMainflowLine = -2;
	protected int m_mainflowLinePriorSetPc = -2;
	protected int m_mainflowLineAtSetPc = -2;
	protected boolean m_mainflowLineAtSetPcOn = false;
	/**
	 * 20 is only the starting capacity. The Vector grows as more breakpoints are added.
	 */
	protected final Vector m_breakpoints = new Vector(20);
	protected int m_begOfRoutine;
	protected boolean m_modelChanged;
	protected String m_lastProgState;
	protected boolean m_modeInsert = true;
	private static final String ITEM_LABEL_PROGRAM_NAME = "ProgramMaskLabelProgramName";
	private static final String ITEM_LABEL_PROGRAM_STATE = "ProgramMaskLabelProgramState";
	private static final String ITEM_LABEL_MAINFLOW_NAME = "ProgramMaskLabelMainflowName";
	private static final String ITEM_LABEL_MAINFLOW_POSITION = "ProgramMaskLabelMainflowPos";
	private static final String ITEM_LABEL_SURROUND = "ProgramMaskSurround";
	private static final String ITEM_LABEL_INSERT = "ProgramMaskInsert";
	protected static final String ITEM_ROUTINEVIEW = "ProgramMaskRoutine";
	private static final String ITEM_BREAKPOINTS = "ProgramMaskLabelBreakpoints";
	protected static final String ITEM_EDIT_GROUP = "ProgramMaskGroupEdit";
	protected static final String ITEM_EDIT_GROUP_POSITION = "ProgramMaskGroupEditPosition";
	protected static final String ITEM_SELECTIONLABEL = "ProgramMaskSelectionLabel";
	protected static final String ITEM_BUTTON_LEFT = "ProgramMaskButtonLeft";
	protected static final String ITEM_BUTTON_RIGHT = "ProgramMaskButtonRight";

	/**
	 * The starting value of -1 matches neither EDIT_MODE_INSERT nor EDIT_MODE_REPLACE.
	 */
	protected int m_editMode = -1;
	static final int EDIT_MODE_INSERT = 0;
	static final int EDIT_MODE_REPLACE = 1;

	private Hashtable m_editPattern;
	/**
	 * This field is static and not final, so its value is shared by every instance of this
	 * controller.
	 */
	private  static int QUICK_EDIT_MODE = 0;  //helpvariable QuickEditMode
	private static final int QUICK_GOTO = 1;
	private static final int QUICK_LABEL = 2;
	private static final int QUICK_FREE_EDIT = 3;

	protected KvtCommandModel m_cmodel_trace;
	protected KvtCommandModel m_cmodel_default;
	protected KvtCommandModel m_cmodel_edit;
	protected KvtCommandModel m_cmodel_edit_expression;

	protected KvtCommandModel m_lastCModel;
	private boolean doPreload = true;
	protected boolean isInEditMode;
	protected KvtExpressionModel m_exprModel;
	protected KvtExpressionModel m_exprModelBackup;

	protected KvtSelectionLabelModel m_editSelectionLabelModel;

	public static final String RIGHT_ARROW = "/com/garravan/kemro/kvs/teach/image/arrow_right32.gif";
	public static final String LEFT_ARROW = "/com/garravan/kemro/kvs/teach/image/arrow_left32.gif";
	
	protected Vector m_createdVarList;
	private Vector subroutineCallers = new Vector();

	private static final Color DEFAULT_ROUTINE_COLOR = KvTouchUI.getColorProperty("col.fg.routine.makro", new Color(204, 0, 0));



	private int leadingBlanks = 0;
	private KTcDfl dfl;
	/**
	 * This maps a parameter key to Boolean.FALSE or to the KStructVarWrapper of an untaught
	 * position, as filled by checkIfPositionAndNotTeached and highlightParameter.
	 */
	private Hashtable parameterKeyStore = new Hashtable();
	/**
	 * When this property is null, highlightParameter always returns false and never fills
	 * parameterKeyStore.
	 */
	private static final String POSITION_REFERENCE_MARKER = Config.getStringProperty("MarkUnreferencedPosType", null);
	private boolean checkMainRun = false;
	private KvtMessageDialogController mainRunDialog = null;
	private boolean showOnlyOpenedFile = false;
	private boolean newViewOpenMode = Config.getBooleanProperty("NewViewOpenMode", true);
	private boolean singleClickMode = Config.getBooleanProperty("EditorSingleClickMode", false);
	private boolean showMacroChooser;

	protected boolean isInEditMode() {
		return isInEditMode;
	}

	/**
	 * The macro views are enabled for either value of editMode. Only the flag differs, and which
	 * views change depends on isGraphicMode.
	 */
	protected void setEditMode(boolean editMode) {
		isInEditMode = editMode;
		if (isGraphicMode) {
			getVisItem(MAKRO_LIST_OVERVIEW).setEnabled(true);
			fireVisItemChanged(MAKRO_LIST_OVERVIEW, KvtChangedEvent.STATE);
			getVisItem(MAKRO_LIST_DETAIL).setEnabled(true);
			fireVisItemChanged(MAKRO_LIST_DETAIL, KvtChangedEvent.STATE);
		} else {
			getVisItem(MAKRO_TREE).setEnabled(true);
			fireVisItemChanged(MAKRO_TREE, KvtChangedEvent.ALL);
		}
	}

	/**
	 * The controller is registered with the factory first because the next three command models
	 * look the controller up through the factory. The default model takes the class name from this
	 * instead.
	 */
	public KvtProgramControllerIMM() {
		KvtProgramControllerFactory.setProgramController(this);

		// a separate command model for each state:
		m_cmodel_trace = KvtXmlCommandModelFactory.createCommandModel(this, KvtAbstractController.stripPath(KvtProgramControllerFactory.getProgramController().getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "trace");
		m_cmodel_edit = KvtXmlCommandModelFactory.createCommandModel(this, KvtAbstractController.stripPath(KvtProgramControllerFactory.getProgramController().getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "edit");
		m_cmodel_edit_expression = KvtXmlCommandModelFactory.createCommandModel(this, KvtAbstractController.stripPath(KvtProgramControllerFactory.getProgramController().getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "editExpression");
		m_cmodel_default = KvtXmlCommandModelFactory.createCommandModel(this, KvtAbstractController.stripPath(this.getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "default");
		
		setMakroMenuEntry(getTranslationText(MENU_MAKRO));

		// register controller as a Listener for changes
		KvtStatementAdministrator.addListener(this);
		KvtProgrammNameTranslationAdministrator.addListener(this);

		// set default Menu:
		m_commandModel = m_cmodel_default;
		m_lastCModel = m_cmodel_default;

	    // start outside of edit mode
	    setEditMode(false);
	    m_editSelectionLabelModel = new KvtSelectionLabelModel();
	    m_editSelectionLabelModel.setKeyboardDataSupply(this);

	    checkMenuMain();
	    showCommands(true);
	    cleanup();
	    // The listener is registered before teachviewConnected is called directly, so a connection
	    // that already exists is picked up now. Later reconnects are handled through the listener.
	    KvtSystemCommunicator.addConnectionListener(this);
	    teachviewConnected();
	    registerController();
	}




	/**
	 * looks up a variable by key in the given scope and its parent scopes
	 *
	 * @return the variable, or null if no program or project scope holds it
	 */
	private KStructVar getVariableInScope(KStructNode scope, String key) {
		// The search walks up through parent scopes until it reaches a node that is neither a
		// program nor a project. A null scope, for example when no program is loaded, also returns
		// null.
		KStructVar nd = null;
		if (scope instanceof KStructProgram) {
			nd = (KStructVar)(((KStructProgram)scope).variables.getChild(key, false));
		} else if (scope instanceof KStructProject) {
			nd = (KStructVar)(((KStructProject)scope).variables.getChild(key, false));
		} else {
			return null;
		}
		if (nd != null) {
			return nd;
		} else {
			return getVariableInScope(scope.getParent(), key);
		}
	}

	/**
	 * checks if a given position has not been teached yet
	 *
	 * @param pos
	 * @return true if pos is not null and none of its numeric items differs from 0, otherwise false
	 */
	private boolean checkIfPositionAndNotTeached(KStructVarWrapper pos, final String key, boolean add) {
		// Zero-valued means untaught, so a position with no children or only non-numeric children
		// counts as untaught and returns true. Example: items 0, 0, 0 give true, while items 0,
		// 12.5, 0 give false and cache Boolean.FALSE for the key.
		if (pos != null) {
			int cnt = pos.getChildCount();
			for (int i = 0; i < cnt; i++) {
				KStructVarWrapper child = pos.getChildAt(i);
				Object act = child.readActualValue(null);
				if (act instanceof Number && ((Number)act).doubleValue() != 0) {
					// Once a key is cached as Boolean.FALSE, highlightParameter returns that value
					// directly and never reads this position again.
					parameterKeyStore.remove(key);
					parameterKeyStore.put(key, Boolean.FALSE);
					return false;
				}
			}
			// The wrapper is stored instead of a Boolean so later calls read the current values
			// again. That way a position taught after the first check stops being highlighted.
			if (add) {
				parameterKeyStore.remove(key);
				parameterKeyStore.put(key, pos);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true only when position highlighting is switched on by the MarkUnreferencedPosType
	 * setting and the parameter resolves to a variable of that type whose numeric items are all
	 * zero. Results are cached per key, and parameterKey must not be null because Hashtable
	 * rejects null keys.
	 */
	public boolean highlightParameter(String parameterKey) {
		if (POSITION_REFERENCE_MARKER != null) {
			Object obj = parameterKeyStore.get(parameterKey);
			// The cache holds either Boolean.FALSE, which is final, or a position wrapper that
			// must be checked again on each call.
			if (obj instanceof Boolean) {
				return ((Boolean)obj).booleanValue();
			} else if (obj instanceof KStructVarWrapper) {
				return checkIfPositionAndNotTeached((KStructVarWrapper)obj, parameterKey, false);
			} else {
				// Keys that are empty or whose first character sorts below '0' skip the variable
				// lookup and fall through to be cached as FALSE.
				if (parameterKey.length() > 0 && parameterKey.charAt(0) >= '0') {
					KStructVar var = getVariableInScope(m_structProgram, parameterKey);
					if (var != null) {
						KStructType t = var.getKStructType();
						// Aliases are skipped before the loop and again on every element type, so
						// an alias of an array of aliased elements still reaches its base type.
						t = KvtStatementAdministrator.skipAlias(t);
						// unwrap arrays down to their element type
						while (t instanceof KStructTypeArray) {
							t = KvtStatementAdministrator.skipAlias(((KStructTypeArray)t).getArrayElementKStructType());
						}
						// The cast assumes every resolved type is a KStructNode. The comparison
						// with the configured type key ignores case.
						if (POSITION_REFERENCE_MARKER.equalsIgnoreCase(((KStructNode)t).getKey())) {
							// This needs dfl, which is set only after teachviewConnected has
							// obtained it. Passing add=true stores the wrapper when the position
							// is still untaught.
							return checkIfPositionAndNotTeached(dfl.variable.createKStructVarWrapper(var), parameterKey, true);
						}
					}
				}
			}
			// This is reached for unknown variables and for types that are not positions. Caching
			// FALSE keeps such keys from being resolved again.
			parameterKeyStore.put(parameterKey, Boolean.FALSE);
		}
		return false;
	}
	public void beforeFirstShow() {
		// The macro tree group starts with a preferred width of zero.
		getVisItem(MAKRO_TREE_GROUP).setPreferredWidth(0);
	}

	/**
	 * Synchronizing on this together with the null check means dfl is fetched and the listeners
	 * are registered at most once. If getTcDfl returns null, the next call tries again.
	 */
	public void teachviewConnected() {
		KvtMakroNode.reconnected();
		synchronized (this) {
			if (null == dfl) {
				dfl = KvtSystemCommunicator.getTcDfl();
				if (null != dfl) {
					// The listeners are registered and the project list is read while the dfl lock
					// is held, so that no change is handled between the two steps.
					synchronized (dfl.getLockObject()) {
						KvtProjectAdministrator.addProjectListener(this);
						dfl.execution.addListener(this);
						projectListChanged();
					}
				}
			}
		}
		// reset runs on every call, including calls where dfl was already set, so each reconnect
		// clears the view state.
		reset();
	}

	/**
	 * The overview is fetched lazily and cached once it is not null. m_details is built from the
	 * first top-level node only when the overview has entries. If it is empty, m_details keeps its
	 * old value, and nothing is fetched again because the empty overview stays cached.
	 */
	private KvtButtonMenuModel getTopLevelNodes() {
		if (m_overview == null) {
			m_overview = getMacroSelectionController().getTopLevelNodes();
			if (m_overview != null && m_overview.size() > 0) {
				KvtMakroNode selectedNode = (KvtMakroNode)(m_overview.elementAt(0));
				m_details = new KvtButtonMenuModel(selectedNode.getListModel());
			}
		}
		return m_overview;
	}

	/**
   * reset this controller completely, including the selected line
   */
	private void reset() {
	    reset(true);
	}
}
