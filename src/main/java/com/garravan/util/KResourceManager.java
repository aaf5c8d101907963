package com.garravan.util;

import com.ibm.log4j.Category;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Loads resource bundles and their texts with the class loader of the asking object, so the
 * bundles beside the classes of a project are found too.
 */
public class KResourceManager
{
  /** category-logger */
  private static Category CAT = Category.getInstance( KResourceManager.class.getName() );

  /** the listeners told of missing texts */
  private static Vector listener = new Vector();

  /**
   * Adds a listener told of texts that are not found. A listener is added once.
   */
  public static void addListener( ResourceListener l )
  {
    listener.removeElement( l );
    listener.addElement( l );
  }

  /**
   * Returns the bundle for the locale, or <code>null</code> if it is not found.
   */
  public static ResourceBundle getResourceBundle( String bundle, Locale locale )
  {
    try
    {
      return ResourceBundle.getBundle( bundle, locale, KResourceManager.class.getClassLoader() );
    }
    catch( MissingResourceException e )
    {
      CAT.kebaDebug( e.getLocalizedMessage() );
      return null;
    }
  }

  /**
   * Tells whether the bundle holds a text for the key in the current language.
   */
  public static boolean isTextExisting( String bundle, String key )
  {
    try
    {
      ResourceBundle.getBundle( bundle, Locale.getDefault(), KResourceManager.class.getClassLoader() ).getString( key );
      return true;
    }
    catch( MissingResourceException e )
    {
      return false;
    }
  }

  /**
   * Returns the text of the key from the bundle in the current language, or <code>null</code>
   * if it is not found.
   *
   * @param caller the asking object, or the name of its class, whose class loader loads the bundle
   */
  public static String getTextString( Object caller, String bundle, String key )
  {
    ClassLoader loader;
    if( caller instanceof String )
      loader = MultiResourceBundle.loaderOf( (String)caller );
    else
      loader = caller.getClass().getClassLoader();
    if( loader == null )
      loader = KResourceManager.class.getClassLoader();

    try
    {
      return ResourceBundle.getBundle( bundle, Locale.getDefault(), loader ).getString( key );
    }
    catch( MissingResourceException e )
    {
      CAT.kebaDebug( e.getLocalizedMessage() );
      MultiResourceBundle.fireResourceError( listener, bundle, key );
      return null;
    }
  }
}
