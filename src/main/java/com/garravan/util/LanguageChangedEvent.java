package com.garravan.util;

import java.util.EventObject;
import java.util.Locale;

/**
 * Event sent to the LanguageChangedListeners when the language changes.
 */
public class LanguageChangedEvent extends EventObject
{
  /** the text of the new language (its name, the title of the change's progress display) */
  protected String m_localString;
  /** the new locale */
  protected Locale m_locale;

  /**
   * @param source the sender
   * @param localString the text of the new language
   * @param locale the new locale
   */
  public LanguageChangedEvent( Object source, String localString, Locale locale )
  {
    super( source );
    m_localString = localString;
    m_locale = locale;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public String getLocalString()
  {
    return m_localString;
  }
}
