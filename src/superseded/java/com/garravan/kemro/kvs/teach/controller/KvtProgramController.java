/*
 * Drives the program mask: it shows one routine of a program in a routine view, keeps a line
 * selection, mirrors the running main flow and lets the user change the source line by line or
 * through a statement expression editor. setProgram and setTraceRoutine pick the program and the
 * execution unit to follow, showRoutine loads the routine model, and the execution callback
 * updateState moves the main flow pointer and switches between edit and trace menus. Menu keys
 * arrive in executeCommand; editing builds m_exprModel in editStatement, opens choosers whose
 * results come back through respond, and ends in insertCommand, which writes through
 * KvtStatementAdministrator. Its statementChanged callback shifts breakpoints, adjusts the
 * selection and fills the static single-step Undo. The selection fields, the active command model
 * and the static QUICK_EDIT_MODE are shared by all these paths, and most edit commands assume edit
 * mode is active.
 */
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
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtLabelVisItem;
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
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtProgramVisExecAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructRoot;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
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
import java.util.Vector;

/**
 * Each implemented listener interface is served by a callback in this class. The constructor
 * registers with the statement administrator and the connection notifier, and teachviewConnected
 * adds the project and execution listeners once a connection exists.
 */
public class KvtProgramController extends KvtAbstractXmlController implements KvtTeachviewConnectionListener,
																			 KExecAdministratorListener,
																			 KvtControllerResponseListener,
																			 KvtProjectAdministratorListener,
																			 KvtRoutineModelListener,
																			 KvtSearchDialogController.SearchListener,
																			 KvtStatementAdministrator.ChangeListener,
																			 KvAlfanumKeyboardModelInterface {

  /**
   * Last execution state seen for m_execRoutine. updateState compares against it so that menus and
   * the selection highlight are refreshed only when the state changes, and sets it to -1 whenever
   * no execution routine is traced.
   */
  private int m_routineState;

  /**
   * Configuration key of the boolean that decides whether a chosen program is offered with a CALL
   * prefix; execEdit and respond read the same key written out as a literal.
   */
  private static final String CALL_CONFIG_KEYWORD = "AddCallKeyword";
  /**
   * Set by showRoutine when the program's directory entry ends with the user archive extension.
   * While it is set, selectLine ignores requests, the command model is hidden and setProgramName
   * shows the lock icon.
   */
  private boolean PROGRAM_LOCKED = false;
  private static final String BREAK_POINT_RESOURCE = "/com/garravan/kemro/kvs/teach/image/breakpoint_s.gif";
  private static final String BREAK_POINT_DISABLED_RESOURCE = "/com/garravan/kemro/kvs/teach/image/disabledBreakPoint_s.gif";

  private final static  String MENU_HOLD                        = "ProgramMask.menu.hold";
  private final static  String MENU_TRACE                       = "ProgramMask.menu.trace";
  private final static  String MENU_EDIT                        = "ProgramMask.menu.edit";
  private final static  String MENU_MAKRO                       = "ProgramMask.menu.makro";
  private final static  String MENU_NEW                         = "ProgramMask.menu.new";
  private final static  String MENU_SET_PC                      = "ProgramMask.menu.setPc";
  private final static  String MENU_STEP_CONT                   = "ProgramMask.menu.stepCont";
  private final static  String MENU_SEL                         = "ProgramMask.menu.sel";
  private final static  String MENU_SEL_ALL                     = "ProgramMask.menu.selAll";
  private final static  String MENU_FORMAT                      = "ProgramMask.menu.format";
  private final static  String MENU_CUT                         = "ProgramMask.menu.cut";
  private final static  String MENU_COPY                        = "ProgramMask.menu.copy";
  private final static  String MENU_DO_ADD                      = "ProgramMask.menu.doadd";
  private final static  String MENU_DO_REMOVE                   = "ProgramMask.menu.doremove";
  private final static  String MENU_PASTE                       = "ProgramMask.menu.paste";
  private final static  String MENU_DELETE                      = "ProgramMask.menu.delete";
  private final static  String MENU_UNDO_DELETE                 = "ProgramMask.menu.undoDelete";
  private final static  String MENU_UNDO_INSERT                 = "ProgramMask.menu.undoInsert";
  private final static  String MENU_UNDO_REPLACE                = "ProgramMask.menu.undoReplace";
  private final static  String MENU_EDIT_CODE                   = "ProgramMask.menu.editCode";
  private final static  String MENU_COMMENT_ON                  = "ProgramMask.menu.commentOn";
  private final static  String MENU_COMMENT_OFF                 = "ProgramMask.menu.commentOff";
  private final static  String MENU_DEACTIVATE_COMMENT_ON       = "ProgramMask.menu.deactivateCommentOn";
  private final static  String MENU_DEACTIVATE_COMMENT_OFF      = "ProgramMask.menu.deactivateCommentOff";
  private final static  String MENU_TOGGLE_CALL                 = "ProgramMask.menu.toggleCall";
  private final static  String MENU_FREE_EDIT                   = "ProgramMask.menu.freeEdit";
  private final static  String MENU_SEARCH                      = "ProgramMask.menu.search";
  private final static  String MENU_BP                          = "ProgramMask.menu.bp";
  private final static  String MENU_BP_SET                      = "ProgramMask.menu.bpSet";
  private final static  String MENU_BP_REMOVE_ALL               = "ProgramMask.menu.bpRemoveAll";
  private final static  String MENU_BP_REMOVE                   = "ProgramMask.menu.bpRemove";
  private final static  String MENU_BP_GOTO                     = "ProgramMask.menu.bpGoto";
  private final static  String MENU_BP_ENABLE                   = "ProgramMask.menu.bpEnable";
  private final static  String MENU_BP_DISABLE                  = "ProgramMask.menu.bpDisable";
  private final static  String MENU_STATEMENT_DIRECT_EDIT       = "ProgramMask.menu.statementDirectEdit";
  private final static  String MENU_STATEMENT_EDIT              = "ProgramMask.menu.statementEdit";
  private final static  String MENU_STATEMENT_OK                = "ProgramMask.menu.statementOk";
  private final static  String MENU_STATEMENT_CANCEL            = "ProgramMask.menu.statementCancel";
  private final static  String MENU_STATEMENT_UP                = "ProgramMask.menu.statementUp";
  private final static  String MENU_STATEMENT_ADD               = "ProgramMask.menu.statementAdd";
  private final static  String MENU_STATEMENT_REPLACE           = "ProgramMask.menu.statementReplace";
  private final static  String MENU_STATEMENT_REPLACE_VAR       = "ProgramMask.menu.replaceVar";
  private final static  String MENU_STATEMENT_REPLACE_VALUE     = "ProgramMask.menu.replaceValue";
  private final static  String MENU_STATEMENT_REPLACE_MACRO     = "ProgramMask.menu.replaceMakro";
  private final static  String MENU_STATEMENT_EDIT_EXPRESSION   = "ProgramMask.menu.statementEditExpr";
  private final static  String MENU_STATEMENT_DELETE            = "ProgramMask.menu.statementDelete";
  private final static  String MENU_STATEMENT_CANCEL_EDIT       = "ProgramMask.menu.cancelEdit";
  private final static  String MENU_EDIT_SUBROUTINE             = "ProgramMask.menu.editSubroutine";
  private final static  String MENU_BACK_FROM_SUBROUTINE        = "ProgramMask.menu.backFromSubroutine";

  private final static  String KEYWORD_LABEL                    = "LABEL";
  private final static  String END_STATEMENT                    = ";";

  private final static  String OPERATOR_GREATEREQUALS           = ">=";
  private final static  String OPERATOR_LESSEREQUALS            = "<=";
  private final static  String OPERATOR_EQUALS                  = "=";
  private final static  String OPERATOR_NOTEQUALS               = "<>";
  private final static  String OPERATOR_GREATER                 = ">";
  private final static  String OPERATOR_LESSER                  = "<";
  private final static  String OPERATOR_XOR                     = "XOR";
  private final static  String OPERATOR_MOD                     = "MOD";
  private final static  String OPERATOR_OR                      = "OR";
  private final static  String OPERATOR_AND                     = "AND";
  private final static  String OPERATOR_DIVIDE                  = "/";
  private final static  String OPERATOR_MULTIPLY                = "*";
  private final static  String OPERATOR_MINUS                   = "-";
  private final static  String OPERATOR_PLUS                    = "+";
  private final static  String OPERATOR_NOT                     = "NOT";
  private final static  String OPERATOR_TOGGLE_NOT              = "+/-";

  private final static  String MAIN_FLOW_NAME                   = "ProgramMask.label.mainFlowName";
  private final static  String PROGRAM_NOT_LOAED                = "ProgramMask.label.programNotLoaded";
  private final static  String CONT_STR                         = "CONT";
  private final static  String STEP_STR                         = "STEP";

  /**
   * Created on demand by getRoutineModel and set to null by cleanup. Code that reads this field
   * directly, instead of going through getRoutineModel, relies on a routine having been shown
   * first.
   */
  protected KvtRoutineModel    m_routineModel;
  /**
   * View line index of the first selected line. The last view line of the routine model is treated
   * as the routine's end line: copy, cut, delete, format and breakpoint commands exclude it, and
   * cropSelectionCount shortens a selection that reaches it.
   */
  protected int                m_selectionPos;
  /**
   * Is 1 for a single line; setBlockSelected widens it to a whole block and insertCommand sets it
   * to the number of lines it wrote.
   */
  private int                  m_selectionCount;     //current selection length
  /**
   * Set by setBlockSelectionUpdate before an edit that changes lines above the main flow. While it
   * is set, setSelectionToMainflow does not move the selection. The next main flow change or
   * leaveEditMode clears it and raises m_restoreTraceSetting instead.
   */
  private boolean              m_blockSelectionUpdate = false;
  /**
   * When true, the next main flow line change seen by updateMainFlow reapplies m_traceOn to the
   * routine view, undoing the trace switch-off done by setBlockSelectionUpdate.
   */
  private boolean              m_restoreTraceSetting = false;
  private static final String EMPTY_STR = "";

  /**
   * Text of the last copy or cut, one routine line per newline. It is null until the first copy,
   * which keeps the paste command disabled.
   */
  protected String             m_copyText;
  private static final String  TAB = "   ";
  /**
   * Whether the routine view follows execution. The hold and trace commands toggle it, and
   * setTraceRoutine relinks the traced routine only while it is true.
   */
  private boolean              m_traceOn = true;

  /**
   * Routine currently shown in the view. Together with m_structProgram, its parent program, it is
   * set by setExecUnitRoutine, setSubroutine and setTraceRoutine and cleared when the program is
   * unloaded.
   */
  protected KStructRoutine     m_structRoutine;
  /**
   * Execution unit of the shown routine. It is null when the routine is shown without a running
   * counterpart, as in subroutine view or before the program runs; main flow, step/cont and set-PC
   * features need it.
   */
  protected KExecUnitRoutine   m_execRoutine;
  protected KStructProgram     m_structProgram;

  /**
   * View line last selected because of the main flow; -1 makes the next main flow update reselect
   * even an unchanged line. setProgram and deleteRoutine reset it.
   */
  protected int                m_lastMainflowSelection;
  /**
   * Last main flow line handled by updateMainFlow; -2 means none has been seen yet. Cut, paste,
   * delete, comment and undo compare the end of the affected range with it to decide whether to
   * block selection following.
   */
  protected int                m_lastMainflowLine = -2;
  /**
   * Main flow line from before the last set-PC, shown in parentheses after the current line in the
   * header; -2 when unset.
   */
  private int                  m_mainflowLinePriorSetPc = -2;
  /**
   * Main flow line captured on the first update after a set-PC; when the main flow leaves it, this
   * field and m_mainflowLinePriorSetPc return to -2.
   */
  private int                  m_mainflowLineAtSetPc = -2;
  /**
   * Raised by execSetPC so that the next updateMainFlow knows it must capture
   * m_mainflowLineAtSetPc.
   */
  private boolean              m_mainflowLineAtSetPcOn = false;

  /**
   * Snapshot of breakpoint view lines written by saveBreakPoints. statementChanged and
   * modelChanged rebuild the routine model's breakpoints from it after lines have moved.
   */
  private final Vector         m_breakpoints = new Vector(20);

  /**
   * Program entry from the project administrator, set by setProgram. When it is null no program is
   * loaded, and the menu checks and state callbacks test for that.
   */
  private KvtProgram           m_program;

  private int                  m_begOfRoutine;

  /**
   * True while the user is working on the source, and setSelectionToMainflow leaves the selection
   * alone while it is set. Commands that commit, abandon or select reset it to false.
   */
  private boolean              m_modelChanged;
  /**
   * Last text shown as program state ("STEP", "CONT" or empty), so the header and menus are
   * refreshed only when that text changes.
   */
  private String               m_lastProgState;
  /**
   * Insert versus surround mode, chosen with the two radio items. insertCommand places the
   * selected lines inside a pattern containing #SELECTION# only when this is false.
   */
  private boolean              m_modeInsert = true;

  private final static  String ITEM_LABEL_PROGRAM_NAME          = "ProgramMaskLabelProgramName";
  private final static  String ITEM_LABEL_PROGRAM_STATE         = "ProgramMaskLabelProgramState";
  private final static  String ITEM_LABEL_MAINFLOW_NAME         = "ProgramMaskLabelMainflowName";
  private final static  String ITEM_LABEL_MAINFLOW_POSITION     = "ProgramMaskLabelMainflowPos";
  private final static  String ITEM_LABEL_SURROUND              = "ProgramMaskSurround";
  private final static  String ITEM_LABEL_INSERT                = "ProgramMaskInsert";
  private final static  String ITEM_ROUTINEVIEW                 = "ProgramMaskRoutine";
  private final static  String ITEM_BREAKPOINTS                 = "ProgramMaskLabelBreakpoints";
  private final static  String ITEM_EDIT_GROUP                  = "ProgramMaskGroupEdit";
  private final static  String ITEM_EDIT_GROUP_POSITION         = "ProgramMaskGroupEditPosition";
  private final static  String ITEM_SELECTIONLABEL              = "ProgramMaskSelectionLabel";
  private final static  String ITEM_BUTTON_LEFT                 = "ProgramMaskButtonLeft";
  private final static  String ITEM_BUTTON_RIGHT                = "ProgramMaskButtonRight";

  /**
   * Edit mode passed to insertCommand: EDIT_MODE_INSERT adds the text as new lines, and
   * EDIT_MODE_REPLACE overwrites the selected lines. It starts at -1 and cleanup sets it to
   * insert.
   */
  private int m_editMode = -1;
  static final int EDIT_MODE_INSERT  = 0;
  static final int EDIT_MODE_REPLACE = 1;

  /**
   * Map from a statement kind, written as a decimal string, to its edit pattern. getEditPattern
   * fills it on first use from a resource bundle.
   */
  private Hashtable             m_editPattern;

  /**
   * Static and mutable, so all instances share it. 0 is normal editing, 1 a GOTO label being
   * picked in the list chooser, 2 a LABEL name typed on the keyboard, and 3 free multi-line
   * editing on the keyboard; the keyboard callbacks and respond branch on it.
   */
  private static int QUICK_EDIT_MODE        = 0;
  private static final int QUICK_GOTO       = 1;
  private static final int QUICK_LABEL      = 2;
  private static final int QUICK_FREE_EDIT  = 3;

  /**
   * Four menu sets loaded from sections of the default menu file, and m_commandModel points at the
   * active one. The trace set is used while the flow runs, default for line commands, edit while a
   * statement's expression is edited, and editExpression for nested expression parts.
   */
  private KvtCommandModel       m_cmodel_trace;
  private KvtCommandModel       m_cmodel_default;
  private KvtCommandModel       m_cmodel_edit;
  private KvtCommandModel       m_cmodel_edit_expression;
  /**
   * Model that was active before the switch to the trace menu; setMenuEditState restores it.
   */
  private KvtCommandModel       m_lastCModel;
  /**
   * Cleared by Preloader.createLoader and never set again, so the background preload starts at
   * most once per controller.
   */
  private boolean               doPreload = true;

  /**
   * True from the moment editStatement builds an expression model until leaveEditMode runs;
   * updateState does nothing while it is set.
   */
  private boolean               m_editModeActive;

  /**
   * Parsed form of the statement being edited. It is null outside edit mode and in quick label
   * mode, and most expression commands dereference it without a null check.
   */
  private KvtExpressionModel    m_exprModel;
  /**
   * Copy of m_exprModel taken before nested expression editing starts; leaveEditMode discards it.
   */
  private KvtExpressionModel    m_exprModelBackup;

  /**
   * Model behind the selection label, which shows the statement text with the current element
   * marked. The controller is its keyboard data supplier.
   */
  private KvtSelectionLabelModel m_editSelectionLabelModel;

  public static final String RIGHT_ARROW = "/com/garravan/kemro/kvs/teach/image/arrow_right32.gif";
  public static final String LEFT_ARROW  = "/com/garravan/kemro/kvs/teach/image/arrow_left32.gif";

  /**
   * Variables created for the parameters of newly built calls. leaveEditMode removes every listed
   * variable through KvtStatementAdministrator.removeVariable and drops the list. executeCommand
   * creates a fresh list for the edit, makro and new commands.
   */
  private Vector m_createdVarList;

  /**
   * Stack of Caller entries: execEditSubroutine pushes the calling program and its selection, and
   * execBackFromSubroutine pops them. setProgram empties it, and updateState does not change the
   * trace setting while it is non-empty.
   */
  private Vector subroutineCallers = new Vector();

  /**
   * Color for routines without a usable color attribute, read from the touch UI property with a
   * fixed RGB fallback.
   */
  private static final Color DEFAULT_ROUTINE_COLOR = KvTouchUI.getColorProperty("col.fg.routine.makro",
                                                                                new Color(204, 0, 0));

  /**
   * Number of leading spaces of the line being edited, measured by leadingBlanks(int) in execEdit;
   * insertCommand resets it to 0 after a replace.
   */
  private int leadingBlanks = 0;

  /**
   * Connection handle, set by teachviewConnected and cleared by teachviewDisconnected. Methods
   * copy it into a local before the null check, so a concurrent disconnect cannot null it between
   * the check and the call.
   */
  private KTcDfl dfl;

  /**
   * Can only become true when NewViewOpenMode is configured on (the default). In that state
   * getTraceRoutine returns null, so no execution is traced, and step/cont and set PC stay
   * disabled.
   */
  private boolean isViewOnly = false;

  private boolean newViewOpenMode = Config.getBooleanProperty("NewViewOpenMode", true);

  /**
   * Raised when the traced execution unit disappeared and either no running program was found or
   * setProgram failed. The next execution change that removes nothing retries the switch.
   */
  private boolean waitForNewProgram = false;

  public KvtProgramController()
  {
    // All four command models come from the same default menu file, each from the section named in
    // the last argument.
    m_cmodel_trace      = KvtXmlCommandModelFactory.createCommandModel(this, stripPath(getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "trace");
    m_cmodel_default    = KvtXmlCommandModelFactory.createCommandModel(this, stripPath(getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "default");
    m_cmodel_edit       = KvtXmlCommandModelFactory.createCommandModel(this, stripPath(getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "edit");
    m_cmodel_edit_expression       = KvtXmlCommandModelFactory.createCommandModel(this,
                                                                                  stripPath(getClass().getName()),
                                                                                  KvtXmlCommandModelFactory.getDefaultMenuFile(), "editExpression");
    // Must follow the creation of m_cmodel_default, because the makro entry is the second menu of
    // that model.
    setMakroMenuEntry(getTranslationText(MENU_MAKRO));
    // From now on statementChanged is called after every source change, to shift breakpoints and
    // record the undo step.
    KvtStatementAdministrator.addListener(this);

    //default
    m_commandModel = m_cmodel_default;
    // Both pointers start at the default model. cleanup below reads m_commandModel through
    // getCommandModel, so it has to be assigned first.
    m_lastCModel   = m_cmodel_default;

    m_editModeActive = false;

    m_editSelectionLabelModel = new KvtSelectionLabelModel();
    m_editSelectionLabelModel.setKeyboardDataSupply(this);

    // With no program loaded, this puts the menus into the edit state and disables step/cont and
    // set PC.
    checkMenuMain(); // Menu initialisieren
    cleanup();
    // After registering, the constructor calls teachviewConnected directly, so a connection that
    // already exists is picked up without waiting for an event.
    KvtSystemCommunicator.addConnectionListener(this);
    teachviewConnected();
    registerController();
  }

  public void languageHasChanged() {
    // The routine model's lock text is updated before the superclass refreshes the translated
    // texts.
    if (getRoutineModel() != null)
      getRoutineModel().updateRoutineLockText();
    super.languageHasChanged();
  }

  private boolean isViewOnly() {
    return isViewOnly;
  }

  private void setViewOnly(boolean viewOnly) {
    // View-only is honoured only when NewViewOpenMode is on; otherwise every program opens in
    // traceable mode.
    isViewOnly = viewOnly && newViewOpenMode;
  }

  /**
   * This method is called before the View is displayed at the first time
   */
  public void beforeFirstShow() {}

  public void teachviewConnected() {
    // The lock on this instance and then the connection's lock object keep listener registration
    // from interleaving with a disconnect. dfl is assigned once per connection, so repeated calls
    // change nothing.
    synchronized (this) {
      if (dfl == null) {
        dfl = KvtSystemCommunicator.getTcDfl();
        if (dfl != null) {
          synchronized (dfl.getLockObject()) {
            KvtProjectAdministrator.addProjectListener(this);
            dfl.execution.addListener(this);
            // Resyncs m_program with the project list of the new connection; if the program is no
            // longer found, it is unloaded.
            projectListChanged();
          }
        }
      }
    }
  }

  /**
   * Reads the running program's name from controller variables and maps it to a project program.
   * The selected robot index is read first, so that the per-robot variable can be used when the
   * global name variable does not exist. The name is cut at the first ':' and split at the first
   * '.': "Proj.Main:2" gives project "Proj" and program "Main". Returns null when disconnected,
   * when the value is missing, or when no '.' follows the first character.
   */
  private KvtProgram getCurrentRunningProgram() {
    KTcDfl dfl = this.dfl;
    if (dfl != null) {
      int kin = -1;
      KStructVarWrapper kinematic = dfl.variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
      if (kinematic != null) {
        Object o = kinematic.readActualValue(null);
        if (o instanceof Integer)
          kin = (Integer)o;
      }

      KStructVarWrapper actualRunningProgram = dfl.variable.createKStructVarWrapper("_system.gRcData.progName");
      if (actualRunningProgram == null && kin >= 0)
        actualRunningProgram = dfl.variable.createKStructVarWrapper("_system.gRcDataRobot["+kin+"].progName");

      if (actualRunningProgram != null) {
        String val = (String)actualRunningProgram.readActualValue(null);
        if (val != null) {
          // Both searches require index > 0, so a leading ':' or '.' is not taken as a separator
          // and cannot produce an empty name.
          int index = val.indexOf(":");
          if (index > 0)
            val = val.substring(0, index);
          index = val.indexOf(".");
          if (index > 0) {
            KvtProject project = KvtProjectAdministrator.getProject(val.substring(0, index));
            if (project != null) {
              return project.getProgram(val.substring(index + 1));
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Reverses teachviewConnected under the same two locks: the listeners are removed, the program
   * is cleared (which also leaves edit mode), and the retry flag is dropped because there is no
   * connection to wait on.
   */
  public void teachviewDisconnected() {
    synchronized (this) {
      if (dfl != null) synchronized (dfl.getLockObject()) {
        KvtProjectAdministrator.removeProjectListener(this);
        dfl.execution.removeListener(this);
        setProgram(null, isViewOnly());
        dfl = null;
        waitForNewProgram = false;
      }
    }
  }

  /**
   * Builds a table from routine key to display color for every routine leaf of the macro tree and
   * hands it to the routine view, which repaints on the STATE change event.
   */
  protected void readRoutineNames() {
    KvtMakroNode node = KvtMakroNode.getMacroTreeRoot(null);
    if (node != null) {
      Hashtable table = new Hashtable();
      fillRoutineNames(table, node);
      KvtRoutineVisItem item = (KvtRoutineVisItem) getVisItem(ITEM_ROUTINEVIEW);
      if (item != null) {
        item.setColorTable(table);
        fireVisItemChanged(ITEM_ROUTINEVIEW, KvtChangedEvent.STATE);
      }
    }
  }

  /**
   * Walks the macro tree depth first, and leaves that carry a KStructRoutine get an entry. A
   * "color" attribute starting with "0x" is decoded as it is; any other string is treated as a
   * name and looked up under the configuration key "SourceColor_" plus that name. A failed lookup,
   * a decoding error or a missing attribute falls back to DEFAULT_ROUTINE_COLOR; a non-string
   * attribute is stored unchanged.
   */
  protected void fillRoutineNames(Hashtable table, KvtMakroNode node) {
    if (node.getAllowsChildren()) {
      for (int i=0;i<node.getChildCount();i++) {
        fillRoutineNames(table, (KvtMakroNode) node.getChildAt(i));
      }
    } else {
      Object o = node.getMacroInfo();
      if (o instanceof KStructRoutine) {
        KStructRoutine r = (KStructRoutine) o;
        Object c = ((KStructNode)r).getAttribute("color");
        try {
          if (c instanceof String) {
            String color = (String) c;
            if (!color.startsWith("0x"))
              color = Config.getStringProperty("SourceColor_"+color);
            c = Color.decode(color);
          }
        } catch (Exception e) {
          c = null;
        }
        if (c == null)
          c = DEFAULT_ROUTINE_COLOR;
        table.put(((KStructNode)r).getKey(), c);
      }
    }
  }

  /**
   * Sets the label of the second menu in the default model, which is the makro menu. setMakroMenu
   * passes either null or the last macro's text.
   */
  public void setMakroMenuEntry(String text)
  {
    m_cmodel_default.getCommandMenuAt(1).setText(text);
    fireCommandModelChanged();
  }

  public KvtCommandModel getCommandModel()
  {
    return m_commandModel;
  }

  /**
   * Returns the controller to the no-program state. checkModifyButton at the end goes through
   * getSymbolKind, which creates a new routine model, so m_routineModel is non-null again
   * afterwards.
   */
  private void cleanup() {

    m_routineModel = null;

    // for mask
    m_selectionPos       = 0;
    m_selectionCount     = 0;
    m_lastMainflowSelection = -1;
    m_lastMainflowLine   = -2;
    m_mainflowLinePriorSetPc = -2;
    m_mainflowLineAtSetPc = -2;
    m_mainflowLineAtSetPcOn = false;

    // for routine
    m_structProgram       = null;
    m_structRoutine       = null;
    m_execRoutine         = null;

    m_modelChanged = false;
    m_editMode     = EDIT_MODE_INSERT;
    m_editModeActive = false;
    m_exprModel      = null;

    m_program = null;

    m_createdVarList = null;

    getCommandModel().setCommandEnabled(MENU_MAKRO, false);
    checkModifyButton();
  }


  /**
   * Classifies the view line with KvtStatementType, and the resulting kind number decides which
   * editor, menu state and block logic apply. The structural program is passed when a program is
   * loaded.
   */
  private int getSymbolKind(int lineNr) {
    String line = getRoutineModel().getLine(lineNr);
    return KvtStatementType.getType(line, m_program != null ? m_program.getStructProgram() : null);
  }

  /**
   * True when KvtStatementType judges the line to be disabled with the deactivate marker.
   */
  private boolean isDeactivateComment(int lineNr) {
    String line = getRoutineModel().getLine(lineNr);
    return KvtStatementType.isDeactivateComment(line);
  }

  /**
   * Returns null while the mask is hidden, so checkModifyButton disables the edit command for
   * pattern-based kinds at that time. The bundle is read once. If loading fails, the error is
   * logged and the empty map is kept, so later calls find no patterns and do not retry.
   */
  private String getEditPattern(int kind) {
    if (isVisible()) {
      if (m_editPattern == null) {
        m_editPattern = new Hashtable(29);
        // read attributes from file
        try {
          ResourceBundle b = KResourceManager.getResourceBundle("com.garravan.kemro.kvs.teach.cfg.KvtProgramEditPattern",
                                                                Locale.getDefault());
          Enumeration e = b.getKeys();
          while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            m_editPattern.put(key, b.getString(key));
          }
        } catch (Exception e) {
          KvtLogger.error(this, "Unable to load EditorPatterns" , e);
        }
      }
      // Kinds -1 and 21 have no pattern; execEdit likewise does nothing for kind 21.
      if (kind != -1 && kind != 21) {
        String val = (String) m_editPattern.get(String.valueOf(kind));
        // a line of the form "START xx" keeps its START prefix
        if (kind == 30 && val != null) {
          String line = getRoutineModel().getLine(m_selectionPos);
          if (line.indexOf("START") >= 0)
            return "START " + val;
        }
        return val;
      }
    }
    return null;
  }


  /**
   * Loads the variables of the program and its parents, the routine names and
   * the user types in the background.
   * 
   */
  private static class Preloader extends Thread {

    /**
     * The controller most recently passed to createLoader; the running thread reads it after its
     * delay.
     */
    private static KvtProgramController m_control;

    /**
     * The running preload thread, or null. createLoader starts a new thread only when none is
     * running; otherwise it just replaces m_control.
     */
    private static Preloader loader;


    private static void createLoader(KvtProgramController control) {
      m_control = control;
      m_control.doPreload = false;
      if (loader == null) {
        loader = new Preloader();
      }
    }


    /**
     * The thread starts itself, so creating the object is what launches the preload.
     */
    private Preloader() {
      start();
    }


    /**
     * Waits three seconds, and an interrupt only ends the wait early. It then walks from the
     * program up to the root, asking each program and project for its variable count, which makes
     * those variable lists load. Finally it clears loader, reloads the controller's routine colors
     * and loads the user types.
     */
    public void run() {
      try {
        Thread.sleep(3000);
      }
      catch (InterruptedException e) {
      }
      if (m_control.m_structProgram != null) {
        KStructNode parent = m_control.m_structProgram;
        while (!(parent instanceof KStructRoot)) {
          if (parent instanceof KStructProgram)
            ((KStructProgram)parent).variables.getChildCount();
          else if (parent instanceof KStructProject)
            ((KStructProject)parent).variables.getChildCount();
          parent = parent.getParent();
        }
      }
      loader = null;
      m_control.readRoutineNames();
      // preload all user types in own thread
      KvtUserTypeAdministrator.getUserTypes();
    }
  }

  

  /**
   * Resolves the element text as a name in the shown routine's scope. Returns true only for a
   * routine or routine type with at least one parameter; any other result, including nothing
   * found, gives false.
   */
  public boolean hasParameters(KvtExpressionModel.KvtExpressionElement elem) {
    Object o =
        KvtStatementAdministrator.getVaraiblesOrValueForName(elem.getText(false), null, m_structRoutine);
    if (o instanceof KStructRoutine
        && ((KStructRoutine)o).parameters.getChildCount() > 0) {
      return true;
    }
    if (o instanceof KStructTypeRoutine
        && ((KStructTypeRoutine)o).parameters.getChildCount() > 0) {
      return true;
    }
    return false;
  }


  /**
   * Enables the edit menu commands and the navigation buttons according to the
   * type of the currently selected expression element.
   */
  private void updateEditMenu() {
    // No edit menu is built without an expression model or in quick modes 1 and 2, because those
    // modes open a chooser or the keyboard instead.
    if (m_exprModel == null || QUICK_EDIT_MODE == 1 || QUICK_EDIT_MODE == 2 ) {
      return;
    }
    KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();
    if (elem == null) {
      return;
    }
    // A change event fires only when the active model actually changes, so the menu bar is not
    // rebuilt on every cursor move.
    KvtCommandModel oldModel = m_commandModel;
    KvtExpressionModel.KvtExpressionElement parent = elem.getParent();
    // An element whose parent has type 3 is edited with the nested expression menu; all others use
    // the statement edit menu.
    if (parent != null && parent.getType() == 3) {
      m_commandModel = m_cmodel_edit_expression;
    }
    else {
      m_commandModel = m_cmodel_edit;
    }
    if (!oldModel.equals(m_commandModel)) {
      fireCommandModelChanged();
    }
    m_commandModel.setCommandEnabled("ProgramMask.menu.doadd", (elem
        .getType() == 7));
    // steuert, ob die "Do" Option Hinzufügen oder als Parameter übernehmen
    // genutzt wird
    if (m_exprModel.containsDoStatement()) {
      m_commandModel.setCommandResourceKey("ProgramMask.menu.doadd", "ProgramMask.menu.doremove");
      m_commandModel.setCommandResourceKey("ProgramMask.menu.doremove", "ProgramMask.menu.doremove");
    }
    else {
      m_commandModel.setCommandResourceKey("ProgramMask.menu.doremove", "ProgramMask.menu.doadd");
      m_commandModel.setCommandResourceKey("ProgramMask.menu.doadd", "ProgramMask.menu.doadd");
    }
    // Each of the following commands is enabled for a fixed set of element type numbers, listed
    // inline.
    m_commandModel.setCommandEnabled("ProgramMask.menu.statementAdd", (elem.getType() == 4
        || elem.getType() == 3
        || elem.getType() == 7 || elem.getType() == 13));
    m_commandModel.setCommandEnabled("ProgramMask.menu.statementReplace", (elem.getType() == 4
        || elem.getType() == 3
        || elem.getType() == 7));
    m_commandModel.setCommandEnabled("ProgramMask.menu.replaceValue", (elem.getType() == 3
        || elem.getType() == 7
        || elem.getType() == 2
        || elem.getType() == 4 || elem.getType() == 8));
    m_commandModel.setCommandEnabled("ProgramMask.menu.statementDelete", (elem.getType() == 4
        || elem.getType() == 3
        || elem.getType() == 7
        || elem.getType() == 12));
    // The value set here is overwritten below by enableEditExpression, which is the one that takes
    // effect.
    m_commandModel.setCommandEnabled("ProgramMask.menu.statementEditExpr", 
        (elem.getType() == 7 && hasParameters(elem)));
    // Starts from whether edit mode is active, and is cleared for type 7 without parameters, for
    // type 9 directly after a type 13 element, and for types 12 and 13.
    boolean enableEditExpression = m_editModeActive;
    if (elem.getType() == 7 && !hasParameters(elem)) {
      enableEditExpression = false;
    }
    else if (elem.getType() == 9) {
      // Peeks at the previous element and then steps forward again, so the current element is
      // unchanged afterwards.
      m_exprModel.selectPrevious();
      if (m_exprModel.getCurrentElement().getType() == 13) {
        enableEditExpression = false;
      }
      m_exprModel.selectNext();
    }
    else if (elem.getType() == 12) {
      enableEditExpression = false;
    }
    else if (elem.getType() == 13) {
      enableEditExpression = false;
    }
    m_commandModel.setCommandEnabled("ProgramMask.menu.statementEditExpr", enableEditExpression);
    boolean isEditAble = elem.getType() == 7
        || elem.getType() == 4
        || elem.getType() == 8
        || elem.getType() == 6
        || elem.getType() == 2 || elem.getType() == 3;
    m_commandModel.setCommandEnabled("ProgramMask.menu.statementEdit", isEditAble);
    boolean disableDelete = false;
    if(elem.getType() != 13){
    	KvtExpressionModel.KvtExpressionElement prev = m_exprModel
        .getPrevious(m_exprModel.getCurrentElement());
    	KvtExpressionModel.KvtExpressionElement next = m_exprModel.getNext(m_exprModel.getCurrentElement());
    	disableDelete = ((prev == null || prev.isKeyword() || prev.getType() == 13) && (next == null || next.isKeyword() || next.getType() == 13));
    }

    
    // Probes for a following element by stepping forward and back. The left and right buttons are
    // enabled together, and only when a next element exists.
    boolean buttonsActive = false;
    if (m_exprModel != null) {
      Object o = m_exprModel.getCurrentElement();
      
      if (o != null) {
    	m_exprModel.selectNext();
        if (!o.equals(m_exprModel.getCurrentElement())) {
          buttonsActive = true;
        }
        m_exprModel.selectPrevious();
      }
    }
    if (getVisItem("ProgramMaskButtonLeft") != null) {
      getVisItem("ProgramMaskButtonLeft").setEnabled(buttonsActive);
      fireVisItemChanged("ProgramMaskButtonLeft",
          KvtChangedEvent.STATE);
    }
    if (getVisItem("ProgramMaskButtonRight") != null) {
      getVisItem("ProgramMaskButtonRight").setEnabled(buttonsActive);
      fireVisItemChanged("ProgramMaskButtonRight",
          KvtChangedEvent.STATE);
    }
  }
  
  /**
   * Dispatches on the item key. Surround and Insert are radio items, so only their true value is
   * acted on. The routine view reports a selection in three shapes: a Selection object, an Integer
   * for one line, or an Integer[] of start and count. The arrow buttons and label gestures move
   * the expression cursor, and the toggle gesture cycles a literal from TRUE to FALSE to 0 and
   * back to TRUE.
   */
  public void setData(KvtVisItem dataKey, Object value) {
      if (dataKey.getKey().equals("ProgramMaskSurround")
          && value instanceof Boolean && ((Boolean)value).booleanValue()) {
        m_modeInsert = false;
        return;
      }
      else
        if (dataKey.getKey().equals("ProgramMaskInsert")
            && value instanceof Boolean && ((Boolean)value)
            .booleanValue()) {
          m_modeInsert = true;
          return;
        }
      if (dataKey.getKey().equals("ProgramMaskRoutine")) {
        int oldPos = m_selectionPos;
        int oldCount = m_selectionCount;
        if (value instanceof KvtRoutineVisItem.Selection) {
          m_selectionPos = ((KvtRoutineVisItem.Selection)value).getSelectionStart();
          m_selectionCount = ((KvtRoutineVisItem.Selection)value).getSelectionCount();
        }
        else if (value instanceof Integer) {
          m_selectionPos = ((Integer)value).intValue();
          m_selectionCount = 1;
        }
        else if (value instanceof Integer[]) {
          m_selectionPos = ((Integer[])value)[0].intValue();
          m_selectionCount = ((Integer[])value)[1].intValue();
        }
        // A new selection clears the editing flag, so the main flow may move the selection again.
        m_modelChanged = false;
        // Selecting the same range a second time widens it, through setBlockSelected, to the whole
        // block that the line opens.
        if (oldPos == m_selectionPos && oldCount == m_selectionCount) {
          setBlockSelected();
        }
        checkMenuMain();
        checkModifyButton();
        checkMenuSel();
      }
      else
        if (dataKey.getKey().equals("ProgramMaskButtonRight")
            || (dataKey.getKey().equals("ProgramMaskSelectionLabel") && KvtSelectionLabelVisItem.MOVE_RIGHT
                .equals(value))) {
          if (m_exprModel != null) {
            m_exprModel.selectNext();
            updateEditMenu();
            fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
          }
        }
        else
          if (dataKey.getKey().equals("ProgramMaskButtonLeft")
              || (dataKey.getKey().equals("ProgramMaskSelectionLabel") && KvtSelectionLabelVisItem.MOVE_LEFT
                  .equals(value))) {
            if (m_exprModel != null) {
              m_exprModel.selectPrevious();
              updateEditMenu();
              fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
            }
          }
          else
            if (dataKey.getKey().equals("ProgramMaskSelectionLabel")
                && KvtSelectionLabelVisItem.TOGGLE.equals(value)) {
              // Only TRUE, FALSE and 0 are cycled, with case ignored; other texts stay as they
              // are.
              String txt = m_exprModel.getCurrentElement().getText(false);
              if (txt.equalsIgnoreCase("TRUE")) {
                replaceSelectedText("FALSE");
                fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
              }
              else
                if (txt.equalsIgnoreCase("FALSE")) {
                  replaceSelectedText("0");
                  fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                }
                else
                  if (txt.equalsIgnoreCase("0")) {
                    replaceSelectedText("TRUE");
                    fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                  }
            }
            else {
              KvtLogger.debug(this, "Unknown setData source: " + dataKey);
            }
  }

  /**
   * Sets the selected program.
   * 
   * @param prog
   *          - program object
   * @return true if program set, otherwise false
   */
  public boolean setProgram(KvtProgram prog, boolean viewOnly) {
      
    // Forces the next main flow update to reselect, even if the line equals the one from before
    // the switch.
    m_lastMainflowSelection = -1;
    setViewOnly(viewOnly);
    // Subroutine navigation belongs to the previous program, so its stack is emptied.
    subroutineCallers.setSize(0);
    if (m_editModeActive) {
      leaveEditMode();
    }
    // The connection is read into a local and its lock is held. Without a connection the method
    // returns false, having changed only the view-only flag and the edit mode.
    KTcDfl d = dfl;
    if(d != null){
    synchronized (d.getLockObject()) {
      setRoutineViewTraceOn(true);
      // Calls reset on the macro selection controller and clears the makro menu entry, so nothing
      // chosen for the previous program is offered.
      KvtMakroSelectionController c = (KvtMakroSelectionController)KvtControllerManager
          .getControllerByClass(KvtProgramController.class,
              KvtMakroSelectionController.class);
      if (c != null) {
        c.reset();
      }
      setMakroMenu(null);
      if (prog != null) {
        // The single undo step refers to lines of the previous program, so it is dropped.
        Undo.reset();
        // A program without a structure or without an unnamed routine is refused with false, and
        // the previous program stays current.
        if (prog.getStructProgram() != null
            && prog.getStructProgram().getUnNamedRoutine() != null) {
          m_modelChanged = false;
          m_program = prog;
          // setTraceRoutine decides whether the view shows the running execution unit or just the
          // program's unnamed routine.
          setTraceRoutine();
          selectLine(0);
          resetHeaderLine();
          if( doPreload){
            Preloader.createLoader(this);
          }
        }
        else {
          return false;
        }
      }
      else {
        // Null unloads the program: fields are cleared, the view is emptied and the main menu's
        // program entry is disabled.
        m_program = null;
        m_structProgram = null;
        m_structRoutine = null;
        m_execRoutine = null;
        deleteRoutine();
        String maskKey = "Main.menu.program";
        KvtTeachViewController controller = KvtTeachViewController.getController();
        controller.setCommandEnabled(maskKey, false);
        if (m_editModeActive) {
          leaveEditMode();
        }
      }
      // This mask's own menu entry in the main view is enabled only while a program is set.
      String cmd = KvtControllerManager.getControllerKey(KvtProgramController.class);
      if (cmd != null) {
        ((KvtTeachViewController)KvtControllerManager.getControllerByClass(KvtTeachViewController.class))
            .setCommandEnabled(cmd, prog != null);
      }
      checkMenuMain();
      checkModifyButton();
      // With a program, the program mask is opened. Without one, and only while this mask is
      // visible, the project mask is opened instead.
      if (m_program != null) {
        fireOpenMask(cmd);
      }
      else
        if (isVisible()) {
          cmd = KvtControllerManager.getControllerKey(KvtProjectController.class);
          fireOpenMask(cmd);
        }
      return true;
    }
    }
    return false;
  }


  /**
   * Shows another program's unnamed routine without an execution link. Trace is switched off and
   * the main flow pointer hidden, so execution updates do not pull the view back.
   */
  private void setSubroutine(KStructProgram program, int selection) {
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
   * Check if the project has been changed and opens an error dialog if it was.
   */
  private void checkProjectChanged() {
    // Opens the project-changed dialog when the shown routine's project reports changed sources
    // and the administrator knows that project.
    KStructProject project = ((KStructNode)m_structRoutine).getKStructProject();
    if (project != null && project.projectSourcesChanged()) {
      KvtProject prj = KvtProjectAdministrator.getProject(((KStructNode)project).getKey());
      if (prj != null) {
        new KvtProjectChangedErrorDialog(this, prj);
      }
    }
  }


  private void setExecUnitRoutine(KExecUnitRoutine routine) {
    if (routine != null) {
      m_execRoutine = routine;
      KStructNode node = ((KExecUnitNode)routine).getKStructNode();
      if (node instanceof KStructRoutine) {
        m_structRoutine = (KStructRoutine)node;
        node = ((KStructNode)m_structRoutine).getParent();
        if (node instanceof KStructProgram) {
          m_structProgram = (KStructProgram)node;
          showRoutine();
        }
        if( doPreload){
	          Preloader.createLoader(this);
	    }
      }
    }
    else
      if (m_program != null) {
        m_structProgram = m_program.getStructProgram();
        m_structRoutine = m_structProgram != null ? m_structProgram.getUnNamedRoutine() : null;
        showRoutine();
        m_routineModel.setMainFlowPointer(-1);
        selectLine(0);
      }
    checkProjectChanged();
  }
  
  /**
   * Called by KvtStatementAdministrator after it changed lines; the routine's breakpoints are
   * rebuilt from the m_breakpoints snapshot. For type 1, which the undo menu labels a delete,
   * breakpoints inside the removed block vanish and those after it move up by count. For type 2,
   * labelled insert, breakpoints at or after the insertion move down, and other types keep their
   * positions. Example with lineNr 5, count 2 and type 1: breakpoint 8 becomes 6, breakpoints 5
   * and 6 are dropped, and 3 stays.
   */
  public void statementChanged(int type, int line, int count,
      String text) {
    
    int lineNr = getRoutineModel().getLineOfView(line) + 1; // linenumber
    // is one greater as the line
    // itself
    m_routineModel.removeAllBreakpoints();
    for (int i = 0; i < m_breakpoints.size(); i++) {
      Integer pos = (Integer)m_breakpoints.elementAt(i);
      int newPos = pos.intValue();
      if (type == 1) {
        if (newPos >= lineNr + count) {
          newPos -= count;
          m_routineModel.addBreakpoint(newPos);
        }
        else
          if (newPos < lineNr) {
            m_routineModel.addBreakpoint(newPos);
          }
      }
      else
        if (type == 2) {
          if (newPos >= lineNr) {
            newPos += count;
          }
          m_routineModel.addBreakpoint(newPos);
        }
        else {
          m_routineModel.addBreakpoint(newPos);
        }
    }
    // The new positions are snapshotted again before the change is recorded as the single undo
    // step.
    saveBreakPoints();
    Undo.createUndoStatement(this, line, count, text, type);
    if (type == 1) {
      if (lineNr + count <= m_selectionPos) {
        m_selectionPos -= count;
      }
      else
        if (lineNr <= m_selectionPos) {
          m_selectionPos = lineNr;
          m_selectionCount = 1;
        }
    }
    else
      if (type == 2) {
        if (lineNr <= m_selectionPos) {
          m_selectionPos += count;
        }
      }
    fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
    checkMenuMain();
    m_modelChanged = false;
  }

	/**
	 * Acts only while the routine's execution state is 4, the user is not editing, and the main
	 * flow's view line differs from the last one selected. Normally the selection jumps there.
	 * When a selection block is pending, the jump is skipped once, the block is released and a
	 * trace restore is requested instead.
	 */
	public void setSelectionToMainflow(KExecUnitRoutine routine)
	{
		if (routine != null && ((KExecUnitNode)routine).getExecutionState() == 4)
		{
			int line = (routine).getMainFlowLine();
			int xmlLine = m_routineModel.getLineOfView(line);
			if (!m_modelChanged && m_lastMainflowSelection != xmlLine && !m_blockSelectionUpdate)
			{
				m_lastMainflowSelection = xmlLine;
				selectLine(xmlLine);
			}
			else if (!m_modelChanged && m_lastMainflowSelection != xmlLine)
			{
				m_lastMainflowSelection = xmlLine;
				m_blockSelectionUpdate = false;
				m_restoreTraceSetting = true;
			}
		}
	}

	/**
	 * Ignored when there is no routine model and for locked programs, so the selection of a locked
	 * archive program does not move.
	 */
	private void selectLine(int line)
	{
		if (m_routineModel != null && !PROGRAM_LOCKED)
		{
			m_selectionPos = line;
			m_selectionCount = 1;
			fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
			checkModifyButton();
		}
	}

	// VisModel
	public Object getData(KvtVisItem dataKey)
	{
		// Supplies the current value for each mask item by key. The main flow position is the main
		// flow line, followed in parentheses by the line before the last set-PC when that is
		// known, for example "12 (7)"; it is null when no main flow line exists. The breakpoint
		// icon is null without breakpoints, and otherwise shows as enabled or disabled depending
		// on whether code points are activated on the connection. Unknown keys go to the
		// superclass.
		if (dataKey.getKey().equals("ProgramMaskRoutine"))
		{
			return new KvtRoutineVisItem.Selection(m_selectionPos, m_selectionCount);
		}
		else if (dataKey.getKey().equals("ProgramMaskLabelProgramName"))
			return getProgramName();
		else if (dataKey.getKey().equals("ProgramMaskLabelProgramState"))
			return getProgramState();

		else if (dataKey.getKey().equals("ProgramMaskLabelMainflowName"))
		{
			return (m_execRoutine != null) ?
				   (getTranslationText("ProgramMask.label.mainFlowName")) : ("");
		}
		else if (dataKey.getKey().equals("ProgramMaskSurround"))
			if (m_modeInsert)
			{
				return Boolean.FALSE;
			}
			else
			{
				return Boolean.TRUE;
			}
		else if (dataKey.getKey().equals("ProgramMaskInsert"))
			if (m_modeInsert)
			{
				return Boolean.TRUE;
			}
			else
			{
				return Boolean.FALSE;
			}
		else if (dataKey.getKey().equals("ProgramMaskLabelMainflowPos"))
		{
			if (m_execRoutine != null && 0 <= m_execRoutine.getMainFlowLine())
			{
				String text = String.valueOf(m_execRoutine.getMainFlowLine());

				if (0 <= m_mainflowLinePriorSetPc)
				{
					text += " (" + String.valueOf(m_mainflowLinePriorSetPc) + ")";
				}
				return text;
			}
			else
				return null;
		}
		else if (dataKey.getKey().equals("ProgramMaskLabelBreakpoints"))
		{
			if (getRoutineModel().getBreakpointCount() <= 0)
			{
				return null;
			}

			KTcDfl dfl = this.dfl;
			if (dfl != null && (dfl.codepoint.isActivated()))
			{
				return ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/breakpoint_s.gif");
			}
			else
			{
				return ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/disabledBreakPoint_s.gif");
			}
		}
		else if (dataKey.getKey().equals("ProgramMaskSelectionLabel"))
		{
			if (m_exprModel != null)
			{
				return m_exprModel.getSelection();
			}
		}
		return super.getData(dataKey);
	}

	/**
	 * "STEP" or "CONT" for a traced routine, depending on main flow stepping; a translated
	 * not-loaded text when a program is set but not running; otherwise empty.
	 */
	private String getProgramState()
	{
		if (m_execRoutine != null)
		{
			if (((KExecUnitNode)m_execRoutine).isMainFlowStepping())
				return "STEP";
			else
				return "CONT";
		}
		else if (m_program != null)
		{
			return getTranslationText("ProgramMask.label.programNotLoaded");
		}
		else
		{
			return "";
		}
	}

	/**
	 * Data models are supplied only for the routine view and the selection label; every other item
	 * gets null.
	 */
	public Object getDataModel(KvtVisItem dataKey)
	{
		if (dataKey.getKey().equals("ProgramMaskRoutine"))
		{
			return getRoutineModel();
		}
		else if (dataKey.getKey().equals("ProgramMaskSelectionLabel"))
		{
			return m_editSelectionLabelModel;
		}
		else
			return null;
	}

	/**
	 * Returns name from m_structProgram - if none, returns ""
	 */
	private String getProgramName()
	{
		if (m_structProgram != null)
		{
			return ((KStructNode)m_structProgram).getKey();
		}
		else
		{
			return "";
		}
	}

	/**
	 * Resets Header of Programm mask.
	 */
	private void resetHeaderLine()
	{
		// Makes the five header labels read their values again through getData.
		fireVisItemChanged("ProgramMaskLabelMainflowName",
						   KvtChangedEvent.VALUE);
		fireVisItemChanged("ProgramMaskLabelMainflowPos", KvtChangedEvent.VALUE);
		fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
		fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
		fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
	}

	protected KvtVisModel createVisModel()
	{
		// The edit widgets start out matching the current edit state, so a mask rebuilt during
		// editing still shows the edit group.
		KvtVisModel visModel = super.createVisModel();
		addEditModeWidgets(visModel);

		return visModel;
	}

	private void addEditModeWidgets(KvtVisModel visModel)
	{
		visModel.getVisItem("ProgramMaskGroupEdit").setVisible(m_editModeActive);
		fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);

		// The arrow buttons are looked up with a null check, so their images are set only when the
		// mask contains them.
		if (visModel.getVisItem("ProgramMaskButtonLeft") != null)
		{
			((KvtButtonVisItem)visModel.getVisItem("ProgramMaskButtonLeft")).setImage(
				ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_left32.gif"));
		}
		if (visModel.getVisItem("ProgramMaskButtonRight") != null)
		{
			((KvtButtonVisItem)visModel.getVisItem("ProgramMaskButtonRight")).setImage(
				ImageLoader.loadIcon("/com/garravan/kemro/kvs/teach/image/arrow_right32.gif"));

		}
	}

	/**
	 * Shows the program mask and makes its program the visible one
	 */
	public void onShowMask()
	{
		// On display, the method starts the preload if a routine is known, adopts the running
		// program when none is set, and registers the shown program with
		// KvtProgramVisExecAdministrator.
		super.onShowMask();

		// preload data structure in the background
		if (doPreload
			&& m_structRoutine != null)
		{
			Preloader.createLoader(this);
		}

		if (m_structProgram == null)
		{
			// When no program is set, the one running on the selected robot is taken; this may be
			// null, in which case setProgram unloads.
			setProgram(getCurrentRunningProgram(), false);
			fireCommandModelChanged();
		}

		if (m_structProgram != null)
		{
			KExecUnitNode exRoot = null;
			KStructNode program = null;
			KStructNode project = null;

			/*
			 * find prog
			 */
			exRoot = m_execRoutine;
			// Climbs from the traced unit to the one whose parent is a project execution unit. Its
			// struct node's parent and grandparent give the program and project; if the climb
			// finds none, the shown struct program and its parent are used.
			while (exRoot != null &&
				   !(exRoot.getParent() instanceof KExecUnitProject))
			{
				exRoot = exRoot.getParent();
			}
			if (exRoot != null && exRoot.getKStructNode() != null)
			{
				program = exRoot.getKStructNode().getParent();
				project = program.getParent();
			}

			/*
			 * find prj
			 */
			if (program == null || project == null)
			{
				// program not found -> goto program and set prj
				program = m_structProgram;
				project = (KStructProject)((KStructNode)m_structProgram).getParent();
			}

			// The kinematic name is the key of the project's parent, with "_global" turned into an
			// empty string.
			String kinematic = (project != null) ?
							   (((KStructNode)project).getParent().getKey()) : ("");
			if (kinematic.equals("_global"))
				kinematic = "";
			KvtProgramVisExecAdministrator.setVisibleProgram(kinematic,
				((KStructNode)project).getKey(),
				((KStructNode)program).getKey());

			// When the climb did not move, the traced routine is itself the top-level one (or both
			// are null), and only then is the selection synced with the main flow.
			if (exRoot == m_execRoutine)
			{
				setSelectionToMainflow(m_execRoutine);
			}

		}
	}

	private KvtDefaultListModel generateProgramList()
	{
		// Lists, by key, the programs of the shown routine's project that have an unnamed routine;
		// this feeds the chooser for type 8 elements.
		KvtDefaultListModel routines = new KvtDefaultListModel();
		// find project
		KStructProgram prog = (KStructProgram)((KStructNode)m_structRoutine).getParent();
		KStructProject proj = (KStructProject)((KStructNode)prog).getParent();

		for (int i = 0; i < proj.programs.getChildCount(); i++)
		{
			KStructProgram elem = (KStructProgram)proj.programs.getChild(i);
			if (elem.getUnNamedRoutine() != null)
			{
				routines.addData(((KStructNode)elem).getKey());
			}
		}

		return routines;
	}

	private KvtDefaultListModel generateLabelList()
	{
		// Reads the shown routine through a temporary routine model and collects the names of
		// LABEL lines: "  LABEL Start ;" yields "Start", and a LABEL line without a name is
		// skipped. The temporary model is detached from the routine at the end.
		KvtDefaultListModel labels = new KvtDefaultListModel();
		KvtRoutineModel rout = new KvtRoutineModel();
		rout.setKStructRoutine(m_structRoutine);
		String line;
		for (int i = 0; i < rout.getLineCount(); i++)
		{
			line = rout.getLine(i).trim();
			if (line.trim().startsWith("LABEL "))
			{
				line = line.substring(6);
				// remove spaces around the label name
				line = line.trim();
				if (line.endsWith(";"))
				{
					line = line.substring(0, line.length() - 1);
				}
				line = line.trim(); // remove spaces before the ;

				if (line.length() != 0)
				{
					labels.addData(line);
				}
			}
		}
		rout.setKStructRoutine(null);

		return labels;

	}


	// KvtVisModel
	public void executeCommand(String key)
	{
		// Dispatches a menu key to its command. After every command, while the mask is visible,
		// the edit button and the edit menu are refreshed.
		if (key.equals("ProgramMask.menu.trace"))
		{
			setRoutineViewTraceOn(true);
		}
		else if (key.equals("ProgramMask.menu.hold"))
		{
			setRoutineViewTraceOn(false);
		}
		else if (key.equals("ProgramMask.menu.edit"))
		{
			// Edit, makro and new start a fresh created-variable list, because they may create
			// variables for new call parameters.
			m_createdVarList = new Vector();
			execEdit(m_selectionPos);
		}
		else if (key.equals("ProgramMask.menu.makro"))
		{
			m_createdVarList = new Vector();
			execAddLastMakro();
		}
		else if (key.equals("ProgramMask.menu.new"))
		{
			m_createdVarList = new Vector();
			execNewStatement();
		}
		else if (key.equals("ProgramMask.menu.setPc"))
		{
			execSetPC();
		}
		else if (key.equals("ProgramMask.menu.stepCont"))
		{
			execStepCont();
		}
		else if (key.equals("ProgramMask.menu.sel"))
		{
			checkMenuSel();
		}
		else if (key.equals("ProgramMask.menu.editCode"))
		{
			checkMenuEditCode();
		}
		else if (key.equals("ProgramMask.menu.selAll"))
		{
			execSelectAll();
		}
		else if (key.equals("ProgramMask.menu.format"))
		{
			execFormat();
			checkModifyButton();
		}
		else if (key.equals("ProgramMask.menu.cut"))
		{
			execCut();
		}
		else if (key.equals("ProgramMask.menu.copy"))
		{
			execCopy();
		}
		else if (key.equals("ProgramMask.menu.doadd") || key.equals(
			"ProgramMask.menu.doremove"))
		{
			toggleDo();
		}
		else if (key.equals("ProgramMask.menu.paste"))
		{
			execPaste();
			checkModifyButton();
		}
		else if (key.equals("ProgramMask.menu.delete"))
		{
			execDelete(m_selectionPos, m_selectionCount);
			checkModifyButton();
		}
		else if (key.equals("ProgramMask.menu.undoDelete") || key.equals("ProgramMask.menu.undoReplace") || key.equals("ProgramMask.menu.undoInsert"))
		{
			execUndoDelete();
		}
		else if (key.equals("ProgramMask.menu.commentOff") || key.equals(
			"ProgramMask.menu.commentOn"))
		{
			execComment();
		}
		else if (key.equals("ProgramMask.menu.deactivateCommentOff") || key.equals("ProgramMask.menu.deactivateCommentOn"))
		{
			execDeactivateComment();
		}
		else if (key.equals("ProgramMask.menu.search"))
		{
			execSearch();
		}
		else if (key.equals("ProgramMask.menu.bp"))
		{
			checkMenuBP();
		}
		else if (key.equals("ProgramMask.menu.bpSet"))
		{
			// The set entry toggles: it removes the breakpoint when the selected line already has
			// one.
			if (m_routineModel.getBreakpointAtLine(m_selectionPos) != null)
			{
				execBPRemove();
			}
			else
			{
				execBPSet();
			}
		}
		else if (key.equals("ProgramMask.menu.bpRemoveAll"))
		{
			execBPRemoveAll();
		}
		else if (key.equals("ProgramMask.menu.bpRemove"))
		{
			execBPRemove();
		}
		else if (key.equals("ProgramMask.menu.bpGoto"))
		{
			execBPGoto();
		}
		else if (key.equals("ProgramMask.menu.bpEnable"))
		{
			execBPEnable(true);
			// The enable and disable entries swap labels, so the same menu slot shows the opposite
			// action next time.
			m_commandModel.setCommandResourceKey("ProgramMask.menu.bpEnable",
				"ProgramMask.menu.bpDisable");
		}
		else if (key.equals("ProgramMask.menu.bpDisable"))
		{
			execBPEnable(false);
			m_commandModel.setCommandResourceKey("ProgramMask.menu.bpEnable",
				"ProgramMask.menu.bpEnable");
		}

		else if (key.equals("ProgramMask.menu.statementEdit"))
		{
			execStatementEdit();
		}
		else if (key.equals("ProgramMask.menu.statementUp"))
		{
			execStatementUp();
		}
		else if (key.equals("ProgramMask.menu.statementCancel"))
		{
			leaveEditMode();
		}
		else if (key.equals("ProgramMask.menu.statementOk"))
		{
			execStatementOk();
		}
		else if (key.equals("ProgramMask.menu.statementDelete"))
		{
			execStatementDelete();
		}
		else if (key.equals("ProgramMask.menu.statementAdd"))
		{
			execStatementAddOperator();
		}
		else if (key.equals("ProgramMask.menu.toggleCall"))
		{
			// element type 7: routine call
			if (m_exprModel.getCurrentElement().getType() == 7)
			{
				// Toggling changes the element text, so the label model is refreshed from the
				// editor text.
				m_exprModel.toggleCall();
				m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
				fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			}

		}
		else if (key.equals("ProgramMask.menu.statementDirectEdit") || key.equals("ProgramMask.menu.replaceValue"))
		{
			// The keyboard calls back getModelValue for its initial text and setModelValue with
			// the result.
			KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
		}
		else if (key.equals("ProgramMask.menu.replaceMakro"))
		{
			execStatementReplaceMacro();
		}
		else if (key.equals("ProgramMask.menu.replaceVar"))
		{
			execStatementReplaceVar();
		}
		else if (key.equals("ProgramMask.menu.cancelEdit"))
		{
			leaveEditMode();
		}
		else if (key.equals("ProgramMask.menu.statementEditExpr"))
		{
			// The current element type picks the editor: 7 opens parameter editing, 4 variable
			// choice, 3 the keyboard, and 9, 10 and 11 the operator dialog with modes 1, 7 and 2.
			if (m_exprModel.getCurrentElement().getType() == 7)
			{
				execStatementEditRoutine();
			}
			else if (m_exprModel.getCurrentElement().getType() == 4)
			{
				execStatementReplaceVar();
			}
			else if (m_exprModel.getCurrentElement().getType() == 3)
			{
				KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
			}
			else if (m_exprModel.getCurrentElement().getType() == 9)
			{
				fireOpenDialog(
					new KvtOperatorSelectDialogController(this, 1));
			}
			else if (m_exprModel.getCurrentElement().getType() == 10)
			{
				fireOpenDialog(new KvtOperatorSelectDialogController(this, 7));
			}
			else if (m_exprModel.getCurrentElement().getType() == 11)
			{
				fireOpenDialog(new KvtOperatorSelectDialogController(this, 2));
			}
		}
		else if (key.equals("ProgramMask.menu.editSubroutine"))
		{
			execEditSubroutine();
		}
		else if (key.equals("ProgramMask.menu.backFromSubroutine"))
		{
			execBackFromSubroutine();
		}
		else if (key.equals("ProgramMask.menu.freeEdit"))
		{
			// Free edit mode makes getModelValue return all selected lines and setModelValue write
			// the result back over them.
			KvtProgramController.QUICK_EDIT_MODE = 3;
			KvKeyboardManager.showMultiLineAlfanumKeyboard(this);
		}

		if (isVisible())
		{
			checkModifyButton();
			updateEditMenu();
		}

	}

	private void execStatementAddOperator()
	{
		// The operator dialog mode follows the current element type: 11 gives 2, 10 gives 7, 9
		// gives 1, and any other type, including 13, keeps 3. The chosen operator returns through
		// respond to selectedNewOperator.
		int mode = 3;

		if (mode == 3
			&& m_exprModel.getCurrentElement().getType() == 13)
		{
			mode = 3;
		}
		if (m_exprModel.getCurrentElement().getType() == 11)
		{
			mode = 2;
		}
		if (m_exprModel.getCurrentElement().getType() == 10)
		{
			mode = 7;
		}
		if (m_exprModel.getCurrentElement().getType() == 9)
		{
			mode = 1;
		}
		fireOpenDialog(new KvtOperatorSelectDialogController(this, mode));
	}
	static Class class$com$keba$kemro$kvs$teach$controller$KvtProgramController;
	static Class class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController;
	static Class class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController;
	static Class class$com$keba$kemro$kvs$teach$controller$KvtParameterController;

	/**
	 * Opens the variable chooser scoped to the shown routine, with routines allowed and no type
	 * filter. The choice comes back through respond as a KvtVarTreeNode and is applied by
	 * selectedVariable.
	 */
	private void execStatementReplaceVar() {
		KvtVarSelectController controller 
			= (KvtVarSelectController)KvtControllerManager.getControllerByClass(
					 (class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController==null?(class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController=class$("com.garravan.kemro.kvs.teach.controller.KvtVarSelectController")):class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController));
		((KvtVarMonitorController)controller).setScope(m_structRoutine);
		controller.setExprModel(m_exprModel);
		controller.setListener(this);
		controller.setAllowRoutines(true);
		controller.setTypeFilter(null);
		fireOpenMask(KvtControllerManager.getControllerKey((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController==null?(class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController=class$("com.garravan.kemro.kvs.teach.controller.KvtVarSelectController")):class$com$keba$kemro$kvs$teach$controller$KvtVarSelectController)));
	}

	/**
	 * Derives a type filter from the operator before the current element or, if that gives none,
	 * from the one after it. The selection is moved back each time, so the current element is
	 * unchanged; after a type 11 element, for example, the filter is BOOL.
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
	 * True when the text parses as a decimal int. Null, empty text, fractions and values outside
	 * the int range give false.
	 */
	public boolean isNumeric(String val) {
		try {
			Integer.parseInt(val);

		} catch (NumberFormatException nf) {
			return false;
		}

		return true;
	}

	/** Removes blanks around parentheses, commas and dots outside of strings and comments. */
	String killSpaces(String src) {
		// Blanks are judged against lookahead, the next non-blank character, and lastchar, the
		// previous non-blank one: "Foo( a , b )" becomes "Foo(a,b)". A '"' or '#' toggles string
		// mode, in which every character is kept. Once comment mode starts, every remaining
		// character is kept.
		String dest = "";
		boolean isString = false;
		char lookahead='\0';
		char lastchar='\0';
		boolean comment = false;

		for (int i=0; i < src.length(); ++i) {

			if (lookahead == '/' && src.charAt(i) == '/')
				comment = true;

			if 
			(isString || (
					comment || (lookahead!='(' || src.charAt(i) !=' ')  
					&&(comment || lookahead!=')' || src.charAt(i) !=' ') 
					&&(comment || lookahead!=',' || src.charAt(i) !=' ') 
					&&(comment || lastchar!=',' || src.charAt(i) !=' ')  
					&&(comment || lastchar!='(' || src.charAt(i) !=' ')
					&&(comment || lastchar!='.' || src.charAt(i) !=' ')
					&&(comment || lookahead!='.' || src.charAt(i) !=' ')
			)) 
				dest += src.charAt(i);

			if (src.charAt(i) == '"' || src.charAt(i) == '#' ) 
				isString = !isString;

			lookahead = '\0';

			// Scans forward from the next position for the following non-blank character; inside a
			// string the very next character counts. It stays '\0' at the end of the text.
			for (int j = i+1; j < src.length() && lookahead == '\0'; ++j) {
				if (isString || src.charAt(j) != ' ')
					lookahead = src.charAt(j);
			}

			if (isString || src.charAt(i) != ' ')
				lastchar = src.charAt(i);
		}

		return dest;
	}


	/**
	 * Acts only on a type 7 element. The call text is compacted with killSpaces before its
	 * argument names are extracted. If the callee has parameters, they are matched to those names
	 * and the parameter mask opens with a clone of the expression model; a unit routine without
	 * parameters opens the same mask with an empty parameter array. Anything else opens nothing.
	 * The edited call returns through respond from the KvtParameterController.
	 */
	private void execStatementEditRoutine() {
		KStructRoutine macro = null;

		if (m_exprModel.getCurrentElement().getType() == 7) {

			Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(
					m_exprModel.getCurrentElement().getText(false), null, m_structRoutine);

			KvtStatementAdministrator.Parameter[] params = null;
			boolean isDoStatement = m_exprModel.containsDoStatement();

			String callStatement = killSpaces(m_exprModel.getCurrentElement().getText(false));
			String[] names = KvtStatementAdministrator.getParameterInCallStatement(callStatement);

			int parmCount = 0;
			boolean isUnitCall = false;

			if (o instanceof KStructRoutine) {
				parmCount = ((KStructRoutine)o).parameters.getChildCount();
				macro = (KStructRoutine)o;

				if (macro.getParent() instanceof KStructTypeUnit)
					isUnitCall = true;
			}

			else if (o instanceof KStructTypeRoutine) {
				parmCount = ((KStructTypeRoutine)o).parameters.getChildCount();

				if (((KStructTypeRoutine)o).getParent() instanceof KStructTypeUnit)
					isUnitCall = true;
			}

			if (0 < parmCount) {
				if (o instanceof KStructRoutine && ((KStructRoutine)o).parameters.getChildCount() > 0) {
					params = KvtStatementAdministrator.getParameters(((KStructRoutine)o).parameters,names,m_structRoutine);
				} else if (o instanceof KStructTypeRoutine && ((KStructTypeRoutine)o).parameters.getChildCount() > 0) {
					params = KvtStatementAdministrator.getParameters(((KStructTypeRoutine)o).parameters,names,m_structRoutine);
				}

				if (params != null) {
					// Project and program keys default to empty strings when no struct program is
					// shown.
					String project = (m_structProgram !=null)?((KStructNode)m_structProgram).getParent().getKey():"";
					String program = (m_structProgram !=null)?((KStructNode)m_structProgram).getKey():"";

					KvtParameterController contr  = (KvtParameterController)KvtControllerManager.getControllerByClass((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController==null?(class$com$keba$kemro$kvs$teach$controller$KvtParameterController=class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")):class$com$keba$kemro$kvs$teach$controller$KvtParameterController));

					contr.setCallStatement((KStructRoutine)macro, 0, callStatement, m_structRoutine,
							project, program, m_program.getName(),params,m_editMode,(KvtExpressionModel)m_exprModel.cloneObject(),isDoStatement );
					fireOpenMask(KvtControllerManager.getControllerKey((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController==null?(class$com$keba$kemro$kvs$teach$controller$KvtParameterController=class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")):class$com$keba$kemro$kvs$teach$controller$KvtParameterController)));
				}
			}

			else if (isUnitCall) {

				params = new KvtStatementAdministrator.Parameter[0];
				String project = (m_structProgram !=null)?((KStructNode)m_structProgram).getParent().getKey():"";
				String program = (m_structProgram !=null)?((KStructNode)m_structProgram).getKey():"";

				KvtParameterController contr  = (KvtParameterController)KvtControllerManager.getControllerByClass((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController==null?(class$com$keba$kemro$kvs$teach$controller$KvtParameterController=class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")):class$com$keba$kemro$kvs$teach$controller$KvtParameterController));

				contr.setCallStatement((KStructRoutine)macro, 0, callStatement, m_structRoutine,
						project, program, m_program.getName(),params,m_editMode,(KvtExpressionModel)m_exprModel.cloneObject(),isDoStatement );
				fireOpenMask(KvtControllerManager.getControllerKey((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController==null?(class$com$keba$kemro$kvs$teach$controller$KvtParameterController=class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")):class$com$keba$kemro$kvs$teach$controller$KvtParameterController)));
			}

		}
	}

	private Vector getFilterFor(KvtExpressionModel.KvtExpressionElement e) {
		Vector filter = new Vector();

		if (e.getType() == 9) {
			filter.addElement("DINT");
			filter.addElement("REAL");
			filter.addElement("STRING");

		} else if (e.getType() == 10) {
			filter = null;

		} else if (e.getType() == 11) {
			filter.addElement("BOOL");

		} else if (e.getType() == 12) {
			filter.addElement("BOOL");

		} else {
			filter = null;
		}

		return filter;
	}

	/**
	 * Opens macro selection for the current element. In a statement with a DO, the first selection
	 * value is used as a character offset. When the text before it contains "DO " after its first
	 * character, as in "IF x DO Foo()" with Foo selected, the chooser runs in MODE_DO_RIGHT. The
	 * type filter comes from the neighbouring operators or, failing that, from all user types.
	 */
	private void execStatementReplaceMacro() {
		KvtMakroSelectionController makroSelectionController
			= (KvtMakroSelectionController)KvtControllerManager.getControllerByClass((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController==null?(class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController=class$("com.garravan.kemro.kvs.teach.controller.KvtMakroSelectionController")):class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController));

		int mode = KvtMakroNode.MODE_DEFAULT;
		if (m_exprModel != null && m_exprModel.containsDoStatement()) {
			Integer[] arr = m_exprModel.getSelection();
			if (arr != null && arr.length > 0 && arr[0] instanceof Integer) {
				String txt = m_exprModel.getTextForStatement().substring(0, arr[0].intValue());
				if (txt.indexOf("DO ") > 0) {
					mode = KvtMakroNode.MODE_DO_RIGHT;
				}
			}
		}

		makroSelectionController.setRoutine(m_structRoutine, mode);
		makroSelectionController.setListener(this);
		Vector filter = null;

		filter = getFilterForCurrentElement();
		if (filter == null)
			filter = KvtUserTypeAdministrator.getUserTypes();

		makroSelectionController.setTypeFilter(filter);
		makroSelectionController.rebuildList();
		fireOpenMask(KvtControllerManager.getControllerKey((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController==null?(class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController=class$("com.garravan.kemro.kvs.teach.controller.KvtMakroSelectionController")):class$com$keba$kemro$kvs$teach$controller$KvtMakroSelectionController)));
	}

	/**
	 * Deletes the current element together with its operators. The parent is captured first
	 * because the element is gone afterwards, and it receives a literal "0" of type 3 if the
	 * cursor ends on a type 13 element.
	 */
	private void execStatementDelete() {
		KvtExpressionModel.KvtExpressionElement e =
			m_exprModel.getCurrentElement().getParent();

		KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();
		// Type 12 elements are just deleted and type 2 elements blanked. Other elements are
		// deleted together with the run of operators before them or, when the element before is an
		// operand, with the single operator after them.
		if (elem.getType() == 12) {
			m_exprModel.deleteSelection();
		} else if (elem.getType() == 2){
			elem.setText("");
		} else {
			m_exprModel.deleteSelection();
			m_exprModel.selectPrevious();
			elem = m_exprModel.getCurrentElement();
			if (elem != null && elem.isOperator()) {
				while (elem != null && elem.isOperator()) {
					m_exprModel.deleteSelection();
					m_exprModel.selectPrevious();
					elem = m_exprModel.getCurrentElement();
				}
			} else if (elem != null) {
				m_exprModel.selectNext();
				if (m_exprModel.getCurrentElement().isOperator()) {
					m_exprModel.deleteSelection();
				}
			}
		}


		elem = m_exprModel.getCurrentElement();
		if (elem.getType() == 13) {
			m_exprModel.addAndSelect(e, "0", 3);
		}

		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		fireVisItemChanged("ProgramMaskSelectionLabel",KvtChangedEvent.VALUE);
		updateEditMenu();
	}

	/**
	 * Ends statement editing in every outcome: listed created variables are removed, the default
	 * menu restored, the routine view re-enabled and the expression model dropped.
	 */
	private void leaveEditMode() {
		if (m_createdVarList != null) {

			for (int i=0; i<m_createdVarList.size(); ++i) {
				KvtStatementAdministrator.removeVariable((KStructVar)m_createdVarList.elementAt(i));
			}

			m_createdVarList = null;
		}

		m_commandModel		 = m_cmodel_default;
		m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall",false);
		m_exprModelBackup	= null;
		getVisItem("ProgramMaskRoutine").setEnabled(true);
		fireVisItemChanged("ProgramMaskRoutine",KvtChangedEvent.STATE);

		m_modelChanged 	 = false;
		m_exprModel 		 = null;
		m_editModeActive 	 = false;

		if (isVisible()) {
			fireCommandModelChanged();
			fireVisItemChanged("ProgramMaskRoutine",KvtChangedEvent.VALUE);

		} else {
			KvtParameterController contr  = (KvtParameterController)KvtControllerManager.getControllerByClass((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController), (class$com$keba$kemro$kvs$teach$controller$KvtParameterController==null?(class$com$keba$kemro$kvs$teach$controller$KvtParameterController=class$("com.garravan.kemro.kvs.teach.controller.KvtParameterController")):class$com$keba$kemro$kvs$teach$controller$KvtParameterController));
			contr.clearAll();
			fireOpenMask(KvtControllerManager.getControllerKey((class$com$keba$kemro$kvs$teach$controller$KvtProgramController==null?(class$com$keba$kemro$kvs$teach$controller$KvtProgramController=class$("com.garravan.kemro.kvs.teach.controller.KvtProgramController")):class$com$keba$kemro$kvs$teach$controller$KvtProgramController)));
			fireVisItemChanged("ProgramMaskRoutine",KvtChangedEvent.VALUE);
		}

		// A pending selection block is turned into a request to restore trace on the next main
		// flow change.
		if (m_blockSelectionUpdate) {
			m_blockSelectionUpdate = false;
			m_restoreTraceSetting = true;
		}

		getVisItem("ProgramMaskGroupEdit").setVisible(false);
		fireVisItemChanged("ProgramMaskGroupEdit",KvtChangedEvent.STATE);
	}

	/**
	 * Called before a source change above the main flow. Setting the block and turning trace off
	 * keep the next main flow update from moving the selection off the edited line;
	 * setSelectionToMainflow or leaveEditMode releases the block.
	 */
	private void setBlockSelectionUpdate(){
		m_blockSelectionUpdate=true;
		m_restoreTraceSetting = false;
		((KvtRoutineVisItem)getVisItem("ProgramMaskRoutine")).setRoutineTrace(false);
		fireVisItemChanged("ProgramMaskRoutine",KvtChangedEvent.STATE);
	}

	/**
	 * Writes the edited statement at the selection in the current edit mode. On success edit mode
	 * ends and true is returned; on failure edit mode stays active, the selection block stays set
	 * and false is returned.
	 */
	private boolean execStatementOk() {
		setBlockSelectionUpdate();

		if (insertCommand(m_exprModel.getTextForStatement(), m_selectionPos,m_editMode))  {
			leaveEditMode();
			m_createdVarList = null;
			return true;
		}

		return false;
	}

	/**
	 * Moves editing up to the parent element. When the parent has no further element to select,
	 * the statement is committed at once.
	 */
	private void execStatementUp() {
		m_commandModel = m_cmodel_edit;
		m_exprModel.editParentElement();

		if (!m_exprModel.hasNextSelection()) {
			execStatementOk();
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			fireCommandModelChanged();

		} else {
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
			fireCommandModelChanged();
		}
	}
	
	/**
	 * Opens the editor for the current element type: 4 opens the variable chooser without
	 * routines, 8 the program list, 6 the label list, 2 the keyboard, and 7 the parameter mask
	 * through execStatementEditRoutine. Type 3 opens the macro chooser in MODE_DO_RIGHT when the
	 * statement contains a DO; otherwise it saves a backup copy and starts nested expression
	 * editing.
	 */
	private void execStatementEdit()
	{
		m_modelChanged = true;
		
		KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();
		
		if (elem != null)
		{
			if (elem.getType() == 4)
			{
				////////////////////////////////////////
				// show variable selection dialog
				////////////////////////////////////////
				KvtVarSelectController controller = (KvtVarSelectController) KvtControllerManager.
						getControllerByClass(KvtProgramController.class, KvtVarSelectController.class);
				
				controller.setScope(m_structRoutine);
				controller.setListener(this);
				controller.setExprModel(m_exprModel);
				
				controller.setAllowRoutines(false);
				controller.setTypeFilter(null);
				
				fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramController.class, KvtVarSelectController.class));
			}
			else if (elem.getType() == 8)
			{
				////////////////////////////////////////
				// show program selection dialog
				////////////////////////////////////////
				KvtDefaultListModel model = generateProgramList();				
				fireOpenDialog(new KvtListChooserDialogController(
						this, model, getTranslationText("ProgramMask.label.programList")));
			}
			else if (elem.getType() == 6)
			{
				////////////////////////////////////////
				// show label selection dialog
				////////////////////////////////////////
				KvtDefaultListModel model = generateLabelList();				
				fireOpenDialog(new KvtListChooserDialogController(
						this, model, getTranslationText("ProgramMask.label.labelList")));
			}
			else if (elem.getType() == 2)
			{
				////////////////////////////////////////
				// show keyboard
				////////////////////////////////////////
				KvKeyboardManager.showSingleLineAlfanumKeyboard(this);
			}
			else if (elem.getType() == 7)
			{
				execStatementEditRoutine();			
				m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
			}
			else if (elem.getType() == 3)
			{
				if (m_exprModel.containsDoStatement())
				{
					////////////////////////////////////////
					// show macro selection dialog
					////////////////////////////////////////			
					KvtMakroSelectionController makroSelectionController = (KvtMakroSelectionController) KvtControllerManager.
							getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class);
					
					makroSelectionController.setRoutine(m_structRoutine, KvtMakroNode.MODE_DO_RIGHT);
					makroSelectionController.setListener(this);
					makroSelectionController.setTypeFilter(null);
					makroSelectionController.rebuildList();
					
					fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramController.class, KvtMakroSelectionController.class));
				}
				else
				{
					m_exprModelBackup = (KvtExpressionModel) m_exprModel.cloneObject();
					
					enterEditExpressionMode();
				}
			}
		}
	}
	
	private void enterEditExpressionMode()
	{
		getVisItem("ProgramMaskGroupEdit").setVisible(true);
		fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);					
		m_commandModel = m_cmodel_edit_expression;
		fireCommandModelChanged();

		// The element is opened for editing and the cursor moved into its first part before the
		// label is refreshed.
		m_exprModel.editCurrentElement();
		m_exprModel.selectNext();
		fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);						
		
		updateEditMenu();
	}
	private void leadingBlanks(int lineNr)
	{
		// Counts spaces up to the first other character; a line made only of spaces counts all of
		// them.
		leadingBlanks = 0;
		String line = getRoutineModel().getLine(lineNr);
		for (int i = 0; i < line.length(); ++i)
		{
			if (line.charAt(i) != ' ')
			{
				return;
			}
			++leadingBlanks;
		}
	}
	
	//==================================================================
	
	/**
	 * Executes edit action.
	 * @param lineNr the line number where to start the edit
	 */	
	protected void execEdit(int lineNr)
	{
		// The statement kind picks the editor. Kind 0 edits the whole trimmed line against a
		// free-string pattern. Kinds 17, 28 and 29 open the program chooser with a CALL (if
		// configured), RUN or KILL prefix, and kind 21 edits nothing. Other kinds use the
		// expression editor: lines containing ") DO " get a macro-DO pattern, kind 30 goes to the
		// call editor, and the rest use the kind's edit pattern.
		int i = getSymbolKind(lineNr);
		leadingBlanks(lineNr);
		
		if (i==0)
		{
			m_editMode = 1;
			String line;
			line = getRoutineModel().getLine(lineNr);
			line = line.trim();
			editStatement(
					lineNr, "//#STRING:#", line, m_editMode, false);
		}
		else if (i==17)
		{		
			m_editMode = 1;
			
			KvtDefaultTreeModel model = buildProgramChooserModel();
			fireOpenDialog(new KvtProgramChooserDialogController(
					this, model, Config.getBooleanProperty("AddCallKeyword",false)?"CALL":"", "()"));		
		}
		else if (i==28)
		{		
			m_editMode = 1;
			
			KvtDefaultTreeModel model = buildProgramChooserModel();
			fireOpenDialog(new KvtProgramChooserDialogController(
					this, model, "RUN", ""));		
		}
		else if (i==29)
		{
			m_editMode = 1;
			
			KvtDefaultTreeModel model = buildProgramChooserModel();
			fireOpenDialog(new KvtProgramChooserDialogController(
					this, model, "KILL", ""));		
		}
		else if (i==21)
		{
			// nothing to edit here
		}
		else
		{
			final boolean isRoutine = i==30;
			
			m_createdVarList = new Vector();
			
			String callStatement = getRoutineModel().getLine(lineNr);
			callStatement = callStatement.trim();
			
			// The index must be positive, so a line that starts with ")DO " is not treated as a DO
			// statement.
			if ((callStatement.indexOf(") DO ") > 0) ||
				(callStatement.indexOf(")DO ") > 0))
			{
				////////////////////////////////////////
				// macro commands
				////////////////////////////////////////
				m_modelChanged = true;
				
				m_editMode = 1;
				
				String statementDefinition = "#MACRO: # DO #MACRO: #;";
				
				// The tests run in this order, so an assignment whose right side contains CALL
				// still gets the assignment pattern.
				if (callStatement.indexOf(":=") > 0)
				{
					// assignment statement
					statementDefinition = "#MACRO: # DO #VAR:...# := #EXPR:...#;";
				}
				else if (callStatement.indexOf("CALL") > 0)
				{
					// call statement
					statementDefinition = "#MACRO: # DO CALL #MACRO: #;";
				}
				else if (callStatement.indexOf("KILL") > 0)
				{
					// kill statement
					statementDefinition = "#MACRO: # DO KILL #MACRO: #;";
				}
				else if (callStatement.indexOf("RUN") > 0)
				{
					// run statement
					statementDefinition = "#MACRO: # DO RUN #MACRO: #;";
				}
				
				editStatement(lineNr, statementDefinition, callStatement, m_editMode, false);
			}
			else
			{
				if (isRoutine)
				{
					m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
					editCallStatement(lineNr);
				}
				else
				{
					m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", false);
					editStatement(lineNr);
				}
			}
			
			// When the expression offers nothing further to select and its element is type 4, 7 or
			// 3, that element's editor is opened immediately.
			if (m_editModeActive && !m_exprModel.hasNextSelection())
			{
				int type = m_exprModel.getCurrentElement().getType();
				
				if ((type == 4) ||
					(type == 7) ||
					(type == 3))
				{
					execStatementEdit();
				}
			}
		}
	}

	protected void execAddLastMakro()
	{
		// Inserts the last chosen macro as a new statement at the selection. The macro info may be
		// a routine, a program (whose unnamed routine is used) or a routine variable. Parameters
		// get new default names through getNewParameter, and the connection's error check may
		// bring up the project-changed dialog.
		if (m_selectionPos >= 0)
		{
			m_modelChanged = true;
			KvtMakroSelectionController makroSelectionController = (KvtMakroSelectionController) KvtControllerManager.
					getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class);
			
			KvtMakroNode makro = makroSelectionController.getLastMakro();
			
			if (makro != null)
			{
				Object macroInfo = makro.getMacroInfo();

				com.garravan.kemro.teach.dfl.structural.KStructNode rout = null;
				
				KStructProgram prog = null;
				
				if (macroInfo instanceof com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine)
				{
					rout = (com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine) macroInfo;
				}
				else if (macroInfo instanceof com.garravan.kemro.teach.dfl.structural.KStructProgram)
				{
					prog = (com.garravan.kemro.teach.dfl.structural.KStructProgram) macroInfo;
					
					rout = prog.getUnNamedRoutine();
				}
				else if (macroInfo instanceof com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine)
				{
					rout = (com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine) macroInfo;
				}
				
				int selectionPos = m_selectionPos;
				
				if (rout != null)
				{
					m_editMode = 0;
					
					KvtStatementAdministrator.Parameter[] params = null;
					boolean isUnitCall = false;
					
					if (rout instanceof com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine)
					{
						params = KvtStatementAdministrator.getNewParameter(
								((com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine)rout).parameters,
								(KStructProgram) m_structRoutine.getParent(),
								makro.getDefaultNames());
						
						KTcDfl d = dfl;
						if (d != null)
						{
							d.error.checkIncCompilerError(); 
						}
						
						if (KvtErrMsgAdministrator.projectChangedErrorActive())
						{
							KvtProject proj = KvtProjectAdministrator.getProject(
									m_structRoutine.getParent().getParent().getKey());
							
							if (proj != null)
							{
								new KvtProjectChangedErrorDialog(this, proj);
							}
						}
						
						// check if command is a unit macro
						if (((com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine)rout).getParent() instanceof com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit)
						{
							isUnitCall = true;
						}
					}
					else if (rout instanceof com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine)
					{
						com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine r = (com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine) rout;
						
						////////////////////////////////////////
						// resolve the routine type for the parameters
						////////////////////////////////////////
						Object type = KvtStatementAdministrator.skipAlias(
								((com.garravan.kemro.teach.dfl.structural.var.KStructVar)r).getKStructType());
						
						// A routine variable's type is followed through aliases and map-to
						// wrappers until the routine type that carries the parameter list is
						// reached.
						while (type instanceof com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo)
						{
							type = KvtStatementAdministrator.skipAlias(
									((com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo) type).getKStructType());
						}
						
						params = KvtStatementAdministrator.getNewParameter(
								((com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine)type).parameters,
								(KStructProgram) m_structRoutine.getParent(),
								makro.getDefaultNames());
						
						KTcDfl d = dfl;
						if (d != null)
						{
							d.error.checkIncCompilerError(); 
						}
						
						if (KvtErrMsgAdministrator.projectChangedErrorActive())
						{
							KvtProject proj = KvtProjectAdministrator.getProject(
									m_structRoutine.getParent().getParent().getKey());
							
							if (proj != null)
							{
								new KvtProjectChangedErrorDialog(this, proj);
							}
						}
						
						// check if command is a unit macro
						if (((com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine)rout).getParent() instanceof com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit)
						{
							isUnitCall = true;
						}
					}
					
					if ((params != null) || isUnitCall)
					{
						if (params != null)
						{
							for (int i = 0; i < params.length; ++i)
							{
								if (params[i].createdVar != null)
								{
									// Relies on the list that executeCommand created for the makro
									// command.
									m_createdVarList.addElement(params[i].createdVar);
								}
							}
						}
						
						String callStatement = "";
						if (!isUnitCall)
						{
							// Non-unit calls are built by createCallStatement, and the last
							// character of its text is dropped.
							callStatement = KvtStatementAdministrator.createCallStatement("", rout, params);
							
							if ((callStatement != null) && (callStatement.length() >= 1))
							{
								callStatement = callStatement.substring(0, callStatement.length()-1);
								callStatement = callStatement.trim();
							}
						}
						else
						{
							// Unit calls are built by hand from the macro's text and the actual
							// names, keeping empty slots between names. Names a, none, none give
							// "M(a, , ", which the loop below trims to "M(a" before ")" makes
							// "M(a)"; names a, none, c give "M(a, , c)".
							callStatement = makro + "(";
							String sep = "";
							
							if (params != null)
							{
								for (int i = 0; i < params.length; ++i)
								{
									if (params[i].actualName != null)
									{
										callStatement += (sep + params[i].actualName);
									}
									else
									{
										callStatement += sep;
									}
									sep = ", ";
								}
							}
							
							// remove trailing commas
							while (true)
							{
								callStatement = callStatement.trim();
								if (callStatement.endsWith(","))
								{
									callStatement = callStatement.substring(0, callStatement.length()-1);
									callStatement = callStatement.trim();
								}
								else
								{
									break;
								}
							}
							
							callStatement += ")";
						}
						
						m_editMode = 0;
						// The call is opened in insert mode at the position saved before the
						// lookup. If that entered edit mode, the current element's editor opens
						// directly.
						editCallStatement(selectionPos, callStatement, m_editMode, false);
						
						if (m_editModeActive)
						{
							execStatementEdit();
						}
					}
				}
			}
		}
	}
	
	protected void execNewStatement()
	{
		// Opens macro selection for the shown routine without a type filter; the chosen statement
		// comes back through respond and is inserted or edited there.
		m_modelChanged = true;
		
		KvtMakroSelectionController makroSelectionController = (KvtMakroSelectionController) KvtControllerManager.
				getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class);
		
		makroSelectionController.setRoutine(m_structRoutine);
		makroSelectionController.setListener(this);
		
		makroSelectionController.setTypeFilter(null);
		makroSelectionController.rebuildList();
		
		fireOpenMask(KvtControllerManager.getControllerKey(KvtProgramController.class, KvtMakroSelectionController.class));
	}	
	
	protected void execSetPC()
	{
		// Moves the traced routine's instruction pointer to the selected line, converted from a
		// view line to an execution line. The flag set here lets the next updateMainFlow remember
		// where the main flow was before the jump.
		m_modelChanged = false;
		if ((m_routineModel != null) && (m_execRoutine != null) && (m_selectionPos >= 0))
		{
			m_mainflowLineAtSetPcOn = true;
			int lineOfExecution = m_routineModel.getLineOfExecution(m_selectionPos);
			KTcDfl d = dfl;
			if (d != null)
			{
				d.execution.setInstructionPointer(m_execRoutine, lineOfExecution);
			}
		}
	}
	
	private void execStepCont()
	{
		// Switches the program between stepping and continuous running. Turning stepping on also
		// selects the current main flow line; turning it off raises m_modelChanged so the
		// selection stops following.
		if (m_execRoutine != null)
		{
			boolean isMainFlowStepping = m_execRoutine.isMainFlowStepping();
			if (isMainFlowStepping)
			{
				m_modelChanged = true;
				KvtProjectAdministrator.setMainFlowStepping(m_program, false);
			}
			else
			{
				m_modelChanged = false;
				KvtProjectAdministrator.setMainFlowStepping(m_program, true);
				selectLine(m_routineModel.getLineOfView(m_execRoutine.getMainFlowLine()));
			}
		}
	}
	
	private void execSelectAll()
	{		
		// Selects every line except the last, which is the routine's end line: with 12 lines the
		// count is 11.
		m_selectionPos = 0;
		m_selectionCount = getRoutineModel().getLineCount()-1;				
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
					line1Indent = "";
				} else {
					line1Indent = getLeadingSpace(line);
				}
			}

			lines.addElement(line);

		}
		//remove the existing breakpoints
		m_routineModel.removeAllBreakpoints();
		saveBreakPoints();
		//set the tab to use
		KvtPrettyPrinter.setTab("   ");
		//format the instructions
		lines = KvtPrettyPrinter.prettyPrint(lines.elements());

		//find the indentation of the first line
		String line2Indent = null;
		StringBuffer buf = new StringBuffer();

		m_selectionCount = lines.size();
		for (int i = 0; i < m_selectionCount; i++) {
			String line = (String)lines.elementAt(i);

			if (line2Indent == null) {
				line2Indent = getLeadingSpace(line);

				//apply indent of old first line to all lines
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
			if (!KvtStatementAdministrator.replace(line, m_structRoutine, fileLine, counter)) {
				fireOpenDialog(new KvtMessageDialogController(null, getTranslationText("ProgramMask.msg.titlePrettyPrint"), getTranslationText("ProgramMask.msg.contentPrettyPrint"), 2, 1));
				KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg", null);

				if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
			}

		}
	}


	private void execCut() {
		// Copies the selection and then removes its lines from the file. When the cut ends above
		// the last main flow line, selection following is blocked and m_modelChanged raised, so
		// the view stays at the cut position.
		execCopy();

		int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
		dropAheadExecution();
		if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
			setBlockSelectionUpdate();
			m_modelChanged = true;
		}
		if (!KvtStatementAdministrator.remove(m_structRoutine, fileLine, m_selectionCount)) {
			KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg", null);
			if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
				new KvtProjectChangedErrorDialog(this, m_program.getParent());
			}
		}

	}

	private void toggleDo() {
		// After DO is toggled off, the element's editor opens again through execStatementEdit.
		m_exprModel.toggleDo();
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
		if (!m_exprModel.containsDoStatement()) {
			execStatementEdit();
		}
	}

	private void execCopy() {
		// Collects the selected lines, one per newline and excluding the routine's end line, into
		// m_copyText.
		cropSelectionCount();

		StringBuffer buf = new StringBuffer();
		int cnt = getRoutineModel().getLineCount();
		for (int i = 0; i < m_selectionCount; i++) {
			//do not copy the end line
			if (m_selectionPos + i + 1 < cnt) {
				buf.append(getRoutineModel().getLine(m_selectionPos + i) + "\n");
			}
		}
		m_copyText = buf.toString();
	}

	private void execPaste() {
		// Inserts the copied text at the file line of the selection, and does nothing before the
		// first copy.
		if (null != m_copyText) {
			m_modelChanged = true;
			int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);

			if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
				setBlockSelectionUpdate();
			}

			dropAheadExecution();
			if (!KvtStatementAdministrator.insert(m_copyText, m_structRoutine, fileLine)) {

				KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleInsMakroMsg", null);
				if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
			}
		}
	}

	private void execDelete(int lineNr, int lineCount) {
		// Removes lineCount lines starting at view line lineNr, capped by the cropped selection
		// count; a negative lineNr does nothing. Both branches remove in the same way; a single
		// call line of kind 17 or 30 only reports a different error message. Undo.undo also calls
		// this with a computed range.
		boolean deleted = false;

		if (lineNr >= 0) {
			StringBuffer buf = new StringBuffer();

			cropSelectionCount();
			lineCount = Math.min(lineCount, m_selectionCount);

			for (int i = 0; i < lineCount; i++) {
				buf.append(getRoutineModel().getLine(lineNr + i) + "\n");
			}

			int sym = KvtStatementType.getType(m_routineModel.getLine(lineNr), m_program.getStructProgram());
			int lineOfFile = getRoutineModel().getLineOfFile(lineNr);
			dropAheadExecution();
			if (lineCount < 2 && (sym == 17 || sym == 30)) {
				if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
					setBlockSelectionUpdate();
				}
				deleted = KvtStatementAdministrator.remove(m_structRoutine, lineOfFile, lineCount);
				if (!deleted) {
					KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelMakroMsg", null);
					if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
						new KvtProjectChangedErrorDialog(this, m_program.getParent());
					}
				}
			} else {
				if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
					setBlockSelectionUpdate();
				}
				deleted = KvtStatementAdministrator.remove(m_structRoutine, lineOfFile, lineCount);
				if (!deleted) {
					KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleDelStatementMsg", (KStructProject)((KStructNode)m_structProgram).getParent());
					if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
						new KvtProjectChangedErrorDialog(this, m_program.getParent());
					}
				}
			}
		}
	}

	private void execUndoDelete() {
		m_modelChanged = true;
		Undo.undo(this);
	}

	private void execComment() {
		// Comments or uncomments the selected lines, and the first line decides which. Commenting
		// puts "//" at a column shared with the first line: "   x" gets it at column 3, a later "
		// y" also at column 3, a later "  z" at its own first character, and an empty line becomes
		// "//". Uncommenting removes two characters at the first '/', or removes a "(*" together
		// with the next "*)" in the following lines, dropping lines left blank. The result
		// replaces the selected lines.
		cropSelectionCount();

		String text = getRoutineModel().getLine(m_selectionPos);
		StringBuffer lines = new StringBuffer();
		boolean comment = !(text.trim().startsWith("//") || text.trim().startsWith("(*"));

		if (comment) {
			//comment instruction

			int firstComment = -1;
			for (int i = 0; i < m_selectionCount; i++) {
				String line = getRoutineModel().getLine(m_selectionPos + i);
				int len = line.length();
				int pos = 0;
				if (len == 0) {
					lines.append("//");
				} else {
					while (pos < len) {
						char ch = line.charAt(pos);
						if ((ch != ' ') || (pos == firstComment)) {
							if (firstComment < 0) {
								firstComment = pos;
							}
							lines.append(line.substring(0, pos) + "//" + line.substring(pos));
							pos = len;
						} else {
							pos++;
						}
					}
				}
				lines.append('\n');
			}
		} else {
			int i = 0;
			while (i < m_selectionCount) {
				String line = getRoutineModel().getLine(m_selectionPos + i);
				i++;

				if (line.trim().startsWith("//")) {
					int index = line.indexOf("/");
					line = line.substring(0, index) + line.substring(index + 2);
					lines.append(line);
					lines.append('\n');
				} else if (line.trim().startsWith("(*")) {
					int index = line.indexOf("(*");
					line = line.substring(0, index) + line.substring(index + 2);
					if (0 < line.trim().length()) {
						lines.append(line);
						lines.append('\n');
					}

					while (i < m_selectionCount) {
						line = getRoutineModel().getLine(m_selectionPos + i);
						i++;

						int index2 = line.lastIndexOf("*)");
						if (0 <= index2) {
							line = line.substring(0, index2) + line.substring(index2 + 2);
							if (0 < line.trim().length()) {
								lines.append(line);
								lines.append('\n');
							}
							break;
						}

						lines.append(line);
						lines.append('\n');
					}
				} else {
					lines.append(line);
					lines.append('\n');
				}
			}
		}

		int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
		dropAheadExecution();
		if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
			setBlockSelectionUpdate();
		}
		boolean modified = KvtStatementAdministrator.replace(lines.toString(), m_structRoutine, fileLine, m_selectionCount);
		if (!modified) {
			KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleCompMsg", "ErrMsgAdministrator.msg.titleCommentMsg", null);
			if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
				new KvtProjectChangedErrorDialog(this, m_program.getParent());
			}
		}
	}


	private void execDeactivateComment() {
		// Works like execComment with the "##" marker. When marking, lines that already start with
		// "##" are kept as they are; when unmarking, only lines starting with "##" lose the two
		// characters at the first '#'.
		cropSelectionCount();

		String text = getRoutineModel().getLine(m_selectionPos);
		StringBuffer lines = new StringBuffer();
		boolean comment = !(text.trim().startsWith("##"));

		if (comment) {

			int firstComment = -1;
			for (int i = 0; i < m_selectionCount; i++) {
				String line = getRoutineModel().getLine(m_selectionPos + i);
				if (line.trim().startsWith("##")) {
					lines.append(line);
				} else {
					int len = line.length();
					int pos = 0;
					if (len == 0) {
						lines.append("##");
					} else {
						while (pos < len) {
							char ch = line.charAt(pos);
							if ((ch != ' ') || (pos == firstComment)) {
								if (firstComment < 0) {
									firstComment = pos;
								}
								lines.append(line.substring(0, pos) + "##" + line.substring(pos));
								pos = len;
							} else {
								pos++;
							}
						}
					}
				}
				lines.append('\n');
			}
		} else {
			int i = 0;
			while (i < m_selectionCount) {
				String line = getRoutineModel().getLine(m_selectionPos + i);
				i++;

				if (line.trim().startsWith("##")) {
					int index = line.indexOf("#");
					line = line.substring(0, index) + line.substring(index + 2);
					lines.append(line);
					lines.append('\n');
				} else {
					lines.append(line);
					lines.append('\n');
				}
			}
		}

		int fileLine = getRoutineModel().getLineOfFile(m_selectionPos);
		dropAheadExecution();
		if (m_selectionPos + m_selectionCount < m_lastMainflowLine) {
			setBlockSelectionUpdate();
		}
		boolean modified = KvtStatementAdministrator.replace(lines.toString(), m_structRoutine, fileLine, m_selectionCount);
		if (!modified) {
			KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleCompMsg", "ErrMsgAdministrator.msg.titleCommentMsg", null);
			if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
				new KvtProjectChangedErrorDialog(this, m_program.getParent());
			}
		}
	}

	private void execSearch() {
		fireOpenDialog(new KvtSearchDialogController(this));
	}


	private void execBPSet() {
		// Each breakpoint change is followed by saveBreakPoints, so the snapshot used to shift
		// breakpoints after edits stays current.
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

	private void execBPGoto() {
		// Asks the execution to step the traced routine with step mode 6; it needs a traced
		// routine and a connection.
		if ((m_routineModel != null) && (m_execRoutine != null)) {
			KTcDfl d = dfl;
			if (null != d) {
				d.execution.step(m_execRoutine, 6);
			}
		}
	}

	private void execBPEnable(boolean enable) {
		// Activates or deactivates the routine model's breakpoints and refreshes the header icon.
		if (null != m_routineModel) {
			m_routineModel.setBreakpointsActivated(enable);
			fireVisItemChanged("ProgramMaskLabelBreakpoints", KvtChangedEvent.VALUE);
		}

	}

	/**
	 * One subroutine navigation entry: the key of the program that was shown and the view line
	 * selected in it.
	 */
	private static class Caller {
		private String name;
		private int selection;
	}


	private void execEditSubroutine() {

		// Acts only on a kind 17 line. A leading "CALL" plus the following character is cut off
		// and the rest resolved in the routine's scope. Only when that names a program are the
		// current program and selection pushed and the program's unnamed routine shown.
		if (17 == getSymbolKind(m_selectionPos)) {
			String callStatement = getRoutineModel().getLine(m_selectionPos).trim();

			if (callStatement.startsWith("CALL")) {
				callStatement = callStatement.substring(5);
			}

			Object value = KvtStatementAdministrator.getVaraiblesOrValueForName(callStatement, null, m_structRoutine);
			if (value instanceof KStructProgram) {
				Caller c = new Caller();
				c.name = ((KStructNode)m_structProgram).getKey();
				c.selection = m_selectionPos;
				subroutineCallers.addElement(c);

				setSubroutine((KStructProgram)value, 0);
			}
		}
	}


	private void execBackFromSubroutine() {

		// Pops the last caller. With more than one entry, the caller's program is looked up by
		// name from the current routine and shown at the saved line. With exactly one entry, the
		// view returns to the traced routine with trace on. The stack must not be empty;
		// checkMenuEditCode enables the back command only then.
		if (1 < subroutineCallers.size()) {
			Caller c = (Caller)subroutineCallers.elementAt(subroutineCallers.size() - 1);
			subroutineCallers.removeElementAt(subroutineCallers.size() - 1);

			Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(c.name, null, m_structRoutine);
			if (o instanceof KStructProgram) {
				setSubroutine((KStructProgram)o, c.selection);
			}
		} else {
			Caller c = (Caller)subroutineCallers.elementAt(subroutineCallers.size() - 1);
			subroutineCallers.removeElementAt(subroutineCallers.size() - 1);

			setRoutineViewTraceOn(true);
			setTraceRoutine();
			selectLine(c.selection);
		}
	}

	private void checkMenuBP() {
		// The goto command needs the main flow to be stepping. The set entry shows the remove
		// label when the selected line already has a breakpoint, and is disabled on the end line
		// or when nothing is selected.
		boolean enable = m_execRoutine != null && ((KExecUnitNode)m_execRoutine).isMainFlowStepping();
		m_commandModel.setCommandEnabled("ProgramMask.menu.bpGoto", enable);
		boolean isLastLine  = getRoutineModel().getLineCount() - 1 == m_selectionPos;
		if ((m_routineModel.getBreakpointAtLine(m_selectionPos) != null)) {
			m_commandModel.setCommandResourceKey("ProgramMask.menu.bpSet", "ProgramMask.menu.bpRemove");
			m_commandModel.setCommandEnabled("ProgramMask.menu.bpSet", !isLastLine && m_selectionPos >= 0);
		} else {
			m_commandModel.setCommandResourceKey("ProgramMask.menu.bpSet", "ProgramMask.menu.bpSet");
			m_commandModel.setCommandEnabled("ProgramMask.menu.bpSet", !isLastLine && m_selectionPos >= 0);
		}
		m_commandModel.setCommandEnabled("ProgramMask.menu.bpRemoveAll", m_routineModel.getBreakpointCount() > 0);
	}

	private void checkModifyButton() {
		// Decides whether the edit command is enabled for the selected line; a line starting with
		// "##" is not editable. Call-like kinds 17, 30, 28 and 29 and kind 0 are otherwise
		// editable, and kind 18 is not. All other kinds need an edit pattern, which getEditPattern
		// supplies only while the mask is visible.
		int symbolKind = getSymbolKind(m_selectionPos);

		boolean statementDisabled = false;
		String callStatement = getRoutineModel().getLine(m_selectionPos).trim();
		if (callStatement.startsWith("##")) {
			statementDisabled = true;
		}

		boolean enable = false;

		if (symbolKind == 17 || symbolKind == 30 || symbolKind == 28 || symbolKind == 29) {
			//strip the keyword to get the called name
			String temp = callStatement;
			// CALL and KILL are cut off together with the following character, and RUN likewise,
			// before the name is resolved.
			if (temp.startsWith("CALL") || temp.startsWith("KILL")) {
				temp = temp.substring(5);
			} else if (temp.startsWith("RUN")) {
				temp = temp.substring(4);
			}

			Object o = KvtStatementAdministrator.getVaraiblesOrValueForName(temp, null, m_structRoutine);

			int parmCount = 0;
			boolean isUnitCall = false;
			boolean isProgram = false;
			if (o instanceof KStructRoutine) {
				parmCount = ((KStructRoutine)o).parameters.getChildCount();
				if (((KStructRoutine)o).getParent() instanceof KStructTypeUnit) {
					isUnitCall = true;
				}
			} else if (o instanceof KStructTypeRoutine) {
				parmCount = ((KStructTypeRoutine)o).parameters.getChildCount();
				if (((KStructTypeRoutine)o).getParent() instanceof KStructTypeUnit) {
					isUnitCall = true;
				}
			} else if (o instanceof KStructProgram) {
				isProgram = true;
			}

			enable = !statementDisabled;
		} else {
			if (symbolKind == 0) {
				enable = !statementDisabled;
			} else if (symbolKind == 18) {
				enable = false;
			} else {
				enable = (getEditPattern(symbolKind) != null) && !statementDisabled;
			}
		}

		m_commandModel.setCommandEnabled("ProgramMask.menu.edit", enable);
	}
	
	
	/**
	 * Chooses edit or trace menus from the state of the program's top-level execution unit: no
	 * unit or states -1, 2 and 4 give the edit menus, and any other state gives the trace menu.
	 */
	private void checkMenuMain() {

	    // Der Ausfuehrungszustand der Flowunit bestimmt den Menuezustand
	    KExecUnitRoutine rootOfFlow = (m_program != null) ? m_program.getUnnamedExecUnitRoutine() : null;
	    
	    if (rootOfFlow == null) {
	        setMenuEditState();
	    }

	    else {
	        
	        switch ( ((KExecUnitNode)rootOfFlow) .getExecutionState() ) {
	        
	        case -1:
	        case 2:
	        case 4:
	            setMenuEditState();
	            break;
	            
	        default:
	            setMenuRunningState();
	            break;
	        }
	    }
	    
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.undoDelete", Undo.isValid());

	    
	    // Step/cont and set PC need a program state above 2, a traced routine and a program that
	    // is not view-only; the same condition marks the routine view as loaded.
	    boolean enable = m_program != null && m_program.getProgramState() > 2 && m_execRoutine != null && !isViewOnly();
	    
	    m_cmodel_default.setCommandEnabled("ProgramMask.menu.stepCont",enable);
	    m_cmodel_default.setCommandEnabled("ProgramMask.menu.setPc", 		enable);
	    
		boolean isLastLine = getRoutineModel().getLineCount() - 1 == m_selectionPos;
		boolean selected = m_selectionPos >= 0;
	    
	    m_cmodel_default.setCommandEnabled("ProgramMask.menu.delete", !isLastLine && selected);
        
        KvtVisItem item = getVisItem("ProgramMaskRoutine");
        
        if (item instanceof KvtRoutineVisItem) {
        	((KvtRoutineVisItem)item).setLoaded(enable);
            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
        }
	}

	/**
	 * Copy and cut need a selection that is not on the end line, paste needs a selection and
	 * copied text, and select all is enabled unconditionally.
	 */
	private void checkMenuSel()  {
		
		boolean isLastLine = getRoutineModel().getLineCount() - 1 == m_selectionPos;
		boolean selected = m_selectionPos >= 0;
		
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.copy", !isLastLine && selected);
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.cut", !isLastLine && selected);
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.paste", selected && m_copyText != null);
		
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.selAll", true);		
	}
	
	/**
	 * Refreshes the edit-code submenu for the selected line. A kind 0 line gets the comment-off
	 * label and no deactivation; other lines get the comment-on label. The deactivate entry shows
	 * its off label on a deactivated line, where commenting is not offered. Editing a subroutine
	 * needs a kind 17 line, and going back needs a non-empty caller stack.
	 */
	private void checkMenuEditCode()  {
		
		boolean selected = m_selectionPos >= 0 && m_selectionPos < getRoutineModel().getLineCount() - 1;
		
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.format", selected);
		int i = getSymbolKind(m_selectionPos);
		
		if (isDeactivateComment(m_selectionPos)) {
			m_cmodel_default.setCommandResourceKey("ProgramMask.menu.deactivateCommentOn","ProgramMask.menu.deactivateCommentOff");
		}
		else {
			m_cmodel_default.setCommandResourceKey("ProgramMask.menu.deactivateCommentOn","ProgramMask.menu.deactivateCommentOn");
		}
				
		if (i==0) {
			m_cmodel_default.setCommandResourceKey("ProgramMask.menu.commentOn","ProgramMask.menu.commentOff");
			m_cmodel_default.setCommandEnabled("ProgramMask.menu.deactivateCommentOn",false);
		} 
		else {
			m_cmodel_default.setCommandEnabled("ProgramMask.menu.deactivateCommentOn",selected);
			m_cmodel_default.setCommandResourceKey("ProgramMask.menu.commentOn","ProgramMask.menu.commentOn");
		}		
		
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.commentOn",0 <= m_selectionPos && m_selectionPos < getRoutineModel().getLineCount() - 1 && !isDeactivateComment(m_selectionPos));
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.editSubroutine", i == 17);
		m_cmodel_default.setCommandEnabled("ProgramMask.menu.backFromSubroutine", 0 < subroutineCallers.size());
	}	

	
	
	/**
	 * <p>Search the next occurance in the routine, issues a repaint, cares
	 * about repositioning and causes a message at the end of file.</p>
	 * 
	 * <p>The search always starts from the currently selected position.</p>
	 */
	
	public void search(String text) {
		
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
		
		for (int i = 0; i < max; i++) {
			int line = index + i;
			
			//Es wird auch beim letzten 'END' in der Routine gesucht -> evtl. letzte Zeile noch uebergehen
			if (line >= max - 1) {
				
				if (line == max - 1) {
					String title = getTranslationText("SearchDialog.msg.title") + ": " + text;
					String msg = getTranslationText("ProgramMask.msg.endOfFile");
					KvtDialogFactory.openDialog(new KvtMessageDialogController(null, title, msg, null, 
						1, 
						1
					));
					return;
				}
				
				// Only a start index beyond the last line wraps around: with max 10 and index 10,
				// line becomes 0.
				line = line - max;
			}
			
			String l = m.getLine(line);
			
			if (l != null && l.toLowerCase().indexOf(search) >= 0) {
				m_selectionCount = 1;
				m_selectionPos = line;
				checkModifyButton();
				fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
				return;
			}
		}
	}
	
	/**
	 * Edits the call already on the line, in replace mode.
	 */
	private void editCallStatement(int lineNr) {
		String callStatement=getRoutineModel().getLine(lineNr).trim();
		m_modelChanged = true;
		m_editMode=1;
		editCallStatement(lineNr, callStatement,1, false);
	}

	private void editCallStatement(int lineNr, String callStatement, int editMode, boolean merge) {
		
		// Resolves the called name, after cutting off a leading "CALL" and the next character, to
		// count its parameters. A call with parameters that is written with "CALL" keeps that
		// prefix in its pattern. Unit calls and calls without parameters use the bare macro
		// pattern.
		String temp = callStatement.trim();
		
		if (temp.startsWith("CALL")) {
			temp = temp.substring(5);
		}
		
		Object o=KvtStatementAdministrator.getVaraiblesOrValueForName(temp, null, m_structRoutine);
		
		int parmCount=0;
		boolean isUnitCall=false;
		
		m_editMode=editMode;
		
		if (o instanceof KStructRoutine) {
			parmCount = ((KStructRoutine) o).parameters.getChildCount();
			if (((KStructRoutine) o).getParent() instanceof KStructTypeUnit)
			{
				isUnitCall = true;
			}
		}
		else if (o instanceof KStructTypeRoutine) {
			parmCount=((KStructTypeRoutine) o).parameters.getChildCount();
			if (((KStructTypeRoutine) o).getParent() instanceof KStructTypeUnit)
			{
				isUnitCall = true;
			}
		}
		
		String statementDefinition="#MACRO:...#";
		
		if (parmCount>0) {
			if (callStatement.trim().startsWith("CALL")) {
				statementDefinition="CALL #MACRO:...#";
			}
			else {
				statementDefinition="#MACRO:...#";
			}
		} 
		
		if (isUnitCall)
		{
			statementDefinition="#MACRO:...#";
		}
		
		m_cmodel_edit.setCommandEnabled("ProgramMask.menu.toggleCall", true);
		editStatement(lineNr, statementDefinition, callStatement, editMode, merge);
	}
	
	private void setBlockSelected() {
		// When the selected line opens a block of one of five begin/end kind pairs, the selection
		// is widened to the block's line count as found by getLineOfStatement. Other kinds, or a
		// block without an end, leave the selection unchanged.
		int line = -1;
		int i = getSymbolKind(m_selectionPos);
		if (i == 8) {
			line = getLineOfStatement(m_selectionPos, 8, 9);
		} else if (i == 1) {
			line = getLineOfStatement(m_selectionPos, 1, 5);
		} else if (i == 13) {
			line = getLineOfStatement(m_selectionPos, 13, 14);
		} else if (i == 10) {
			line = getLineOfStatement(m_selectionPos, 10, 12);
		} else if (i == 22) {
			line = getLineOfStatement(m_selectionPos, 22, 23);
		}

		if (line > 0) {
			m_selectionCount = line;
			fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
		}
	}

	/**
	 * Hilffunktion zum ermittelnder der Anzahl von zusammenhaengenden 
	 * Statements (IF - ENDIF)
	 * 
	 * @param start    - Zeile, ab der gesucht wird
	 * @param begType  - legt fest nach welchem Typ des Statements 
	 * 					 gesucht wird.
	 * @param endType  - legt fest welcher Typ das Ende des Statemensts  
	 * 					 markiert
	 * @return - liefet die Anzahl der zusammenhaengenden Zeilen, liefert 
	 * 			 -1 falls keine gefunden wurden
	 */
	private int getLineOfStatement(int start, int begType, int endType) {
		
		// The counter tracks nested begin lines, so only the matching end stops the scan. Example:
		// begin at 4, another begin at 5, ends at 6 and 7: i=1 counts 1, i=2 counts 0, and i=3
		// returns 4 lines, covering 4 to 7.
		int max = getRoutineModel().getLineCount() - start;
		int count = 0;
		
		for (int i = 1; i < max; i++) {
			int t = getSymbolKind(start + i);
			
			if (begType == t) {
				count++;
			}
			else if (endType == t) {
				if (count == 0) {
					return i + 1;
				}
				count--;
			}
		}

		return -1;
	}

	protected void editStatement(int lineNr) {
		
		// Kinds 16 and 15 go to the quick GOTO and LABEL editors; all other kinds open the
		// expression editor against the kind's pattern in replace mode.
		int i = getSymbolKind(lineNr);	
		m_modelChanged = true;
		String callStatement=getRoutineModel().getLine(lineNr).trim();
		m_editMode=1;				
		String statementDefinition=getEditPattern(i);
		
		if (i==16) {
			editQuickGoto(callStatement, statementDefinition);	
		}
		else if (i==15) {
			editQuickLabel(callStatement, statementDefinition);
		}
		else {
			editStatement(lineNr, statementDefinition, callStatement,1, false);
			
		}
	}
	
	private void editQuickLabel(String callStatement, String statementDefinition) {	

		// The expression model is built only to fill the label text and is then dropped, so no
		// edit mode starts. Mode 2 makes setModelValue put "LABEL " before the typed name. A parse
		// error is logged and nothing opens.
		QUICK_EDIT_MODE=2;		
		try {			
			m_exprModel= new KvtExpressionModel(callStatement,statementDefinition, m_structRoutine);
		}
		catch (Exception e) {
			KvtLogger.error(this, e.toString());
			return;
		}
			
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		m_exprModel=null;
					
		KvKeyboardManager.showSingleLineAlfanumKeyboard(this);		
	}
	
	private void editQuickGoto(String callStatement, String statementDefinition) {
		
		// The expression model is kept so that the label picked in the list replaces its current
		// element. Mode 1 makes respond commit the statement right after the choice.
		KvtDefaultListModel model = generateLabelList();
		
		try {			
			m_exprModel= new KvtExpressionModel(callStatement,statementDefinition, m_structRoutine);
		}
		catch (Exception e) {
			KvtLogger.error(this, e.toString());
			return;
		}
			
		m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
		
		QUICK_EDIT_MODE=1;
		
		fireOpenDialog(new KvtListChooserDialogController(this, model, 
				getTranslationText("ProgramMask.label.labelList")
		));
	}


	/**
	 * Starte den Edit-Dialog oder fuege das Makro direkt ein
	 * @param lineNr
	 * @param statementDefinition
	 * @param statement 
	 * @param editMode
	 * @param mergeModels
	 */
	protected void editStatement(int lineNr, String statementDefinition, String statement, int editMode, boolean mergeModels) {
		// Without a pattern, the statement serves as its own pattern, and GOTO and LABEL
		// statements then go to the quick editors in insert mode. A pattern without any '#' has
		// nothing to fill in and is inserted at once, with selection following blocked.
		m_modelChanged = true;
		m_editMode=editMode;
		fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
				
		if (statementDefinition==null) {
			statementDefinition=statement;
			if (statement.startsWith("GOTO ")) {
				m_editMode=0;
				editQuickGoto(statementDefinition, statementDefinition);
				return;
			} else if (statement.startsWith("LABEL ")) {
				m_editMode=0;
				editQuickLabel(statementDefinition, statementDefinition);
				return;
			}
		}
		
		if (statementDefinition.indexOf("#") == -1) {

			setBlockSelectionUpdate();
			insertCommand(statementDefinition, lineNr, editMode);
		}
		else {
			// Otherwise a model is parsed from the statement and pattern, or merged into the
			// current one. Edit mode then starts: the edit group is shown, the position group only
			// for patterns with a surround part, the routine view is disabled and the edit menu is
			// active. A parse error is logged and edit mode is not entered.
			try {						
				if (mergeModels) {
					KvtExpressionModel newModel=new KvtExpressionModel(statement,statementDefinition, m_structRoutine);
					KvtExpressionModel.mergeModels(m_exprModel, newModel);
				}
				else {
					m_exprModel=new KvtExpressionModel(statement,statementDefinition, m_structRoutine);	
				}
			}
			catch (Exception e) {
				KvtLogger.error(this, e.toString());
				return;
			}
			
			m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
						
			fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);			
			
			m_editModeActive = true;
			
			getVisItem("ProgramMaskGroupEdit").setVisible(true);
			fireVisItemChanged("ProgramMaskGroupEdit", KvtChangedEvent.STATE);
		
			if (getVisItem("ProgramMaskGroupEditPosition")!=null) {
				getVisItem("ProgramMaskGroupEditPosition").setVisible(m_exprModel.containsStatementSurround());
				
				fireVisItemChanged("ProgramMaskGroupEditPosition", KvtChangedEvent.STATE);
			}
						
			getVisItem("ProgramMaskRoutine").setEnabled(false);		
			
			fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
			m_commandModel = m_cmodel_edit;
			fireCommandModelChanged();
			updateEditMenu();			
		}
	}
	
	/**
	 * Fuege ein Kommando hinter einer bestimmten Zeile ein, oder fuege es ganz vorne
	 * im Programm ein wenn lineNr <= 0 ist.
	 * @param command Das Kommando
	 * @param lineNr Die Zeile nach der eingefuegt wird oder <= 0 wenn ganz vorne.
	 * @return true beim gueltigen einfuegen, false bei ungueltigen einfuegen
	 */
	public boolean insertCommand(String command, int lineNr, int editMode) {
		// Formats a statement and writes it at view line lineNr. A "#SELECTION#" after the first
		// character splits the command into head and tail. In insert mode they become two lines;
		// in surround mode the selected lines go between them, indented three more spaces. "IF a
		// THEN #SELECTION# END_IF" around lines "x;" and "y;" gives "IF a THEN", "   x;", "   y;",
		// "END_IF".
		KvtPrettyPrinter.setTab("   ");
		boolean replace=false;
		
		int index=command.indexOf("#SELECTION#");
		
		if (index>0) {
			
			
			String start = command.substring(0,index).trim();
			String end = command.substring(index+11).trim();
			
			replace=!m_modeInsert;
			
			
			if (!replace) {
				command=start+"\n"+end;
			}
			else {
				command=start+"\n";
				for (int i=0;i<m_selectionCount;i++) {
					command=command+"   "+m_routineModel.getLine(m_selectionPos+i)+"\n";
				}
				command=command+end;				
			}
		}
		
		command = KvtPrettyPrinter.prettyCommand(command).trim();
	
		String text;
		
		if (0 < lineNr) {
			text = indentText(calcIndentation(m_routineModel.getLine(lineNr - 1), 0), command);
		}
		else {
			text = command;
		}
		
		if ((text.trim().equals("ELSE") || text.trim().startsWith("ELSIF") || command.startsWith("END_")) && text.startsWith("   ")) {
			text = text.substring(3);
		}
		// A doubled ";;" at the end is reduced to one, unless the text contains a comment.
		if (text.endsWith(";;")&& text.indexOf("//")==-1) {
			text = text.substring(0, text.length() - 1);
		}
		//removes a trailing ';' for unit level statement lines
		if ( (m_structRoutine !=null) && (((KStructNode)m_structRoutine).getParent().isUserNode()) && text.endsWith(";")&& text.indexOf("//")==-1) {
			text =text.substring(0, text.length() - 1);
		}
		//adds a trailing ';' for prg level statement lines
		if ( (m_structRoutine !=null) && (!((KStructNode)m_structRoutine).getParent().isUserNode()) && !text.endsWith(";")) {
			String temp = text.trim();
			boolean addSep = true;
			
			if (temp.startsWith("ELSE") || temp.startsWith("ELSIF ")) {
				addSep = false;				
			}
			else {
				if (temp.indexOf("//") != -1) {
					addSep = false;
				}
			}
			
			if (addSep) {
				text += ";";
			}
		}
		
		
		// Insert mode adds the text as new lines at the file line. Replace mode, which surround
		// also uses, overwrites m_selectionCount lines, then selects as many lines as the text
		// has, counted from its newlines: "a\nb\nc" gives 3.
		if (editMode == 0 && !replace) {
				
			dropAheadExecution();		
			
			if (!KvtStatementAdministrator.insert(text+'\n', m_structRoutine, getRoutineModel().getLineOfFile(lineNr))) {
				KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleInsMakroMsg", null);
				if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
				return false;
			}
		}
		else if (editMode == 1 || replace) {
			
			dropAheadExecution();
			
			String res=text+'\n';

			for (int i=0;i<leadingBlanks;i++) {
				res=" "+res;
			}
			leadingBlanks=0;

			int cnt=text.indexOf('\n')+1;
			int lineCount=1;
			
			while (cnt > 0) {
				cnt=text.indexOf('\n',cnt)+1;
				lineCount++;
			}
			
			if (!KvtStatementAdministrator.replace(
				text+'\n',
				m_structRoutine, 
				getRoutineModel().getLineOfFile(lineNr),
				m_selectionCount
			)) {
				KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError", "ErrMsgAdministrator.msg.titleInsMakroMsg", null);
				if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
					new KvtProjectChangedErrorDialog(this, m_program.getParent());
				}
				return false;
			}		
			
			m_selectionCount=lineCount;		
		}
		
		if (m_editModeActive) {
			updateEditMenu();
		}
		
		checkModifyButton();
		return true;
	}

	
	/**
	 * Records the trace flag, labels the hold entry with the action that switches it, and passes
	 * the flag to the routine view.
	 */
	private void setRoutineViewTraceOn(boolean trace) {
		
		m_traceOn = trace;
		
		if (m_traceOn)
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold", "ProgramMask.menu.hold");
		else 
			m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold", "ProgramMask.menu.trace");	
			
		((KvtRoutineVisItem) getVisItem("ProgramMaskRoutine")).setRoutineTrace(trace);
		fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);		
	}	
    
    /**
     * Setzt im Menü "Makro" für die letzte Makro-Funktion die korrekte Bezeichnung
     * 
     * @param lastMakro Bezeichnung für die letzte Makro-Funktion. (null ist zulässig)
     */
    private void setMakroMenu(Object lastMakro) {
        // Both branches enable the makro entry only when a routine is shown and a last macro
        // exists; they differ only in the label.
        boolean enable = m_structRoutine != null;
        if (lastMakro != null) {
        	setMakroMenuEntry(lastMakro.toString());
            m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro", enable && ((KvtMakroSelectionController)KvtControllerManager.getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class)).getLastMakro() != null);
        } else {
        	setMakroMenuEntry(null);
            m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro", enable && ((KvtMakroSelectionController)KvtControllerManager.getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class)).getLastMakro() != null);
        }
    }

    /**
     * Überprüft, welche Menüpunkte des Editier-Menüs gesetzt sein müssen und setzt sie entsprechend.
     */
    private void setMenuEditState() {
        // Leaves the trace menu for the model that was active before it. Makro, selection, search
        // and breakpoint menus are enabled only when a routine is shown, and new additionally
        // needs a selection.
        boolean enable = m_structRoutine != null;
        if (m_cmodel_trace.equals(m_commandModel)) {
            m_commandModel = m_lastCModel;
            fireCommandModelChanged();
        }
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.makro", enable && ((KvtMakroSelectionController)KvtControllerManager.getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class)).getLastMakro() != null);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.new", enable && m_selectionPos >= 0);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.sel", enable);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.search", enable);
        m_cmodel_default.setCommandEnabled("ProgramMask.menu.bp", enable);
    }

    /**
     * Schaltet auf das Trace-Menü um und setzt dessen Menüpunkte entsprechend.
     */
    private void setMenuRunningState() {
        // Switches to the trace menu, remembering the previous model only on the actual switch.
        // Hold or trace is offered depending on m_traceOn, and that entry is enabled only when a
        // program is loaded.
        boolean enable = m_program != null;
        if (!m_cmodel_trace.equals(m_commandModel)) {
            m_lastCModel = m_commandModel;
            m_commandModel = m_cmodel_trace;
            fireCommandModelChanged();
        }
        if (m_traceOn) {
            m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold", "ProgramMask.menu.hold");
            m_cmodel_trace.setCommandEnabled("ProgramMask.menu.trace", enable);
        } else {
            m_cmodel_trace.setCommandResourceKey("ProgramMask.menu.hold", "ProgramMask.menu.trace");
            m_cmodel_trace.setCommandEnabled("ProgramMask.menu.hold", enable);
        }
    }

    /**
     * Creates the routine model on first use and registers the controller for its change
     * callbacks.
     */
    private KvtRoutineModel getRoutineModel() {
        if (m_routineModel == null) {
            m_routineModel = new KvtRoutineModel();
            m_routineModel.addRoutineModelListener(this);
        }
        return m_routineModel;
    }

    /**
     * Detaches the routine from the view and resets the selection to the top; checkModifyButton
     * runs while the old count is still set.
     */
    private void deleteRoutine() {
        if (m_routineModel != null)
            m_routineModel.setKStructRoutine(null);
        m_selectionPos = 0;
        checkModifyButton();
        m_selectionCount = 0;
        m_lastMainflowSelection = -1;
        resetHeaderLine();
    }

    /**
     * ruft Setzmethode fuer KvtRoutineModel auf.
     */
    private void showRoutine() {
        // Loads m_structRoutine into the view. The lock flag is decided first, because
        // setProgramName reads it and the command model is hidden for locked programs. The
        // breakpoint snapshot is then taken for the newly shown routine.
        if (m_structProgram != null) {
            String dir = m_structProgram.getDirEntryPath();
            PROGRAM_LOCKED = (dir != null && dir.endsWith(KTcDfl.USER_ARCHIVE_EXTENSION));
            deleteRoutine();

            getRoutineModel().setKStructRoutine(m_structRoutine);
            if (m_structRoutine != null) {
                if (m_commandModel == null)
                    getCommandModel();
                checkMenuMain();
                setProgramName(m_structProgram);
                fireVisItemChanged(KvtChangedEvent.ALL);
            }
            getCommandModel().setVisible(!PROGRAM_LOCKED);
            saveBreakPoints();
        }
    }

    private void setProgramName(KStructProgram prog) {
        // Shows the lock icon next to the program name for locked programs and clears it
        // otherwise.
        if (prog != null && m_routineModel != null) {

            KvtVisItem it = getVisItem("ProgramMaskLabelProgramName");
            if (it instanceof KvtLabelVisItem) {
                if (PROGRAM_LOCKED) {
                    ((KvtLabelVisItem)it).setImage(KvtProject.ICON_LOCKED);
                } else {
                    ((KvtLabelVisItem)it).setImage(null);
                }
            }
            fireVisItemChanged("ProgramMaskLabelProgramName", KvtChangedEvent.VALUE);
        }
    }

    /**
     * Puts the indent before every line: indent "   " and "a\nb" give "   a\n   b". A trailing
     * newline leaves a lone indent at the end.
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
     * Receives the results of the dialogs and masks this controller opened, told apart by the
     * chooser type; this mask is reopened first. Macro choices outside edit mode send CALL, RUN
     * and KILL to the program chooser, calls with parentheses to the call editor, and anything
     * else to editStatement. Inside edit mode they replace the current element. The other choosers
     * update the element or commit the statement. Returns false when a variable choice or a commit
     * fails.
     */
    public boolean respond(Object chooser, Object selected) {
        fireOpenMask(KvtControllerManager
                .getControllerKey(KvtProgramController.class));

        // CANCEL keeps edit mode while the expression still has something to select; otherwise it
        // ends edit mode, except for list choosers. A cancelled quick GOTO also ends the quick
        // mode.
        if ("CANCEL".equals(selected)) {
            if (QUICK_EDIT_MODE == 1)
                QUICK_EDIT_MODE = 0;

            if (m_exprModel != null && m_exprModel.hasNextSelection()) {
                fireOpenMask(KvtControllerManager
                        .getControllerKey(KvtProgramController.class));
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
            } else {
                if (!(chooser instanceof KvtListChooserDialogController))
                    leaveEditMode();
            }
            return true;
        }

        if (chooser instanceof KvtMakroSelectionController) {
            KvtMakroSelectionController m = (KvtMakroSelectionController)chooser;
            if (!m_editModeActive) {
                boolean merge = false;
                String statement = m.getStatementToInsert();
                if (statement.startsWith("CALL")) {
                    fireOpenMask(m_controllerKey);
                    m_editMode = 0;

                    KvtDefaultTreeModel model = buildProgramChooserModel();
                    fireOpenDialog(new KvtProgramChooserDialogController(this,
                            model, Config.getBooleanProperty("AddCallKeyword", false) ? "CALL" : "", "()"));
                } else if (statement.startsWith("RUN")) {
                    fireOpenMask(m_controllerKey);
                    m_editMode = 0;

                    KvtDefaultTreeModel model = buildProgramChooserModel();
                    fireOpenDialog(new KvtProgramChooserDialogController(this,
                            model, "RUN", ""));
                } else if (statement.startsWith("KILL")) {
                    fireOpenMask(m_controllerKey);
                    m_editMode = 0;

                    KvtDefaultTreeModel model = buildProgramChooserModel();
                    fireOpenDialog(new KvtProgramChooserDialogController(this,
                            model, "KILL", ""));
                } else {
                    if (statement.indexOf("(") != -1) {
                        Vector v = m.getCreatedVarList();
                        Enumeration e = v.elements();
                        while (e.hasMoreElements()) {
                            Object elem = e.nextElement();
                            // Relies on the list that executeCommand created for the new command;
                            // variables created by the macro chooser are added so leaveEditMode
                            // removes them.
                            m_createdVarList.addElement(elem);
                        }
                        editCallStatement(m_selectionPos, m.getStatementToInsert(), 0, merge);
                    } else
                        editStatement(m_selectionPos, null,
                                statement, 0, merge);
                }
            } else {
                // In DO-right mode, CALL, KILL and RUN replace the current command part with the
                // keyword, a "#VAR:" result swaps in a variable placeholder with mode 3, and any
                // other text becomes the element as type 7.
                if (KvtMakroNode.getDoMode() == KvtMakroNode.MODE_DO_RIGHT) {
                    String txt = m.getStatementToInsert();
                    int type = 7;
                    if (txt.startsWith("CALL")) {
                        m_exprModel.replaceCurrentCommand(1, "CALL");
                    } else if (txt.startsWith("KILL")) {
                        m_exprModel.replaceCurrentCommand(1, "KILL");
                    } else if (txt.startsWith("RUN")) {
                        m_exprModel.replaceCurrentCommand(1, "RUN");
                    } else if (txt.startsWith("#VAR:")) {
                        m_exprModel.replaceCurrentCommand(3, null);
                    } else {
                        m_exprModel.setCurrentElement(txt);
                        m_exprModel.getCurrentElement().setType(type);
                    }
                    m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
                } else {
                    m_exprModel.setCurrentElement(m.getStatementToInsert());
                    m_exprModel.getCurrentElement().setType(7);
                    m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
                }

                fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                fireOpenMask(m_controllerKey);
                fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
                updateEditMenu();
            }
            setMakroMenu(((KvtMakroSelectionController)KvtControllerManager.getControllerByClass(KvtProgramController.class, KvtMakroSelectionController.class)).getLastMakro());

            // After a macro choice, the element's own editor opens at once when it is type 7, or
            // type 4 or 3 with nothing further to select.
            if (m_editModeActive) {
                int type = m_exprModel.getCurrentElement().getType();
                if (type == 7
                        || (!m_exprModel.hasNextSelection() && (type == 4 || type == 3)))
                    execStatementEdit();
            }

        } else if (chooser instanceof KvtVarSelectController) {
        	boolean result = selectedVariable(selected);
            updateEditMenu();
            return result;
        } else if (chooser instanceof KvtProgramChooserDialogController) {
            insertCommand((String)selected, m_selectionPos, m_editMode);
        } else if (chooser instanceof KvtParameterController) {
            // The returned call becomes the current type 7 element, and a DO added in the
            // parameter mask is mirrored in the model. When the cursor can still move on, or a DO
            // was added, editing continues; otherwise the statement is committed, and a failed
            // commit returns false.
            boolean doAdded = ((KvtParameterController)chooser).doAdded();
            String command = ((KvtParameterController)chooser).getCommand();

            m_exprModel.setCurrentElement(command);
            m_exprModel.getCurrentElement().setType(7);

            if (doAdded && !m_exprModel.containsDoStatement())
                m_exprModel.toggleDo();

            KvtExpressionModel.KvtExpressionElement e = m_exprModel
                    .getCurrentElement();
            m_exprModel.selectNext();
            
            if (e == null || !e.equals(m_exprModel.getCurrentElement()) || doAdded){

            	m_exprModel.selectPrevious();
            	m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
                fireOpenMask(m_controllerKey);
                fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                updateEditMenu();
            	
            }else{
                if (!execStatementOk()){
                	return false;
                }
                
            }
        } else if (chooser instanceof KvtOperatorSelectDialogController) {
            selectedNewOperator(selected);
            updateEditMenu();
        } else if (chooser instanceof KvtListChooserDialogController) {
            if (m_exprModel != null) {
                m_exprModel.setCurrentElement((String)selected);
                m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());
                fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
                updateEditMenu();
            }
            // After a quick GOTO choice, the statement is committed directly.
            if (QUICK_EDIT_MODE == 1) {
                QUICK_EDIT_MODE = 0;
                execStatementOk();
            }
        } else {
            KvtLogger.debug(
                    this,
                    "STRING in ProgramController.selected: "
                            + selected.toString());
        }
        return true;

    }

    public void onHideMask() {
        // Hiding drops the retry flag and unregisters all visible programs.
        super.onHideMask();
        waitForNewProgram = false;
        KvtProgramVisExecAdministrator.resetVisiblePrograms();
    }

    /**
     * Baut den Auswahlbaum der aufrufbaren Programme aus globalem und aktuellem Projekt;
     * das eigene Programm und aufrufende Programme werden ausgelassen.
     */
    private KvtDefaultTreeModel buildProgramChooserModel() {
        // Builds the tree for the program chooser, with a GLOBAL group and the current project's
        // group; projects without programs are skipped. The selected program, the shown one, and
        // every program that owns an execution unit above the traced routine are left out, so none
        // of them can be chosen. Programs are listed when they are user nodes or have an unnamed
        // routine.
        KvtDefaultTreeNode root = new KvtDefaultTreeNode(getTranslationText("ProgramMask.label.rootProgramChooser"));

        KvtDefaultTreeModel model = new KvtDefaultTreeModel(root);

        Hashtable callers = new Hashtable();
        KStructProgram p = m_program.getStructProgram();
        if (p != null) {
            callers.put(p.getKey(), p.getKey());
        }

        if (m_structProgram != null) {
            callers.put(m_structProgram.getKey(), m_structProgram.getKey());
        }

        KExecUnitNode eur = m_execRoutine;
        while (eur instanceof KExecUnitRoutine) {
            KStructNode prog = eur.getKStructNode().getParent();
            if (prog instanceof KStructProgram) {
                callers.put(prog.getKey(), prog.getKey());
            }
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
            if (proj == null || proj.getProgramCount() <= 0)
                continue;

            KvtDefaultTreeNode projectNode = new KvtDefaultTreeNode(projName);
            root.addChild(projectNode);
            for (int i = 0; i < proj.getProgramCount(); i++) {
                KvtProgram prog = proj.getProgram(i);
                KStructProgram sp = prog.getStructProgram();

                if (sp == null || callers.containsKey(sp.getKey()) || prog.equals(this.m_program))
                    continue;
                

                if ((sp.isUserNode()) || sp.getUnNamedRoutine() != null) {
                    KvtDefaultTreeNode node = new KvtDefaultTreeNode(prog.getName());
                    node.setAllowsChildren(false);
                    projectNode.addChild(node);
                }
            }
        }

        return model;
    }

	/*************************************************************************
	 * *********************** Expression Model Functions
	 **********************************************************************	 * *******/

	private boolean selectedVariable(Object selected) {

		// --- check for var or routine
		Object o = ((KvtVarTreeNode) selected).getNode();
		// Applies a chosen variable tree node. A plain variable becomes the current type 4
		// element, named by its converted component path. A routine node carries its owner
		// variable as info. From it the call "owner.routine(a, b)" is built with new default
		// parameters, and trailing empty slots are trimmed.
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
			m_exprModel.getCurrentElement().setType(4);

			m_editSelectionLabelModel
					.setText(m_exprModel.getTextForEditor());
			fireVisItemChanged("ProgramMaskSelectionLabel",
					KvtChangedEvent.VALUE);

			fireOpenMask(m_controllerKey);

			fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.VALUE);
		} else {

			// --- handle routine

			// --- set attributes for parameter search
			KStructProgram p = m_structProgram;
			KvtStatementAdministrator.Parameter[] params = KvtStatementAdministrator
					.getNewParameter(rout.parameters, p, null);

			// --- check compiler errors
			KTcDfl d = dfl;
			if (d != null) {
				d.error.checkIncCompilerError();
			}

			// --- check for non stored syntax tree
			if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
				KvtProject proj = KvtProjectAdministrator
						.getProject(((KStructNode) p).getParent().getKey());
				if (proj != null) {
					new KvtProjectChangedErrorDialog(this, proj);
				}
			}

			// --- add to last created variable array
			for (int i = 0; i < params.length; i++) {
				if (params[i].createdVar != null) {
					m_createdVarList.addElement(params[i].createdVar);
				}
			}

			// --- build expression
			String statement = buildRoutineName(wrap, rout) + "(";
			String sep = "";

			for (int i = 0; i < params.length; i++) {

				statement = statement + sep;

				if (params[i].actualName != null) {
					statement = statement + params[i].actualName;
				}

				// A missing optional parameter leaves an empty slot. A missing mandatory one opens
				// an error dialog and returns false before the element changes, though the
				// variables created for the parameters are already recorded for leaveEditMode.
				if (params[i].actualName == null && !params[i].isOptional) {
					// --- show error msg
					fireOpenDialog(new KvtMessageDialogController(
							null,
							getTranslationText("ProgramMask.msg.titleVarSelectFailed"),
							getTranslationText("ProgramMask.msg.contentVarSelectFailed"),
							2, 1));

					return false;
				}
				sep = ", ";
			}

			// --- remove trailing commas
			statement = statement.trim();
			while (statement.endsWith(",")) {
				statement = statement.substring(0, statement.length() - 1)
						.trim();
			}
			statement = statement + ")";

			m_exprModel.setCurrentElement(statement);
			m_exprModel.getCurrentElement().setType(7);

			m_editSelectionLabelModel
					.setText(m_exprModel.getTextForEditor());
			fireVisItemChanged("ProgramMaskSelectionLabel",
					KvtChangedEvent.VALUE);

			fireOpenMask(m_controllerKey);
		}

		return true;
	}

	/**
	 * Applies an operator chosen in the dialog; non-string results are ignored. On an operator
	 * element of type 9, 10 or 11 only the text changes. Otherwise the operator is added next to
	 * the element with a default operand: 0 for +, - and comparisons, 1 for / and *, TRUE for AND,
	 * and FALSE for OR and XOR. MOD gets 1 after a type 13 element and 0 otherwise. "+/-" toggles
	 * a "-" sign, and NOT adds a type 12 element.
	 */
	private void selectedNewOperator(Object operator) {

		if (operator instanceof String) {

			String elem = (String) operator;

			if (m_exprModel.getCurrentElement().getType() == 9
					|| m_exprModel.getCurrentElement().getType() == 10
					|| m_exprModel.getCurrentElement().getType() == 11) {
				m_exprModel.getCurrentElement().setText(elem.trim());
			} else if (m_exprModel.getCurrentElement().getType() == 13) {
				if (elem.equals("+/-")) {
					m_exprModel.selectNext();

					if (m_exprModel.getCurrentElement().getText(false)
							.equals("-")) {
						m_exprModel.deleteSelection();
					} else if (m_exprModel.getCurrentElement().getText(false)
							.equals("+")) {

						m_exprModel.addAfterSelection("-", 9);
						m_exprModel.deleteSelection();
					} else {

						m_exprModel.addBeforeSelection("-", 9);
						m_exprModel.selectPrevious();
					}
					m_exprModel.selectPrevious();

				} else if (elem.equals("NOT")) {
					m_exprModel.addAfterSelection(elem, 12);
				} else if (elem.equals("+") || elem.equals("-")
						|| elem.equals("/") || elem.equals("*")
						|| elem.equals("MOD")) {
					m_exprModel.addAfterSelection(elem, 9);
					if (elem.equals("+") || elem.equals("-")) {
						m_exprModel.addAfterSelection("0", 3);
					} else {
						m_exprModel.addAfterSelection("1", 3);
					}
				} else if (elem.equals("<") || elem.equals(">")
						|| elem.equals("=") || elem.equals("<>")
						|| elem.equals("<=") || elem.equals(">=")) {
					m_exprModel.addAfterSelection(elem, 10);
					m_exprModel.addAfterSelection("0", 3);
				} else if (elem.equals("AND") || elem.equals("OR")
						|| elem.equals("XOR")) {
					m_exprModel.addAfterSelection(elem, 11);
					if (elem.equals("AND")) {
						m_exprModel.addAfterSelection("TRUE", 3);
					} else {
						m_exprModel.addAfterSelection("FALSE", 3);
					}
				} else {
					m_exprModel.setCurrentElement((String) operator);
				}
			} else {
				if (elem.equals("+/-")) {
					m_exprModel.selectPrevious();
					m_exprModel.selectPrevious();

					if (m_exprModel.getCurrentElement().getType() != 13
							&& !m_exprModel.getCurrentElement().isOperator()) {
						m_exprModel.selectNext();
						m_exprModel.addAfterSelection("-", 9);
						m_exprModel.selectNext();
						m_exprModel.selectNext();
					} else {
						m_exprModel.selectNext();
						if (m_exprModel.getCurrentElement().getText(false)
								.equals("-")) {
							m_exprModel.deleteSelection();
						} else {
							m_exprModel.getCurrentElement().setText("-");
							m_exprModel.selectNext();
						}
					}
				} else if (elem.equals("NOT")) {
					m_exprModel.addBeforeSelection(elem, 12);
				} else if (elem.equals("+") || elem.equals("-")
						|| elem.equals("/") || elem.equals("*")
						|| elem.equals("MOD")) {
					if (elem.equals("+") || elem.equals("-")
							|| elem.equals("MOD")) {
						m_exprModel.addAfterSelection("0", 3);
					} else {
						m_exprModel.addAfterSelection("1", 3);
					}
					m_exprModel.addAfterSelection(elem, 9);
					m_exprModel.selectNext();
					m_exprModel.selectNext();
				} else if (elem.equals("<") || elem.equals(">")
						|| elem.equals("=") || elem.equals("<>")
						|| elem.equals("<=") || elem.equals(">=")) {
					m_exprModel.addAfterSelection("0", 3);
					m_exprModel.addAfterSelection(elem, 10);
					m_exprModel.selectNext();
					m_exprModel.selectNext();
				} else if (elem.equals("AND") || elem.equals("OR")
						|| elem.equals("XOR")) {
					if (elem.equals("AND")) {
						m_exprModel.addAfterSelection("TRUE", 3);
					} else {
						m_exprModel.addAfterSelection("FALSE", 3);
					}
					m_exprModel.addAfterSelection(elem, 11);
					m_exprModel.selectNext();
					m_exprModel.selectNext();
				} else {
					m_exprModel.setCurrentElement((String) operator);
				}
			}

			m_editSelectionLabelModel.setText(m_exprModel
					.getTextForEditor());
			fireVisItemChanged("ProgramMaskSelectionLabel",
					KvtChangedEvent.VALUE);
		}
	}

	/*************************************************************************
	 * *********************** Common Functions
	 **************************************************************************	 * ****/

	private String buildVarName(KStructVarWrapper wrap) {

		// Converts the variable's component path to source text through the connection's structure
		// service; returns null when disconnected.
		Object[] path = wrap.getVariableComponentPath();
		KTcDfl d = dfl;
		if (d != null) {
			return d.structure.convertPath(path);
		}
		return null;
	}

	private String buildRoutineName(KStructVarWrapper wrap,
                                    KStructRoutine rout) {

		// Builds the same path as buildVarName followed by "." and the routine's text; returns
		// null when disconnected.
		Object[] path = wrap.getVariableComponentPath();
		KTcDfl d = dfl;
		if (d != null) {
			String result = d.structure.convertPath(path);
			result = result + "." + rout;
			return result;
		}
		return null;
	}

	/**
	 * Sets the instruction pointer to the execution line that belongs to the
	 * current main flow line.
	 */
	public void dropAheadExecution() {
		// Every source-changing command in this class calls it first. It does nothing without a
		// traced routine, a routine model or a connection.
		if ((m_routineModel != null) && (m_execRoutine != null)) {
			int lineOfView = m_routineModel
					.getLineOfView(m_execRoutine.getMainFlowLine());

			int lineOfExecution = m_routineModel.getLineOfExecution(lineOfView);

			KTcDfl d = dfl;
			if (d != null) {
				d.execution.setInstructionPointer(m_execRoutine,
						lineOfExecution);
			}
		}
		return;
	}

	/*************************************************************************
	 * *********************** TEXT EDITOR
	 **********************************************************************	 * *******/

	private String getLeadingSpace(String line) {

		// Characters below code 33, that is blank, tab and other control characters, count as
		// leading space: "\t  x" gives "\t  ". An all-blank line is returned whole.
		int spaceCount = 0;
		for (int i = 0; i < line.length(); i++) {
			if ((int) line.charAt(i) >= 33) {
				return line.substring(0, spaceCount);
			} else {
				spaceCount++;
			}
		}
		return line.substring(0, spaceCount);
	}

	private String calcIndentation(String line, int selectionPos) {

		// Indent for a statement placed after line: that line's leading whitespace, each character
		// below code 33 counted as one space, plus three spaces when the line opens a block with
		// IF (unless it contains GOTO), WHILE, REPEAT, LOOP, FOR, ELSIF or ELSE.
		String indent = "";
		int spaceCount = 0;

		// --- spaces according to the type of the line
		if ((line.trim().startsWith("IF ") && (line.indexOf("GOTO") == -1)) || line.trim().startsWith("WHILE ")
				|| line.trim().startsWith("REPEAT ")
				|| line.trim().startsWith("LOOP ")
				|| line.trim().startsWith("FOR ")
				|| line.trim().startsWith("ELSIF ")
				|| line.trim().startsWith("ELSE")) {
			indent += "   ";
		}

		// --- add leading spaces
		for (int i = 0; i < line.length(); i++) {
			if ((int) line.charAt(i) >= 33) {
				break;
			} else {
				indent += " ";
				spaceCount++;
			}
		}

		// --- on an empty line use the indentation of the line above or
		// below
		if (spaceCount == line.length()) {
			int prevLinePos = selectionPos;
			if ((selectionPos > 0) && (selectionPos <= m_selectionPos)) {
				prevLinePos--;
				indent = calcIndentation(m_routineModel.getLine(prevLinePos),
						prevLinePos);
			} else if (selectionPos == 0) {
				prevLinePos = m_selectionPos + 1;
				indent = calcIndentation(m_routineModel.getLine(prevLinePos),
						prevLinePos);
			} else if ((selectionPos < m_routineModel.getLineCount())
					&& (selectionPos > m_selectionPos)) {
				prevLinePos++;
				indent = calcIndentation(m_routineModel.getLine(prevLinePos),
						prevLinePos);
			}
		}

		return indent;
	}

	private void cropSelectionCount() {
		// When the selection reaches the end line it is shortened by one: with 10 lines, position
		// 7 and count 3 become count 2.
		int cnt = getRoutineModel().getLineCount();
		if (m_selectionCount + m_selectionPos >= cnt) {
			m_selectionCount--;
		}
	}

	/*************************************************************************
	 * *********************** BREAK POINTS FUNCTION
	 **********************************************************************	 * *******/

	/**
	 * Stores the view lines of all breakpoints and the file line of the
	 * routine start.
	 */
	private void saveBreakPoints() {
		// The snapshot replaces the previous one entirely; each breakpoint's line number is
		// converted to a view line.
		m_breakpoints.setSize(0);
		int count = m_routineModel.getBreakpointCount();

		for (int i = 0; i < count; i++) {
			int origLine = m_routineModel.getBreakpoint(i).getLineNr();
			m_breakpoints.addElement(new Integer(m_routineModel
					.getLineOfView(origLine)));
		}
		m_begOfRoutine = m_routineModel.getLineOfFile(0);
	}

	/*************************************************************************
	 * *********************** TRACE FUNCTIONS
	 **************************************************************************	 * ****/

	/**
	 * Returns the routine itself if it has a main flow line, otherwise the
	 * first such nested unnamed routine, or null.
	 */
	private KExecUnitRoutine getTraceRoutine(KExecUnitRoutine routine) {

		// In view-only mode nothing is traced and null is returned. Nested unnamed routines are
		// searched depth first.
		if ((routine != null) && !isViewOnly()) {
			if (0 <= routine.getMainFlowLine()) {
				return routine;
			} else {
				// search nested unnamed routines
				for (int i = 0; i < routine.getExecUnitRoutineCount(); i++) {
					KExecUnitRoutine r = routine.getExecUnitRoutine(i);
					KStructRoutine sr = (KStructRoutine) ((KExecUnitNode) r)
							.getKStructNode();
					if ((sr != null) && sr.isUnnamedRoutine()) {
						KExecUnitRoutine found = getTraceRoutine(r);
						if (found != null) {
							return found;
						}
					}
				}
			}
		}
		return null;
	}

	private void setTraceRoutine() {
		KTcDfl d = dfl;
		if (d != null) {
			synchronized (d.getLockObject()) {
				if ((m_program != null) && m_traceOn) {
					KExecUnitRoutine routine = getTraceRoutine(m_program
							.getUnnamedExecUnitRoutine());
					if ((routine != null)
							&& !((KExecUnitNode) routine)
									.equals(m_execRoutine)) {
						m_execRoutine = routine;
						setExecUnitRoutine(routine);
					}
					if (routine == null) {
						// without unnamed routine, ensure UnnamedRoutine is
						// still open
						KStructProgram sp = m_program.getStructProgram();
						KStructRoutine sr = (sp != null) ? sp
								.getUnNamedRoutine() : null;
						if ((sr != null) && !sr.equals(m_structRoutine)) {
							m_structProgram = sp;
							m_structRoutine = sr;
							m_execRoutine = null;
							showRoutine();
							m_routineModel.setMainFlowPointer(-1);
							selectLine(0);
						} else if (m_execRoutine != null) {
							m_execRoutine = null;
							m_routineModel.setMainFlowPointer(-1);
							selectLine(0);
						}
					}
				}
			} // synchronized
		}
	}

	/*************************************************************************
	 * *********************** Update FUNCTIONS
	 **************************************************************************	 * ****/

	private void clearProgramState() {

		// The program state label becomes empty; menus and header labels refresh only on the
		// change of text.
		String progState = "";
		if (m_routineModel != null) {
			if (!progState.equals(m_lastProgState)) {
				m_lastProgState = progState;
				checkMenuMain();
				fireVisItemChanged("ProgramMaskLabelProgramState",
						KvtChangedEvent.VALUE);
				fireVisItemChanged("ProgramMaskLabelMainflowName",
						KvtChangedEvent.VALUE);
				fireVisItemChanged("ProgramMaskLabelMainflowPos",
						KvtChangedEvent.VALUE);
			}
		}
	}

	/**
	 * "STEP" or "CONT"; the menus and the label refresh only when the text changes.
	 */
	private void setProgramState(boolean isMainFlowStepping) {

		String progState;
		if (isMainFlowStepping) {
			progState = "STEP";
		} else {
			progState = "CONT";
		}

		if (m_routineModel != null) {
			if (!progState.equals(m_lastProgState)) {
				m_lastProgState = progState;
				checkMenuMain();
				fireVisItemChanged("ProgramMaskLabelProgramState",
						KvtChangedEvent.VALUE);
			}
		}
	}

	private void updateMainFlow() {

		// Moves the main flow pointer to the current line and keeps the set-PC bookkeeping. After
		// execSetPC, the next update records the new line and keeps the line that preceded the
		// jump, so the header shows, for example, "12 (7)". When the main flow leaves the set
		// line, both values reset. The header refresh and any pending trace restore happen on each
		// line change.
		int mainFlowLine = m_execRoutine.getMainFlowLine();
		int lineNrOfView = -1;

		// Only non-negative file lines are mapped. A negative line clears the main flow
		// pointer with -1.
		if (mainFlowLine >= 0) {
			lineNrOfView = m_routineModel.getLineOfView(mainFlowLine);
		}
		m_routineModel.setMainFlowPointer(lineNrOfView);

		// --- check m_mainflowLineAtSetPc
		boolean changed = false;
		if (m_mainflowLineAtSetPcOn) {
			m_mainflowLineAtSetPcOn = false;
			m_mainflowLineAtSetPc = mainFlowLine;
		}

		if (m_mainflowLineAtSetPc != -2) {
			if (m_mainflowLinePriorSetPc == -2) {
				// remember the mainflow line prior to setting the pc
				m_mainflowLinePriorSetPc = m_lastMainflowLine;
				changed = true;
			} else if ((m_mainflowLinePriorSetPc != -2)
					&& (mainFlowLine != m_mainflowLineAtSetPc)) {
				// reset if mainflowline has changed
				m_mainflowLineAtSetPc = -2;
				m_mainflowLinePriorSetPc = -2;
				changed = true;
			}
		}

		// --- check for change of mainflow position
		if (mainFlowLine != m_lastMainflowLine || changed) {
			m_lastMainflowLine = mainFlowLine;

			if (m_restoreTraceSetting) {
				m_restoreTraceSetting = false;
				setRoutineViewTraceOn(m_traceOn);
			}
			fireVisItemChanged("ProgramMaskLabelMainflowPos",
					KvtChangedEvent.VALUE);
		}
	}

  // ----------------------------------------------------------------------------

  /**
   * towatch changes of number of ExecUnits for gui.
   */
  @Override
  public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert) {

    // When the traced unit is removed, the program is unloaded and the running program, if any, is
    // adopted later through Utilities.invokeLater. Without one, the main program command is
    // disabled and a retry is armed. The same happens when units were removed while nothing was
    // traced. A change that removes nothing performs an armed retry directly.
    if ((toRemove != null) && (toRemove.size() > 0)) {
      for (int i = 0; i < toRemove.size(); i++) {
        if (toRemove.elementAt(i).equals(m_execRoutine)) {
          m_program = null;
          m_structProgram = null;
          m_structRoutine = null;
          m_execRoutine = null;
          deleteRoutine();

          if (m_editModeActive) {
            leaveEditMode();
          }

          final KvtProgram prg = getCurrentRunningProgram();

          if (prg == null) {
            final String maskKey = "Main.menu.program";
            final KvtTeachViewController controller = KvtTeachViewController.getController();
            controller.setCommandEnabled(maskKey, false);
            waitForNewProgram = true;
          } else {
            Utilities.invokeLater(new Runnable() {

              @Override
              public void run() {
                // A false result from setProgram keeps the retry armed.
                waitForNewProgram = !setProgram(prg, isViewOnly());
              }
            });
          }

          return;
        }
      }

      if (m_execRoutine == null) {
        final KvtProgram prg = getCurrentRunningProgram();

        if (prg == null) {
          final String maskKey = "Main.menu.program";
          final KvtTeachViewController controller = KvtTeachViewController.getController();
          controller.setCommandEnabled(maskKey, false);
          waitForNewProgram = true;
        } else {
          Utilities.invokeLater(new Runnable() {

            @Override
            public void run() {
              waitForNewProgram = !setProgram(prg, isViewOnly());
            }
          });
        }
      }
    } else if (waitForNewProgram) { // d.h.: wir hängen am alten fest, also wechseln
      KvtProgram prg = getCurrentRunningProgram();

      if (prg != null) {
        waitForNewProgram = false;
        setProgram(prg, isViewOnly());
        prg = getCurrentRunningProgram();
      }
    }
  }

  /**
   * Runs only while the mask is visible and not editing. Trace is forced back on when there is no
   * top-level unit or it is in state 4, 2 or -1, unless a selection block is pending or a
   * subroutine is shown. It then relinks the traced routine, refreshes menus and selection
   * visibility on a state change, moves the main flow pointer, syncs the selection and updates the
   * STEP/CONT label.
   */
  @Override
  public void updateState() {
    if (isVisible() && (!m_editModeActive)) {
      if (m_program != null) {
        KExecUnitRoutine r = m_program.getUnnamedExecUnitRoutine();
        boolean trace = (m_traceOn) || (r == null) || (((KExecUnitNode) r).getExecutionState() == 4)
          || (((KExecUnitNode) r).getExecutionState() == 2) || (((KExecUnitNode) r).getExecutionState() == -1);

        if ((trace != m_traceOn) && (!m_blockSelectionUpdate) && (0 == subroutineCallers.size())) {
          setRoutineViewTraceOn(trace);
        }

        setTraceRoutine();

        if (m_execRoutine != null) {
          if (m_routineState != ((KExecUnitNode) m_execRoutine).getExecutionState()) {
            m_routineState = ((KExecUnitNode) m_execRoutine).getExecutionState();
            checkMenuMain();

            // In states 0, 1 and 3 the selection highlight is hidden; in every other state it is
            // shown.
            switch (m_routineState) {
              case 0:
              case 1:
              case 3:
                ((KvtRoutineVisItem) getVisItem("ProgramMaskRoutine")).showSelection(false);
                break;
              default:
                ((KvtRoutineVisItem) getVisItem("ProgramMaskRoutine")).showSelection(true);
                break;
            }

            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
          }

          updateMainFlow();
          setSelectionToMainflow(m_execRoutine);
          setProgramState(((KExecUnitNode) m_execRoutine).isMainFlowStepping());
        } else {
          if (m_routineState != -1) {
            m_routineState = -1;
            ((KvtRoutineVisItem) getVisItem("ProgramMaskRoutine")).showSelection(true);
            fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
          }

          clearProgramState();
          checkMenuMain();
        }
      } else {
        setRoutineViewTraceOn(true);

        if (m_routineState != -1) {
          m_routineState = -1;
          ((KvtRoutineVisItem) getVisItem("ProgramMaskRoutine")).showSelection(true);
          fireVisItemChanged("ProgramMaskRoutine", KvtChangedEvent.STATE);
        }
      }
    }
  }

  /**
   * todo: handle deletion/...
   */
  @Override
  public void projectStateChanged(KvtProject prj) {
  }

  /**
   * Rebinds m_program to the entry in the refreshed project list with the same project and program
   * names, compared case-insensitively, and the same directory path. If the structure behind it
   * changed, or nothing was shown, the program is set again; otherwise only its state change is
   * processed. If no match is found, or no program is set, setProgram(null) runs.
   */
  @Override
  public void projectListChanged() {
    // searching for project ->
    if (m_program != null) {
      String path = m_program.getDirEntry().getDirEntryPath();
      String progName = m_program.toString();

      KvtProject prj = m_program.getParent();
      String projName = prj.toString();

      KvtProject[] projList = KvtProjectAdministrator.getAllProjects();

      for (int i = 0; i < projList.length; i++) {
        if (projList[i] != null && projList[i].toString().equalsIgnoreCase(projName)) {
          for (int j = 0; j < projList[i].getProgramCount(); j++) {
            KvtProgram p = projList[i].getProgram(j);

            if (p.toString().equalsIgnoreCase(progName) &&
              path.equals(p.getDirEntry().getDirEntryPath())) {

              m_program = p; // program.. akutalisieten

              // wenn structProgram != selectedprogram ---> muss auch program neu geschickt werden ->
              if ((m_structProgram == null || m_structRoutine == null) || m_structProgram != null && !m_structProgram.equals(p.getStructProgram())) {
                setProgram(p, isViewOnly());
              } else {
                programStateChanged(p);
              }

              return;
            }
          }
        }
      }
    }

    setProgram(null, isViewOnly()); // Programm nicht gefunden: aktuelles Programm zurücksetzen
  }

  /**
   * Handles a state change of the current program.
   */
  @Override
  public void programStateChanged(KvtProgram prg) {
    // Only the current program counts. State 0 unloads it completely, including the macro chooser
    // reset and menu updates. Otherwise, when nothing is traced yet but a top-level execution unit
    // now exists, tracing is set up.
    if ((m_program != null) && m_program.equals(prg)) // only the current program is of interest
    {
      if (m_program.getProgramState() == 0) {
        m_program = null;
        m_structProgram = null;
        m_structRoutine = null;
        m_execRoutine = null;
        deleteRoutine();

        String maskKey = "Main.menu.program";
        KvtTeachViewController controller = KvtTeachViewController.getController();
        controller.setCommandEnabled(maskKey, false);

        if (m_editModeActive) {
          leaveEditMode();
        }

        ((KvtMakroSelectionController) KvtControllerManager.getControllerByClass(
          KvtProgramController.class,
          KvtMakroSelectionController.class)).reset();
        setMakroMenu(null);
        checkMenuMain();
        checkModifyButton();
      } else if (m_execRoutine == null) {
        KExecUnitRoutine r = m_program.getUnnamedExecUnitRoutine();

        if (r != null) {
          setTraceRoutine();
        }
      }
    }
  }

  @Override
  public void routineChanged() {
  }

  @Override
  public void breakpointAdded(int lineOfView) {
  }

  @Override
  public void breakpointRemoved(int lineOfView) {
  }

  @Override
  public void breakpointChanged(int lineOfView) {
  }

  @Override
  public void mainFlowPointerChanged() {
  }

  public void modelChanged() {
    int beg = m_routineModel.getLineOfFile(0);

    if (m_begOfRoutine != beg) {
      int diff = beg - m_begOfRoutine;
      m_routineModel.removeAllBreakpoints();

      for (int i = 0; i < m_breakpoints.size(); i++) {
        Integer pos = (Integer) m_breakpoints.elementAt(i);
        int newPos = pos.intValue();
        newPos += diff;
        m_routineModel.addBreakpoint(newPos);
      }

      saveBreakPoints();
    }
  }

  /**
   * Replaces the current element's text with keyboard input; empty input deletes the element. When
   * a sign operator precedes the element, input starting with that sign drops the old operator and
   * advances the cursor afterwards. Input starting with another + or - sets the operator to that
   * first character and uses the rest. Other input just drops the operator. The remaining text
   * replaces the selected range.
   */
  private void replaceSelectedText(String text) {
    boolean advance = false;

    if (text == null) {
      return;
    }

    // Behandelt LÖSCHEN ...
    if (text.trim().equals("")) {
      execStatementDelete();

      return;
    }

    String includeOp = getElementSign().trim(); // die addition oder substraktion undo merken fals nötig

    if (!includeOp.equals("")) {
      if (text.trim().startsWith(includeOp)) // sonderfall wo evtl ersetzt und bei + begonnen wird: "+-q+w"  -> " -q+w"
      {
        m_exprModel.selectPrevious();
        m_exprModel.deleteSelection();
        advance = true;
      }
      else if (text.trim().startsWith("+") || text.trim().startsWith("-")) // bei + begonnen wird: "+-q" "+++q"  -> "-q"
      {
        m_exprModel.selectPrevious();
        m_exprModel.setCurrentElement(text.trim().substring(0, 1));
        text = text.trim().substring(1);
        m_exprModel.selectNext();
      } else {
        m_exprModel.selectPrevious();
        m_exprModel.deleteSelection();
      }
    }

    Integer[] sel = m_exprModel.getSelection();
    m_exprModel.replaceText(text, sel[0], sel[1]);
    m_editSelectionLabelModel.setText(m_exprModel.getTextForEditor());

    if (advance) {
      m_exprModel.selectNext();
    }

    fireVisItemChanged("ProgramMaskSelectionLabel", KvtChangedEvent.VALUE);
  }

  /**
   * Returns the text of a type 9 or 10 operator directly before the current element, when the
   * element before that is type 9, 10 or 13; otherwise it returns an empty string. getModelValue
   * puts this text before the operand, and the selection ends where it started.
   */
  private String getElementSign() {
    String includeOp = "";
    m_exprModel.selectPrevious();

    if (m_exprModel.getCurrentElement().getType() == 9 ||
      m_exprModel.getCurrentElement().getType() == 10) {
      m_exprModel.selectPrevious();

      if (m_exprModel.getCurrentElement().getType() != 9 &&
        m_exprModel.getCurrentElement().getType() != 10 &&
        m_exprModel.getCurrentElement().getType() != 13) {
        m_exprModel.selectNext();
      } else {
        m_exprModel.selectNext();
        // d.h. die addition oder substraktion ist da:
        includeOp = m_exprModel.getCurrentElement().getText(false).trim();
      }
    }

    m_exprModel.selectNext();

    return includeOp;
  }

  //--- interface KeyboardModelInterface ---------------------------------------

  @Override
  public void deselectWidget() {
    // The keyboard callback resets the quick edit mode to normal.
    QUICK_EDIT_MODE = 0;
  }

  @Override
  public Rectangle getComponentBounds() {
    return null;
  }

  @Override
  public String getHelpID() {
    return null;
  }

  @Override
  public Object getModelValue() {
    // Initial keyboard text. In edit mode it is the current element with its preceding sign
    // operator, trimmed unless the statement is a // comment. In free edit mode it is the selected
    // lines joined by newlines, without the end line. In quick label mode it is the label name, or
    // empty for a new label. Otherwise it is the selected line.
    if (m_editModeActive) {
      String includeOp = getElementSign();

      String temp = includeOp + m_exprModel.getCurrentElement().getText(false);

      if (!m_exprModel.getTextForStatement().trim().startsWith("//")) {
        temp = temp.trim(); // zB "+[number]" oder "*"
      }

      return temp;
    } else if (QUICK_EDIT_MODE == 3) {
      String text = "";
      int end = Math.min(m_selectionPos + m_selectionCount, getRoutineModel().getLineCount() - 1);

      for (int i = m_selectionPos; i < end; i++) {
        if (i > m_selectionPos) {
          text += '\n';
        }

        text += getRoutineModel().getLine(i);
      }

      return text;
    } else if (QUICK_EDIT_MODE == 2) {
      if (m_editMode == 0) {
        return "";
      }

      // "LABEL Loop;" becomes "Loop;", the trimmed text after the first blank.
      String label = getRoutineModel().getLine(m_selectionPos).trim(); // "LABEL" abschneiden
      int pos = label.indexOf(' ');
      label = label.substring(pos).trim();

      return label;
    } else {
      return getRoutineModel().getLine(m_selectionPos);
    }
  }

  @Override
  public String getTitle() {
    return null;
  }

  @Override
  public String getVarInfo() {
    return null;
  }

  @Override
  public boolean setModelValue(Object o) {
    // Takes the keyboard result. Label input gets "LABEL " in front and is written in the mode the
    // label edit started with. In edit mode the input replaces the current element. Otherwise it
    // is written at the selection, replacing it by default. Null input outside edit mode is
    // accepted without change.
    int mode = 1;

    if (QUICK_EDIT_MODE == 2) {
      o = "LABEL " + o;
      mode = m_editMode;
    }

    if (m_editModeActive) {
      replaceSelectedText((String) o);
      updateEditMenu();
      checkModifyButton();

      return true;
    }

    if (o != null) {
      return insertCommand(o.toString(), m_selectionPos, mode);
    }

    return true;
  }

  @Override
  public boolean showKeyboardCentered() {
    return true;
  }

  @Override
  public int getMaxInput() {
    return -1;
  }

  @Override
  protected Object saveSettings() {
    // Stores the path of the shown routine's program, which restoreSettings uses to reopen it.
    if (m_routineModel != null) {
      KStructRoutine r = m_routineModel.getKStructRoutine();

      if (r != null) {
        return ((KStructNode) r).getParent().getPath();
      }
    }

    return null;
  }

  @Override
  protected void restoreSettings(Object obj) {
    if (obj instanceof String) {
      // path ends with "<project>.<program>"
      String path = (String) obj;
      // "A.Proj.Main" gives program "Main" in project "Proj"; any segment before the project is
      // ignored. An unknown project or program leaves the current one in place.
      int index = path.lastIndexOf(".");

      if (index >= 0) {
        String prg = path.substring(index + 1);
        path = path.substring(0, index);
        index = path.lastIndexOf(".");

        if (index >= 0) {
          path = path.substring(index + 1);
        }

        KvtProject prj = KvtProjectAdministrator.getProject(path);

        if (prj != null) {
          KvtProgram program = prj.getProgram(prg);

          if (program != null) {
            setProgram(program, isViewOnly());
          }
        }
      }
    }
  }

  //--- inner class Undo ------------------------------------------------------
  private static class Undo {

    /**
     * Static single-step undo shared by all controllers: line and count of the last change in file
     * lines, the text involved, and the change type from statementChanged.
     */
    static int m_line;
    static int m_count;
    static String m_text;
    static int m_mode;

    /**
     * Records the last change and relabels the undo entry: type 0 as replace, 1 as delete, 2 as
     * insert.
     */
    public static void createUndoStatement(KvtProgramController c, int line, int count, String text, int mode) {
      m_line = line;
      m_count = count;
      m_text = text;
      m_mode = mode;

      if (0 == mode) {
        c.m_cmodel_default.setCommandResourceKey("ProgramMask.menu.undoDelete", "ProgramMask.menu.undoReplace");
      } else if (1 == mode) {
        c.m_cmodel_default.setCommandResourceKey("ProgramMask.menu.undoDelete", "ProgramMask.menu.undoDelete");
      } else if (2 == mode) {
        c.m_cmodel_default.setCommandResourceKey("ProgramMask.menu.undoDelete", "ProgramMask.menu.undoInsert");
      }
    }

    /**
     * Reverses the recorded change. Type 0 writes the stored text back over the changed lines, and
     * type 1 inserts the stored text again. Type 2 selects the lines just after the recorded line,
     * in view terms, and deletes them. A change above the main flow blocks selection following
     * first, and nothing happens when no change is recorded.
     */
    private static void undo(KvtProgramController c) {
      if (m_text != null) {
        if (0 == m_mode) {
          c.dropAheadExecution();

          if (m_line + m_count < c.m_lastMainflowLine) {
            c.setBlockSelectionUpdate();
          }

          if (!KvtStatementAdministrator.replace(m_text, c.m_structRoutine, m_line, m_count)) {
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
              "ErrMsgAdministrator.msg.titleInsMakroMsg",
              (KStructProject) c.m_structProgram.getParent());

            if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
              new KvtProjectChangedErrorDialog(c, c.m_program.getParent());
            }
          }
        } else if (1 == m_mode) {
          c.dropAheadExecution();

          if (m_line + m_count < c.m_lastMainflowLine) {
            c.setBlockSelectionUpdate();
          }

          if (!KvtStatementAdministrator.insert(m_text, c.m_structRoutine, m_line)) {
            KvtErrMsgAdministrator.showError("ErrMsgAdministrator.msg.titleError",
              "ErrMsgAdministrator.msg.titleInsMakroMsg",
              (KStructProject) c.m_structProgram.getParent());

            if (KvtErrMsgAdministrator.projectChangedErrorActive()) {
              new KvtProjectChangedErrorDialog(c, c.m_program.getParent());
            }
          }
        } else if (2 == m_mode) {
          c.m_selectionCount = m_count;
          c.m_selectionPos = c.getRoutineModel().getLineOfView(m_line) + 1;

          if (m_line + m_count < c.m_lastMainflowLine) {
            c.setBlockSelectionUpdate();
          }

          c.execDelete(c.m_selectionPos, c.m_selectionCount);
        }
      }
    }

    /**
     * The default menu's undo entry is enabled only while a change is recorded; setProgram calls
     * reset so no change from another program remains.
     */
    public static boolean isValid() {
      return m_text != null;
    }

    public static void reset() {
      m_text = null;
    }
  }
}
