package com.garravan.util;

import java.util.EventObject;
import java.util.Locale;

/**
 * Event sent to the LanguageChangedListeners when the language changes.
 */
public class LanguageChangedEvent extends EventObject
{
  /** the name of the text bundle of the new language */
  protected String m_localString;
  /** the new locale */
  protected Locale m_locale;

  /**
   * @param source the sender
   * @param localString the name of the text bundle of the new language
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
