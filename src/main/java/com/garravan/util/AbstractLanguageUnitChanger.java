package com.garravan.util;

import java.util.EventObject;

/**
 * Tells a list of listeners of a language or unit change, one after the other in the event
 * dispatch thread, while the subclass shows the progress.
 * <p>
 * The listener list holds pairs; the second element of each pair is told. The subclass notifies
 * one pair in <code>run()</code> and walks the list in <code>construct()</code>.
 */
public abstract class AbstractLanguageUnitChanger extends Worker implements Runnable
{
  /** the shared instance, installed by the subclass */
  protected static AbstractLanguageUnitChanger instance = null;

  /** held while a change is walked, so two changes do not mix */
  protected static final Object lock = new Object();

  /** the title of the progress display */
  protected String title;
  /** the event to send */
  protected EventObject event;
  /** the pairs of the listeners to tell */
  protected Object[] listeners;
  /** the index of the pair last told */
  protected int idx;
  /** the progress shown */
  protected int progress;
  /** <code>true</code> if the event is a LanguageChangedEvent */
  protected boolean languageChanged;
  /** <code>true</code> from initChanger until the change's finished() has run */
  protected volatile boolean busy;

  protected AbstractLanguageUnitChanger()
  {
    super( "LanguageUnitChanger" );
  }

  /**
   * Returns the installed instance.
   */
  public static AbstractLanguageUnitChanger getInstance()
  {
    // A change still running keeps its changer (its listeners and its progress display): the
    // next change, e.g. the unit change that follows a login's language change, gets a changer of
    // the same kind of its own. The walks take turns on the lock.
    if( instance != null && instance.busy )
    {
      try
      {
        return (AbstractLanguageUnitChanger)instance.getClass().newInstance();
      }
      catch( Exception e )
      {
        // the shared changer is taken
      }
    }
    return instance;
  }

  /**
   * Sets what the next start tells.
   *
   * @param aTitle the title of the progress display
   * @param anEvent the event to send
   * @param someListeners the pairs of listeners to tell
   */
  public void initChanger( String aTitle, EventObject anEvent, Object[] someListeners )
  {
    title = aTitle;
    event = anEvent;
    listeners = someListeners;
    languageChanged = anEvent instanceof LanguageChangedEvent;
    idx = -2;
    progress = 0;
    busy = true;
  }

  /**
   * The changer is free again once the subclass's finished() has run (it closes the progress
   * display after this).
   */
  public void finished()
  {
    super.finished();
    Utilities.invokeLater( new Runnable()
    {
      public void run()
      {
        busy = false;
      }
    } );
  }
}
