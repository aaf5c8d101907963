package com.garravan.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A resource bundle of its own, whose parent can be set, so bundles can be chained: a key not
 * found in one is looked up in the next.
 */
public class KResourceBundle extends ResourceBundle
{
  /** the loaded bundle */
  private ResourceBundle m_bundle;

  protected KResourceBundle( ResourceBundle bundle )
  {
    m_bundle = bundle;
  }

  /**
   * Loads the bundle for the locale as a new KResourceBundle.
   *
   * @throws MissingResourceException if the bundle is not found
   */
  public static KResourceBundle getResBundle( String name, Locale locale ) throws MissingResourceException
  {
    return new KResourceBundle( ResourceBundle.getBundle( name, locale ) );
  }

  /**
   * Sets the bundle in which keys not found here are looked up, or <code>null</code>.
   */
  public void setParentBundle( KResourceBundle next )
  {
    setParent( next );
  }

  protected Object handleGetObject( String key )
  {
    if( m_bundle.containsKey( key ) )
      return m_bundle.getObject( key );
    return null;
  }

  public Enumeration getKeys()
  {
    return m_bundle.getKeys();
  }
}
