package com.garravan.util;

import com.ibm.log4j.Category;

import java.util.EventListener;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds the current language of the visualisation and tells the registered
 * LanguageChangedListeners when it changes.
 * <p>
 * The language is given by a LanguageDescriptor: the name of the main text bundle and the
 * locale. Setting a language makes its locale the default locale, so every bundle loaded
 * afterwards (e.g. by MultiResourceBundle) is read in the new language.
 */
public class LanguageManager
{
  /** category-logger */
  private static Category CAT = Category.getInstance( LanguageManager.class.getName() );

  /** the shared instance */
  protected static LanguageManager languageManagerObject = null;

  /** the LanguageChangedListeners */
  protected EventListenerList listenerList = new EventListenerList();

  /** the current language */
  protected LanguageDescriptor m_language;

  /** the language of date and time formats */
  protected LanguageDescriptor m_dateLanguage;

  /** the main text bundle of the current language */
  protected ResourceBundle m_bundle;

  protected LanguageManager()
  {
    m_language = new LanguageDescriptor( null, Locale.getDefault() );
    m_dateLanguage = m_language;
  }

  /**
   * Returns the shared instance, created on the first call.
   */
  public static LanguageManager sharedInstance()
  {
    if( languageManagerObject == null )
      languageManagerObject = new LanguageManager();
    return languageManagerObject;
  }

  public void addLanguageChangedListener( LanguageChangedListener l )
  {
    listenerList.add( LanguageChangedListener.class, l );
  }

  /**
   * Adds a listener that is told before the listeners added so far.
   */
  public synchronized void addLanguageChangedListenerFirst( LanguageChangedListener l )
  {
    Object[] old = listenerList.getListenerList();
    EventListenerList list = new EventListenerList();
    list.add( LanguageChangedListener.class, l );
    for( int i = 0; i < old.length; i += 2 )
      list.add( (Class)old[i], (EventListener)old[i+1] );
    listenerList = list;
  }

  public void removeLanguageChangedListener( LanguageChangedListener l )
  {
    listenerList.remove( LanguageChangedListener.class, l );
  }

  /**
   * Sets the language and tells the listeners.
   *
   * @throws MissingResourceException if the text bundle of the language is not found
   */
  public void setLanguage( LanguageDescriptor ld ) throws MissingResourceException
  {
    setLanguage( ld, m_dateLanguage );
  }

  /**
   * Sets the language and the date language and tells the listeners.
   *
   * @throws MissingResourceException if the text bundle of the language is not found
   */
  public void setLanguage( LanguageDescriptor ld, LanguageDescriptor dateLd ) throws MissingResourceException
  {
    // Loaded first, so a missing bundle leaves the current language unchanged.
    ResourceBundle bundle = ResourceBundle.getBundle( ld.getFileName(), ld.getLocale() );

    m_bundle = bundle;
    m_language = ld;
    if( dateLd != null )
      m_dateLanguage = dateLd;
    Locale.setDefault( ld.getLocale() );

    fireLanguageChangedEvent( new LanguageChangedEvent( this, ld.getLocale().getDisplayLanguage( ld.getLocale() ), ld.getLocale() ) );
  }

  /**
   * Sets the language of date and time formats.
   */
  public void setDateLanguage( LanguageDescriptor ld )
  {
    m_dateLanguage = ld;
  }

  /**
   * Sets the locale of date and time formats, with the text bundle of the current language.
   */
  public void setDefaultDateLocale( Locale locale )
  {
    m_dateLanguage = new LanguageDescriptor( m_language.getFileName(), locale );
  }

  public LanguageDescriptor getLanguage()
  {
    return m_language;
  }

  public LanguageDescriptor getDateLanguage()
  {
    return m_dateLanguage;
  }

  /**
   * Returns the locale of the date language with the given variant.
   */
  public static Locale getLocaleWithVariant( String variant )
  {
    Locale l = sharedInstance().getDateLanguage().getLocale();
    return new Locale( l.getLanguage(), l.getCountry(), variant );
  }

  /**
   * Returns the text of the key from the text bundle of the current language.
   *
   * @throws MissingResourceException if the key or the bundle is not found
   */
  public String getString( String key ) throws MissingResourceException
  {
    if( m_bundle == null )
    {
      if( m_language.getFileName() == null )
        throw new MissingResourceException( "No language set", getClass().getName(), key );
      m_bundle = ResourceBundle.getBundle( m_language.getFileName(), m_language.getLocale() );
    }
    return m_bundle.getString( key );
  }

  /**
   * Returns the text of the key from the text bundle of the current language,
   * or the key itself if there is no such text.
   */
  public String getStringResource( String key )
  {
    try
    {
      return getString( key );
    }
    catch( MissingResourceException e )
    {
      CAT.kebaDebug( e.getLocalizedMessage() );
      return key;
    }
  }

  /**
   * Returns the texts of the keys, as getStringResource.
   */
  public String[] getStringArray( String[] keys )
  {
    String[] texts = new String[keys.length];
    for( int i = 0; i < keys.length; i++ )
      texts[i] = getStringResource( keys[i] );
    return texts;
  }

  /**
   * Sends the event to all registered LanguageChangedListeners.
   */
  protected void fireLanguageChangedEvent( LanguageChangedEvent e )
  {
    Object[] listeners = listenerList.getListenerList();
    for( int i = 0; i < listeners.length; i += 2 )
    {
      try
      {
        ((LanguageChangedListener)listeners[i+1]).languageChanged( e );
      }
      catch( RuntimeException ex )
      {
        CAT.debug( null, ex );
      }
    }
  }
}
