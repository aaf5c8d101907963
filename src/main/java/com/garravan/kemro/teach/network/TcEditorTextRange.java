package com.garravan.kemro.teach.network;

/**
 * Lines of a program text the teach control holds in one editor: from the first to the last line.
 */
public class TcEditorTextRange
{
  private final int m_firstLine;
  private final int m_lastLine;

  public TcEditorTextRange(int firstLine, int lastLine)
  {
    m_firstLine = firstLine;
    m_lastLine = lastLine;
  }

  public int getFirstLine()
  {
    return m_firstLine;
  }

  public int getLastLine()
  {
    return m_lastLine;
  }

  public int getLineCount()
  {
    return m_lastLine - m_firstLine + 1;
  }
}
