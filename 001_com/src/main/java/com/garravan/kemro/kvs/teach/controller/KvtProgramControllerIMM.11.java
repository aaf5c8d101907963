package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSearchDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModelListener;
import com.garravan.kemro.kvs.teach.util.KvtExpressionModel;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtProgrammNameTranslationAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import java.util.Vector;

public class KvtProgramControllerIMM
extends KvtAbstractXmlController
implements KvtProgramControllerFactory.KvtProgramControllerInterface, KvtMotionModeAdministrator.KvtMotionModeListener,
KvtTeachviewConnectionListener, KExecAdministratorListener,
KvtRoutineVisItem.RoutineViewCallback, KvtControllerResponseListener,
KvtProjectAdministratorListener, KvtRoutineModelListener,
KvtSearchDialogController.SearchListener, KvtStatementAdministrator.ChangeListener, KvAlfanumKeyboardModelInterface,
KvtProgrammNameTranslationAdministrator.ProgrammNameTranslatorListener
{

  protected int m_routineState;
  protected KvtRoutineModel m_routineModel;
  protected int m_selectionPos;
  protected int m_selectionCount;
  protected boolean m_blockSelectionUpdate = false;
  private boolean m_restoreTraceSetting = false;
  private boolean m_traceOn = true;

  protected KStructRoutine m_structRoutine;
  protected KExecUnitRoutine m_execRoutine;
  protected KStructProgram m_structProgram;
  protected KvtProgram  m_program;

  /**
   * -2 means "unset" and is distinct from -1, which the view uses for "no pointer".
   */
  protected int m_lastMainflowLine = -2, m_mainflowLinePriorSetPc = -2, m_mainflowLineAtSetPc = -2;
  protected boolean m_mainflowLineAtSetPcOn = false;
  /**
   * Holds view line numbers filled by saveBreakPoints.
   */
  protected final Vector m_breakpoints = new Vector(20);
  protected int m_begOfRoutine;
  protected String m_lastProgState;
  protected boolean isInEditMode;
  protected KvtExpressionModel m_exprModel;
  protected KvtSelectionLabelModel m_editSelectionLabelModel;
  /**
   * While non-empty, updateState does not change the trace setting.
   */
  private Vector subroutineCallers = new Vector();

  private KTcDfl dfl;
  /**
   * When true, the next nested running routine found triggers the open-program dialog.
   */
  private boolean checkMainRun = false;
  private KvtMessageDialogController mainRunDialog = null;
  private boolean showOnlyOpenedFile = false;

  private void selectedNewOperator(Object operator)
  {
    if (operator instanceof String)
    {
      String elem = ((String)operator).trim();

      if (   m_exprModel.getCurrentElement().getType() == 9
          || m_exprModel.getCurrentElement().getType() == 10
          || m_exprModel.getCurrentElement().getType() == 16
          || m_exprModel.getCurrentElement().getType() == 11)
        m_exprModel.getCurrentElement().setText(elem.trim());
      else if (m_exprModel.getCurrentElement().getType() == 13)// Vorzeichen
      {
        if (elem.equals("+/-"))
        {
          // Inverse
          m_exprModel.selectNext();
          // "+/-" toggles the sign that follows the sign element: "-" is removed, "+" is replaced
          // by "-", and anything else gets a leading "-".
          if (m_exprModel.getCurrentElement().getText(false).equals("-"))
            m_exprModel.deleteSelection();
          else if (m_exprModel.getCurrentElement().getText(false).equals("+"))
          {
            m_exprModel.addAfterSelection("-", 9);
            m_exprModel.deleteSelection();
          }
          else
          {
            m_exprModel.addBeforeSelection("-", 9);
            m_exprModel.selectPrevious();
          }

          m_exprModel.selectPrevious();
        }
        else if (elem.equals("NOT"))
          m_exprModel.addAfterSelection(elem, 12);
        else if (elem.equals("("))
          m_exprModel.addBeforeSelection(elem, 16);
        else if (elem.equals(")"))
          m_exprModel.addAfterSelection(elem, 16);
        else if (elem.equals("+") || elem.equals("-") || elem.equals("/") || elem.equals("*") || elem.equals("MOD"))
        {
          // On a sign element the operator goes in first and then its operand. The default operand
          // is neutral for + and -, 0, and for * and /, 1. So "5" followed by "*" gives "5 * 1"
          // with the same value.
          m_exprModel.addAfterSelection(elem, 9);
          if (elem.equals("+") || elem.equals("-"))
            m_exprModel.addAfterSelection("0", 3);
          else
            m_exprModel.addAfterSelection("1", 3);
        }
        else if (   elem.equals("<") || elem.equals(">") || elem.equals("=")
                 || elem.equals("<>") || elem.equals("<=") || elem.equals(">="))
        {
          m_exprModel.addAfterSelection(elem, 10);
          m_exprModel.addAfterSelection("0", 3);
        }
        else if (elem.equals("AND") || elem.equals("OR") || elem.equals("XOR"))
        {
          // TRUE is neutral for AND and FALSE for OR and XOR, so the inserted term does not change
          // the result.
          m_exprModel.addAfterSelection(elem, 11);
          if (elem.equals("AND"))
            m_exprModel.addAfterSelection("TRUE", 3);
          else
            m_exprModel.addAfterSelection("FALSE", 3);
        }
        else
          m_exprModel.setCurrentElement((String)operator);
      }
      else // Operator
      {
        if (elem.equals("+/-"))
        {
          // Inverse
          m_exprModel.selectPrevious();
          m_exprModel.selectPrevious();
          // This steps back two elements to see whether a sign or operator precedes the current
          // one. If not, a "-" is inserted; otherwise an existing "-" is removed or the element is
          // overwritten with "-".
          if (   m_exprModel.getCurrentElement().getType() != 13
              && !m_exprModel.getCurrentElement().isOperator())
          {
            m_exprModel.selectNext();
            m_exprModel.addAfterSelection("-", 9);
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
          m_exprModel.addBeforeSelection(elem, 12);
        else if (elem.equals("("))
          m_exprModel.addBeforeSelection(elem, 16);
        else if (elem.equals(")"))
          m_exprModel.addAfterSelection(elem, 16);
        else if (elem.equals("+") || elem.equals("-") || elem.equals("/") || elem.equals("*") || elem.equals("MOD"))
        {
          // Here the operand is inserted before the operator, the reverse of the sign-element
          // branch. The two selectNext calls then move the selection past both new elements.
          if (   elem.equals("+") || elem.equals("-") || elem.equals("MOD"))
            m_exprModel.addAfterSelection("0", 3);
          else
            m_exprModel.addAfterSelection("1", 3);
          m_exprModel.addAfterSelection(elem, 9);
          m_exprModel.selectNext();
          m_exprModel.selectNext();
        }
        else if (   elem.equals("<") || elem.equals(">") || elem.equals("=")
                 || elem.equals("<>") || elem.equals("<=") || elem.equals(">="))
        {
          m_exprModel.addAfterSelection("0", 3);
          m_exprModel.addAfterSelection(elem, 10);
          m_exprModel.selectNext();
          m_exprModel.selectNext();
        }
        else if (elem.equals("AND") || elem.equals("OR") || elem.equals("XOR"))
        {
          if (elem.equals("AND"))
            m_exprModel.addAfterSelection("TRUE", 3);
          else
            m_exprModel.addAfterSelection("FALSE", 3);
          m_exprModel.addAfterSelection(elem, 11);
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

  private String buildVarName(KStructVarWrapper wrap)
  {
    Object[] path = wrap.getVariableComponentPath();

    // Returns null while no DFL is attached.
    if (dfl != null)
      return dfl.structure.convertPath(path);
    else
      return null;
  }

  private String buildRoutineName(KStructVarWrapper wrap,
                                  KStructRoutine rout)
  {
    Object[] path = wrap.getVariableComponentPath();
    String result;

    if (dfl != null)
    {
      result = dfl.structure.convertPath(path);
      // The routine is appended by its string form after a dot.
      result = (result + "." + rout);
      return result;
    }
    else
      return null;
  }

  public void dropAheadExecution()
  {
    if ( (m_routineModel != null) && (m_execRoutine != null))
    {
      // This goes from the execution line to the view line and back, so the pointer is set to the
      // execution line belonging to the view line that shows the main flow.
      int extLineNr = m_routineModel.getLineOfView(m_execRoutine.getMainFlowLine());
      int internLineNr =  m_routineModel.getLineOfExecution(extLineNr);
      if (dfl != null)
        dfl.execution.setInstructionPointer(m_execRoutine, internLineNr);
    }
  }

  private String getLeadingSpace(String line)
  {
    int spaceCount = 0;
    for (int i = 0; i < line.length(); i++)
    {
      // Every character below '!' counts as blank, so tabs and control characters do too. For
      // example, "  \tX" yields "  \t", and an all-blank line is returned whole.
      if (line.charAt(i) < '!')
        spaceCount++;
      else
        return line.substring(0, spaceCount);
    }
    return line.substring(0, spaceCount);
  }

  private String calcIndentation(String line, int selectionPos)
  {
    String indent = "";
    int spaceCount = 0;

    // IF with GOTO is a one-line statement and opens no block. "ELSE" also matches ELSIF lines.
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

    // An empty or all-blank line takes its indentation from a neighbour. Above the selection it
    // looks upward, and at position 0 it looks just below the selection. After the selection it
    // looks downward while inside the line count. Blank neighbours are followed recursively.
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

  private void cropSelectionCount()
  {
    int cnt = getRoutineModel().getLineCount();
    // This shrinks the selection by one line only, when it would reach the last line or beyond.
    if ( (m_selectionCount + m_selectionPos) >= cnt)
      m_selectionCount--;
  }

  private void saveBreakPoints()
  {
    int origLine;

    m_breakpoints.setSize(0);
    int count = m_routineModel.getBreakpointCount();
    for (int i = 0; i < count; i++)
    {
      origLine = m_routineModel.getBreakpoint(i).getLineNr();
      // Breakpoints are stored as view line numbers, together with the file line of view line 0.
      m_breakpoints.addElement(new Integer(m_routineModel.getLineOfView(origLine)));
    }
    m_begOfRoutine = m_routineModel.getLineOfFile(0);
  }

  private KExecUnitRoutine getTraceRoutine(KExecUnitRoutine routine)
  {
    if (routine != null)
    {
      // A negative main-flow line means the routine is not running here. Unless only the opened
      // file is shown, its unnamed child routines are searched recursively for the one that is.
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
              // The dialog is asked only once, since checkMainRun is cleared here. Until the user
              // answers, the outer routine stays traced. "CANCEL" keeps showing only the opened
              // file; any other answer lets later calls descend into the child.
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
                    4,
                    2);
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
      // The lock keeps the execution tree unchanged while the traced routine is searched and set.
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

          // When nothing is executing, the view falls back to the program's unnamed routine with
          // no main-flow pointer and line 0 selected. This is done only when that routine or the
          // exec routine actually changes, so repeated updates do not reset the selection.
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

  private void clearProgramState()
  {
    String progState = "";

    // The label is fired once; further calls do nothing until another state has been set.
    if ( (m_routineModel != null) && ( !progState.equals(m_lastProgState)))
    {
      m_lastProgState = progState;

      checkMenuMain();
      fireVisItemChanged("ProgramMaskLabelProgramState", KvtChangedEvent.VALUE);
      fireVisItemChanged("ProgramMaskLabelMainflowName", KvtChangedEvent.VALUE);
      fireVisItemChanged("ProgramMaskLabelMainflowPos", KvtChangedEvent.VALUE);
    }
  }

  private void setProgramState(boolean isMainFlowStepping)
  {
    String progState;

    if (isMainFlowStepping)
      progState = KvtMotionModeAdministrator.STEP_STR;
    else
      progState = KvtMotionModeAdministrator.CONT_STR;

    // Labels and menu are refreshed only when the state text changes.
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

    // Line 0 and negative lines set the pointer to -1, which shows no pointer.
    if (mainFlowLine > 0)
      lineNrOfView = m_routineModel.getLineOfView(mainFlowLine);
    m_routineModel.setMainFlowPointer(lineNrOfView);


    // Forces a refresh of the mainflow position after the program counter was set
    boolean changed = false;

    if (m_mainflowLineAtSetPcOn)
    {
      m_mainflowLineAtSetPcOn = false;
      m_mainflowLineAtSetPc = mainFlowLine;
    }

    // -2 marks "no set-PC in progress". The first update after a set-PC records the prior line and
    // forces a refresh. When the main flow leaves the set-PC line, both values are cleared and a
    // second refresh is forced, so the position label updates even if the line number equals the
    // last one.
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

    if (mainFlowLine != m_lastMainflowLine || changed)
    {
      m_lastMainflowLine = mainFlowLine;

      // A pending trace restore is applied only once the main flow has moved.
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

  public void updateState()
  {
    // Updates happen only while the mask is visible and not in edit mode.
    if (isVisible() && !isInEditMode())
    {
      if (m_program != null)
      {
        KExecUnitRoutine r = m_program.getUnnamedExecUnitRoutine();
        // This can only switch tracing on, never off. If m_traceOn is already true, trace equals
        // it and nothing changes.
        boolean trace = m_traceOn || (r == null) ||
            (r.getExecutionState() == 4)||
            (r.getExecutionState() == 2)||
            (r.getExecutionState() == -1);

        // The automatic switch is held back while selection updates are blocked or subroutine
        // callers are pending.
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
              // In states 0, 1 and 3 the selection is hidden; in all other states it is shown.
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
        // Matching is by project name, program name (case-insensitive) and exact directory path,
        // not by object identity. The found instance replaces m_program.
        if ( (projList[i] != null) && projList[i].toString().equalsIgnoreCase(projName))
        {
          for (j = 0; j < projList[i].getProgramCount(); j++)
          {
            KvtProgram p = projList[i].getProgram(j);
            if (p.toString().equalsIgnoreCase(progName) && path.equals(p.getDirEntry().getDirEntryPath()))
            {
              m_program = p;
              // A full reload is needed only when nothing is shown yet or the structure differs;
              // otherwise a state refresh is enough.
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
    // Reached when the program is not found in any project, or none was set.
    setProgram(null, false);
  }

  public void programStateChanged(KvtProgram prg)
  {
    if (m_program != null && m_program.equals(prg))
    {
      // State 0 resets the mask; otherwise tracing starts once an unnamed exec routine exists.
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
}
