package com.garravan.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.LoginRequest;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SystemState;
import com.garravan.kemro.plc.network.UserSession;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.UserService;
import com.garravan.kemro.plc.variable.UnitChangedListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the user logged in at this station and logs users in and out on the controller through
 * the HmiSystemService.
 * <p>
 * A login asks the controller for a session. While another station has to allow it the login is
 * pending and polled once a second (at most MAX_PENDING times); a login the controller refuses or
 * denies leaves the current user unchanged. A granted login takes the session the controller
 * reports, logs the user logged in so far out and tells the UserChangedListeners. Logging the
 * current user out logs the default user in.
 * <p>
 * The HmiSystemService hands the system state of the current login to checkLogin now and then:
 * the session follows it, a lost login or write access is told, and login requests of other
 * stations are put to the current user (createUserConfirmDialog, answered by ackLoginRequest).
 * <p>
 * The subclass shows the dialogs and messages and installs the shared instance.
 */
public abstract class UserManager implements UserService, UnitChangedListener
{
  /** category-logger */
  private static Category CAT = Category.getInstance( UserManager.class.getName() );

  /** login state of the controller: granted */
  public static final int LOGIN_GRANTED = 0;
  /** login state of the controller: waiting for the answer of another station */
  public static final int LOGIN_PENDING = 1;
  /** login state of the controller: denied */
  public static final int LOGIN_DENIED = 2;

  /** showInfoMsg: the login was denied */
  public static final int MSG_DENIED = 0;
  /** showInfoMsg: the write access was lost */
  public static final int MSG_WRITE_LOST = 1;
  /** showInfoMsg: the login was lost */
  public static final int MSG_LOGIN_LOST = 2;

  /** how many times a pending login is polled, once a second */
  public static final int MAX_PENDING = 180;

  /** the shared instance, installed by the subclass */
  protected static UserManager manager = null;

  /** the user logged in at this station, <code>null</code> before the first login */
  protected AbstractUser currentUser;

  /** the worker of the last login started by loginUser */
  protected LoginWorker loginWorker;

  /** the system service of the controller */
  protected HmiSystemService sysService;

  /** the UserChangedListeners */
  protected Vector listeners = new Vector();

  /** <code>true</code> once initManager has run: checkLogin looks at the system state */
  protected boolean init = false;

  /** set while the errors of a cancelled login are not shown */
  protected boolean m_supressErrorMsg = false;

  /** logs the current user out after the logout time without input */
  protected KTimer logoutTimer;

  /** the logout time in seconds, 0 for none */
  private int m_logoutTime = 0;

  /** the login requests put to the current user, by request id */
  private Hashtable m_requests = new Hashtable();

  /** restarts the logout timer on every mouse press */
  private MouseAdapter m_inputListener = new MouseAdapter()
  {
    public void mousePressed( MouseEvent e )
    {
      restartLogoutTimer();
    }
  };

  protected UserManager()
  {
    logoutTimer = new KTimer( 0, new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        logoutCurrentUser();
      }
    } );
    logoutTimer.setRepeats( false );
  }

  /**
   * Returns the shared instance, <code>null</code> before the subclass has made it.
   */
  public static UserManager getSharedInstance()
  {
    return manager;
  }

  /**
   * Shows that the login of another station was denied (MSG_DENIED), the write access
   * (MSG_WRITE_LOST) or the login (MSG_LOGIN_LOST) was lost.
   */
  protected abstract void showInfoMsg( int reason, String userName );

  /**
   * The error text shown when the event queue of the application can't be installed.
   */
  protected abstract String getEventQueueMessage();

  protected abstract void showError( String err );

  /**
   * Asks the current user to allow the login request of another station; the answer goes to
   * ackLoginRequest.
   */
  protected abstract UserConfirmInterface createUserConfirmDialog( LoginRequest request );

  /**
   * Tells that not even the default user could be logged in.
   */
  protected abstract void showFatalLoginError();

  public abstract void showUserDialog();

  /**
   * Shows that the controller of the host is being connected.
   */
  public abstract void showProgressDialog( String hostName );

  public abstract void closeProgressDialog();

  /**
   * Shows the error of a controller call.
   */
  protected void showError( Throwable t )
  {
    showError( t.getLocalizedMessage() );
  }

  /**
   * Returns the system service, the one of the default host if none is set yet.
   */
  protected HmiSystemService getSystemService()
  {
    if( sysService == null )
      sysService = HmiSystemService.getService();
    return sysService;
  }

  /**
   * Starts the watch of the current user once the first login is done.
   */
  public void initManager()
  {
    getSystemService();
    try
    {
      KEventQueue.getInstance().addMouseListener( m_inputListener );
    }
    catch( RuntimeException e )
    {
      CAT.debug( null, e );
      showError( getEventQueueMessage() );
    }
    init = true;
    restartLogoutTimer();
  }

  /**
   * Forgets the current user and the service before the connection is made again (initManager).
   */
  public void reset()
  {
    init = false;
    cancelLogin();
    logoutTimer.stop();
    KEventQueue.getInstance().removeListener( m_inputListener );
    finishRequests( null );
    currentUser = null;
    sysService = null;
  }

  public AbstractUser getCurrentUser()
  {
    return currentUser;
  }

  /**
   * Adds the listener; a listener added while a user is logged in (the frame, the masks and the
   * services made after the login) is told that user at once.
   */
  public void addUserChangedListener( UserChangedListener l )
  {
    if( ! listeners.contains( l ) )
    {
      listeners.addElement( l );
      if( currentUser != null )
        l.userChanged( new UserChangedEvent( currentUser ) );
    }
  }

  public void removeUserChangedListener( UserChangedListener l )
  {
    listeners.removeElement( l );
  }

  protected synchronized void fireUserChanged( UserChangedEvent ev )
  {
    Object[] l = new Object[listeners.size()];
    listeners.copyInto( l );
    for( int i = 0; i < l.length; i++ )
      ( (UserChangedListener)l[i] ).userChanged( ev );
  }

  /**
   * Sets the time without input after which the current user is logged out.
   *
   * @param seconds the time in seconds, 0 for none
   */
  public void setLogoutTime( int seconds )
  {
    m_logoutTime = seconds;
    logoutTimer.setInitialDelay( seconds * 1000 );
    logoutTimer.setDelay( seconds * 1000 );
    restartLogoutTimer();
  }

  /**
   * Starts the logout time again if a user other than the default user is logged in.
   */
  protected void restartLogoutTimer()
  {
    AbstractUser user = currentUser;
    if( m_logoutTime > 0 && user != null && user.getType() != AbstractUser.DEFAULT_USER )
      logoutTimer.restart();
    else
      logoutTimer.stop();
  }

  /**
   * Makes the worker that runs a login for loginUser.
   */
  protected LoginWorker createLoginWorker( AbstractUser user, boolean localLevel, boolean override,
                                           boolean writeAccess, LoginStateInterface state )
  {
    return new LoginWorker( this, currentUser, user, localLevel, override, writeAccess, state );
  }

  /**
   * Logs the user in in the background (see login) and reports through the state.
   */
  public void loginUser( AbstractUser user, boolean localStation, boolean forceWrite, boolean writeAccess,
                         LoginStateInterface callback )
  {
    cancelLogin();
    loginWorker = createLoginWorker( user, localStation, forceWrite, writeAccess, callback );
    loginWorker.start();
  }

  public void loginUser( AbstractUser user, boolean localStation, boolean forceWrite, boolean writeAccess )
  {
    loginUser( user, localStation, forceWrite, writeAccess, null );
  }

  /**
   * Logs the user in on the controller and makes it the current user.
   *
   * @param user the user to log in, with its password
   * @param oldUser the user logged in so far, logged out when the login succeeds; may be <code>null</code>
   * @param localLevel <code>true</code> to log in with the level of the local station
   * @param override <code>true</code> to take the write access from another session
   * @param writeAccess <code>true</code> to log in with write access
   * @param state told of the progress, of a refusal (note) and of the end; may be <code>null</code>
   * @param worker the worker the login runs in, <code>null</code> if none: a pending login
   *          ends when it is finished
   * @return <code>true</code> if the user is logged in
   * @throws Exception the errors of the controller calls other than a NetworkException, which
   *           is shown
   */
  public boolean login( AbstractUser user, AbstractUser oldUser, boolean localLevel, boolean override,
                        boolean writeAccess, LoginStateInterface state, LoginWorker worker ) throws Exception
  {
    // a display that is done from the start (the basic teach view's) does not cancel the login
    if( worker != null && worker.isCancelled() )
      return false;
    m_supressErrorMsg = false;
    HmiSystemService service = getSystemService();
    try
    {
      if( state != null )
        state.setProgressState( 1 );
      service.login( user, localLevel, override, writeAccess );
      int loginState = user.getLoginState();
      for( int i = 1; loginState == LOGIN_PENDING && i <= MAX_PENDING; i++ )
      {
        if( worker != null && worker.isFinished() )
          break;
        try
        {
          Thread.sleep( 1000 );
        }
        catch( InterruptedException e )
        {
          break;
        }
        if( state != null )
          state.setProgressState( i + 1 );
        loginState = service.getLoginState( user.getLoginId() );
      }
      if( loginState == LOGIN_PENDING )
      {
        // cancelled, or no station answered in time
        service.cancelLogin( user.getLoginId() );
        if( worker == null || ! worker.isFinished() )
          showInfoMsg( MSG_DENIED, user.getName() );
        return false;
      }
      if( loginState != LOGIN_GRANTED )
      {
        showInfoMsg( MSG_DENIED, user.getName() );
        return false;
      }
      user.setSession( service.getSystemState( user.getLoginId() ).getSession() );
      if( oldUser != null && oldUser != user )
      {
        try
        {
          service.logout( oldUser );
        }
        catch( Exception e )
        {
          CAT.debug( "logout of " + oldUser + " failed", e );
        }
      }
      finishRequests( null );
      currentUser = user;
      restartLogoutTimer();
      fireUserChanged( new UserChangedEvent( user ) );
      return true;
    }
    catch( NetworkException e )
    {
      if( state != null )
        state.setNote( e.getLocalizedMessage() );
      showError( e );
      return false;
    }
    finally
    {
      if( state != null )
        state.finish();
    }
  }

  /**
   * Logs the default user in instead of the current user; if it can't, showFatalLoginError.
   */
  protected void loginDefaultUser()
  {
    AbstractUser[] users = getUsers();
    for( int i = 0; i < users.length; i++ )
    {
      if( users[i].getType() == AbstractUser.DEFAULT_USER )
      {
        try
        {
          if( login( users[i], currentUser, isLocalStation(), false, false, null, null ) )
            return;
        }
        catch( Exception e )
        {
          CAT.debug( "login of the default user failed", e );
        }
        break;
      }
    }
    showFatalLoginError();
  }

  /**
   * Stops a login that runs in the background; its errors are not shown.
   */
  public void cancelLogin()
  {
    LoginWorker worker = loginWorker;
    loginWorker = null;
    if( worker != null && worker.cancel() )
      m_supressErrorMsg = true;
  }

  /**
   * Logs the user out. For the current user (or <code>null</code>) the default user is logged in
   * in its place.
   */
  public void logoutUser( AbstractUser user )
  {
    if( user == null || user.equals( currentUser ) )
    {
      loginDefaultUser();
      return;
    }
    try
    {
      getSystemService().logout( user );
    }
    catch( Exception e )
    {
      showError( e );
    }
  }

  public void logoutCurrentUser()
  {
    logoutUser( currentUser );
  }

  /**
   * Takes the system state of the current login, as the HmiSystemService reads it.
   */
  public void checkLogin( AbstractUser user, SystemState systemState )
  {
    if( ! init || user == null || user != currentUser || systemState == null )
      return;
    UserSession old = user.getSession();
    UserSession session = systemState.getSession();
    if( session == null || systemState.getLoginState() != LOGIN_GRANTED )
    {
      finishRequests( null );
      showInfoMsg( MSG_LOGIN_LOST, user.getName() );
      loginDefaultUser();
      return;
    }
    user.setSession( session );
    boolean hadWrite = old != null && old.getWriteAccess();
    if( hadWrite && ! session.getWriteAccess() )
      showInfoMsg( MSG_WRITE_LOST, user.getName() );
    if( old == null || hadWrite != session.getWriteAccess() || old.getLevel() != session.getLevel() )
      fireUserChanged( new UserChangedEvent( user ) );

    LoginRequest[] requests = systemState.getRequests();
    if( requests == null )
      requests = new LoginRequest[0];
    finishRequests( requests );
    for( int i = 0; i < requests.length; i++ )
    {
      Integer id = new Integer( requests[i].getRequestID() );
      if( ! m_requests.containsKey( id ) )
      {
        UserConfirmInterface confirm = createUserConfirmDialog( requests[i] );
        m_requests.put( id, confirm == null ? (Object)requests[i] : confirm );
      }
    }
  }

  /**
   * Ends the questions of the requests that are no longer among the given ones (all if
   * <code>null</code>).
   */
  private void finishRequests( LoginRequest[] requests )
  {
    Vector ids = new Vector();
    for( Enumeration e = m_requests.keys(); e.hasMoreElements(); )
      ids.addElement( e.nextElement() );
    for( int j = 0; j < ids.size(); j++ )
    {
      Integer id = (Integer)ids.elementAt( j );
      boolean pending = false;
      for( int i = 0; requests != null && i < requests.length && ! pending; i++ )
        pending = requests[i].getRequestID() == id.intValue();
      if( ! pending )
      {
        Object confirm = m_requests.remove( id );
        if( confirm instanceof UserConfirmInterface )
          ( (UserConfirmInterface)confirm ).finish();
      }
    }
  }

  /**
   * Answers a login request of another station.
   */
  public void ackLoginRequest( LoginRequest request, boolean accept )
  {
    m_requests.remove( new Integer( request.getRequestID() ) );
    try
    {
      getSystemService().ackLoginRequest( currentUser.getLoginId(), request.getRequestID(), accept );
    }
    catch( Exception e )
    {
      showError( e );
    }
  }

  /**
   * Ends all sessions of the user of that name.
   */
  public void terminateSession( String sessionName )
  {
    try
    {
      getSystemService().terminateSession( currentUser.getLoginId(), sessionName );
    }
    catch( Exception e )
    {
      showError( e );
    }
  }

  /**
   * Returns the users of the controller, none if they can't be read.
   */
  public AbstractUser[] getUsers()
  {
    try
    {
      HmiSystemService service = getSystemService();
      String[] names = service.getUserNames();
      AbstractUser[] users = new AbstractUser[names.length];
      for( int i = 0; i < names.length; i++ )
        users[i] = service.getUserAttribs( names[i] );
      return users;
    }
    catch( Exception e )
    {
      showError( e );
      return new AbstractUser[0];
    }
  }

  public String[] getUserNames() throws NetworkException, IOException
  {
    return getSystemService().getUserNames();
  }

  public AbstractUser getUserAttribs( String userName )
  {
    try
    {
      return getSystemService().getUserAttribs( userName );
    }
    catch( Exception e )
    {
      CAT.debug( "no attributes of " + userName, e );
      return null;
    }
  }

  /**
   * Returns the sessions of the controller, none if they can't be read.
   */
  public UserSession[] getSessions()
  {
    try
    {
      return getSystemService().getSessions();
    }
    catch( Exception e )
    {
      showError( e );
      return new UserSession[0];
    }
  }

  /**
   * Returns the configuration of the user management (see SystemNetworkClient), <code>null</code>
   * if it can't be read.
   */
  public int[] getUserConfig()
  {
    try
    {
      return getSystemService().getUserConfig();
    }
    catch( Exception e )
    {
      showError( e );
      return null;
    }
  }

  public boolean isLocalStation()
  {
    return getSystemService().isLocalStation();
  }

  /**
   * Stores a new user on the controller, as the current user.
   */
  public boolean addUser( AbstractUser user )
  {
    try
    {
      getSystemService().addUser( currentUser.getLoginId(), user );
      return true;
    }
    catch( Exception e )
    {
      showError( e );
      return false;
    }
  }

  /**
   * Stores the attributes of the user on the controller, as the current user.
   */
  public boolean modifyUser( AbstractUser user )
  {
    try
    {
      getSystemService().modifyUser( currentUser.getLoginId(), user );
      return true;
    }
    catch( Exception e )
    {
      showError( e );
      return false;
    }
  }

  /**
   * Removes the user from the controller, as the current user.
   */
  public boolean removeUser( AbstractUser user )
  {
    try
    {
      getSystemService().removeUser( currentUser.getLoginId(), user.getName() );
      return true;
    }
    catch( Exception e )
    {
      showError( e );
      return false;
    }
  }

  public boolean saveUserOnCard( AbstractUser user )
  {
    return saveUserOnCard( user, false );
  }

  public boolean saveUserOnCard( AbstractUser user, boolean write )
  {
    return saveUserOnCard( user, write, null, 0 );
  }

  /**
   * Writes the user on a user card. There is no card reader here: the subclass that has one
   * writes.
   *
   * @return <code>true</code> if the user is written
   */
  public boolean saveUserOnCard( AbstractUser user, boolean write, Runnable callback, int delay )
  {
    return false;
  }

  /**
   * The unit mode changed: the current user keeps it.
   */
  public void stateChanged( KChangeEvent e )
  {
    AbstractUser user = currentUser;
    if( user != null && e.getSource() instanceof Integer )
      user.setUnit( ( (Integer)e.getSource() ).intValue() );
  }
}
