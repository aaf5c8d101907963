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
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtErrMsgAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructRoot;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.util.Utilities;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Controller of the teach program view.
 */
public class KvtProgramController extends KvtAbstractXmlController implements KvtTeachviewConnectionListener,
  KExecAdministratorListener, KvtControllerResponseListener, KvtProjectAdministratorListener,
  KvtRoutineModelListener, KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener,
  KvAlfanumKeyboardModelInterface {

  private int m_routineState;
  protected KvtRoutineModel m_routineModel;
  protected int m_selectionPos;
  private int m_selectionCount;
  private boolean m_blockSelectionUpdate = false;
  private boolean m_traceOn = true;
  protected KStructRoutine m_structRoutine;
  protected KExecUnitRoutine m_execRoutine;
  protected KStructProgram m_structProgram;
  private KvtProgram m_program;
  protected int m_lastMainflowLine = -2;
  private int m_editMode = -1;
  private KvtCommandModel m_cmodel_default;
  private boolean m_editModeActive;
  private KvtExpressionModel m_exprModel;
  private KvtSelectionLabelModel m_editSelectionLabelModel;
  private Vector subroutineCallers = new Vector();
  private boolean isViewOnly = false;
  private boolean waitForNewProgram = false;

  // ----------------------------------------------------------------------------

  private static class Caller {

    private String name;
    private int selection;
  }

  // ----------------------------------------------------------------------------

  /**
   * towatch changes of number of ExecUnits for gui.
   */
  @Override
  public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert) {

    if ((toRemove != null) && (toRemove.size() > 0)) {
      for (int i = 0; i < toRemove.size(); i++) {
        // When the displayed routine's unit is removed, all references to it are dropped before
        // the view is rebuilt from the program that is running now.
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

          // No running program: the program menu is disabled and the next add/remove notification
          // tries again.
          if (prg == null) {
            final String maskKey = "Main.menu.program";
            final KvtTeachViewController controller = KvtTeachViewController.getController();
            controller.setCommandEnabled(maskKey, false);
            waitForNewProgram = true;
          } else {
            Utilities.invokeLater(new Runnable() {

              @Override
              public void run() {
                // setProgram runs later on the UI thread. A failed load keeps the controller
                // waiting for a new program.
                waitForNewProgram = !setProgram(prg, isViewOnly());
              }
            });
          }

          return;
        }
      }

      // No routine is shown, so any removal is a chance to pick up the running program.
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

  @Override
  public void updateState() {
    if (isVisible() && (!m_editModeActive)) {
      if (m_program != null) {
        KExecUnitRoutine r = m_program.getUnnamedExecUnitRoutine();
        // Tracing stays on when it already is, when no unnamed routine exists, or when that
        // routine is in execution state 4, 2 or -1.
        boolean trace = (m_traceOn) || (r == null) || (((KExecUnitNode) r).getExecutionState() == 4)
          || (((KExecUnitNode) r).getExecutionState() == 2) || (((KExecUnitNode) r).getExecutionState() == -1);

        // The trace mode is switched only while selection updates are not blocked and no
        // subroutine caller is stacked, so a user navigating into a callee is not pulled back.
        if ((trace != m_traceOn) && (!m_blockSelectionUpdate) && (0 == subroutineCallers.size())) {
          setRoutineViewTraceOn(trace);
        }

        setTraceRoutine();

        if (m_execRoutine != null) {
          if (m_routineState != ((KExecUnitNode) m_execRoutine).getExecutionState()) {
            m_routineState = ((KExecUnitNode) m_execRoutine).getExecutionState();
            checkMenuMain();

            // States 0, 1 and 3 hide the selection. Every other state shows it.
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
          // -1 marks "no routine". The change event fires only once when entering this state.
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
        // Project and program names match case-insensitively, but the directory path must match
        // exactly.
        if (projList[i] != null && projList[i].toString().equalsIgnoreCase(projName)) {
          for (int j = 0; j < projList[i].getProgramCount(); j++) {
            KvtProgram p = projList[i].getProgram(j);

            if (p.toString().equalsIgnoreCase(progName) &&
              path.equals(p.getDirEntry().getDirEntryPath())) {

              // The list was rebuilt, so the stale instance is replaced by the new one.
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

    // Reached when no program is set or the current one is no longer listed. This clears the view.
    setProgram(null, isViewOnly()); // Programm nicht gefunden: aktuelles Programm zurücksetzen
  }

  /**
   * Handles a state change of the current program.
   */
  @Override
  public void programStateChanged(KvtProgram prg) {
    if ((m_program != null) && m_program.equals(prg)) // only the current program is of interest
    {
      // State 0 drops the program entirely: references, routine view, edit mode, macro selection
      // and menus.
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

  //--------------------------------------------------------------------------

  private final Vector m_breakpoints = new Vector(20);
  private int m_begOfRoutine;

  public void modelChanged() {
    int beg = m_routineModel.getLineOfFile(0);

    if (m_begOfRoutine != beg) {
      // Stored breakpoints are shifted by the distance the routine moved in the file. For example,
      // a start moving from line 10 to 13 moves a breakpoint at 25 to 28.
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
   * Static, so the mode is shared by all instances. deselectWidget resets it to 0.
   */
  private static int QUICK_EDIT_MODE = 0; // 0: none, 2: label, 3: block of lines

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

    // If a sign precedes the selection, the cases below handle the user typing a sign of their
    // own, so that the result never holds two adjacent signs.
    String includeOp = getElementSign().trim(); // die addition oder substraktion undo merken fals nötig

    if (!includeOp.equals("")) {
      // Same sign typed: the old sign element is dropped, the new text carries the sign, and the
      // selection moves on after the replacement.
      if (text.trim().startsWith(includeOp)) // sonderfall wo evtl ersetzt und bei + begonnen wird: "+-q+w"  -> " -q+w"
      {
        m_exprModel.selectPrevious();
        m_exprModel.deleteSelection();
        advance = true;
      }
      else if (text.trim().startsWith("+") || text.trim().startsWith("-")) // bei + begonnen wird: "+-q" "+++q"  -> "-q"
      {
        // Other sign typed: the old sign element takes the new sign, and the sign is cut off the
        // text that replaces the selection.
        m_exprModel.selectPrevious();
        m_exprModel.setCurrentElement(text.trim().substring(0, 1));
        text = text.trim().substring(1);
        m_exprModel.selectNext();
      } else {
        // No sign typed: the preceding sign is removed and the plain text replaces the selection.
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

  private String getElementSign() {
    String includeOp = "";
    // Steps back one element to look for a sign. Every path below calls selectNext as often as
    // selectPrevious, so the selection ends where it started.
    m_exprModel.selectPrevious();

    if (m_exprModel.getCurrentElement().getType() == 9 ||
      m_exprModel.getCurrentElement().getType() == 10) {
      m_exprModel.selectPrevious();

      // The previous element counts as a sign only when the element before it is of type 9, 10 or
      // 13. Otherwise no sign is reported and an empty string is returned.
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
    if (m_editModeActive) {
      String includeOp = getElementSign();

      String temp = includeOp + m_exprModel.getCurrentElement().getText(false);

      // Comment statements keep their leading blanks. All other elements are trimmed.
      if (!m_exprModel.getTextForStatement().trim().startsWith("//")) {
        temp = temp.trim(); // zB "+[number]" oder "*"
      }

      return temp;
    } else if (QUICK_EDIT_MODE == 3) {
      String text = "";
      // Joins the selected lines with '\n', stopping before the last model line. For example, pos
      // 2, count 3 and 10 lines give lines 2, 3 and 4. Pos 8, count 5 gives only line 8.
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

      // Returns the text after the first word of the label line, so "LABEL Start" gives "Start".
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
    int mode = 1;

    // In label mode the keyword is put back in front of the input, and the insert uses m_editMode
    // instead of the default mode 1.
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

    // Outside edit mode a null value inserts nothing and still reports success.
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
      // Takes the last two dot-separated parts. For example, "A.Proj.Prog" gives project "Proj"
      // and program "Prog". A path without a dot restores nothing.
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
     * Static, so one single undo step is shared by all controllers. m_text == null means nothing
     * can be undone.
     */
    static int m_line;
    static int m_count;
    static String m_text;
    static int m_mode;

    public static void createUndoStatement(KvtProgramController c, int line, int count, String text, int mode) {
      m_line = line;
      m_count = count;
      m_text = text;
      m_mode = mode;

      // Mode 0 undoes a replace, 1 undoes a delete by inserting again, 2 undoes an insert by
      // deleting.
      if (0 == mode) {
        c.m_cmodel_default.setCommandResourceKey("ProgramMask.menu.undoDelete", "ProgramMask.menu.undoReplace");
      } else if (1 == mode) {
        c.m_cmodel_default.setCommandResourceKey("ProgramMask.menu.undoDelete", "ProgramMask.menu.undoDelete");
      } else if (2 == mode) {
        c.m_cmodel_default.setCommandResourceKey("ProgramMask.menu.undoDelete", "ProgramMask.menu.undoInsert");
      }
    }

    private static void undo(KvtProgramController c) {
      if (m_text != null) {
        if (0 == m_mode) {
          c.dropAheadExecution();

          // When the restored range ends above the last main-flow line, selection updates are
          // blocked so the view does not jump back to the main flow after the edit.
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
          // The stored file line is turned into a view line, one past it, before the lines are
          // deleted.
          c.m_selectionPos = c.getRoutineModel().getLineOfView(m_line) + 1;

          if (m_line + m_count < c.m_lastMainflowLine) {
            c.setBlockSelectionUpdate();
          }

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

  // --- for preload of program data -------------------------------------------
  private boolean doPreload = true;

  private static class Preloader extends Thread {

    /**
     * Static: the thread always works on the controller passed last, even if it was started for an
     * earlier one.
     */
    private static KvtProgramController m_control;

    private static Preloader loader;

    private static void createLoader(KvtProgramController control) {
      m_control = control;
      m_control.doPreload = false;
      // At most one preload thread runs at a time. A call while one is running only swaps the
      // controller.
      if (loader == null) {
        loader = new Preloader();
      }
    }

    private Preloader() {
      start();
    }

    @Override
    public void run() {
      try {
        // The delay lets start-up finish first. An interrupt just starts loading early.
        sleep(3000);
      } catch (InterruptedException e) {
      }
      if (m_control.m_structProgram != null) {
        KStructNode parent = m_control.m_structProgram;
        // Reading the child count of each program and project up to the root loads their variables
        // ahead of use.
        while (!(parent instanceof KStructRoot)) {
          if (parent instanceof KStructProgram) {
            ((KStructProgram) parent).variables.getChildCount();
          } else if (parent instanceof KStructProject) {
            ((KStructProject) parent).variables.getChildCount();
          }
          parent = parent.getParent();
        }
      }
      // Cleared before the remaining loads, so a later createLoader can start a new thread.
      loader = null;
      m_control.readRoutineNames();
      KvtUserTypeAdministrator.getUserTypes();
    }
  }
}
