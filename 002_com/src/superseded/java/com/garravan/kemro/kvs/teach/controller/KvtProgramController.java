package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementType;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.Config;
import com.garravan.util.KResourceManager;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Controller of the program mask. It follows the connection, execution, project list, routine
 * model, search dialog and statement changes, and supplies keyboard data for the selection label.
 */
public class KvtProgramController extends KvtAbstractXmlController implements KvtTeachviewConnectionListener,
																			 KExecAdministratorListener,
																			 KvtControllerResponseListener,
																			 KvtProjectAdministratorListener,
																			 KvtRoutineModelListener,
																			 KvtSearchDialogController.SearchListener,
																			 KvtStatementAdministrator.ChangeListener,
																			 KvAlfanumKeyboardModelInterface {

  private int m_routineState;

  private static final String CALL_CONFIG_KEYWORD = "AddCallKeyword";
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

  protected KvtRoutineModel    m_routineModel;
  protected int                m_selectionPos;
  private int                  m_selectionCount;     //current selection length
  private boolean              m_blockSelectionUpdate = false;
  private boolean              m_restoreTraceSetting = false;
  private static final String EMPTY_STR = "";

  protected String             m_copyText;
  private static final String  TAB = "   ";
  private boolean              m_traceOn = true;

  protected KStructRoutine     m_structRoutine;
  protected KExecUnitRoutine   m_execRoutine;
  protected KStructProgram     m_structProgram;

  protected int                m_lastMainflowSelection;
  /**
   * -2 marks that no mainflow line is known. Cleanup restores this value.
   */
  protected int                m_lastMainflowLine = -2;
  /**
   * These hold the mainflow line before and at a set-PC command. They use the same -2 marker for
   * no line.
   */
  private int                  m_mainflowLinePriorSetPc = -2;
  private int                  m_mainflowLineAtSetPc = -2;
  private boolean              m_mainflowLineAtSetPcOn = false;

  private final Vector         m_breakpoints = new Vector(20);

  private KvtProgram           m_program;

  private int                  m_begOfRoutine;

  private boolean              m_modelChanged;
  private String               m_lastProgState;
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
   * -1 until cleanup runs, and cleanup always sets insert mode.
   */
  private int m_editMode = -1;
  static final int EDIT_MODE_INSERT  = 0;
  static final int EDIT_MODE_REPLACE = 1;

  private Hashtable             m_editPattern;

  private static int QUICK_EDIT_MODE        = 0;
  private static final int QUICK_GOTO       = 1;
  private static final int QUICK_LABEL      = 2;
  private static final int QUICK_FREE_EDIT  = 3;

  private KvtCommandModel       m_cmodel_trace;
  private KvtCommandModel       m_cmodel_default;
  private KvtCommandModel       m_cmodel_edit;
  private KvtCommandModel       m_cmodel_edit_expression;
  private KvtCommandModel       m_lastCModel;
  private boolean               doPreload = true;

  private boolean               m_editModeActive;

  private KvtExpressionModel    m_exprModel;
  private KvtExpressionModel    m_exprModelBackup;

  private KvtSelectionLabelModel m_editSelectionLabelModel;

  public static final String RIGHT_ARROW = "/com/garravan/kemro/kvs/teach/image/arrow_right32.gif";
  public static final String LEFT_ARROW  = "/com/garravan/kemro/kvs/teach/image/arrow_left32.gif";

  private Vector m_createdVarList;

  private Vector subroutineCallers = new Vector();

  /**
   * This colour is used for routines whose colour attribute is missing or cannot be decoded. It
   * comes from a UI property, with a fallback of RGB 204/0/0.
   */
  private static final Color DEFAULT_ROUTINE_COLOR = KvTouchUI.getColorProperty("col.fg.routine.makro",
                                                                                new Color(204, 0, 0));

  private int leadingBlanks = 0;

  private KTcDfl dfl;

  private boolean isViewOnly = false;

  private boolean newViewOpenMode = Config.getBooleanProperty("NewViewOpenMode", true);

  private boolean waitForNewProgram = false;

  /**
   * The order matters. The command models must exist before the macro menu text is set in the
   * default model. m_commandModel must be assigned before cleanup, which reads it through
   * getCommandModel.
   */
  public KvtProgramController()
  {
    m_cmodel_trace      = KvtXmlCommandModelFactory.createCommandModel(this, stripPath(getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "trace");
    m_cmodel_default    = KvtXmlCommandModelFactory.createCommandModel(this, stripPath(getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "default");
    m_cmodel_edit       = KvtXmlCommandModelFactory.createCommandModel(this, stripPath(getClass().getName()), KvtXmlCommandModelFactory.getDefaultMenuFile(), "edit");
    m_cmodel_edit_expression       = KvtXmlCommandModelFactory.createCommandModel(this,
                                                                                  stripPath(getClass().getName()),
                                                                                  KvtXmlCommandModelFactory.getDefaultMenuFile(), "editExpression");
    setMakroMenuEntry(getTranslationText(MENU_MAKRO));
    KvtStatementAdministrator.addListener(this);

    //default
    m_commandModel = m_cmodel_default;
    m_lastCModel   = m_cmodel_default;

    m_editModeActive = false;

    m_editSelectionLabelModel = new KvtSelectionLabelModel();
    m_editSelectionLabelModel.setKeyboardDataSupply(this);

    checkMenuMain(); // Menu initialisieren
    cleanup();
    KvtSystemCommunicator.addConnectionListener(this);
    // Called directly in case the system is already connected when the listener is added. The null
    // check in teachviewConnected keeps a later callback from registering twice.
    teachviewConnected();
    registerController();
  }

  /**
   * The lock text is refreshed before the superclass handles the language change.
   */
  public void languageHasChanged() {
    if (getRoutineModel() != null)
      getRoutineModel().updateRoutineLockText();
    super.languageHasChanged();
  }

  private boolean isViewOnly() {
    return isViewOnly;
  }

  /**
   * View-only mode takes effect only when the NewViewOpenMode configuration property is set, which
   * it is by default.
   */
  private void setViewOnly(boolean viewOnly) {
    isViewOnly = viewOnly && newViewOpenMode;
  }

  /**
   * This method is called before the View is displayed at the first time
   */
  public void beforeFirstShow() {}

  /**
   * Both connect and disconnect lock this first and then the dfl lock object, in that same order.
   * Listeners are registered only for the first non-null dfl. If getTcDfl returns null, dfl stays
   * null and the next call tries again.
   */
  public void teachviewConnected() {
    synchronized (this) {
      if (dfl == null) {
        dfl = KvtSystemCommunicator.getTcDfl();
        if (dfl != null) {
          synchronized (dfl.getLockObject()) {
            KvtProjectAdministrator.addProjectListener(this);
            dfl.execution.addListener(this);
            // Projects that already exist at connect time are picked up here, because no change
            // event will report them.
            projectListChanged();
          }
        }
      }
    }
  }

  /**
   * Resolves the program the controller is running from the progName system variable. The global
   * variable is tried first. The per-robot entry, indexed by the selected robot, is used only when
   * the global one does not exist. The value is cut at the first ":" and split at the first "."
   * into project and program, so "proj.main:x" gives project "proj", program "main". Null is
   * returned when there is no connection, no value, no "." after position 0, or no such project.
   */
  private KvtProgram getCurrentRunningProgram() {
    // The field is copied once, so a disconnect that clears dfl during this call cannot cause a
    // null dereference halfway through.
    KTcDfl dfl = this.dfl;
    if (dfl != null) {
      int kin = -1;
      KStructVarWrapper kinematic = dfl.variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
      if (kinematic != null) {
        // The robot index stays -1 unless the value read is an Integer. With -1, the per-robot
        // lookup below is skipped.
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
   * The shown program is cleared before dfl is dropped. The wait flag is reset so that a later
   * connection starts without a pending program switch.
   */
  public void teachviewDisconnected() {
    synchronized (this) {
      synchronized (dfl.getLockObject()) {
        KvtProjectAdministrator.removeProjectListener(this);
        dfl.execution.removeListener(this);
        setProgram(null, isViewOnly());
        dfl = null;
        waitForNewProgram = false;
      }
    }
  }

  /**
   * Builds the routine-key-to-colour table for the routine view. Nothing happens when the macro
   * tree root or the view item is absent. The view is told of the change only after the table is
   * set.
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
   * Walks the macro tree depth-first. Only leaves whose macro info is a routine get an entry,
   * keyed by the node key. A string colour starting with "0x" is decoded as a number. Any other
   * string is used as a name for the "SourceColor_<name>" configuration property. A decode failure
   * of any kind, including a missing property, falls back to the default colour. A non-string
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
   * This assumes the macro menu sits at index 1 of the default command model, as laid out in the
   * menu file.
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
   * Returns the controller to the no-program state. Line markers go back to -2 and the mainflow
   * selection goes back to -1, meaning none. Editing goes back to inactive insert mode, and the
   * macro command is disabled.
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
   * Classifies the line by statement type. The program's structure is used as context only while a
   * program is loaded.
   */
  private int getSymbolKind(int lineNr) {
    String line = getRoutineModel().getLine(lineNr);
    return KvtStatementType.getType(line, m_program != null ? m_program.getStructProgram() : null);
  }

  /**
   * Tells whether the given line is a deactivated statement kept as a comment.
   */
  private boolean isDeactivateComment(int lineNr) {
    String line = getRoutineModel().getLine(lineNr);
    return KvtStatementType.isDeactivateComment(line);
  }

  /**
   * Returns null while the mask is not visible, and for kinds -1 and 21. Patterns are keyed by the
   * kind number as text. The bundle is loaded once. If loading fails, the table stays empty but
   * non-null, so loading is not retried and every kind yields null.
   */
  private String getEditPattern(int kind) {
    if (isVisible()) {
      if (m_editPattern == null) {
        // The table is created before loading, so a failed load still counts as loaded.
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
      if (kind != -1 && kind != 21) {
        String val = (String) m_editPattern.get(String.valueOf(kind));
        // a line of the form "START xx" keeps its START prefix
        if (kind == 30 && val != null) {
          String line = getRoutineModel().getLine(m_selectionPos);
          // This matches START anywhere in the selected line, not only at its start.
          if (line.indexOf("START") >= 0)
            return "START " + val;
        }
        return val;
      }
    }
    return null;
  }
}
