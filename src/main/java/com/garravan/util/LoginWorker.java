package com.garravan.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.AbstractUser;

/**
 * Runs a login of the UserManager off the event dispatch thread.
 * <p>
 * The worker is the LoginStateInterface of the login it runs: it hands the progress and the
 * notes on to its own progress display (<code>progressInfo</code>, made by createProgressInfo
 * when the worker is started) and to the display of the caller. The login is cancelled when the
 * progress display is finished (e.g. cancelled by the user; one finished from the start does not
 * count) or when cancel is called. An error
 * that the login does not report itself is shown by showError when the worker has finished.
 */
public class LoginWorker extends Worker implements LoginStateInterface
{
  /** category-logger */
  private static Category CAT = Category.getInstance( LoginWorker.class.getName() );

  /** the progress display of the worker, <code>null</code> if it has none */
  protected LoginStateInterface progressInfo;

  private UserManager m_manager;
  private AbstractUser m_from;
  private AbstractUser m_to;
  private boolean m_localLevel;
  private boolean m_override;
  private boolean m_writeAccess;
  /** the display of the caller, may be <code>null</code> */
  private LoginStateInterface m_state;
  private volatile boolean m_cancelled;
  private volatile boolean m_running;
  /** the progress display is finished from the start (the basic teach view's): no cancel */
  private boolean m_finishedAtStart;

  /**
   * @param manager the manager that logs in
   * @param from the user logged in so far, logged out when the login succeeds; may be <code>null</code>
   * @param to the user to log in
   * @param localLevel <code>true</code> to log in with the level of the local station
   * @param override <code>true</code> to take the write access from another session
   * @param writeAccess <code>true</code> to log in with write access
   * @param state the display of the caller, may be <code>null</code>
   */
  public LoginWorker( UserManager manager, AbstractUser from, AbstractUser to, boolean localLevel,
                      boolean override, boolean writeAccess, LoginStateInterface state )
  {
    super( "LoginWorker" );
    m_manager = manager;
    m_from = from;
    m_to = to;
    m_localLevel = localLevel;
    m_override = override;
    m_writeAccess = writeAccess;
    m_state = state;
  }

  /**
   * Makes the progress display of the worker for the login of the user. The worker has none by
   * default.
   */
  protected void createProgressInfo( AbstractUser user )
  {
  }

  /**
   * Shows an error that ended the login.
   */
  protected void showError( Throwable t )
  {
    m_manager.showError( t );
  }

  /**
   * Makes the progress display and starts the login.
   */
  public synchronized void start()
  {
    m_cancelled = false;
    m_running = true;
    createProgressInfo( m_to );
    m_finishedAtStart = progressInfo != null && progressInfo.isFinished();
    super.start();
  }

  public Object construct()
  {
    try
    {
      return Boolean.valueOf( m_manager.login( m_to, m_from, m_localLevel, m_override, m_writeAccess, this, this ) );
    }
    catch( Throwable t )
    {
      CAT.debug( "login of " + m_to + " failed", t );
      return t;
    }
    finally
    {
      m_running = false;
    }
  }

  public void finished()
  {
    Object value = getValue();
    if( value instanceof Throwable && ! m_cancelled )
      showError( (Throwable)value );
  }

  /**
   * Cancels the login.
   *
   * @return <code>true</code> if the login was still running
   */
  public boolean cancel()
  {
    m_cancelled = true;
    interrupt();
    return m_running;
  }

  /**
   * @return <code>true</code> if cancel was called
   */
  public boolean isCancelled()
  {
    return m_cancelled;
  }

  public void setNote( String note )
  {
    if( progressInfo != null )
      progressInfo.setNote( note );
    if( m_state != null )
      m_state.setNote( note );
  }

  public void setProgressState( int state )
  {
    if( progressInfo != null )
      progressInfo.setProgressState( state );
    if( m_state != null )
      m_state.setProgressState( state );
  }

  public void finish()
  {
    if( progressInfo != null )
      progressInfo.finish();
    if( m_state != null )
      m_state.finish();
  }

  /**
   * @return <code>true</code> if the login was cancelled or the progress display is finished
   *         since the start
   */
  public boolean isFinished()
  {
    return m_cancelled || ( progressInfo != null && ! m_finishedAtStart && progressInfo.isFinished() );
  }
}
