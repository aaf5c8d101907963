package com.garravan.kemro.kvs.teach.data.program;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.edit.KEditor;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.network.TcEditorTextRange;

import java.util.Vector;

/**
 * Changes the statements of a routine in the teach control's editor. Lines are counted from the
 * first line of the routine's text (0). Each change that the teach control takes is told to the
 * listeners with what undoes it: a replace with the old text (type 0), a removal with the removed
 * text (type 1), an insertion with the inserted text (type 2); count is the number of lines the
 * routine has at line after the change (0, 2) or the number removed (1).
 */
public class KvtStatementAdministrator
{
  /** A replace: undone by replacing count lines at line with text. */
  private static final int REPLACED = 0;
  /** A removal: undone by inserting text at line. */
  private static final int REMOVED  = 1;
  /** An insertion: undone by removing count lines at line. */
  private static final int INSERTED = 2;

  /**
   * Told of each change of a routine's statements.
   */
  public interface ChangeListener
  {
    public void statementChanged(int type, int line, int count, String text);
  }

  private static final Vector m_listeners = new Vector();

  private KvtStatementAdministrator()
  {
  }

  public static void init()
  {
    m_listeners.removeAllElements();
  }

  public static void addListener(ChangeListener l)
  {
    if (!m_listeners.contains(l))
      m_listeners.addElement(l);
  }

  /** Inserts the lines of text before the given line of the routine. */
  public static boolean insert(String text, KStructRoutine routine, int line)
  {
    return change(text, routine, line, 0, INSERTED);
  }

  /** Replaces count lines from the given line of the routine by the lines of text. */
  public static boolean replace(String text, KStructRoutine routine, int line, int count)
  {
    return change(text, routine, line, count, REPLACED);
  }

  /** Removes count lines from the given line of the routine. */
  public static boolean remove(KStructRoutine routine, int line, int count)
  {
    return change(null, routine, line, count, REMOVED);
  }

  private static boolean change(String text, KStructRoutine routine, int line, int count, int type)
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    KStructProgram program = getProgram(routine);
    if (dfl == null || program == null || line < 0 || count < 0)
      return false;
    if (text != null && !text.endsWith("\n"))
      text = text + "\n";
    String old;
    int newCount;
    synchronized (dfl.getLockObject()) {
      KEditor editor = dfl.editor.getKEditor(program);
      if (editor == null)
        return false;
      try {
        TcEditorTextRange range = editor.getTextRange(routine);
        if (range == null || line + count > range.getLineCount())
          return false;
        int first = range.getFirstLine() + line;
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < count; i++)
          buf.append(editor.getLine(first + i)).append('\n');
        old = buf.toString();
        if (count > 0 && !editor.removeText(first, count))
          return false;
        if (text != null && !editor.insertText(first, text)) {
          // the old lines go back, so a refused text leaves the routine as it was
          if (count > 0)
            editor.insertText(first, old);
          return false;
        }
        newCount = text != null ? countLines(text) : 0;
      }
      catch (Exception e) {
        KvtLogger.error(KvtStatementAdministrator.class, "change: ", e);
        return false;
      }
      finally {
        dfl.editor.dismissKEditor(editor);
      }
    }
    if (type == INSERTED)
      fireStatementChanged(INSERTED, line, newCount, text);
    else if (type == REMOVED)
      fireStatementChanged(REMOVED, line, count, old);
    else
      fireStatementChanged(REPLACED, line, newCount, old);
    return true;
  }

  private static int countLines(String text)
  {
    int n = 0;
    for (int i = text.indexOf('\n'); i >= 0; i = text.indexOf('\n', i + 1))
      n++;
    return n;
  }

  /** The program a routine belongs to; null when there is none. */
  static KStructProgram getProgram(KStructNode node)
  {
    while (node != null && !(node instanceof KStructProgram))
      node = node.getParent();
    return (KStructProgram) node;
  }

  private static void fireStatementChanged(int type, int line, int count, String text)
  {
    Vector v = (Vector) m_listeners.clone();
    for (int i = 0; i < v.size(); i++)
      ((ChangeListener) v.elementAt(i)).statementChanged(type, line, count, text);
  }
}
