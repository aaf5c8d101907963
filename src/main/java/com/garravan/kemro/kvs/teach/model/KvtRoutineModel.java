package com.garravan.kemro.kvs.teach.model;

import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.codepoint.KCodePointAdministrator.CodePoint;
import com.garravan.kemro.teach.dfl.edit.KEditModelListener;
import com.garravan.kemro.teach.dfl.edit.KEditor;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.network.TcEditorTextRange;

import java.util.Vector;

/**
 * The lines of a routine as the program view shows them, read from the teach control's editor,
 * with the breakpoints and the main flow pointer on them. The file lines are the lines of the
 * routine's text from 0; the view hides a first line that holds the KAIRO version
 * (KvtSystem.getKAIROVersionString()) and ends with the line EOF_KEY. The execution counts lines
 * like the file. The breakpoints are the teach control's code points on the routine's file lines.
 * A subclass that holds an editor of its own (editAdmin) shows its lines begLine to endLine and
 * hears its changes.
 */
public class KvtRoutineModel implements KEditModelListener
{
  /** Text of the last view line, which stands for the end of the routine. */
  public static final String EOF_KEY = "EOF";

  private KStructRoutine m_routine;
  private final Vector   m_lines       = new Vector();
  private String         m_kairoVersion;
  private final Vector   m_breakpoints = new Vector();
  private int            m_mainFlowPointer = -1;
  private final Vector   m_listeners   = new Vector();

  /** the editor a subclass holds, and the range of its lines the model shows */
  protected KEditor      editAdmin;
  protected int          begLine;
  protected int          endLine;

  public KvtRoutineModel()
  {
  }

  public void addRoutineModelListener(KvtRoutineModelListener l)
  {
    if (!m_listeners.contains(l))
      m_listeners.addElement(l);
  }

  public void removeRoutineModelListener(KvtRoutineModelListener l)
  {
    m_listeners.removeElement(l);
  }

  // ---- the routine ----

  public KStructRoutine getKStructRoutine()
  {
    return m_routine;
  }

  /**
   * Shows the given routine (none when null) with the code points the teach control holds on it;
   * the pointer is cleared.
   */
  public void setKStructRoutine(KStructRoutine routine)
  {
    m_routine = routine;
    m_breakpoints.removeAllElements();
    m_mainFlowPointer = -1;
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl != null && routine != null) {
      CodePoint[] cp = dfl.codepoint.getCodePoints(routine);
      for (int i = 0; i < cp.length; i++)
        insertBreakpoint(cp[i]);
    }
    fireRoutineChanged();
  }

  /** Reads the lines of the routine again. */
  public void reloadRoutine()
  {
    fireRoutineModelChanged();
  }

  /** The editor's text changed: the lines are read again. */
  public void changed()
  {
    reloadRoutine();
  }

  /** Reads the lines again and tells the listeners that another routine is shown. */
  protected void fireRoutineChanged()
  {
    read();
    for (int i = 0; i < m_listeners.size(); i++)
      ((KvtRoutineModelListener) m_listeners.elementAt(i)).routineChanged();
  }

  /** Reads the lines again and tells the listeners that the lines changed. */
  protected void fireRoutineModelChanged()
  {
    read();
    for (int i = 0; i < m_listeners.size(); i++)
      ((KvtRoutineModelListener) m_listeners.elementAt(i)).modelChanged();
  }

  /** Gives the editor held back to the teach control. */
  protected void releaseResources()
  {
    if (editAdmin == null)
      return;
    editAdmin.removeKEditModelListener(this);
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl != null)
      dfl.editor.dismissKEditor(editAdmin);
    editAdmin = null;
  }

  private void read()
  {
    m_lines.removeAllElements();
    m_kairoVersion = null;
    KEditor held = editAdmin;
    if (held != null) {
      for (int i = begLine; i < endLine; i++) {
        String line = held.getLine(i);
        if (line == null)
          break;
        m_lines.addElement(line);
      }
      addVersionAndEnd();
      return;
    }
    if (m_routine == null)
      return;
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    KStructNode program = m_routine;
    while (program != null && !(program instanceof KStructProgram))
      program = program.getParent();
    if (dfl != null && program != null) {
      synchronized (dfl.getLockObject()) {
        KEditor editor = dfl.editor.getKEditor((KStructProgram) program);
        if (editor != null) {
          try {
            TcEditorTextRange range = editor.getTextRange(program);
            for (int i = 0; range != null && i < range.getLineCount(); i++)
              m_lines.addElement(editor.getLine(range.getFirstLine() + i));
          }
          finally {
            dfl.editor.dismissKEditor(editor);
          }
        }
      }
    }
    addVersionAndEnd();
  }

  private void addVersionAndEnd()
  {
    String prefix = KvtSystem.getKAIROVersionString();
    if (m_lines.size() > 0 && ((String) m_lines.elementAt(0)).startsWith(prefix))
      m_kairoVersion = ((String) m_lines.elementAt(0)).substring(prefix.length()).trim();
    m_lines.addElement(EOF_KEY);
  }

  /** The KAIRO version the routine's first line holds; null when it holds none. */
  public String getKAIROVersion()
  {
    return m_kairoVersion;
  }

  private int getHiddenLines()
  {
    return m_kairoVersion != null ? 1 : 0;
  }

  /** The number of view lines, the EOF line included (0 without a routine). */
  public int getLineCount()
  {
    return m_lines.size() == 0 ? 0 : m_lines.size() - getHiddenLines();
  }

  /** The text of a view line; "" outside the routine. */
  public String getLine(int lineOfView)
  {
    int i = getLineOfFile(lineOfView);
    return lineOfView >= 0 && lineOfView < getLineCount() ? (String) m_lines.elementAt(i) : "";
  }

  public int getLineOfFile(int lineOfView)
  {
    return lineOfView + getHiddenLines();
  }

  public int getLineOfView(int lineOfFile)
  {
    return lineOfFile - getHiddenLines();
  }

  /** The line the execution counts for a view line. */
  public int getLineOfExecution(int lineOfView)
  {
    return getLineOfFile(lineOfView);
  }

  /** True for a line of the routine, the EOF line included (a statement is added before it). */
  public boolean isValidEditorLine(int lineOfView)
  {
    return lineOfView >= 0 && lineOfView < getLineCount();
  }

  // ---- breakpoints ----

  /**
   * Sets a code point on the view line's file line at the teach control; without teach control
   * or routine it is kept here only and not taken (not valid).
   */
  public void addBreakpoint(int lineOfView)
  {
    if (getBreakpointAtLine(lineOfView) != null)
      return;
    int line = getLineOfExecution(lineOfView);
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    CodePoint cp;
    if (dfl != null && m_routine != null)
      cp = dfl.codepoint.setCodePoint(m_routine, line, true);
    else
      cp = new CodePoint(m_routine, line, true, false);
    insertBreakpoint(cp);
    for (int i = 0; i < m_listeners.size(); i++)
      ((KvtRoutineModelListener) m_listeners.elementAt(i)).breakpointAdded(lineOfView);
  }

  /** Keeps the code points in the order of their lines, in which the routine views draw them. */
  private void insertBreakpoint(CodePoint cp)
  {
    int i = 0;
    while (i < m_breakpoints.size() && getBreakpoint(i).getLineNr() < cp.getLineNr())
      i++;
    m_breakpoints.insertElementAt(cp, i);
  }

  public void removeBreakpoint(int lineOfView)
  {
    CodePoint cp = getBreakpointAtLine(lineOfView);
    if (cp == null)
      return;
    m_breakpoints.removeElement(cp);
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl != null && cp.getRoutine() != null)
      dfl.codepoint.removeCodePoint(cp);
    for (int i = 0; i < m_listeners.size(); i++)
      ((KvtRoutineModelListener) m_listeners.elementAt(i)).breakpointRemoved(lineOfView);
  }

  public void removeAllBreakpoints()
  {
    while (m_breakpoints.size() > 0)
      removeBreakpoint(getLineOfView(((CodePoint) m_breakpoints.elementAt(0)).getLineNr()));
  }

  public int getBreakpointCount()
  {
    return m_breakpoints.size();
  }

  /** The code point; its line is the file line. */
  public CodePoint getBreakpoint(int index)
  {
    return (CodePoint) m_breakpoints.elementAt(index);
  }

  /** The code point on the view line; null when there is none. */
  public CodePoint getBreakpointAtLine(int lineOfView)
  {
    int line = getLineOfExecution(lineOfView);
    for (int i = 0; i < m_breakpoints.size(); i++) {
      CodePoint cp = (CodePoint) m_breakpoints.elementAt(i);
      if (cp.getLineNr() == line)
        return cp;
    }
    return null;
  }

  /** Lets the teach control stop at the code points, or not. */
  public void setBreakpointsActivated(boolean activated)
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl != null)
      dfl.codepoint.setActivated(activated);
    for (int i = 0; i < m_breakpoints.size(); i++) {
      int line = getLineOfView(((CodePoint) m_breakpoints.elementAt(i)).getLineNr());
      for (int j = 0; j < m_listeners.size(); j++)
        ((KvtRoutineModelListener) m_listeners.elementAt(j)).breakpointChanged(line);
    }
  }

  // ---- main flow ----

  /** The view line of the main flow; -1 when there is none. */
  public int getMainFlowPointer()
  {
    return m_mainFlowPointer;
  }

  public void setMainFlowPointer(int lineOfView)
  {
    if (m_mainFlowPointer == lineOfView)
      return;
    m_mainFlowPointer = lineOfView;
    for (int i = 0; i < m_listeners.size(); i++)
      ((KvtRoutineModelListener) m_listeners.elementAt(i)).mainFlowPointerChanged();
  }
}
