package com.garravan.kemro.kvs.teach.model;

import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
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
 * like the file.
 */
public class KvtRoutineModel
{
  /** Text of the last view line, which stands for the end of the routine. */
  public static final String EOF_KEY = "EOF";

  private KStructRoutine m_routine;
  private final Vector   m_lines       = new Vector();
  private String         m_kairoVersion;
  private final Vector   m_breakpoints = new Vector();
  private boolean        m_breakpointsActivated = true;
  private int            m_mainFlowPointer = -1;
  private final Vector   m_listeners   = new Vector();

  /**
   * A breakpoint on a view line.
   */
  public class Breakpoint
  {
    private final int m_line;

    Breakpoint(int line)
    {
      m_line = line;
    }

    public int getLineNr()
    {
      return m_line;
    }

    public boolean isActivated()
    {
      return m_breakpointsActivated;
    }
  }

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

  /** Shows the given routine (none when null); the breakpoints and the pointer are cleared. */
  public void setKStructRoutine(KStructRoutine routine)
  {
    m_routine = routine;
    m_breakpoints.removeAllElements();
    m_mainFlowPointer = -1;
    read();
    for (int i = 0; i < m_listeners.size(); i++)
      ((KvtRoutineModelListener) m_listeners.elementAt(i)).routineChanged();
  }

  /** Reads the lines of the routine again. */
  public void reloadRoutine()
  {
    read();
    for (int i = 0; i < m_listeners.size(); i++)
      ((KvtRoutineModelListener) m_listeners.elementAt(i)).modelChanged();
  }

  private void read()
  {
    m_lines.removeAllElements();
    m_kairoVersion = null;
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
    return m_routine == null ? 0 : m_lines.size() - getHiddenLines();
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

  /** True for a line of the routine's statements (not the EOF line). */
  public boolean isValidEditorLine(int lineOfView)
  {
    return lineOfView >= 0 && lineOfView < getLineCount() - 1;
  }

  // ---- breakpoints ----

  public void addBreakpoint(int lineOfView)
  {
    if (getBreakpointAtLine(lineOfView) != null)
      return;
    m_breakpoints.addElement(new Breakpoint(lineOfView));
    for (int i = 0; i < m_listeners.size(); i++)
      ((KvtRoutineModelListener) m_listeners.elementAt(i)).breakpointAdded(lineOfView);
  }

  public void removeBreakpoint(int lineOfView)
  {
    Breakpoint b = getBreakpointAtLine(lineOfView);
    if (b == null)
      return;
    m_breakpoints.removeElement(b);
    for (int i = 0; i < m_listeners.size(); i++)
      ((KvtRoutineModelListener) m_listeners.elementAt(i)).breakpointRemoved(lineOfView);
  }

  public void removeAllBreakpoints()
  {
    while (m_breakpoints.size() > 0)
      removeBreakpoint(((Breakpoint) m_breakpoints.elementAt(0)).getLineNr());
  }

  public int getBreakpointCount()
  {
    return m_breakpoints.size();
  }

  public Breakpoint getBreakpoint(int index)
  {
    return (Breakpoint) m_breakpoints.elementAt(index);
  }

  /** The breakpoint on the view line; null when there is none. */
  public Breakpoint getBreakpointAtLine(int lineOfView)
  {
    for (int i = 0; i < m_breakpoints.size(); i++) {
      Breakpoint b = (Breakpoint) m_breakpoints.elementAt(i);
      if (b.getLineNr() == lineOfView)
        return b;
    }
    return null;
  }

  public void setBreakpointsActivated(boolean activated)
  {
    m_breakpointsActivated = activated;
    for (int i = 0; i < m_breakpoints.size(); i++) {
      int line = ((Breakpoint) m_breakpoints.elementAt(i)).getLineNr();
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
