package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtUserTypeAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProjectChangedErrorDialog;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructRoot;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import java.util.Vector;

/**
 * Controller for Program mask.
 * 
 */
public class KvtProgramController extends KvtAbstractXmlController implements
    KvtTeachviewConnectionListener, KExecAdministratorListener, KvtControllerResponseListener,
    KvtProjectAdministratorListener, KvtRoutineModelListener, KvtSearchDialogController.SearchListener,
    KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface {

  protected KvtRoutineModel m_routineModel;

  protected int m_selectionPos;

  private int m_selectionCount;

  protected KStructRoutine m_structRoutine;

  protected KExecUnitRoutine m_execRoutine;

  protected KStructProgram m_structProgram;

  private KvtProgram m_program;

  protected int m_lastMainflowSelection;

  /**
   * Holds Integer line positions that statementChanged shifts when lines change.
   */
  private final Vector m_breakpoints = new Vector(20);

  private boolean m_modelChanged;

  private boolean m_modeInsert = true;
  
  private static int QUICK_EDIT_MODE = 0;

  
  private KvtCommandModel m_cmodel_edit;

  private KvtCommandModel m_cmodel_edit_expression;

    
  /**
   * Set to false by Preloader.createLoader and never set back in this class.
   */
  private boolean doPreload = true;
  
  private boolean m_editModeActive;

  private KvtExpressionModel m_exprModel;

  private Vector subroutineCallers = new Vector();

  private KTcDfl dfl;


  /**
   * Loads the variables of the program and its parents, the routine names and
   * the user types in the background.
   * 
   */
  private static class Preloader extends Thread {

    private static KvtProgramController m_control;

    private static Preloader loader;


    /**
     * Clears doPreload, so each controller triggers preloading at most once. A thread that is
     * still sleeping is reused and picks up the latest controller, because run reads m_control
     * only after the delay.
     */
    private static void createLoader(KvtProgramController control) {
      m_control = control;
      m_control.doPreload = false;
      if (loader == null) {
        loader = new Preloader();
      }
    }


    private Preloader() {
      start();
    }


    /**
     * Waits three seconds first; an interrupt only ends the wait early. It then walks from the
     * program up to the root and touches every program's and project's variables, so they load
     * before they are first needed.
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
      // Cleared before routine names and user types are read, so a createLoader call from this
      // point on starts a new thread.
      loader = null;
      m_control.readRoutineNames();
      // preload all user types in own thread
      KvtUserTypeAdministrator.getUserTypes();
    }
  }

  

  /**
   * True only when the element's text resolves, in the scope of m_structRoutine, to a routine or
   * type routine with at least one parameter. Anything else, including no match, gives false.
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
    if (m_exprModel == null || QUICK_EDIT_MODE == 1 || QUICK_EDIT_MODE == 2 ) {
      return;
    }
    KvtExpressionModel.KvtExpressionElement elem = m_exprModel.getCurrentElement();
    if (elem == null) {
      return;
    }
    KvtCommandModel oldModel = m_commandModel;
    KvtExpressionModel.KvtExpressionElement parent = elem.getParent();
    // The command set depends on the parent element's type. Listeners are notified only when the
    // set actually switches.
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
    m_commandModel.setCommandEnabled("ProgramMask.menu.statementEditExpr", 
        (elem.getType() == 7 && hasParameters(elem)));
    boolean enableEditExpression = m_editModeActive;
    if (elem.getType() == 7 && !hasParameters(elem)) {
      enableEditExpression = false;
    }
    else if (elem.getType() == 9) {
      // Briefly moves the selection back to inspect the previous element, then moves forward
      // again. These two calls must stay paired.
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

    
    boolean buttonsActive = false;
    if (m_exprModel != null) {
      Object o = m_exprModel.getCurrentElement();
      
      if (o != null) {
    	// Checks for a following element by stepping forward and comparing; selectPrevious then
    	// steps back.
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
  
  public void setData(KvtVisItem dataKey, Object value) {
      // Surround and Insert take effect only for Boolean true. Any other value falls through and
      // is logged as an unknown source.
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
        // Three forms are accepted: a Selection, a single Integer for a one-line selection, or an
        // Integer array holding start and count at indices 0 and 1. Any other value keeps the
        // previous selection.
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
        m_modelChanged = false;
        // Sending the same range again marks the block as selected.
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
              // Needs an expression model with a current element. Cycles TRUE, FALSE, 0, TRUE,
              // ignoring case; any other text is left unchanged.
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
	// A null program returns false before any state is touched.
	if(prog == null){		
		return false;
	}
      
    m_lastMainflowSelection = -1;
    // These resets happen even if the program is later rejected at line 385.
    setViewOnly(viewOnly);
    subroutineCallers.setSize(0);
    if (m_editModeActive) {
      leaveEditMode();
    }
    KTcDfl d = dfl;
    if(d != null){
    // The switch to the new program runs under the lock of the KTcDfl object. When no dfl is set,
    // nothing below runs and the method returns false.
    synchronized (d.getLockObject()) {
      setRoutineViewTraceOn(true);
      KvtMakroSelectionController c = (KvtMakroSelectionController)KvtControllerManager
          .getControllerByClass(KvtProgramController.class,
              KvtMakroSelectionController.class);
      if (c != null) {
        c.reset();
      }
      setMakroMenu(null);
      if (prog != null) {
        // Undo history is cleared before the program is checked, so it is lost even if the program
        // is rejected.
        Undo.reset();
        // A program without a struct program or an unnamed routine is rejected, and the current
        // program stays set.
        if (prog.getStructProgram() != null
            && prog.getStructProgram().getUnNamedRoutine() != null) {
          m_modelChanged = false;
          m_program = prog;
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
      String cmd = KvtControllerManager.getControllerKey(KvtProgramController.class);
      if (cmd != null) {
        ((KvtTeachViewController)KvtControllerManager.getControllerByClass(KvtTeachViewController.class))
            .setCommandEnabled(cmd, prog != null);
      }
      checkMenuMain();
      checkModifyButton();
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


  private void setSubroutine(KStructProgram program, int selection) {
    // Tracing is turned off and the exec routine cleared, so the view shows the program's unnamed
    // routine statically. A main flow pointer of -1 hides the pointer.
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
    // Needs m_structRoutine to be set. The dialog opens only when the project sources changed and
    // the project is known to KvtProjectAdministrator.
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
      // The view is refreshed only when the routine's parent is a program. The routine itself is
      // taken over in any case.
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
  
  public void statementChanged(int type, int line, int count,
      String text) {
    
    // Example: view line 4 gives lineNr 5, the same numbering the breakpoints and m_selectionPos
    // use.
    int lineNr = getRoutineModel().getLineOfView(line) + 1; // linenumber
    // is one greater as the line
    // itself
    m_routineModel.removeAllBreakpoints();
    // Breakpoints are rebuilt from m_breakpoints, which holds Integer line numbers. For type 1 the
    // lines lineNr to lineNr+count-1 are dropped and later lines move up. With lineNr 5 and count
    // 2, a breakpoint at 4 stays, 5 and 6 are dropped, and 9 becomes 7.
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
          // For type 2, breakpoints at or after lineNr move down by count. With lineNr 5 and count
          // 3, 5 becomes 8 and 4 stays. Any other type keeps every position.
          if (newPos >= lineNr) {
            newPos += count;
          }
          m_routineModel.addBreakpoint(newPos);
        }
        else {
          m_routineModel.addBreakpoint(newPos);
        }
    }
    saveBreakPoints();
    // The undo entry is created only after the shifted breakpoints are saved.
    Undo.createUndoStatement(this, line, count, text, type);
    // The selection follows the same rule as the breakpoints. With lineNr 5 and count 2, a
    // selection at 9 moves to 7. A selection at 5 or 6 collapses to a single line at 5.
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
  

}
