package com.garravan.util;

import java.util.Locale;

/**
 * A language: the name of its main text bundle and its locale.
 */
public class LanguageDescriptor
{
  protected String m_fileName;
  protected Locale m_locale;

  /**
   * @param fileName the name of the text bundle, e.g. "com.garravan.kemro.kv.control.text.controlTx"
   * @param locale the locale of the language
   */
  public LanguageDescriptor( String fileName, Locale locale )
  {
    m_fileName = fileName;
    m_locale = locale;
  }

  public String getFileName()
  {
    return m_fileName;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public String toString()
  {
    return m_fileName + "_" + m_locale;
  }
}
