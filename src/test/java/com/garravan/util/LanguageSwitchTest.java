/*
 * Switches the shared LanguageManager between English and German for one test bundle. It checks
 * that the static lookup, the manager's lookup and a MultiResourceBundle instance all give the
 * text of the new language, and that listeners hear one event per switch. A key missing from the
 * bundle comes back as the key itself and is reported to the ResourceListeners. The default locale
 * is process-wide, so each test sets it to English and restores the saved one afterwards.
 */
package com.garravan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Locale;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Switches the language through the LanguageManager and reads the texts through the
 * MultiResourceBundle.
 */
public class LanguageSwitchTest
{
  /**
   * Base name of the test bundle, used both to load texts and in each LanguageDescriptor.
   */
  private static final String BUNDLE = "com.garravan.util.langTestTx";

  private Locale m_saved;

  @Before
  public void setUp()
  {
    m_saved = Locale.getDefault();
    // A fixed default locale keeps the lookups independent of the locale of the machine running
    // the test.
    Locale.setDefault( Locale.ENGLISH );
  }

  @After
  public void tearDown()
  {
    Locale.setDefault( m_saved );
  }

  @Test
  public void textsFollowTheLanguage()
  {
    LanguageManager lm = LanguageManager.sharedInstance();
    final Vector told = new Vector();
    LanguageChangedListener l = new LanguageChangedListener()
    {
      public void languageChanged( LanguageChangedEvent e )
      {
        told.addElement( e.getLocale() );
      }
    };
    // The manager is shared by the whole process, so the listener is removed in finally even if an
    // assertion fails.
    lm.addLanguageChangedListener( l );
    try
    {
      MultiResourceBundle texts = new MultiResourceBundle();
      texts.addBundle( BUNDLE );

      lm.setLanguage( new LanguageDescriptor( BUNDLE, Locale.ENGLISH ) );
      assertEquals( "Cancel", MultiResourceBundle.getStringResource( BUNDLE, "cancel" ) );
      assertEquals( "Cancel", lm.getString( "cancel" ) );

      lm.setLanguage( new LanguageDescriptor( BUNDLE, Locale.GERMAN ) );
      assertEquals( "Abbrechen", MultiResourceBundle.getStringResource( BUNDLE, "cancel" ) );
      assertEquals( "Abbrechen", lm.getString( "cancel" ) );
      // the joined bundle is reloaded in the new language; its keys carry the group prefix
      assertEquals( "Abbrechen", texts.getString( "com.cancel" ) );
      // a key only in the base bundle is still found
      assertEquals( "OK", MultiResourceBundle.getStringResource( BUNDLE, "ok" ) );

      // Two setLanguage calls, two events; the last carries the German locale.
      assertEquals( 2, told.size() );
      assertSame( Locale.GERMAN, told.lastElement() );
    }
    finally
    {
      lm.removeLanguageChangedListener( l );
    }
  }

  @Test
  public void missingTextGivesItsKeyAndIsReported()
  {
    final Vector missing = new Vector();
    MultiResourceBundle.addListener( new ResourceListener()
    {
      public void resourceError( ResourceEvent event )
      {
        // Records the event source and first missing key as "source:key"; the source prints as the
        // bundle name.
        missing.addElement( event.getSource() + ":" + event.getKeys().elementAt( 0 ) );
      }
    } );
    // The key itself is returned in place of the missing text.
    assertEquals( "noSuchKey", MultiResourceBundle.getStringResource( BUNDLE, "noSuchKey" ) );
    assertEquals( BUNDLE + ":noSuchKey", missing.lastElement() );
  }
}
