package com.garravan.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A resource bundle read from a properties stream in any Unicode encoding (see UnicodeReader).
 * Keys defined more than once in the stream are recorded as error keys; the last definition
 * counts.
 */
public class KPropertyResourceBundle extends ResourceBundle
{
  /** the texts */
  private Properties m_lookup;
  /** the keys defined more than once */
  private Vector m_errorKeys = new Vector();

  public KPropertyResourceBundle( InputStream stream ) throws IOException
  {
    m_lookup = new Properties()
    {
      public synchronized Object put( Object key, Object value )
      {
        Object old = super.put( key, value );
        if( old != null && ! m_errorKeys.contains( key ) )
          m_errorKeys.addElement( key );
        return old;
      }
    };
    m_lookup.load( new UnicodeReader( stream, "ISO-8859-1" ) );
  }

  protected Object handleGetObject( String key )
  {
    return m_lookup.get( key );
  }

  public Enumeration getKeys()
  {
    return m_lookup.keys();
  }

  /**
   * Returns the keys defined more than once since the last reset.
   */
  public Vector getErrorKeys()
  {
    return m_errorKeys;
  }

  public void resetErrorKeys()
  {
    m_errorKeys.removeAllElements();
  }
}
