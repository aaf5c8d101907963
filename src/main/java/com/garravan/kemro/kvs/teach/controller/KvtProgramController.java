/*
 * Runs the program mask of the teach view: it shows one routine of a loaded program, follows the
 * executing main flow, and lets the user edit statements line by line or element by element.
 * setProgram picks the program, setTraceRoutine and setExecUnitRoutine choose the executing or
 * unnamed routine, and showRoutine loads it into the routine model that the view and all menu
 * checks share. An edit builds an expression model from a template; execStatementOk and
 * insertCommand write the text back through KvtStatementAdministrator, whose statementChanged
 * callback shifts breakpoints and the selection and records the undo step. m_selectionPos and
 * m_selectionCount hold view lines that almost every command and menu check reads. Connection,
 * execution, project and motion-mode callbacks keep this state in step with the control.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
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
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelVisItem;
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
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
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
 * Each instance registers itself with KvtProgramControllerFactory in its constructor, and much of
 * the class looks its own class name up through the factory again. The many listener interfaces
 * are how the control, dialogs, the keyboard and the routine model report back into the shared
 * selection and edit state.
 */
public class KvtProgramController extends KvtAbstractXmlController implements
                                                                  KvtProgramControllerFactory.KvtProgramControllerInterface,
                                                                  KvtMotionModeAdministrator.KvtMotionModeListener,
                                                                  KvtTeachviewConnectionListener,
                                                                  KExecAdministratorListener,
                                                                  KvtRoutineVisItem.RoutineViewCallback,
                                                                  KvtControllerResponseListener,
                                                                  KvtProjectAdministratorListener,
                                                                  KvtRoutineModelListener,
                                                                  KvtSearchDialogController.SearchListener,
                                                                  KvtStatementAdministrator.ChangeListener,
                                                                  KvAlfanumKeyboardModelInterface,
                                                                  KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener {

  /**
   * Filled lazily by getEditPattern from the KvtProgramEditPattern resource bundle, and only while
   * the mask is visible. Keys are statement kinds written as decimal strings; values are the edit
   * templates that build an expression model.
   */
  private Hashtable m_editPattern;

  /**
   * Expression model of the statement being edited. It is set by editStatement and the quick GOTO
   * path and cleared by leaveEditMode, so it is null outside edit mode. Most element commands read
   * it without a null check and so depend on an edit being active.
   */
  protected KvtExpressionModel m_exprModel;
  /**
   * Clone taken by execStatementEdit just before entering nested expression editing; leaveEditMode
   * clears it.
   */
  protected KvtExpressionModel m_exprModelBackup;

  /**
   * Model behind the one-line edit label. Its text is reset from m_exprModel.getTextForEditor()
   * after each element change, and its keyboard data supply is this controller.
   */
  protected KvtSelectionLabelModel m_editSelectionLabelModel;

  /**
   * Menu used while the program runs; setMenuRunningState switches to it and setMenuEditState
   * switches back.
   */
  protected KvtCommandModel m_cmodel_trace;
  /**
   * Menu outside editing, read from the "new" menu section on KEMOTION systems and from "default"
   * otherwise. The makro entry, undo item and most edit items live only here.
   */
  protected KvtCommandModel m_cmodel_default;
  /**
   * Menu while a statement is open in the edit label; showSelectionLabel and updateEditMenu select
   * it.
   */
  protected KvtCommandModel m_cmodel_edit;
  /**
   * Menu while an element nested in an expression element is being edited.
   */
  protected KvtCommandModel m_cmodel_edit_expression;
  /**
   * Model that was active before the switch to the trace menu, restored by setMenuEditState once
   * execution stops.
   */
  protected KvtCommandModel m_lastCModel;
   /**
    * Cleared by Preloader.createLoader when it starts a loader; after that this controller never
    * starts another background preload.
    */
   private boolean doPreload = true;

  /**
   * True while a statement is open in the edit label. updateState skips its polling, setModelValue
   * replaces elements instead of lines, and respond routes macro choices into the expression model
   * while it is set.
   */
  protected boolean isInEditMode;

  public static final String RIGHT_ARROW = "/com/garravan/kemro/kvs/teach/image/arrow_right32.gif";
  public static final String LEFT_ARROW = "/com/garravan/kemro/kvs/teach/image/arrow_left32.gif";

  /**
   * Last execution state that updateState acted on, or -1 when no executing routine is traced.
   * Only a change triggers the menu check and the selection visibility switch.
   */
  protected int m_routineState;

  // constants for teachview commands
  /** Configuration key of the keyword used for call statements */
  protected static final String CALL_CONFIG_KEYWORD = "AddCallKeyword";

	// dbl click time
	protected long lastSelectionClick = 0;

  private static final String BREAK_POINT_RESOURCE = "/com/garravan/kemro/kvs/teach/image/breakpoint_s.gif";
  private static final String BREAK_POINT_DISABLED_RESOURCE = "/com/garravan/kemro/kvs/teach/image/disabledBreakPoint_s.gif";

  // menu entries (strings from lang files)
  protected static final String MENU_HOLD = "ProgramMask.menu.hold";
  protected static final String MENU_TRACE = "ProgramMask.menu.trace";
  protected static final String MENU_EDIT = "ProgramMask.menu.edit";
  protected static final String MENU_MAKRO = "ProgramMask.menu.makro";
  protected static final String MENU_NEW = "ProgramMask.menu.new";

  protected static final String MENU_SET_PC = "ProgramMask.menu.setPc";
  protected static final String MENU_STEP_CONT = "ProgramMask.menu.stepCont";

  // Edit Mode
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
  protected static final String MENU_SEARCH = "ProgramMask.menu.search";

  // Breakpoints
  private static final String MENU_BP = "ProgramMask.menu.bp";
  private static final String MENU_BP_SET = "ProgramMask.menu.bpSet";
  private static final String MENU_BP_REMOVE_ALL = "ProgramMask.menu.bpRemoveAll";
  private static final String MENU_BP_REMOVE = "ProgramMask.menu.bpRemove";
  private static final String MENU_BP_GOTO = "ProgramMask.menu.bpGoto";
  private static final String MENU_BP_ENABLE = "ProgramMask.menu.bpEnable";
  private static final String MENU_BP_DISABLE = "ProgramMask.menu.bpDisable";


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

  // Labels
  private static final String MAIN_FLOW_NAME = "ProgramMask.label.mainFlowName";
  private static final String PROGRAM_NOT_LOAED = "ProgramMask.label.programNotLoaded";

  protected static final String EMPTY_STR = "";

  protected KvtRoutineModel m_routineModel;
  /**
   * View line of the first selected line; m_selectionCount lines from there make up the selection.
   * Breakpoints, undo and edits all convert it to file lines through the routine model.
   */
  protected int m_selectionPos;
  protected int m_selectionCount;
  /**
   * Set while an edit changes lines before the main flow; setSelectionToMainflow then leaves the
   * selection where the user put it.
   */
  protected boolean m_blockSelectionUpdate = false;
  /**
   * Asks updateMainFlow to reapply m_traceOn at the next main-flow line change, after a blocked
   * selection update has ended.
   */
  private boolean m_restoreTraceSetting;

  /**
   * Text of the last cut or copy, joined with newlines. It stays null until the first copy, and
   * checkMenuSel enables Paste only when it is set.
   */
  protected String m_copyText;

  private static final String TAB = "   ";

	/** switch between trace and hold. */
	private boolean m_traceOn = true;

  protected KStructRoutine m_structRoutine;
  protected KExecUnitRoutine m_execRoutine;
  protected KStructProgram m_structProgram;
  protected KvtProgram m_program;

  /**
   * View line last selected from the main flow. -1 forces the next stopped update to select the
   * main-flow line again.
   */
  protected int m_lastMainflowSelection;
  /**
   * Main-flow line seen by the last updateMainFlow, -2 before any. Cut, paste, comment and delete
   * compare the end of the selection against it to decide whether to block selection updates.
   */
  protected int m_lastMainflowLine = -2;
  /**
   * Main-flow line from before the last SetPc, shown in parentheses by the position label; -2 when
   * no SetPc is being tracked.
   */
  protected int m_mainflowLinePriorSetPc = -2;
  /**
   * Main-flow line the control reported right after SetPc; leaving it ends SetPc tracking. -2 when
   * none.
   */
  protected int m_mainflowLineAtSetPc = -2;
  /**
   * Set by execSetPC so that the next updateMainFlow records the line it lands on.
   */
  protected boolean m_mainflowLineAtSetPcOn = false;

  /**
   * Breakpoints as view lines, refilled by saveBreakPoints. statementChanged and modelChanged
   * rebuild the model's breakpoints from this list, so it must be saved after each change to them.
   */
  protected final Vector m_breakpoints = new Vector<>(20);

  /**
   * File line of the routine's first view line at the last saveBreakPoints; modelChanged shifts
   * breakpoints when the routine moves in the file.
   */
  protected int m_begOfRoutine;

  /**
   * Set when the user edits, pastes or steps, so setSelectionToMainflow stops pulling the
   * selection to the main flow. statementChanged, leaveEditMode and clicks clear it again.
   */
  protected boolean m_modelChanged;


  /**
   * Last state text pushed to the state label; setProgramState and clearProgramState refresh only
   * when the text changes.
   */
  protected String m_lastProgState;

  /**
   * Chooses insert (true) or surround (false) for templates with a #SELECTION# marker. Set by the
   * Insert/Surround items and reset to true by each insertCommand.
   */
  protected boolean m_modeInsert = true;


  // labels / data items
  private static final String ITEM_LABEL_PROGRAM_NAME = "ProgramMaskLabelProgramName";
  private static final String ITEM_LABEL_PROGRAM_STATE =
      "ProgramMaskLabelProgramState";
  private static final String ITEM_LABEL_MAINFLOW_NAME =
      "ProgramMaskLabelMainflowName";
  private static final String ITEM_LABEL_MAINFLOW_POSITION =
      "ProgramMaskLabelMainflowPos";
  private static final String ITEM_LABEL_SURROUND = "ProgramMaskSurround";
  private static final String ITEM_LABEL_INSERT = "ProgramMaskInsert";

  protected static final String ITEM_ROUTINEVIEW = "ProgramMaskRoutine";

  private static final String ITEM_BREAKPOINTS =
      "ProgramMaskLabelBreakpoints";

  protected static final String ITEM_EDIT_GROUP = "ProgramMaskGroupEdit";
  protected static final String ITEM_EDIT_GROUP_POSITION = "ProgramMaskGroupEditPosition";
  protected static final String ITEM_SELECTIONLABEL = "ProgramMaskSelectionLabel";

  protected static final String ITEM_BUTTON_LEFT = "ProgramMaskButtonLeft";
  protected static final String ITEM_BUTTON_RIGHT = "ProgramMaskButtonRight";

  /**
   * 0 inserts the built statement before the selected line and 1 replaces the selected lines, as
   * the two branches of insertCommand show. Each edit entry point sets it before the expression
   * model is built.
   */
  protected int m_editMode = -1;

  /**
   * Static and not final, so one value is shared by every instance. It marks which keyboard path
   * is active: QUICK_GOTO, QUICK_LABEL, QUICK_FREE_EDIT, or 0 once deselectWidget or respond
   * resets it. getModelValue, setModelValue and updateEditMenu branch on it.
   */
  private static int QUICK_EDIT_MODE = 0;
  private static final int QUICK_GOTO = 1;
  private static final int QUICK_LABEL = 2;
  private static final int QUICK_FREE_EDIT = 3;

  /**
   * Variables created while composing a statement (new parameters). leaveEditMode hands each to
   * KvtStatementAdministrator.removeVariable and then drops the list.
   */
  protected Vector m_createdVarList;

	/**
	 * Color for macro routines whose color attribute is missing or cannot be decoded.
	 */
	private static final Color DEFAULT_ROUTINE_COLOR = KvTouchUI.getColorProperty("col.fg.routine.makro", new Color(
			0xCC, 0x00, 0x00));

  /**
   * Leading blanks of the line being edited, counted by leadingBlanks(int) and reset to 0 by the
   * replace branch of insertCommand.
   */
  private int leadingBlanks = 0;

  /**
   * Connection to the control, null while disconnected. Most methods copy it to a local before use
   * because teachviewDisconnected can null it.
   */
  private KTcDfl dfl;

  /**
   * Cache for highlightParameter: the key maps to a Boolean result, or to the position wrapper
   * whose values are read again on each lookup. setProgram and reset clear it.
   */
  private Hashtable parameterKeyStore = new Hashtable<>();

  /**
   * Type name read from MarkUnreferencedPosType; when null, highlightParameter never highlights
   * and caches nothing.
   */
  private static final String POSITION_REFERENCE_MARKER = Config.getStringProperty("MarkUnreferencedPosType", null);

  /**
   * Open "main program runs" question from getTraceRoutine; closed when the project changed dialog
   * appears or the mask hides.
   */
  private KvtMessageDialogController mainRunDialog;
  /**
   * Requests the main-run question for the next getTraceRoutine; set by setProgram only when
   * NewViewOpenMode allows it.
   */
  private boolean checkMainRun;

  /**
   * When true, getTraceRoutine stays on the program's top routine instead of descending into a
   * running unnamed subroutine.
   */
  private boolean showOnlyOpenedFile;

  /**
   * Configuration switch NewViewOpenMode, default true; without it setProgram never asks the
   * main-run question.
   */
  private boolean newViewOpenMode = Config.getBooleanProperty("NewViewOpenMode", true);

  /**
   * Set when the traced routine disappeared and no running program was found;
   * execUnitsRemovedAdded then retries setProgram on later notifications.
   */
  private boolean waitForNewProgram = false;


  protected boolean isInEditMode() {
    return this.isInEditMode;
  }

  protected void setEditMode(boolean p_editMode) {
    this.isInEditMode = p_editMode;
  }
  /**
   * Construction order matters: the factory must hold this instance before any command model is
   * built, because each build looks the class name up through
   * KvtProgramControllerFactory.getProgramController().
   */
  public KvtProgramController(){
    super();
    this.m_restoreTraceSetting = false;
    this.m_traceOn = true;
    this.showOnlyOpenedFile = false;

    this.checkMainRun = false;
    this.mainRunDialog = null;


    this.doPreload = true;
    KvtProgramControllerFactory.setProgramController(this);
    // Each command model comes from the default menu file, keyed by the stripped class name and a
    // section name: trace, edit, editExpression, and new or default.
    m_cmodel_trace = KvtXmlCommandModelFactory.createCommandModel(this,KvtAbstractController.stripPath(KvtProgramControllerFactory.getProgramController().getClass().getName()),
                                                                                                 KvtXmlCommandModelFactory.getDefaultMenuFile(),
                                                                                                 "trace");
    this.m_cmodel_edit = KvtXmlCommandModelFactory.createCommandModel(this,KvtAbstractController.stripPath(KvtProgramControllerFactory.getProgramController().getClass().getName()),
                                                                                                KvtXmlCommandModelFactory.getDefaultMenuFile(),
                                                                                                "edit");

    this.m_cmodel_edit_expression = KvtXmlCommandModelFactory.createCommandModel(this,
        KvtAbstractController.stripPath(KvtProgramControllerFactory.getProgramController().
    getClass().getName()),
    KvtXmlCommandModelFactory.getDefaultMenuFile(),
    "editExpression");
  if (KvtSystem.IS_KEMOTION) {
    this.m_cmodel_default = KvtXmlCommandModelFactory.createCommandModel(this,
        KvtAbstractController.stripPath(this.getClass().getName()),
        KvtXmlCommandModelFactory.getDefaultMenuFile(),
        "new");
  } else {
    this.m_cmodel_default = KvtXmlCommandModelFactory.createCommandModel(this,
        KvtAbstractController.stripPath(this.getClass().getName()),
        KvtXmlCommandModelFactory.getDefaultMenuFile(),
        "default");
  }
  // Gives the makro entry its translated text until a macro has been chosen.
  this.setMakroMenuEntry(getTranslationText(MENU_MAKRO));


    // Registers with the static statement and program name registries; statementChanged and
    // programNameChanged arrive through these.
    KvtStatementAdministrator.addListener(this);
    KvtProgrammNameTranslationAdministrator.addListener(this);

    // Current and last model both start as the default menu, so setMenuEditState has something to
    // restore.
    this.m_commandModel = m_cmodel_default;
    this.m_lastCModel = m_cmodel_default;

    this.setEditMode(false);

    this.m_editSelectionLabelModel = new KvtSelectionLabelModel();
    this.m_editSelectionLabelModel.setKeyboardDataSupply(this);

    // Runs the menu checks on an empty routine model; getRoutineModel creates one on first use,
    // also after cleanup nulls it.
    this.checkMenuMain();
    this.cleanup();

    // Listens for connection changes and calls teachviewConnected once directly, so a control that
    // is already connected is bound here.
    KvtSystemCommunicator.addConnectionListener(this); // needed for connection detection
    this.teachviewConnected();

    this.registerController();
  }



  /**
   * Looks key up in the variables of node, then walks up the parents until it is found. Only
   * program and project nodes are searched; the walk ends with null at the first node that is
   * neither, such as the root above the projects.
   */
  private KStructVar getVariableInScope(KStructNode node, String key){
    KStructVar var = null;
    if(node instanceof KStructProgram){
      var = (KStructVar)((KStructProgram)node).variables.getChild(key);
    }
    else if(node instanceof KStructProject){
      var = (KStructVar)((KStructProject)node).variables.getChild(key);
    }
    else{
      return null;
    }
    if(var != null){
      return var;
    }
    return this.getVariableInScope(node.getParent(), key);
  }


  /**
   * Returns true when no numeric child of pos differs from 0, which highlightParameter treats as a
   * position that was never taught. A non-zero child caches FALSE for key. With add set, an
   * all-zero position caches the wrapper itself, so later lookups read its live values again.
   * Non-numeric children are ignored, and a null pos returns false without touching the cache.
   * Example: children 0, 0, 0 give true; 0, 12.5, 0 give false and cache FALSE.
   */
  private boolean checkIfPositionAndNotTeached(KStructVarWrapper pos, String key, boolean add){
    if(pos != null){
      int cnt = pos.getChildCount();
      for (int i = 0; i < cnt; i++) {
        KStructVarWrapper child = pos.getChildAt(i);
        Object act = child.readActualValue(null);
        if(act instanceof Number){
          if(((Number)act).doubleValue() != 0){
            this.parameterKeyStore.remove(key);
            this.parameterKeyStore.put(key, Boolean.FALSE);
            return false;
          }
        }
      }
      if(add){
        this.parameterKeyStore.remove(key);
        this.parameterKeyStore.put(key, pos);
      }
    }
    else{
      return false;
    }
    return true;
  }

  /**
   * Stack of Caller entries pushed by execEditSubroutine. Its size enables the back command, and
   * while it is non-empty updateState does not switch tracing on.
   */
  private Vector subroutineCallers = new Vector<>();

  /**
   * Check if passed key is a variable of the configured position type whose child elements are all zero.
   * @param parameterKey String
   * @return boolean
   */
  public boolean highlightParameter(String parameterKey) {
    // With no configured position type, nothing is highlighted and nothing is cached.
    if (POSITION_REFERENCE_MARKER != null) {
      Object obj = this.parameterKeyStore.get(parameterKey);
      if(obj instanceof Boolean){
        return ((Boolean)obj).booleanValue();
      }
      else if(obj instanceof KStructVarWrapper){
        return this.checkIfPositionAndNotTeached((KStructVarWrapper)obj, parameterKey, false);
      }
      else if (parameterKey.length() > 0 && parameterKey.charAt(0) >= '0') {
        KStructVar var = this.getVariableInScope(this.m_structProgram, parameterKey);
        if(var != null){
          KStructType type = var.getKStructType();
          /* ArrayType */
          type = KvtStatementAdministrator.skipAlias(type);
          // Nested array types are unwrapped down to their element type, skipping aliases at each
          // level, so an array of positions is matched by its element type name.
          if (type instanceof KStructTypeArray) {
            do
            {
                /* Array type */
                type = KvtStatementAdministrator.skipAlias(((KStructTypeArray)type).
                    getArrayElementKStructType());
            }
            while (type instanceof KStructTypeArray);
          }
          // Compares the type key case-insensitively with the configured name; on a match the
          // result comes from the live values and the wrapper is cached.
          if(POSITION_REFERENCE_MARKER.equalsIgnoreCase(((KStructNode)type).getKey())){
            return this.checkIfPositionAndNotTeached(this.dfl.variable.createKStructVarWrapper(var), parameterKey,
                                                     true);
          }
        }
      }
      // Every other outcome caches FALSE, so this key skips the variable lookup until setProgram
      // or reset clears the cache.
      this.parameterKeyStore.put(parameterKey, Boolean.FALSE);
    }
    return false;
  }

  public void beforeFirstShow() {}




  /**
   * Binds to the current KTcDfl only if none is held. Project and execution listener registration
   * and the first projectListChanged run while holding both this and the dfl lock object.
   */
  public void teachviewConnected() {
    KvtMakroNode.reconnected();
    synchronized (this) {
      if (this.dfl == null) {
        this.dfl = KvtSystemCommunicator.getTcDfl();
        if (this.dfl != null) {
          synchronized (this.dfl.getLockObject()) {
            KvtProjectAdministrator.addProjectListener(this);
            this.dfl.execution.addListener(this);
            this.projectListChanged();
          }
        }
      }

    }
  }

  /**
   * check if we have a primary main flow program currently running
   * @return current mainflow program, null if none found
   */
  private KvtProgram getCurrentRunningProgram(){
    // Reads the running main program's name from the control. _system.gRcData.progName is tried
    // first, and the per-robot entry indexed by the selected robot only when that variable does
    // not exist. Text after ':' is dropped; "Project.Program" is looked up in that project, and
    // otherwise the program part is tried in the global and then the system project. Example:
    // "Cell.Main:3" becomes "Cell.Main" and resolves to program Main of project Cell.
    KTcDfl tcDfl = this.dfl;
    if(tcDfl != null){
      int kin = -1;
      // Selected robot index, left at -1 when unreadable, in which case the per-robot variable is
      // not tried.
      KStructVarWrapper kinematic = tcDfl.variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
      if (kinematic != null) {
        Object value = kinematic.readActualValue(null);
        if (value instanceof Integer) {
          kin = ((Integer)value).intValue();
        }
      }
      KStructVarWrapper actualRunningProgram = tcDfl.variable.createKStructVarWrapper("_system.gRcData.progName");
      if(actualRunningProgram == null && kin >= 0){
        actualRunningProgram = tcDfl.variable.createKStructVarWrapper("_system.gRcDataRobot["+kin+"].progName");
      }
      if(actualRunningProgram != null){
        String val = (String)actualRunningProgram.readActualValue(null);
        if(val != null){
          // index > 0 ignores a ':' or '.' at position 0.
          int index = val.indexOf(":");
          if(index > 0){
            val = val.substring(0, index);
          }
          index = val.indexOf(".");

          if(index > 0){
            KvtProject project = KvtProjectAdministrator.getProject(val.substring(0, index));
            if(project != null){
              KvtProgram program = project.getProgram(val.substring(index + 1));
              if(program != null){
                return program;
              }
            }
          }

          // If the project lookup failed, index still points at the dot, so only the program part
          // is searched. With no dot, index is -1 and substring(0) keeps the whole name.
          KvtProject project = KvtProjectAdministrator.getGlobalProject();
          if(project != null){
            KvtProgram program = project.getProgram(val.substring(index + 1));
            if(program != null){
              return program;
            }
          }
          project = KvtProjectAdministrator.getSystemProject();
          if(project != null){
            KvtProgram program = project.getProgram(val.substring(index + 1));
            if(program != null){
              return program;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Counterpart of teachviewConnected: deregisters, clears the program with setProgram(null) while
   * dfl is still set, resets the mask and only then drops dfl, so the next connect binds again.
   */
  public void teachviewDisconnected() {
    synchronized (this) {
      if (this.dfl != null) {
        synchronized (this.dfl.getLockObject()) {
          KvtProjectAdministrator.removeProjectListener(this);
          this.dfl.execution.removeListener(this);

          this.setProgram(null, false);
          this.reset();

          this.dfl = null;
          this.waitForNewProgram = false;
        }
      }
    }
  }

	/**
	 * Reads the macro names and their colors into the color table of the
	 * routine view.
	 */
    protected void readRoutineNames() {

        // Builds a key-to-color table from the macro preload tree and hands it to the routine
        // view, which is then reformatted. Nothing happens while the preload table does not exist
        // yet.
        KvtMakroNode preloadTable = KvtMakroNode.getPreloadTable();

        if (preloadTable != null) {
            KvtPropertyResourceBundle resourcetable = KvtControlConfig.getPropertiesFromControl("tvconfig");

            Hashtable table = new Hashtable();
            fillRoutineNames(table, preloadTable, resourcetable);

            KvtRoutineVisItem routineViewItem = (KvtRoutineVisItem) getVisItem("ProgramMaskRoutine");
            if (routineViewItem != null) {
                routineViewItem.setColorTable(table);
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.FORMAT);
            }
        }
    }

    /**
     * Fill table with routine Names.
     */
	protected void fillRoutineNames(Hashtable table, KvtMakroNode node, KvtPropertyResourceBundle resourcetable) {
		// Recurses first into the node's list model entries, then into its tree children; only
		// leaf nodes add entries. A leaf's background goes under "bg_" plus its key, and a
		// KStructRoutine leaf maps its own key to the color from its "color" attribute.
		if (node != null) {
			KvtDefaultListModel lm = node.getListModel();
			if (lm != null && lm.getDataCount() > 0) {
				for (int i = 0; i < lm.getDataCount(); i++) {
					fillRoutineNames(table, (KvtMakroNode) lm.getData(i), resourcetable);
				}
			}

			if (node.getAllowsChildren()) {
				for (int i = 0; i < node.getChildCount(); i++)
					fillRoutineNames(table, (KvtMakroNode) node.getChildAt(i), resourcetable);
			} else {
				Object o = node.getMacroInfo();
				Object c = node.getBackground();
				if (c != null) {
					table.put("bg_" + node.getKey(), c);
				}

				if (o instanceof KStructRoutine) {
					KStructRoutine r = (KStructRoutine) o;
					try {
						c = r.getAttribute("color");
						if (c instanceof String) {
							String color = (String) c;
							// A value without "0x" is a symbolic name: first "UserColor_<name>"
							// from the control's tvconfig, then "SourceColor_<name>" from the
							// local configuration, whose value is decoded below. Example:
							// "0xCC0000" is decoded directly.
							if (!color.startsWith("0x")) {
								if (resourcetable != null)
									c = resourcetable.getColorProperty("UserColor_" + color, null);
								if (c == null) {
									color = Config.getStringProperty("SourceColor_" + color);
								}
							}
							// keep a color already found in the resource table
							if (!(c instanceof Color)) {
								c = Color.decode(color);
							}
						}
					} catch (Exception e) {
						// A value that cannot be decoded throws inside decode and ends here, so
						// DEFAULT_ROUTINE_COLOR is used.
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
	 * Refresh Makromenu to the Makroname.
	 *
	 * @param makroname current Makroname
	 */
	public void setMakroMenuEntry(String makroname) {
		// Only the default menu carries the makro entry. The new label is published with
		// fireCommandModelChanged; setMakroMenu passes null to clear it.
		KvtCommandMenu menu = m_cmodel_default.getCommandMenu("ProgramMask.menu.makro");
		if (menu != null) {
			menu.setText(makroname);
			fireCommandModelChanged();
		}
	}

	/**
	 * Returns KvtCommandModel belonging to this KvtAbstractController.
	 *
	 * @return the KvtCommandModel belonging to this KvtAbstractController
	 */
	public KvtCommandModel getCommandModel() {
		// Returns whichever model is current (default, trace, edit or expression), not always the
		// default menu.
		return m_commandModel;
	}

	/** Cleanup data. */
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
	 * Returns symbol kind for given line number.
	 *
	 * @param lineNr  requested line number
	 * @return symbol kind for requested line
	 */
	protected int getSymbolKind(int lineNr) {
		// Classifies the view line's text with KvtStatementType, passing the struct program when
		// one is loaded so that names can be resolved.
		String line = getRoutineModel().getLine(lineNr);
        
		return KvtStatementType.getType(line, m_program != null ? m_program.getStructProgram() : null);
	}

	/**
	 * Check if line is a deactivate comment.
	 *
	 * @param lineNr  requested line number
	 * @return true if line is a deactivate comment
	 */
	private boolean isDeactivateComment(int lineNr) {
		String line = getRoutineModel().getLine(lineNr);
		return KvtStatementType.isDeactivateComment(line);
	}

	/**
	 * Returns edit pattern for requested symbol kind.
	 *
	 * @param kind requested symbol kind
	 * @return editor pattern for requested symbol kind
	 */
	private String getEditPattern(int kind) {
		// Returns null while the mask is hidden, which makes checkModifyButton disable Edit for
		// every kind that depends on a pattern.
		if (isVisible()) {
			if (m_editPattern == null) {
				m_editPattern = new Hashtable(29);
				try {
					ResourceBundle b = KResourceManager.getResourceBundle("com.garravan.kemro.kvs.teach.cfg.KvtProgramEditPattern", Locale.getDefault());
					for (Enumeration e = b.getKeys(); e.hasMoreElements();) {
						String key = (String) e.nextElement();
						m_editPattern.put(key, b.getString(key));
					}
				} catch (Exception e) {
					KvtLogger.error(this, "Unable to load EditorPatterns", e);
				}
			}

			// NONE and EOF never get a pattern.
			if (kind != KvtStatementType.NONE && kind != KvtStatementType.EOF) {
				String val = (String) m_editPattern.get(String.valueOf(kind));
				// For a call, the line checked for "START" is the current selection, not a line
				// passed in; if it contains START anywhere, "START " is put before the call
				// pattern.
				if (kind == KvtStatementType.CALL_ROUTINE && val != null) {
					String line = getRoutineModel().getLine(m_selectionPos);
					if (line.indexOf("START") >= 0) {
						return "START " + val;
					}
				}
				return val;
			}
		}
		return null;
	}

	/**
	 * Retruns true if expression element has parameters, false otherwise.
	 *
	 * @return true if expression element has parameters, false otherwise
	 */
	public boolean hasParameters(KvtExpressionModel.KvtExpressionElement elem) {
		// Resolves the element text as a name in the scope of the current routine. Only routines
		// or routine types with at least one parameter give true; unknown names give false.
		Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(elem.getText(false), null, m_structRoutine);
		if (o instanceof KStructRoutine && ((KStructRoutine) o).parameters.getChildCount() > 0) {
			return true;
		}
		if (o instanceof KStructTypeRoutine && ((KStructTypeRoutine) o).parameters.getChildCount() > 0) {
			return true;
		}
		return false;
	}

	/** Updates expression edit menu. */
	protected void updateEditMenu() {
		// While a quick GOTO or LABEL edit is active, the expression menu is left unchanged.
		if (m_exprModel != null
				&& (QUICK_EDIT_MODE == 1 || QUICK_EDIT_MODE == 2)) {
			return;
		}
		if (m_exprModel != null) {
			KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();
			if (elem != null) {
				KvtCommandModel oldModel = m_commandModel;
				KvtExpressionModel.KvtExpressionElement parent = elem.getParent();
				// An element nested inside an expression element switches to the expression menu,
				// a top-level element to the statement edit menu; a change is published only if
				// the model differs.
				if (parent != null && parent.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT) {
					m_commandModel = m_cmodel_edit_expression;
				} else {
					m_commandModel = m_cmodel_edit;
				}
				if (!oldModel.equals(m_commandModel)) {
					fireCommandModelChanged();
				}
				// doadd and doremove work as one toggle: both are relabeled to "remove" when the
				// statement has a DO part and to "add" otherwise.
				if (m_exprModel.containsDoStatement()) {
					m_commandModel.setCommandResourceKey("ProgramMask.menu.doadd", "ProgramMask.menu.doremove");
					m_commandModel.setCommandResourceKey("ProgramMask.menu.doremove", "ProgramMask.menu.doremove");
				} else {
					m_commandModel.setCommandResourceKey("ProgramMask.menu.doremove", "ProgramMask.menu.doadd");
					m_commandModel.setCommandResourceKey("ProgramMask.menu.doadd", "ProgramMask.menu.doadd");
				}
				// Add DO is visible only where the model allows DO; remove stays visible while a
				// DO exists. Replace Value is hidden for comment statements.
				m_commandModel.setCommandVisible("ProgramMask.menu.doadd", m_exprModel.isDoAllowed());
				m_commandModel.setCommandVisible("ProgramMask.menu.doremove", m_exprModel.isDoAllowed()
						|| m_exprModel.containsDoStatement());
				m_commandModel.setCommandVisible("ProgramMask.menu.replaceValue", !m_exprModel.isComment());
				m_commandModel.setCommandEnabled("ProgramMask.menu.statementAdd", (elem.getType() == KvtExpressionModel.TYPE_VARIABLE
						|| elem.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT
						|| elem.getType() == KvtExpressionModel.TYPE_ROUTINE || elem.getType() == KvtExpressionModel.TYPE_DUMMY_ELEMENT));
				m_commandModel.setCommandEnabled("ProgramMask.menu.statementReplace", elem.getType() == KvtExpressionModel.TYPE_VARIABLE
						|| elem.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT
						|| elem.getType() == KvtExpressionModel.TYPE_ROUTINE);
				m_commandModel.setCommandEnabled("ProgramMask.menu.replaceValue", elem.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT
						|| elem.getType() == KvtExpressionModel.TYPE_ROUTINE
						|| elem.getType() == KvtExpressionModel.TYPE_STRING
						|| elem.getType() == KvtExpressionModel.TYPE_VARIABLE || elem.getType() == KvtExpressionModel.TYPE_PROGRAM);
				m_commandModel.setCommandEnabled("ProgramMask.menu.statementDelete",
						elem.getType() == KvtExpressionModel.TYPE_BRACKET
								|| elem.getType() == KvtExpressionModel.TYPE_VARIABLE
								|| elem.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT
								|| elem.getType() == KvtExpressionModel.TYPE_ROUTINE
								|| elem.getType() == KvtExpressionModel.TYPE_OPERATOR_NOT);
				m_commandModel.setCommandEnabled("ProgramMask.menu.statementEditExpr",
						elem.getType() == KvtExpressionModel.TYPE_ROUTINE && hasParameters(elem));
				// This second setCommandEnabled on statementEditExpr overrides the one above. It
				// starts from edit mode and is cleared for routines without parameters, NOT
				// operators, dummy elements, and arithmetic operators that directly follow a dummy
				// element.
				boolean enableEditExpression = isInEditMode();

				if (elem.getType() == KvtExpressionModel.TYPE_ROUTINE && !hasParameters(elem)) {
					enableEditExpression = false;
				} else if (elem.getType() == KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC) {
					// disable when the previous element is of type 13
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
				m_commandModel.setCommandEnabled("ProgramMask.menu.statementEditExpr",enableEditExpression);		
				
				boolean isEditAble = elem.getType() == KvtExpressionModel.TYPE_ROUTINE
						|| elem.getType() == KvtExpressionModel.TYPE_VARIABLE
						|| elem.getType() == KvtExpressionModel.TYPE_PROGRAM
						|| elem.getType() == KvtExpressionModel.TYPE_LABEL
						|| elem.getType() == KvtExpressionModel.TYPE_STRING
						|| elem.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT;
				m_commandModel.setCommandEnabled("ProgramMask.menu.statementEdit", isEditAble);

				boolean disableDelete = false;
				if (elem.getType() != KvtExpressionModel.TYPE_DUMMY_ELEMENT) {
					KvtExpressionModel.KvtExpressionElement prev = m_exprModel.getPrevious(m_exprModel.getCurrentElement());
					KvtExpressionModel.KvtExpressionElement next = m_exprModel.getNext(m_exprModel.getCurrentElement());
					if ((prev == null || prev.isKeyword() || prev.getType() == KvtExpressionModel.TYPE_DUMMY_ELEMENT)
							&& (next == null || next.isKeyword() || next.getType() == KvtExpressionModel.TYPE_DUMMY_ELEMENT)) {
						disableDelete = true;
					}
				}

				//Prüfen, ob Expression Editor nach Links und nach Rechts darf

				boolean buttonsActive = false;
				if(m_exprModel != null) {
					Object o = m_exprModel.getCurrentElement();
					if(o != null) {
						//nach Rechts
						m_exprModel.selectNext();
						if(!o.equals(m_exprModel.getCurrentElement())) {
							buttonsActive = true;
						}
						m_exprModel.selectPrevious();
					}
				}
				if (getVisItem("ProgramMaskButtonLeft") != null) {
					getVisItem("ProgramMaskButtonLeft").setEnabled(buttonsActive);
					fireVisItemChanged("ProgramMaskButtonLeft", KvtChangedEvent.STATE);
				}
				if (getVisItem("ProgramMaskButtonRight") != null) {
					getVisItem("ProgramMaskButtonRight").setEnabled(buttonsActive);
					fireVisItemChanged("ProgramMaskButtonRight", KvtChangedEvent.STATE);
				}
			}
		}
	}

	/**
	 * Handles data set by the visualization item selected by dataKey.
	 *
	 * @param dataKey the key of the visualzation item which to set the data
	 * @param value   the data to set
	 */
	public void setData(KvtVisItem dataKey, Object value) {
		// Surround and Insert act as a pair: only a TRUE value changes m_modeInsert, which
		// insertCommand reads for #SELECTION# templates and then resets.
		if (dataKey.getKey().equals("ProgramMaskSurround") && value instanceof Boolean && (Boolean) value) {
			m_modeInsert = false;
		} else if (dataKey.getKey().equals("ProgramMaskInsert") && value instanceof Boolean && (Boolean) value) {
			m_modeInsert = true;
		} else if (dataKey.getKey().equals("ProgramMaskRoutine")) {
			clickOnEditorLine(value);
		} else if (dataKey.getKey().equals("ProgramMaskButtonRight")
                || dataKey.getKey().equals("ProgramMaskSelectionLabel") && KvtSelectionLabelVisItem.MOVE_RIGHT.equals(value)) {

            /* Navigate Expression with Buttons */
            if (m_exprModel != null) {
				m_exprModel.selectNext();
				updateEditMenu();
				fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			}

		} else if (dataKey.getKey().equals("ProgramMaskButtonLeft")
                || dataKey.getKey().equals("ProgramMaskSelectionLabel") && KvtSelectionLabelVisItem.MOVE_LEFT.equals(value)) {

            /* Navigate Expression with Buttons */
            if (m_exprModel != null) {
				m_exprModel.selectPrevious();
				updateEditMenu();
				fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			}

		} else if (dataKey.getKey().equals("ProgramMaskSelectionLabel") && KvtSelectionLabelVisItem.TOGGLE.equals(value)) {

            // Toggle on a LOOP statement opens the element editor. Otherwise boolean-like literals
            // cycle TRUE to FALSE to 0 and back to TRUE, and any other text opens the normal
            // element edit.
            if (m_exprModel.getTextForStatement().toLowerCase().startsWith("loop")) {
                executeStatementEditExpression();
            } else {
                String txt = m_exprModel.getCurrentElement().getText(false);
                if (txt.equalsIgnoreCase("TRUE")) {
                    replaceSelectedText("FALSE");
                    fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                } else if (txt.equalsIgnoreCase("FALSE")) {
                    replaceSelectedText("0");
                    fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                } else if (txt.equalsIgnoreCase("0")) {
                    replaceSelectedText("TRUE");
                    fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                } else {
                    executeCommand("ProgramMask.menu.statementEdit");
                }
			}
		} else {
			KvtLogger.debug(this, "Unknown setData source: " + dataKey);
		}
	}

	/**
	 * Handles click on editor line.
	 *
	 * @param clickObj object describing click
	 */
	protected void clickOnEditorLine(Object clickObj) {
		// Accepts a Selection, a single Integer (one line) or an Integer[] of position and count.
		// Any other object keeps the old selection, which then counts as a repeated click.
		int oldSelectionPos = m_selectionPos;
		int oldSelectionCount = m_selectionCount;
		if (clickObj instanceof KvtRoutineVisItem.Selection) {
			m_selectionPos = ((KvtRoutineVisItem.Selection) clickObj).getSelectionStart();
			m_selectionCount = ((KvtRoutineVisItem.Selection) clickObj).getSelectionCount();
		} else if (clickObj instanceof Integer) {
			m_selectionPos = ((Integer) clickObj).intValue();
			m_selectionCount = 1;
		} else if (clickObj instanceof Integer[]) {
			// position and selection count
			m_selectionPos = ((Integer[]) clickObj)[0];
			m_selectionCount = ((Integer[]) clickObj)[1];
		}
		m_modelChanged = false;
		// A changed selection only stamps the click time. A click on the unchanged selection goes
		// to setBlockSelected, which either selects the whole block or, within the double click
		// time, opens the editor.
		if (oldSelectionPos != m_selectionPos || oldSelectionCount != m_selectionCount) {
			lastSelectionClick = System.currentTimeMillis();
		} else {
			setBlockSelected();
		}
		checkMenuMain();
		checkModifyButton();
		checkMenuSel();
	}

   // loads variables, routine names and user types in the background
   private static class Preloader extends Thread
   {
      /**
       * Static fields: at most one loader thread exists across all controllers, and m_control is
       * the controller most recently passed in; the thread works on that one when it wakes up.
       */
      private static KvtProgramController m_control;
      private static Preloader loader;

      /**
       * Starts a thread only when none is pending; a call while one is pending just changes the
       * target controller.
       */
      private static void createLoader(KvtProgramController control)
      {
         m_control = control;
         if (loader == null)
         {
            m_control.doPreload = false;
            loader = new Preloader();
         }
      }

      /**
       * The constructor starts the thread itself, so creating the object is enough.
       */
      private Preloader()
      {
         start();
      }

      public void run()
      {
         // Waits two seconds first; an interrupt just ends the wait early.
         try { Thread.sleep(2000L); } catch (InterruptedException e) {}

         // Reads the variable count of the program and of each enclosing program or project up to
         // the root; the counts are discarded and only the reads matter.
         if (m_control.m_structProgram != null)
         {
            for (KStructNode parent = m_control.m_structProgram; !(parent instanceof KStructRoot); parent = parent.getParent())
            {
               if (parent instanceof KStructProgram)
                  ((KStructProgram) parent).variables.getChildCount();
               else if (parent instanceof KStructProject)
                  ((KStructProject) parent).variables.getChildCount();
            }
         }
         // loader is cleared before the remaining work, so a new createLoader call can start
         // another thread while routine names and user types are still being read.
         loader = null;
         m_control.readRoutineNames();
         KvtUserTypeAdministrator.getUserTypes();
      }
   }
  
  // -----------------------------------------------------
  
   public boolean setProgram( KvtProgram prog, boolean checkForMainRun )
   {
      // The main-run question is asked only when the caller requests it and NewViewOpenMode is
      // set; getTraceRoutine consumes the flag.
      checkMainRun = checkForMainRun && newViewOpenMode;
      mainRunDialog = null;
      showOnlyOpenedFile = false;

      {
         // Per-program state is reset before anything else: the highlight cache, the last
         // main-flow selection and the subroutine stack.
         parameterKeyStore.clear();
         m_lastMainflowSelection = -1;
         subroutineCallers.setSize(0);
         m_cmodel_default.setCommandEnabled(MENU_BACK_FROM_SUBROUTINE, false);

         if( isInEditMode() )
            leaveEditMode();

         // Everything else needs a connection. With no KTcDfl the method returns false and
         // m_program stays as it was.
         KTcDfl d = dfl;
         if( d != null )
         {
            synchronized(d.getLockObject())
            {
            // Switching program returns the view to trace mode and resets the macro chooser and
            // the makro menu, also when prog is null.
            setRoutineViewTraceOn(true);
            KvtMakroSelectionController c = getMacroSelectionController();
            if( c != null )
               c.reset();
            setMakroMenu(null);
            
            if( prog != null )
            {
                  // The single undo record refers to lines of the previous program, so it is
                  // dropped.
                  KvtProgramController.Undo.reset();
               
               // A program without a struct program or unnamed routine cannot be shown; false is
               // returned and m_program still holds the previous program.
               if( prog.getStructProgram() == null || prog.getStructProgram().getUnNamedRoutine() == null )
                     return false;
                  
               m_modelChanged = false;
               m_program = prog;
               
               setTraceRoutine();
               selectLine(0);
               resetHeaderLine();

               if (doPreload)
                 Preloader.createLoader(this);
            }
            else
            {
               // A null program clears all references, empties the view and disables the main
               // program menu entry.
               m_program = null;
               m_structProgram = null;
               m_structRoutine = null;
               m_execRoutine = null;
               deleteRoutine();

               String maskKey = "Main.menu.program";
               KvtTeachViewController controller = KvtTeachViewController.getController();
               controller.setCommandEnabled(maskKey, false);

               if( isInEditMode() )
               {
                  leaveEditMode();
               }
            }
            
            // The teach view command for this mask is enabled only while a program is set.
            String cmd = KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass());
            if (cmd != null)
            {
               KvtTeachViewController controller = (KvtTeachViewController) KvtControllerManager.getControllerByClass(KvtTeachViewController.class);
               controller.setCommandEnabled(cmd, prog != null);
            }

            checkMenuMain();
            checkModifyButton();
            
            // Open Program View
            if (m_program != null)
               fireOpenMask(cmd);
            else
            {
               if (isVisible())
               {
                  cmd = KvtControllerManager.getControllerKey(KvtProjectController.class);
                  fireOpenMask(cmd);
               }
            }
            
            // Publishes the visible program for the execution display; on this path true is
            // returned for both a program and null.
            writeCurrentProgram();
            return true;
            }
         }
      }
      return false;
   }
   
   /**
    * Shows another program's unnamed routine for browsing. Trace is switched off and the execution
    * routine dropped, and pointer -1 hides the main-flow pointer.
    */
   private void setSubroutine(KStructProgram program, int selection)
   {

      setRoutineViewTraceOn(false);
      
      m_execRoutine = null;
      m_structProgram = program;
      m_structRoutine = m_structProgram.getUnNamedRoutine();
      showRoutine();
      m_routineModel.setMainFlowPointer(-1);
      
      selectLine(selection);

      checkProjectChanged();
   }

   /**
    * Uses the program's unnamed routine if only the program is known. When the routine's project
    * reports changed sources and the administrator knows it, an open main-run question is closed
    * and the project changed dialog is shown.
    */
   private void checkProjectChanged()
   {
      if ((m_structRoutine == null) && (m_structProgram != null))
         m_structRoutine = m_structProgram.getUnNamedRoutine();
      
      if (m_structRoutine != null)
      {
         KStructProject project = ((KStructNode) m_structRoutine).getKStructProject();
         if ((project != null) && project.projectSourcesChanged())
         {
            KvtProject prj = KvtProjectAdministrator.getProject(project.getKey());
            if (prj != null)
            {
               if (mainRunDialog != null)
               {
                  KvtDialogFactory.closeDialog(mainRunDialog);
                  mainRunDialog = null;
               }
               new KvtProjectChangedErrorDialog(this, prj);
            }
         }
      }
   }

   /**
    * With an executing routine, the struct routine and, when its parent is a program, the struct
    * program come from the execution node, and only then is the view reloaded. A routine whose
    * parent is not a program updates m_structRoutine without reloading.
    */
   private void setExecUnitRoutine(KExecUnitRoutine routine)
   {
      if (routine != null) {
         m_execRoutine = routine;
         KStructNode node = ((KExecUnitNode)routine).getKStructNode();

         if(node instanceof KStructRoutine) {
            m_structRoutine = (KStructRoutine)node;
            node = ((KStructNode)m_structRoutine).getParent();

            if(node instanceof KStructProgram) {
               m_structProgram = (KStructProgram)node;
               showRoutine();
            }

            if (doPreload)
              Preloader.createLoader(this);
         }
      }
      else if( m_program!=null ) {
         m_structProgram = m_program.getStructProgram();
         m_structRoutine = (m_structProgram != null) ? m_structProgram.getUnNamedRoutine() : null;

         showRoutine();
         m_routineModel.setMainFlowPointer(-1);
         selectLine(0);
      }

      checkProjectChanged();
   }
   
   /**
    * Adjusts breakpoints and the selection after an edit, then records an undo step. The
    * arithmetic treats type 1 as removing count lines at lineNr and type 2 as inserting count
    * lines there. lineNr is the view line of the changed file line (breakpoints and selection
    * are view lines). Example with lineNr 5 and count 2: for type 1, a breakpoint at 8 moves to
    * 6, breakpoints at 5 and 6 are dropped and 3 stays. For type 2, a breakpoint at 5 moves to 7.
    * Any other type keeps all breakpoints unchanged.
    */
   public void statementChanged(int type, int line, int count, String text)
   {
      // Breakpoints are rebuilt from the saved m_breakpoints list rather than from the model, and
      // saved again afterwards, so the list always holds the shifted view lines.
      int lineNr = getRoutineModel().getLineOfView(line);
      m_routineModel.removeAllBreakpoints();
      for( int i=0; i<m_breakpoints.size(); ++i )
      {
         Integer pos = (Integer)m_breakpoints.elementAt( i );
         int newPos = pos.intValue();
         if( type == 1 )
         {
            if( newPos >= (lineNr + count) )
            {
               newPos -= count;
               m_routineModel.addBreakpoint(newPos);
            }
            else if( newPos < lineNr )
               m_routineModel.addBreakpoint(newPos);
         }
         else if( type == 2 )
         {
            if( newPos >= lineNr )
               newPos += count;
            m_routineModel.addBreakpoint(newPos);
         }
         else
            m_routineModel.addBreakpoint(newPos);
      }
      saveBreakPoints();
      
      // Records the change for undo; changes to the version line are not recorded (see Undo).
      KvtProgramController.Undo.createUndoStatement(this, line, count, text, type);
      
      if( type == 1 )
      {
         if( lineNr + count <= m_selectionPos )
            m_selectionPos -= count;
         else if( lineNr <= m_selectionPos )
         {
            m_selectionPos = lineNr;
            m_selectionCount = 1;
         }
      }
      else if( type == 2 )
      {
         if( lineNr <= m_selectionPos )
            m_selectionPos += count;
      }
      // The model reloads after the shift so the view shows the new text; m_modelChanged is
      // cleared at the end so main-flow tracking resumes.
      m_routineModel.reloadRoutine();
      
      fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
      checkMenuMain();
      m_modelChanged = false;
   }

   public void setSelectionToMainflow(KExecUnitRoutine routine)
   {
      // Acts only on a stopped routine. The selection jumps to the main-flow line when the user
      // has not changed the model, the line moved since last time, and updates are not blocked.
      if (routine != null && ((KExecUnitNode)routine).getExecutionState() == KExecUnitNode.STATE_STOPPED)
      {
         int mainFlow = routine.getMainFlowLine();
         int lineNrOfView = m_routineModel.getLineOfView(mainFlow);
         
         if( !m_modelChanged && m_lastMainflowSelection != lineNrOfView && !m_blockSelectionUpdate )
         {
            m_lastMainflowSelection = lineNrOfView;
            selectLine(lineNrOfView);
         }
         else
         {
            // A blocked update still records the new line, unblocks, and asks updateMainFlow to
            // restore the trace setting at the next change.
            if( !m_modelChanged && m_lastMainflowSelection != lineNrOfView )
            {
                // remember last mainflow position even if selection has not been changed
                m_lastMainflowSelection = lineNrOfView;
                m_blockSelectionUpdate = false;
                m_restoreTraceSetting = true;
            }
         }
      }
   }
   
   /**
    * Sets a one-line selection at the given view line and repaints; ignored until a routine model
    * exists. The parameter is any line, not only a main-flow line.
    */
   private void selectLine(int mainFlow)
   {
      if( m_routineModel != null )
      {
         m_selectionPos = mainFlow;
         m_selectionCount = 1; // number of lines selected
         
         fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
         checkModifyButton();
      }
   }

   /**
    * Supplies the values of the mask items by key; unknown keys go to the superclass.
    */
   public Object getData(KvtVisItem dataKey) {
      if(dataKey.getKey().equals("ProgramMaskRoutine"))
         return new KvtRoutineVisItem.Selection(m_selectionPos, m_selectionCount);
      else if (dataKey.getKey().equals("ProgramMaskLabelProgramName"))
         return KvtProgrammNameTranslationAdministrator.getProgramNameTranslation(getProgramName());
      else if(dataKey.getKey().equals("ProgramMaskLabelProgramState"))
      {
         return getProgramState();
      }
      else if(dataKey.getKey().equals("ProgramMaskLabelMainflowName"))
      {
         // The main-flow caption appears only while a routine is executing.
         return m_execRoutine!=null ? getTranslationText("ProgramMask.label.mainFlowName") : "";
      }
      else if(dataKey.getKey().equals("ProgramMaskSurround"))
      {
         // Surround and Insert report opposite values of m_modeInsert.
         if( m_modeInsert )
            return Boolean.FALSE;
         return Boolean.TRUE;
      }
      else if(dataKey.getKey().equals("ProgramMaskInsert"))
      {
         if( m_modeInsert )
            return Boolean.TRUE;
         return Boolean.FALSE;
      }
      else if(dataKey.getKey().equals("ProgramMaskLabelMainflowPos"))
      {
         // Shows the main-flow line, followed by the pre-SetPc line in parentheses while SetPc is
         // tracked. Example: main flow 5 after a SetPc from 12 shows "5 (12)". Null hides the
         // label when there is no line.
         if( m_execRoutine != null &&
             0 <= m_execRoutine.getMainFlowLine() )
         {
            String s = String.valueOf(m_execRoutine.getMainFlowLine());
            
            if( 0 <= m_mainflowLinePriorSetPc )
            {
               s = s + " (" + String.valueOf(m_mainflowLinePriorSetPc) + ")";
            }
            return s;
         }
         else
            return null;
      }
      else if( dataKey.getKey().equals("ProgramMaskLabelBreakpoints") )
      {
         // The icon shows whether codepoints are activated on the control; no breakpoints means no
         // icon.
         if( getRoutineModel().getBreakpointCount() > 0 ) {
           KTcDfl d = dfl;
           if (d!=null && d.codepoint.isActivated())
             return ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/breakpoint_s.gif");
           else
             return ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/disabledBreakPoint_s.gif");
         }
         else
            return null;
      }
      else if (dataKey.getKey().equals("ProgramMaskSelectionLabel") && m_exprModel != null)
         return m_exprModel.getSelection();
      return super.getData(dataKey);
   }
   
   /**
    * Main-flow state text while executing, the "not loaded" text for a program that is not
    * executing, and empty text without a program.
    */
   private String getProgramState() {
     if(m_execRoutine != null)
        return KvtMotionModeAdministrator.getMainFlowState(m_execRoutine);
     else if(m_program != null)
        return getTranslationText("ProgramMask.label.programNotLoaded");
     return "";
   }
  
   /**
    * The routine view and the selection label read their models here; other keys get null.
    */
   public Object getDataModel( KvtVisItem dataKey ) 
   {
      if(dataKey.getKey().equals("ProgramMaskRoutine"))
         return getRoutineModel();
      else if(dataKey.getKey().equals("ProgramMaskSelectionLabel"))
         return m_editSelectionLabelModel;
      return null;
   }
   
   /**
    * Key of the shown struct program, or empty text; getData passes it through the name
    * translation.
    */
   private String getProgramName() {
      String prg = "";

      if(m_structProgram != null)
         prg = ((KStructNode)m_structProgram).getKey();

      return prg;
   }

   /**
    * Refreshes the five header labels; used after the program or routine changes.
    */
   private void resetHeaderLine() {
      fireVisItemChanged("ProgramMaskLabelMainflowName", KvtChangedEvent.VALUE);
      fireVisItemChanged("ProgramMaskLabelMainflowPos", KvtChangedEvent.VALUE);
      fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
      fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
      fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
   }
   

   /**
    * Lets the superclass build the model, then sets the edit group and arrow images.
    */
   protected KvtVisModel createVisModel(  )
   {
      KvtVisModel model = super.createVisModel();
      addEditModeWidgets(model);
      return model;
   }

   /**
    * The edit group's visibility follows edit mode; the arrow buttons get their images only if the
    * mask defines them.
    */
   private void addEditModeWidgets( KvtVisModel model )
   {
      model.getVisItem("ProgramMaskGroupEdit").setVisible(isInEditMode());
      fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
      if (model.getVisItem("ProgramMaskButtonLeft") != null)
         ((KvtButtonVisItem)model.getVisItem("ProgramMaskButtonLeft")).setImage( ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_left32.gif") );
      if (model.getVisItem("ProgramMaskButtonRight") != null)
         ((KvtButtonVisItem)model.getVisItem("ProgramMaskButtonRight")).setImage( ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_right32.gif") );
   }
      
      
   // returns the selected line
   protected String getSelectedLine( )
   {
      // Empty text for a negative selection, otherwise the selected view line.
      if (m_selectionPos >= 0)
         return getRoutineModel().getLine(m_selectionPos);
      return "";
   }
   
   /**
    * On each show: starts the preload if still pending, adopts the currently running program when
    * none is loaded, publishes the visible program, checks for changed sources, and starts motion
    * mode callbacks, which onHideMask removes again.
    */
   public void onShowMask()
   {
      super.onShowMask();
      
      if (doPreload && m_structRoutine != null)
         Preloader.createLoader(this);
      if( m_structProgram == null )
      {
         setProgram( getCurrentRunningProgram(), false );
         this.fireCommandModelChanged();
      }
      writeCurrentProgram();
      checkProjectChanged();

      KvtMotionModeAdministrator.addListener(this);

      // The main-run question is only for a setProgram made before the mask was shown; from here
      // on it is off.
      checkMainRun = false;
      mainRunDialog = null;
   }

   /**
    * Always clears the visible-program registry first, and fills it again only while visible.
    */
   protected void writeCurrentProgram()
   {
      KvtProgramVisExecAdministrator.resetVisiblePrograms();
      
      if (isVisible())
      {
         if (m_structProgram != null)
         {
            KStructNode prg = null;
            KStructNode prj = null;
            
            KExecUnitNode rootProgram = m_execRoutine;
            
            // walk up to the execution unit directly below the project
            
            while (((rootProgram != null) && !(rootProgram.getParent() instanceof KExecUnitProject)))
               rootProgram = rootProgram.getParent();
            
            // The program and project are the parents of that topmost routine's struct node; if
            // either cannot be found, the shown struct program and its project are used.
            if ((rootProgram != null) && (rootProgram.getKStructNode() != null))
            {
               prg = rootProgram.getKStructNode().getParent();
               prj = prg.getParent();
            }
            
            if ((prg == null) || (prj == null))
            {
               prg = m_structProgram;
               prj = (KStructProject) ((KStructNode) m_structProgram).getParent();
            }
            
            // The project's parent key is reported as the kinematic, with "_global" mapped to
            // empty text.
            String kinematic = (prj != null) ? prj.getParent().getKey() : "";
            
            if (kinematic.equals("_global"))
               kinematic = "";
            
            KvtProgramVisExecAdministrator.setVisibleProgram(kinematic, prj.getKey(), prg.getKey());
            
            // Only when the topmost execution unit is the shown routine itself is the selection
            // moved to its main-flow line.
            if ((rootProgram == m_execRoutine))
               setSelectionToMainflow(m_execRoutine);
         }
      }
   }

   /**
    * Lists the keys of all programs in the current routine's project that have an unnamed routine;
    * it feeds the list chooser for program elements.
    */
   private KvtDefaultListModel generateProgramList( )
   {
      KvtDefaultListModel model = new com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel();
      KStructProgram prog = (KStructProgram)((KStructNode)m_structRoutine).getParent();
      KStructProject proj = (KStructProject)((KStructNode)prog).getParent();

      KStructProgram elem;
      for (int i                =0;
         i<proj.programs.getChildCount();i++)
      {
         elem = (KStructProgram)proj.programs.getChild(i);

         if(elem.getUnNamedRoutine() != null)
            ((KvDefaultListModel)model).addData(((KStructNode)elem).getKey());
      }
      return model;
   }

   /**
    * Builds a separate, temporary routine model over the current routine, so the shared view model
    * and its selection are untouched. It collects the name from each "LABEL name;" line and
    * detaches the temporary model at the end. Example: "   LABEL L1 ;" gives "L1".
    */
   private KvtDefaultListModel generateLabelList( )
   {
      KvtDefaultListModel model = new com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel();

      // create KvtRoutineModel to create the view of m_structRoutine
      KvtRoutineModel routine = new KvtRoutineModel();
      routine.setKStructRoutine(m_structRoutine);

      String line;
      
      // parse through all lines and check for "LABEL"
      for( int i = 0; i < routine.getLineCount(); i++ )
      {
         line = routine.getLine(i).trim();
         if( line.trim().startsWith("LABEL ") )
         {
            line = line.substring(6);
            line = line.trim();
            if (line.endsWith(";"))
               line = line.substring(0,line.length()-1);
            line = line.trim();
            if (line.length() != 0)
               ((KvDefaultListModel)model).addData( line );
         }
      }
      routine.setKStructRoutine( null );
      return model;
   }

   /**
    * Hook for subclasses; the default returns the shared macro chooser instance.
    */
   protected  KvtMakroSelectionController getMacroSelectionController( )
   {
      return KvtMakroSelectionController.getInstance();
   }

    /**
     * An unknown key only triggers the refresh at the end. Several keys share one action:
     * statementCancel and cancelEdit, the three undo keys, and each pair of comment keys.
     */
    public void executeCommand(String commandKey) {
        // Trace and hold only switch the view's following of execution; the edit commands further
        // down act on the current selection.
        if (commandKey.equals("ProgramMask.menu.trace")) {
            setRoutineViewTraceOn(true);
        } else if (commandKey.equals("ProgramMask.menu.hold")) {
            setRoutineViewTraceOn(false);
        } else if (commandKey.equals("ProgramMask.menu.edit")) {
            // Each statement edit starts a fresh list of variables created while composing it.
            m_createdVarList = new Vector();
            execEdit(m_selectionPos);
        } else if (commandKey.equals("ProgramMask.menu.makro")) {
            m_createdVarList = new Vector();
            execAddLastMakro();
        } else if (commandKey.equals("ProgramMask.menu.new")) {
            m_createdVarList = new Vector();
            execNewStatement();
        } else if (commandKey.equals("ProgramMask.menu.setPc")) {
            // SetPc resets showOnlyOpenedFile, so tracing may again descend into a running unnamed
            // subroutine.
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
            execDelete(m_selectionPos, m_selectionCount);
            checkModifyButton();
        } else if (commandKey.equals("ProgramMask.menu.undoDelete") ||
                commandKey.equals("ProgramMask.menu.undoReplace") ||
                commandKey.equals("ProgramMask.menu.undoInsert")) {
            execUndoDelete();
        } else if (commandKey.equals("ProgramMask.menu.commentOff") ||
                commandKey.equals("ProgramMask.menu.commentOn")) {
            execComment();
        } else if (commandKey.equals("ProgramMask.menu.deactivateCommentOff") ||
                commandKey.equals("ProgramMask.menu.deactivateCommentOn")) {
            execDeactivateComment();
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
            // Enable and disable share one menu item whose label flips to the opposite action.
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
            // Call toggling works only on routine elements; the label text is then refreshed.
            if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_ROUTINE) {
                m_exprModel.toggleCall();
                m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
                fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            }
        } else if (commandKey.equals("ProgramMask.menu.statementDirectEdit")) {
            // Direct edit and Replace Value both open the single-line keyboard; the typed text
            // comes back through setModelValue.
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
            executeStatementEditExpression();
        } else if (commandKey.equals("ProgramMask.menu.editSubroutine")) {
            execEditSubroutine();
        } else if (commandKey.equals("ProgramMask.menu.backFromSubroutine")) {
            execBackFromSubroutine();
        } else if (commandKey.equals("ProgramMask.menu.freeEdit")) {
            // Free edit sets quick mode 3 before the multi-line keyboard asks getModelValue, which
            // then returns the selected lines.
            QUICK_EDIT_MODE = 3;
            KvKeyboardManager.showMultiLineAlfanumKeyboard(this);
        }

        // Each command ends by refreshing the Edit button and the element menu while the mask is
        // visible.
        if (isVisible()) {
            checkModifyButton();
            updateEditMenu();
        }
    }

    /**
     * Dispatches on the current element type: routines open the parameter editor, variables the
     * variable chooser, expression elements the keyboard. Operators and brackets open the operator
     * dialog with the same mode numbers that execStatementAddOperator uses for each group.
     */
    private void executeStatementEditExpression() {
        if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_ROUTINE) {
            execStatementEditRoutine(false);
        } else if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_VARIABLE) {
            execStatementReplaceVar();
        } else if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT) {
            KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
        } else if ((m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC) ||
                (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_BRACKET)) {
            fireOpenDialog(new KvtOperatorSelectDialogController(this, 1));
        } else if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_COMPARISON) {
            fireOpenDialog(new KvtOperatorSelectDialogController(this, 7));
        } else if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_LOGICAL) {
            fireOpenDialog(new KvtOperatorSelectDialogController(this, 2));
        }
    }

    /**
     * The default mode 3 covers every element that is not an arithmetic, comparison or logical
     * operator, including dummy elements.
     */
    private void execStatementAddOperator() {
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
     * Configures the shared variable chooser with the routine scope, the expression model and this
     * listener, allows routines, sets no type filter, and opens its mask. The choice returns
     * through respond and selectedVariable.
     */
    private void execStatementReplaceVar() {
    	KvtVarSelectController controller = (KvtVarSelectController) KvtControllerManager
    			.getControllerByClass(
    					KvtProgramControllerFactory.getProgramController()
						.getClass(), 
				KvtVarSelectController.class);
    	
        ((KvtVarMonitorController)controller).setScope(m_structRoutine);
        controller.setExprModel(m_exprModel);
        controller.setListener(this);
        controller.setAllowRoutines(true);
        controller.setTypeFilter(null);
        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtVarSelectController.class));
    }

    /**
     * Derives a type filter from a neighbouring operator: the element before is tried first, then
     * the one after. Each probe moves the selection and moves it back. Example: in "a + b" with b
     * selected, the '+' before gives DINT, REAL and STRING.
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

    /**
     * Only decimal integers in int range count; "1.5", empty text and larger values give false.
     */
    public boolean isNumeric(String p_value) {
        try {
            Integer.parseInt(p_value);
        } catch (NumberFormatException nf) {
            return false;
        }
        return true;
    }

    /**
     * Removes blanks around parentheses, commas and dots, except inside
     * strings and after a line comment has started.
     */
    String killSpaces(String src) {
        String dest = "";
        boolean isString = false;
        // lookahead is the next non-blank character after the current one (inside a string, simply
        // the next character); lastchar is the last non-blank character passed.
        char lookahead = 0;
        char lastchar = 0;
        boolean comment = false;

        for (int i = 0; i < src.length(); i++) {

            if ((lookahead == '/') && (src.charAt(i) == '/')) {
                comment = true;
            }


            // A blank is dropped when the next non-blank is '(', ')', ',' or '.', or the previous
            // one is ',', '(' or '.'. Example: "Move( p1 , 2.5 )" becomes "Move(p1,2.5)".
            if (isString || comment ||
                    (!(lookahead == '(' && src.charAt(i) == ' ') &&
                    !(lookahead == ')' && src.charAt(i) == ' ') &&
                    !(lookahead == ',' && src.charAt(i) == ' ') &&
                    !(lastchar == ',' && src.charAt(i) == ' ') &&
                    !(lastchar == '(' && src.charAt(i) == ' ') &&
                    !(lastchar == '.' && src.charAt(i) == ' ') &&
                    !(lookahead == '.' && src.charAt(i) == ' '))) {
                dest += src.charAt(i);
            }
            // '"' and '#' both toggle string mode, so text between such marks keeps its blanks.
            if (src.charAt(i) == '"' || src.charAt(i) == '#') {
                isString = !isString;
            }
            lookahead = 0;
            for (int j = i + 1; j < src.length() && lookahead == 0; j++) {
                if (isString || src.charAt(j) != ' ') {
                    lookahead = src.charAt(j);
                }
            }
            if (isString || src.charAt(i) != ' ') {
                lastchar = src.charAt(i);
            }

        }
        return dest;
    }

    /**
     * Resolves the selected routine element to a routine or routine type, reads the actual
     * arguments from its call text, and prepares the shared parameter controller. With
     * getController set, the prepared controller is returned instead of opening its mask; every
     * other path returns null.
     */
    protected KvtParameterController execStatementEditRoutine(boolean getController) {
        KStructRoutine macro = null;
        if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_ROUTINE) {
            Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(
                    m_exprModel.getCurrentElement().getText(
                    false), null, m_structRoutine);
            KvtStatementAdministrator.Parameter[] params = null;
            boolean isDoStatement = m_exprModel.containsDoStatement();
            // The call text is normalised with killSpaces before the argument names are split out.
            String callStatement = killSpaces(m_exprModel.getCurrentElement().getText(false));
            String[] names = KvtStatementAdministrator.getParameterInCallStatement(callStatement);
            int parmCount = 0;
            boolean isUnitCall = false;
            if (o instanceof KStructRoutine) {
                parmCount = ((KStructRoutine) o).parameters.getChildCount();
                macro = (KStructRoutine) o;
                if (((KStructRoutine) o).getParent() instanceof KStructTypeUnit) {
                    isUnitCall = true;
                }
            } else if (o instanceof KStructTypeRoutine) {
                parmCount = ((KStructTypeRoutine) o).parameters.getChildCount();
                if (((KStructTypeRoutine) o).getParent() instanceof KStructTypeUnit) {
                    isUnitCall = true;
                }
            }
            
            // A routine with parameters goes to the parameter mask, through checkMacro, which may
            // show the macro's xml mask instead. A unit call without parameters opens the
            // parameter mask with an empty list. Any other routine only runs checkMacro.
            if (0 < parmCount) {
                if (o instanceof KStructRoutine && (((KStructRoutine) o).parameters.getChildCount() > 0)) {
                    params = KvtStatementAdministrator.getParameters(((KStructRoutine) o).parameters, names, m_structRoutine);
                } else if (o instanceof KStructTypeRoutine && (((KStructTypeRoutine) o).parameters.getChildCount() > 0)) {
                    params = KvtStatementAdministrator.getParameters(((KStructTypeRoutine) o).parameters, names, m_structRoutine);
                }
                if (params != null) {
                    String project = m_structProgram!=null?((KStructNode)m_structProgram).getParent().getKey():"";
                    String program = m_structProgram!=null?((KStructNode)m_structProgram).getKey():"";
                    KvtParameterController contr=(KvtParameterController)KvtControllerManager.getControllerByClass(
                			KvtProgramControllerFactory.getProgramController().getClass(), 
            				KvtParameterController.class);
                    // The controller receives the edit mode, a clone of the expression model and
                    // the DO flag along with the parameters.
                    contr.setCallStatement(macro, 0, callStatement, m_structRoutine, project,
                    		program, m_program.getName(),
                            params, m_editMode, (KvtExpressionModel) m_exprModel.cloneObject(), isDoStatement);
                    if (getController) {
                        return contr;
                    } else {
                        if (checkMacro(macro, contr)) {
                            fireOpenMask(KvtControllerManager.getControllerKey(
                            		KvtProgramControllerFactory.getProgramController().getClass(), 
                            		KvtParameterController.class));
                        }
                    }
                }
            } else if (isUnitCall) {
                params = new KvtStatementAdministrator.Parameter[0];
                String project = m_structProgram!=null?((KStructNode)m_structProgram).getParent().getKey():"";
                String program = m_structProgram!=null?((KStructNode)m_structProgram).getKey():"";
                ((KvtParameterController) KvtControllerManager.getControllerByClass(
                		KvtProgramControllerFactory.getProgramController().getClass(), 
        				KvtParameterController.class)).setCallStatement(macro, 0, callStatement, m_structRoutine, project,
                		program, m_program.getName(),
                        params, m_editMode, (KvtExpressionModel) m_exprModel.cloneObject(), isDoStatement);
                fireOpenMask(KvtControllerManager.getControllerKey(
                		KvtProgramControllerFactory.getProgramController().getClass(), 
                		KvtParameterController.class));

            } else {
                checkMacro(macro, null);
            }
        }
        return null;
    }

    // Copies the macro parameters into the variables named by "xmlmaskvar" and opens the macro's xml mask.
    private boolean checkMacro(KStructRoutine macro, KvtParameterController contr) {
        // Returns true when the caller should open the parameter mask itself, false when an xml
        // mask took over or the mapping failed. A macro without an xmlmask attribute, or any
        // exception, gives true.
        if(macro != null) {
            String xmlmask = (String)((KStructNode)macro).getAttribute("xmlmask");

            try {
                if(xmlmask == null) {
                    return true;
                } else {
                    String xmlmaskvar = (String)((KStructNode)macro).getAttribute("xmlmaskvar");
                    if(xmlmaskvar != null && contr != null) {
                        Vector variables = contr.getParameterList();
                        StringTokenizer tok = new StringTokenizer(xmlmaskvar, ";");

                        // Tokens of xmlmaskvar pair by position with the parameter list; each
                        // token names a variable, and "<name>_mapto" is its map-to companion.
                        // Example: "uPos;uSpeed" fills uPos from parameter 0 and uSpeed from
                        // parameter 1.
                        for(int variableIndex = 0; variableIndex < variables.size(); ++variableIndex) {
                            String var = ((String)tok.nextElement()).trim();
                            KStructVarWrapper wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(var);
                            KStructVarWrapper maptowrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(var + "_mapto");
                            KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
                            KvtVarTreeNode nd = (KvtVarTreeNode)variables.elementAt(variableIndex);
                            Object val = nd.getNode();
                            // A parameter bound to a variable copies its value and points the
                            // companion at that variable's root path; a missing map target or a
                            // failed mapping shows the mapping error and stops.
                            if(val instanceof KStructVarWrapper) {
                                if(wrappi != null) {
                                    wrappi.setActualValue(((KStructVarWrapper)val).readActualValue(null));
                                }

                                if(maptowrappi != null) {
                                    KMapTargetInternal maptarget = dfl.variable.createMapTargetInternal(((KStructVarWrapper)val).getRootPathString());
                                    if(maptowrappi != null && maptarget == null || !setMapValueAlways(maptowrappi, maptarget)) {
                                        throwMappingError(xmlmask, xmlmaskvar);
                                        return false;
                                    }
                                }
                            } else if(wrappi != null) {
                                // A constant passes its init value. An optional parameter left
                                // empty maps the companion to an empty target; otherwise the
                                // companion points at the xml variable itself.
                                if(val instanceof KStructConst) {
                                    val = ((KStructConst)val).getInitValue();
                                }

                                if(val != null && !wrappi.setActualValue(val)) {
                                    throwMappingError(xmlmask, xmlmaskvar);
                                    return false;
                                }

                                if(maptowrappi != null) {
                                    if(nd instanceof KvtParameterController.ParameterTreeNode && ((KvtParameterController.ParameterTreeNode)nd).isOptional() && nd.getActualValue() == null) {
                                        setMapValueAlways(maptowrappi, dfl.variable.createMapTargetInternal(""));
                                    } else {
                                        setMapValueAlways(maptowrappi, dfl.variable.createMapTargetInternal(wrappi.getRootPathString()));
                                    }
                                }
                            }
                        }
                    }

                    if(!showTempMask(xmlmask, contr, xmlmaskvar)) {
                        return false;
                    } else {
                        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtParameterController.class));
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Shows the xml mask as a temporary mask. When it is a KvtMask, false tells the caller not to
     * open the parameter mask, and a user controller of that mask gets a CloseAction that carries
     * the values back on OK or Cancel.
     */
    protected boolean showTempMask(String xmlMask, KvtParameterController contr, String xmlmaskvar) {
        KvMask mask = KvtMainTeachView.getMainTeachViewInstance().showTempMask(xmlMask, false);
        if(mask instanceof KvtMask) {
            KvtControllerInterface co = ((KvtMask)mask).getController();
            if(co instanceof KvtUserXmlController) {
                ((KvtUserXmlController)co).setUserCloseAction(new CloseAction(this, contr, xmlmaskvar));
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows an alert naming the mask and its variable list, then returns to the parameter mask.
     */
    private void throwMappingError(String xmlmask, String xmlmaskvar) {
        KvtMessageDialogController cnt = new KvtMessageDialogController(null, KvtTranslation.getTranslationText("XmlUserMask.msg.titleMaskNotFound"), KvtTranslation.getTranslationText("XmlUserMask.msg.mappingFailed", xmlmask, xmlmaskvar), KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK);
        KvtMainTeachView.getMainTeachViewInstance().openDialog(cnt);
        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtParameterController.class));
    }

    /**
     * Arithmetic operators allow DINT, REAL and STRING operands, logical operators and NOT allow
     * BOOL. Comparisons and all other elements give null, meaning this side sets no filter.
     */
    private Vector getFilterFor(KvtExpressionModel.KvtExpressionElement e) {
        Vector filter = new Vector();
        if(e.getType() == KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC) {
            filter.addElement("DINT");
            filter.addElement("REAL");
            filter.addElement("STRING");
        } else if(e.getType() == KvtExpressionModel.TYPE_OPERATOR_COMPARISON) {
            filter = null;
        } else if(e.getType() == KvtExpressionModel.TYPE_OPERATOR_LOGICAL) {
            filter.addElement("BOOL");
        } else if(e.getType() == KvtExpressionModel.TYPE_OPERATOR_NOT) {
            filter.addElement("BOOL");
        } else {
            filter = null;
        }

        return filter;
    }

    /**
     * Opens the macro chooser to replace the current element, filtered by a neighbouring operator
     * or else by the user types.
     */
    private void execStatementReplaceMacro() {
        KvtMakroSelectionController makroSelectionController = getMacroSelectionController();
        int mode = KvtMakroNode.MODE_DEFAULT;
        // In a DO statement, a selection that starts after a "DO " found beyond position 0 selects
        // the right-hand DO mode. Example: in "PTP(p1) DO a := 1;" with "a" selected, the text
        // before the selection contains "DO ".
        if(m_exprModel != null && m_exprModel.containsDoStatement()) {
            Integer[] arr = m_exprModel.getSelection();
            if(arr != null && arr.length > 0 && arr[0] instanceof Integer) {
                String txt = m_exprModel.getTextForStatement().substring(0, arr[0].intValue());
                if(txt.indexOf("DO ") > 0) {
                    mode = KvtMakroNode.MODE_DO_RIGHT;
                }
            }
        }

        makroSelectionController.setRoutine(m_structRoutine, mode);
        makroSelectionController.setListener(this);
        Vector filter = null;
        filter = getFilterForCurrentElement();
        if(filter == null) {
            filter = KvtUserTypeAdministrator.getUserTypes();
        }

        makroSelectionController.setTypeFilter(filter);
        makroSelectionController.rebuildList();
        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtMakroSelectionController.class));
    }

    /**
     * Deletes the current element and tidies what is left around it.
     */
    private void execStatementDelete() {
        // The parent is saved before deleting, because a replacement "0" may be added under it at
        // the end.
        KvtExpressionModel.KvtExpressionElement e = m_exprModel.getCurrentElement().getParent();
        KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();
        // NOT operators are deleted alone, and strings are only emptied.
        if(elem.getType() == KvtExpressionModel.TYPE_OPERATOR_NOT) {
            m_exprModel.deleteSelection();
        } else if(elem.getType() == KvtExpressionModel.TYPE_STRING) {
            elem.setText("");
        } else {
            // Other elements are deleted together with the operators before them, or, if there are
            // none, one operator after them; blank elements left behind are deleted going
            // backwards. Example: deleting b in "a + b" also deletes the '+', leaving "a".
            m_exprModel.deleteSelection();
            m_exprModel.selectPrevious();
            elem = m_exprModel.getCurrentElement();
            if(elem != null && elem.isOperator()) {
                while(elem != null && elem.isOperator()) {
                    m_exprModel.deleteSelection();
                    m_exprModel.selectPrevious();
                    elem = m_exprModel.getCurrentElement();
                }
            } else if(elem != null) {
                m_exprModel.selectNext();
                if(m_exprModel.getCurrentElement().isOperator()) {
                    m_exprModel.deleteSelection();
                } else {
                    m_exprModel.selectPrevious();
                }
            }

            for(; elem != null && elem.getType() != KvtExpressionModel.TYPE_DUMMY_ELEMENT && elem.getText(false).trim().length() <= 0; elem = m_exprModel.getCurrentElement()) {
                m_exprModel.deleteSelection();
                m_exprModel.selectPrevious();
            }
        }

        elem = m_exprModel.getCurrentElement();
        // A type 13 element with nothing after it is an emptied expression. "0" is inserted as a
        // type 3 element under the saved parent, except in statements whose editor text starts
        // with "loop".
        if(elem.getType() == KvtExpressionModel.TYPE_DUMMY_ELEMENT && m_exprModel.getNext(elem) == null
                && !m_exprModel.getTextForEditor().trim().toLowerCase().startsWith("loop")) {
            m_exprModel.addAndSelect(e, "0", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
        }

        m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
        fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
        updateEditMenu();
    }

    /**
     * Removes the variables created for the abandoned statement, restores the default menu and the
     * routine view, and drops the expression model.
     */
    protected void leaveEditMode() {
        if(m_createdVarList != null) {
            for(int i = 0; i < m_createdVarList.size(); ++i) {
                KvtStatementAdministrator.removeVariable((KStructVar)m_createdVarList.elementAt(i));
            }

            m_createdVarList = null;
        }

        m_commandModel = m_cmodel_default;
        m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", false);
        m_exprModelBackup = null;
        getVisItem("ProgramMaskRoutine").setEnabled(true);
        fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
        m_modelChanged = false;
        m_exprModel = null;
        setEditMode(false);
        // While another mask such as the parameter mask is showing, the parameter controller is
        // cleared and the program mask opened again.
        if(isVisible()) {
            fireCommandModelChanged();
            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
        } else {
            ((KvtParameterController)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(), KvtParameterController.class)).clearAll();
            fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));
            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
        }

        // A blocked selection update from this edit ends here; updateMainFlow restores the trace
        // setting at the next line change.
        if(m_blockSelectionUpdate) {
            m_blockSelectionUpdate = false;
            m_restoreTraceSetting = true;
        }

        getVisItem("ProgramMaskGroupEdit").setVisible(false);
        fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
    }

    /**
     * Stops automatic selection moves and routine tracing in the view while an edit changes lines.
     * leaveEditMode and setSelectionToMainflow set m_restoreTraceSetting later, and updateMainFlow
     * then restores tracing.
     */
    protected void setBlockSelectionUpdate() {
        m_blockSelectionUpdate = true;
        m_restoreTraceSetting = false;
        ((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).setRoutineTrace(false);
        fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
    }

    /**
     * Blocks selection updates before writing, inserts the statement text at the selection in the
     * current edit mode, and leaves edit mode only on success; on failure the editor stays open
     * and false is returned.
     */
    protected boolean execStatementOk() {
        setBlockSelectionUpdate();
        if(m_exprModel != null && insertCommand(m_exprModel.getTextForStatement(), m_selectionPos, m_editMode)) {
            leaveEditMode();
            m_createdVarList = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves editing one level up; when no further element can be selected, the statement is
     * committed.
     */
    private void execStatementUp() {
        m_commandModel = m_cmodel_edit;
        m_exprModel.editParentElement();
        if(!m_exprModel.hasNextSelection()) {
            execStatementOk();
            fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            fireCommandModelChanged();
        } else {
            fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            fireCommandModelChanged();
        }

    }

    /**
     * Opens parameter editing, then enables call toggling in the edit menu.
     */
    protected void execStatementRoutine() {
        execStatementEditRoutine(false);
        m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
    }

    /**
     * Opens the editor that fits the current element: variable chooser, program list, label list,
     * keyboard for strings, parameter editing for routines. In a DO statement an expression
     * element opens the DO macro chooser; otherwise it enters nested expression editing after
     * taking a backup.
     */
    protected void execStatementEdit() {
        m_modelChanged = true;
        if(m_exprModel != null) {
            KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();
            if(elem != null) {
                if(elem.getType() == KvtExpressionModel.TYPE_VARIABLE) {
                    KvtVarSelectController controller = (KvtVarSelectController)KvtControllerManager.getControllerByClass(KvtProgramControllerFactory.getProgramController().getClass(), KvtVarSelectController.class);
                    ((KvtVarMonitorController)controller).setScope(m_structRoutine);
                    controller.setListener(this);
                    controller.setExprModel(m_exprModel);
                    controller.setAllowRoutines(false);
                    controller.setTypeFilter(null);
                    fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtVarSelectController.class));
                } else if(elem.getType() == KvtExpressionModel.TYPE_PROGRAM) {
                    KvtDefaultListModel model = generateProgramList();
                    fireOpenDialog(new KvtListChooserDialogController(this, model, getTranslationText("ProgramMask.label.programList")));
                } else if(elem.getType() == KvtExpressionModel.TYPE_LABEL) {
                    KvtDefaultListModel model = generateLabelList();
                    fireOpenDialog(new KvtListChooserDialogController(this, model, getTranslationText("ProgramMask.label.labelList")));
                } else if(elem.getType() == KvtExpressionModel.TYPE_STRING) {
                    KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
                } else if(elem.getType() == KvtExpressionModel.TYPE_ROUTINE) {
                    execStatementRoutine();
                } else if(elem.getType() == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT) {
                    if(m_exprModel.containsDoStatement()) {
                        KvtMakroSelectionController makroSelectionController = getMacroSelectionController();
                        makroSelectionController.setRoutine(m_structRoutine, KvtMakroNode.MODE_DO_RIGHT);
                        makroSelectionController.setListener(this);
                        makroSelectionController.setTypeFilter(null);
                        makroSelectionController.rebuildList();
                        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(), KvtMakroSelectionController.class));
                    } else {
                        m_exprModelBackup = (KvtExpressionModel)m_exprModel.cloneObject();
                        enterEditExpressionMode();
                    }
                }

            }
        }
    }

    /**
     * Shows the edit group and the expression menu, then descends into the current element and
     * selects its first part.
     */
    protected void enterEditExpressionMode() {
        getVisItem("ProgramMaskGroupEdit").setVisible(true);
        fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
        m_commandModel = m_cmodel_edit_expression;
        fireCommandModelChanged();
        m_exprModel.editCurrentElement();
        m_exprModel.selectNext();
        fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
        updateEditMenu();
    }

    // Counts the blanks at the start of the given routine line.
    protected void leadingBlanks(int lineNr) {
        // The count stays in the field for the replace branch of insertCommand, which resets it to
        // 0.
        leadingBlanks = 0;
        String line = getRoutineModel().getLine(lineNr);

        for(int i = 0; i < line.length(); ++i) {
            if(line.charAt(i) != ' ') {
                return;
            }

            ++leadingBlanks;
        }

    }

    /**
     * Dispatches on the kind of the selected line: comments use a string template, CALL, RUN and
     * KILL open the program chooser, and other statements go through the DO template, call editing
     * or pattern editing. EOF lines do nothing.
     */
    protected void execEdit(int selectionPos) {

        m_selectionCount = 1;

        int kind = getSymbolKind(selectionPos);
        leadingBlanks(selectionPos);
        
        if (kind == KvtStatementType.COMMENT) {
            m_editMode = 1;
            String callStatement = getRoutineModel().getLine(selectionPos).trim();
            editStatement(selectionPos, "//#STRING:#", callStatement, m_editMode, false);
        } else if (kind == KvtStatementType.CALL_PROGRAM) {
            m_editMode = 1;
            KvtDefaultTreeModel chooserModel = buildProgramChooserModel();
            String str = ""; //$NON-NLS-1$
            // The CALL keyword is offered only when AddCallKeyword is configured.
            if (Config.getBooleanProperty("AddCallKeyword", false)) {
                str = "CALL"; //$NON-NLS-1$
            }
            fireOpenDialog(new KvtProgramChooserDialogController(this, chooserModel, str, "()")); //$NON-NLS-1$
        } else if (kind == KvtStatementType.RUN) {
            m_editMode = 1;
            KvtDefaultTreeModel chooserModel = buildProgramChooserModel();
            fireOpenDialog(new KvtProgramChooserDialogController(this, chooserModel, "RUN", "")); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (kind == KvtStatementType.KILL) {
            m_editMode = 1;
            KvtDefaultTreeModel chooserModel = buildProgramChooserModel();
            fireOpenDialog(new KvtProgramChooserDialogController(this, chooserModel, "KILL", "")); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (kind != KvtStatementType.EOF) {
            boolean isRoutine = kind == KvtStatementType.CALL_ROUTINE;
            m_createdVarList = new Vector();
            String callStatement = getRoutineModel().getLine(selectionPos).trim();
            // A line that is the end-of-file marker text is not edited.
            if (KvtRoutineModel.EOF_KEY.equalsIgnoreCase(callStatement)) {
                return;
            }
            // The template follows the statement text, and ":=" is tested before the keywords. A
            // match at index 0 is ignored because the test is > 0, not >= 0. A DO left without its
            // statement ends the line ("PTP(home) DO;").
            String doTest = callStatement.replace(';', ' ');
            if (doTest.indexOf(") DO ") > 0 || doTest.indexOf(")DO ") > 0) {
                m_modelChanged = true;
                m_editMode = 1;
                String ep = "#MACRO: # DO #MACRO: #;"; //$NON-NLS-1$
                if (callStatement.indexOf(":=") > 0) {
                    ep = "#MACRO: # DO #VAR:...# := #EXPR:...#;"; //$NON-NLS-1$
                } else if (callStatement.indexOf("CALL") > 0) {
                    ep = "#MACRO: # DO CALL #PROGRAM: #;"; //$NON-NLS-1$
                } else if (callStatement.indexOf("KILL") > 0) {
                    ep = "#MACRO: # DO KILL #PROGRAM: #;"; //$NON-NLS-1$
                } else if (callStatement.indexOf("RUN") > 0) {
                    ep = "#MACRO: # DO RUN #PROGRAM: #;"; //$NON-NLS-1$
                }
                editStatement(selectionPos, ep, callStatement, m_editMode, false);
            } else {
                if (isRoutine) {
                    // call statement can be converted into normal statement
                    m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
                    editCallStatement(selectionPos);
                } else {
                    m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", false);
                    editStatement(selectionPos);
                }
            }
            // If the new editor has just one selectable element and it is a variable, routine or
            // expression element, its editor opens at once.
            if (isInEditMode()) {
                if (!m_exprModel.hasNextSelection()) {
                    int type = m_exprModel.getCurrentElement().getType();
                    
                    if (type == KvtExpressionModel.TYPE_VARIABLE || type == KvtExpressionModel.TYPE_ROUTINE || type == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT) {
                        execStatementEdit();
                    }
                }
            }
        }
    }

    /**
     * Inserts the last used macro again at the selection, in insert mode 0.
     */
    protected void execAddLastMakro() {
        if (m_selectionPos >= 0) {
            m_modelChanged = true;
            KvtMakroNode makro = getMacroSelectionController().getLastMakro();
            if (makro != null) {

                Object n = makro.getMacroInfo();

                KStructNode rout = null;

                KStructProgram prog = null;

                // The last macro may be a routine, a program (whose unnamed routine is used) or a
                // routine variable.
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
                        // New parameters get the macro's default names; variables created for them
                        // are collected in m_createdVarList below.
                        params = KvtStatementAdministrator.getNewParameter(((KStructRoutine) rout).parameters, (KStructProgram) ((KStructNode) m_structRoutine).getParent(),
                                        makro.getDefaultNames());
                        // checkIncCompilerError runs after the parameters are built, and an active
                        // project changed error opens its dialog for the routine's project.
                        if (dfl != null) {
                            dfl.error.checkIncCompilerError();
                        }
                        if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                            KvtProject proj = KvtProjectAdministrator
                                            .getProject(((KStructNode) m_structRoutine).getParent().getParent().getKey());
                            if (proj != null) {
                                new KvtProjectChangedErrorDialog(this, proj);
                            }
                        }
                        if (((KStructRoutine) rout).getParent() instanceof KStructTypeUnit) {
                            isUnitCall = true;
                        }
                    } else if (rout instanceof KStructVarRoutine) {
                        KStructVarRoutine r = (KStructVarRoutine) rout;
                        Object type = KvtStatementAdministrator.skipAlias(((KStructVar) r).getKStructType());

                        // Map-to and alias layers are stripped down to the routine type that holds
                        // the parameter list.
                        while (type instanceof KStructTypeMapTo) {
                            type = KvtStatementAdministrator.skipAlias(((KStructTypeMapTo) type).getKStructType());
                        }
                        params = KvtStatementAdministrator.getNewParameter(((KStructTypeRoutine) type).parameters,
                                        (KStructProgram) ((KStructNode) m_structRoutine).getParent(), makro.getDefaultNames());
                        if (dfl != null) {
                            dfl.error.checkIncCompilerError();
                        }
                        if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                            KvtProject proj = KvtProjectAdministrator
                                            .getProject(((KStructNode) m_structRoutine).getParent().getParent().getKey());
                            if (proj != null) {
                                new KvtProjectChangedErrorDialog(this, proj);
                            }
                        }
                        if (((KStructVarRoutine) rout).getParent() instanceof KStructTypeUnit) {
                            isUnitCall = true;
                        }
                    }
                    if (params != null || isUnitCall) {
                        if (params != null) {
                            for (int i = 0; i < params.length; ++i) {
                                if (params[i].createdVar != null) {
                                    m_createdVarList.addElement(params[i].createdVar);
                                }
                            }
                        }
                        // A normal call keeps the generated statement minus its last character,
                        // trimmed.
                        String callStatement = "";
                        if (!isUnitCall) {
                            callStatement = KvtStatementAdministrator.createCallStatement("", rout, params);
                            if (callStatement != null && callStatement.length() >= 1) {
                                callStatement = callStatement.substring(0, callStatement.length() - 1).trim();
                            }
                        }
                        // A unit call is built from the macro's text and the actual names, with
                        // empty slots for missing names and trailing commas removed. Example:
                        // names a, null, null give "M(a, ," and then "M(a)".
                        if (isUnitCall) {
                            callStatement = makro + "("; //$NON-NLS-1$
                            String sep = ""; //$NON-NLS-1$
                            if (params != null) {
                                for (int i = 0; i < params.length; ++i) {
                                    if (params[i].actualName != null) {
                                        callStatement += sep + params[i].actualName;
                                    } else {
                                        callStatement += sep;
                                    }
                                    sep = ", "; //$NON-NLS-1$
                                }
                            }
                            callStatement = callStatement.trim();
                            while (callStatement.endsWith(",")) { //$NON-NLS-1$
                                callStatement = callStatement.substring(0, callStatement.length() - 1).trim();
                            }
                            callStatement += ")"; //$NON-NLS-1$
                        }
                        m_editMode = 0;
                        editCallStatement(selectionPos, callStatement, 0, false);
                        if (isInEditMode()) {
                            execStatementEdit();
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the macro chooser for the current routine with no type filter; the choice returns
     * through respond.
     */
    protected void execNewStatement() {

        m_modelChanged = true;

        KvtMakroSelectionController makroSelectionController = getMacroSelectionController();
        makroSelectionController.setRoutine(m_structRoutine);
        makroSelectionController.setListener(this);
        makroSelectionController.setTypeFilter(null);
        makroSelectionController.rebuildList();

        // Opens the macro selection mask.
        fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass(),
                                        KvtMakroSelectionController.class));
    }

    // ----------------------------------------------------------------------------------------------------

    protected void execSetPC() {
        // Maps the selected view line to its execution line and moves the instruction pointer
        // there. m_mainflowLineAtSetPcOn lets the next updateMainFlow record where the pointer
        // landed.
        m_modelChanged = false;
        if (m_routineModel != null) {
            if (m_execRoutine != null && m_selectionPos >= 0) {
                m_mainflowLineAtSetPcOn = true;
                int instPoint = m_routineModel.getLineOfExecution(m_selectionPos);
                
                if (dfl != null) {
                    dfl.execution.setInstructionPointer(m_execRoutine, instPoint);
                }
            }
        }
    }

    /**
     * Switches the main flow between stepping and continuous; switching to stepping selects the
     * current main-flow line, and switching off marks the model changed so the selection stays
     * put.
     */
    private void execStepCont() {
        if (m_execRoutine != null) {
            boolean isMainFlowStepping = ((KExecUnitNode) m_execRoutine).isMainFlowStepping();
            if (isMainFlowStepping) {
                m_modelChanged = true;
                KvtProjectAdministrator.setMainFlowStepping(m_program, false);
            } else {
                m_modelChanged = false;
                KvtProjectAdministrator.setMainFlowStepping(m_program, true);
                int line = m_routineModel.getLineOfView(m_execRoutine.getMainFlowLine());
                selectLine(line);
            }
        }
    }

    /**
     * Selects every line except the last one.
     */
    private void execSelectAll() {
        m_selectionPos = 0;
        m_selectionCount = getRoutineModel().getLineCount() - 1;
        fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
        checkModifyButton();
    }

    private void execFormat() {
        Vector lines = new Vector();
        cropSelectionCount();
        int counter = Math.min(m_selectionCount, getRoutineModel().getLineCount() - 1);

        String line1Indent = null;
        for (int i = 0; i < counter; i++) {
            String line = getRoutineModel().getLine(m_selectionPos + i);
            if (line1Indent == null) {
                if (m_selectionPos == 0) {
                    line1Indent = ""; //$NON-NLS-1$
                } else {
                    line1Indent = getLeadingSpace(line);
                }
            }
            lines.addElement(line);
        }

        m_routineModel.removeAllBreakpoints();
        saveBreakPoints();

        KvtPrettyPrinter.setTab("   "); //$NON-NLS-1$
        lines = KvtPrettyPrinter.prettyPrint(lines.elements());
        StringBuffer buf = new StringBuffer();

        m_selectionCount = lines.size();

        String line2Indent = null;
        for (int i = 0; i < m_selectionCount; i++) {
            String line = (String) lines.elementAt(i);
            if (line2Indent == null) {
                line2Indent = getLeadingSpace(line);
                int indent = Math.max(0, line1Indent.length() - line2Indent.length());
                line2Indent = ""; //$NON-NLS-1$
                for (int z = 0; z < indent; z++) {
                    line2Indent += " "; //$NON-NLS-1$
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
            if (!KvtStatementAdministrator.replace(line, m_structRoutine, fileLine, counter)) {
                fireOpenDialog(new KvtMessageDialogController(null, getTranslationText("ProgramMask.msg.titlePrettyPrint"), //$NON-NLS-1$
                                                getTranslationText("ProgramMask.msg.contentPrettyPrint"), //$NON-NLS-1$
                                                KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
                KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", //$NON-NLS-1$
                                                "ErrMsgAdministrator.msg.titleDelStatementMsg", null); //$NON-NLS-1$
                if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                    new KvtProjectChangedErrorDialog(this, m_program.getParent());
                }
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
            }
        }
    }

    /**
     * Copies, then removes the selected lines. An edit whose selection ends before the main-flow
     * line blocks selection updates and marks the model changed.
     */
    private void execCut() {
        execCopy();
        int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
        dropAheadExecution();
        if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
            // selected statements are not part of the mainflow
            setBlockSelectionUpdate();
            m_modelChanged = true;
        }
        if (!KvtStatementAdministrator.remove(m_structRoutine, fileLine, m_selectionCount)) {
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg", null); //$NON-NLS-1$ //$NON-NLS-2$
            if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                new KvtProjectChangedErrorDialog(this, m_program.getParent());
            }
        }
    }

    /**
     * Adds or removes the DO part; after removing it, the remaining element's editor opens.
     */
    private void toggleDo() {
        if (m_exprModel != null) {
            m_exprModel.toggleDo();
            m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
            fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            
            if (!m_exprModel.containsDoStatement()) {
                execStatementEdit();
            }
        }
    }

    /**
     * Copies the selected lines joined with newlines; the last routine line is never included.
     */
    private void execCopy() {
        cropSelectionCount();
        StringBuffer buf = new StringBuffer();
        int cnt = getRoutineModel().getLineCount();
        for (int i = 0; i < m_selectionCount; i++) {
            if (m_selectionPos + i + 1 < cnt) {
                buf.append(getRoutineModel().getLine(m_selectionPos + i) + "\n"); //$NON-NLS-1$
            }
        }
        m_copyText = buf.toString();
    }

    /**
     * Inserts the copied text before the selected line, trimmed and then prefixed with the
     * selected line's leading blanks, so only its first line is re-indented. If the selected
     * line's keyword has a negative indentsBefore, three more blanks are added. Selection updates
     * are blocked when the selection ends before the main flow.
     */
    private void execPaste() {
        if (m_copyText != null) {
            m_copyText = m_copyText.trim();
            m_modelChanged = true;
            int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
            String line = getRoutineModel().getLine(m_selectionPos);
            if (line.length() > 0) {
                char ch = line.charAt(0);
                int pos = 0;
                while (ch == ' ' && pos < line.length()) {
                    pos++;
                    m_copyText = " " + m_copyText; //$NON-NLS-1$
                    ch = pos < line.length() ? line.charAt(pos) : '\0';
                }
            }
            KvtPrettyPrinter.KeyWord keyWord = KvtPrettyPrinter.getKeyWord(line);
            if (keyWord != null && keyWord.getIndentsBefore() < 0) {
                // add extra indent to copy text
                m_copyText = "   " + m_copyText; //$NON-NLS-1$
            }
            m_copyText += "\n"; //$NON-NLS-1$
            if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
                // selected statement is not part of the mainflow
                setBlockSelectionUpdate();
            }
            dropAheadExecution();
            if (!KvtStatementAdministrator.insert(m_copyText, m_structRoutine, fileLine)) {
                KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", //$NON-NLS-1$
                                                "ErrMsgAdministrator.msg.titleInsMakroMsg", null); //$NON-NLS-1$
                if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
                    new KvtProjectChangedErrorDialog(this, m_program.getParent());
                }
            }
        }
    }

    /**
     * Subroutine stack entry: the calling program's key and the line selected there.
     */
    private static class Caller {
        private String name;
        private int selection;
    }

    /**
     * Removes lineCount lines from lineNr, after cropping the selection and clamping the count to
     * it, then writes the version line on success.
     */
    private void execDelete(final int lineNr, int lineCount) {
        if(0 <= lineNr) {
            final StringBuffer buf = new StringBuffer();
            cropSelectionCount();
            lineCount = Math.min(lineCount, m_selectionCount);
            for(int i=0; i<lineCount; i++) {
                buf.append(getRoutineModel().getLine(lineNr+i)).append("\n");
            }
            int sym = KvtStatementType.getType(m_routineModel.getLine(lineNr), m_program.getStructProgram());
            final int lineOfFile = getRoutineModel().getLineOfFile(lineNr);
            dropAheadExecution();
            // A single CALL line uses its own error message; otherwise the flow is the same.
            if((lineCount < 2) &&
                    ((KvtStatementType.CALL_PROGRAM == sym) ||
                    (KvtStatementType.CALL_ROUTINE == sym))) {
                if(m_selectionPos+m_selectionCount < m_lastMainflowLine) {
                	setBlockSelectionUpdate();
                }
                if(KvtStatementAdministrator.remove(m_structRoutine, lineOfFile, lineCount)) {
                    writeVersionInfo();
                } else {
                    KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelMakroMsg", null);
                    if(KvtErrMsgAdministrator.projectChangedErrorActive()) {
                        new KvtProjectChangedErrorDialog(this, m_program.getParent());
                    }
                }
                return;
            }
            if(m_selectionPos+m_selectionCount < m_lastMainflowLine) {
            	setBlockSelectionUpdate();
            }
            if(!KvtStatementAdministrator.remove(m_structRoutine, lineOfFile, lineCount)) {
                KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg",
                        (KStructProject)((KStructNode)m_structProgram).getParent());
                if(KvtErrMsgAdministrator.projectChangedErrorActive()) {
                    new KvtProjectChangedErrorDialog(this, m_program.getParent());
                }
            } else {
                writeVersionInfo();
            }
        }
    }
    private void execUndoDelete() {
        m_modelChanged = true;
        Undo.undo(this);
    }
    /**
     * The first selected line decides the direction: if it is not a comment, every line gets "//"
     * inserted; otherwise "//" markers are removed and "(* ... *)" blocks are unwrapped.
     */
    private void execComment() {
        cropSelectionCount();
        String text = getRoutineModel().getLine(m_selectionPos);
        StringBuffer lines = new StringBuffer();
    	boolean comment = (!text.trim().startsWith("//")) && (!text.trim().startsWith("(*"));
        if(comment) {
            // column of the first inserted "//"; later lines are commented at this column too
            int firstComment = -1;
            for(int i=0; i<m_selectionCount; i++) {
                text = getRoutineModel().getLine(m_selectionPos+i);
                int len = text.length();
                int pos = 0;
                
                if(len == 0){
                    lines.append("//");
                } else {
                    for(; pos<len; pos++) {
                        char ch = text.charAt(pos);
                        // The marker goes before the first non-blank, or at the first line's
                        // marker column when a later line has blanks up to there. Example: first
                        // line "   a;" becomes "   //a;", and a later "      b;" becomes "   //
                        // b;". An empty line becomes "//".
                        if(ch != ' ' || pos == firstComment) {
                            if(firstComment < 0) {
                                firstComment = pos;
                            }
                            lines.append(text.substring(0, pos)).append("//").append(text.substring(pos));
                            break; // Loop
                        }
                    }
                }        
                lines.append('\n');
                
            }
        } else {
            for(int i=0; i<m_selectionCount; i++) {
                text = getRoutineModel().getLine(m_selectionPos+i);
                if(text.trim().startsWith("//")){
                    // append this line - but without "//"
                    int index = text.indexOf("/");
                    text = text.substring(0,index) + text.substring(index + 2);
                    lines.append(text);
                    lines.append('\n');
                } else{
                    if(text.trim().startsWith("(*")){
                        // append lines until you found "*)" and append the lines without it
                        int index = text.indexOf("(*");
                        text = text.substring(0,index) + text.substring(index + 2);
                        if (text.trim().length() > 0) {
                            lines.append(text);
                            lines.append('\n');
                        }
                        i++;
                        for(; i<m_selectionCount; i++) {
                            text = getRoutineModel().getLine(m_selectionPos+i);
                            int index2 = text.lastIndexOf("*)");
                            if(0 <= index2 ){
                                // append this line - but without "*)"
                                text = text.substring(0,index2) + text.substring(index2 + 2);
                                if (text.trim().length() > 0) {
                                    lines.append(text);
                                    lines.append('\n');
                                }
                                break;  // exit the loop
                            } else {
                                lines.append(text);
                                lines.append('\n');
                            }
                        }
                    } else {
                        // append current line
                        lines.append(text);
                        lines.append('\n');
                    }
                } 
            }
        }

        // The result replaces the same number of lines in one call, starting at the first selected
        // file line.
        final int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
        dropAheadExecution();
        if(m_selectionPos+m_selectionCount < m_lastMainflowLine) {
        	setBlockSelectionUpdate();
        }
        if(!KvtStatementAdministrator.replace(lines.toString(), m_structRoutine, fileLine, m_selectionCount)) {
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleCompMsg", "ErrMsgAdministrator.msg.titleCommentMsg", null);
            if(KvtErrMsgAdministrator.projectChangedErrorActive()) {
                new KvtProjectChangedErrorDialog(this, m_program.getParent());
            }
        }
    }
    
    /**
     * Same scheme with "##": the first line decides whether to deactivate or reactivate, and lines
     * already deactivated are kept.
     */
    private void execDeactivateComment() {
        cropSelectionCount();
        String text = getRoutineModel().getLine(m_selectionPos); // this is the first line we check on comment
        StringBuffer lines = new StringBuffer();
    	boolean comment = !text.trim().startsWith("##");
        if(comment) {
            // column of the first inserted "##"; later lines are deactivated at this column too
            int firstComment = -1;
            for(int i=0; i<m_selectionCount; i++) {
                text = getRoutineModel().getLine(m_selectionPos+i);
                if (text.trim().startsWith("##")){
                    // it is already deactivated
                    lines.append(text);
                } else {
                    int len = text.length();
                    int pos = 0;
                    
                    if(len == 0){    
                        lines.append("##");
                    } else {
                        for(; pos<len; pos++) {
                            char ch = text.charAt(pos);
                            if(ch != ' ' || pos == firstComment) {
                                if(firstComment < 0) {
                                    firstComment = pos;
                                }
                                lines.append(text.substring(0, pos)).append("##").append(text.substring(pos));
                                break; // Loop
                            }
                        }
                    }
                }
                lines.append('\n');
            }
        } else {
            for(int i=0; i<m_selectionCount; i++) {
                text = getRoutineModel().getLine(m_selectionPos+i);
                if(text.trim().startsWith("##")){
                    // append this line - but without "##"
                    int index = text.indexOf("#");
                    text = text.substring(0,index) + text.substring(index + 2);
                    lines.append(text);
                    lines.append('\n');
                } else{
                    // append current line
                    lines.append(text);
                    lines.append('\n');
                } 
            }
        }

        final int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
        dropAheadExecution();
        if(m_selectionPos+m_selectionCount < m_lastMainflowLine) {
        	setBlockSelectionUpdate();
        }
        if(!KvtStatementAdministrator.replace(lines.toString(), m_structRoutine, fileLine, m_selectionCount)) {
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleCompMsg", "ErrMsgAdministrator.msg.titleCommentMsg", null);
            if(KvtErrMsgAdministrator.projectChangedErrorActive()) {
                new KvtProjectChangedErrorDialog(this, m_program.getParent());
            }
        }
    }
    
    private void execSearch() {
        fireOpenDialog(new KvtSearchDialogController(this));
    }
    /**
     * Breakpoints are set in the view model and mirrored into m_breakpoints by saveBreakPoints.
     */
    private void execBPSet() {
        m_routineModel.addBreakpoint(m_selectionPos);
        saveBreakPoints();
    	fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
    }
    private void execBPRemoveAll() {
        m_routineModel.removeAllBreakpoints();
        saveBreakPoints();
        fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
    }
    private void execBPRemove() {
        m_routineModel.removeBreakpoint(m_selectionPos);
        saveBreakPoints();
        fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
    }
    /**
     * Works only with a loaded view, an executing routine and a connection.
     */
    private void execBPGoto() {
        if((m_routineModel != null) && (m_execRoutine != null)) {
            final KTcDfl d = dfl;
            if(null != d){
                d.execution.step(m_execRoutine, 6);
            }
        }
    }
    /**
     * Switches activation of all breakpoints at once; the header icon follows.
     */
    private void execBPEnable(boolean enable) {
    	    if((m_routineModel != null)) {
            m_routineModel.setBreakpointsActivated(enable);
            fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
        }
    }

    private void execEditSubroutine() {
        if(KvtStatementType.CALL_PROGRAM == getSymbolKind(m_selectionPos)) {
            String temp = getRoutineModel().getLine(m_selectionPos);
            temp = temp.trim();
            if(temp.startsWith("CALL")) {
                temp = temp.substring(5);
            }
            Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(temp, null, m_structRoutine);
            if(o instanceof KStructProgram) {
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
     * With more than one entry, the program on top of the stack is shown again at its stored line.
     * With the last entry, tracing is switched back on. The command is enabled only while the
     * stack is not empty.
     */
    private void execBackFromSubroutine() {
        if(1 < subroutineCallers.size()) {
            Caller c = (Caller)subroutineCallers.elementAt(subroutineCallers.size() - 1);
            subroutineCallers.removeElementAt(subroutineCallers.size() - 1);
            Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(c.name, null, m_structRoutine);
            if(o instanceof KStructProgram) {
                setSubroutine((KStructProgram)o, c.selection);
            }
        } else {
            Caller c = (Caller)subroutineCallers.elementAt(subroutineCallers.size() - 1);
            subroutineCallers.removeElementAt(subroutineCallers.size() - 1);
            setRoutineViewTraceOn(true);
            setTraceRoutine();
            selectLine(c.selection);
        }
        m_cmodel_default.setCommandEnabled(MENU_BACK_FROM_SUBROUTINE, 0 < subroutineCallers.size());
    }


    /**
     * GoTo is enabled only while the main flow is stepping. The Set item is relabeled Remove on a
     * line with a breakpoint, and the last line never takes one.
     */
    private void checkMenuBP() {
        final boolean enable = (m_execRoutine != null) && m_execRoutine.isMainFlowStepping();
        m_commandModel.setCommandEnabled("ProgramMask.menu.bpGoto", enable);

    	final boolean isLastLine = ((getRoutineModel().getLineCount()-1) == m_selectionPos);
        if(m_routineModel.getBreakpointAtLine(m_selectionPos) != null) {
            m_commandModel.setCommandResourceKey("ProgramMask.menu.bpSet", "ProgramMask.menu.bpRemove");
            m_commandModel.setCommandEnabled("ProgramMask.menu.bpSet", (!isLastLine) && (m_selectionPos >= 0));
        } else {
            m_commandModel.setCommandResourceKey("ProgramMask.menu.bpSet", "ProgramMask.menu.bpSet");
            m_commandModel.setCommandEnabled("ProgramMask.menu.bpSet", (!isLastLine) && (m_selectionPos >= 0));
        }
        m_commandModel.setCommandEnabled("ProgramMask.menu.bpRemoveAll", m_routineModel.getBreakpointCount() > 0);
    }

    /**
     * Decides whether Edit is enabled for the selected line and returns the item's resulting
     * state. Deactivated "##" lines are never editable, calls, RUN, KILL and comments are, CASE
     * labels never are, and other kinds need an edit pattern, which exists only while visible. An
     * invalid editor line disables Edit.
     */
    protected boolean checkModifyButton() {
        int kind = getSymbolKind(m_selectionPos);
        boolean statementDisabled = false;
        String temp = null;

        temp = getRoutineModel().getLine(m_selectionPos);
        temp = temp.trim();
        if (temp.startsWith("##")){
        	statementDisabled = true;
        }

        boolean enable = false;
        if((KvtStatementType.CALL_PROGRAM == kind) || (KvtStatementType.RUN == kind) ||
           (KvtStatementType.KILL == kind) || (KvtStatementType.CALL_ROUTINE == kind)) {

            temp = getRoutineModel().getLine(m_selectionPos);
            temp = temp.trim();
            if(temp.startsWith("CALL") || temp.startsWith("KILL")) {
                temp = temp.substring(5);
            } else if(temp.startsWith("RUN")) {
                temp = temp.substring(4);
            }
            Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(temp, null, m_structRoutine);
            int parmCount = 0;
            boolean isUnitCall = false;
            boolean isProgram = false;
            if(o instanceof KStructRoutine) {
                parmCount = ((KStructRoutine)o).parameters.getChildCount();
                if(((KStructRoutine)o).getParent() instanceof KStructTypeUnit) {
                    isUnitCall = true;
                }
            } else if(o instanceof KStructTypeRoutine) {
                parmCount = ((KStructTypeRoutine)o).parameters.getChildCount();
                if(((KStructTypeRoutine)o).getParent() instanceof KStructTypeUnit) {
                    isUnitCall = true;
                }
            } else if(o instanceof KStructProgram) {
                isProgram = true;
            }
            enable = !statementDisabled;
            
        } else if(KvtStatementType.COMMENT == kind) {
            enable = !statementDisabled;
        } else if(KvtStatementType.CASE_LABEL == kind) {
            enable = false;
        } else {
            enable = (getEditPattern(kind) != null) && !statementDisabled;
        }
        enable &= isLineValid();
        m_commandModel.setCommandEnabled("ProgramMask.menu.edit", enable);
        // Returns the item's own state when the item exists, otherwise the computed flag.
        final KvtCommandItem item = m_commandModel.getCommandMenu("ProgramMask.menu.edit");
        if(item != null) {
            return item.isEnabled();
        }
        return enable;
    }

    /**
     * The program's unnamed execution routine decides the menu: none, not started, interrupted or
     * stopped allow editing, and any other state shows the trace menu.
     */
    protected void checkMenuMain() {
        final KExecUnitRoutine rootOfFlow = m_program != null ? m_program.getUnnamedExecUnitRoutine() : null;
        if(rootOfFlow == null) {
            setMenuEditState();
        } else {
            switch(rootOfFlow.getExecutionState()) {
                case KExecUnitNode.STATE_NOT_STARTED:
                case KExecUnitNode.STATE_INTERRUPTED:
                case KExecUnitNode.STATE_STOPPED:
                    setMenuEditState();
                    break;
                default:
                    setMenuRunningState();
            }
        }
        // Undo is offered while a record exists and the line is valid.
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.undoDelete", Undo.isValid() && isLineValid());

        // Step/cont and SetPc need a program state above 2, an executing routine and a valid line;
        // the same flag marks the routine view as loaded.
        final boolean enable = (m_program != null && m_program.getProgramState() > 2) && 
        							(m_execRoutine != null) && isLineValid();
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.stepCont", enable);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.setPc", enable);

    	final boolean isLastLine = ((getRoutineModel().getLineCount()-1) == m_selectionPos);
    	final boolean selected = ((m_selectionPos >= 0) && isLineValid());
        // Delete is never offered on the last line.
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.delete", (!isLastLine) && selected);

        m_cmodel_default.setCommandEnabled("ProgramMask.menu.editCode", isLineValid());
        
        final KvtVisItem item = getVisItem("ProgramMaskRoutine");
        if(item instanceof KvtRoutineVisItem) {
            ((KvtRoutineVisItem)item).setLoaded(enable);
            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
        }
    }
    /**
     * Without a routine model every line counts as valid.
     */
    private boolean isLineValid() {
    	if(m_routineModel != null)
    		return m_routineModel.isValidEditorLine(m_selectionPos); 
    	else
    		return true;
    }
    /**
     * Copy and cut need a selection that is not on the last line; paste needs a selection and
     * copied text.
     */
    protected void checkMenuSel() {
    	final boolean isLastLine = ((getRoutineModel().getLineCount()-1) == m_selectionPos);
    	final boolean selected = (m_selectionPos >= 0);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.copy", (!isLastLine) & selected);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.cut", (!isLastLine) & selected);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.paste", selected && (m_copyText != null));
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.selAll", true);
    }
    /**
     * Format and comment need a selection before the last line. The deactivate item relabels to
     * "off" on a "##" line; on a comment line the comment item relabels to "off" and deactivating
     * is disabled.
     */
    protected void checkMenuEditCode() {
    	final boolean selected = (m_selectionPos >= 0) && (m_selectionPos < getRoutineModel().getLineCount()-1);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.format", selected);
        final int kind = getSymbolKind(m_selectionPos);

        boolean isComment = isDeactivateComment(m_selectionPos);
        if(isComment){
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.deactivateCommentOn", "ProgramMask.menu.deactivateCommentOff");
        } else {
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.deactivateCommentOn", "ProgramMask.menu.deactivateCommentOn");
        }
        
        if(kind == KvtStatementType.COMMENT){
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.commentOn", "ProgramMask.menu.commentOff");
            m_cmodel_default.setCommandEnabled("ProgramMask.menu.deactivateCommentOn", false);
        } else {
            m_cmodel_default.setCommandEnabled("ProgramMask.menu.deactivateCommentOn", selected);
            m_cmodel_default.setCommandResourceKey("ProgramMask.menu.commentOn", "ProgramMask.menu.commentOn");
        }

        m_cmodel_default.setCommandEnabled("ProgramMask.menu.commentOn", (0 <= m_selectionPos) && (m_selectionPos < getRoutineModel().getLineCount()-1) && (!isDeactivateComment(m_selectionPos)));

        m_cmodel_default.setCommandEnabled("ProgramMask.menu.editSubroutine", KvtStatementType.CALL_PROGRAM == kind);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.backFromSubroutine", 0 < subroutineCallers.size());
    }

	public void search(String text)
	{
		String search = text.toLowerCase();
		int index = m_selectionPos;
		// if something is selected then start from next line
		if (index < 0)
		{
			index = 0;
		}
		else
		{
			index++;
		}
		KvtRoutineModel m = getRoutineModel();
		int max = m.getLineCount();
		for (int i = 0; i < max; i++)
		{
			int line = index + i;
			// Line max-1 is never tested for a match: reaching it shows the end-of-file message
			// and ends the search. Wrapping only happens when the search starts one past the last
			// line, so with 10 lines and a start of 10, line 10 maps to 0.
			if (line >= max - 1)
			{
				if (line == max - 1)
				{
					// end of file reached
					String title = new StringBuffer()
							.append(getTranslationText("SearchDialog.msg.title"))
							.append(": ").append(text).toString();
					String msg = getTranslationText("ProgramMask.msg.endOfFile");
					KvtDialogFactory.openDialog(new KvtMessageDialogController(
						null, title, msg, null, KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK));
					return;
				}
				line = line - max;
			}
			String l = m.getLine(line);
			if (l != null && l.toLowerCase().indexOf(search) >= 0)
			{
				m_selectionCount = 1; // no multiselection here
				m_selectionPos = line;
				checkModifyButton();
				fireVisItemChanged("ProgramMaskRoutine",	KvtChangedEvent.VALUE);
				return;
			}
		}
	}

	/**
	 * Edit call statement at given line no.
	 * @param lineNr Actual line no
	 */
	private void editCallStatement(int lineNr)
	{
		// Edits the selected call line in replace mode 1.
		String callStatement = getRoutineModel().getLine(lineNr).trim();

		m_modelChanged = true;
		m_editMode = 1;
		editCallStatement(lineNr, callStatement, /* Replace */ 1, false);
	}

	/**
	 * Builds the call template: "CALL #MACRO:...#" only when the statement starts with CALL and
	 * the callee has parameters, "#MACRO:...#" otherwise and for every unit call. Call toggling is
	 * enabled.
	 */
	private void editCallStatement(int lineNr, String callStatement, int editMode, boolean merge)
	{
		String temp = callStatement.trim();
		if (temp.startsWith("CALL"))
			temp = temp.substring(5);

		String statementDefinition;
		Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(temp, null, m_structRoutine);
		int parmCount = 0;
		m_editMode = editMode;
		
		boolean isUnitCall = false;
		if (o instanceof KStructRoutine)
		{
			parmCount = ((KStructRoutine) o).parameters.getChildCount();
			if (((KStructRoutine) o).getParent() instanceof KStructTypeUnit){
				isUnitCall = true;
			}
		}
		else if (o instanceof KStructTypeRoutine)
		{
			parmCount = ((KStructTypeRoutine) o).parameters.getChildCount();
			if (((KStructTypeRoutine) o).getParent() instanceof KStructTypeUnit){
				isUnitCall = true;
			}
		}
		statementDefinition = "#MACRO:...#";
		if (parmCount > 0) {
			if (callStatement.trim().startsWith("CALL"))
				statementDefinition = "CALL #MACRO:...#";
			else
				statementDefinition = "#MACRO:...#";
		}
		if (isUnitCall){
			statementDefinition = "#MACRO:...#";
		}
		m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
		editStatement(lineNr, statementDefinition, callStatement, editMode, merge);
	}

	/**
	 * Writes a map target even without write access by granting it temporarily. Write access is
	 * withdrawn afterwards, also after an exception, which leaves the result false.
	 */
	private boolean setMapValueAlways(KStructVarWrapper mapvar, KMapTarget maptarget)
	{
		boolean result = false;
		KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
		if (!KvtSystem.hasWriteAccess()) {
			try {
				dfl.client.setWriteAccess(true);
				result = mapvar.setMapTarget(maptarget);
			}
			catch (Exception e) {
				// ignored, write access is reset below
			}
			dfl.client.setWriteAccess(false);
		} else {
			result = mapvar.setMapTarget(maptarget);
		}
		return result;
	}


	
   /**
    * Extends the selection over the whole block when the line opens one (WHILE, IF, LOOP, FOR,
    * CASE). Otherwise, a second click within the double click time on an editable, active line
    * with write access opens the editor.
    */
   protected boolean setBlockSelected()
   {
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
         // block selected
         m_selectionCount = line;
         fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
         ret = true;
      } else  if (lastSelectionClick + KvtSystem.DOUBLE_CLICK_SPEED > System
               .currentTimeMillis()
            && !getRoutineModel().getLine(m_selectionPos).trim().startsWith("##")
            && checkModifyButton() && KvtSystem.hasWriteAccess()) {
         // edit statement
         executeCommand("ProgramMask.menu.edit");
         ret = true;
      }
      // The click time is stamped again on each call.
      lastSelectionClick = System.currentTimeMillis();
      return ret;
   }

	/**
	 * Scans forward from start + 1, counting nested blocks of the same type; returns the offset of
	 * the matching end plus one, or -1 when none appears before the routine ends. Example: IF at
	 * 0, IF at 1, END_IF at 2, END_IF at 3 returns 4.
	 */
	protected int getLineOfStatement(int start, int begType, int endType)
	{
		int max = getRoutineModel().getLineCount() - start;
		int count = 0;
		for (int i = 1; i < max; i++)
		{
			int t = getSymbolKind(start + i);

			if (begType == t)
			{
				count++;
			}
			else if (endType == t)
			{
				if (count == 0)
					return i + 1;
				count--;
			}
		}
		return -1;
	}

	/**
	 * Edit a statement at given line no. This delegates to edit* functions
	 * depending on kind of statement
	 * @param lineNr Actual line no
	 */
	protected void editStatement(int lineNr)
	{
		// Takes the template from the pattern table; GOTO and LABEL lines take the quick paths,
		// all others open the element editor in replace mode.
		int kind = getSymbolKind(lineNr);
		m_modelChanged = true;
		String callStatement = getRoutineModel().getLine(lineNr).trim();

		m_editMode = 1;
		String statementDefinition = getEditPattern(kind);

		/* Check for GOTO statement. We determine, which labels exist and create a list
		   of these. The user can store according to his choice as a goto target. */
		if (kind == KvtStatementType.GOTO)
		{
			editQuickGoto(callStatement, statementDefinition);
		}
		/* Check for LABEL statement */
		else if (kind == KvtStatementType.LABEL)
		{
			editQuickLabel(callStatement, statementDefinition);
		}
		else
		{
			editStatement(lineNr, statementDefinition,
					callStatement, /* Replace */ 1, false);
		}
	}

	/**
	 * Builds the expression model only to fill the label text, then drops it and opens the
	 * keyboard. The typed name comes back through setModelValue, which adds "LABEL ".
	 */
	protected void editQuickLabel(String callStatement, String statementDefinition)
	{
		QUICK_EDIT_MODE = 2;
		try
		{
			m_exprModel = new KvtExpressionModel(callStatement,
					statementDefinition, m_structRoutine);
		}
		catch (Exception e)
		{
			KvtLogger.error(this, e.toString());
			return;
		}
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		m_exprModel = null;
		KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
	}
	
	/**
	 * Offers the routine's labels in a list chooser; respond puts the choice into the expression
	 * model and, in quick GOTO mode, commits the statement. A template that fails to parse leaves
	 * the quick mode unchanged.
	 */
	protected void editQuickGoto(String callStatement, String statementDefinition)
	{
		/* We determine, which labels exist and create a list of these.
		   The user can store according to his choice as a goto target. */
		KvtDefaultListModel model = generateLabelList();

		try
		{
			m_exprModel = new KvtExpressionModel(callStatement,
					statementDefinition, m_structRoutine);
		}
		catch (Exception e)
		{
			KvtLogger.error(this, e.toString());
			return;
		}
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		QUICK_EDIT_MODE = 1;
		fireOpenDialog(new KvtListChooserDialogController(this, model,
				getTranslationText("ProgramMask.label.labelList")));
	}
	
	/**
	 * With no template, the statement serves as its own template; GOTO and LABEL lines then switch
	 * to the quick paths in insert mode 0.
	 */
	protected void editStatement(int lineNr, String statementDefinition, String statement, int editMode, boolean mergeModels)
	{
		m_modelChanged = true;
		m_editMode = editMode;
		fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);

		if (statementDefinition == null)
		{
			statementDefinition = statement;
			if (statement.startsWith("GOTO "))
			{
				m_editMode = 0;
				editQuickGoto(statementDefinition, statementDefinition);
				return;
			}
			else if (statement.startsWith("LABEL "))
			{
				m_editMode = 0;				
				editQuickLabel(statementDefinition, statementDefinition);
				return;
			}
		}
		if (statementDefinition.indexOf("#") == -1)
		{
			/* No variables in macro substitution, no edit is necessary */
			setBlockSelectionUpdate();
			insertCommand(statementDefinition, lineNr, editMode);
		}
		else
		{
			/* editor required */
			try
			{
				// With merging, the new model is passed to KvtExpressionModel.mergeModels together
				// with the current one instead of replacing it.
				if (mergeModels)
				{
					KvtExpressionModel newModel = new KvtExpressionModel(
							statement, statementDefinition, m_structRoutine);
					
					KvtExpressionModel.mergeModels(m_exprModel, newModel);
				}
				else
				{
					m_exprModel = new KvtExpressionModel(statement,
							statementDefinition, m_structRoutine);
				}
			}
			catch (Exception e)
			{
				KvtLogger.error(this, e.toString());
				return;
			}
			
			showSelectionLabel(false);
		}
	}

	/**
	 * Enters edit mode: label text first, then the edit group. The Surround/Insert group shows
	 * only for statements that can surround and only when a line follows the selection.
	 */
	protected void showSelectionLabel(boolean enableRoutineView)
	{
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		
		/* Activate the editor in any case. The text transfer has to take place before this. */
		fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
		setEditMode(true);
		getVisItem("ProgramMaskGroupEdit").setVisible(true);
		
		fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.ALL);
		if (getVisItem("ProgramMaskGroupEditPosition") != null)
		{
			getVisItem("ProgramMaskGroupEditPosition").setVisible(
					m_exprModel.containsStatementSurround()
					&& m_selectionPos + 1 < m_routineModel.getLineCount());
			fireVisItemChanged("ProgramMaskGroupEditPosition", KvtChangedEvent.STATE);
		}
	
		
		// Callers here pass false, so the routine view is disabled while editing.
		getVisItem("ProgramMaskRoutine").setEnabled(enableRoutineView);
		fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
		m_commandModel = m_cmodel_edit;
		fireCommandModelChanged();
	}
	
	/**
	 * Insert a command at a given line. Any indentation (tabs or spaces) before lineNr will
	 * be handled to the call. Returns boolean indicating a successful insertion
	 * @param command A Macro statement executed by this function
	 * @param lineNr Line to insert statement (indentation is calculated from statement one line before this line)
	 * @return true - insertion successful, false - insertion failed
	 */
	public boolean insertCommand(String command, int lineNr, int editMode)
	{
		// Three blanks per indentation level for the pretty printer.
		KvtPrettyPrinter.setTab("   ");
		String text;
		boolean replace = false;
		// "#SELECTION#" (11 chars) splits a surround template. In insert mode the start and end
		// become two lines; in surround mode the selected lines go between them, each indented by
		// three blanks. Example: "IF c THEN #SELECTION# END_IF" around "a;" gives "IF c THEN", "
		// a;", "END_IF". A marker at index 0 is ignored.
		int index = command.indexOf("#SELECTION#");
		if (index > 0)
		{
			// contains selection marker
			String start = command.substring(0, index).trim();
			String end = command.substring(index + 11).trim();
			
			replace = !m_modeInsert;
			
			if (!replace) {
				// no selection
				command = new StringBuffer().append(start).append("\n")
						.append(end).toString();
			} else {
				// selection
				command = new StringBuffer().append(start).append("\n")
						.toString();

				// A selection reaching the last routine line loses that line before wrapping.
				if (m_selectionPos + m_selectionCount >= m_routineModel.getLineCount()) {
					m_selectionCount--;
				}
				for (int i = 0; i < m_selectionCount; i++) {
						command = new StringBuffer().append(command)
								.append("   ")
								.append(m_routineModel.getLine(m_selectionPos + i))
								.append("\n").toString();

				}
				command = new StringBuffer().append(command).append(end).toString();
			}
		}
		// Surround text goes through multi-line formatting, a single command through
		// prettyCommand.
		if (!m_modeInsert) {
			// replacing
			command = KvtPrettyPrinter.formatMultiLine(command).trim();
		} else {
			command = KvtPrettyPrinter.prettyCommand(command).trim();
		}
		
		m_modeInsert = true;
		if (0 < lineNr) {
			text = indentText(calcIndentation(
					m_routineModel.getLine(lineNr - 1), 0), command);
		} else {
			text = command;
		}

		// ELSE, ELSIF and END_ lines lose one level of three blanks.
		if ((text.trim().equals("ELSE") || text.trim().startsWith("ELSIF") || command.startsWith("END_"))
				&& text.startsWith("   ")) {
			text = text.substring(3);
		}

		// ";;" becomes ";" unless the line has a comment.
		if (text.endsWith(";;") && text.indexOf("//") == -1) {
			// if statement without commentary don't allow double ';' in one lineNr 
			text = text.substring(0, text.length() - 1);
		}

		// Routines whose parent is a user node end without ';'. Other routines get one added,
		// except for ELSE, ELSIF or commented lines.
		if (m_structRoutine != null &&
				((KStructNode) m_structRoutine).getParent().isUserNode() &&
				text.endsWith(";") && text.indexOf("//") == -1)
		{
			// cut tailing ';' in Userroutine if no commentar
			text = text.substring(0, text.length() - 1);
		}
		
		if (m_structRoutine != null &&
				!((KStructNode) m_structRoutine).getParent().isUserNode() &&
				!text.endsWith(";"))
		{
			// add tailing ';' unless ELSE, ELSIF or a comment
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
				text = new StringBuffer().append(text).append(";").toString();
			}
		}

		// mode == equal then insert
		if (editMode == 0 && !replace)
		{
			dropAheadExecution();
			if (!KvtStatementAdministrator.insert(
					new StringBuffer().append(text).append('\n').toString(), m_structRoutine,
					getRoutineModel().getLineOfFile(lineNr)))
			{
				KvtErrMsgAdministrator.showError(
						"ErrMsgAdministrator.msg.titleError",
						"ErrMsgAdministrator.msg.titleInsMakroMsg", null);

				if (KvtErrMsgAdministrator.projectChangedErrorActive())
					new KvtProjectChangedErrorDialog(this, m_program.getParent());

				return false;
			}
		}
		// mode == replace then replace
		else if (editMode == 1 || replace)
		{
			dropAheadExecution();
			String res = text + '\n';
			for (int i = 0; i < leadingBlanks; i++)
			{
				res = " " + res;
			}
			leadingBlanks = 0;
			// Counts the lines of text so the selection covers the replacement afterwards.
			// Example: "IF c THEN\n   a;\nEND_IF;" gives 3.
			int cnt = text.indexOf('\n') + 1;
			int lineCount = 1;
			while (cnt > 0)
			{
				cnt = text.indexOf('\n', cnt) + 1;
				lineCount++;
			}

			if (!KvtStatementAdministrator.replace(
					new StringBuffer().append(text).append('\n').toString(), m_structRoutine,
					getRoutineModel().getLineOfFile(lineNr),
					m_selectionCount))
			{
				KvtErrMsgAdministrator.showError(
						"ErrMsgAdministrator.msg.titleError",
						"ErrMsgAdministrator.msg.titleInsMakroMsg", null);
				if (KvtErrMsgAdministrator.projectChangedErrorActive())
				{
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
				return false;
			}

			// now enlarge marker
			m_selectionCount = lineCount;
		}
		
		// set new menus
		if (isInEditMode())
		{
			updateEditMenu();
		}
		checkModifyButton();
		
		// write version info
		this.writeVersionInfo();
		
		return true;
	}

	// write the KAIRO version line at the start of the routine
	private void writeVersionInfo()
	{

		if (KvtSystem.getKAIROVersion() != null) 
		{
			if (getRoutineModel().getKAIROVersion() == null)
			{
				KvtStatementAdministrator.insert(
						new StringBuffer().append(KvtSystem.getKAIROVersionString())
								.append(" ").append(KvtSystem.getKAIROVersion())
								.append('\n').toString(),
								m_structRoutine, 0);

			}
			else
			{
				KvtStatementAdministrator.replace(
						new StringBuffer().append(KvtSystem.getKAIROVersionString())
								.append(" ").append(KvtSystem.getKAIROVersion())
								.append('\n').toString(),
								m_structRoutine, 0, 1);
			}
		}
	}
	
	
	/**
	 * The hold item reads "hold" while tracing and "trace" while holding; the view is told whether
	 * to follow execution.
	 */
	private void setRoutineViewTraceOn(boolean trace)
	{
		m_traceOn = trace;
		if (m_traceOn)
		{
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
					"ProgramMask.menu.hold");
		}
		else
		{
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
					"ProgramMask.menu.trace");
		}
		((KvtRoutineVisItem) getVisItem("ProgramMaskRoutine")).setRoutineTrace(trace);
		fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
	}

	
	/**
	 * The label becomes the macro's text, or none. In both cases the entry is enabled only with a
	 * routine and a remembered last macro.
	 */
	private void setMakroMenu(Object lastMakro)
	{
		boolean enable = m_structRoutine != null;
		if (lastMakro != null)
		{
			setMakroMenuEntry(lastMakro.toString());
			m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro", enable
					&& getMacroSelectionController().getLastMakro() != null);
		}
		else
		{
			setMakroMenuEntry(null);
			m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro", enable
					&& getMacroSelectionController().getLastMakro() != null);
		}
	}
	
	/**
	 * Leaves the trace menu by restoring the model that was active before it, then enables the
	 * edit entries for a loaded routine and valid line.
	 */
	protected void setMenuEditState()
	{
		boolean enable = m_structRoutine != null && isLineValid();
		if (m_cmodel_trace.equals(m_commandModel))
		{
			m_commandModel = m_lastCModel;
			fireCommandModelChanged();
		}
		
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro",
				enable && getMacroSelectionController().getLastMakro() != null);

		m_cmodel_default.setCommandEnabled("ProgramMask.menu.new",
				enable && m_selectionPos >= 0);
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.sel", enable);
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.search", enable);
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.bp", enable);
	}

	/**
	 * Saves the current model once and switches to the trace menu; the toggle item then follows
	 * m_traceOn.
	 */
	protected void setMenuRunningState()
	{
		boolean enable = m_program != null;
		if (!m_cmodel_trace.equals(m_commandModel))
		{
			m_lastCModel = m_commandModel;
			m_commandModel = m_cmodel_trace;
			fireCommandModelChanged();
		}

		if (m_traceOn)
		{
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
					"ProgramMask.menu.hold");
			m_cmodel_trace.setCommandEnabled("ProgramMask.menu.trace", enable);
		}
		else
		{
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold",
					"ProgramMask.menu.trace");
			m_cmodel_trace.setCommandEnabled("ProgramMask.menu.hold", enable);
		}

	}

	
	/**
	 * Creates the view model on first use and registers this controller for its callbacks; after
	 * cleanup nulls it, the next access creates a fresh one.
	 */
	protected KvtRoutineModel getRoutineModel()
	{
		if (m_routineModel == null)
		{
			m_routineModel = new KvtRoutineModel();
			m_routineModel.addRoutineModelListener(this);
		}
		return m_routineModel;
	}

	private void deleteRoutine() {
		if (m_routineModel != null) {
			m_routineModel.setKStructRoutine(null);
		}
		m_selectionPos = 0;
		checkModifyButton();
		m_selectionCount = 0;
		m_lastMainflowSelection = -1;
		resetHeaderLine();
	}

	/**
	 * Hide or show a routine.
	 */
	private void showRoutine() {
		// Clears the view, loads m_structRoutine into it, and snapshots the breakpoints; nothing
		// happens without a struct program.
		if (m_structProgram != null) {

			deleteRoutine();
			getRoutineModel().setKStructRoutine(m_structRoutine);

			if (m_structRoutine != null) {

				if (m_commandModel == null) {
					getCommandModel();
				}
				checkMenuMain();
				setProgramName(m_structProgram);

				fireVisItemChanged(KvtChangedEvent.ALL);

			}
			saveBreakPoints();

		}
	}

	/**
	 * Refreshes the name label only once a routine model exists.
	 */
	private void setProgramName(KStructProgram prog) {
		if (prog != null && m_routineModel != null) {

			// refresh name in mask
			fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
		}
	}

	/**
	 * Puts indent before the first line and after each newline. Example: indent "  " and text
	 * "a\nb" give "  a\n  b".
	 */
	private String indentText(String indent, String text) {
		String result = indent;
		int index = text.indexOf("\n");
		while (index >= 0) {
			result = result + text.substring(0, index + 1);
			text = text.substring(index + 1);
			result = result + indent;
			index = text.indexOf("\n");
		}
		result = result + text;
		return result;
	}

	/**
	 * Handles the response of a chooser or dialog.
	 *
	 * @param chooser
	 *            the responding controller
	 * @param selected
	 *            the selected object
	 */
	@Override
	public boolean respond(Object chooser, Object selected) {
		// Each response first brings the program mask back.
		fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));

		/** Cancelled by user */
		if ("CANCEL".equals(selected)) {
			// Cancel ends a quick GOTO. Edit mode is kept while the expression still has elements
			// to edit, and a list chooser's cancel never ends it.
			if (QUICK_EDIT_MODE == 1) {
				QUICK_EDIT_MODE = 0;
			}
			if (m_exprModel != null && m_exprModel.hasNextSelection()) {
				fireOpenMask(KvtControllerManager.getControllerKey(
						KvtProgramControllerFactory.getProgramController().getClass()));
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);

			} else if (chooser instanceof KvtListChooserDialogController == false) {
				leaveEditMode();
			}
			return true;
		}
		/** Select makro from macro list */
		if (chooser instanceof KvtMakroSelectionController) {
			KvtMakroSelectionController m = (KvtMakroSelectionController) chooser;
			// In displaying mode the makro will be inserted
			if (isInEditMode() == false) {
				String statement = m.getStatementToInsert();
				boolean merge = false;
				if (statement.startsWith("CALL")) {
					this.fireOpenMask(m_controllerKey);
					/** OPEN CALL program chooser */
					m_editMode = 0;
					KvtDefaultTreeModel model = buildProgramChooserModel();
					fireOpenDialog(new KvtProgramChooserDialogController(this, model,
							(Config.getBooleanProperty("AddCallKeyword", false)) ? "CALL" : "", "()"));
				} else if (statement.startsWith("RUN")) {
					this.fireOpenMask(m_controllerKey);
					/** Open RUN program chooser */
					m_editMode = 0;
					KvtDefaultTreeModel model = buildProgramChooserModel();
					fireOpenDialog(new KvtProgramChooserDialogController(this, model, "RUN", ""));
				} else if (statement.startsWith("KILL")) {
					this.fireOpenMask(m_controllerKey);
					/** Open KILL program chooser */
					m_editMode = 0;
					KvtDefaultTreeModel model = buildProgramChooserModel();
					fireOpenDialog(new KvtProgramChooserDialogController(this, model, "KILL", ""));
				} else if (m.isUserCode() || statement.indexOf("(") == -1) { // normal statements
					editStatement(m_selectionPos, null, statement, 0, merge);
					updateEditMenu();
				} else {
					// System definitions
					Vector v = m.getCreatedVarList();
					Enumeration e = v.elements();
					while (e.hasMoreElements() && m_createdVarList != null) {
						Object elem = e.nextElement();
						m_createdVarList.addElement(elem);
					}
					editCallStatement(m_selectionPos, m.getStatementToInsert(), 0, merge);
				}

			} else {
				/** Copy the text in expression model*/
				if (KvtMakroNode.getDoMode() == KvtMakroNode.MODE_DO_RIGHT) {
					String txt = m.getStatementToInsert();
					// TYPE_ROUTINE is the same element type set for macro text, parameter commands and
					// routine calls elsewhere in this class.
					int type = KvtExpressionModel.TYPE_ROUTINE;

					if (txt.startsWith("CALL")) {
						m_exprModel.replaceCurrentCommand(KvtExpressionModel.TYPE_KEYWORD, "CALL");
					} else if (txt.startsWith("KILL")) {
						m_exprModel.replaceCurrentCommand(KvtExpressionModel.TYPE_KEYWORD, "KILL");
					} else if (txt.startsWith("RUN")) {
						m_exprModel.replaceCurrentCommand(KvtExpressionModel.TYPE_KEYWORD, "RUN");
					} else if (txt.startsWith("#VAR:")) {
						m_exprModel.replaceCurrentCommand(KvtExpressionModel.TYPE_EXPRESSION_ELEMENT, null);
					} else {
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
				this.fireOpenMask(m_controllerKey);
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
				updateEditMenu();
			}
			/* Set the Makro Menu */
			setMakroMenu(getMacroSelectionController().getLastMakro());
			// A routine, or a last variable or expression element, opens its editor at once.
			if (isInEditMode()) {
				int type = m_exprModel.getCurrentElement().getType();
				if (type == KvtExpressionModel.TYPE_ROUTINE
						|| (!m_exprModel.hasNextSelection() && (type == KvtExpressionModel.TYPE_VARIABLE
						|| type == KvtExpressionModel.TYPE_EXPRESSION_ELEMENT))) {
					execStatementRoutineEdit();
				}
			}
		} else if (chooser instanceof KvtVarSelectController) {
			boolean result = selectedVariable(selected);
			updateEditMenu();
			return result;
		} else if (chooser instanceof KvtProgramChooserDialogController) {
			// The chosen program call text is inserted in the current edit mode.
			insertCommand((String) selected, m_selectionPos, m_editMode);
		} else if (chooser instanceof KvtParameterController) {
			/*
			 * Return from the parameter controller
			 */
			boolean doAdded = ((KvtParameterController) chooser).doAdded();
			String command = ((KvtParameterController) chooser).getCommand();
			/** Enter the command into the expression model		 */
			if (m_exprModel != null) {
				/** Set the current selected element */
				m_exprModel.setCurrentElement(command);
				m_exprModel.getCurrentElement().setType(KvtExpressionModel.TYPE_ROUTINE);

				if(doAdded && !m_exprModel.containsDoStatement()){
						m_exprModel.toggleDo();
				}

					/** Set the next Selection */
				KvtExpressionModel.KvtExpressionElement e = m_exprModel.getCurrentElement();
				m_exprModel.selectNext();
				if ((e != null && e.equals(m_exprModel.getCurrentElement()) && !doAdded)) {
					// no further element to select: execute the statement
					if (!execStatementOk()) {
						return false;
					}
				} else {
					m_exprModel.selectPrevious();
					m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
					this.fireOpenMask(m_controllerKey);
					fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
					updateEditMenu();
				}
			}
		} else if (chooser instanceof KvtOperatorSelectDialogController) {
			selectedNewOperator(selected);
			updateEditMenu();
		} else if (chooser instanceof KvtListChooserDialogController) {
			if (m_exprModel != null) {
				m_exprModel.setCurrentElement((String) selected);
				m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
				// Refresh name in mask
				fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
				updateEditMenu();
			}
			// A quick GOTO commits the statement as soon as a label is chosen.
			if (QUICK_EDIT_MODE == 1) {
				QUICK_EDIT_MODE = 0;
				execStatementOk();
			}
		} else {
			KvtLogger.debug(this,
					"STRING in ProgramController.selected: " + selected.toString());
		}
		return true;
	}

	protected void execStatementRoutineEdit() {
		execStatementEdit();
	}

	@Override
	public void onHideMask() {
		// Stops waiting for a new program, closes the main-run question, ends motion mode
		// callbacks and clears the visible-program registry.
		super.onHideMask();
		waitForNewProgram = false;

		if (mainRunDialog != null) {
			KvtDialogFactory.closeDialog(mainRunDialog);
			mainRunDialog = null;
		}
		KvtMotionModeAdministrator.removeListener(this);
		KvtProgramVisExecAdministrator.resetVisiblePrograms();
	}

	/**
	 * Tree of GLOBAL and the current project, each listing the programs that may be called.
	 * Excluded are the program itself, the shown program, every program on the executing call
	 * stack, and programs with neither a user node nor an unnamed routine. A project without
	 * programs gets no node.
	 */
	private KvtDefaultTreeModel buildProgramChooserModel() {
		KvtDefaultTreeNode root = new KvtDefaultTreeNode(getTranslationText("ProgramMask.label.rootProgramChooser"));
		KvtDefaultTreeModel model = new KvtDefaultTreeModel(root);
		Hashtable callers = new Hashtable();
		KStructProgram p = m_program.getStructProgram();
		if (p != null) {
			callers.put(p.getKey(), p.getKey());
		}
		//cannot call itself
		if (m_structProgram != null) {
			callers.put(m_structProgram.getKey(), m_structProgram.getKey());
		}
		//cannot call anybody on the stack
		KExecUnitNode eur = m_execRoutine;
		while (eur instanceof KExecUnitRoutine) {
			KStructNode prog = eur.getKStructNode().getParent();
			if (prog instanceof KStructProgram)
				callers.put(prog.getKey(), prog.getKey());
			eur = eur.getParent();
		}
		for (int j = 0; j < 2; j++) {
			KvtProject proj = null;
			String projName = "";
			if (j == 0) {
				proj = KvtProjectAdministrator.getGlobalProject();
				projName = "GLOBAL";
			} else {
				proj = m_program.getParent();
				projName = proj.toString();
			}
			if (proj != null && proj.getProgramCount() > 0) {
				KvtDefaultTreeNode projectNode = new KvtDefaultTreeNode(projName);
				root.addChild(projectNode);
				for (int i = 0; i < proj.getProgramCount(); i++) {
					KvtProgram prog = proj.getProgram(i);
					KStructProgram sp = prog.getStructProgram();
					if (sp != null &&
							(callers.containsKey(sp.getKey()) == false) &&
							prog.equals(m_program) == false &&
							(((KStructNode) sp).isUserNode() || sp.getUnNamedRoutine() != null)) {
						KvtDefaultTreeNode node = new KvtDefaultTreeNode(prog.getDirEntry().getName());
						node.setAllowsChildren(false);
						projectNode.addChild(node);
					}
				}
			}
		}
		return model;
	}

	/**
	 * A chosen variable becomes the current element as its path text. A chosen routine of a
	 * variable (node is the routine, info the owner) becomes a call "path.routine(args)". A
	 * missing argument that is not optional shows an alert and returns false.
	 */
	private boolean selectedVariable(Object selected) {
		Object o = ((KvtVarTreeNode) selected).getNode();
		KStructVarWrapper wrap = null;
		KStructRoutine rout = null;
		if (o instanceof KStructVarWrapper) {
			wrap = (KStructVarWrapper) ((KvtVarTreeNode) selected).getNode();
		} else {
			wrap = (KStructVarWrapper) ((KvtVarTreeNode) selected).getInfo();
			rout = (KStructRoutine) ((KvtVarTreeNode) selected).getNode();
		}

		if (rout == null) {
			String txt = "";
			txt = buildVarName(wrap);
			m_exprModel.setCurrentElement(txt);
			m_exprModel.getCurrentElement().setType(KvtExpressionModel.TYPE_VARIABLE);
			m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			this.fireOpenMask(m_controllerKey);
			fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
		} else {
			KStructProgram p = m_structProgram;
			KvtStatementAdministrator.Parameter[] params = KvtStatementAdministrator.getNewParameter(rout.parameters, p, null);
			KTcDfl d = dfl;
			if (d != null) {
				d.error.checkIncCompilerError();
			}
			//If a project changed error occurs while a variable is selected, the error dialog is added here.
			if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
				KvtProject proj = KvtProjectAdministrator.getProject(p.getParent().getKey());
				if (proj != null) {
					new KvtProjectChangedErrorDialog(this, proj);
				}
			}
			for (int i = 0; i < params.length; i++) {
				if (params[i].createdVar != null) {
					m_createdVarList.addElement(params[i].createdVar);
				}
			}
			String statement = "";

			statement = buildRoutineName(wrap, rout);
			statement += "(";
			String sep = "";
			for (int i = 0; i < params.length; i++) {
				statement += sep;
				if (params[i].actualName != null) {
					statement += params[i].actualName;
				}
				if (params[i].actualName == null && !params[i].isOptional) {
					fireOpenDialog(
							new KvtMessageDialogController(
									null,
									getTranslationText("ProgramMask.msg.titleVarSelectFailed"),
									getTranslationText("ProgramMask.msg.contentVarSelectFailed"),
									KvtMessageDialogController.MESSAGE_ALERT,
									KvtMessageDialogController.OK));
					return false;
				}
				sep = ", ";
			}
			statement = statement.trim();
			// Trailing commas from empty optional slots are removed, as in execAddLastMakro.
			while (statement.endsWith(",")) {
				statement = statement.substring(0, statement.length() - 1).trim();
			}
			statement += ")";
			m_exprModel.setCurrentElement(statement);
			m_exprModel.getCurrentElement().setType(KvtExpressionModel.TYPE_ROUTINE);
			m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			this.fireOpenMask(m_controllerKey);

		}
		return true;
	}
	
	/**
	 * Applies the selected operator to the current element of the expression
	 */
	private void selectedNewOperator(Object operator)
	{
		if (operator instanceof String)
		{
			String elem = ((String)operator).trim();
			
			// On an operator or bracket, the choice replaces its text.
			if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC ||
					m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_COMPARISON ||
					m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_BRACKET ||
					m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_LOGICAL)
			{
				m_exprModel.getCurrentElement().setText(elem.trim());
			}
			else if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_DUMMY_ELEMENT)
			{
				// +/- toggles a minus after the placeholder: an existing '-' is removed, a '+' is
				// turned into '-', and otherwise a '-' is added.
				if (elem.equals("+/-"))
				{
					m_exprModel.selectNext();
					if (m_exprModel.getCurrentElement().getText(false).equals("-")) m_exprModel.deleteSelection();
					else if(m_exprModel.getCurrentElement().getText(false).equals("+"))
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
				{
					m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_NOT);
				}
				else if (elem.equals("("))
				{
					m_exprModel.addBeforeSelection(elem, KvtExpressionModel.TYPE_BRACKET);
				}
				else if (elem.equals(")"))
				{
					m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_BRACKET);
				}
				else if (elem.equals("+") || elem.equals("-") || elem.equals("/") || elem.equals("*") || elem.equals("MOD"))
				{
					m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC);
					if (elem.equals("+") || elem.equals("-")) m_exprModel.addAfterSelection("0", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
					else m_exprModel.addAfterSelection("1", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
				}
				else if (elem.equals("<") || elem.equals(">") || elem.equals("=") || elem.equals("<>")
						|| elem.equals("<=") || elem.equals(">="))
				{
					m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_COMPARISON);
					m_exprModel.addAfterSelection("0", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
				}
				else if (elem.equals("AND") || elem.equals("OR") || elem.equals("XOR"))
				{
					m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_LOGICAL);
					if (elem.equals("AND")) m_exprModel.addAfterSelection("TRUE", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
					else m_exprModel.addAfterSelection("FALSE", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
				}
				else
				{	
					m_exprModel.setCurrentElement((String)operator);
				}
			}
			else
			{
				// On an operand, the same default operands are used, but the operand is added
				// before the operator, the reverse of the placeholder branch, and two selectNext
				// calls follow.
				if (elem.equals("+") || elem.equals("-") || elem.equals("/") || elem.equals("MOD") || elem.equals("*"))
				{
					if (elem.equals("+") || elem.equals("-")) m_exprModel.addAfterSelection("0", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
					else m_exprModel.addAfterSelection("1", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
					m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC);
					m_exprModel.selectNext();
					m_exprModel.selectNext();
				}
				else if (elem.equals("<") || elem.equals(">") || elem.equals("=") || elem.equals("<>")
						|| elem.equals("<=") || elem.equals(">="))
				{
					m_exprModel.addAfterSelection("0", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
					m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_COMPARISON);
					m_exprModel.selectNext();
					m_exprModel.selectNext();
				}
				else if (elem.equals("AND") || elem.equals("OR") || elem.equals("XOR"))
				{
					if (elem.equals("AND")) m_exprModel.addAfterSelection("TRUE", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
					else m_exprModel.addAfterSelection("FALSE", KvtExpressionModel.TYPE_EXPRESSION_ELEMENT);
					m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_OPERATOR_LOGICAL);
					m_exprModel.selectNext();
					m_exprModel.selectNext();
				}
				else if (elem.equals("("))
				{
					m_exprModel.addBeforeSelection(elem, KvtExpressionModel.TYPE_BRACKET);
				}
				else if (elem.equals(")"))
				{
					m_exprModel.addAfterSelection(elem, KvtExpressionModel.TYPE_BRACKET);
				}
				else if (elem.equals("NOT"))
				{
					m_exprModel.addBeforeSelection(elem, KvtExpressionModel.TYPE_OPERATOR_NOT);
				}
				else if (elem.equals("+/-"))
				{
					m_exprModel.selectPrevious();
					m_exprModel.selectPrevious();
					if (m_exprModel.getCurrentElement().getType() != KvtExpressionModel.TYPE_DUMMY_ELEMENT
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
						if (m_exprModel.getCurrentElement().getText(false).equals("-")) m_exprModel.deleteSelection();
						else
						{
							m_exprModel.getCurrentElement().setText("-");
							m_exprModel.selectNext();
						}
					}
				}
				else
				{	
					m_exprModel.setCurrentElement((String)operator);
				}
			}
			m_editSelectionLabelModel.setText( m_exprModel.getTextForEditor() );
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
		}
	}


	/**
	 * Converts the component path with the control's structure service; null while disconnected.
	 */
	private String buildVarName(KStructVarWrapper wrap)
	{
		Object[] path = wrap.getVariableComponentPath();
		KTcDfl currentDfl = dfl;
		return (currentDfl != null) ? currentDfl.structure.convertPath(path) : null;
	}
	
	/**
	 * Path of the owning variable, a dot, and the routine's text; null while disconnected.
	 */
	private String buildRoutineName(KStructVarWrapper wrap, KStructRoutine rout)
	{
		Object[] path = wrap.getVariableComponentPath();
		KTcDfl currentDfl = dfl;
		if (currentDfl != null)
		{
			String result = currentDfl.structure.convertPath(path);
			result += "." + rout;
			return result;
		}
		
		return null;
	}



	/**
	 * Sets the instruction pointer of the executed routine to the line of execution
	 * that belongs to its current mainflow line.
	 */
	public void dropAheadExecution()
	{        	
		// Each line-changing edit (format, cut, paste, delete, comment, insert, undo) calls this
		// first; it needs a view model and an executing routine.
		if ( m_routineModel != null && m_execRoutine != null )
		{	            	            	
			int lineOfView = m_routineModel.getLineOfView(m_execRoutine.getMainFlowLine()); //line zum modell
			int lineOfExecution = m_routineModel.getLineOfExecution( lineOfView ); //line zur steuerung
			KTcDfl currentDfl = dfl;
			if (currentDfl != null) currentDfl.execution.setInstructionPointer(m_execRoutine,lineOfExecution);
		}            
	}

	/**
	 * Get leading space of line
	 *
	 * @param line - line of use
	 * @return space in front of line
	 */
	private String getLeadingSpace(String line)
	{
		// Every char below 33 (blank, tab, control characters) counts as leading space.
		int spaceCount = 0;

		for (int i = 0; i < line.length(); i++)
		{
			if (line.charAt(i) >= 33) return line.substring(0, spaceCount);             // found succcess
			else spaceCount++;
		}
		return line.substring(0, spaceCount);
	}

	/**
	 * Calculates the indentation of the the selected line 
	 * 
	 * @param line  selected line
	 * @return  begin blanks of the line to indent
	 */
	private String calcIndentation(String line, int selectionPos)
	{
		// Adds one level after a block opener (IF without GOTO, WHILE, REPEAT, LOOP, FOR, ELSIF,
		// ELSE) on top of the line's own leading whitespace, one blank per whitespace char.
		// Example: "   IF a THEN" gives 6 blanks.
		String indent = "";
		int spaceCount = 0;         // Beginning blanks

		// ========== Space for commands which open a block  ===============
		if ((line.trim().startsWith("IF ") && line.indexOf("GOTO") == -1) || 
				 line.trim().startsWith("WHILE ") || line.trim().startsWith("REPEAT ") || line.trim().startsWith("LOOP ")
				|| line.trim().startsWith("FOR ") || line.trim().startsWith("ELSIF ") || line.trim().startsWith("ELSE"))
		{
			indent += "   ";
		}
		// =================================================================

		// ==== Check for other beginning blanks =====
		for (int i = 0; i < line.length(); i++)
		{
			if (line.charAt(i) < 33) 
			{
				indent += " ";
				spaceCount++;
			}
			else break;
		}
		// ====================================================================

		if (spaceCount == line.length())                    // only blanks found in line ==> take the next line
		{
			int prevLinePos = selectionPos;

			if (selectionPos > 0 && selectionPos <= m_selectionPos)            // Movement upwards of the selection
			{
				prevLinePos = prevLinePos - 1;
				indent = calcIndentation(m_routineModel.getLine(prevLinePos), prevLinePos);
			}
			else if (selectionPos == 0)                     // Selection is first line ==> take line below selection
			{
				prevLinePos = m_selectionPos + 1;
				indent = calcIndentation(m_routineModel.getLine(prevLinePos), prevLinePos);
			}
			else if (selectionPos < m_routineModel.getLineCount() && selectionPos > m_selectionPos) // Lower bound not reached ==> search first line downwards
			{
				prevLinePos = prevLinePos + 1;
				indent = calcIndentation(m_routineModel.getLine(prevLinePos), prevLinePos);
			}
		}	
		return indent;  
	}

	/**
	 * Reduces the selection to the routine lines if needed.
	 */
	private void cropSelectionCount() 
	{
		// A selection that reaches the last line loses one line. Example: 10 lines, position 7 and
		// count 3 give count 2.
		int cnt = getRoutineModel().getLineCount();
		if (m_selectionCount + m_selectionPos >= cnt) m_selectionCount--;
	}
	
	/**
	 * Saves the breakpoints
	 */
	private void saveBreakPoints() 
	{
		// Snapshots breakpoints as view lines, together with the routine's first file line that
		// modelChanged compares against.
		m_breakpoints.setSize(0);
		
		int count = m_routineModel.getBreakpointCount();
		
		for (int i=0 ; i<count ; i++) // Search for the position of the working view
		{
			int origLine = m_routineModel.getBreakpoint(i).getLineNr();   // Original line nr.
			m_breakpoints.addElement(new Integer(m_routineModel.getLineOfView(origLine)));
		}
		
		m_begOfRoutine = m_routineModel.getLineOfFile(0);
	}
	
	
	/**
	 * Searches the routine to trace, descending into unnamed sub routines
	 */
	private KExecUnitRoutine getTraceRoutine(KExecUnitRoutine routine) 
	{
		// Finds the routine to show: the routine itself if it has a main-flow line, otherwise the
		// first unnamed child routine, depth first, that has one. With checkMainRun set, a deeper
		// find asks the user once and returns the outer routine meanwhile; answering CANCEL keeps
		// showing only the opened file.
		if (routine != null)
		{
			if (0 <= routine.getMainFlowLine() || showOnlyOpenedFile)
				return routine;
			for (int i=0 ; i<routine.getExecUnitRoutineCount() ; i++)
			{
				KExecUnitRoutine r = routine.getExecUnitRoutine(i);
				KStructRoutine sr = (KStructRoutine) r.getKStructNode();
				if (sr != null && sr.isUnnamedRoutine())
				{	
					KExecUnitRoutine found = getTraceRoutine(r);
					if (found != null)
					{
						if (checkMainRun)
						{
							checkMainRun = false;
							showOnlyOpenedFile = true;
							String title = getTranslationText("ProgramMask.msg.title_open_program");
							String msg = getTranslationText("ProgramMask.msg.text_open_program");
							KvtControllerResponseListener listener = new KvtControllerResponseListener() {
				            	public boolean respond(Object chooser, Object selected) {
				            		showOnlyOpenedFile = (selected.equals("CANCEL"));
				            		return true;
				            	}
				            };
			            	mainRunDialog = new KvtMessageDialogController(listener, title, msg, null, KvtMessageDialogController.MESSAGE_QUESTITION, KvtMessageDialogController.OK_CANCEL);
				            KvtDialogFactory.openDialog(mainRunDialog);
				            return routine;
						} else
							return found;
					}
				}
			}
		}
		return null;		
	}
	
	private void setTraceRoutine() 
	{
		KTcDfl currentDfl = dfl;
		if (currentDfl != null)
		{
			synchronized(currentDfl.getLockObject()) 
			{
				if (m_program != null && m_traceOn)
				{
					KExecUnitRoutine routine = getTraceRoutine(m_program.getUnnamedExecUnitRoutine());
					if (routine != null && !routine.equals(m_execRoutine))
					{
						m_execRoutine = routine;
						setExecUnitRoutine(routine);
					}
					
					if (routine == null)
					{
						KStructProgram sp = m_program.getStructProgram();
						KStructRoutine sr = (sp != null ? sp.getUnNamedRoutine() : null);
						if (sr != null && !sr.equals(m_structRoutine))	// no programm running
						{
							m_structProgram = sp;
							m_structRoutine = sr;
							m_execRoutine = null;
							
							showRoutine();
							m_routineModel.setMainFlowPointer(-1);
							selectLine(0);
						}
						else
						{
							if (m_execRoutine != null)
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
	}
	
	/**
	 * Empty text marks "no state", so the labels refresh only once after execution ends.
	 */
	private void clearProgramState()
	{
		String progState = "";
		if (m_routineModel != null && !progState.equals(m_lastProgState)) 
		{
			m_lastProgState = progState;
			checkMenuMain();
			fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
			fireVisItemChanged("ProgramMaskLabelMainflowName", KvtChangedEvent.VALUE);
            fireVisItemChanged("ProgramMaskLabelMainflowPos", KvtChangedEvent.VALUE);
		}		
	}

	/**
	 * Step or continuous text; the labels refresh only on a change.
	 */
	private void setProgramState(boolean isMainFlowStepping)
	{
		String progState;
		if (isMainFlowStepping) progState = KvtMotionModeAdministrator.STEP_STR;
		else progState = KvtMotionModeAdministrator.CONT_STR;
		
		if (m_routineModel != null && !progState.equals(m_lastProgState)) 
		{
			m_lastProgState = progState;
			checkMenuMain();
			fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
		}
	}
	
	/**
	 * Moves the view pointer and tracks SetPc. The first update after SetPc records the landing
	 * line and the line before it; once the flow leaves the landing line both reset to -2.
	 * Example: flow at 12, SetPc to 5 shows "5 (12)"; moving on to 6 shows "6".
	 */
	private void updateMainFlow()
	{
		int mainFlowLine = m_execRoutine.getMainFlowLine();
		int lineNrOfView = -1;
		// A negative main flow line (none) maps to -1, so no pointer is shown.
		if (mainFlowLine >= 0)
			lineNrOfView = m_routineModel.getLineOfView(mainFlowLine);
		m_routineModel.setMainFlowPointer(lineNrOfView);
		
		boolean changed = false;
		if (m_mainflowLineAtSetPcOn)
		{
			m_mainflowLineAtSetPcOn = false;
			m_mainflowLineAtSetPc = mainFlowLine;
		}
		
		

		if (m_mainflowLineAtSetPc != -2)  // SetPc happened
		{
			if (m_mainflowLinePriorSetPc == -2)
			{
				m_mainflowLinePriorSetPc = m_lastMainflowLine;
				changed = true;
			}
			
			else if (m_mainflowLinePriorSetPc != -2 && mainFlowLine != m_mainflowLineAtSetPc)     // user changed mainline
			{
				m_mainflowLineAtSetPc = -2; 
				m_mainflowLinePriorSetPc = -2; 
				changed = true;
			}
		} 
		
		
		if (mainFlowLine != m_lastMainflowLine || changed) 
		{
			m_lastMainflowLine = mainFlowLine;
			
			// A trace setting suspended by a blocked selection update is restored at the first
			// line change.
			if (m_restoreTraceSetting)
			{
				m_restoreTraceSetting = false;
				setRoutineViewTraceOn(m_traceOn);
			}
			
			fireVisItemChanged("ProgramMaskLabelMainflowPos", KvtChangedEvent.VALUE);
		}		
	}


	/**
	 * When the shown executing routine is removed, edit mode ends and the running program is
	 * looked up: if found, setProgram runs later through invokeLater; if not, the controller
	 * waits. Without a shown routine the same lookup runs, and finding none also disables the
	 * program menu. Notifications with nothing removed retry while waiting.
	 */
	public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert) 
	{
		if (toRemove != null && toRemove.size() > 0)
		{
			for (int i = 0; i < toRemove.size(); ++i)
			{
				if (toRemove.elementAt(i).equals(m_execRoutine))
				{
					if (isInEditMode) leaveEditMode();
					KvtProgram prg = getCurrentRunningProgram();
					if (prg == null)
					{
						waitForNewProgram = true;
					}
					else
					{
						final KvtProgram prog = prg; 
						Utilities.invokeLater( new Runnable()
								{
									public void run()
									{
										// A failed setProgram keeps the controller waiting.
										waitForNewProgram = !setProgram(prog, checkMainRun);
									}
								}
						);
					}
					return;
				}
			}
			if (m_execRoutine == null)
			{
				KvtProgram prg = getCurrentRunningProgram();
				if (prg == null)
				{
					// disable the program menu entry if no program found
					String maskKey = "Main.menu.program";
					KvtTeachViewController controller = KvtTeachViewController.getController();
					controller.setCommandEnabled(maskKey, false); 
					waitForNewProgram = true;
				}
				else
				{
					final KvtProgram prog = prg;
					Utilities.invokeLater( new Runnable()
							{
								public void run()
								{
									waitForNewProgram = !setProgram(prog, checkMainRun);
								}
							}
					);
				}
						
			}
		}
		else if (waitForNewProgram)
		{
			KvtProgram prg = getCurrentRunningProgram();
			if (prg != null)
			{
				waitForNewProgram = false;
				setProgram(prg, checkMainRun);
				prg = getCurrentRunningProgram();
			}			
		}
	}


	/**
	 * Polled update while visible and not editing. Tracing is forced on whenever the main routine
	 * is not running; a manual hold is respected only while it runs, no selection update is
	 * blocked, and no subroutine is being browsed.
	 */
	public void updateState()
	{
		if (isVisible() && !isInEditMode())
		{

			if (m_program != null)
			{	
				KExecUnitRoutine r = m_program.getUnnamedExecUnitRoutine();
				boolean trace = (m_traceOn || r == null  
				  || r.getExecutionState() == KExecUnitNode.STATE_STOPPED
				  || r.getExecutionState() == KExecUnitNode.STATE_INTERRUPTED
				  || r.getExecutionState() == KExecUnitNode.STATE_NOT_STARTED);
				if (trace != m_traceOn && !m_blockSelectionUpdate && 0 == subroutineCallers.size())
					setRoutineViewTraceOn(trace);
				setTraceRoutine();
				
				if (m_execRoutine != null)
				{ 
					// States 0, 1 and 3 hide the selection and others show it; the switch runs
					// only when the state changes.
					if (m_routineState != m_execRoutine.getExecutionState())
					{ 
						m_routineState = m_execRoutine.getExecutionState();
						checkMenuMain();
						switch (m_routineState)
						{
							case 0:
							case 1:
							case 3:
								((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).showSelection(false);
								break;
							
							default:
								((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).showSelection(true);
						}
						fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
					}

					// Order: pointer and SetPc tracking first, then the selection, then the state
					// text.
					updateMainFlow();
					setSelectionToMainflow(m_execRoutine);
					setProgramState(m_execRoutine.isMainFlowStepping());
				}
				else
				{
					if (m_routineState != -1)
					{
						m_routineState = -1;
						((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).showSelection(true);
						fireVisItemChanged("ProgramMaskRoutine",KvtChangedEvent.STATE);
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
					((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).showSelection(true);
					fireVisItemChanged("ProgramMaskRoutine",KvtChangedEvent.STATE);
				}
			}
		}    	
	}
	
	public void projectStateChanged(KvtProject prj) {

	}

	/**
	 * After the project list changes, the program is found again by project name, program name and
	 * directory path, with names compared case-insensitively. The same struct program only
	 * refreshes its state, a different one reloads it, and a vanished program clears the mask.
	 */
	public void projectListChanged() {
		if (m_program == null)
		{
			setProgram(null, false);
			return;
		}
		String path = m_program.getDirEntry().getDirEntryPath();
		String progName = m_program.toString();
		KvtProject prj = m_program.getParent();
		String projName = prj.toString();
		KvtProject[] projList = KvtProjectAdministrator.getAllProjects();
		for (int i = 0; i < projList.length; i++)
		{
			if (projList[i] != null && projList[i].toString().equalsIgnoreCase(projName))
			{
				for (int j = 0; j < projList[i].getProgramCount(); j++)
				{
					KvtProgram p = projList[i].getProgram(j);
					if (p.toString().equalsIgnoreCase(progName)
							&& path.equals(p.getDirEntry().getDirEntryPath()))
					{
						m_program = p;
						if (m_structProgram != null && m_structRoutine != null
								&& (m_structProgram == null || m_structProgram.equals(p.getStructProgram())))
						{
							programStateChanged(p);
						}
						else
						{
							setProgram(p, false);
						}
						return;
					}
				}
			}
		}
		setProgram(null, false);
	}

	/**
	 * A program state of 0 resets the mask; otherwise, when the program starts executing while
	 * nothing is traced, tracing picks it up.
	 */
	public void programStateChanged(KvtProgram prg) {
		if (m_program != null && m_program.equals(prg))
		{
			if (m_program.getProgramState() == 0)
			{
				reset();
			}
			else if (m_execRoutine == null && m_program.getUnnamedExecUnitRoutine() != null)
			{
				setTraceRoutine();
			}
		}
	}
	
	/**
	 * Clears the program, routine, cache and menus, and returns to the previous mask when visible.
	 */
	private void reset()
	{
		m_program = null;
		m_structProgram = null;
		
		parameterKeyStore.clear();
		
		m_structRoutine = null;
		m_execRoutine = null;
		
		deleteRoutine();
		
		String maskKey = "Main.menu.program";
		KvtTeachViewController controller = KvtTeachViewController.getController();
		controller.setCommandEnabled(maskKey, false);

		if (isInEditMode())
		{
			leaveEditMode();
		}
		
		getMacroSelectionController().reset();
		
		setMakroMenu(null);
		checkMenuMain();
		checkModifyButton();
		if (isVisible())
		{
			KvFrame.getInstance().showPrevMask();
		}
	}

	
	/**
	 * When the routine's first file line moves, every breakpoint shifts by the same amount.
	 * Example: a start moving from 40 to 43 moves a breakpoint at 10 to 13.
	 */
	public void modelChanged() {
		int beg = m_routineModel.getLineOfFile(0);
		if (m_begOfRoutine != beg)
		{
			int diff = beg - m_begOfRoutine;
			m_routineModel.removeAllBreakpoints();
			for (int i = 0; i< m_breakpoints.size(); i++)
			{
				Integer pos = (Integer) m_breakpoints.elementAt(i);
				int newPos = pos.intValue();
				newPos += diff;//? neg. values
				m_routineModel.addBreakpoint(newPos);
			}
			saveBreakPoints();
		}
	}
	
	
	public void routineChanged() {}
	public void breakpointAdded(int lineOfView) {}
	public void breakpointRemoved(int lineOfView) {}
	public void breakpointChanged(int lineOfView) {}
	public void mainFlowPointerChanged() {}
	/**
	 * Reloads the routine so the view reflects the new access rights, then lets the superclass
	 * react.
	 */
	public void userAccessHasChanged()
	{
		if (getRoutineModel() != null)
		{
			getRoutineModel().reloadRoutine();
		}
		super.userAccessHasChanged();	
	}
	
	/**
	 * Replaces the current element with typed text; blank text deletes the element instead. A sign
	 * that belongs to the element is kept, swapped or removed to match the typed text. Example:
	 * element "-x" typed as "+y" turns the sign into '+' and the text into "y".
	 */
	private void replaceSelectedText(String text)
	{
		boolean advance = false;
		if (text == null)
			return;
		if (text.trim().equals(""))
		{
			execStatementDelete();
			return;
		}
		String includeOp = getElementSign().trim(); 
		if(!includeOp.equals("")){
			if (!text.trim().startsWith(includeOp))
			{
				m_exprModel.selectPrevious();
				if (text.trim().startsWith("+") || text.trim().startsWith("-")) { //if including operator is replaced with other operator 
					m_exprModel.setCurrentElement(text.trim().substring(0,1));
					text = text.trim().substring(1);
					m_exprModel.selectNext();
				} else {
					m_exprModel.deleteSelection();
				}
			}
			else
			{
				m_exprModel.selectPrevious();
				m_exprModel.deleteSelection();
				advance = true;
			}
		}
		
		Integer[] sel = m_exprModel.getSelection();
		m_exprModel.replaceText(text, sel[0].intValue(), sel[1].intValue());
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		if (advance)
			m_exprModel.selectNext();
		
		fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
	}
	
	/**
	 * Checks, if an element like +var+2 has a '+' sign, a '-' sign or no sign.
	 * @return String a string containing the '+' or '-'.
	 */
	private String getElementSign()
	{
		// Returns the text of the arithmetic or comparison element before the current one when it
		// acts as a sign, meaning that the element before it is another such operator or a dummy;
		// otherwise empty text. The selection is put back. Example: "a * -b" with b selected gives
		// "-", while "a - b" gives "".
		String includeOp = "";
		
		m_exprModel.selectPrevious();
		// element types 9 and 10 are the sign operators
		if (m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC || m_exprModel.getCurrentElement().getType() == KvtExpressionModel.TYPE_OPERATOR_COMPARISON)
			{
				m_exprModel.selectPrevious();

				// the sign belongs to the element only if it follows another operator or type 13
				if (m_exprModel.getCurrentElement().getType() != KvtExpressionModel.TYPE_OPERATOR_ARITHMETIC && 
						m_exprModel.getCurrentElement().getType() != KvtExpressionModel.TYPE_OPERATOR_COMPARISON &&
						m_exprModel.getCurrentElement().getType() != KvtExpressionModel.TYPE_DUMMY_ELEMENT)
				{
					m_exprModel.selectNext();
				}
				else
				{
					m_exprModel.selectNext();
					includeOp = m_exprModel.getCurrentElement().getText(false).trim();
				}
			}
			m_exprModel.selectNext();
		return includeOp;
	}
		
	/**
	 * Closing the keyboard ends any quick edit mode.
	 */
	public void deselectWidget() {
		QUICK_EDIT_MODE = 0;
	}

	public Rectangle getComponentBounds() {
		return null;
	}

	public String getHelpID() {
		return null;
	}

	/**
	 * Text the keyboard opens with. In edit mode it is the element with its sign, trimmed unless
	 * the statement is a comment. In free edit it is the selected lines without the last routine
	 * line; in quick label mode it is the name after the first blank ("LABEL L1;" gives "L1;"), or
	 * empty when inserting. Otherwise it is the whole selected line.
	 */
	public Object getModelValue() {
		if (isInEditMode())
		{
			String includeOp = getElementSign();
			String temp = includeOp + m_exprModel.getCurrentElement().getText(false);
			if (!m_exprModel.getTextForStatement().trim().startsWith("//"))
				temp = temp.trim();
			return temp;
		}
		else
		{
			if (QUICK_EDIT_MODE == 3)
			{
				String text = "";
				int end = Math.min(m_selectionPos + m_selectionCount,
						getRoutineModel().getLineCount() - 1);

				for (int i = m_selectionPos; i < end; i++) {
					if (i > m_selectionPos) {
						text += '\n';
					}
					text += getRoutineModel().getLine(i);
				}

				return text;
			}
			else if (QUICK_EDIT_MODE == 2)
			{
				if(m_editMode == 0)
				{
					return "";
				}
				String label= getRoutineModel().getLine(m_selectionPos).trim();
				int pos = label.indexOf(' ');
				label = label.substring(pos).trim();
				return label;
			}
			else
			{
				return getRoutineModel().getLine(m_selectionPos);
			}
		}
	}

	public String getTitle() {
		return null;
	}

	public String getVarInfo() {
		return null;
	}

	/**
	 * Keyboard result. In edit mode it replaces the element. Otherwise it is written with
	 * insertCommand: quick label adds "LABEL " and uses the label's edit mode, and everything else
	 * replaces the selected lines in mode 1. A null result outside edit mode does nothing.
	 */
	public boolean setModelValue(Object o) 
	{
		int mode = 1;
		
		if (QUICK_EDIT_MODE == 2)
		{
			if(o != null) {
				o = "LABEL " + o;
			}
			mode = m_editMode;
		}
		if (isInEditMode())
		{
			replaceSelectedText((String)o);
			updateEditMenu();
			checkModifyButton();
			return true;
		}
		else if(o != null){
			return insertCommand(o.toString(), m_selectionPos, mode);
		}
		return true;
	}
	
	public boolean showKeyboardCentered()
	{
		return true;
	}
	
	public int getMaxInput()
	{
		return -1;
	}

	/**
	 * Stores the path of the shown routine's parent, the program; null when nothing is shown.
	 */
	protected Object saveSettings()
	{
		if (m_routineModel != null)
		{
			KStructRoutine r = m_routineModel.getKStructRoutine();
			if (r != null)
			{
				return ((KStructNode)r).getParent().getPath();
			}
		}
		return null;
	}
	
	/**
	 * Takes the last two dotted parts of the stored path as project and program. Example:
	 * "a.Cell.Main" gives project Cell and program Main.
	 */
	protected void restoreSettings(Object obj)
	{
		if (obj instanceof String)
		{
			String path = (String)obj;
			int index = path.lastIndexOf(".");
			if (index >= 0)
			{
				String prg = path.substring(index +1);
				path = path.substring(0, index);
				index = path.lastIndexOf(".");
				if (index >= 0)
					path = path.substring(index + 1);
				KvtProject prj = KvtProjectAdministrator.getProject(path);
				if (prj != null)
				{
					KvtProgram program = prj.getProgram(prg);
					if (program != null)
						setProgram(program, false);
				}
			}
		}
	}

	/**
	 * Refreshes the translated program name while visible.
	 */
	public void programNameChanged() {
		if (isVisible())
		{
			fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
		}
	}
	
	/**
	 * A motion mode change affects the state label text.
	 */
	public void motionModeChanged() {
		fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
	}
	
	/**
	 * A single static undo slot shared by all controllers: file line, line count, text and mode of
	 * the last change, with mode numbering as in statementChanged.
	 */
	private static class Undo
	{
		static int m_line;
		static int m_count;
		static String m_text;
		static int m_mode;
		
		public static void createUndoStatement(KvtProgramController c, int line, int count,
				String text, int mode)
		{
			// Changes whose text starts with the version string are not recorded, so undo still
			// targets the user's own edit.
			if( text == null || !text.startsWith(KvtSystem.getKAIROVersionString()))
			{
				m_line = line;
				m_count = count;
				m_text = text;
				m_mode = mode;
				// Mode 0 relabels the undo item as undo replace, 1 as undo delete, 2 as undo
				// insert.
				if (0 == mode)
				{
					c.m_cmodel_default.setCommandResourceKey( 
							"ProgramMask.menu.undoDelete",
							"ProgramMask.menu.undoReplace");
			
				}
				else if (1 == mode)
				{
					c.m_cmodel_default.setCommandResourceKey( 
							"ProgramMask.menu.undoDelete",
							"ProgramMask.menu.undoDelete");
				}
				else if (2 == mode)
				{
					c.m_cmodel_default.setCommandResourceKey( 
							"ProgramMask.menu.undoDelete",
							"ProgramMask.menu.undoInsert");
				}
			}
		}
		
		/**
		 * Mode 0 puts the stored text back over the changed lines, mode 1 (a removal) inserts the
		 * text again, and mode 2 (an insert) deletes the inserted lines. Selection updates are
		 * blocked when the change lies before the main flow.
		 */
		private static void undo(KvtProgramController c)
		{
			if (m_text != null)
			{
				if (0 == m_mode)
				{
					c.dropAheadExecution();
					if ((m_line + m_count) < c.m_lastMainflowLine)
					{
						c.setBlockSelectionUpdate();
					}
					
					if (!KvtStatementAdministrator.replace(m_text,
							c.m_structRoutine, m_line, m_count))
					{
						KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
								"ErrMsgAdministrator.msg.titleInsMakroMsg",
								(KStructProject)((KStructNode)c.m_structProgram).getParent());
						
						if (KvtErrMsgAdministrator.projectChangedErrorActive())
							new KvtProjectChangedErrorDialog(c, c.m_program.getParent());
					}
				}
				else if (1 == m_mode)
				{
					c.dropAheadExecution();
					if ((m_line + m_count) < c.m_lastMainflowLine)
					{
						c.setBlockSelectionUpdate();
					}
					if (!KvtStatementAdministrator.insert(m_text,
							c.m_structRoutine, m_line))
					{
						KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
								"ErrMsgAdministrator.msg.titleInsMakroMsg",
								(KStructProject)((KStructNode)c.m_structProgram).getParent());
						
						if (KvtErrMsgAdministrator.projectChangedErrorActive())
							new KvtProjectChangedErrorDialog(c, c.m_program.getParent());
					}
				}
				else if (2 == m_mode)
				{
					c.m_selectionCount = m_count;
					// The inserted lines begin at the view line of the stored file line.
					c.m_selectionPos = c.getRoutineModel().getLineOfView(m_line);
					if ((m_line + m_count) < c.m_lastMainflowLine)
					{
						c.setBlockSelectionUpdate();
					}
					c.execDelete(c.m_selectionPos, c.m_selectionCount);
				}
			}
		}
		
		/**
		 * A record exists once a change with text has been stored and not reset.
		 */
		public static boolean isValid()
		{
			return m_text != null;
		}
		
		/**
		 * Dropping the text is enough, since isValid and undo check only the text.
		 */
		public static void reset()
		{
			m_text = null;
		}
	}
	
	
	/**
	 * Carries the results of a macro's xml mask back into the parameter editor or the statement
	 * when the user closes the mask.
	 */
	protected static class CloseAction implements
			KvtUserXmlController.UserCloseAction {
		
		KvtProgramController m_progControl;
		KvtParameterController m_paramControl;
		String xmlMaskVar;
		
		
		/**
		 * @param cont The parent controller
		 * @param param The parameter controller
		 */
		public CloseAction(KvtProgramController cont, KvtParameterController param, String xmlmaskvariables) {
			m_progControl = cont;
			m_paramControl = param;
			xmlMaskVar = xmlmaskvariables;
		}

		
		/**
		 * For each token paired with a parameter, the variable's value is used, with an enum int
		 * turned into its constant. If the variable is mapped elsewhere, the target's value or the
		 * target itself is used instead. Each companion is reset to an empty target afterwards,
		 * then the parameter controller confirms. Without a parameter controller, the statement is
		 * committed.
		 */
		public void userCloseActionOk(){
			/*
			 * Following source lines to fill the target parameter value path of a parameter key 
			 * using a selection window from the parameter list.
			 */
			if(m_paramControl != null) {
					Vector variables = m_paramControl.getParameterList();
					StringTokenizer tok = new StringTokenizer(xmlMaskVar, ";");
					KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
					int variableIndex = 0;
					while (tok.hasMoreElements() && variableIndex < variables.size()){
						String var = ((String)tok.nextElement()).trim();
						KvtParameterController.ParameterTreeNode nd = (KvtParameterController.ParameterTreeNode)variables.elementAt(variableIndex);
	
						KStructVarWrapper wrappi = dfl.variable.createKStructVarWrapper(var);
						KStructVarWrapper maptowrappi = dfl.variable.createKStructVarWrapper(var + "_mapto");
	
						KStructVarWrapper mapTarget = null;
						Object value = null;
						String varPath = null;
						if (wrappi != null) {
							varPath = wrappi.getRootPathString();
							value = wrappi.readActualValue(null);
							KStructType t = wrappi.getKStructType();
	
							if (t instanceof KStructTypeEnum && value instanceof Integer) {
								value = ((KStructTypeEnum)t).GetEnumConst(
										((Integer)value).intValue());
							}
	
						}
						String mapTargetPath = null;
						if (maptowrappi != null) {
							KMapTarget target = maptowrappi.readMapTarget();
							if (target instanceof KMapTargetInternal) {
								mapTargetPath = ((KMapTargetInternal)target).getFullPath();
								mapTarget = dfl.variable
										.createKStructVarWrapper(mapTargetPath);
								if (value == null && mapTarget != null) {
	
									value = mapTarget.readActualValue(null);
									if (value != null) {
										KStructType t = mapTarget
												.getKStructType();
										if (t instanceof KStructTypeEnum
												&& value instanceof Integer) {
											value = ((KStructTypeEnum)t)
											.GetEnumConst(((Integer)value)
														.intValue());
	
										}
									}
								}
	
							}
							else if(nd.isOptional()) {
								value = null;
								nd.clear();
							}
	
						}
						// A parameter gets the value when the variable is unmapped or mapped to
						// itself; otherwise it gets the target variable.
						if (varPath != null
								&& (mapTargetPath == null || 
										(varPath != null && varPath
												.equalsIgnoreCase(mapTargetPath)))) {
							if (value != null) {
								nd.setValueAt(1, value);
							}
						} else if (mapTarget != null) {
							nd.setValueAt(1, mapTarget);
						}
	
						if (maptowrappi != null) {
							m_progControl.setMapValueAlways(maptowrappi, KvtSystemCommunicator.getTcDfl().variable.createMapTargetInternal(""));
						}
						variableIndex++;
					}	//end of while (tok.hasMoreElements())
					KvtParameterController paramController = m_paramControl;
					paramController.doOk();
				}
				else {
					((KvtAbstractController)m_progControl).fireOpenMask(
							KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));
					m_progControl.execStatementOk();
				}
			// Both paths restore the default menu.
			m_progControl.m_commandModel = m_progControl.m_cmodel_default;
			((KvtAbstractController)m_progControl).fireCommandModelChanged();
		}
		
		/**
		 * Resets each map-to companion to an empty target, ignoring failures, and cancels the
		 * parameter controller; without one, editing is abandoned and the default menu restored.
		 */
		public void userCloseActionCancel()
		{
			if (m_paramControl != null) {
				try {
					StringTokenizer tok = new StringTokenizer(xmlMaskVar, ";");
					while (tok.hasMoreElements()) {
						String var = ((String)tok.nextElement()).trim();

						KStructVarWrapper mapvar = KvtSystemCommunicator.getTcDfl().variable
								.createKStructVarWrapper(var + "_mapto");

						if (mapvar != null && mapvar.isMapTo()) {

							m_progControl.setMapValueAlways(mapvar, KvtSystemCommunicator.getTcDfl().variable.createMapTargetInternal(""));
						}
					}
				} catch (Exception ex) {
				}
				KvtParameterController paramController = m_paramControl;
				paramController.doCancel();
			}
			else {
			
				((KvtAbstractController)m_progControl).fireOpenMask(
						KvtControllerManager.getControllerKey(KvtProgramControllerFactory.getProgramController().getClass()));
				m_progControl.updateEditMenu();
				m_progControl.leaveEditMode();
			}
			
			m_progControl.m_commandModel = m_progControl.m_cmodel_default;
			((KvtAbstractController)m_progControl).fireCommandModelChanged();
		}
		
	}
}
