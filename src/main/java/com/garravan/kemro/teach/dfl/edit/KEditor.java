package com.garravan.kemro.teach.dfl.edit;

import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.network.TcEditorTextRange;
import com.garravan.kemro.teach.network.TcExecutionModel;

import java.util.Vector;

/**
 * An editor the teach control holds on the program text of one program: lines are read, inserted
 * and removed by their number (from 0). Every change is heard by the editor's listeners. Got
 * from KTcDfl.editor.getKEditor and given back with dismissKEditor.
 */
public class KEditor
{
  private final TcExecutionModel m_model;
  private final KStructNode      m_program;
  private final int              m_id;
  private final Vector           m_listeners = new Vector();
  int                            m_users;

  KEditor(TcExecutionModel model, KStructNode program, int id)
  {
    m_model = model;
    m_program = program;
    m_id = id;
  }

  int getId()
  {
    return m_id;
  }

  public KStructNode getProgram()
  {
    return m_program;
  }

  /** The lines the editor holds of the program; null when it holds none or another program is asked for. */
  public TcEditorTextRange getTextRange(KStructNode program)
  {
    return (program == m_program) ? m_model.getEditorTextRange(m_id) : null;
  }

  public int getLineCount()
  {
    TcEditorTextRange r = m_model.getEditorTextRange(m_id);
    return (r != null) ? r.getLineCount() : 0;
  }

  /** The text of the line; null when there is no such line. */
  public String getLine(int line)
  {
    return m_model.getEditorLine(m_id, line);
  }

  /** Inserts text (whole lines, each ending in a newline) before the line. */
  public boolean insertText(int line, String text)
  {
    boolean ok = m_model.insertEditorText(m_id, line, text);
    if (ok)
      fireChanged();
    return ok;
  }

  /** Removes count lines from the line on. */
  public boolean removeText(int line, int count)
  {
    boolean ok = m_model.removeEditorText(m_id, line, count);
    if (ok)
      fireChanged();
    return ok;
  }

  public void addKEditModelListener(KEditModelListener l)
  {
    if (!m_listeners.contains(l))
      m_listeners.addElement(l);
  }

  public void removeKEditModelListener(KEditModelListener l)
  {
    m_listeners.removeElement(l);
  }

  private void fireChanged()
  {
    Object[] l = m_listeners.toArray();
    for (int i = 0; i < l.length; i++)
      ((KEditModelListener) l[i]).changed();
  }
}
