package com.garravan.kemro.teach.dfl.edit;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;

import java.util.Hashtable;

/**
 * The program editors of the teach control (KTcDfl.editor). There is one editor per program,
 * shared by all who ask for it; the teach control closes it when the last one gives it back.
 */
public class KEditAdministrator
{
  private final KTcDfl    m_dfl;
  private final Hashtable m_editors = new Hashtable();

  public KEditAdministrator(KTcDfl dfl)
  {
    m_dfl = dfl;
  }

  /** The editor of the program; null when the teach control opens none. */
  public KEditor getKEditor(KStructNode program)
  {
    if (program == null)
      return null;
    synchronized (m_editors) {
      KEditor e = (KEditor) m_editors.get(program);
      if (e == null) {
        int id = m_dfl.client.execution.openEditor(program.getTcStructuralNode());
        if (id == 0)
          return null;
        e = new KEditor(m_dfl.client.execution, program, id);
        m_editors.put(program, e);
      }
      e.m_users++;
      return e;
    }
  }

  /** Gives back an editor got from getKEditor. */
  public void dismissKEditor(KEditor editor)
  {
    if (editor == null)
      return;
    synchronized (m_editors) {
      if (--editor.m_users <= 0 && m_editors.get(editor.getProgram()) == editor) {
        m_editors.remove(editor.getProgram());
        m_dfl.client.execution.closeEditor(editor.getId());
      }
    }
  }
}
