package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.command.KvtXmlCommandModelFactory;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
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

/**
 * Controller for the program view. It listens for connection, execution, project, routine,
 * statement and translation changes, and switches between the trace, default, edit and
 * expression-edit command models.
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

  private Hashtable m_editPattern;

  protected KvtExpressionModel m_exprModel;
  protected KvtExpressionModel m_exprModelBackup;

  protected KvtSelectionLabelModel m_editSelectionLabelModel;

  protected KvtCommandModel m_cmodel_trace;
  protected KvtCommandModel m_cmodel_default;
  protected KvtCommandModel m_cmodel_edit;
  protected KvtCommandModel m_cmodel_edit_expression;
  protected KvtCommandModel m_lastCModel;

  private boolean doPreload;

  protected boolean isInEditMode;

  public static final String RIGHT_ARROW = "/com/garravan/kemro/kvs/teach/image/arrow_right32.gif";
  public static final String LEFT_ARROW = "/com/garravan/kemro/kvs/teach/image/arrow_left32.gif";

  protected int m_routineState;

  // constants for teachview commands
  /** Configuration key of the keyword used for call statements */
  protected static final String CALL_CONFIG_KEYWORD = "AddCallKeyword";

  protected long lastSelectionClick = 0L;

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
  protected int m_selectionPos;
  protected int m_selectionCount;
  protected boolean m_blockSelectionUpdate = false;
  private boolean m_restoreTraceSetting;

  protected String m_copyText;

  private static final String TAB = "   ";

  private boolean m_traceOn;

  protected KStructRoutine m_structRoutine;
  protected KExecUnitRoutine m_execRoutine;
  protected KStructProgram m_structProgram;
  protected KvtProgram m_program;

  protected int m_lastMainflowSelection;
  protected int m_lastMainflowLine = -2;
  protected int m_mainflowLinePriorSetPc = -2;
  protected int m_mainflowLineAtSetPc = -2;
  protected boolean m_mainflowLineAtSetPcOn = false;

  protected final Vector m_breakpoints = new Vector<>(20);

  protected int m_begOfRoutine;

  protected boolean m_modelChanged;


  protected String m_lastProgState;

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

  protected int m_editMode = -1;

  private static int QUICK_EDIT_MODE = 0;
  private static final int QUICK_GOTO = 1;
  private static final int QUICK_LABEL = 2;
  private static final int QUICK_FREE_EDIT = 3;

  protected Vector m_createdVarList;

  private static final Color DEFAULT_ROUTINE_COLOR = KvTouchUI.getColorProperty("col.fg.routine.makro",
      new Color(204, 0, 0));

  private int leadingBlanks = 0;

  private KTcDfl dfl;

  private Hashtable parameterKeyStore = new Hashtable<>();

  /**
   * Read once when the class loads. When the property is absent the value is null, and
   * highlightParameter then always returns false without caching anything.
   */
  private static final String POSITION_REFERENCE_MARKER = Config.getStringProperty("MarkUnreferencedPosType", null);

  private KvtMessageDialogController mainRunDialog;
  private boolean checkMainRun;

  private boolean showOnlyOpenedFile;

  private boolean newViewOpenMode = Config.getBooleanProperty("NewViewOpenMode", true);

  private boolean waitForNewProgram = false;


  protected boolean isInEditMode() {
    return this.isInEditMode;
  }

  protected void setEditMode(boolean p_editMode) {
    this.isInEditMode = p_editMode;
  }
  public KvtProgramController(){
    super();
    this.m_restoreTraceSetting = false;
    this.m_traceOn = true;
    this.showOnlyOpenedFile = false;

    this.checkMainRun = false;
    this.mainRunDialog = null;


    this.doPreload = true;
    // Must come before the command models are created. They are named from
    // getProgramController().getClass(), which only resolves to this instance after this
    // registration.
    KvtProgramControllerFactory.setProgramController(this);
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
  // On KEMOTION systems the default command model is built from the "new" menu section, otherwise
  // from "default".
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
  this.setMakroMenuEntry(getTranslationText(MENU_MAKRO));


    KvtStatementAdministrator.addListener(this);
    KvtProgrammNameTranslationAdministrator.addListener(this);

    this.m_commandModel = m_cmodel_default;
    this.m_lastCModel = m_cmodel_default;

    this.setEditMode(false);

    this.m_editSelectionLabelModel = new KvtSelectionLabelModel();
    this.m_editSelectionLabelModel.setKeyboardDataSupply(this);

    this.checkMenuMain();
    this.cleanup();

    // The listener reports later connections. teachviewConnected is also called directly so that a
    // connection already present at construction is picked up. That call attaches nothing if dfl
    // is already set.
    KvtSystemCommunicator.addConnectionListener(this); // needed for connection detection
    this.teachviewConnected();

    this.registerController();
  }



  /**
   * Looks up key in the variables of a program or project node, then in each parent. The walk
   * stops with null at the first node that is neither, including a null parent.
   */
  private KStructVar getVariableInScope(KStructNode node, String key){
    KStructVar var = null;
    if(node instanceof KStructProgram){
      var = (KStructVar)((KStructProgram)node).variables.getChild(key, false);
    }
    else if(node instanceof KStructProject){
      var = (KStructVar)((KStructProject)node).variables.getChild(key, false);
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
   * Returns true only if pos is non-null and none of its numeric children is non-zero. A position
   * with no children therefore counts as not taught. Non-numeric children are ignored.
   */
  private boolean checkIfPositionAndNotTeached(KStructVarWrapper pos, String key, boolean add){
    if(pos != null){
      int cnt = pos.getChildCount();
      for (int i = 0; i < cnt; i++) {
        KStructVarWrapper child = pos.getChildAt(i);
        Object act = child.readActualValue(null);
        if(act instanceof Number){
          // One non-zero coordinate is enough. The key is then cached as FALSE, so later calls
          // skip the wrapper entirely.
          if(((Number)act).doubleValue() != 0){
            this.parameterKeyStore.remove(key);
            this.parameterKeyStore.put(key, Boolean.FALSE);
            return false;
          }
        }
      }
      // The wrapper is cached only when add is set. A cached wrapper is re-read on every call,
      // because its values can change after teaching.
      if(add){
        this.parameterKeyStore.remove(key);
        this.parameterKeyStore.put(key, pos);
      }
    }
    else{
      // A null wrapper gives false and leaves the cache untouched.
      return false;
    }
    return true;
  }

  private Vector subroutineCallers = new Vector<>();

  /**
   * Check if passed key is a variable of the configured position type whose child elements are all zero.
   * @param parameterKey String
   * @return boolean
   */
  public boolean highlightParameter(String parameterKey) {
    // The cache holds either a final Boolean answer or a wrapper that still has to be re-checked.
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
          if (type instanceof KStructTypeArray) {
            // Unwraps nested arrays down to the innermost element type, skipping aliases at every
            // level. An array of arrays of the marker type is therefore still matched.
            do
            {
                /* Array type */
                type = KvtStatementAdministrator.skipAlias(((KStructTypeArray)type).
                    getArrayElementKStructType());
            }
            while (type instanceof KStructTypeArray);
          }
          if(POSITION_REFERENCE_MARKER.equalsIgnoreCase(((KStructNode)type).getKey())){
            return this.checkIfPositionAndNotTeached(this.dfl.variable.createKStructVarWrapper(var), parameterKey,
                                                     true);
          }
        }
      }
      // Reached for every key that did not resolve to a position of the marker type. The key is
      // cached as false, so it is not resolved again.
      this.parameterKeyStore.put(parameterKey, Boolean.FALSE);
    }
    return false;
  }

  public void beforeFirstShow() {}




  /**
   * Only the first call that obtains a non-null dfl registers the listeners. If getTcDfl returns
   * null, dfl stays null and the next call tries again. KvtMakroNode.reconnected runs on every
   * call, outside the locks.
   */
  public void teachviewConnected() {
    KvtMakroNode.reconnected();
    synchronized (this) {
      if (this.dfl == null) {
        this.dfl = KvtSystemCommunicator.getTcDfl();
        if (this.dfl != null) {
          // Locks are taken as this, then the dfl lock. teachviewDisconnected uses the same order,
          // so the two cannot deadlock each other.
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
    KTcDfl tcDfl = this.dfl;
    if(tcDfl != null){
      // Stays -1 when the selected robot cannot be read as an Integer. The per-robot fallback
      // below is then skipped.
      int kin = -1;
      KStructVarWrapper kinematic = tcDfl.variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
      if (kinematic != null) {
        Object value = kinematic.readActualValue(null);
        if (value instanceof Integer) {
          kin = ((Integer)value).intValue();
        }
      }
      KStructVarWrapper actualRunningProgram = tcDfl.variable.createKStructVarWrapper("_system.gRcData.progName");
      // The per-robot name is consulted only when the global progName variable is unavailable.
      if(actualRunningProgram == null && kin >= 0){
        actualRunningProgram = tcDfl.variable.createKStructVarWrapper("_system.gRcDataRobot["+kin+"].progName");
      }
      if(actualRunningProgram != null){
        String val = (String)actualRunningProgram.readActualValue(null);
        if(val != null){
          // Anything from the first colon on is dropped. Example: "Proj.Main:x" becomes
          // "Proj.Main", which is then looked up as project "Proj", program "Main".
          int index = val.indexOf(":");
          if(index > 0){
            val = val.substring(0, index);
          }
          index = val.indexOf(".");

          // A name with no dot leaves index at -1, so substring(index + 1) below is the whole
          // name. A leading dot (index 0) skips the project lookup but still drops the dot.
          if(index > 0){
            KvtProject project = KvtProjectAdministrator.getProject(val.substring(0, index));
            if(project != null){
              KvtProgram program = project.getProgram(val.substring(index + 1));
              if(program != null){
                return program;
              }
            }
          }

          // Also reached when a "project.program" name did not resolve. The part after the dot is
          // then searched in the global project and then in the system project.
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
   * Everything is detached under the same locks as in teachviewConnected. dfl is cleared last, so
   * that the next teachviewConnected attaches again.
   */
  public void teachviewDisconnected() {
    synchronized (this) {
      if (this.dfl != null) {
        synchronized (this.dfl.getLockObject()) {
          KvtProjectAdministrator.removeProjectListener(this);
          this.dfl.execution.removeListener(this);

          // The program is cleared while the dfl lock is still held and before dfl becomes null.
          this.setProgram(null, false);
          this.reset();

          this.dfl = null;
          this.waitForNewProgram = false;
        }
      }
    }
  }
}
