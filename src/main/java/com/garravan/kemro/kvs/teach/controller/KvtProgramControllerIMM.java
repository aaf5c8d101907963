package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtListChooserDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtOperatorSelectDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtProgramChooserDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementType;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtPrettyPrinter;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.util.KvtControlConfig;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtGraphicEditorUtils;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtMultiSizeImage;
import com.garravan.kemro.kvs.teach.util.KvtProgramVisExecAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructRoot;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConst;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeEnum;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine;
import com.garravan.kemro.teach.dfl.value.KMapTarget;
import com.garravan.kemro.teach.dfl.value.KMapTargetInternal;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.KResourceManager;
import com.garravan.util.Utilities;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One instance receives the callbacks of every interface listed here: motion mode, connection,
 * execution, routine view, chooser replies, project list, routine model, search, statement
 * changes, keyboard input for the selection label and program name translations. The constructor
 * registers it as the factory's program controller, and much of the code below fetches the
 * controller back through the factory to build controller and mask keys, so those keys follow the
 * class of whichever controller is registered.
 */
public class KvtProgramControllerIMM extends KvtAbstractXmlController implements KvtProgramControllerFactory.KvtProgramControllerInterface, KvtMotionModeAdministrator.KvtMotionModeListener, KvtTeachviewConnectionListener,
	               KExecAdministratorListener, KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener,
	               KvtProjectAdministratorListener, KvtRoutineModelListener, KvtSearchDialogController.SearchListener,
	               KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface, KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {

	/**
	 * Last execution state of the traced routine as seen by updateState; -1 means no routine is
	 * traced. updateState compares the current state against it, so the routine view's selection
	 * visibility and state are refired only when the state actually changes.
	 */
	protected int m_routineState;
	/**
	 * Entry picked in the macro detail list that waits for the next click on the routine view;
	 * setData then inserts it at the clicked line and clears it. onShowMask and a detail click
	 * that cannot be used clear it as well, so a stale entry is not dropped later.
	 */
	private Object m_dragAndDropSelection;

	/**
	 * Configuration key that decides whether chosen programs get a CALL prefix; execEdit and
	 * superrespond read the same key through its literal text, so both spellings must stay equal.
	 */
	protected static final String CALL_CONFIG_KEYWORD = "AddCallKeyword";

	/**
	 * Time in milliseconds of the last click on the routine view. setBlockSelected treats a
	 * further click within KvtSystem.DOUBLE_CLICK_SPEED of it as a double click and opens the line
	 * for editing, then stores the new time.
	 */
	protected long lastSelectionClick = 0;
	/**
	 * Icon shown in the breakpoint label while breakpoints exist and the data layer's code points
	 * are activated; the disabled icon below is shown when they are not. getData loads both
	 * through the same literal paths.
	 */
	private static final String BREAK_POINT_RESOURCE = "/com/garravan/kemro/kvs/teach/image/breakpoint_s.gif";
	private static final String BREAK_POINT_DISABLED_RESOURCE = "/com/garravan/kemro/kvs/teach/image/disabledBreakPoint_s.gif";

	//
	// constants
	//

	protected static final String MENU_HIDE = "ProgramMask.menu.hideCommands";
	/**
	 * Resource keys of the command menu entries. executeCommand, the menu check methods and
	 * updateEditMenu compare against the same text written out literally, so a renamed key has to
	 * be changed in those places too, and in the menu file.
	 */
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
	/**
	 * true shows the macro button lists (overview and detail), false the macro tree.
	 * setGraphicModeOn switches it together with the mask groups, and setEditMode and getDataModel
	 * read it to decide which chooser widgets to enable and which data model to hand out.
	 */
	private boolean isGraphicMode = true;
	/**
	 * Background of the macro list buttons, read from the touch UI color property with a light
	 * grey fallback.
	 */
	private static final Color BUTTON_COLOR = KvTouchUI.getColorProperty("col.bg.makroselektor", new Color(235,235,235));

	private static final String MENU_GRAPHICMODE = "ProgramMask.menu.graphicMode";
	private static final String MENU_TEXTMODE = "ProgramMask.menu.textMode";
	private static final String MENU_USER1 = "ProgramMask.menu.user1";
	private static final String MENU_USER2 = "ProgramMask.menu.user2";
	/**
	 * Vis item keys of the macro chooser widgets in the mask definition; setData and getDataModel
	 * match incoming keys against the same texts literally, ignoring case.
	 */
	private static final String MAKRO_TREE = "MakroTree";
	private static final String MAKRO_TREE_GROUP = "MakroTreeGroup";
	private static final String MAKRO_LIST_GROUP = "MakroListGroup";
	private static final String MAKRO_LIST_OVERVIEW = "MacroListOverview";
	private static final String MAKRO_LIST_DETAIL = "MacroListDetail";
	private static final String MAKRO_CHOOSER = "MainPanel";
	/**
	 * Detail list of the group chosen in the overview, and the overview itself. Both are built
	 * lazily by getTopLevelNodes; setting them to null (reset, showRoutine, leaving DO mode in
	 * executeCommand and execStatementOk) forces a rebuild against the current routine and DO
	 * mode.
	 */
	private KvtButtonMenuModel m_details;
	private KvtButtonMenuModel m_overview;
	
	/**
	 * Set just before a dropped macro is confirmed with executeOk; showSelectionLabel then writes
	 * the default statement at once and reselects the line instead of entering edit mode. setData
	 * clears it at its start, so it lives for one input event.
	 */
	private boolean addDefaultStatement = false;
	
	/**
	 * Command model of the XML mask currently open in the side panel; updateUserMenu mirrors its
	 * first two menus into the user1 and user2 entries, and executeCommand forwards those two
	 * entries to it.
	 */
	KvtCommandModel m_userModel;
	/**
	 * true while a dropped routine without parameters is being inserted, so that the single click
	 * handled meanwhile does not open the editor on the new line.
	 */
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
	/**
	 * Keywords and operators as they appear in statement text; selectedNewOperator,
	 * generateLabelList and insertCommand match dialog results and source lines against the same
	 * texts written literally.
	 */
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

	/**
	 * Created lazily by getRoutineModel, which also registers this controller as its listener.
	 * cleanup sets it back to null, so code that reads the field directly relies on
	 * getRoutineModel having been called before.
	 */
	protected KvtRoutineModel m_routineModel;

	/**
	 * View line where the selection starts and the number of selected lines; -1 means nothing is
	 * selected. Routine view clicks, selectLine, search, select-all and the edit commands set
	 * them, and statementChanged keeps them on the same statement when lines above move.
	 */
	protected int m_selectionPos;
	protected int m_selectionCount;
	/**
	 * Set by setBlockSelectionUpdate before edits that end above the main flow line, so
	 * setSelectionToMainflow does not move the selection while the user works. It is lifted when
	 * edit mode ends or when the main flow reaches a new view line.
	 */
	protected boolean m_blockSelectionUpdate = false;
	/**
	 * Set when the block above is lifted; the next main flow line change in updateMainFlow
	 * reapplies m_traceOn to the routine view and clears this flag.
	 */
	private boolean m_restoreTraceSetting = false;
	
	//
	// variables
	//
	protected String m_copyText;
	private static final String TAB = "   ";
	/**
	 * true: the routine view follows execution (trace); false: it holds on what the user opened.
	 * setTraceRoutine switches routines only while it is true, and setSubroutine clears it so a
	 * viewed subroutine stays on screen.
	 */
	private boolean m_traceOn = true;

	/**
	 * Routine shown in the view and the program that owns it. While a subroutine opened with
	 * execEditSubroutine is viewed, these refer to the called program, not to m_program's own
	 * structure.
	 */
	protected KStructRoutine m_structRoutine;
	/**
	 * Execution unit of the shown routine while it is traced; null when the program is not loaded
	 * for execution or a routine without execution data is shown.
	 */
	protected KExecUnitRoutine m_execRoutine;
	protected KStructProgram m_structProgram;
	/**
	 * Program the user opened; set by setProgram and re-resolved by projectListChanged after the
	 * project list changes.
	 */
	protected KvtProgram m_program;

	/**
	 * View line last selected because of the main flow, so setSelectionToMainflow selects each
	 * main flow line once and then leaves the user's own selection alone until the main flow moves
	 * on.
	 */
	protected int m_lastMainflowSelection;
	/**
	 * Execution line of the main flow at the last update, -2 before the first one. The edit
	 * commands compare the end of the selection with it to decide whether the edit lies above the
	 * main flow and selection updates must be blocked.
	 */
	protected int m_lastMainflowLine = -2;
	protected int m_mainflowLinePriorSetPc = -2;
	protected int m_mainflowLineAtSetPc = -2;
	protected boolean m_mainflowLineAtSetPcOn = false;
	/**
	 * View lines of the breakpoints as of the last saveBreakPoints. statementChanged and
	 * modelChanged rebuild the routine model's breakpoints from this copy after source lines
	 * moved, because the model's own breakpoints no longer match.
	 */
	protected final Vector m_breakpoints = new Vector(20);
	protected int m_begOfRoutine;
	/**
	 * true while the user is in the middle of an edit; setSelectionToMainflow leaves the selection
	 * alone then, and statementChanged and leaveEditMode clear it.
	 */
	protected boolean m_modelChanged;
	/**
	 * State text last shown by setProgramState or clearProgramState, so the state label and menus
	 * are refreshed only when the text changes.
	 */
	protected String m_lastProgState;
	/**
	 * false after the Surround toggle: insertCommand then places the selected lines inside a
	 * #SELECTION# pattern instead of inserting the pattern empty. insertCommand sets it back to
	 * true after each use, so surround applies to one statement.
	 */
	protected boolean m_modeInsert = true;
	/**
	 * Vis item keys of the mask; getData, setData, getDataModel and the fire calls use the same
	 * literal texts instead of these constants.
	 */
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
	 * 0 inserts the edited statement above the selected line, 1 replaces the selected line or
	 * lines; -1 before the first edit. insertCommand branches on the mode passed to it, and
	 * several edit paths store it here first.
	 */
	protected int m_editMode = -1;
	static final int EDIT_MODE_INSERT = 0;
	static final int EDIT_MODE_REPLACE = 1;

	/**
	 * Statement kind, as decimal text, mapped to its edit pattern; loaded once from the edit
	 * pattern resource bundle on the first getEditPattern call while the mask is visible.
	 */
	private Hashtable m_editPattern;
	/**
	 * Static, so one value is shared by every instance. 1 while the goto label chooser is open, 2
	 * while the label keyboard is open, 3 for free edit, 0 otherwise. updateEditMenu,
	 * getModelValue, setModelValue and superrespond branch on it; deselectWidget resets it to 0.
	 */
	private  static int QUICK_EDIT_MODE = 0;  //helpvariable QuickEditMode
	private static final int QUICK_GOTO = 1;
	private static final int QUICK_LABEL = 2;
	private static final int QUICK_FREE_EDIT = 3;

	/**
	 * Menu sets for a statement edited at top level (edit), a sub-expression being edited
	 * (editExpression), the idle mask (default) and a running program (trace); each is loaded from
	 * its own section of the default menu file, and m_commandModel points at one of them.
	 */
	protected KvtCommandModel m_cmodel_trace;
	protected KvtCommandModel m_cmodel_default;
	protected KvtCommandModel m_cmodel_edit;
	protected KvtCommandModel m_cmodel_edit_expression;

	/**
	 * Model that was active when setMenuRunningState switched to trace; setMenuEditState restores
	 * it once the program stops.
	 */
	protected KvtCommandModel m_lastCModel;
	/**
	 * Cleared when the first Preloader starts, so later calls from this controller no longer start
	 * one.
	 */
	private boolean doPreload = true;
	protected boolean isInEditMode;
	/**
	 * Expression model of the statement being edited, null outside edit mode; the backup is a
	 * clone taken just before expression edit mode is entered.
	 */
	protected KvtExpressionModel m_exprModel;
	protected KvtExpressionModel m_exprModelBackup;

	/**
	 * Text model of the selection label; it gets its keyboard data from this controller.
	 */
	protected KvtSelectionLabelModel m_editSelectionLabelModel;

	public static final String RIGHT_ARROW = "/com/garravan/kemro/kvs/teach/image/arrow_right32.gif";
	public static final String LEFT_ARROW = "/com/garravan/kemro/kvs/teach/image/arrow_left32.gif";
	
	/**
	 * Variables created for new call parameters during the current edit. leaveEditMode removes
	 * each listed variable from the structure through KvtStatementAdministrator.removeVariable and
	 * drops the list.
	 */
	protected Vector m_createdVarList;
	/**
	 * Stack of Caller records pushed by execEditSubroutine and popped by execBackFromSubroutine;
	 * setProgram empties it and disables the back command.
	 */
	private Vector subroutineCallers = new Vector();

	/**
	 * Fallback text color of routine names when a routine has no usable color attribute.
	 */
	private static final Color DEFAULT_ROUTINE_COLOR = KvTouchUI.getColorProperty("col.fg.routine.makro", new Color(204, 0, 0));



	/**
	 * Number of leading spaces of the line being edited, computed by leadingBlanks in execEdit;
	 * the replace branch of insertCommand resets it to 0.
	 */
	private int leadingBlanks = 0;
	/**
	 * Data layer handle of the connected control, null while disconnected. Several methods copy it
	 * into a local before the null check and use the local afterwards.
	 */
	private KTcDfl dfl;
	/**
	 * Cache per parameter key for highlightParameter: Boolean.FALSE for keys that are not
	 * highlighted, or the position wrapper whose values are reread on each request. Cleared when a
	 * program is set or the controller resets.
	 */
	private Hashtable parameterKeyStore = new Hashtable();
	/**
	 * Type name of positions to highlight while untaught, from configuration; null switches
	 * highlighting off.
	 */
	private static final String POSITION_REFERENCE_MARKER = Config.getStringProperty("MarkUnreferencedPosType", null);
	/**
	 * When true, the next getTraceRoutine that has to descend into a called program asks once
	 * whether to follow it. setProgram sets it from its argument and the NewViewOpenMode setting;
	 * onShowMask clears it.
	 */
	private boolean checkMainRun = false;
	/**
	 * Question dialog opened by getTraceRoutine; kept so onHideMask and checkProjectChanged can
	 * close it.
	 */
	private KvtMessageDialogController mainRunDialog = null;
	/**
	 * When true, getTraceRoutine stays on the opened program's routine instead of descending into
	 * the routine that holds the main flow. The answer to the main-run question sets it;
	 * setProgram and setPc clear it.
	 */
	private boolean showOnlyOpenedFile = false;
	/**
	 * Configuration switches: ask before following a running main program, and edit on a single
	 * click instead of a repeated click on the same line.
	 */
	private boolean newViewOpenMode = Config.getBooleanProperty("NewViewOpenMode", true);
	private boolean singleClickMode = Config.getBooleanProperty("EditorSingleClickMode", false);
	/**
	 * User's show/hide choice for the macro chooser; showMacroChooser(boolean) shows the chooser
	 * only if both this and its argument are true.
	 */
	private boolean showMacroChooser;

	protected boolean isInEditMode() {
		return isInEditMode;
	}

	/**
	 * Stores the flag; whatever its value, the chooser widgets of the current mode (both lists in
	 * graphic mode, the tree otherwise) are set enabled and refreshed.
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
	 * Registers itself with the factory first, because the trace, edit and editExpression models
	 * below take their menu section name from the class of the registered controller.
	 */
	public KvtProgramControllerIMM() {
		KvtProgramControllerFactory.setProgramController(this);

		// a separate command model for each state:
		m_cmodel_trace = KvtXmlCommandModelFactory.createCommandModel(this, KvtAbstractController.stripPath(KvtProgramControllerFactory.getProgramController().getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "trace");
		m_cmodel_edit = KvtXmlCommandModelFactory.createCommandModel(this, KvtAbstractController.stripPath(KvtProgramControllerFactory.getProgramController().getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "edit");
		m_cmodel_edit_expression = KvtXmlCommandModelFactory.createCommandModel(this, KvtAbstractController.stripPath(KvtProgramControllerFactory.getProgramController().getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "editExpression");
		m_cmodel_default = KvtXmlCommandModelFactory.createCommandModel(this, KvtAbstractController.stripPath(this.getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "default");
		
		// Puts the translated macro text on the macro entry of the default model; setMakroMenu
		// later replaces it with the last macro's name.
		setMakroMenuEntry(getTranslationText(MENU_MAKRO));

		// register controller as a Listener for changes
		KvtStatementAdministrator.addListener(this);
		// Listens for program name translation changes; the statement change listener is
		// registered on the line before.
		KvtProgrammNameTranslationAdministrator.addListener(this);

		// set default Menu:
		m_commandModel = m_cmodel_default;
		// Remembered as the model to go back to after the trace model.
		m_lastCModel = m_cmodel_default;

	    // start outside of edit mode
	    setEditMode(false);
	    // Starts outside edit mode with a new selection label model that gets its keyboard data
	    // from this controller.
	    m_editSelectionLabelModel = new KvtSelectionLabelModel();
	    m_editSelectionLabelModel.setKeyboardDataSupply(this);

	    // Order matters: menus and chooser visibility first, then cleanup resets the state, then
	    // the connection listener is added and teachviewConnected is called directly so that a
	    // connection that already exists is picked up.
	    checkMenuMain();
	    showCommands(true);
	    cleanup();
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
		// Walks outward from a program scope: its variables, then its parent's, stopping with null
		// at the first scope that is neither a program nor a project. Example: a key missing in
		// the program but declared in its project returns the project's variable.
		KStructVar nd = null;
		if (scope instanceof KStructProgram) {
			nd = (KStructVar)(((KStructProgram)scope).variables.getChild(key));
		} else if (scope instanceof KStructProject) {
			nd = (KStructVar)(((KStructProject)scope).variables.getChild(key));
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
		// A non-zero numeric child marks the position as taught: the key is cached as
		// Boolean.FALSE and false returned, so later requests do not check again. Otherwise the
		// result is true, and with add the wrapper is cached so later calls reread its values.
		// Example: children 0, 0, 0 give true; 0, 5.2, 0 give false from then on. A null position
		// gives false without caching.
		if (pos != null) {
			int cnt = pos.getChildCount();
			for (int i = 0; i < cnt; i++) {
				KStructVarWrapper child = pos.getChildAt(i);
				Object act = child.readActualValue(null);
				if (act instanceof Number && ((Number)act).doubleValue() != 0) {
					parameterKeyStore.remove(key);
					parameterKeyStore.put(key, Boolean.FALSE);
					return false;
				}
			}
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
	 * True for a parameter whose variable has the configured position type and only zero
	 * coordinates. Cached answers come from parameterKeyStore; an unknown key is resolved once in
	 * the shown program's scopes.
	 */
	public boolean highlightParameter(String parameterKey) {
		// With no marker type configured nothing is highlighted and nothing is cached.
		if (POSITION_REFERENCE_MARKER != null) {
			Object obj = parameterKeyStore.get(parameterKey);
			if (obj instanceof Boolean) {
				return ((Boolean)obj).booleanValue();
			} else if (obj instanceof KStructVarWrapper) {
				return checkIfPositionAndNotTeached((KStructVarWrapper)obj, parameterKey, false);
			} else {
				// Keys starting with a character below '0', such as quotes, signs, '#' or '(', are
				// not looked up as variables.
				if (parameterKey.length() > 0 && parameterKey.charAt(0) >= '0') {
					KStructVar var = getVariableInScope(m_structProgram, parameterKey);
					if (var != null) {
						KStructType t = var.getKStructType();
						// Aliases are skipped before and while arrays are unwrapped, so an alias
						// of an array of positions is recognised as a position too.
						t = KvtStatementAdministrator.skipAlias(t);
						// unwrap arrays down to their element type
						while (t instanceof KStructTypeArray) {
							t = KvtStatementAdministrator.skipAlias(((KStructTypeArray)t).getArrayElementKStructType());
						}
						// The type key is compared with the marker ignoring case; a match caches
						// the wrapper so the values are reread on later requests.
						if (POSITION_REFERENCE_MARKER.equalsIgnoreCase(((KStructNode)t).getKey())) {
							return checkIfPositionAndNotTeached(dfl.variable.createKStructVarWrapper(var), parameterKey, true);
						}
					}
				}
			}
			// Any other key is cached as not highlighted, so it is not resolved again.
			parameterKeyStore.put(parameterKey, Boolean.FALSE);
		}
		return false;
	}
	/**
	 * Collapses the macro tree group before the mask is shown the first time.
	 */
	public void beforeFirstShow() {
		getVisItem(MAKRO_TREE_GROUP).setPreferredWidth(0);
	}

	/**
	 * Nested locks: this controller, then the data layer's lock object while listeners are added.
	 * Listeners are added only when dfl was still null; reset runs in either case.
	 */
	public void teachviewConnected() {
		KvtMakroNode.reconnected();
		synchronized (this) {
			if (null == dfl) {
				dfl = KvtSystemCommunicator.getTcDfl();
				if (null != dfl) {
					synchronized (dfl.getLockObject()) {
						KvtProjectAdministrator.addProjectListener(this);
						dfl.execution.addListener(this);
						// Resolves the opened program against the project list of the new
						// connection.
						projectListChanged();
					}
				}
			}
		}
		reset();
	}

	/**
	 * Builds the macro group overview on demand for the shown routine and the current DO mode, and
	 * starts the detail list with the entries of the first group.
	 */
	private KvtButtonMenuModel getTopLevelNodes() {
		if (m_overview == null) {
			// the routines of the program list the shown routine's programs
			getMacroSelectionController().setRoutine(m_structRoutine, KvtMakroNode.getDoMode());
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

    /**
     * Clears the shown routine, the macro chooser state and edit mode. With false the selected
     * line is saved first and restored at the end, because deleteRoutine sets the count to 0;
     * setGraphicModeOn uses this to keep the selection across a mode switch.
     */
    private void reset(boolean _resetSelectedLine) {
        closeAndCleanSidePanelMask();

        int oldSelPos = m_selectionPos;
        int oldSelCnt = m_selectionCount;

        if (_resetSelectedLine) {
            m_selectionPos = -1;
            m_selectionCount = 0;
        }

        m_overview = null;
        m_details = null;

        KvtMakroSelectionController c = getMacroSelectionController();
        // Returns the macro nodes to default mode before the chooser list is rebuilt.
        KvtMakroNode.setDoMode(KvtMakroNode.MODE_DEFAULT);

        try {
            if (c != null) {
                c.rebuildList();
                c.reset();
                c.setSelection(null);
                getMacroSelectionController().userAccessHasChanged();
            }
        } catch (NullPointerException e) {
            System.out.println("KvtProgramControllerIMM.reseT(): Caught NullpointerException!");
        }

        m_structProgram = null;

        parameterKeyStore.clear();
        m_structRoutine = null;
        m_execRoutine = null;

        deleteRoutine();

        // Leaving edit mode also removes variables created for the abandoned edit.
        if (isInEditMode()) {
            leaveEditMode();
        }

        if (getMacroSelectionController() != null) {
            getMacroSelectionController().reset();
        }

        setMakroMenu(null);
        checkMenuMain();
        checkModifyButton();


        if (!_resetSelectedLine) {
            m_selectionCount = oldSelCnt;
            m_selectionPos = oldSelPos;
        }
    }

    /**
     * Finds the program the control reports as running. It reads the selected robot number, then
     * the global program name variable, falling back to the per-robot variable when that one does
     * not exist. The value "P1.Main:3" is cut to "P1.Main" and looked up as program Main of
     * project P1; without a match, or with no dot, the part after the dot (or the whole text) is
     * looked up in the global project and then in the system project. Returns null when nothing
     * matches.
     */
    private KvtProgram getCurrentRunningProgram() {
        KvtProgram program = null;

        KTcDfl d = this.dfl;
        if (d != null) {
            int kin = -1;

            KStructVarWrapper kinematic = d.variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
            if (kinematic != null) {
                Object o = kinematic.readActualValue(null);
                if (o instanceof Integer) {
                    kin = ((Integer)o).intValue();
                }
            }

            KStructVarWrapper actualRunningProgram = d.variable.createKStructVarWrapper("_system.gRcData.progName");
            if (actualRunningProgram == null) {
                if (kin >= 0) {
                    actualRunningProgram = d.variable.createKStructVarWrapper(new StringBuffer().append("_system.gRcDataRobot[").append(kin).append("].progName").toString());
                }
            }

            if (actualRunningProgram != null) {
                String val = (String)actualRunningProgram.readActualValue(null);
                if (val != null) {
                    // value has the form "project.program:..."
                    int index = val.indexOf(":");
                    if (index > 0) {
                        val = val.substring(0, index);
                    }
                    index = val.indexOf(".");
                    if (index > 0) {
                        KvtProject project = KvtProjectAdministrator.getProject(val.substring(0, index));
                        if (project != null) {
                            KvtProgram prg = project.getProgram(val.substring(index+1));
                            if (prg != null) {
                                program = prg;
                                return program;
                            }
                        }
                    }
                    KvtProject project = KvtProjectAdministrator.getGlobalProject();
                    if (project != null) {
                        KvtProgram prg = project.getProgram(val.substring(index+1));
                        if (prg != null) {
                            program = prg;
                            return program;
                        }
                    }
                    project = KvtProjectAdministrator.getSystemProject();
                    if (project != null) {
                        KvtProgram prg = project.getProgram(val.substring(index+1));
                        if (prg != null) {
                            program = prg;
                            return program;
                        }
                    }
                }
            }
        }

        return program;
    }

    /**
     * setProgram(null) runs while dfl is still set, because setProgram's main work needs a
     * connection; the handle is cleared last.
     */
    public void teachviewDisconnected() {
        synchronized (this) {
            if (dfl != null) {
                synchronized (dfl.getLockObject()) {
                    KvtProjectAdministrator.removeProjectListener(this);
                    dfl.execution.removeListener(this);
                    setProgram(null, false);
                    reset();
                    dfl = null;
                }
            }
        }
    }

    /**
     * Builds the routine color table for the routine view from the preloaded macro tree; when
     * there is no preload table the view keeps its colors.
     */
    protected void readRoutineNames() {
        KvtMakroNode node = KvtMakroNode.getPreloadTable();
        if (node != null) {

            KvtPropertyResourceBundle resourcetable = KvtControlConfig.getPropertiesFromControl("tvconfig");

            Hashtable table = new Hashtable();

            fillRoutineNames(table, node, resourcetable);

            KvtRoutineVisItem item = (KvtRoutineVisItem)getVisItem("ProgramMaskRoutine");
            if (item != null) {
                item.setColorTable(table);
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.FORMAT);
            }
        }
    }

    /**
     * Recurses through both the detail list and the tree children of each node. A leaf contributes
     * "bg_" plus its key for its background, and a routine leaf contributes the routine key mapped
     * to its text color.
     */
    protected void fillRoutineNames(Hashtable table, KvtMakroNode node, KvtPropertyResourceBundle resourcetable) {
        if (node != null) {

            KvtDefaultListModel lm = node.getListModel();
            if (lm != null) {
                if (lm.getDataCount() > 0) {
                    for(int i = 0; i < lm.getDataCount(); i++) {
                        fillRoutineNames(table, (KvtMakroNode)lm.getData(i), resourcetable);
                    }
                }
            }

            if (node.getAllowsChildren()) {
                for(int i = 0; i < node.getChildCount(); i++) {
                    fillRoutineNames(table, (KvtMakroNode)node.getChildAt(i), resourcetable);
                }
            } else {
                Object o = node.getMacroInfo();

                Object c = node.getBackground();

                if (c != null) {
                    table.put("bg_" + node.getKey(), c);
                }

                if (o instanceof KStructRoutine) {
                    KStructRoutine r = (KStructRoutine)o;

                    try {
                        c = r.getAttribute("color");

                        if (c instanceof String) {
                            String color = (String)c;

                            // named colors are looked up in the user colors first, then in the configuration
                            if (!color.startsWith("0x")) {
                                c = null;
                                if (resourcetable != null) {
                                    c = resourcetable.getColorProperty("UserColor_" + color, null);
                                }
                                if (c == null) {
                                    color = Config.getStringProperty("SourceColor_" + color);
                                }
                            }
                            if (!(c instanceof Color)) {
                                c = Color.decode(color);
                            }
                        }
                    } catch (Exception e) {
                        c = null;
                    }

                    if (c == null) {
                        c = DEFAULT_ROUTINE_COLOR;
                    }
                    table.put(r.getKey(), c);
                }
            }
        }
    }

    /**
     * Changes the text of the macro entry in the default model and notifies the view; setMakroMenu
     * passes the last macro's name or null.
     */
    public void setMakroMenuEntry(String text) {
        KvtCommandMenu menu = m_cmodel_default.getCommandMenu("ProgramMask.menu.makro");
        if (menu != null) {
            menu.setText(text);
            fireCommandModelChanged();
        }
    }

    public KvtCommandModel getCommandModel() {
        return m_commandModel;
    }

    private void cleanup() {
        m_routineModel = null;
        m_selectionPos = 0;
        m_selectionCount = 0;
        m_lastMainflowSelection = -1;
        m_lastMainflowLine = -2;
        m_mainflowLinePriorSetPc = -2;
        m_mainflowLineAtSetPc = -2;
        m_mainflowLineAtSetPcOn = false;
        m_structProgram = null;
        m_structRoutine = null;
        m_execRoutine = null;
        m_modelChanged = false;
        m_editMode = 0;
        setEditMode(false);
        m_exprModel = null;
        m_program = null;

        m_createdVarList = null;

        getCommandModel().setCommandEnabled("ProgramMask.menu.makro", false);

        checkModifyButton();
    }

    /**
     * Classifies a view line with KvtStatementType, against the opened program's structure when a
     * program is set.
     */
    protected int getSymbolKind(int lineNr) {
        String line = getRoutineModel().getLine(lineNr);
        return KvtStatementType.getType(line, m_program != null ? m_program.getStructProgram() : null);
    }

    /**
     * True when the view line is a deactivated statement, as KvtStatementType decides.
     */
    private boolean isDeactivateComment(int lineNr) {
        String line = getRoutineModel().getLine(lineNr);
        return KvtStatementType.isDeactivateComment(line);
    }

    /**
     * Returns null while the mask is hidden and for the NONE and EOF kinds. The bundle is read
     * once into m_editPattern; a load failure is logged and leaves an empty table. For a routine
     * call whose selected line contains START, a pattern P becomes "START P".
     */
    private String getEditPattern(int kind) {
        if (isVisible()) {
            if (m_editPattern == null) {
                m_editPattern = new Hashtable(29);

                try {
                    ResourceBundle b = KResourceManager.getResourceBundle("com.garravan.kemro.kvs.teach.cfg.KvtProgramEditPattern", Locale.getDefault());

                    Enumeration e = b.getKeys();

                    String key;

                    while (e.hasMoreElements()) {
                        key = (String)e.nextElement();
                        m_editPattern.put(key, b.getString(key));
                    }
                } catch (Exception e) {
                    KvtLogger.error(this, "Unable to load EditorPatterns", e);
                }
            }

            if ((kind != KvtStatementType.NONE) && (kind != KvtStatementType.EOF)) {
                String val = (String)m_editPattern.get(String.valueOf(kind));

                if (kind == KvtStatementType.CALL_ROUTINE) {
                    if (val != null) {
                        String line = getRoutineModel().getLine(m_selectionPos);
                        if (line.indexOf("START") >= 0) {
                            return new StringBuffer().append("START ").append(val).toString();
                        }
                    }
                }

                return val;
            }
        }

        return null;
    }

    /**
     * Resolves the element text in the shown routine's scope; true only for a routine or routine
     * type with at least one parameter.
     */
    public boolean hasParameters(KvtExpressionModel.KvtExpressionElement elem) {
        Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(elem.getText(false), null, m_structRoutine);

        if (o instanceof KStructRoutine) {
            if (((KStructRoutine)o).parameters.getChildCount() > 0) {
                return true;
            }
        }
        if (o instanceof KStructTypeRoutine) {
            if (((KStructTypeRoutine)o).parameters.getChildCount() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Recomputes the edit menus for the current expression element. Nothing happens while a side
     * panel mask is open, without an expression model, or while the goto or label quick editor is
     * active.
     */
    protected void updateEditMenu() {
        KvtMask mask = KvtMainTeachView.getMainTeachViewInstance().getSidePanelMask();
        if (mask == null) {
            if (m_exprModel == null) {
                return;
            }

            if ((QUICK_EDIT_MODE == 1) || (QUICK_EDIT_MODE == 2)) {
                return;
            }

            KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();

            if (elem != null) {
                KvtCommandModel oldModel = m_commandModel;
                KvtExpressionModel.KvtExpressionElement parent = elem.getParent();
                // Elements nested in an expression element get the editExpression menu, top-level
                // elements the edit menu; the view is notified only when the model actually
                // changes.
                if ((parent != null) && (parent.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT)) {
                    m_commandModel = m_cmodel_edit_expression;
                } else {
                    m_commandModel = m_cmodel_edit;
                }

                if (!oldModel.equals(m_commandModel)) {
                    fireCommandModelChanged();
                }

                // The doadd and doremove entries are relabelled so the visible one offers the
                // opposite of the current DO state.
                if (m_exprModel.containsDoStatement()) {
                    m_commandModel.setCommandResourceKey("ProgramMask.menu.doadd", "ProgramMask.menu.doremove");
                    m_commandModel.setCommandResourceKey("ProgramMask.menu.doremove", "ProgramMask.menu.doremove");
                } else {
                    m_commandModel.setCommandResourceKey("ProgramMask.menu.doremove", "ProgramMask.menu.doadd");
                    m_commandModel.setCommandResourceKey("ProgramMask.menu.doadd", "ProgramMask.menu.doadd");
                }
                m_commandModel.setCommandVisible("ProgramMask.menu.doadd", m_exprModel.isDoAllowed());
                m_commandModel.setCommandVisible("ProgramMask.menu.doremove", m_exprModel.isDoAllowed() || m_exprModel.containsDoStatement());
                m_commandModel.setCommandVisible("ProgramMask.menu.replaceValue", !m_exprModel.isComment());

                m_commandModel.setCommandEnabled("ProgramMask.menu.statementAdd", (elem.getType() == KvtExpressionModel.TYPE_VARIABLE) || (elem.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT) || (elem.getType() == KvtExpressionModel.TYPE_ROUTINE) || (elem.getType() == KvtExpressionModel.TYPE_DUMMY_ELEMENT));
                m_commandModel.setCommandEnabled("ProgramMask.menu.statementReplace", (elem.getType() == KvtExpressionModel.TYPE_VARIABLE) || (elem.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT) || (elem.getType() == KvtExpressionModel.TYPE_ROUTINE));
                m_commandModel.setCommandEnabled("ProgramMask.menu.replaceValue", (elem.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT) || (elem.getType() == KvtExpressionModel.TYPE_ROUTINE) || (elem.getType() == KvtExpressionModel.TYPE_STRING) || (elem.getType() == KvtExpressionModel.TYPE_VARIABLE) || (elem.getType() == KvtExpressionModel.TYPE_PROGRAM));
                m_commandModel.setCommandEnabled("ProgramMask.menu.statementDelete", (elem.getType() == KvtExpressionModel.TYPE_BRACKET) || (elem.getType() == KvtExpressionModel.TYPE_VARIABLE) || (elem.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT) || (elem.getType() == KvtExpressionModel.TYPE_ROUTINE) || (elem.getType() == KvtExpressionModel.TYPE_OPERATOR_NOT));
                m_commandModel.setCommandEnabled("ProgramMask.menu.statementEditExpr", (elem.getType() == KvtExpressionModel.TYPE_ROUTINE) && (hasParameters(elem)));

                // Edit expression is possible in edit mode, except on routines without parameters,
                // on NOT, on the dummy element, and on an arithmetic operator directly after the
                // dummy element; that last check steps back one element and forward again.
                boolean enableEditExpression = isInEditMode();
                if ((elem.getType() == KvtExpressionModel.TYPE_ROUTINE) && (!hasParameters(elem))) {
                    enableEditExpression = false;
                } else if (elem.getType() == KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC) {
                    m_exprModel.selectPrevious();
                    if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_DUMMY_ELEMENT) {
                        enableEditExpression = false;
                    }
                    m_exprModel.selectNext();
                } else if (elem.getType() == KvtExpressionModel.TYPE_OPERATOR_NOT) {
                    enableEditExpression = false;
                } else if (elem.getType() == KvtExpressionModel.TYPE_DUMMY_ELEMENT) {
                    enableEditExpression = false;
                }
                m_commandModel.setCommandEnabled("ProgramMask.menu.statementEditExpr", enableEditExpression);

                boolean isEditAble = (elem.getType() == KvtExpressionModel.TYPE_ROUTINE) ||
                                     (elem.getType() == KvtExpressionModel.TYPE_VARIABLE) ||
                                     (elem.getType() == KvtExpressionModel.TYPE_PROGRAM) ||
                                     (elem.getType() == KvtExpressionModel.TYPE_LABEL) ||
                                     (elem.getType() == KvtExpressionModel.TYPE_STRING) ||
                                     (elem.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);

                m_commandModel.setCommandEnabled("ProgramMask.menu.statementEdit", isEditAble);

                boolean disableDelete = false;
                if (elem.getType() != KvtExpressionModel.TYPE_DUMMY_ELEMENT) {
                    KvtExpressionModel.KvtExpressionElement prev = m_exprModel.getPrevious(m_exprModel.getCurrentElement());
                    KvtExpressionModel.KvtExpressionElement next = m_exprModel.getNext(m_exprModel.getCurrentElement());
                    disableDelete = (prev == null || prev.isKeyword() || prev.getType() == KvtExpressionModel.TYPE_DUMMY_ELEMENT)
                                    && (next == null || next.isKeyword() || next.getType() == KvtExpressionModel.TYPE_DUMMY_ELEMENT);
                }

                // the navigation buttons are only active if the current element has a successor
                boolean buttonsActive = false;
                // Steps forward and back to see whether a following element exists; both arrow
                // buttons are enabled together from the result.
                if(m_exprModel != null) {
                    Object o = m_exprModel.getCurrentElement();
                    if(o != null) {
                        m_exprModel.selectNext();
                        if(!o.equals(m_exprModel.getCurrentElement())) {
                            buttonsActive = true;
                        }
                        m_exprModel.selectPrevious();
                    }
                }
                if(getVisItem("ProgramMaskButtonLeft") != null) {
                    getVisItem("ProgramMaskButtonLeft").setEnabled(buttonsActive);
                    fireVisItemChanged("ProgramMaskButtonLeft", KvtChangedEvent.STATE);
                }
                if(getVisItem("ProgramMaskButtonRight") != null) {
                    getVisItem("ProgramMaskButtonRight").setEnabled(buttonsActive);
                    fireVisItemChanged("ProgramMaskButtonRight", KvtChangedEvent.STATE);
                }


            }
        }
    }

    // loads program/project variables, routine names and user types in the background
    static private class Preloader extends Thread {
        /**
         * Both fields are static: one thread runs at a time and reports to the controller that
         * asked last. After a 2 second pause it touches the variable lists of the shown program
         * and of every enclosing program and project up to the root, then builds the routine
         * colors and the user type list.
         */
        static private KvtProgramControllerIMM m_control;

        static private Preloader loader;

        /**
         * Each call updates the controller the thread works for; a new thread starts only when
         * none is running, and doPreload is cleared so later calls from that controller skip the
         * preload.
         */
        static private void createLoader(KvtProgramControllerIMM control) {
            m_control = control;

            if (loader == null) {
                m_control.doPreload = false;
                loader = new Preloader();
            }
        }

        /**
         * The thread starts as soon as it is constructed.
         */
        private Preloader() {
            start();
        }

        public void run() {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
            }

            if (m_control.m_structProgram != null) {
                KStructNode parent = m_control.m_structProgram;

                while (!(parent instanceof KStructRoot)) {
                    if (parent instanceof KStructProgram) {
                        KStructProgram prog = (KStructProgram) parent;

                        // The child count is read for its side effect of loading the variable
                        // list; the value is discarded.
                        prog.variables.getChildCount();
                    } else if (parent instanceof KStructProject) {
                        KStructProject prog = (KStructProject) parent;

                        prog.variables.getChildCount();
                    }

                    parent = parent.getParent();
                }
            }

            // Cleared before the routine names are read, so a request arriving during that step
            // starts another thread.
            loader = null;

            m_control.readRoutineNames();
            KvtUserTypeAdministrator.getUserTypes();
        }
    }


    /**
     * Handles input from the mask's widgets. Any input first drops the side panel user menu.
     * Overview clicks, detail clicks, macro tree clicks and routine view clicks with a pending
     * dropped macro return early; other input goes through supersetData and then refreshes the
     * main and user menus.
     */
    public void setData(KvtVisItem dataKey, Object value) {

        setUserMenu(null);
        addDefaultStatement = false;

        if (dataKey != null) {
            String key = (String) dataKey.getKey();

            // Overview click: the chosen group's entries become the detail list and the group
            // becomes the chooser's selection for the shown routine.
            if ("MacroListOverview".equalsIgnoreCase(key) && value != null) {
                int sel = ((Integer) value).intValue();
                KvtMakroNode selectedNode = (KvtMakroNode) getTopLevelNodes().
                        elementAt(sel);
                m_details = new KvtButtonMenuModel(selectedNode.getListModel());

                KvtMakroSelectionController makroSelectionController =
                        getMacroSelectionController();
                makroSelectionController.setListener(this);
                makroSelectionController.setRoutine(m_structRoutine);
                makroSelectionController.setSelection(selectedNode);

                fireVisItemChanged("MacroListDetail", KvtChangedEvent.MODEL);
                checkMenuMain();

                return;
            } else if ("MacroListDetail".equalsIgnoreCase(key)) {
                // Detail click with modify rights: pending side panel values are confirmed first,
                // then the entry is kept for the next routine view click. Without rights, without
                // a value or on any exception, the pending entry is cleared instead.
                if (checkModifyButton() == true) {
                    //write back the values just in case the mouse selection was changed
                    try {
                        writeBackSidePanelValues(true);
                        if (value != null) {
                            int sel = ((Integer) value).intValue();
                            if (m_details != null) {
                                m_dragAndDropSelection = m_details.
                                        elementAt(sel);
                                addDefaultStatement = false;
                                checkMenuMain();
                                return;
                            }
                        }
                    }
                    catch (Exception ex) {
                    }
                }
                m_dragAndDropSelection = null;
                addDefaultStatement = false;
                checkMenuMain();

                return;
            } else if (key.startsWith("MakroTree")) {
                if (value instanceof KvtMakroNode &&
                        !((KvtMakroNode) value).isGroup()) {
                    if (checkModifyButton() == true) {
                        writeBackSidePanelValues(true);
                        getMacroSelectionController().
                                setListener(this);
                        getMacroSelectionController().
                                setRoutine(m_structRoutine);
                        getMacroSelectionController().
                                setSelection((KvtMakroNode) value);
                        executeCommand("ProgramMask.menu.new");
                    }
                }
                checkMenuMain();
                return;
            } else if (dataKey.getKey().equals("ProgramMaskRoutine")) {
                // Routine view click while a dropped macro waits: the selection moves to the
                // clicked line, given as Selection, Integer (one line) or Integer[] {start,
                // count}, and the insertion runs later through Utilities.invokeLater.
                if (m_dragAndDropSelection != null) {
                    int oldPos = m_selectionPos;
                    int oldCount = m_selectionCount;
                    if (value instanceof KvtRoutineVisItem.Selection) {
                        m_selectionPos = ((KvtRoutineVisItem.Selection) value).
                                getSelectionStart();
                        m_selectionCount = ((KvtRoutineVisItem.Selection) value).
                                getSelectionCount();
                    } else if (value instanceof Integer) {
                        m_selectionPos = ((Integer) value).intValue();
                        m_selectionCount = 1;
                    } else if (value instanceof Integer[]) {
                        m_selectionPos = ((Integer[]) value)[0].intValue();
                        m_selectionCount = ((Integer[]) value)[1].intValue();
                    }
                    m_modelChanged = false;

                    // A click on the already selected line may select the whole block or trigger
                    // the double click edit; another line records the click time.
                    if (oldPos == m_selectionPos &&
                        oldCount == m_selectionCount) {
                        setBlockSelected();
                    } else {
                        lastSelectionClick = System.currentTimeMillis();
                    }
                    Utilities.invokeLater(new Runnable() {
                        public void run() {
                            KvtMakroSelectionController makroSelectionController =
                                    getMacroSelectionController();
                            makroSelectionController.setListener(KvtProgramControllerFactory.
                                    getProgramController());
                            makroSelectionController.setRoutine(m_structRoutine);
                            getMacroSelectionController().
                                    setSelection(m_dragAndDropSelection);

                            // Statement nodes go through the normal "new" command. Other nodes are
                            // confirmed with their default statement (addDefaultStatement), and a
                            // routine without parameters is flagged so the click handled meanwhile
                            // does not open the editor.
                            if (m_dragAndDropSelection instanceof KvtMakroNode &&
                                ((KvtMakroNode) m_dragAndDropSelection).
                                    isStatementNode) {
                                m_dragAndDropSelection = null;
                                executeCommand("ProgramMask.menu.new");
                            } else {
                                m_dragAndDropSelection = null;
                                addDefaultStatement = true;
                                editBlockedIfNoParameters = false;
                                KvtMakroNode node =
                                        getMacroSelectionController().getSelectedNode();
                                if (node != null && node.getMacroInfo() instanceof KStructRoutine) {
                                    KStructRoutine rout =
                                            (KStructRoutine) node.getMacroInfo();
                                    editBlockedIfNoParameters = (rout.parameters.getChildCount() <= 0);
                                }
                                getMacroSelectionController()
                                        .executeOk();
                                editBlockedIfNoParameters = false;
                            }

                            fireVisItemChanged
                                    ("MacroListDetail",
                                     KvtChangedEvent.MODEL);

                            checkMenuMain();
                        }
                    });
                    return;
                } else {
                    // A plain routine view click starts a new list of created variables.
                    supersetData(dataKey, value);
                    m_createdVarList = new Vector();
                }
            } else {
                supersetData(dataKey, value);
            }
            checkMenuMain();
            updateUserMenu();
        }
    }

    /**
     * Handles the remaining widgets: the Surround and Insert toggles, routine view clicks, the
     * arrow buttons and the selection label gestures.
     */
    private void supersetData(KvtVisItem dataKey, Object value) {
        if (dataKey.getKey().equals("ProgramMaskSurround") && value instanceof Boolean
                && ((Boolean) value).booleanValue()) {
            m_modeInsert = false;
            return;
        } else if (dataKey.getKey().equals("ProgramMaskInsert") && value instanceof Boolean
                && ((Boolean) value).booleanValue()) {
            m_modeInsert = true;
            return;
        } else if (dataKey.getKey().equals("ProgramMaskRoutine")) {
            clickOnEditorLine(value);
        } else if (!dataKey.getKey().equals("ProgramMaskButtonRight") &&
                   (!dataKey.getKey().equals("ProgramMaskSelectionLabel") ||
                    !KvtSelectionLabelVisItem.MOVE_RIGHT.equals(value))) {
            // Reached for every key except the right arrow (button or label gesture), which takes
            // the outer else and selects the next element; this inner test likewise sends the left
            // arrow to its else, which selects the previous element.
            if (!dataKey.getKey().equals("ProgramMaskButtonLeft") &&
                (!dataKey.getKey().equals("ProgramMaskSelectionLabel") ||
                 !KvtSelectionLabelVisItem.MOVE_LEFT.equals(value))) {
                // The toggle gesture cycles the value TRUE, FALSE, 0, TRUE; other texts are left
                // unchanged.
                if (dataKey.getKey().equals("ProgramMaskSelectionLabel") &&
                    KvtSelectionLabelVisItem.TOGGLE.equals(value)) {
                    String txt = m_exprModel.getCurrentElement().getText(false);

                    if (txt.equalsIgnoreCase("TRUE")) {
                        replaceSelectedText("FALSE");
                        fireVisItemChanged("ProgramMaskSelectionLabel",
                                           KvtChangedEvent.VALUE);
                    } else if (txt.equalsIgnoreCase("FALSE")) {
                        replaceSelectedText("0");
                        fireVisItemChanged("ProgramMaskSelectionLabel",
                                           KvtChangedEvent.VALUE);
                    } else if (txt.equalsIgnoreCase("0")) {
                        replaceSelectedText("TRUE");
                        fireVisItemChanged("ProgramMaskSelectionLabel",
                                           KvtChangedEvent.VALUE);
                    }
                } else {
                    KvtLogger.debug(this,
                                    "Unknown setData source: " + dataKey);
                }

            } else {
                KvtMainTeachView.getMainTeachViewInstance().
                        closeSidePanelMask();
                if (m_exprModel != null) {
                    m_exprModel.selectPrevious();
                    updateEditMenu();
                    fireVisItemChanged("ProgramMaskSelectionLabel",
                                       KvtChangedEvent.VALUE);
                }
            }

        } else {
            KvtMainTeachView.getMainTeachViewInstance().closeSidePanelMask();

            if (m_exprModel != null) {
                m_exprModel.selectNext();
                updateEditMenu();
                fireVisItemChanged("ProgramMaskSelectionLabel",
                                   KvtChangedEvent.VALUE);
            }
        }

    }

    /**
     *
     * @return true if an open side panel's values were written back by its close action
     */
    private boolean writeBackSidePanelValues(boolean close) {
        // With a side panel open, only its CloseAction is run. Without one, a pending statement
        // edit and an expression edit are confirmed with statementOk, and the result stays false.
        boolean wasClosed = false;
        // With close set, the close action is detached from the mask before it runs, and the side
        // panel is closed at the end whether or not a mask was open.
        KvtMask mask = KvtMainTeachView.getMainTeachViewInstance().
                getSidePanelMask();
        if (mask != null) {
            KvtControllerInterface co = mask.getController();
            if (co instanceof KvtUserXmlController) {
                KvtUserXmlController.UserCloseAction action =
                        ((KvtUserXmlController) co).getUserCloseAction();
                if (action instanceof CloseAction) {
                    if (close) {
                        ((KvtUserXmlController) co).setUserCloseAction(null);
                    }
                    try {
                        ((CloseAction) action).userCloseActionOk();
                        wasClosed = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (m_commandModel == m_cmodel_edit) {
            executeCommand("ProgramMask.menu.statementOk");
        } else if (m_commandModel == m_cmodel_edit_expression) {
            executeCommand("ProgramMask.menu.statementOk");
        }

        if (close) {
            KvtMainTeachView.getMainTeachViewInstance().closeSidePanelMask();
        }
        return wasClosed;
    }

    /**
     * Removes every space character; tabs stay. Example: "a := 1;" becomes "a:=1;".
     * execStatementOk uses it to compare texts ignoring spaces.
     */
    private String deleteBlanks(String origin) {
        if (origin != null && origin.length() > 0) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < origin.length(); ++i) {
                char ch = origin.charAt(i);
                if (ch != ' ') {
                    buf.append(ch);
                }
            }

            return buf.toString();
        }

        return origin;
    }

    /**
     * Detaches our CloseAction before closing, so unlike writeBackSidePanelValues the side panel
     * values are not confirmed.
     */
    private void closeAndCleanSidePanelMask() {
        //If we already opend a side panel mask, close it!
        KvtMask mask =
                KvtMainTeachView.getMainTeachViewInstance().getSidePanelMask();
        if (mask != null) {
            KvtControllerInterface co = mask.getController();
            if (co instanceof KvtUserXmlController) {
                KvtUserXmlController.UserCloseAction action =
                        ((KvtUserXmlController) co).getUserCloseAction();
                if (action instanceof CloseAction) {
                    ((KvtUserXmlController) co).setUserCloseAction(null);
                }
            }
        }
        KvtMainTeachView.getMainTeachViewInstance().closeSidePanelMask();
    }


    /**
     * Handles a click on a routine view line. In single click mode a click on another line opens
     * the editor at once, and a click on the selected single line either selects its block (then
     * confirms the pending statement) or edits it. Otherwise, if an open side panel's values were
     * written back, the statement is confirmed and nothing else happens; a repeated click on the
     * selected line selects the block or opens the editor.
     */
    protected void clickOnEditorLine(Object value) {
        if (singleClickMode) {
            writeBackSidePanelValues(true);
            int oldPos = m_selectionPos;
            int oldCount = m_selectionCount;
            if (value instanceof KvtRoutineVisItem.Selection) {
                m_selectionPos = ((KvtRoutineVisItem.Selection) value).
                        getSelectionStart();
                m_selectionCount = ((KvtRoutineVisItem.Selection) value).
                        getSelectionCount();
            } else if (value instanceof Integer) {
                m_selectionPos = ((Integer) value).intValue();
                m_selectionCount = 1;
            } else if (value instanceof Integer[]) {
                m_selectionPos = ((Integer[]) value)[0].intValue();
                m_selectionCount = ((Integer[]) value)[1].intValue();
            }
            m_modelChanged = false;
            // Multi-line selections only refresh the menus.
            if (m_selectionCount <= 1) {
                if (oldPos == m_selectionPos &&
                        oldCount == m_selectionCount) {
                    lastSelectionClick = System.currentTimeMillis();
                    if (setBlockSelected() == false) {
                        m_modelChanged = false;
                        if (checkModifyButton() == true) {
                            executeCommand("ProgramMask.menu.edit");
                        }
                        lastSelectionClick = System.currentTimeMillis();
                    }
                    else{
                        if (checkModifyButton() == true) {
                            execStatementOk();
                        }
                    }
                } else {
                    m_modelChanged = false;
                    // Skipped while a dropped routine without parameters is being inserted.
                    if (checkModifyButton() == true && !editBlockedIfNoParameters) {
                        executeCommand("ProgramMask.menu.edit");
                    }
                    lastSelectionClick = System.currentTimeMillis();
                }
            }
            updateUserMenu();
            checkMenuMain();
            checkModifyButton();
            checkMenuSel();
            return;
        } else {
            if (writeBackSidePanelValues(true) == true) {
                execStatementOk();
                return;
            }
        }

        int oldPos = m_selectionPos;
        int oldCount = m_selectionCount;
        if (value instanceof KvtRoutineVisItem.Selection) {
            m_selectionPos = ( (KvtRoutineVisItem.Selection) value).
                    getSelectionStart();
            m_selectionCount = ( (KvtRoutineVisItem.Selection) value).
                    getSelectionCount();
        }
        else if (value instanceof Integer) {
            m_selectionPos = ( (Integer) value).intValue();
            m_selectionCount = 1;
        }
        else if (value instanceof Integer[]) {
            m_selectionPos = ( (Integer[]) value)[0].intValue();
            m_selectionCount = ( (Integer[]) value)[1].intValue();
        }
        m_modelChanged = false;
        if ( (m_selectionCount
              < 2) && (oldPos == m_selectionPos)
            && (oldCount == m_selectionCount)) {
            lastSelectionClick = System.currentTimeMillis();
            if (setBlockSelected() == false) {
                m_modelChanged = false;
                if (checkModifyButton() == true) {
                    executeCommand("ProgramMask.menu.edit");
                }
                lastSelectionClick = System.currentTimeMillis();
            }
        }
        updateUserMenu();
        checkMenuMain();
        checkModifyButton();
        checkMenuSel();

    }

    /**
     * Sets the program shown in the editor.
     */
    public boolean setProgram(KvtProgram prog, boolean checkForMainRun) {
        // Shows a program, or with null closes the current one. Returns false without a connection
        // or when the program has no structure or no unnamed routine; true once the program was
        // set or closed. checkForMainRun together with NewViewOpenMode lets the trace ask before
        // following into a called program.
        checkMainRun = (checkForMainRun && newViewOpenMode);
        mainRunDialog = null;

        showOnlyOpenedFile = false;


        {
            parameterKeyStore.clear();

            m_lastMainflowSelection = -1;
            // Leaves any subroutine view; the back command stays disabled until execEditSubroutine
            // pushes a caller again.
            subroutineCallers.setSize(0);
            m_cmodel_default.setCommandEnabled(MENU_BACK_FROM_SUBROUTINE, false);

            if (isInEditMode()) {
                leaveEditMode();
            }

            KTcDfl d = this.dfl;

            if (d != null) {
                synchronized (d.getLockObject()) {

                    setRoutineViewTraceOn(true);
                    KvtMakroSelectionController c =
                            getMacroSelectionController();
                    if (c != null) {
                        c.reset();
                    }
                    setMakroMenu(null);

                    if (prog != null) {
                        // The undo step belongs to the previous program and is dropped.
                        Undo.reset();

                        if ( (prog.getStructProgram() == null) ||
                            (prog.getStructProgram().getUnNamedRoutine() ==
                             null)) {
                            return false;
                        }

                        m_modelChanged = false;
                        m_program = prog;
                        // Picks the routine to show, and the traced one if executing;
                        // selectLine(0) then sets the initial selection.
                        setTraceRoutine();

                        selectLine(0);
                        resetHeaderLine();

                        // The background preload starts once per controller.
                        if (doPreload) {
                            Preloader.createLoader(this);
                        }

                    } else { // 'close' was called
                        m_program = null;
                        m_structProgram = null;
                        m_structRoutine = null;
                        m_execRoutine = null;
                        deleteRoutine();

                        // Closing disables the program entry of the main view.
                        String maskKey = "Main.menu.program";
                        KvtTeachViewController controller = KvtTeachViewController.
                                getController();
                        controller.setCommandEnabled(maskKey, false);

                        if (isInEditMode()) {
                            leaveEditMode();
                        }
                    }

                    // Enables this controller's command in the main view while a program is open,
                    // then shows this mask, or the project mask when closing while visible.
                    String cmd = KvtControllerManager.getControllerKey(
                            KvtProgramControllerFactory.getProgramController().
                                                                       getClass());
                    if (cmd != null) {
                        KvtTeachViewController controller = (
                                KvtTeachViewController)
                                KvtControllerManager.
                                getControllerByClass(
                                KvtTeachViewController.class);

                        controller.setCommandEnabled(cmd, prog != null);
                    }
                    checkMenuMain();
                    checkModifyButton();
                    if (m_program != null) {
                        fireOpenMask(cmd);
                    } else {
                        if (isVisible()) {
                            cmd = KvtControllerManager.getControllerKey(
                                    KvtProjectController.class);

                            fireOpenMask(cmd);
                        }
                    }

                    // Publishes the visible program to the execution side.
                    writeCurrentProgram();

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * setSubroutine:<br>
     * displays the unnamed routine of the given program<br>
     * @param program display this program<br>
     * @param mainFlowPointerPos selects this position in the routine
     */
    private void setSubroutine(KStructProgram program, int mainFlowPointerPos)
    {
        // Turns trace off first, so setTraceRoutine, run from updateState, does not switch the
        // view back to the executing routine. No execution unit belongs to this view, so the main
        // flow pointer is hidden.
        setRoutineViewTraceOn(false);
        m_execRoutine = null;
        m_structProgram = program;
        m_structRoutine = m_structProgram.getUnNamedRoutine();
        showRoutine();
        m_routineModel.setMainFlowPointer(-1);
        selectLine(mainFlowPointerPos);
        
        checkProjectChanged();
    }

    /**
     * Checks if the sources of the project were changed. If this is the
     * case it shows an error dialog.
     */
    private void checkProjectChanged()
    {
        // Uses the program's unnamed routine when no routine is set. If that routine's project
        // reports changed sources, an open main-run question is closed and the project changed
        // dialog opens.
        if (m_structRoutine == null && m_structProgram != null)
            m_structRoutine = m_structProgram.getUnNamedRoutine();
        if (m_structRoutine != null) {
            KStructProject prj = ((KStructNode)m_structRoutine).getKStructProject();
            if (prj != null && prj.projectSourcesChanged())
            {
                KvtProject project = KvtProjectAdministrator.getProject(((KStructNode)prj).getKey());
                if (project != null) {
                    if (mainRunDialog != null) {
                        KvtDialogFactory.closeDialog(mainRunDialog);
                        mainRunDialog = null;
                    }
                    new KvtProjectChangedErrorDialog(this, project);
                }
            }
        }
    }

    /**
     * setExecUnitRoutine:<br>
     * mask appearance for a specific execution routine<br>
     * 
     * @param routine display this routine
     */
    private void setExecUnitRoutine(KExecUnitRoutine routine)
    {
        if (routine != null)
        {
            m_execRoutine = routine;
            KStructNode structNode = ((KExecUnitNode)routine).getKStructNode();
            if (structNode instanceof KStructRoutine) {
                m_structRoutine = (KStructRoutine) structNode;
                KStructNode parent = ((KStructNode)m_structRoutine).getParent();
                if (parent instanceof KStructProgram) {
                    m_structProgram = (KStructProgram)parent;
                    showRoutine();
                }
                if (doPreload) Preloader.createLoader(this);
            }
        }
        else
        {
            if (m_program != null)
            {
                m_structProgram = m_program.getStructProgram();
                m_structRoutine = (m_structProgram != null)?m_structProgram.getUnNamedRoutine():null;
                showRoutine();
                m_routineModel.setMainFlowPointer(-1);
                selectLine(0);
            }
        }
        checkProjectChanged();
    }
    
    /**
     * type 1 removes count lines and type 2 inserts count lines; any other type keeps the
     * breakpoints as they are. lineNr is the view line of the changed file line, as the
     * breakpoints and the selection. Example: lineNr 5, removing 2 lines drops breakpoints 5 and
     * 6 and moves breakpoint 9 to 7.
     */
    public void statementChanged(int type, int line, int count, String text) {
        // Breakpoints are rebuilt from the saved copy and then saved again, so m_breakpoints holds
        // the shifted lines afterwards.
        int lineNr = getRoutineModel().getLineOfView(line);
        m_routineModel.removeAllBreakpoints();
        for(int i = 0; i < m_breakpoints.size(); i++) {
            Integer pos = (Integer) m_breakpoints.elementAt(i);
            int newPos = pos.intValue();
            if (type == 1) {
                if (newPos >= lineNr + count) {
                    newPos -= count;
                    m_routineModel.addBreakpoint(newPos);
                } else if (newPos < lineNr)
                    m_routineModel.addBreakpoint(newPos);
            } else if (type == 2) {
                if (newPos >= lineNr)
                    newPos += count;
                m_routineModel.addBreakpoint(newPos);
            }else {
                m_routineModel.addBreakpoint(newPos);
            }
        }
        saveBreakPoints();
        // The undo entry gets the file line, count, text and type of the change; changes of the
        // version line are ignored there.
        Undo.createUndoStatement(this, line, count, text, type);
        if (type == 1) {
            if (lineNr + count <= m_selectionPos)
                m_selectionPos = m_selectionPos - count;
            else if (lineNr <= m_selectionPos) {
                    m_selectionPos = lineNr;
                    m_selectionCount = 1;
            }
        } else if (type == 2) {
            if (lineNr <= m_selectionPos)
                m_selectionPos = m_selectionPos + count;
        }
        m_routineModel.reloadRoutine();
        fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
        checkMenuMain();
        // Cleared last, so the next main flow update may move the selection again.
        m_modelChanged = false;

    }
    
    /**
     * selects the line that corresponds to the execution unit (actual mainflow line)
     * @param routine the selected line corresponds to this execution data
     */
    public void setSelectionToMainflow(KExecUnitRoutine routine) {
        // Acts only while the routine is stopped. When the main flow reaches a new view line it is
        // selected, unless updates are blocked; then the line is only recorded, the block is
        // lifted and the trace setting is restored on the next main flow change.
        if ((routine != null) && (((KExecUnitNode)routine).getExecutionState() == KExecUnitNode.STATE_STOPPED))
        {
            // don't change selection if selected mainflow line was already set
            int mainFlow = routine.getMainFlowLine();
            int selLine = m_selectionPos;
            int lineNrOfView = m_routineModel.getLineOfView(mainFlow);
            if (!m_modelChanged && (m_lastMainflowSelection != lineNrOfView) && !m_blockSelectionUpdate)
            {
                m_lastMainflowSelection = lineNrOfView;
                selectLine(lineNrOfView);
            } 
            else if (!m_modelChanged && (m_lastMainflowSelection != lineNrOfView)) 
            {
                m_lastMainflowSelection = lineNrOfView;
                m_blockSelectionUpdate = false;
                m_restoreTraceSetting = true;
            }
        }
    }

    /**
     * selectLine:<br>
     * refreshes the routine view and the modify button<br>
     * 
     * @param selectionPos line to select
     */
    private void selectLine(int selectionPos)
    {
        // Without a routine model nothing is selected.
        if (m_routineModel != null)
        {
            m_selectionPos = selectionPos;
            m_selectionCount = 1;
            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
            checkModifyButton();
        }
    }

    /**
     * Supplies widget values. The position label shows the main flow line, followed in parentheses
     * by the line before a set-PC; the breakpoint label shows no icon when there are no
     * breakpoints.
     */
    public Object getData(KvtVisItem visitem) {
        if (visitem.getKey().equals("ProgramMaskRoutine")) {
            return new KvtRoutineVisItem.Selection(m_selectionPos, m_selectionCount);
        } else if (visitem.getKey().equals("ProgramMaskLabelProgramName")) {
            return KvtProgrammNameTranslationAdministrator.getProgramNameTranslation(getProgramName());
        } else if (visitem.getKey().equals("ProgramMaskLabelProgramState")) {
            return getProgramState();
        } else if (visitem.getKey().equals("ProgramMaskLabelMainflowName")) {
            // The main flow name appears only while a routine is traced.
            return m_execRoutine != null ? getTranslationText("ProgramMask.label.mainFlowName") : ""; 
        } else if (visitem.getKey().equals("ProgramMaskSurround")) {
            if (m_modeInsert) {
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        } else if (visitem.getKey().equals("ProgramMaskInsert")) {
            if (m_modeInsert) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        } else if (visitem.getKey().equals("ProgramMaskLabelMainflowPos")) {
            if ((m_execRoutine != null) && (0 <= m_execRoutine.getMainFlowLine())) {
                String s = String.valueOf(m_execRoutine.getMainFlowLine());
                if (0 <= m_mainflowLinePriorSetPc) {
                    s += " (" + String.valueOf(m_mainflowLinePriorSetPc) + ")";
                }
                return s;
            } else {
                return null;
            }
        } else if (visitem.getKey().equals("ProgramMaskLabelBreakpoints")) {
        	if (getRoutineModel().getBreakpointCount() <= 0)
        		return null;
            KTcDfl d = dfl;
            if (d != null && d.codepoint.isActivated()) {            
                return ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/breakpoint_s.gif");
            } else {
                return ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/disabledBreakPoint_s.gif");
            }
        } else if (visitem.getKey().equals("ProgramMaskSelectionLabel") && m_exprModel != null) {
            return m_exprModel.getSelection();
        }
        return super.getData(visitem);
    }

    /**
     * Running state text from the motion mode administrator for a traced routine, a not-loaded
     * text for an opened program without execution, empty otherwise.
     */
    private String getProgramState() {
        if (m_execRoutine != null) {
            return KvtMotionModeAdministrator.getMainFlowState(m_execRoutine);
        } else if (m_program != null) {
            return getTranslationText("ProgramMask.label.programNotLoaded");
        } else {
            return "";
        }
    }

    // TreeModel für Befehle oder der Makroliste
    public Object getDataModel(KvtVisItem visitem) {
    	// In graphic mode the overview and detail lists serve as models, in text mode the macro
    	// tree does. Other keys fall through to the routine model and the selection label model.
    	if (isGraphicMode) {
        	if ("MacroListOverview".equalsIgnoreCase((String)visitem.getKey())) return getTopLevelNodes(); 
        	else if ("MacroListDetail".equalsIgnoreCase((String)visitem.getKey())) return m_details; 
    	}
    	else if ("MakroTree".equalsIgnoreCase((String)visitem.getKey())) {
    		return getMacroSelectionController().getTreeModel();
    	}
        if (visitem.getKey().equals("ProgramMaskRoutine")) {
            return getRoutineModel();
        } else if (visitem.getKey().equals("ProgramMaskSelectionLabel")) {
            return m_editSelectionLabelModel;
        }
        return null;
    }

    /**
     * Key of the shown program, empty when none is shown.
     */
    private String getProgramName() {
        if (m_structProgram != null) {
            return ((KStructNode)m_structProgram).getKey();
        }
        return "";
    }

    /**
     * refresh view components of the header line
     */
    private void resetHeaderLine()
    {
        // Refreshes every header label at once.
        fireVisItemChanged("ProgramMaskLabelMainflowName", KvtChangedEvent.VALUE);
        fireVisItemChanged("ProgramMaskLabelMainflowPos", KvtChangedEvent.VALUE);
        fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
        fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
        fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
    }

    /**
     * Adds the edit widgets and configures the chooser lists: five buttons on small screens, a
     * flat radio overview and a radio detail list. Graphic mode is switched on without notifying,
     * since the model is still being built.
     */
    protected KvtVisModel createVisModel()
    {
        KvtVisModel vm = super.createVisModel();
        addEditModeWidgets(vm);
        ((KvtTreeVisItem)getVisItem("MakroTree")).showRoot(false);
        if(KvtSystem.SMALL_SCREEN_DEVICE) {
            ((KvtButtonMenuVisItem)getVisItem("MacroListOverview")).setMenuCount(5);
            ((KvtButtonMenuVisItem)getVisItem("MacroListDetail")).setMenuCount(5);
        }
        ((KvtButtonMenuVisItem)getVisItem("MacroListOverview")).setFlatMode(true);
        ((KvtButtonMenuVisItem)getVisItem("MacroListOverview")).setRadioMode(true);
        ((KvtButtonMenuVisItem)getVisItem("MacroListDetail")).setFlatMode(false);
        ((KvtButtonMenuVisItem)getVisItem("MacroListDetail")).setRadioMode(true);
        ((KvtButtonMenuVisItem)getVisItem("MacroListOverview")).setBackgroundColor(BUTTON_COLOR);
        ((KvtButtonMenuVisItem)getVisItem("MacroListDetail")).setBackgroundColor(BUTTON_COLOR);
        setGraphicModeOn(true, false);
        getCommandModel().setCommandVisible("ProgramMask.menu.user1", false);
        getCommandModel().setCommandVisible("ProgramMask.menu.user2", false);
        return vm;
    }

    /**
     * The edit group is visible only in edit mode; the arrow icons are set where the mask defines
     * the buttons.
     */
    private void addEditModeWidgets(KvtVisModel model) {
        model.getVisItem("ProgramMaskGroupEdit").setVisible(isInEditMode());
        fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
        if (model.getVisItem("ProgramMaskButtonLeft") != null)
        ((KvtButtonVisItem)(model.getVisItem("ProgramMaskButtonLeft"))).setImage(ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_left32.gif"));
        if (model.getVisItem("ProgramMaskButtonRight") != null)
        ((KvtButtonVisItem)(model.getVisItem("ProgramMaskButtonRight"))).setImage(ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_right32.gif"));
    }

    /** get current statement (program selection) */
    protected String getSelectedLine()
    {
        // Text of the selected line, empty when nothing is selected.
        if(m_selectionPos >= 0) {
            return getRoutineModel().getLine(m_selectionPos);
        } else {
            return "";
        }
    }

    /**
     * When no program is shown the running program is opened. The mask then publishes the visible
     * program, checks for changed sources, starts listening for motion mode changes and drops any
     * pending drop or main-run question.
     */
    public void onShowMask() {
    	((KvtButtonMenuVisItem)getVisItem("MacroListDetail")).setSelectionBackground((KvtMultiSizeImage) KvtGraphicEditorUtils.getDefaultBackground());
        super.onShowMask();
        if (doPreload && m_structRoutine != null) Preloader.createLoader(this);
        if (m_structProgram == null) {
            this.setProgram(getCurrentRunningProgram(), false);
            fireCommandModelChanged();
        }
        writeCurrentProgram();
        checkProjectChanged();
        KvtMotionModeAdministrator.addListener(this);
        checkMainRun = false;
        mainRunDialog = null;
        m_dragAndDropSelection = null;
        addDefaultStatement = false;
        fireVisItemChanged("MacroListOverview", KvtChangedEvent.ALL);
        fireVisItemChanged("MacroListDetail", KvtChangedEvent.ALL);
    }

    
    /**
     * Publishes which program is visible. It climbs from the traced routine to the one directly
     * below its project node; that routine's program and project are used, else the shown program
     * and its project. The project's parent key becomes the kinematic name, with "_global" mapped
     * to empty.
     */
    protected void writeCurrentProgram() {
        KvtProgramVisExecAdministrator.resetVisiblePrograms();
        if (this.isVisible() && m_structProgram != null)
        {
            // actual program to display
            KStructNode prg = null;
            KStructNode prj = null;

            // it possibly is attempted to display the actual running program
            KExecUnitNode rootProgram = m_execRoutine;
            while( rootProgram != null && !(rootProgram.getParent() instanceof KExecUnitProject) ) {
                rootProgram = rootProgram.getParent();
            }
            if( rootProgram != null && rootProgram.getKStructNode() != null ) 
            {
                prg = rootProgram.getKStructNode().getParent();
                prj = prg.getParent();
            }
            // otherwise just take the selected program:
            if(prg==null || prj==null)
            {
                prg = m_structProgram;
                prj = (KStructProject)((KStructNode)m_structProgram).getParent();
            }

            String kinematic = (prj!=null)?prj.getParent().getKey():"";
            if(kinematic.equals("_global"))
                kinematic = "";
            KvtProgramVisExecAdministrator.setVisibleProgram(kinematic, prj.getKey(), prg.getKey());
            
            // The selection follows the main flow here only when the traced routine is itself that
            // top-level routine.
            if (rootProgram == m_execRoutine) {
                setSelectionToMainflow(m_execRoutine);
            }
        }

    }

    /**
     * Names of the programs in the shown routine's project that have an unnamed routine, for
     * choosing a program element.
     */
    private KvtDefaultListModel generateProgramList()
    {
        KvtDefaultListModel model = new KvtDefaultListModel();
        KStructProgram prog = (KStructProgram)((KStructNode)m_structRoutine).getParent();
        KStructProject proj = (KStructProject)((KStructNode)prog).getParent();
        for (int i = 0; i < proj.programs.getChildCount(); i++) {
            KStructProgram elem = (KStructProgram)proj.programs.getChild(i);
            if (elem.getUnNamedRoutine() != null)
                model.addData(((KStructNode)elem).getKey());
        }
        return model;
    }

    /**
     * Collects label names from LABEL lines of the shown routine through a temporary routine
     * model. Example: "  LABEL Start ;" yields "Start"; empty names are skipped.
     */
    private KvtDefaultListModel generateLabelList()
    {
        KvtDefaultListModel model = new KvtDefaultListModel();
        KvtRoutineModel routine = new KvtRoutineModel();
        routine.setKStructRoutine(m_structRoutine);
        for (int i = 0; i < routine.getLineCount(); i++)
        {
            String line = routine.getLine(i).trim();
            if (line.trim().startsWith("LABEL ")) {
                // strip off "LABEL "
                line = line.substring(6);
                // strip off ";"
                line = line.trim();
                if (line.endsWith(";"))
                    line = line.substring(0,line.length()-1);
                line = line.trim();
                if (line.length() != 0)
                    model.addData(line);
            }
        }
        routine.setKStructRoutine(null);

        return model;
    }

    /**
     * The macro chooser is a shared singleton.
     */
    protected KvtMakroSelectionController getMacroSelectionController() {
    	return KvtMakroSelectionController.getInstance();
    }

	/**
	 * Dispatches a menu command. Except for "new", which returns at once, the menus are refreshed
	 * afterwards, the macro chooser is shown unless a statement is being edited, and a DO mode
	 * left by the chooser is reset to default with the lists rebuilt.
	 */
	public void executeCommand(String commandKey) {

		if (commandKey.equals("ProgramMask.menu.hideCommands")) {
			showCommands(false);
		} else if (commandKey.equals("ProgramMask.menu.showCommands")) {
			showCommands(true);
		} else if (commandKey.equals("ProgramMask.menu.graphicMode")) {
			setGraphicModeOn(true, true);
		} else if (commandKey.equals("ProgramMask.menu.textMode")) {
			setGraphicModeOn(false, true);
		} else if (commandKey.equalsIgnoreCase("ProgramMask.menu.user1")) {
			// user1 and user2 forward to the first and second menu of the side panel's command
			// model, when that menu exists and is enabled.
			if (m_userModel != null && (m_userModel.getCommandMenuCount() > 0)) {
				if (m_userModel.getCommandMenuAt(0).isEnabled()) {
					m_userModel.getCommandMenuAt(0).executeCommand();
				}
			}
		} else if (commandKey.equalsIgnoreCase("ProgramMask.menu.user2")) {
			if (m_userModel != null && (m_userModel.getCommandMenuCount() > 1)) {
				if (m_userModel.getCommandMenuAt(1).isEnabled()) {
					m_userModel.getCommandMenuAt(1).executeCommand();
				}
			}
		} else if (commandKey.equals("ProgramMask.menu.trace")) {
			setRoutineViewTraceOn(true);
		} else if (commandKey.equals("ProgramMask.menu.hold")) {
			setRoutineViewTraceOn(false);
		} else if (commandKey.equals("ProgramMask.menu.edit")) {
			m_createdVarList = new Vector();
			execEdit(m_selectionPos);
		} else if (commandKey.equals("ProgramMask.menu.makro")) {
			m_createdVarList = new Vector();
			execAddLastMakro();
		} else if (commandKey.equals("ProgramMask.menu.new")) {
			KvtMakroSelectionController makroSelectionController = getMacroSelectionController();
			// Inserts the macro chosen in the chooser, if there is a valid choice.
			if (makroSelectionController.hasValidSelection()) {
				makroSelectionController.executeOk();
			}
			return;
		} else if (commandKey.equals("ProgramMask.menu.setPc")) {
			showOnlyOpenedFile = false;
			execSetPC();
		} else if (commandKey.equals("ProgramMask.menu.stepCont")) {
			execStepCont();
		} else if (commandKey.equals("ProgramMask.menu.sel")) {
			checkMenuSel();
		} else if (commandKey.equals("ProgramMask.menu.editCode")) {
			checkMenuEditCode();
		} else if (commandKey.equals("ProgramMask.menu.selAll")) {
			execSelectAll();
		} else if (commandKey.equals("ProgramMask.menu.format")) {
			execFormat();
			checkModifyButton();
		} else if (commandKey.equals("ProgramMask.menu.cut")) {
			execCut();
		} else if (commandKey.equals("ProgramMask.menu.copy")) {
			execCopy();
		} else if (commandKey.equals("ProgramMask.menu.doadd") || commandKey.equals("ProgramMask.menu.doremove")) {
			toggleDo();
		} else if (commandKey.equals("ProgramMask.menu.paste")) {
			execPaste();
			checkModifyButton();
		} else if (commandKey.equals("ProgramMask.menu.delete")) {
			writeBackSidePanelValues(true);
			execDelete(m_selectionPos, m_selectionCount);
			checkModifyButton();
		} else if (commandKey.equals("ProgramMask.menu.undoDelete") || commandKey.equals("ProgramMask.menu.undoReplace")
				|| commandKey.equals("ProgramMask.menu.undoInsert")) {
			writeBackSidePanelValues(true);
			execUndoDelete();
		} else if (commandKey.equals("ProgramMask.menu.commentOff") || commandKey.equals("ProgramMask.menu.commentOn")) {
			execComment();
		} else if (commandKey.equals("ProgramMask.menu.deactivateCommentOff") || commandKey.equals("ProgramMask.menu.deactivateCommentOn")) {
			writeBackSidePanelValues(true);
			execDeactivateComment();
			checkModifyButton();
		} else if (commandKey.equals("ProgramMask.menu.search")) {
			execSearch();
		} else if (commandKey.equals("ProgramMask.menu.bp")) {
			checkMenuBP();
		} else if (commandKey.equals("ProgramMask.menu.bpSet")) {
			// relabelled Remove (checkMenuBP) on a line with a breakpoint
			if (m_routineModel.getBreakpointAtLine(m_selectionPos) != null) {
				execBPRemove();
			} else {
				execBPSet();
			}
		} else if (commandKey.equals("ProgramMask.menu.bpRemoveAll")) {
			execBPRemoveAll();
		} else if (commandKey.equals("ProgramMask.menu.bpRemove")) {
			execBPRemove();
		} else if (commandKey.equals("ProgramMask.menu.bpGoto")) {
			execBPGoto();
		} else if (commandKey.equals("ProgramMask.menu.bpEnable")) {
			// The enable entry is relabelled to offer the opposite action.
			execBPEnable(true);
			m_commandModel.setCommandResourceKey("ProgramMask.menu.bpEnable", "ProgramMask.menu.bpDisable");
		} else if (commandKey.equals("ProgramMask.menu.bpDisable")) {
			execBPEnable(false);
			m_commandModel.setCommandResourceKey("ProgramMask.menu.bpEnable", "ProgramMask.menu.bpEnable");
		} else if (commandKey.equals("ProgramMask.menu.statementEdit")) {
			execStatementEdit();
		} else if (commandKey.equals("ProgramMask.menu.statementUp")) {
			execStatementUp();
		} else if (commandKey.equals("ProgramMask.menu.statementCancel")) {
			leaveEditMode();
		} else if (commandKey.equals("ProgramMask.menu.statementOk")) {
			execStatementOk();
		} else if (commandKey.equals("ProgramMask.menu.statementDelete")) {
			execStatementDelete();
		} else if (commandKey.equals("ProgramMask.menu.statementAdd")) {
			execStatementAddOperator();
		} else if (commandKey.equals("ProgramMask.menu.toggleCall")) {
			// The label text is reset from the model, overwriting values typed into the text
			// fields.
			if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_ROUTINE) {
				m_exprModel.toggleCall();
				m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor()); // overwrites value changes by KvTtextFields
				fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			}
		} else if (commandKey.equals("ProgramMask.menu.statementDirectEdit")) {
			KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
		} else if (commandKey.equals("ProgramMask.menu.replaceValue")) {
			KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
		} else if (commandKey.equals("ProgramMask.menu.replaceMakro")) {
			execStatementReplaceMacro();
		} else if (commandKey.equals("ProgramMask.menu.replaceVar")) {
			execStatementReplaceVar();
		} else if (commandKey.equals("ProgramMask.menu.cancelEdit")) {
			leaveEditMode();
		} else if (commandKey.equals("ProgramMask.menu.statementEditExpr")) {
			/*
			 * open correct Editor according to type
			 */
			if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_ROUTINE) {
				execStatementEditRoutine(false);
			} else if ((m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_VARIABLE)) {
				execStatementReplaceVar();
			} else if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT) {
				KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
			} else if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC
					|| m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_BRACKET) {
				// The operator dialog gets mode 1 for arithmetic operators and brackets, 7 for
				// comparisons and 2 for logical operators, the same numbers as in
				// execStatementAddOperator.
				fireOpenDialog(new KvtOperatorSelectDialogController(this, 1));
			} else if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_COMPARISON) {
				fireOpenDialog(new KvtOperatorSelectDialogController(this, 7));
			} else if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_LOGICAL) {
				fireOpenDialog(new KvtOperatorSelectDialogController(this, 2));
			}
		} else if (commandKey.equals("ProgramMask.menu.editSubroutine")) {
			execEditSubroutine();
		} else if (commandKey.equals("ProgramMask.menu.backFromSubroutine")) {
			execBackFromSubroutine();
		} else if (commandKey.equals("ProgramMask.menu.freeEdit")) {
			// Free edit makes getModelValue return the selected lines and setModelValue replace
			// them; small screens get the single line keyboard.
			QUICK_EDIT_MODE = 3;
			if (KvtSystem.SMALL_SCREEN_DEVICE) {
				KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
			} else {
				KvKeyboardManager.showMultiLineAlfanumKeyboard(this);
			}
		}

		if (isVisible()) {
			/*
			 * update available commands
			 */
			checkModifyButton();
			updateEditMenu();
		}

		// The macro chooser is hidden while the edit menu is active.
		showMacroChooser(m_commandModel != m_cmodel_edit);

		if (KvtMakroNode.getDoMode() != KvtMakroNode.MODE_DEFAULT) {
			/*
			 * clear hierarchy of kvtmakronodes
			 */
			m_overview = null;
			m_details = null;
			KvtMakroSelectionController selection = getMacroSelectionController();

			KvtMakroNode.setDoMode(KvtMakroNode.MODE_DEFAULT);

			if (selection != null) {
				selection.rebuildList();
				selection.reset();
				selection.setSelection(null);
				getMacroSelectionController().userAccessHasChanged();
			}

		}
	}

	/**
	 * Opens the operator selection dialog in the mode matching the current element.
	 */
	private void execStatementAddOperator() {
		// Mode 3 unless the current element is an operator: 1 for arithmetic, 7 for comparison, 2
		// for logical.
		int mode = 3;
		if (mode == 3 && m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_DUMMY_ELEMENT) {
			mode = 3;
		}
		if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC) {
			mode = 1;
		}
		if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_COMPARISON) {
			mode = 7;
		}
		if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_LOGICAL) {
			mode = 2;
		}

		fireOpenDialog(new KvtOperatorSelectDialogController(this, mode));
	}

	/**
	 * Opens variable selection with routines allowed and no type filter; the choice comes back
	 * through respond as a KvtVarSelectController.
	 */
	private void execStatementReplaceVar() {
		KvtVarSelectController varSelectController = (KvtVarSelectController)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(), KvtVarSelectController.class);
		varSelectController.setScope(m_structRoutine);
		varSelectController.setExprModel(m_exprModel);
		varSelectController.setListener(this);
		varSelectController.setAllowRoutines(true);
		varSelectController.setTypeFilter(null);
		fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtVarSelectController.class));
	}

	/**
	 * Takes the filter from the operator before the current element, else from the one after,
	 * stepping the selection there and back. Example: in "a + b" with b selected, the "+" gives
	 * DINT, REAL and STRING.
	 */
	private Vector getFilterForCurrentElement() {
		m_exprModel.selectPrevious();
		Vector filter = getFilterFor(m_exprModel.getCurrentElement());
		m_exprModel.selectNext();
		if (filter == null) {
			m_exprModel.selectNext();
			filter = getFilterFor(m_exprModel.getCurrentElement());
			m_exprModel.selectPrevious();
		}
		return filter;
	}

	// Checks if the string val contains integer only
	public boolean isNumeric(String val) {
		// true when the whole text parses as an int: "12" yes, "1.5" or null no.
		try {
			Integer.parseInt(val);
		} catch (NumberFormatException nf) {
			return false;
		}
		return true;
	}

	/**
	 * Removes the spaces from an expression string
	 */
	String killSpaces(String src) {
		// Drops spaces next to brackets, commas and dots outside strings, keeping other spaces.
		// Example: "Foo( a , b )" becomes "Foo(a,b)". A '"' or '#' toggles string mode, and once a
		// '/' is seen spaces are kept for the rest of the text.
		String dest = "";
		boolean isString = false;
		char lookahead = 0, lastchar = 0;
		boolean comment = false;

		for (int i = 0; i < src.length(); i++) {
			/*
			 * check for comment
			 */
			if (lookahead == '/') {
				if (src.charAt(i) == '/') {
					comment = true;
				}
			}

			if (isString || !((!comment && (lookahead == '(') && (src.charAt(i) == ' '))
					|| (!comment && (lookahead == ')') && (src.charAt(i) == ' ')) || (!comment && (lookahead == ',') && (src.charAt(i) == ' '))
					|| (!comment && (lastchar == ',') && (src.charAt(i) == ' ')) || (!comment && (lastchar == '(') && (src.charAt(i) == ' '))
					|| (!comment && (lastchar == '.') && (src.charAt(i) == ' ')) || (!comment && (lookahead == '.') && (src.charAt(i) == ' ')))) {
				dest = dest + src.charAt(i);
			}

			if ((src.charAt(i) == '"') || (src.charAt(i) == '#')) {
				isString = !isString;
			}

			lookahead = 0;
			for (int j = i + 1; (j < src.length()) && (lookahead == 0); j++) {
				if (isString || (src.charAt(j) != ' ')) {
					lookahead = src.charAt(j);
				}
			}

			if (!isString && src.charAt(i) == ' ') {
				// don't do anything
			} else {
				lastchar = src.charAt(i);
			}
		}

		return dest;
	}

	/**
	 * Edit Routine in Statement
	 */
	protected KvtParameterController execStatementEditRoutine(boolean getController) {
		// Opens the editor for the routine call under the cursor. With parameters, the parameter
		// mask is prepared with the current call and a clone of the expression model; with
		// getController that controller is returned unopened. A unit routine without parameters
		// gets the parameter mask with an empty list; other parameterless calls only go through
		// checkMacro. Returns null otherwise.
		KStructRoutine macro = null;
		if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_ROUTINE) {

			Object resolved;
			resolved = KvtStatementAdministrator.getVaraiblesOrValueForName(m_exprModel.getCurrentElement().getText(false), null, m_structRoutine);
			KvtStatementAdministrator.Parameter[] params = null;
			boolean isDoStatement = m_exprModel.containsDoStatement();
			// Spaces around brackets and commas are removed before the argument names are split
			// out.
			String callStatement = killSpaces(m_exprModel.getCurrentElement().getText(false));
			String[] names = KvtStatementAdministrator.getParameterInCallStatement(callStatement);
			int parmCount = 0;

			boolean isUnitCall = false;

			if (resolved instanceof KStructRoutine) {
				parmCount = ((KStructRoutine)resolved).parameters.getChildCount();
				macro = (KStructRoutine)resolved;
				if (((KStructRoutine)resolved).getParent() instanceof KStructTypeUnit) {
					isUnitCall = true;
				}
			} else if (resolved instanceof KStructTypeRoutine) {
				parmCount = ((KStructTypeRoutine)resolved).parameters.getChildCount();
				if (((KStructTypeRoutine)resolved).getParent() instanceof KStructTypeUnit) {
					isUnitCall = true;
				}
			}

			if (0 < parmCount) {
				if (resolved instanceof KStructRoutine && ((KStructRoutine)resolved).parameters.getChildCount() > 0) {
					params = KvtStatementAdministrator.getParameters(((KStructRoutine)resolved).parameters, names, m_structRoutine);
				} else if (resolved instanceof KStructTypeRoutine && ((KStructTypeRoutine)resolved).parameters.getChildCount() > 0) {
					params = KvtStatementAdministrator.getParameters(((KStructTypeRoutine)resolved).parameters, names, m_structRoutine);
				}

				if (params != null) {
					// Project and program names default to empty when no program is shown.
					String project = m_structProgram != null ? m_structProgram.getParent().getKey() : "";
					String program = m_structProgram != null ? m_structProgram.getKey() : "";
					KvtParameterController contr = (KvtParameterController)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(), KvtParameterController.class);
					contr.setCallStatement(macro, 0, callStatement, m_structRoutine, project, program, m_program.getName(), params, m_editMode,
							(KvtExpressionModel)m_exprModel.cloneObject(), isDoStatement);
					if (getController) {
						return contr;
					}

					// checkMacro may show an XML mask instead; the parameter mask opens here only
					// when it returns true.
					if (checkMacro(macro, contr)) {
						fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtParameterController.class));
					}
				}
			} else {
				// A unit call without parameters still goes through the parameter mask.
				if (isUnitCall) {
					params = new KvtStatementAdministrator.Parameter[0];
					String project = m_structProgram != null ? m_structProgram.getParent().getKey() : "";
					String program = m_structProgram != null ? m_structProgram.getKey() : "";
					KvtParameterController controller = (KvtParameterController)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(), KvtParameterController.class);
					controller.setCallStatement(macro, 0, callStatement, m_structRoutine, project, program, m_program.getName(), params, m_editMode,
							(KvtExpressionModel)m_exprModel.cloneObject(), isDoStatement);
					fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtParameterController.class));
				} else {
					checkMacro(macro, null);
				}
			}
		}
		return null;
	}

    /**
     * Handles routines with an xmlmask attribute: argument values are copied into the mask
     * variables listed in xmlmaskvar (semicolon separated, matched by position), each variable's
     * _mapto companion is pointed at the argument, and the XML mask opens in the side panel.
     * Returns false when the mask opened or a mapping failed, true otherwise, including routines
     * without the attribute.
     */
    private boolean checkMacro(KStructRoutine macro,KvtParameterController contr){
        if (macro!=null){
            String xmlmask=(String)((KStructNode)macro).getAttribute("xmlmask");
            try {
                if (xmlmask!=null){
                    String xmlmaskvar=(String)((KStructNode)macro).getAttribute("xmlmaskvar");
                    if (xmlmaskvar!=null && contr!=null){
                        Vector variables=contr.getParameterList();
                        StringTokenizer tok= new StringTokenizer(xmlmaskvar,";");
                        for (int variableIndex=0;variableIndex < variables.size();variableIndex++){
                            //initialise macrovar with Parametervalues or mapto value
                            String var=(String)tok.nextElement();
                            var=var.trim();
                            KStructVarWrapper wrappi=KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(var);
                            KStructVarWrapper maptowrappi=KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(var+"_mapto");
                            KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
                            KvtVarTreeNode nd=(KvtVarTreeNode) variables.elementAt(variableIndex);
                            Object val= nd.getNode();
                            // A variable argument: its value is copied, and the _mapto companion
                            // points at the argument's root path; a failed mapping shows an error
                            // and stops.
                            if (val instanceof KStructVarWrapper){
                                if (wrappi!=null)
                                      wrappi.setActualValue(((KStructVarWrapper)val).readActualValue(null));
                                if (maptowrappi!=null){
                                    KMapTargetInternal maptarget=dfl.variable.createMapTargetInternal(((KStructVarWrapper)val).getRootPathString());
                                    if (maptowrappi!=null && maptarget==null || !setMapValueAlways(maptowrappi, maptarget)) {
                                       throwMappingError(xmlmask,xmlmaskvar);
                                        return false;
                                    }
                                }
                            }else{
                                // detect constants
                                if (wrappi!=null){
                                    // A constant argument contributes its initial value. The
                                    // companion then points at the mask variable itself, or at an
                                    // empty external target for an omitted optional parameter.
                                    if (val instanceof KStructConst){
                                        val=((KStructConst)val).getInitValue();
                                    }
                                    if (val!=null){
                                        if (!wrappi.setActualValue(val)){
                                            throwMappingError(xmlmask,xmlmaskvar);
                                            return false;
                                        }
                                    }
                                    if (maptowrappi!=null){
                                        if ((nd instanceof KvtParameterController.ParameterTreeNode) && ((KvtParameterController.ParameterTreeNode)nd).isOptional() && nd.getActualValue()==null && val==null){
                                            setMapValueAlways(maptowrappi, dfl.variable.createMapTargetExternal(""));
                                        }else
                                            setMapValueAlways(maptowrappi, dfl.variable.createMapTargetInternal(wrappi.getRootPathString()));
                                    }
                                }
                                
                            }
                            }
                        }        
                    
                    if (!showTempMask(xmlmask,contr,xmlmaskvar))
                        return false;
                    else
                        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),KvtParameterController.class));                
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }    
        return true;
    }
    
    /**
     * Switches to the default menu and opens the XML mask in the side panel with a CloseAction
     * that writes the values back. Returns false when the mask opened, true when it was not found.
     */
    protected boolean showTempMask(String xmlMask, KvtParameterController contr,String xmlmaskvar){
            getVisItem("ProgramMaskGroupEdit").setVisible(false);
            m_commandModel =m_cmodel_default;
            fireCommandModelChanged();
            KvtMask mask=KvtMainTeachView.getMainTeachViewInstance().setSidePanelMask(xmlMask);
            if (mask!=null){
                KvtControllerInterface co=mask.getController();
                if (co instanceof KvtUserXmlController){
                    CloseAction ca= new CloseAction(this,contr,xmlmaskvar);
                    ((KvtUserXmlController)co).setUserCloseAction(ca);
                    setUserMenu(co.getCommandModel());
                }
                return false;
            }        
            //    mask not found    
            return true;
        }
    
    /**
     * Shows an alert naming the mask and its variable list, then returns to the parameter mask.
     */
    private void throwMappingError(String xmlmask,String xmlmaskvar){
            KvtMessageDialogController cnt1=new KvtMessageDialogController(
                null,
                KvtTranslation.getTranslationText("XmlUserMask.msg.titleMaskNotFound"),KvtTranslation.getTranslationText("XmlUserMask.msg.mappingFailed",xmlmask,xmlmaskvar),
                KvtMessageDialogController.MESSAGE_ALERT,KvtMessageDialogController.OK);
            KvtMainTeachView.getMainTeachViewInstance().openDialog(cnt1);        
            fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),KvtParameterController.class));
        }
    
    /**
     * Returns the type filter for the given expression element,
     * or null if the element is not filtered by type.
     */
    private Vector getFilterFor(KvtExpressionModel.KvtExpressionElement e)
    {
        // Arithmetic operators allow DINT, REAL and STRING, logical operators and NOT allow BOOL;
        // anything else, comparisons included, has no filter (null).
        Vector filter = new Vector();
        
        if(e.getType() == KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC)
        {
            filter.addElement("DINT");
            filter.addElement("REAL");
            filter.addElement("STRING");
        }
        else if(e.getType() == KvtExpressionModel.TYPE_OPERATOR_COMPARISON)
        {
            filter = null;
        }
        else if(e.getType() == KvtExpressionModel.TYPE_OPERATOR_LOGICAL)
        {
            filter.addElement("BOOL");
        }
        else if(e.getType() == KvtExpressionModel.TYPE_OPERATOR_NOT)
        {
            filter.addElement("BOOL");
        }
        else
        {
            filter = null;
        }

        return filter;
    }

    /**
     * Opens the macro selection to replace the current element
     */
    private void execStatementReplaceMacro(){
        // Opens the macro chooser to replace the current element, in DO-right mode when "DO "
        // appears before the selection start, e.g. in "PTP(a) DO Foo()" with Foo selected.
        KvtMakroSelectionController makroSelectionController = getMacroSelectionController();
        int mode = KvtMakroNode.MODE_DEFAULT;
        if (m_exprModel != null && m_exprModel.containsDoStatement()) {

            Integer[] arr = m_exprModel.getSelection();

            if (arr != null && arr.length > 0 && arr[0] instanceof Integer) {

                String txt = m_exprModel.getTextForStatement().
                    substring(0, arr[0].intValue());

                if (txt.indexOf("DO ") > 0)
                    mode = KvtMakroNode.MODE_DO_RIGHT;

            }
        }

        makroSelectionController.setRoutine(m_structRoutine, mode);
        makroSelectionController.setListener(this);

        Vector filter = null;

        // use the filter list of the current element, if there is none take all user types
        filter = getFilterForCurrentElement();

        // Without an operator filter every user type is offered.
        if (filter == null) filter = KvtUserTypeAdministrator.getUserTypes();

        makroSelectionController.setTypeFilter(filter);
        makroSelectionController.rebuildList();
        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),KvtMakroSelectionController.class));
    }

    private void execStatementDelete() {
        // case: 2 elements -> replace by 0 if delete the 2nd, delete all if 2nd was left of first
        // case: 1 element:  set text = ""

        KvtExpressionModel.KvtExpressionElement e=m_exprModel.getCurrentElement().getParent();
        KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();

        // NOT is deleted alone and a string element is only emptied; other elements are deleted
        // together with the operators that bound them.
        if (elem.getType()==KvtExpressionModel.TYPE_OPERATOR_NOT) {
            m_exprModel.deleteSelection();
        }
        else if ( elem.getType()==KvtExpressionModel.TYPE_STRING) {
            elem.setText("");
        } else {
            m_exprModel.deleteSelection();
            m_exprModel.selectPrevious();
            // remove all operators
            elem = m_exprModel.getCurrentElement();
            // After the deletion the previous element is examined: a run of operators before it is
            // removed, otherwise a single operator after it.
            if ( elem != null && elem.isOperator()) {
                while (elem!=null && elem.isOperator()) {
                    m_exprModel.deleteSelection();
                    m_exprModel.selectPrevious();
                    elem = m_exprModel.getCurrentElement();
                }
            } else if (elem != null){
                // remove following operator if existing
                m_exprModel.selectNext();
                if ( m_exprModel.getCurrentElement().isOperator()) {
                    m_exprModel.deleteSelection();
                } else {
                    m_exprModel.selectPrevious();
                }
            }
            // remove empty elements on stack top
            while (elem!=null && elem.getType() != KvtExpressionModel.TYPE_DUMMY_ELEMENT && elem.getText(false).trim().length() <= 0) {
                m_exprModel.deleteSelection();
                m_exprModel.selectPrevious();
                elem = m_exprModel.getCurrentElement();
            }
        }

        elem = m_exprModel.getCurrentElement();
        // If the selection is a type 13 element with nothing after it (an emptied expression) and
        // the editor text does not start with "loop" (ignoring case), a "0" of type 3 is inserted
        // under the saved parent.
        if (elem.getType() == KvtExpressionModel.TYPE_DUMMY_ELEMENT && m_exprModel.getNext(elem) == null
                && !m_exprModel.getTextForEditor().trim().toLowerCase().startsWith("loop")) {
            m_exprModel.addAndSelect(e,"0",KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
        }

        m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
        fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
        updateEditMenu();
    }

    /**
     * Ends statement editing: created variables are removed, the default menu returns, the routine
     * view is enabled and the chooser filter is dropped. When the mask is hidden, the parameter
     * controller is cleared and this mask reopened. A pending selection block becomes a trace
     * restore.
     */
    protected void leaveEditMode()
    {

        // remove created variable from Variables structure
        if(m_createdVarList != null){
            for(int i =0; i< m_createdVarList.size(); i++)
                KvtStatementAdministrator.removeVariable((KStructVar)m_createdVarList.elementAt(i));
            m_createdVarList = null;
        }

        m_commandModel=m_cmodel_default;

        m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", false);
        m_exprModelBackup = null;

        getVisItem("ProgramMaskRoutine").setEnabled(true);
        fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);

        m_modelChanged = false;
        // don't waste memory.
        m_exprModel = null;
        // the type filter of Macro holds for that one choice: the statement tree is whole again
        getMacroSelectionController().setTypeFilter(null);
        getMacroSelectionController().rebuildList();
        setEditMode(false);

        // Visible: only the menus and the view need refreshing.
        if (isVisible()) {
            fireCommandModelChanged();
            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
        } else {
            KvtParameterController parameterController = (KvtParameterController)
                KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(),KvtParameterController.class);
            parameterController.clearAll();
            fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));

            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
        }

        if (m_blockSelectionUpdate) {
            m_blockSelectionUpdate = false;
            m_restoreTraceSetting  = true;
        }
        getVisItem("ProgramMaskGroupEdit").setVisible(false);
        fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
    }

    /**
     * Stops the routine view from following execution until the block is lifted; used before edits
     * above the main flow line.
     */
    protected void setBlockSelectionUpdate() {
        m_blockSelectionUpdate = true;
        m_restoreTraceSetting  = false;
        ((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).setRoutineTrace(false);
        fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
    }

    /**
     * Confirms the edited statement after resetting a DO mode left by the chooser. The statement
     * is written only when it differs from the selected line ignoring spaces and case: "a:=1;"
     * against "A := 1;" writes nothing. Returns false without modify rights or without an
     * expression.
     */
    protected boolean execStatementOk() {
        /**
         * in case of a macro 'keep the mask and click again'
         * reset the MenuModel for Overview and Details
         * rebuild the list
         */
        if (KvtMakroNode.getDoMode() != KvtMakroNode.MODE_DEFAULT) {
            m_overview = null;
            m_details = null;

            KvtMakroSelectionController c = getMacroSelectionController();
            KvtMakroNode.setDoMode(KvtMakroNode.MODE_DEFAULT);
            if (c != null) {
               c.rebuildList();
               c.reset();
               c.setSelection(null);
               getMacroSelectionController().userAccessHasChanged();
            }
        }

        if (m_exprModel != null && checkModifyButton()) {
            String text = deleteBlanks(m_exprModel.getTextForStatement());
            String originText = deleteBlanks(getSelectedLine());
            setBlockSelectionUpdate();
            if (m_exprModel != null) {
                if (!originText.trim().equalsIgnoreCase(text.trim())) {
                    insertCommand(m_exprModel.getTextForStatement(),m_selectionPos,m_editMode);
                }
            }
            leaveEditMode();
            m_createdVarList = null;
            return true;
        }
        return false;
    }

    /**
     * Stores the side panel's command model and mirrors it into the user entries.
     */
    private void setUserMenu(KvtCommandModel userModel) {
        m_userModel = userModel;
        updateUserMenu();
    }

    /**
     * Moves editing to the parent element; when nothing is left to select, the statement is
     * confirmed.
     */
    private void execStatementUp()
    {
        m_commandModel = m_cmodel_edit;

        m_exprModel.editParentElement();
        if ( ! m_exprModel.hasNextSelection()) {
            execStatementOk();
            fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            fireCommandModelChanged();
        } else {
            fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            fireCommandModelChanged();
        }
    }

    /**
     * Opens the routine editor and enables the CALL toggle.
     */
    protected void execStatementRoutine(){
        execStatementEditRoutine(false);
        m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
    }

    // Edit selected command
    protected void  execStatementEdit() {
        // Opens the editor that fits the current element: variable selection for variables, the
        // program or label list, the keyboard for strings, the routine editor for calls. An
        // expression element opens the DO-right macro chooser inside a DO statement, otherwise
        // expression edit mode after saving a backup.
        m_modelChanged = true;

        if (m_exprModel != null) {
                     // detect selected element type

            KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();
            if (elem!=null) {
                if ( elem.getType() == KvtExpressionModel.TYPE_VARIABLE) {
                    KvtVarSelectController controller = (KvtVarSelectController)
                    KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(),KvtVarSelectController.class);
                    controller.setScope(m_structRoutine);
                    controller.setListener(this);
                    controller.setExprModel(m_exprModel);
                    controller.setAllowRoutines(false);
                    controller.setTypeFilter(null);
                    fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),KvtVarSelectController.class));

                } else if ( elem.getType() == KvtExpressionModel.TYPE_PROGRAM) {
                    KvtDefaultListModel model = generateProgramList();
                    fireOpenDialog(new KvtListChooserDialogController(this, model,
                            getTranslationText("ProgramMask.label.programList")));

                } else if ( elem.getType() == KvtExpressionModel.TYPE_LABEL) {
                    KvtDefaultListModel model = generateLabelList();
                    fireOpenDialog(new KvtListChooserDialogController(this, model,
                            getTranslationText("ProgramMask.label.labelList")));

                } else if ( elem.getType() == KvtExpressionModel.TYPE_STRING) {
                    KvKeyboardManager.showSingleLineAlfanumKeyboard( this );
                } else if ( elem.getType() == KvtExpressionModel.TYPE_ROUTINE) {
                    execStatementRoutine();
                } else if ( elem.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT) {
                    if (m_exprModel.containsDoStatement()) {
                        KvtMakroSelectionController makroSelectionController =
                            getMacroSelectionController();
                        makroSelectionController.setRoutine(m_structRoutine,KvtMakroNode.MODE_DO_RIGHT);
                        makroSelectionController.setListener(this);
                        makroSelectionController.setTypeFilter(null);
                        makroSelectionController.rebuildList();
                        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),KvtMakroSelectionController.class));
                    } else {
                        m_exprModelBackup=(KvtExpressionModel)m_exprModel.cloneObject();
                        enterEditExpressionMode();
                    }
                }
            }
        }
    }

	// ////////////////////////////////////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION OF INPUT EVENT COMMANDS
	// ////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Enter Edit Expression Mode
	 * 
	 */

	protected void enterEditExpressionMode() {
		// Shows the edit group and the editExpression menu, enters the current element, selects
		// the next element and hides the macro chooser.
		getVisItem("ProgramMaskGroupEdit").setVisible(true);
		fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
		m_commandModel = m_cmodel_edit_expression;
		fireCommandModelChanged();
		m_exprModel.editCurrentElement();
		m_exprModel.selectNext();
		fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
		updateEditMenu();
		showMacroChooser(false);
	}

	/**
	 * Calculate the number of leading blanks from the Teachview line.
	 * 
	 */
	protected void leadingBlanks(int lineNr) {
		// Counts spaces at the start of the view line, e.g. 6 for "      a := 1;".
		leadingBlanks = 0;
		String line = getRoutineModel().getLine(lineNr);

		for (int i = 0; i < line.length(); i++) {
			if (line.charAt(i) == ' ') {
				leadingBlanks++;
			} else {
				break;
			}
		}
	}

	/**
	 * Initiate editing of a line depending of the content of the current Teachview line.
	 * 
	 * This is the central editing method.
	 * 
	 */
	protected void execEdit(int lineNr) {

		// Starts editing a view line by its kind. The EOF line and ## lines are not edited. Kind 0
		// is edited as one string field, kinds 17, 28 and 29 open the program chooser with CALL
		// (if configured), RUN or KILL, kind 21 does nothing, kind 30 edits a routine call; other
		// lines use the DO pattern or their kind's edit pattern.
		String callStatement = null;

		if (getSymbolKind(lineNr) != KvtStatementType.EOF) {
			callStatement = getRoutineModel().getLine(lineNr).trim();
			if (KvtRoutineModel.EOF_KEY.equalsIgnoreCase(callStatement) || callStatement.startsWith("##")) {
				// No editing for EOF key and soft-cr ##
				return;
			}
		}

		m_selectionCount = 1;
		int i = getSymbolKind(lineNr);

		leadingBlanks(lineNr);

		if (i == 0) {
			m_editMode = 1;

			callStatement = getRoutineModel().getLine(lineNr).trim();
			String statementMask = "//#STRING:#";
			editStatement(lineNr, statementMask, callStatement, m_editMode, false);
		} else if (i == 17) {
			m_editMode = 1;

			KvtDefaultTreeModel treeModel = buildProgramChooserModel();
			fireOpenDialog(new KvtProgramChooserDialogController(this, treeModel,
					Config.getBooleanProperty("AddCallKeyword", false) ? "CALL" : "", "()"));
		} else if (i == 28) { // edit RUN program
			m_editMode = 1;

			// Create Treemodel ...
			KvtDefaultTreeModel treeModel = buildProgramChooserModel();
			fireOpenDialog(new KvtProgramChooserDialogController(this, treeModel, "RUN", ""));

		} else if (i == 29) { // edit KILL program
			m_editMode = 1;

			// Create Treemodel ...
			KvtDefaultTreeModel treeModel = buildProgramChooserModel();
			fireOpenDialog(new KvtProgramChooserDialogController(this, treeModel, "KILL", ""));
		} else if (i == 21) {
			// Do nothing
		} else {

			boolean isRoutine = (i == 30);

			// Variables created by this edit are collected for removal if it is abandoned.
			m_createdVarList = new Vector();

			callStatement = getRoutineModel().getLine(lineNr).trim();
			if (KvtRoutineModel.EOF_KEY.equalsIgnoreCase(callStatement)) {
				// No editing for EOF key
				return;
			}

			// check for macro definition (a DO left without its statement ends the line: "PTP(home) DO;")
			String doTest = callStatement.replace(';', ' ');
			if (doTest.indexOf(") DO ") > 0 || doTest.indexOf(")DO ") > 0) {
				m_modelChanged = true;

				m_editMode = 1;

				// Selects the macro/symbol (currently parsed) in the expression
				String statementMask = "#MACRO: # DO #MACRO: #;";
				// The part after DO picks the pattern: an assignment, CALL, KILL or RUN; otherwise
				// a macro.
				if (callStatement.indexOf(":=") > 0) {
					statementMask = "#MACRO: # DO #VAR:...# := #EXPR:...#;";
				} else if (callStatement.indexOf("CALL") > 0) {
					statementMask = "#MACRO: # DO CALL #MACRO: #;";
				} else if (callStatement.indexOf("KILL") > 0) {
					statementMask = "#MACRO: # DO KILL #MACRO: #;";
				} else if (callStatement.indexOf("RUN") > 0) {
					statementMask = "#MACRO: # DO RUN #MACRO: #;";
				}
				editStatement(lineNr, statementMask, callStatement, m_editMode, false);
			} else {
				if (isRoutine) {
					this.m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
					editCallStatement(lineNr);
				} else {
					this.m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", false);
					editStatement(lineNr);
				}
			}

			// if isInEditMode it has to be definitely made sure that the model will be changed
			if (isInEditMode()) {
				// With nothing more to select, element types 4, 7 and 3 open their editor right
				// away.
				if (!this.m_exprModel.hasNextSelection()) {
					int elemSymbolType = this.m_exprModel.getCurrentElement().getType();
					if ((elemSymbolType == 4)
							|| (elemSymbolType == 7)
							|| (elemSymbolType == 3)) {
						execStatementEdit();
					}
				}
			}
		}
	}

	/**
	 * Inserts the macro used last above the selected line with default parameters, then opens its
	 * editor. Parameter variables it creates are recorded for removal if the edit is abandoned. A
	 * unit routine's call is built by hand: arguments "x", none, none give "M(x)" after trailing
	 * commas are stripped.
	 */
	protected void execAddLastMakro() {
		if (m_selectionPos >= 0) {
			m_modelChanged = true;

			KvtMakroNode makro = getMacroSelectionController().getLastMakro();
			if (makro != null) {
				Object n = makro.getMacroInfo();

				KStructNode rout = null;
				KStructProgram prog = null;
				if (n instanceof KStructRoutine) {
					rout = (KStructRoutine) n;
				} else if (n instanceof KStructProgram) {
					prog = (KStructProgram) n;
					rout = prog.getUnNamedRoutine();
				} else if (n instanceof KStructVarRoutine) {
					rout = (KStructVarRoutine) n;
				}

				int selectionPos = m_selectionPos;
				if (rout != null) {
					m_editMode = 0;

					KvtStatementAdministrator.Parameter[] params = null;
					boolean isUnitCall = false;
					if (rout instanceof KStructRoutine) {
						// create parameter list
						params = KvtStatementAdministrator.getNewParameter(((KStructRoutine) rout).parameters,
								(KStructProgram) ((KStructNode) m_structRoutine).getParent(), makro.getDefaultNames());

						// Checks for incremental compile errors; if the project was recompiled
						// meanwhile, the project changed dialog opens.
						if (dfl != null) {
							dfl.error.checkIncCompilerError();
						}

						if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
							KvtProject proj = KvtProjectAdministrator.getProject(((KStructNode) m_structRoutine).getParent().getParent()
									.getKey());
							if (proj != null) {
								// change in difl - project recompiled
								new KvtProjectChangedErrorDialog(this, proj);
							}
						}
						if (((KStructRoutine) rout).getParent() instanceof KStructTypeUnit) {
							isUnitCall = true;
						}
					} else if (rout instanceof KStructVarRoutine) {
						KStructVarRoutine r = (KStructVarRoutine) rout;
						// A routine variable's type is unwrapped from aliases and map-to types
						// down to the routine type holding the parameters.
						Object type = KvtStatementAdministrator.skipAlias(((KStructVar) r).getKStructType());
						while (type instanceof KStructTypeMapTo) {
							type = KvtStatementAdministrator.skipAlias(((KStructTypeMapTo) type).getKStructType());
						}
						// create parameter list
						params = KvtStatementAdministrator.getNewParameter(((KStructTypeRoutine) type).parameters,
								(KStructProgram) ((KStructNode) m_structRoutine).getParent(), makro.getDefaultNames());

						if (dfl != null) {
							dfl.error.checkIncCompilerError();
						}

						if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
							KvtProject proj = KvtProjectAdministrator.getProject(((KStructNode) m_structRoutine).getParent().getParent()
									.getKey());
							if (proj != null) {
								// change in difl - project recompiled
								new KvtProjectChangedErrorDialog(this, proj);
							}
						}
						if (((KStructVarRoutine) rout).getParent() instanceof KStructTypeUnit) {
							isUnitCall = true;
						}
					}
					if (params != null || isUnitCall) {
						if (params != null) {
							for (int i = 0; i < params.length; i++) {
								if (params[i].createdVar != null) {
									m_createdVarList.addElement(params[i].createdVar);
								}
							}
						}

						String callStatement = "";
						// The created call statement loses its last character.
						if (!isUnitCall) {
							callStatement = KvtStatementAdministrator.createCallStatement("", rout, params);
							if (callStatement != null && callStatement.length() >= 1) {
								// drop the last character of the created statement
								callStatement = callStatement.substring(0, callStatement.length() - 1).trim();
							}
						}
						if (isUnitCall) {
							callStatement = makro + "(";
							String sep = "";
							if (params != null) {
								for (int i = 0; i < params.length; i++) {
									if (params[i].actualName != null) {
										callStatement += sep + params[i].actualName;
									} else {
										callStatement += sep;
									}
									sep = ", ";
								}
							}
							callStatement = callStatement.trim();
							while (callStatement.endsWith(",")) {
								callStatement = callStatement.substring(0, callStatement.length() - 1).trim();
							}
							callStatement = callStatement + ")"; // end of the
							// parameter list
						}

						m_editMode = 0;

						// Edit the new predefined statement
						editCallStatement(selectionPos, callStatement, m_editMode, false);
						// the makro will be executed without input, no need to
						// call action for input box
						if (isInEditMode()) {
							execStatementEdit();
						}
					}
				}
			}
		}
	}

	/**
	 * Open the selection mask to select a macro for inserting it.
	 */
	protected void execNewStatement() {
		// Opens the unfiltered macro chooser for the shown routine; the choice returns through
		// respond.
		m_modelChanged = true;

		KvtMakroSelectionController makroSelectionController = getMacroSelectionController();
		makroSelectionController.setRoutine(m_structRoutine);
		makroSelectionController.setListener(this);
		makroSelectionController.setTypeFilter(null);
		makroSelectionController.rebuildList();

		fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),
				KvtMakroSelectionController.class));
	}

	/**
	 * Set pc to current line
	 */
	protected void execSetPC() {
		// Moves the instruction pointer of the traced routine to the execution line of the
		// selection and marks the set-PC so updateMainFlow records it.
		m_modelChanged = false;
		if ((m_routineModel != null) && (m_execRoutine != null) && (m_selectionPos >= 0)) {
			m_mainflowLineAtSetPcOn = true;

			int lineOfExecution = m_routineModel.getLineOfExecution(m_selectionPos);
			if (dfl != null) {
				dfl.execution.setInstructionPointer(m_execRoutine, lineOfExecution);
			}
		}
	}

	/**
	 * Step or Contiue in program
	 */
	private void execStepCont() {
		// Toggles the opened program between stepping and continuous; switching to stepping also
		// selects the main flow line.
		if (m_execRoutine != null) {
			boolean isMainFlowStepping = m_execRoutine.isMainFlowStepping();

			if (isMainFlowStepping) {
				// Continue mainflow
				m_modelChanged = true;
				KvtProjectAdministrator.setMainFlowStepping(m_program, false);
			} else {
				// Step mainflow
				m_modelChanged = false;
				KvtProjectAdministrator.setMainFlowStepping(m_program, true);
				selectLine(m_routineModel.getLineOfView(m_execRoutine.getMainFlowLine()));
			}
		}
	}

	/**
	 * Select all program lines which belongs to the current selected routine
	 */
	private void execSelectAll() {
		m_selectionPos = 0;
		m_selectionCount = getRoutineModel().getLineCount() - 1;

		fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
		checkModifyButton();
	}

	/**
	 * Format selected lines of the program
	 */
	private void execFormat() {
		Vector lines = new Vector();

		cropSelectionCount();

		int counter = Math.min(m_selectionCount, getRoutineModel().getLineCount() - 1);

		String line1Indent = null;

		for (int i = 0; i < counter; i++) {
			String line = getRoutineModel().getLine(m_selectionPos + i);

			if (line1Indent == null) {
				if (m_selectionPos == 0) {
					line1Indent = "";
				} else {
					// get indent from line one of block format
					line1Indent = getLeadingSpace(line);
				}
			}
			lines.addElement(line);
		}

		m_routineModel.removeAllBreakpoints();

		saveBreakPoints();

		KvtPrettyPrinter.setTab("   ");
		lines = KvtPrettyPrinter.prettyPrint(lines.elements());
		StringBuffer buf = new StringBuffer();

		m_selectionCount = lines.size();

		String line2Indent = null;

		for (int i = 0; i < m_selectionCount; i++) {
			String line = (String) lines.elementAt(i);

			if (line2Indent == null) {
				// get indent of line two of PP block
				line2Indent = getLeadingSpace(line);

				// determine needed indent
				int indent = Math.max(0, line1Indent.length() - line2Indent.length());
				line2Indent = "";
				for (int z = 0; z < indent; z++) {
					line2Indent += " ";
				}
			}

			buf.append(line2Indent);
			buf.append(line);
			buf.append('\n');
		}

		int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
		String line = buf.toString();

		if (line.trim().length() > 0) {
			dropAheadExecution();

			// A failed replace shows an alert and the error, and refreshes the view.
			boolean isOk = KvtStatementAdministrator.replace(line, m_structRoutine, fileLine, counter);

			if (!isOk) {
				fireOpenDialog(new KvtMessageDialogController(null, KvtProgramControllerIMM.this
						.getTranslationText("ProgramMask.msg.titlePrettyPrint"), KvtProgramControllerIMM.this
						.getTranslationText("ProgramMask.msg.contentPrettyPrint"), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
				// show KEBA-Teach error message
				KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg",
						null);
				if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
					// change in difl - project recompiled
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
				// force refresh
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
			}
		}
	}

	/**
	 * Cut selected lines, insert the marked lines at the copy text
	 */
	private void execCut() {
		// Copies the selection, then removes it; edits above the main flow block selection
		// updates.
		closeAndCleanSidePanelMask();

		execCopy();
		int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);

		dropAheadExecution();

		if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
			setBlockSelectionUpdate();
			m_modelChanged = true;
		}

		boolean isOk = KvtStatementAdministrator.remove(m_structRoutine, fileLine, m_selectionCount);

		if (!isOk) {
			// show KEBA-Teach error message
			KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg", null);
			if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
				// change in difl - project recompiled
				new KvtProjectChangedErrorDialog(this, m_program.getParent());
			}
		}
	}

	/**
	 * Toggle keyword DO if editor mode is expression
	 * 
	 */
	private void toggleDo() {
		// Toggles DO in the expression; removing it goes straight to the element's editor.
		if (m_exprModel != null) {
			m_exprModel.toggleDo();
			m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);

			if (!m_exprModel.containsDoStatement()) {
				// if the 'do' statement has been removed the changes must be
				// made to the model
				execStatementEdit();
			}
		}
	}

	/**
	 * Copy the selected lines of the program
	 */
	private void execCopy() {
		// Copies the selected lines, one per text line, leaving out the final line of the routine.
		cropSelectionCount();

		StringBuffer buf = new StringBuffer();

		int cnt = getRoutineModel().getLineCount();
		for (int i = 0; i < m_selectionCount; i++) {
			if (m_selectionPos + i + 1 < cnt) {
				buf.append(getRoutineModel().getLine(m_selectionPos + i) + "\n");
			}
		}

		m_copyText = buf.toString();
	}

	/**
	 * Paste from Copy text and insert it to the current position
	 */
	private void execPaste() {
		// Inserts the copied text above the selected line. The first pasted line takes the target
		// line's leading spaces, plus 3 when the pretty printer reports a negative indent before
		// the target's keyword: 3 spaces on such a target give 6. Other lines keep their own
		// indentation.
		if (m_copyText != null) {
			m_copyText = m_copyText.trim();
			m_modelChanged = true;

			int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);

			String line = getRoutineModel().getLine(m_selectionPos);

			// Maintain indentions while pasting
			if (line.length() > 0) {
				int pos = 0;
				char ch = line.charAt(0);
				while ((ch == ' ') && (pos < line.length())) {
					m_copyText = " " + m_copyText;
					pos++;
					ch = (pos < line.length()) ? line.charAt(pos) : 0;
				}
			}

			KvtPrettyPrinter.KeyWord keyWord = KvtPrettyPrinter.getKeyWord(line);

			if (keyWord != null && keyWord.getIndentsBefore() < 0) {
				// Block end
				m_copyText = "   " + m_copyText;
			}
			m_copyText = m_copyText + "\n";

			// Pasting above the main flow blocks selection updates.
			if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
				setBlockSelectionUpdate();
			}

			dropAheadExecution();

			boolean isOk = KvtStatementAdministrator.insert(m_copyText, m_structRoutine, fileLine);

			if (!isOk) {
				// show KEBA-Teach error message
				KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleInsMakroMsg", null);
				if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
					// change in difl - project recompiled
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
			}
		}
	}

    /**
     * Where execEditSubroutine came from: the calling program's key and its selected line.
     */
    private static class Caller {
        private String name;

        private int selection;
    }


    /**
     * Removes lineCount_ lines at a view line, limited to the selection count after cropping off
     * the final line. A successful removal rewrites the version line. Single call lines get the
     * macro error text on failure, others the statement error text.
     */
    private void execDelete(int lineNr_, int lineCount_)
    {
        if (lineNr_ >= 0) {
            StringBuffer buf = new StringBuffer();
            cropSelectionCount();
            lineCount_ = Math.min(lineCount_, m_selectionCount);
            for (int i = 0; i < lineCount_; i++) {
                buf.append(getRoutineModel().getLine(lineNr_ + i) + "\n");
            }
            int sym = KvtStatementType.getType(m_routineModel.getLine(lineNr_),
                                               m_program.getStructProgram());
            int lineOfFile = getRoutineModel().getLineOfFile(lineNr_);
            dropAheadExecution();
            if ((lineCount_ < 2)
                && ((sym == KvtStatementType.CALL_PROGRAM) || (sym == KvtStatementType.CALL_ROUTINE))) {
                if ((m_selectionPos + m_selectionCount) < (m_lastMainflowLine)) {
                    setBlockSelectionUpdate();
                }
                if (KvtStatementAdministrator.remove(m_structRoutine,
                                                     lineOfFile,
                                                     lineCount_)) {
                    writeVersionInfo();
                }
                else {
                    KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
                                                     "ErrMsgAdministrator.msg.titleDelMakroMsg",
                                                     null);
                    if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                        new KvtProjectChangedErrorDialog(this, m_program.getParent());
                    }
                }
            }
            else {
                if ((m_selectionPos + m_selectionCount) < (m_lastMainflowLine)) {
                    setBlockSelectionUpdate();
                }
                if (!KvtStatementAdministrator.remove(m_structRoutine,
                                                      lineOfFile,
                                                      lineCount_)) {
                	KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", 
                    		"ErrMsgAdministrator.msg.titleDelStatementMsg",	(KStructProject)((KStructNode)m_structProgram).getParent());
                	if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                	    new KvtProjectChangedErrorDialog(this, m_program.getParent());
                	}
                } else {
                    writeVersionInfo();
                }
            }
            
        }
    }
    
    
    /**
     * Applies the stored undo step.
     */
    private void execUndoDelete() 
    {
		m_modelChanged = true;
    	Undo.undo(this);
    }
    
    /**
     * Comments or uncomments the selection, depending on whether its first line is a comment.
     * Commenting puts "//" at the first line's indent column, or earlier on lines that start
     * further left: after "   a;" becomes "   //a;", "      b;" becomes "   //   b;" and " c;"
     * becomes " //c;". Uncommenting removes the first "//", or a "(*" and the next "*)".
     */
    private void execComment()
    {
        cropSelectionCount();
        String text = getRoutineModel().getLine(m_selectionPos);
        StringBuffer lines = new StringBuffer();
        boolean comment = !(text.trim().startsWith("//") || text.trim().startsWith("(*")); //$NON-NLS-1$ //$NON-NLS-2$

        int fileLine;

        if (comment) {
            int firstComment = -1;
            for (int i = 0; i < m_selectionCount; i++) {
                String line = getRoutineModel().getLine(m_selectionPos + i);
                int len = line.length();
                int pos = 0;
                if (len == 0) {
                    lines.append("//"); //$NON-NLS-1$
                }
                else {
                    while (pos < len) {
                        char ch = line.charAt(pos);
                        if (ch != ' ' || pos == firstComment) {
                            if (firstComment < 0) {
                                firstComment = pos;
                            }
                            lines.append(line.substring(0, pos)
                                + "//" + line.substring(pos)); //$NON-NLS-1$
                            pos = len;
                        }
                        pos++;
                    }
                }
                lines.append('\n');
            }
        }
        else {
            int index;
            for (int i = 0; i < m_selectionCount;) {
                String line = getRoutineModel().getLine(m_selectionPos + i);
                i++;
                if (line.trim().startsWith("//")) { //$NON-NLS-1$
                    index = line.indexOf("/"); //$NON-NLS-1$
                    line = line.substring(0, index) + line.substring(index + 2);
                    lines.append(line);
                    lines.append('\n');
                }
                else if (line.trim().startsWith("(*")) { //$NON-NLS-1$
                    index = line.indexOf("(*"); //$NON-NLS-1$
                    line = line.substring(0, index) + line.substring(index + 2);
                    if (line.trim().length() > 0) {
                        lines.append(line);
                        lines.append('\n');
                    }
                    while (i < m_selectionCount) {
                        line = getRoutineModel().getLine(m_selectionPos + i);
                        i++;
                        int index2 = line.lastIndexOf("*)"); //$NON-NLS-1$
                        if (0 <= index2) {
                            line = line.substring(0, index2)
                                + line.substring(index2 + 2);
                            if (line.trim().length() > 0) {
                                lines.append(line);
                                lines.append('\n');
                            }
                            break;
                        }
                        else {
                            lines.append(line);
                            lines.append('\n');
                        }
                    }
                }
                else {
                    lines.append(line);
                    lines.append('\n');
                }
            }
        }
        fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
        dropAheadExecution();
        if ((m_selectionPos + m_selectionCount) < (m_lastMainflowLine)) {
            setBlockSelectionUpdate();
        }
        if (!KvtStatementAdministrator.replace(lines.toString(),
                                               m_structRoutine,
                                               fileLine,
                                               m_selectionCount)) {
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleCompMsg",
                                             "ErrMsgAdministrator.msg.titleCommentMsg",
                                             null);
            if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                new KvtProjectChangedErrorDialog(this, m_program.getParent());
            }
        }
    }
    
    /**
     * Like execComment with "##": deactivating keeps lines that are already deactivated,
     * reactivating removes the first "##" of each line.
     */
    private void execDeactivateComment()
    {
        cropSelectionCount();
        String text = getRoutineModel().getLine(m_selectionPos);
        StringBuffer lines = new StringBuffer();
        boolean comment = !text.trim().startsWith("##"); //$NON-NLS-1$

        int fileLine;

        if (comment) {
            int firstComment = -1;
            for (int i = 0; i < m_selectionCount; i++) {
                String line = getRoutineModel().getLine(m_selectionPos + i);
                if (line.trim().startsWith("##")) { //$NON-NLS-1$
                    lines.append(line); // add already commented lines unchanged
                }
                else {
                    int len = line.length();
                    int pos = 0;
                    if (len == 0) {
                        lines.append("##"); //$NON-NLS-1$
                    }
                    else {
                        while (pos < len) {
                            char ch = line.charAt(pos);
                            if (ch != ' ' || pos == firstComment) {
                                if (firstComment < 0) {
                                    firstComment = pos;
                                }
                                lines.append(line.substring(0, pos)
                                    + "##" + line.substring(pos)); //$NON-NLS-1$
                                pos = len;
                            }
                            pos++;
                        }
                    }
                }
                lines.append('\n');
            }
        }
        else { // deactivation was on get new lines
            int index;
            for (int i = 0; i < m_selectionCount;) {
                String line = getRoutineModel().getLine(m_selectionPos + i);
                i++;
                if (line.trim().startsWith("##")) { //$NON-NLS-1$
                    index = line.indexOf("#"); //$NON-NLS-1$
                    line = line.substring(0, index) + line.substring(index + 2);
                    lines.append(line);
                    lines.append('\n');
                }
                else {
                    lines.append(line);
                    lines.append('\n');
                }
            }
        }
        fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
        dropAheadExecution();
        if ((m_selectionPos + m_selectionCount) < (m_lastMainflowLine)) {
            setBlockSelectionUpdate();
        }
        if (!KvtStatementAdministrator.replace(lines.toString(),
                                               m_structRoutine,
                                               fileLine,
                                               m_selectionCount)) {
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleCompMsg",
                                             "ErrMsgAdministrator.msg.titleCommentMsg",
                                             null);
            if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                new KvtProjectChangedErrorDialog(this, m_program.getParent());
            }
        }
    }
    
    /**
     * Opens the search dialog; it calls search with the text.
     */
    private void execSearch()
    {
        fireOpenDialog(new KvtSearchDialogController(this));
    }

    /**
     * Adds a breakpoint at the selected line, saves the copy and refreshes the breakpoint label.
     */
    private void execBPSet()
    {
        m_routineModel.addBreakpoint(m_selectionPos);
        saveBreakPoints();
        fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
    }

    /**
     * Removes every breakpoint, saves the empty copy and refreshes the label.
     */
    private void execBPRemoveAll()
    {
        m_routineModel.removeAllBreakpoints();
        saveBreakPoints();
        fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
    }

    /**
     * Removes the breakpoint at the selected line, saves the copy and refreshes the label.
     */
    private void execBPRemove()
    {
        m_routineModel.removeBreakpoint(m_selectionPos);
        saveBreakPoints();
        fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
    }

    private void execBPGoto()
    {
        if ((m_routineModel != null && m_execRoutine != null)
            && dfl != null) {
            dfl.execution.step(m_execRoutine, 6);
        }
    }
    
    /**
     * Activates or deactivates the breakpoints of the routine model.
     */
    private void execBPEnable(boolean enable)
    {
        if (m_routineModel != null) {
            m_routineModel.setBreakpointsActivated(enable);
            fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
        }
    }

    /**
     * For a kind 17 line, resolves the called program after dropping "CALL " and shows its unnamed
     * routine, pushing the current program and line as caller.
     */
    private void execEditSubroutine()
    {
        if (getSymbolKind(m_selectionPos) == 17) {
            String callStatement = getRoutineModel().getLine(m_selectionPos).trim();
            if (callStatement.startsWith("CALL")) { //$NON-NLS-1$
                callStatement = callStatement.substring(5); // remove CALL
            }
            Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(callStatement, //$NON-NLS-1$
                                                                            null,
                                                                            m_structRoutine);
            if (o instanceof KStructProgram) {
                Caller c = new Caller();
                c.name = ((KStructNode)m_structProgram).getKey();
                c.selection = m_selectionPos;
                subroutineCallers.addElement(c);
                setSubroutine((KStructProgram)o, 0);
            }
        }
        m_cmodel_default.setCommandEnabled(MENU_BACK_FROM_SUBROUTINE, 0 < subroutineCallers.size());
    }

    /**
     * With several callers, the previous caller's program is shown at its old line; with one left,
     * the view returns to tracing the opened program at its saved line.
     */
    private void execBackFromSubroutine()
    {
        if (1 < subroutineCallers.size()) {
            Caller c = (Caller)subroutineCallers.elementAt(subroutineCallers.size() - 1);
            subroutineCallers.removeElementAt(subroutineCallers.size() - 1);
            Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(c.name,//$NON-NLS-1$
                                                                            null,
                                                                            m_structRoutine);
            if (o instanceof KStructProgram) {
                setSubroutine((KStructProgram)o, c.selection);
            }
        }
        else {
            Caller c = (Caller)subroutineCallers.elementAt(subroutineCallers.size() - 1);
            subroutineCallers.removeElementAt(subroutineCallers.size() - 1);
            setRoutineViewTraceOn(true);
            setTraceRoutine();
            selectLine(c.selection);
        }
        m_cmodel_default.setCommandEnabled(MENU_BACK_FROM_SUBROUTINE, 0 < subroutineCallers.size());
    }

    /**
     * Go-to is possible while stepping. The set entry reads Remove on a line with a breakpoint and
     * is disabled on the final line.
     */
    private void checkMenuBP()
    {
        boolean enable = (m_execRoutine != null   && ((KExecUnitNode)m_execRoutine).isMainFlowStepping());
        m_commandModel.setCommandEnabled("ProgramMask.menu.bpGoto", enable); //$NON-NLS-1$
        boolean isLastLine = (getRoutineModel().getLineCount() - 1) == m_selectionPos;
        if (m_routineModel.getBreakpointAtLine(m_selectionPos) != null) {
            m_commandModel.setCommandResourceKey("ProgramMask.menu.bpSet",  //$NON-NLS-1$
                                                 "ProgramMask.menu.bpRemove"); //$NON-NLS-1$
            m_commandModel.setCommandEnabled("ProgramMask.menu.bpSet",  !isLastLine && m_selectionPos>=0); //$NON-NLS-1$
        }
        else {
            m_commandModel.setCommandResourceKey("ProgramMask.menu.bpSet",  //$NON-NLS-1$
                                                 "ProgramMask.menu.bpSet"); //$NON-NLS-1$
            m_commandModel.setCommandEnabled("ProgramMask.menu.bpSet", !isLastLine && m_selectionPos>=0); //$NON-NLS-1$
        }
        m_commandModel.setCommandEnabled("ProgramMask.menu.bpRemoveAll", m_routineModel.getBreakpointCount() > 0); //$NON-NLS-1$
    }

    /**
     * Write access, user level 7 or higher, and control permission.
     */
    protected boolean checkModifyButton()
    {
        return KvtSystem.hasWriteAccess()
            && KvtSystem.getUserLevel() >= 7
            && KvtSystem.hasControlPermission();
    }

    /**
     * Picks edit or running menus from the execution state of the opened program's unnamed
     * routine, then sets the line-dependent entries. Step/continue and set-PC need a program state
     * above 2, a traced routine and a valid line; the same flag marks the routine view as loaded.
     */
    protected void checkMenuMain()
    {
        KExecUnitRoutine rootOfFlow = (m_program != null)
                                          ? m_program.getUnnamedExecUnitRoutine()
                                          : null;
        if (rootOfFlow == null) {
            setMenuEditState();
        }
        else {
            switch (((KExecUnitNode)rootOfFlow).getExecutionState()) {
            case KExecUnitNode.STATE_NOT_STARTED:
            case KExecUnitNode.STATE_INTERRUPTED:
            case KExecUnitNode.STATE_STOPPED:
                setMenuEditState();
                break;
            default:
                setMenuRunningState();
                break;
            }
        }
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.undoDelete", Undo.isValid() && isLineValid()); //$NON-NLS-1$
        boolean enable = m_program != null
                            && m_program.getProgramState() > 2
                            && m_execRoutine != null && isLineValid();
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.stepCont", enable); //$NON-NLS-1$
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.setPc", enable); //$NON-NLS-1$
        boolean isLastLine = (getRoutineModel().getLineCount() - 1) == m_selectionPos;
        boolean selected = m_selectionPos >= 0 && isLineValid();
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.delete",  //$NON-NLS-1$
                                           !isLastLine && selected);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.editCode", isLineValid()); //$NON-NLS-1$
        KvtVisItem item = getVisItem("ProgramMaskRoutine");
        if (item instanceof KvtRoutineVisItem) {
            if (enable) {
                ((KvtRoutineVisItem)item).setLoaded(true);
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
            }
            else {
                ((KvtRoutineVisItem)item).setLoaded(false);
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
            }
        }
    }

    /**
     * True when there is no routine model yet.
     */
    private boolean isLineValid()
    {
        if (m_routineModel != null) {
            return m_routineModel.isValidEditorLine(m_selectionPos);
        }
        return true;
    }

    /**
     * Copy and cut need a selection not on the final line, paste needs a selection and copied
     * text.
     */
    protected void checkMenuSel()
    {
        boolean isLastLine = (getRoutineModel().getLineCount() - 1) == m_selectionPos;
        boolean selected = m_selectionPos >= 0;
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.copy",  //$NON-NLS-1$
                                           !isLastLine && selected);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.cut",  //$NON-NLS-1$
                                           !isLastLine && selected);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.paste", selected && m_copyText != null); //$NON-NLS-1$
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.selAll", true); //$NON-NLS-1$
    }

    /**
     * Formatting needs a selection before the final line. Kind 0 lines show the comment-off label
     * and cannot be deactivated; deactivated lines show the reactivate label and cannot be
     * commented.
     */
    protected void checkMenuEditCode()
    {
        boolean selected = (m_selectionPos >= 0)
                            && (m_selectionPos < (getRoutineModel().getLineCount() - 1));
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.format", selected); //$NON-NLS-1$
        int i = getSymbolKind(m_selectionPos);
        
        if (isDeactivateComment(m_selectionPos)) {
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.deactivateCommentOn", "ProgramMask.menu.deactivateCommentOff");
        }
        else {
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.deactivateCommentOn", "ProgramMask.menu.deactivateCommentOn");
        }

        if(i == 0) {
    		m_cmodel_default.setCommandResourceKey("ProgramMask.menu.commentOn", "ProgramMask.menu.commentOff");
    		m_cmodel_default.setCommandEnabled("ProgramMask.menu.deactivateCommentOn", false);
    	} else {
    		m_cmodel_default.setCommandEnabled("ProgramMask.menu.deactivateCommentOn", selected);
    		m_cmodel_default.setCommandResourceKey("ProgramMask.menu.commentOn", "ProgramMask.menu.commentOn");
    	}
    	
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.commentOn",  //$NON-NLS-1$
                                           0 <= m_selectionPos
                                               && m_selectionPos < ((getRoutineModel().getLineCount() - 1))
                                               && !isDeactivateComment(m_selectionPos));
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.editSubroutine",  //$NON-NLS-1$
                                           (i == 17));
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.backFromSubroutine", 0 < subroutineCallers.size()); //$NON-NLS-1$
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.graphicMode", true); //$NON-NLS-1$

    }

    public void search(String text)
    {
        String search = text.toLowerCase();
        int index = m_selectionPos;
        if (index < 0) {
            index = 0;
        }
        else {
            index++;
        }
        KvtRoutineModel m = getRoutineModel();
        int max = m.getLineCount();
        // The end line (index max - 1) is never searched; reaching it shows the end-of-file
        // message and stops. With max 10 and selection 7 the search checks line 8, then line 9
        // ends it. Only a start past the end line (selection on it) wraps, and then it resumes at
        // line 0.
        for (int i = 0; i < max; i++) {
            int line = index + i;
            if (line >= max - 1) {
                if (line == max - 1) {
                    String title = getTranslationText("SearchDialog.msg.title")
                                        + ": " + text;
                    String msg = getTranslationText("ProgramMask.msg.endOfFile");
                    KvtDialogFactory.openDialog(new KvtMessageDialogController(null,
                                                                               title,
                                                                               msg,
                                                                               null,
                                                                               KvtMessageDialogController.MESSAGE_INFO,
                                                                               KvtMessageDialogController.OK));
                    return;
                }
                line -= max;
            }
            String l = m.getLine(line);
            if (l != null && l.toLowerCase().indexOf(search) >= 0) {
                m_selectionCount = 1;
                m_selectionPos = line;
                checkModifyButton();
                fireVisItemChanged("ProgramMaskRoutine",
                                   KvtChangedEvent.VALUE);
                return;
            }
        }
    }


    /**
     * The user entry texts come from the side panel menus, so their own translation is empty.
     */
    public String getTranslationText(String key)
    {        
        if (key.equalsIgnoreCase("ProgramMask.menu.user1")) {
            return ""; //$NON-NLS-1$
        }
        if (key.equalsIgnoreCase("ProgramMask.menu.user2")) { //$NON-NLS-1$
            return ""; //$NON-NLS-1$
        }
        return super.getTranslationText(key);
    }

    /**
     * Replaces the selected routine call in edit mode 1.
     */
    private void editCallStatement(int lineNr)
    {
        String callStatement = getRoutineModel().getLine(lineNr).trim();
        m_modelChanged = true;
        m_editMode = 1;
        editCallStatement(lineNr, callStatement, 1, false);
    }
    /**
     * Switches between the macro lists and the macro tree, 195 wide, resetting the controller but
     * keeping the selected line; with notify the view rebuilds.
     */
    private void setGraphicModeOn(boolean isGraphic, boolean notify)
    {
    	isGraphicMode = isGraphic;

        reset(false);
        if (isGraphic) {
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.graphicMode",  //$NON-NLS-1$
                                                   "ProgramMask.menu.textMode"); //$NON-NLS-1$
            getVisItem("MakroTreeGroup").setPreferredWidth(0); //$NON-NLS-1$
        }
        else {
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.graphicMode",  //$NON-NLS-1$
                                                   "ProgramMask.menu.graphicMode"); //$NON-NLS-1$
            getVisItem("MakroTreeGroup").setPreferredWidth(195); //$NON-NLS-1$
        }
        getVisItem("MakroTreeGroup").setVisible(!isGraphic); //$NON-NLS-1$
        getVisItem("MakroListGroup").setVisible(isGraphic); //$NON-NLS-1$
        
        ((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).setGraphicMode(isGraphic); //$NON-NLS-1$
        if (notify) {
            fireVisModelChanged();
        }
    }

    /**
     * Stores the choice and relabels the entry to offer the opposite.
     */
    public void showCommands(boolean show) {
        showMacroChooser = show;
        if (show) {
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.hideCommands",
                    "ProgramMask.menu.hideCommands");
        } else {
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.hideCommands",
                    "ProgramMask.menu.showCommands");
        }
        showMacroChooser(showMacroChooser);
    }
    
    /**
     * The chooser is visible when both the argument and the user's choice allow it; the view
     * refreshes only when visibility changes.
     */
    public void showMacroChooser(boolean show) {
        KvtVisItem chooser = getVisItem("MainPanel");
        if (chooser != null && (show && showMacroChooser) != chooser.isVisible()) {
            chooser.setVisible(show && showMacroChooser);
            fireVisItemChanged("ProgramMaskRoutineBorder", KvtChangedEvent.ALL);
            fireVisItemChanged("MainPanel", KvtChangedEvent.ALL);
            fireVisModelChanged();
        }
    }

    /**
     * Copies text, enabled and visible state of the side panel's first two menus into user1 and
     * user2; a missing menu gives a hidden, disabled, empty entry.
     */
    private void updateUserMenu() {
        String key = "ProgramMask.menu.user1";
        for (int i = 0; i < 2; i++) {
            String txt = "";
            boolean enable = false;
            boolean visible = false;
            if (m_userModel != null && m_userModel.getCommandMenuCount() > i) {
                KvtCommandMenu userMenu = m_userModel.getCommandMenuAt(i);
                if (userMenu != null) {
                    txt = userMenu.getText();
                    enable = userMenu.isEnabled();
                    visible = userMenu.isVisible();
                }
            }

            m_cmodel_default.setCommandVisible(key, visible);
            m_cmodel_default.setCommandEnabled(key, enable);
            if (m_cmodel_default.getCommandMenu(key) != null) {
                m_cmodel_default.getCommandMenu(key).setText(txt);
            }
            key = "ProgramMask.menu.user2";
        }
        getCommandModel().fireCommandChanged(0);
    }

    /**
     * Resolves the called routine and edits with a pattern: "CALL #MACRO:...#" for a call with
     * parameters written with CALL, otherwise "#MACRO:...#", unit routines included.
     */
    private void editCallStatement(int lineNr, String callStatement, int editMode, boolean merge) {
        String temp = callStatement.trim();
        if (temp.startsWith("CALL")) {
            temp = temp.substring(5);
        }
        Object target = KvtStatementAdministrator.getVaraiblesOrValueForName(temp,
                null,
                m_structRoutine);
        
        int parmCount = 0;
        m_editMode = editMode;
        boolean isUnitCall = false;
        
        if (target instanceof KStructRoutine) {
            parmCount = ((KStructRoutine) target).parameters.getChildCount();
            if (((KStructRoutine) target).getParent() instanceof KStructTypeUnit) {
                isUnitCall = true;
            }
        } else if (target instanceof KStructTypeRoutine) {
            parmCount = ((KStructTypeRoutine) target).parameters.getChildCount();
            if (((KStructTypeRoutine) target).getParent() instanceof KStructTypeUnit) {
                isUnitCall = true;
            }
        }
        String statementDefinition = "#MACRO:...#";
        if (parmCount > 0) {
            if (callStatement.trim().startsWith("CALL")) {
                statementDefinition = "CALL #MACRO:...#";
            } else {
                statementDefinition = "#MACRO:...#";
            }
        }
        if (isUnitCall) {
            statementDefinition = "#MACRO:...#";
        }
        m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
        
        editStatement(lineNr, statementDefinition, callStatement, editMode, merge);
    }

    /**
     * Sets a map target; without write access it is granted just for the call and revoked after,
     * any exception leaving false.
     */
    private boolean setMapValueAlways(KStructVarWrapper mapvar, KMapTarget maptarget) {
        boolean result = false;
        KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
        if (!KvtSystem.hasWriteAccess()) {
            try {
                dfl.client.setWriteAccess(true);
                result = mapvar.setMapTarget(maptarget);

            } catch (Exception e) {
                // nothing to log
            }
            dfl.client.setWriteAccess(false);
        } else {
            result = mapvar.setMapTarget(maptarget);
        }
        return result;
    }

    /**
     * On a WHILE, IF, LOOP, FOR or CASE line the selection extends to the matching end: IF at 4
     * and END_IF at 9, without nesting, select 6 lines. Elsewhere a click within the double click
     * time edits the line, except ## lines. Returns true when a block was selected or editing
     * started.
     */
    protected boolean setBlockSelected() {
        boolean ret = false;
        int line = -1;
        int kind = getSymbolKind(m_selectionPos);
        if (kind == KvtStatementType.WHILE) {
            line = getLineOfStatement(m_selectionPos, KvtStatementType.WHILE, KvtStatementType.END_WHILE);
        } else if (kind == KvtStatementType.IF) {
            line = getLineOfStatement(m_selectionPos, KvtStatementType.IF, KvtStatementType.END_IF);
        } else if (kind == KvtStatementType.LOOP) {
            line = getLineOfStatement(m_selectionPos, KvtStatementType.LOOP, KvtStatementType.END_LOOP);
        } else if (kind == KvtStatementType.FOR) {
            line = getLineOfStatement(m_selectionPos, KvtStatementType.FOR, KvtStatementType.END_FOR);
        } else if (kind == KvtStatementType.CASE) {
            line = getLineOfStatement(m_selectionPos, KvtStatementType.CASE, KvtStatementType.END_CASE);
        }

        if (line > 0) {
            m_selectionCount = line;
            ((KvtAbstractXmlController) this).fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
            ret = true;
        } else if (lastSelectionClick + KvtSystem.DOUBLE_CLICK_SPEED > System.currentTimeMillis() && !getRoutineModel().getLine(m_selectionPos).trim().startsWith("##")) {
            // double click on a single statement opens it for editing
            if (checkModifyButton()) {
                if (KvtSystem.hasWriteAccess()) {
                    executeCommand("ProgramMask.menu.edit");
                    ret = true;
                }
            }
        }

        lastSelectionClick = System.currentTimeMillis();
        return ret;
    }

    /**
     * Counts nested openers so the matching end is found; returns the block length including both
     * ends, or -1 when there is none.
     */
    protected int getLineOfStatement(int start, int begType, int endType) {
        int max = getRoutineModel().getLineCount() - start;
        int i, kind;
        int count = 0;
        for (i = 1; i < max; i++) {
            kind = getSymbolKind(start + i);
            if (begType == kind) {
                count++;
            } else if (endType == kind) {
                if (count == 0) {
                    return (i + 1);
                }
                count--;
            }
        }
        return -1;
    }


    /**
     * Edits a line with its kind's pattern in replace mode; kind 16 goes to editQuickGoto and kind
     * 15 to editQuickLabel.
     */
    protected void editStatement(int lineNr) {
        int i = getSymbolKind(lineNr);
        m_modelChanged = true;
        String callStatement = getRoutineModel().getLine(lineNr).trim();
        m_editMode = 1;
        String statementDefinition = getEditPattern(i);
        if (i == 16) {
            editQuickGoto(callStatement, statementDefinition);

        } else if (i == 15) {
            editQuickLabel(callStatement, statementDefinition);

        } else {
            editStatement(lineNr, statementDefinition, callStatement, 1, false);
        }
    }

    /**
     * Parses the line only to set the label text, drops the model and opens the keyboard;
     * setModelValue then prefixes "LABEL ".
     */
    protected void editQuickLabel(String callStatement, String statementDefinition) {

        QUICK_EDIT_MODE = 2;
        try {
            m_exprModel = new KvtExpressionModel(callStatement, statementDefinition,
                    m_structRoutine);
        } catch (Exception e) {
            KvtLogger.error(this, e.toString());
            return;
        }
        m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
        m_exprModel = null;
        KvKeyboardManager.showSingleLineAlfanumKeyboard(this);

    }

    /**
     * Fills the label text from the line and opens the label list; superrespond puts the chosen
     * label in and confirms.
     */
    protected void editQuickGoto(String callStatement, String statementDefinition) {
        KvtDefaultListModel model = generateLabelList();

        try {
            m_exprModel = new KvtExpressionModel(callStatement, statementDefinition,
                    m_structRoutine);
        } catch (Exception e) {
            KvtLogger.error(this, e.toString());
            return;
        }
        m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
        QUICK_EDIT_MODE = 1;
        fireOpenDialog(new KvtListChooserDialogController(this, model, getTranslationText("ProgramMask.label.labelList")));
    }

    /**
     * Edits a statement. Without a pattern the statement is its own pattern, and GOTO and LABEL go
     * to the quick editors in insert mode. A pattern without '#' has nothing to fill in and is
     * written at once. Otherwise a new expression model is built, or merged into the current one,
     * and the selection label shown; a parse failure is logged and ends the edit.
     */
    protected void editStatement(int lineNr, String statementDefinition, String statement, int editMode, boolean mergeModels) {
        m_modelChanged = true;
        m_editMode = editMode;

        ((KvtAbstractXmlController) this).fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);

        if (statementDefinition == null) {
            statementDefinition = statement;
            if (statement.startsWith("GOTO ")) {
                m_editMode = 0;
                editQuickGoto(statementDefinition, statementDefinition);
                return;
            }
            if (statement.startsWith("LABEL ")) {
                m_editMode = 0;
                editQuickLabel(statementDefinition, statementDefinition);
                return;
            }
        }

        if (statementDefinition.indexOf("#") == -1) {
            setBlockSelectionUpdate();
            insertCommand(statementDefinition, lineNr, editMode);
        } else {
            try {
                if (mergeModels) {
                    KvtExpressionModel newModel = new KvtExpressionModel(statement, statementDefinition,
                            m_structRoutine);
                    KvtExpressionModel.mergeModels(m_exprModel, newModel);
                } else {
                    m_exprModel = new KvtExpressionModel(statement, statementDefinition,
                            m_structRoutine);
                }
            } catch (Exception e) {
                KvtLogger.error(this, e.toString());
                return;
            }

            showSelectionLabel(false);
        }
    }

    /**
     * The side panel menus changed; the user entries follow.
     */
    public void commandChanged(int iCmdState) {
        updateUserMenu();
    }

    public void commandChanged(KvtCommandItem item, int iCmdState) {
        updateUserMenu();
    }

    public void rebuildMenu() {
        updateUserMenu();
    }

    /**
     * With addDefaultStatement the statement is confirmed at once and the line reselected;
     * otherwise edit mode starts with the label, the edit group and the edit menu. The position
     * group is shown only for surround patterns with a line below the selection.
     */
    protected void showSelectionLabel(boolean enableRoutineView) {
        if (addDefaultStatement) {
            addDefaultStatement = false;

            KvtRoutineVisItem.Selection sel = new KvtRoutineVisItem.Selection(m_selectionPos, 1);
            execStatementOk();
            clickOnEditorLine(sel);
            addDefaultStatement = false;
        } else {
            setEditMode(true);
            m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
            ((KvtAbstractXmlController) this).fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            setEditMode(true);

            getVisItem("ProgramMaskGroupEdit").setVisible(true);
            ((KvtAbstractXmlController) this).fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.ALL);

            if (getVisItem("ProgramMaskGroupEditPosition") != null) {
                getVisItem("ProgramMaskGroupEditPosition").setVisible(m_exprModel.containsStatementSurround()
                        && m_selectionPos + 1 < m_routineModel.getLineCount());
                ((KvtAbstractXmlController) this).fireVisItemChanged("ProgramMaskGroupEditPosition", KvtChangedEvent.STATE);
            }

            getVisItem("ProgramMaskRoutine").setEnabled(true);
            ((KvtAbstractXmlController) this).fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
            m_commandModel = m_cmodel_edit;
            fireCommandModelChanged();
        }
        addDefaultStatement = false;

        updateUserMenu();
        showMacroChooser(false);
    }

    /**
     * Writes a statement at a view line, inserting for mode 0 and replacing for mode 1. A
     * #SELECTION# pattern "WHILE c DO #SELECTION# END_WHILE;" becomes two lines in insert mode; in
     * surround mode selected "a;" and "b;" go between them indented 3 spaces, the final line left
     * out. Returns false when writing failed.
     */
    public boolean insertCommand(String command, int lineNr, int editMode) {
        KvtPrettyPrinter.setTab("   ");
        boolean replace = false;
        int index = command.indexOf("#SELECTION#");
        if (index > 0) {
            // Insert "command" around a selection
            String start = command.substring(0, index).trim();
            String end = command.substring(index + 11).trim();
            replace = !m_modeInsert;
            if (!replace) {
                command = start + "\n" + end;
            } else {
                command = start + "\n";
                if (m_selectionPos + m_selectionCount >= m_routineModel.getLineCount()) {
                    m_selectionCount--;
                }
                for (int i = 0; i < m_selectionCount; i++) {
                    command = command + "   " + m_routineModel.getLine(m_selectionPos + i) + "\n";
                }
                command = command + end;
            }
        }
        // Surround results are formatted as several lines, single statements as one command.
        if (!m_modeInsert) {
            command = KvtPrettyPrinter.formatMultiLine(command).trim();
        } else {
            command = KvtPrettyPrinter.prettyCommand(command).trim();
        }

        m_modeInsert = true;
        String text;
        // The text takes the indentation suggested by the line above.
        if (0 < lineNr) {
            text = indentText(calcIndentation(m_routineModel.getLine(lineNr - 1), 0), command);
        } else {
            text = command;
        }
        // ELSE, ELSIF and END_ lines lose one indent step.
        if ((text.trim().equals("ELSE")
                || text.trim().startsWith("ELSIF")
                || command.startsWith("END_"))
                && text.startsWith("   ")) {
            text = text.substring(3);
        }

        // A doubled semicolon is reduced to one unless the line has a comment.
        if (text.endsWith(";;") && text.indexOf("//") == -1) {
            text = text.substring(0, text.length() - 1);
        }

        // Statements in user nodes lose their final semicolon; others gain one unless they are
        // ELSE, ELSIF or commented.
        if (m_structRoutine != null
                && ((KStructNode) m_structRoutine).getParent().isUserNode()
                && text.endsWith(";") && text.indexOf("//") == -1) {
            text = text.substring(0, text.length() - 1);
        }

        if (m_structRoutine != null
                && !((KStructNode) m_structRoutine).getParent().isUserNode()
                && !text.endsWith(";")) {
            String temp = text.trim();
            boolean addSep = true;
            if (temp.startsWith("ELSE") || temp.startsWith("ELSIF ")) {
                addSep = false;
            } else {
                if (temp.indexOf("//") != -1) {
                    addSep = false;
                }
            }
            if (addSep) {
                text = text + ";";
            }
        }

        if (editMode == 0 && !replace) {
            dropAheadExecution();
            if (!KvtStatementAdministrator.insert(text + '\n',
                    m_structRoutine,
                    getRoutineModel().getLineOfFile(lineNr))) {
                KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
                        "ErrMsgAdministrator.msg.titleInsMakroMsg",
                        null);
                if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                    new KvtProjectChangedErrorDialog(this, m_program.getParent());
                }
                return false;

            }

        } else if (editMode == 1 || replace) {
            dropAheadExecution();
            String res = text + '\n';
            for (int i = 0; i < leadingBlanks; i++) {
                res = " " + res;
            }
            leadingBlanks = 0;
            // count the lines of the new statement text
            int cnt = text.indexOf('\n') + 1;
            // Counts lines: "a;\nb;" gives 2, so the selection covers the new statement.
            int lineCount = 1;
            while (cnt > 0) {
                cnt = text.indexOf('\n', cnt) + 1;
                lineCount++;
            }

            if (!KvtStatementAdministrator.replace(text + '\n',
                    m_structRoutine,
                    getRoutineModel().getLineOfFile(lineNr),
                    m_selectionCount)) {
                KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
                        "ErrMsgAdministrator.msg.titleInsMakroMsg",
                        null);
                if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                    new KvtProjectChangedErrorDialog(this, m_program.getParent());
                }
                return false;
            }
            m_selectionCount = lineCount;
        }

        if (isInEditMode()) {
            updateEditMenu();
        }
        checkModifyButton();
        writeVersionInfo();
        return true;
    }

    /**
     * Keeps the first file line of the routine as the version line: inserted when the routine
     * model has none, replaced otherwise. Nothing happens when the system reports no version.
     */
    private void writeVersionInfo() {
        if (KvtSystem.getKAIROVersion() != null) {
            if (getRoutineModel().getKAIROVersion() == null) {
                KvtStatementAdministrator.insert(KvtSystem.getKAIROVersionString()
                        + " "
                        + KvtSystem.getKAIROVersion()
                        + '\n',
                        m_structRoutine,
                        0);
            } else {
                KvtStatementAdministrator.replace(KvtSystem.getKAIROVersionString()
                        + " "
                        + KvtSystem.getKAIROVersion()
                        + '\n',
                        m_structRoutine,
                        0,
                        1);
            }
        }

    }

    /**
     * The hold entry is relabelled to offer the other state.
     */
    private void setRoutineViewTraceOn(boolean trace) {
        m_traceOn = trace;
        if (m_traceOn) {
            m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
                    "ProgramMask.menu.hold");
        } else {
            m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
                    "ProgramMask.menu.trace");
        }
        ((KvtRoutineVisItem) getVisItem("ProgramMaskRoutine")).setRoutineTrace(trace);
        fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);

    }

    /**
     * Shows the last macro's name on the macro entry, enabled when a routine is shown and the
     * chooser has a last macro.
     */
    private void setMakroMenu(Object lastMakro) {
        boolean enable = m_structRoutine != null;
        if (lastMakro != null) {
            setMakroMenuEntry(lastMakro.toString());
            m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro",
                    enable && getMacroSelectionController().getLastMakro() != null);
        } else {
            setMakroMenuEntry(null);
            m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro",
                    enable && getMacroSelectionController().getLastMakro() != null);
        }
    }

    /**
     * Returns from the trace menu to the remembered one and enables insert, select, search and
     * breakpoint entries for a shown routine and valid line.
     */
    protected void setMenuEditState() {

        boolean enable = m_structRoutine != null && isLineValid();
        if (m_cmodel_trace.equals(m_commandModel)) {
            m_commandModel = m_lastCModel;
            fireCommandModelChanged();
        }
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro",
                enable && getMacroSelectionController().getLastMakro() != null);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.new",
                enable && m_selectionPos >= 0);

        m_cmodel_default.setCommandEnabled("ProgramMask.menu.sel",
                enable);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.search",
                enable);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.bp",
                enable);

        showMacroChooser(m_commandModel != m_cmodel_edit);
    }

	/**
	 * Confirms pending side panel values, switches to the trace menu and remembers the previous
	 * one. The hold entry offers hold while tracing and trace while holding.
	 */
	protected void setMenuRunningState() {
		writeBackSidePanelValues(true);
		boolean enable = m_program != null;
		
		if(!m_cmodel_trace.equals(m_commandModel)) {
			m_lastCModel = m_commandModel;
			m_commandModel = m_cmodel_trace;

			fireCommandModelChanged();
		}
		
		if(m_traceOn) {
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
												 "ProgramMask.menu.hold");
			m_cmodel_trace.setCommandEnabled("ProgramMask.menu.trace", enable);	
		} else {
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
												 "ProgramMask.menu.trace");
			m_cmodel_trace.setCommandEnabled("ProgramMask.menu.hold", enable);
		}
		
		showMacroChooser(false);
	}
	
	// lazily creates the routine model and registers this controller as its listener
	protected KvtRoutineModel getRoutineModel() {
		if(m_routineModel == null) {
			m_routineModel = new KvtRoutineModel();
			m_routineModel.addRoutineModelListener(this);
		}
		return m_routineModel;
	}

	/**
	 * Detaches the routine from the model, clears selection count and main flow selection, then
	 * refreshes the header.
	 */
	private void deleteRoutine(){
		if(m_routineModel != null) {
			m_routineModel.setKStructRoutine(null);
		}
		
		checkModifyButton();

		m_selectionCount = 0;
		m_lastMainflowSelection = -1;
		resetHeaderLine();
	}
	
	/**
	 * Loads the routine into the model, refreshes the menus and rebuilds the macro chooser for
	 * this routine's program, then saves the breakpoint copy.
	 */
	private void showRoutine(){
		if(m_structProgram != null){
			deleteRoutine();
			getRoutineModel().setKStructRoutine(m_structRoutine);
			
			if(m_structRoutine != null) {
				
				if(m_commandModel == null)
					getCommandModel();
				
				checkMenuMain();
				setProgramName(m_structProgram);
				// the statement groups again, with the routines of this routine's program
				m_overview = null;
				getMacroSelectionController().setRoutine(m_structRoutine, KvtMakroNode.getDoMode());
				getMacroSelectionController().rebuildList();
	
				fireVisItemChanged(KvtChangedEvent.ALL);
			}
			
			saveBreakPoints();
		}
	}

	private void setProgramName(KStructProgram prog){
		if(prog == null)
			return;
		
		if(m_routineModel != null)
			fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
	}
	
	/**
	 * Puts indent before every line: indent "   " with "a\nb" gives "   a\n   b".
	 */
	private String indentText(String indent, String text) {
		String result = indent;

		int index = text.indexOf("\n");
		while(index >= 0) {
			result = result + text.substring(0, index + 1);
			text = text.substring(index + 1);
			result = result + indent;
			index = text.indexOf("\n");
		}
		result = result + text;

		return result;
	}

	/**
	 * Handles a chooser's reply, then shows the macro chooser unless a statement is being edited.
	 */
	public boolean respond(Object chooser, Object selected) {
		
		boolean result = superrespond(chooser, selected);
		
		showMacroChooser(m_commandModel != m_cmodel_edit);
		
		return result;
	}
	
	/**
	 * Reopens this mask, then uses the reply by chooser type. CANCEL ends the goto quick edit and
	 * leaves edit mode unless more elements remain or a list chooser was cancelled. Returns false
	 * when a variable choice or a parameter reply could not complete the statement.
	 */
	private boolean superrespond(Object chooser, Object selected) {
		// show the program mask again
		fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));

		if("CANCEL".equals(selected)) {

			if(QUICK_EDIT_MODE == 1){
				QUICK_EDIT_MODE = 0;
			}
			
			// there are next selections ? -> don't leave edit mode
			if ((m_exprModel != null) && m_exprModel.hasNextSelection()) {
				fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);					
			} else {
				// for a list chooser do nothing on cancel
				if (!(chooser instanceof KvtListChooserDialogController))
					leaveEditMode();
			}
			return true;
		}


		// A macro choice outside edit mode inserts above the selection: CALL, RUN and KILL open
		// the program chooser, plain commands and user code are edited directly, calls with
		// parameters take the chooser's created variables and open the call editor.
		if (chooser instanceof KvtMakroSelectionController) {
			KvtMakroSelectionController m = (KvtMakroSelectionController) chooser;
			if(!isInEditMode()) { // insert above
				String statement = m.getStatementToInsert();
				boolean merge = false;

				if(statement.startsWith("CALL")) {
					
					fireOpenMask(m_controllerKey);
					
					m_editMode = 0; // always insert new statements
					
					// show chooser
					KvtDefaultTreeModel model = buildProgramChooserModel();
					
					fireOpenDialog(new
							KvtProgramChooserDialogController(this, model, (Config.getBooleanProperty("AddCallKeyword", false) ? "CALL" : ""), "()")
					);
				} else 
				if(statement.startsWith("RUN")) {
					
					fireOpenMask(m_controllerKey);
					
					m_editMode  = 0; // always insert new statements
					
					// show chooser
					KvtDefaultTreeModel model = buildProgramChooserModel();
					
					fireOpenDialog(new
							KvtProgramChooserDialogController(this, model,
									"RUN", "")
					);
				} else 
				if(statement.startsWith("KILL")) {
					
					fireOpenMask(m_controllerKey);
					
					m_editMode  = 0; // always insert new statements
					
					// show chooser
					KvtDefaultTreeModel model = buildProgramChooserModel();
					
					fireOpenDialog(new
							KvtProgramChooserDialogController(this, model,
									"KILL", "")
					);
				} else {
					if(m.isUserCode() || statement.indexOf("(") == -1) { // is an ordinary command
						editStatement(m_selectionPos, null, statement, 0, merge);
						updateEditMenu();									
					} else {
						Vector v = m.getCreatedVarList();
						for(Enumeration e = v.elements();e.hasMoreElements() && m_createdVarList != null;)
							m_createdVarList.addElement(e.nextElement());
						editCallStatement(m_selectionPos, m.getStatementToInsert(), 0, merge);
					}
				}

			} else {
				// Inside edit mode the choice replaces the current element; in DO-right mode a
				// CALL, KILL or RUN choice sets the keyword and a #VAR: choice turns it into an
				// expression element.
				if (KvtMakroNode.getDoMode() == KvtMakroNode.MODE_DO_RIGHT) {
					String txt = m.getStatementToInsert();
					
					int type = KvtExpressionModel.TYPE_ROUTINE;
					
					if (txt.startsWith("CALL"))
						m_exprModel.replaceCurrentCommand(KvtExpressionModel.TYPE_KEYWORD, "CALL");
					else
					if (txt.startsWith("KILL"))
						m_exprModel.replaceCurrentCommand(KvtExpressionModel.TYPE_KEYWORD, "KILL");
					else
					if (txt.startsWith("RUN"))
						m_exprModel.replaceCurrentCommand(KvtExpressionModel.TYPE_KEYWORD, "RUN");
					else 
					if (txt.startsWith("#VAR:"))
						m_exprModel.replaceCurrentCommand(KvtExpressionModel.TYPE_EXPRESSION_ELEMENT, null);
					else {
						m_exprModel.setCurrentElement(txt);
						m_exprModel.getCurrentElement().setType(type);
					}
					
					m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
				} else {
					m_exprModel.setCurrentElement(m.getStatementToInsert());
					m_exprModel.getCurrentElement().setType(KvtExpressionModel.TYPE_ROUTINE);
					m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
				}
				
				fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);

				fireOpenMask(m_controllerKey);
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);

				updateEditMenu();
			}

			setMakroMenu(getMacroSelectionController().getLastMakro()); // the last macro selected by the user
			
			if(isInEditMode()) {
				m_exprModel.getCurrentElement().getType();
			}
		}
		else if(chooser instanceof KvtVarSelectController) {
			boolean result = selectedVariable(selected);
			
			updateEditMenu();
			
			return result;
		}
		else if(chooser instanceof KvtProgramChooserDialogController) {
			// The program chooser returns the complete statement.
			insertCommand((String)selected, m_selectionPos, m_editMode);
		}
		else if(chooser instanceof KvtParameterController) { 
			// The parameter mask returns the call; DO is added if requested. If further elements
			// follow, editing continues on the inserted element, otherwise the statement is
			// confirmed.
			boolean doAdded = ((KvtParameterController)chooser).doAdded();
			String command = ((KvtParameterController)chooser).getCommand();

			if(m_exprModel != null) {
				m_exprModel.setCurrentElement(command);
				m_exprModel.getCurrentElement().setType(KvtExpressionModel.TYPE_ROUTINE);

				if(doAdded && !m_exprModel.containsDoStatement())
					m_exprModel.toggleDo();

				KvtExpressionModel.KvtExpressionElement e = m_exprModel.getCurrentElement();
				m_exprModel.selectNext();

				if(e == null || !e.equals(m_exprModel.getCurrentElement()) || doAdded) {
					m_exprModel.selectPrevious(); // go back to the element we just inserted

					m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());

					fireOpenMask(m_controllerKey);
					
					fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
					
					updateEditMenu();					
				} else { // no further element: finish the statement
					if(!execStatementOk())
						return false;
				}
			}
		}
		else if(chooser instanceof KvtOperatorSelectDialogController) {
			selectedNewOperator(selected);
			
			updateEditMenu();			
		}
		else if(chooser instanceof KvtListChooserDialogController) {
			if(m_exprModel != null) {
				m_exprModel.setCurrentElement((String)selected);
				
				m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
				
				fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);					
				
				updateEditMenu();
			}
			
			// A label chosen for the goto quick edit confirms the statement at once.
			if(QUICK_EDIT_MODE == 1){
				QUICK_EDIT_MODE = 0;
				execStatementOk();
			}
		}
		else {
			KvtLogger.debug(this, "STRING in ProgramController.selected: " + selected.toString());
		}

		return true;
	}
	
	/**
	 * Unless the user access also changed, resets and retranslates.
	 */
	public void languageHasChanged() {
		if(!super.hasUserAccessChanged()) {
			reset();
			
			getMacroSelectionController().userAccessHasChanged();

			super.languageHasChanged();
		}

		updateUserMenu();
	}
	
	/**
	 * Closes the side panel and any main-run question, stops listening for motion mode and clears
	 * the visible program.
	 */
	public void onHideMask() {
		KvtMainTeachView.getMainTeachViewInstance().closeSidePanelMask();
		
		getMacroSelectionController().onHideMask();
		
		super.onHideMask();
		
		if (mainRunDialog != null) {
			KvtDialogFactory.closeDialog(mainRunDialog);
			mainRunDialog = null;
		}
		KvtMotionModeAdministrator.removeListener(this);
		KvtProgramVisExecAdministrator.resetVisiblePrograms();
	}

	// builds the program chooser model for call statement selection (user programs)
	private KvtDefaultTreeModel buildProgramChooserModel() {
		// build model with the programs of the global project and of the current project
		KvtDefaultTreeNode root = new KvtDefaultTreeNode(getTranslationText("ProgramMask.label.rootProgramChooser"));
		// Lists programs of the global project and the opened program's project for the program
		// chooser, leaving out the opened and shown programs and each program on the traced call
		// chain. Non-user programs without an unnamed routine are left out as well.
		KvtDefaultTreeModel model = new KvtDefaultTreeModel(root);

		Hashtable callers = new Hashtable();
		
		// skip program itself
		KStructProgram p = m_program.getStructProgram();
		if(p != null)
			callers.put(((KStructNode)p).getKey(), ((KStructNode)p).getKey());
		
		// skip controlled program
		if(m_structProgram != null)
			callers.put(((KStructNode)m_structProgram).getKey(), ((KStructNode)m_structProgram).getKey());

		// skip all callers
		for(KExecUnitNode eur = m_execRoutine; eur instanceof KExecUnitRoutine; eur = eur.getParent()) {
			KStructNode prog = eur.getKStructNode().getParent();
			
			if(prog instanceof KStructProgram)
				callers.put(prog.getKey(), prog.getKey());
		}
		
		// enumerate all programs
		for(int j = 0; j < 2; j++) {
			KvtProject proj = null;
			String projName = "";
			
			if(j == 0) {
				proj = KvtProjectAdministrator.getGlobalProject();
				projName = "GLOBAL";
			} else {
				proj = m_program.getParent();
				projName = proj.toString();
			}
			
			if(proj == null || proj.getProgramCount() <= 0) continue;
			
			KvtDefaultTreeNode projectNode = new KvtDefaultTreeNode(projName);
			root.addChild(projectNode);
	
			for(int i = 0; i < proj.getProgramCount(); i++) {
				KvtProgram prog = proj.getProgram(i);
				KStructProgram sp = prog.getStructProgram();
				
				if(sp == null || callers.containsKey(((KStructNode)sp).getKey()) || prog.equals(m_program))
					continue;

				if(!((KStructNode)sp).isUserNode() && sp.getUnNamedRoutine() == null)
					continue;
				
				KvtDefaultTreeNode node = new KvtDefaultTreeNode(prog.getDirEntry().getName());
				node.setAllowsChildren(false);
				projectNode.addChild(node);
			}
		}
	
		return model;
	}
	
	/**
	 * A variable choice becomes a variable element with its path. A routine of a variable becomes
	 * a call "obj.Routine(a, b)" with default parameters; a missing required parameter shows an
	 * alert and returns false.
	 */
	private boolean selectedVariable(Object selected) {
		Object o = ((KvtVarTreeNode)selected).getNode();
		
		KStructVarWrapper wrap = null;
		KStructRoutine rout = null;
		if(o instanceof KStructVarWrapper)
			wrap = (KStructVarWrapper)((KvtVarTreeNode)selected).getNode();
		else {
			wrap = (KStructVarWrapper)((KvtVarTreeNode)selected).getInfo();
			rout = (KStructRoutine)((KvtVarTreeNode)selected).getNode();
		}
		
		if(rout == null) { // means that the user chose a variable directly so insert the variable
			String txt = "";
			txt = buildVarName(wrap);

			m_exprModel.setCurrentElement(txt);
			m_exprModel.getCurrentElement().setType(KvtExpressionModel.TYPE_VARIABLE);

			m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
			
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);

			fireOpenMask(m_controllerKey);
			fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
		} else {
			KStructProgram p = m_structProgram;
			
			KvtStatementAdministrator.Parameter params[] = KvtStatementAdministrator.getNewParameter(rout.parameters, p, null);
			
			KTcDfl d = dfl;
			if(d != null)
				d.error.checkIncCompilerError();
			
			if(KvtErrMsgAdministrator.projectChangedErrorActive()) {
				KvtProject proj = KvtProjectAdministrator.getProject(((KStructNode)p).getParent().getKey());
				if(proj != null)
					new KvtProjectChangedErrorDialog(this, proj);
			}
			
			for(int i = 0; i < params.length; i++) {
				if(params[i].createdVar != null)
					m_createdVarList.addElement(params[i].createdVar);
			}
			
			String statement = buildRoutineName(wrap, rout) + "(";
			String sep = ""; // first time no leading comma is needed

			for(int i = 0; i < params.length; i++) {
				statement += sep;

				if(params[i].actualName != null)
					statement += params[i].actualName;

				if(params[i].actualName == null && !params[i].isOptional) {
					fireOpenDialog(new
							KvtMessageDialogController(null, getTranslationText("ProgramMask.msg.titleVarSelectFailed"), getTranslationText("ProgramMask.msg.contentVarSelectFailed"), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK)
					);

					return false;
				}

				sep = ", ";
			}

			statement = statement.trim();
			// Trailing commas from omitted optional parameters are removed.
			while(statement.endsWith(",")) { // remove trailing commas
				statement = statement.substring(0, statement.length() - 1).trim();
			}
			statement += ")";

			m_exprModel.setCurrentElement(statement);
			m_exprModel.getCurrentElement().setType(KvtExpressionModel.TYPE_ROUTINE);

			m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
			
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);

			fireOpenMask(m_controllerKey);
		}
		return true;
	}

  /**
   * Applies an operator chosen in the dialog. On an operator element the text is replaced. On the
   * dummy element and on operands, the operator is added with a default operand: 0 after +, - and
   * comparisons, 1 after *, / and MOD, TRUE after AND, FALSE after OR and XOR. "+/-" toggles a
   * minus sign; anything else replaces the current element.
   */
  private void selectedNewOperator(Object operator)
  {
    if (operator instanceof String)
    {
      String elem = ((String)operator).trim();

      if (   m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC
          || m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_COMPARISON
          || m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_BRACKET
          || m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_LOGICAL)
        m_exprModel.getCurrentElement().setText(elem.trim());
      else if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_DUMMY_ELEMENT)// Vorzeichen
      {
        // On the dummy element "+/-" removes a following minus, turns a following plus into minus,
        // or adds a minus.
        if (elem.equals("+/-"))
        {
          // Inverse
          m_exprModel.selectNext();
          if (m_exprModel.getCurrentElement().getText(false).equals("-"))
            m_exprModel.deleteSelection();
          else if (m_exprModel.getCurrentElement().getText(false).equals("+"))
          {
            m_exprModel.addAfterSelection("-", KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC);
            m_exprModel.deleteSelection();
          }
          else
          {
            m_exprModel.addBeforeSelection("-", KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC);
            m_exprModel.selectPrevious();
          }

          m_exprModel.selectPrevious();
        }
        else if (elem.equals("NOT"))
          m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_NOT);
        else if (elem.equals("("))
          m_exprModel.addBeforeSelection(elem, KvtExpressionModel.TYPE_BRACKET);
        else if (elem.equals(")"))
          m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_BRACKET);
        else if (elem.equals("+") || elem.equals("-") || elem.equals("/") || elem.equals("*") || elem.equals("MOD"))
        {
          m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC);
          if (elem.equals("+") || elem.equals("-"))
            m_exprModel.addAfterSelection("0", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
          else
            m_exprModel.addAfterSelection("1", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
        }
        else if (   elem.equals("<") || elem.equals(">") || elem.equals("=")
                 || elem.equals("<>") || elem.equals("<=") || elem.equals(">="))
        {
          m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_COMPARISON);
          m_exprModel.addAfterSelection("0", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
        }
        else if (elem.equals("AND") || elem.equals("OR") || elem.equals("XOR"))
        {
          m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_LOGICAL);
          if (elem.equals("AND"))
            m_exprModel.addAfterSelection("TRUE", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
          else
            m_exprModel.addAfterSelection("FALSE", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
        }
        else
          m_exprModel.setCurrentElement((String)operator);
      }
      else // Operator
      {
        // On an operand "+/-" adds a minus after a preceding operand, or toggles the sign element
        // before it.
        if (elem.equals("+/-"))
        {
          // Inverse
          m_exprModel.selectPrevious();
          m_exprModel.selectPrevious();
          if (   m_exprModel.getCurrentElement().getType() != KvtExpressionModel.TYPE_DUMMY_ELEMENT
              && !m_exprModel.getCurrentElement().isOperator())
          {
            m_exprModel.selectNext();
            m_exprModel.addAfterSelection("-", KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC);
            m_exprModel.selectNext();
            m_exprModel.selectNext();
          }
          else
          {
            m_exprModel.selectNext();
            if (m_exprModel.getCurrentElement().getText(false).equals("-"))
              m_exprModel.deleteSelection();
            else
            {
              m_exprModel.getCurrentElement().setText("-");
              m_exprModel.selectNext();
            }
          }
        }
        else if (elem.equals("NOT"))
          m_exprModel.addBeforeSelection(elem, KvtExpressionModel.TYPE_OPERATOR_NOT);
        else if (elem.equals("("))
          m_exprModel.addBeforeSelection(elem, KvtExpressionModel.TYPE_BRACKET);
        else if (elem.equals(")"))
          m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_BRACKET);
        else if (elem.equals("+") || elem.equals("-") || elem.equals("/") || elem.equals("*") || elem.equals("MOD"))
        {
          if (   elem.equals("+") || elem.equals("-"))
            m_exprModel.addAfterSelection("0", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
          else
            m_exprModel.addAfterSelection("1", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
          m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC);
          m_exprModel.selectNext();
          m_exprModel.selectNext();
        }
        else if (   elem.equals("<") || elem.equals(">") || elem.equals("=")
                 || elem.equals("<>") || elem.equals("<=") || elem.equals(">="))
        {
          m_exprModel.addAfterSelection("0", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
          m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_COMPARISON);
          m_exprModel.selectNext();
          m_exprModel.selectNext();
        }
        else if (elem.equals("AND") || elem.equals("OR") || elem.equals("XOR"))
        {
          if (elem.equals("AND"))
            m_exprModel.addAfterSelection("TRUE", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
          else
            m_exprModel.addAfterSelection("FALSE", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
          m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_LOGICAL);
          m_exprModel.selectNext();
          m_exprModel.selectNext();
        }
        else
          m_exprModel.setCurrentElement((String)operator);
      }
      m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
      fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
    }
  }

  /**
   * Converts the variable's component path to source text; null without a connection.
   */
  private String buildVarName(KStructVarWrapper wrap)
  {
    Object[] path = wrap.getVariableComponentPath();

    if (dfl != null)
      return dfl.structure.convertPath(path);
    else
      return null;
  }

  /**
   * The variable path plus "." and the routine name; null without a connection.
   */
  private String buildRoutineName(KStructVarWrapper wrap,
                                  KStructRoutine rout)
  {
    Object[] path = wrap.getVariableComponentPath();
    String result;

    if (dfl != null)
    {
      result = dfl.structure.convertPath(path);
      result = (result + "." + rout);
      return result;
    }
    else
      return null;
  }

  /**
   * Sets the instruction pointer back onto the current main flow line through the view mapping;
   * called before each source change.
   */
  public void dropAheadExecution()
  {
    if ( (m_routineModel != null) && (m_execRoutine != null))
    {
      int extLineNr = m_routineModel.getLineOfView(m_execRoutine.getMainFlowLine());
      int internLineNr =  m_routineModel.getLineOfExecution(extLineNr);
      if (dfl != null)
        dfl.execution.setInstructionPointer(m_execRoutine, internLineNr);
    }
  }

  /**
   * Leading characters below '!', that is spaces, tabs and control characters.
   */
  private String getLeadingSpace(String line)
  {
    int spaceCount = 0;
    for (int i = 0; i < line.length(); i++)
    {
      if (line.charAt(i) < '!')
        spaceCount++;
      else
        return line.substring(0, spaceCount);
    }
    return line.substring(0, spaceCount);
  }

  /**
   * Indentation for a line inserted after this line: its leading whitespace, plus 3 spaces after
   * IF (not IF ... GOTO), WHILE, REPEAT, LOOP, FOR, ELSIF or ELSE; "   IF a THEN" gives 6 spaces.
   * A blank line borrows from a neighbour relative to the selection.
   */
  private String calcIndentation(String line, int selectionPos)
  {
    String indent = "";
    int spaceCount = 0;

    if (   (line.trim().startsWith("IF ") && line.indexOf("GOTO") == -1)
        || line.trim().startsWith("WHILE ")
        || line.trim().startsWith("REPEAT ")
        || line.trim().startsWith("LOOP ")
        || line.trim().startsWith("FOR ")
        || line.trim().startsWith("ELSIF ")
        || line.trim().startsWith("ELSE"))
      indent += "   "; // Indent one level

    for (int i = 0; i < line.length(); i++)
    {
      if (line.charAt(i) < '!')
      {
        indent += " ";
        spaceCount++;
      }
      else
        break;
    }

    if (spaceCount == line.length())
    {
      int prevLinePos = selectionPos;
// take indention from neighbouring line
      if ( (selectionPos > 0) && (selectionPos <= m_selectionPos))
      {
        prevLinePos--;
        indent = calcIndentation( m_routineModel.getLine(prevLinePos), prevLinePos);
      }
      else if (selectionPos == 0)
      {
        prevLinePos = m_selectionPos + 1;
        indent = calcIndentation( m_routineModel.getLine(prevLinePos), prevLinePos);
      }
      else if ( (selectionPos < m_routineModel.getLineCount()) && (selectionPos  > m_selectionPos))
      {
        prevLinePos++;
        indent = calcIndentation( m_routineModel.getLine(prevLinePos), prevLinePos);
      }
    }
    return indent;
  }

  /**
   * Leaves out the final line: with 10 lines, selection at 8 and count 2 becomes count 1.
   */
  private void cropSelectionCount()
  {
    int cnt = getRoutineModel().getLineCount();
    if ( (m_selectionCount + m_selectionPos) >= cnt)
      m_selectionCount--;
  }

  /**
   * Copies breakpoints as view lines and remembers where the routine starts in the file.
   */
  private void saveBreakPoints()
  {
    int origLine;

    m_breakpoints.setSize(0);
    int count = m_routineModel.getBreakpointCount();
    for (int i = 0; i < count; i++)
    {
      origLine = m_routineModel.getBreakpoint(i).getLineNr();
      m_breakpoints.addElement(new Integer(m_routineModel.getLineOfView(origLine)));
    }
    m_begOfRoutine = m_routineModel.getLineOfFile(0);
  }

  /**
   * Finds the routine to trace: the routine itself if it holds the main flow or showOnlyOpenedFile
   * is set, else recursively the first unnamed routine below that does. If that search succeeds
   * while checkMainRun is set, the question dialog opens and the opened routine is returned;
   * Cancel keeps showOnlyOpenedFile set, OK lets later searches descend. Returns null when nothing
   * holds the main flow.
   */
  private KExecUnitRoutine getTraceRoutine(KExecUnitRoutine routine)
  {
    if (routine != null)
    {
      if ( (0 <= routine.getMainFlowLine()) || showOnlyOpenedFile)
        return routine;
      else
      {
        KExecUnitRoutine r, found;
        KStructRoutine sr;

        for (int i = 0; i < routine.getExecUnitRoutineCount(); i++)
        {
          r = routine.getExecUnitRoutine(i);
          sr = (KStructRoutine)r.getKStructNode();

          if ( (sr != null) && sr.isUnnamedRoutine())
          {
            found = getTraceRoutine(r);
            if (found != null)
            {
              if (checkMainRun)
              {
                checkMainRun = false;
                showOnlyOpenedFile = true;

                String title = getTranslationText("ProgramMask.msg.title_open_program");
                String msg   = getTranslationText("ProgramMask.msg.text_open_program");
                KvtControllerResponseListener listener = new KvtControllerResponseListener() {
                  public boolean respond(Object chooser, Object sel)
                  {
                    showOnlyOpenedFile = sel.equals("CANCEL");
                    return true;
                  }
                };

                mainRunDialog = new KvtMessageDialogController(listener,
                    title,
                    msg,
                    null,
                    KvtMessageDialogController.MESSAGE_QUESTITION,
                    KvtMessageDialogController.OK_CANCEL);
                KvtDialogFactory.openDialog(mainRunDialog);

                return routine;
              }
              else
              {
                return found;
              }

            }
          }
        }
        return null;
      }
    }
    else
      return null;
  }

  private void setTraceRoutine()
  {
    if (dfl != null)
    {
      synchronized (dfl.getLockObject())
      {
        if ( (m_program != null) && m_traceOn)
        {
          KExecUnitRoutine routine = getTraceRoutine(m_program.getUnnamedExecUnitRoutine());

          if ( (routine != null) && !routine.equals(m_execRoutine))
          {
            m_execRoutine = routine;
            setExecUnitRoutine(routine);
          }

          if (routine == null)
          {
            KStructProgram sp = m_program.getStructProgram();
            KStructRoutine sr = (sp != null) ? sp.getUnNamedRoutine() : null;

            if ( (sr != null) && !sr.equals(m_structRoutine))
            {
              m_structProgram = sp;
              m_structRoutine = sr;
              m_execRoutine = null;
              showRoutine();
              m_routineModel.setMainFlowPointer(-1);
              selectLine(0);
            }
            else if (m_execRoutine != null)
            {
              m_execRoutine = null;
              m_routineModel.setMainFlowPointer(-1);
              selectLine(0);
            }
          }
        }
      }
    }
  }

  /**
   * Empties the state text once and refreshes the menus and header labels.
   */
  private void clearProgramState()
  {
    String progState = "";

    if ( (m_routineModel != null) && ( !progState.equals(m_lastProgState)))
    {
      m_lastProgState = progState;

      checkMenuMain();
      fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
      fireVisItemChanged("ProgramMaskLabelMainflowName", KvtChangedEvent.VALUE);
      fireVisItemChanged("ProgramMaskLabelMainflowPos", KvtChangedEvent.VALUE);
    }
  }

  /**
   * Shows step or continue as state text, refreshing only on change.
   */
  private void setProgramState(boolean isMainFlowStepping)
  {
    String progState;

    if (isMainFlowStepping)
      progState = KvtMotionModeAdministrator.STEP_STR;
    else
      progState = KvtMotionModeAdministrator.CONT_STR;

    if ( (m_routineModel != null) && ( !progState.equals(m_lastProgState)))
    {
      m_lastProgState = progState;

      checkMenuMain();
      fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
    }
  }

  private void updateMainFlow()
  {
    int mainFlowLine = m_execRoutine.getMainFlowLine();
    int lineNrOfView = -1;

    // A negative line (none) sets the pointer to -1, which shows no pointer.
    if (mainFlowLine >= 0)
      lineNrOfView = m_routineModel.getLineOfView(mainFlowLine);
    m_routineModel.setMainFlowPointer(lineNrOfView);


    // Forces a refresh of the mainflow position after the program counter was set
    boolean changed = false;

    if (m_mainflowLineAtSetPcOn)
    {
      m_mainflowLineAtSetPcOn = false;
      m_mainflowLineAtSetPc = mainFlowLine;
    }

    if (m_mainflowLineAtSetPc != -2)
    {
      if (m_mainflowLinePriorSetPc == -2)
      {
        m_mainflowLinePriorSetPc = m_lastMainflowLine;
        changed = true;
      }
      else if ( (m_mainflowLinePriorSetPc != -2) && (mainFlowLine != m_mainflowLineAtSetPc))
      {
        m_mainflowLineAtSetPc = -2;
        m_mainflowLinePriorSetPc = -2;
        changed = true;
      }
    }

    // A new line, or a set-PC change, updates the label and restores the trace setting if
    // requested.
    if (mainFlowLine != m_lastMainflowLine || changed)
    {
      m_lastMainflowLine = mainFlowLine;

      if (m_restoreTraceSetting)
      {
        m_restoreTraceSetting = false;
        setRoutineViewTraceOn(m_traceOn);
      }
      fireVisItemChanged("ProgramMaskLabelMainflowPos", KvtChangedEvent.VALUE);
    }
  }

  public void execUnitsRemovedAdded(java.util.Vector toRemove, java.util.Vector toInsert)
  {
  }

  /**
   * Execution update while visible and not editing: trace is switched on while the program is
   * stopped, interrupted or not started, unless blocked or in a subroutine. The routine follows
   * execution, selection visibility follows the state, and the main flow and state label update.
   */
  public void updateState()
  {
    if (isVisible() && !isInEditMode())
    {
      if (m_program != null)
      {
        KExecUnitRoutine r = m_program.getUnnamedExecUnitRoutine();
        boolean trace = m_traceOn || (r == null) ||
            (r.getExecutionState() == KExecUnitNode.STATE_STOPPED)||
            (r.getExecutionState() == KExecUnitNode.STATE_INTERRUPTED)||
            (r.getExecutionState() == KExecUnitNode.STATE_NOT_STARTED);

        if (trace != m_traceOn && !m_blockSelectionUpdate && 0 == subroutineCallers.size())
          setRoutineViewTraceOn(trace);

        setTraceRoutine();

        if (m_execRoutine != null)
        {
          if (m_routineState != m_execRoutine.getExecutionState())
          {
            m_routineState = m_execRoutine.getExecutionState();

            checkMenuMain();
            switch (m_routineState)
            {
              // States 0, 1 and 3 hide the selection, other states show it.
              case 0:
              case 1:
              case 3:
                ( (KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).showSelection(false);
                break;
              default:
                ( (KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).showSelection(true);
            }
            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
          }

          updateMainFlow();
          setSelectionToMainflow(m_execRoutine);
          setProgramState(m_execRoutine.isMainFlowStepping());
        }
        else
        {
          if (m_routineState != -1)
          {
            m_routineState = -1;
            ( (KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).showSelection(true);
            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
          }

          clearProgramState();
          checkMenuMain();
        }
      }
      else
      {
        setRoutineViewTraceOn(true);
        if (m_routineState != -1)
        {
          m_routineState = -1;
          ( (KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).showSelection(true);
          fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
        }
      }
    }
  }

  public void projectStateChanged(KvtProject prj)
  {
  }

  /**
   * Finds the opened program again in a new project list by project and program name, ignoring
   * case, and directory path. A changed structure reloads it, an unchanged one only refreshes its
   * state; no match closes it.
   */
  public void projectListChanged()
  {
    if (m_program != null)
    {
      String path = m_program.getDirEntry().getDirEntryPath();
      String progName = m_program.toString();

      KvtProject prj = m_program.getParent();
      String projName = prj.toString();
      KvtProject[] projList = KvtProjectAdministrator.getAllProjects();
      int i, j;

      for (i = 0; i < projList.length; i++)
      {
        if ( (projList[i] != null) && projList[i].toString().equalsIgnoreCase(projName))
        {
          for (j = 0; j < projList[i].getProgramCount(); j++)
          {
            KvtProgram p = projList[i].getProgram(j);
            if (p.toString().equalsIgnoreCase(progName) && path.equals(p.getDirEntry().getDirEntryPath()))
            {
              m_program = p;
              if ( (m_structProgram == null) || (m_structRoutine == null) ||
                  ( (m_structProgram != null) && !m_structProgram.equals(p.getStructProgram())))
                setProgram(p, false);
              else
                programStateChanged(p);
              return;
            }
          }
        }
      }
    }
    setProgram(null, false);
  }

  public void programStateChanged(KvtProgram prg)
  {
    if (m_program != null && m_program.equals(prg))
    {
      // State 0 of the opened program resets the controller; otherwise a newly available execution
      // routine is traced.
      if (m_program.getProgramState() == 0)
        reset();
      else
      {
        if (m_execRoutine == null && m_program.getUnnamedExecUnitRoutine() != null)
          setTraceRoutine();
      }
    }

    checkMenuMain();
  }

    /**
     * When the routine's start moved in the file, the saved breakpoints shift by the same amount:
     * a start moving from 40 to 43 moves each by 3.
     */
    public void modelChanged()
    {
        
        int beg = m_routineModel.getLineOfFile(0);
        if(m_begOfRoutine != beg)
        {
            // the start of the routine moved in the file - shift the stored breakpoints accordingly
            int diff = beg - m_begOfRoutine;
            
            m_routineModel.removeAllBreakpoints();
            
            
            for(int i=0; i< m_breakpoints.size(); i++)
            {
                Integer pos = (Integer) m_breakpoints.elementAt(i);
                int newPos = pos.intValue();
                newPos += diff;
                
                m_routineModel.addBreakpoint(newPos);
                
            }
            
            saveBreakPoints();
        }
    }

    public void routineChanged(){}
    public void breakpointAdded(int lineOfView){}
    public void breakpointRemoved(int lineOfView){}
    public void breakpointChanged(int lineOfView){}

    public void mainFlowPointerChanged()
    {

    }

    /**
     * Resets, reloads the routine and refreshes the user menus for the new access rights.
     */
    public void userAccessHasChanged()
    {
        reset();
        getMacroSelectionController().userAccessHasChanged();

        if(getRoutineModel() != null)
                getRoutineModel().reloadRoutine();

        super.userAccessHasChanged();
        
        updateUserMenu();
    }

    /**
     * Replaces the current element with typed text, handling a separate sign element. Empty text
     * deletes the element. With a sign "-" before 5, typing "+7" turns the sign into + and the
     * element into 7, typing "7" deletes the sign, and typing "-7" deletes the sign element before
     * writing and then steps to the next element.
     */
    private void replaceSelectedText(String text) {

        boolean advance = false;
        if (text == null) {
            return;
        }

        if (text.trim().equals("")) {
            // no item anymore means - remove statement
            execStatementDelete();
            return;
        }

        String includeOp = getElementSign().trim();
        if (!includeOp.equals("")) {
            if (!text.trim().startsWith(includeOp)) {
                m_exprModel.selectPrevious();
                if (text.trim().startsWith("+") || text.trim().startsWith("-")) {
                    m_exprModel.setCurrentElement(text.trim().substring(0, 1));
                    text = text.trim().substring(1);
                    m_exprModel.selectNext();
                } else {
                    m_exprModel.deleteSelection();
                }
            } else {
                // replace with sign
                m_exprModel.selectPrevious();
                m_exprModel.deleteSelection();
                advance = true;
            }
        }

        Integer[] sel = m_exprModel.getSelection();
        m_exprModel.replaceText(text, sel[0].intValue(), sel[1].intValue());
        m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());

        if (advance) {
            m_exprModel.selectNext();
        }

        fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
    }

    /**
     * Returns the text of an operator before the current element when it acts as a sign: in "x *
     * -5" with 5 selected it is "-", in "x - 5" empty. The selection ends where it started.
     */
    private String getElementSign() {
        String includeOp = "";
        m_exprModel.selectPrevious();

        // check whether the previous element is a sign belonging to the current element
        if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC
        || m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_COMPARISON) {

            m_exprModel.selectPrevious();
            if (m_exprModel.getCurrentElement().getType() != KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC
            && m_exprModel.getCurrentElement().getType() != KvtExpressionModel.TYPE_OPERATOR_COMPARISON
            && m_exprModel.getCurrentElement().getType() != KvtExpressionModel.TYPE_DUMMY_ELEMENT) {
                // no include operator - restore position
                m_exprModel.selectNext();
            } else {

                // correct position and save include operator
                m_exprModel.selectNext();
                includeOp = m_exprModel.getCurrentElement().getText(false).trim();
            }
        }

        // default behaviour
        m_exprModel.selectNext();
        return includeOp;

    }

    /**
     * Ends any quick edit mode.
     */
    public void deselectWidget()
    {
        QUICK_EDIT_MODE = 0;
    }
    
    /**
     * Returns the bounds of the edit widget.
     * @return Rectangle
     */
    public Rectangle getComponentBounds()
    {
        return null;
    }

    /**
     * Returns the help ID.
     * @return String
     */
    public String getHelpID()
    {
        return null;
    }

    /**
     * Returns the currently selected string to be presented in edit widget.
     * @return Object
     */
    public Object getModelValue()
    {
        // Text for the keyboard: the element with its sign in edit mode, trimmed unless the
        // statement is a comment; the selected lines for free edit; the label name for label edit,
        // empty when inserting; otherwise the selected line.
        if(isInEditMode()){
            String includeOp = getElementSign();
            String temp = includeOp + m_exprModel.getCurrentElement().getText(false);
            if(!m_exprModel.getTextForStatement().trim().startsWith("//")){
                temp = temp.trim();
            }
            return temp;
        } else if(QUICK_EDIT_MODE == 3){
            String text = "";
            // Free edit stops before the final line.
            int end = Math.min(m_selectionPos + m_selectionCount, getRoutineModel().getLineCount() - 1);
            for(int i = m_selectionPos; i < end; i++){
                if(i > m_selectionPos){
                    text += '\n';
                }
                text += getRoutineModel().getLine(i);
            }
            return text;
            
        } else if(QUICK_EDIT_MODE == 2){
            if (m_editMode == 0) {
                return "";
            } else {
                String label = getRoutineModel().getLine(m_selectionPos).trim();
                int pos = label.indexOf(' ');
                // Everything after the first space: "Start;" from "LABEL Start;".
                label = label.substring(pos).trim();
                return label;
            }            
        } else {
            return getRoutineModel().getLine(m_selectionPos);
        }
    }

    /**
     * returns the title of the edit widget.
     * @return String
     */
    public String getTitle()
    {
        return null;
    }


    /**
     * Returns the variable information.
     * @return String
     */
    public String getVarInfo()
    {
        return null;
    }

    /**
     * Sets the new value of controlled variable.
     * @param obj Object
     */
    public boolean setModelValue(Object obj)
    {
        
        // Takes the keyboard result: in edit mode it replaces the element; otherwise it is written
        // as a statement in replace mode, or in the label editor's mode with "LABEL " added.
        if(isInEditMode()) closeAndCleanSidePanelMask();
        int mode = 1;
                    
        if(QUICK_EDIT_MODE == 2){
            if (obj != null) obj = "LABEL " + obj;
            mode = m_editMode;
        } 
        if(isInEditMode()) {
            replaceSelectedText((String) obj);
            updateEditMenu();
            checkModifyButton();
            return true;
        }
        if(obj != null){
            return insertCommand(obj.toString(), m_selectionPos, mode);
        } else return true;
    }

    /**
     * Show keyboard centered on screen, regardless of the variable bounds.
     * @return boolean
     */
    public boolean showKeyboardCentered()
    {
        return true;
    }

    /**
     * Max possible input characters.
     * @return int
     */
    public int getMaxInput()
    {
        return -1;
    }

       
    /**
     * Saves the path of the shown routine's program so restoreSettings can reopen it.
     */
    protected Object saveSettings() {
        if(m_routineModel != null){
            KStructRoutine r =m_routineModel.getKStructRoutine(); 
            if(r != null){
                return r.getParent().getPath(); 
            }            
        }
        return null;
    }
    
    /**
     * Takes the last two path parts as project and program: "x.P1.Main" reopens Main of project
     * P1.
     */
    protected void restoreSettings(Object obj) {
        if(obj instanceof String){
            String path = (String)obj;
            int index = path.lastIndexOf(".");            
            if(index >= 0) {
                String prg = path.substring(index + 1);
                path = path.substring(0, index);
                index = path.lastIndexOf(".");
                if(index >= 0){
                    path = path.substring(index + 1);                    
                }
                KvtProject prj = KvtProjectAdministrator.getProject(path);
                if(prj!= null){
                    KvtProgram program = prj.getProgram(prg);
                    if(program != null){
                        setProgram(program, false);                        
                    }
                }               
            }
        } 
    }
    
    /**
     * Refreshes the program name label for a new translation.
     */
    public void programNameChanged() {
        if(isVisible()) 
            fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
    }
    /**
     * Refreshes the state label for a new motion mode.
     */
    public void motionModeChanged(){
        fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
    }
    
    // inlay class
    private static class Undo {
        /**
         * Single undo step shared by every instance: file line, count, text and statementChanged
         * type of the last change. Type 0 replaces, 1 re-inserts removed text, 2 deletes inserted
         * lines.
         */
        static int m_line;
        static int m_count;
        static String m_text;
        static int m_mode;
        //------------------------------------------------------------------------------------------
        public static void createUndoStatement(KvtProgramControllerIMM c, int line, int count, String text, int mode) {

            // check if item for undo is ok?
            if(text == null || !text.startsWith(KvtSystem.getKAIROVersionString())) {
                // Changes whose text starts with the version string are ignored, so writing the
                // version line keeps the earlier step. The undo entry is relabelled for the type.
                m_line = line;
                m_count = count;
                m_text = text;
                m_mode = mode;

                if(0 == mode) {
                    c.m_cmodel_default.setCommandResourceKey(
                            "ProgramMask.menu.undoDelete",
                            "ProgramMask.menu.undoReplace");
                } else if(1 == mode) {
                    c.m_cmodel_default.setCommandResourceKey(
                            "ProgramMask.menu.undoDelete",
                            "ProgramMask.menu.undoDelete");
                } else if(2 == mode) {
                    c.m_cmodel_default.setCommandResourceKey(
                            "ProgramMask.menu.undoDelete",
                            "ProgramMask.menu.undoInsert");
                }
            }
        }
        //------------------------------------------------------------------------------------------
        private static void undo(KvtProgramControllerIMM c) {
            if(m_text != null) {
                if(0 == m_mode) {
                    c.dropAheadExecution();
                    // Edits above the main flow block selection updates first; a failed write
                    // reports the error.
                    if(m_line + m_count < c.m_lastMainflowLine) c.setBlockSelectionUpdate();
                    if(!KvtStatementAdministrator.replace(m_text, c.m_structRoutine, m_line, m_count)) {
                        KvtErrMsgAdministrator.showError(
                                "ErrMsgAdministrator.msg.titleError", 
                                "ErrMsgAdministrator.msg.titleInsMakroMsg",
                                (KStructProject) c.m_structProgram.getParent());              
                        if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                            new KvtProjectChangedErrorDialog(c,c.m_program.getParent());
                        }
                    }
                } else if(1 == m_mode) {
                    c.dropAheadExecution();
                    if(m_line + m_count < c.m_lastMainflowLine) c.setBlockSelectionUpdate();
                    if(!KvtStatementAdministrator.insert(m_text, c.m_structRoutine, m_line)) {
                        KvtErrMsgAdministrator.showError(
                                "ErrMsgAdministrator.msg.titleError", 
                                "ErrMsgAdministrator.msg.titleInsMakroMsg",
                                (KStructProject) c.m_structProgram.getParent());
                        if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                            new KvtProjectChangedErrorDialog(c,c.m_program.getParent());
                        } 
                    }

                } else if(2 == m_mode) {
                    // Inserted lines are selected and deleted through execDelete.
                    c.m_selectionCount = m_count;
                    // look for index for init refresh
                    c.m_selectionPos = c.getRoutineModel().getLineOfView(m_line); 
                    if(m_line + m_count < c.m_lastMainflowLine) c.setBlockSelectionUpdate();                    
                    c.execDelete(c.m_selectionPos, c.m_selectionCount);
                }
            }
            
        }
        
        public static boolean isValid() {
            return m_text != null;
        }
        
        public static void reset() {
            m_text = null;
        }
    }
    
    /**
     * Inner class mainly for closing and opening the xml mask.
     */
    protected static class CloseAction implements KvtUserXmlController.UserCloseAction {

        // Member variables ---------------------------------------------------------------------
        KvtProgramControllerIMM m_progControl;
        /**
         * Close action of a side-panel XML mask opened by showTempMask: OK writes the mask
         * variables back into the parameter mask and confirms; Cancel removes mappings and
         * cancels.
         */
        KvtParameterController m_paramControl;
        String xmlMaskVar; 

        // Constructor --------------------------------------------------------------------------
        /**
         * Constructor.
         * @param cont KvtProgramControllerIMM
         * @param param KvtParameterController
         * @param xmlmaskvariables   the variables defined in the xml 
         */
        public CloseAction(KvtProgramControllerIMM cont, KvtParameterController param, String xmlmaskvariables) {
            this.m_progControl = cont;
            this.m_paramControl = param;
            this.xmlMaskVar = xmlmaskvariables;
        }

        // CloseAction interface ----------------------------------------------------------------
        /**
         * Processes the functionality when user wants to close xml mask after doing
         * a manual action,
         */
        public void userCloseActionOk() {
            // Per mask variable in xmlmaskvar order: an enum integer becomes its constant; a
            // mapping to another variable puts that variable into the parameter, otherwise the
            // value. Each mapping is then cleared, the parameters confirmed and the statement
            // written.
            if(m_paramControl != null) {
                Vector variables = m_paramControl.getParameterList();
                StringTokenizer tok = new StringTokenizer(xmlMaskVar, ";");
                KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
                for(int index = 0; tok.hasMoreElements() && index < variables.size(); index++) {
                    String var = ((String)tok.nextElement()).trim();
                    KvtParameterController.ParameterTreeNode nd = (KvtParameterController.ParameterTreeNode)variables.elementAt(index);
                    KStructVarWrapper wrappi = dfl.variable.createKStructVarWrapper(var); 
                    KStructVarWrapper maptowrappi = dfl.variable.createKStructVarWrapper(var + "_mapto"); 
                    KStructVarWrapper mapTarget = null;
                    Object value = null; 
                    String varPath = null; 
                    if(wrappi != null) {
                        varPath = wrappi.getRootPathString(); 
                        value = wrappi.readActualValue(null);
                        KStructType t = wrappi.getKStructType();
                        if (t instanceof KStructTypeEnum && value instanceof Integer) {
                            value = ((KStructTypeEnum)t).GetEnumConst((Integer)value);
                        }
                    }                    
                    String mapTargetPath = null; 
                    if(maptowrappi != null) {
                        KMapTarget target = maptowrappi.readMapTarget();
                        if(target instanceof KMapTargetInternal) {
                            mapTargetPath = ((KMapTargetInternal)target).getFullPath();
                            mapTarget = dfl.variable.createKStructVarWrapper(mapTargetPath);
                            if (value == null && mapTarget != null) {
                                value = mapTarget.readActualValue(null);
                                if (value != null) {
                                    KStructType t = mapTarget.getKStructType();
                                    if (t instanceof KStructTypeEnum && value instanceof Integer) {
                                        value =  ((KStructTypeEnum)t).GetEnumConst((Integer)value);
                                    }
                                }                                                               
                            }                            
                        } else {
                            // An external mapping leaves an optional parameter empty.
                            if(nd.isOptional()) { // may be it is optional
                                value = null; 
                                nd.clear();
                            }
                        }
                    }
                    // The mapped target is used when the mask variable is missing or mapped to a
                    // different variable.
                    if((varPath == null) || (mapTargetPath != null && (varPath == null || !varPath.equalsIgnoreCase(mapTargetPath)))) {
                        if (mapTarget != null) { 
                            nd.setValueAt(1, mapTarget);           
                        }
                    }  else if(value != null) { 
                            nd.setValueAt(1, value);
                        
                    } 
                    // delete mapped variable
                    if(maptowrappi != null) {
                        m_progControl.setMapValueAlways(maptowrappi, KvtSystemCommunicator.getTcDfl().variable.createMapTargetInternal(""));
                    }
                }
                
                m_paramControl.doOk();
                m_progControl.execStatementOk();
            } else {
                m_progControl.fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));
                m_progControl.execStatementOk();
            }
            m_progControl.m_commandModel = m_progControl.m_cmodel_default;
            m_progControl.fireCommandModelChanged();
        }
        
        /**
         * If user does not want to do any action.
         */
        public void userCloseActionCancel() {
            // Clears every _mapto mapping of the mask and cancels the parameter mask; without one
            // the statement edit ends.
            if(m_paramControl != null) {
                // delete all mapping 
                try {
                    StringTokenizer tok = new StringTokenizer(xmlMaskVar, ";");
                    while(tok.hasMoreElements()) {
                        String var = ((String)tok.nextElement()).trim();
                        KStructVarWrapper mapvar = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(var + "_mapto"); 
                        if(mapvar != null && mapvar.isMapTo() ) {
                            m_progControl.setMapValueAlways(mapvar, KvtSystemCommunicator.getTcDfl().variable.createMapTargetInternal(""));
                        }
                    }                    
                } catch (Exception e) {}               
                m_paramControl.doCancel();
            } else {
                m_progControl.fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));

                m_progControl.updateEditMenu();
                m_progControl.leaveEditMode();
            }
            m_progControl.m_commandModel = m_progControl.m_cmodel_default;
            m_progControl.fireCommandModelChanged();
        }
        
        
    }
}
