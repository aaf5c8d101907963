package com.garravan.util;

import com.ibm.log4j.Category;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Gives access to the language dependent texts of the property bundles on the classpath.
 * <p>
 * The static methods read a text from a named bundle in the current language, that is the
 * default locale set by the LanguageManager. A text that is not found gives its key, and the
 * ResourceListeners are told of it.
 * <p>
 * An instance joins several bundles: a key is looked up as the group prefix of its bundle
 * (the bundle name up to the first dot) followed by the key, e.g. "hmi.title" for the key
 * "title" of the bundle "hmi.text.Texts". The bundles are reloaded when the language changes.
 */
public class MultiResourceBundle extends ResourceBundle
{
  /** category-logger */
  private static Category CAT = Category.getInstance( MultiResourceBundle.class.getName() );

  /** the listeners told of missing texts */
  private static Vector listener = new Vector();

  /** the bundles of this instance */
  private BundleTable m_table = new BundleTable();

  /**
   * Creates an empty MultiResourceBundle that follows the language of the LanguageManager.
   */
  public MultiResourceBundle()
  {
    LanguageManager.sharedInstance().addLanguageChangedListener( m_table );
  }

  /**
   * Adds a bundle to this instance.
   *
   * @throws MissingResourceException if the bundle is not found
   */
  public void addBundle( String bundle ) throws MissingResourceException
  {
    m_table.addBundle( bundle );
  }

  protected Object handleGetObject( String key )
  {
    return m_table.handleGetObject( key );
  }

  public Enumeration getKeys()
  {
    Vector keys = new Vector();
    for( Enumeration groups = m_table.keys(); groups.hasMoreElements(); )
    {
      Object prefix = groups.nextElement();
      for( Enumeration e = ((Hashtable)m_table.get( prefix )).keys(); e.hasMoreElements(); )
        keys.addElement( prefix.toString() + e.nextElement() );
    }
    return keys.elements();
  }

  /**
   * Adds a listener told of texts that are not found. A listener is added once.
   */
  public static void addListener( ResourceListener l )
  {
    listener.removeElement( l );
    listener.addElement( l );
  }

  /**
   * Returns the text of the key from the bundle in the current language,
   * or the key itself if the text is not found.
   */
  public static String getStringResource( String bundle, String key )
  {
    return getString( MultiResourceBundle.class.getClassLoader(), bundle, key );
  }

  /**
   * Returns the text of the key from the bundle in the current language, loaded by the class
   * loader of the named class, or the key itself if the text is not found.
   */
  public static String getStringResource( String className, String bundle, String key )
  {
    return getString( loaderOf( className ), bundle, key );
  }

  /**
   * Returns the texts of the keys from the bundle, as getStringResource.
   */
  public static String[] getStringArray( String bundle, String[] keys )
  {
    return getStringArray( MultiResourceBundle.class.getClassLoader(), bundle, keys );
  }

  /**
   * Returns the texts of the keys from the bundle loaded by the class loader of the named class,
   * as getStringResource.
   */
  public static String[] getStringArray( String className, String bundle, String[] keys )
  {
    return getStringArray( loaderOf( className ), bundle, keys );
  }

  private static String[] getStringArray( ClassLoader loader, String bundle, String[] keys )
  {
    String[] texts = new String[keys.length];
    for( int i = 0; i < keys.length; i++ )
      texts[i] = getString( loader, bundle, keys[i] );
    return texts;
  }

  private static String getString( ClassLoader loader, String bundle, String key )
  {
    try
    {
      return ResourceBundle.getBundle( bundle, Locale.getDefault(), loader ).getString( key );
    }
    catch( MissingResourceException e )
    {
      CAT.kebaDebug( e.getLocalizedMessage() );
      fireResourceError( listener, bundle, key );
      return key;
    }
  }

  /**
   * Tells the listeners that the key was not found in the bundle.
   */
  static void fireResourceError( Vector listeners, String bundle, String key )
  {
    Vector keys = new Vector();
    keys.addElement( key );
    for( int i = 0; i < listeners.size(); i++ )
      ((ResourceListener)listeners.elementAt( i )).resourceError( new ResourceEvent( bundle, keys ) );
  }

  /**
   * Returns the class loader of the named class, or the loader of this class if the named
   * class is not found.
   */
  static ClassLoader loaderOf( String className )
  {
    try
    {
      ClassLoader loader = Class.forName( className ).getClassLoader();
      if( loader != null )
        return loader;
    }
    catch( ClassNotFoundException e )
    {
      CAT.kebaDebug( e.getLocalizedMessage() );
    }
    return MultiResourceBundle.class.getClassLoader();
  }
}
