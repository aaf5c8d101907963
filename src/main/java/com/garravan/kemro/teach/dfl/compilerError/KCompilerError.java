package com.garravan.kemro.teach.dfl.compilerError;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * One error the teach control's compiler found: its number and kind, where it stands (file, row,
 * column) and its message. The message is taken from the translation file under
 * "CompilerError.&lt;nr&gt;" where the file has it, else as the teach control gives it.
 */
public class KCompilerError
{
  private static String s_translationFile;

  private final int    m_nr;
  private final int    m_kind;
  private final int    m_row;
  private final int    m_column;
  private final String m_dirEntryPath;
  private final String m_msg;

  public KCompilerError(int nr, int kind, int row, int column, String dirEntryPath, String msg)
  {
    m_nr = nr;
    m_kind = kind;
    m_row = row;
    m_column = column;
    m_dirEntryPath = (dirEntryPath != null) ? dirEntryPath : "";
    m_msg = (msg != null) ? msg : "";
  }

  /** The resource bundle the messages are translated from. */
  public static void setDefaultTranslationFile(String name)
  {
    s_translationFile = name;
  }

  public int getErrorNr()
  {
    return m_nr;
  }

  public int getErrorKind()
  {
    return m_kind;
  }

  public int getRow()
  {
    return m_row;
  }

  public int getColumn()
  {
    return m_column;
  }

  /** The file the error stands in. */
  public String getDirEntryPath()
  {
    return m_dirEntryPath;
  }

  public String getErrorMsg()
  {
    String file = s_translationFile;
    if (file != null) {
      try {
        return ResourceBundle.getBundle(file).getString("CompilerError." + m_nr);
      } catch (MissingResourceException e) {
        // not translated
      }
    }
    return m_msg;
  }

  public String toString()
  {
    return m_dirEntryPath + " (" + m_row + "," + m_column + "): " + getErrorMsg();
  }
}
