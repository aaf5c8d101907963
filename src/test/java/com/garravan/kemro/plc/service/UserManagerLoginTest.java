/*
 * Drives UserManager's login through HmiSystemService and an SdrSystemNetworkClient whose AadSdr
 * part is Answers, which answers from tables in this test instead of from a controller; the other
 * sub-clients get an empty connect. The tables m_loginResult and m_loginStatus (per user name),
 * m_polledStatus and m_requestIds decide the answers; Answers records the calls it gets in
 * m_calls. Manager turns the display hooks into text in m_messages, and a listener collects
 * changed users in m_events. setUp logs in "op" first and then clears both records, so each test
 * starts with a current user and checks only what it caused. loginInBackground waits on a State
 * latch until the login worker calls finish().
 */
package com.garravan.kemro.plc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garravan.jsdr.sdr.SDRInt;
import com.garravan.jsdr.sdr.SdrConnection;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.LoginRequest;
import com.garravan.kemro.plc.network.SimpleUser;
import com.garravan.kemro.plc.network.sdr.SdrSystemNetworkClient;
import com.garravan.kemro.plc.network.sdr.AadSdr.AadSdr;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLoginAck_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLoginRequest_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLoginRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRLogin_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRSysStatusRet_1;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserLoginStatus;
import com.garravan.kemro.plc.network.sdr.AadSdr.SDRUserResult;
import com.garravan.kemro.plc.network.sdr.SBackup.SBackup;
import com.garravan.kemro.plc.network.sdr.ShRtc.ShRtc;
import com.garravan.kemro.plc.network.sdr.StaRep.StaRep;
import com.garravan.kemro.plc.network.sdr.StdSvcInterface.StdSvcInterface;
import com.garravan.util.LoginStateInterface;
import com.garravan.util.LoginWorker;
import com.garravan.util.UserConfirmInterface;
import com.garravan.util.UserManager;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/**
 * The login rule the user screens rest on, through the UserManager, the HmiSystemService and the
 * SDR system client, against controller answers made here: a refused or denied login leaves the
 * current user unchanged and tells the caller's LoginStateInterface; a granted one takes the
 * controller's session, logs the former user out and tells the UserChangedListeners.
 */
public class UserManagerLoginTest
{
  /** the answers of the controller's user management, by user name */
  private final Hashtable m_loginResult = new Hashtable();
  /**
   * answer() must set both maps for every name that logs in; a name that is missing unboxes null
   * in aadLogin and throws a NullPointerException.
   */
  private final Hashtable m_loginStatus = new Hashtable();
  /** the login status reported when a pending login is polled */
  private int m_polledStatus = SDRUserLoginStatus.USER_LOGIN_GRANTED;
  /** the calls the controller got */
  private final Vector m_calls = new Vector();
  /**
   * Counts up on every aadLogin call, so "op" in setUp gets 100 and the first login inside a test
   * gets 101.
   */
  private int m_nextLoginId = 100;
  /** the ids of the login requests of other stations the controller reports */
  private int[] m_requestIds = new int[0];

  /**
   * Texts from Manager's display hooks, in the order the hooks were called.
   */
  private final Vector m_messages = new Vector();
  /**
   * The user of each UserChangedEvent, in arrival order.
   */
  private final Vector m_events = new Vector();
  private Manager m_manager;
  private HmiSystemService m_service;

  /**
   * Controller answers from the test tables; connect is empty, so this part opens no socket.
   */
  class Answers extends AadSdr
  {
    Answers(SdrConnection c)
    {
      super(c);
    }

    public void connect()
    {
    }

    /**
     * Whatever the request holds, the answer comes from the tables; each call is recorded with the
     * name and the requested write access, and it takes the next login id.
     */
    public SDRLoginRet_1 aadLogin(SDRLogin_1 in, SDRLoginRet_1 ret)
    {
      String name = in.name.toString();
      ret.result.value = ((Integer) m_loginResult.get(name)).intValue();
      ret.status.value = ((Integer) m_loginStatus.get(name)).intValue();
      ret.loginID = m_nextLoginId++;
      m_calls.addElement("login " + name + " write=" + in.writeAccess);
      return ret;
    }

    /**
     * Every login id that is polled gets the same m_polledStatus.
     */
    public SDRInt aadGetLoginStatus(SDRInt id, SDRInt ret)
    {
      ret.m_value = m_polledStatus;
      return ret;
    }

    public void aadCancelLogin(SDRInt id)
    {
      m_calls.addElement("cancel " + id.m_value);
    }

    /**
     * Reports a session named after the login id, with level 7 and write access, whatever the user
     * asked for. The time is milliseconds times 1000, that is microseconds.
     */
    public SDRSysStatusRet_1 aadGetSystemStatus(SDRInt id, SDRSysStatusRet_1 ret)
    {
      ret.dateAndTime = System.currentTimeMillis() * 1000;
      ret.loginStatus.value = SDRUserLoginStatus.USER_LOGIN_GRANTED;
      ret.session.name.append("session" + id.m_value);
      ret.session.level = 7;
      ret.session.writeAccess = true;
      // The array is built fresh on each call from m_requestIds, so a test that changes the ids
      // sees them on the next poll.
      ret.requests = new SDRLoginRequest_1[m_requestIds.length];
      for (int i = 0; i < m_requestIds.length; i++) {
        ret.requests[i] = new SDRLoginRequest_1();
        ret.requests[i].requestID = m_requestIds[i];
        ret.requests[i].name.append("remote");
      }
      return ret;
    }

    public void aadAckLoginRequest(SDRLoginAck_1 in)
    {
      m_calls.addElement("ack " + in.loginID + " " + in.requestID + " " + in.granted);
    }

    /**
     * Every logout succeeds and is recorded with the login id that was given.
     */
    public SDRInt aadLogout(SDRInt id, SDRInt ret)
    {
      m_calls.addElement("logout " + id.m_value);
      ret.m_value = SDRUserResult.USER_OK;
      return ret;
    }
  }

  /**
   * Sets the service, manager and init fields directly, and replaces the dialogs with entries in
   * m_messages or with nothing.
   */
  class Manager extends UserManager
  {
    Manager(HmiSystemService service)
    {
      sysService = service;
      manager = this;
      init = true;
    }

    protected void showInfoMsg(int reason, String userName)
    {
      m_messages.addElement("info " + reason + " " + userName);
    }

    protected String getEventQueueMessage()
    {
      return "no event queue";
    }

    protected void showError(String err)
    {
      m_messages.addElement("error " + err);
    }

    /**
     * Records the request id and name; the returned confirmation records "withdrawn" with the id
     * when its finish() is called.
     */
    protected UserConfirmInterface createUserConfirmDialog(final LoginRequest request)
    {
      m_messages.addElement("confirm " + request.getRequestID() + " " + request.getName());
      return new UserConfirmInterface()
      {
        public void finish()
        {
          m_messages.addElement("withdrawn " + request.getRequestID());
        }
      };
    }

    protected void showFatalLoginError()
    {
      m_messages.addElement("fatal");
    }

    /**
     * The dialog and progress hooks do nothing, so no window is ever opened.
     */
    public void showUserDialog()
    {
    }

    public void showProgressDialog(String hostName)
    {
    }

    public void closeProgressDialog()
    {
    }
  }

  /** the login display of a caller */
  static class State implements LoginStateInterface
  {
    /**
     * Counted down once by finish(); loginInBackground waits on it and isFinished() reads it.
     */
    final CountDownLatch finished = new CountDownLatch(1);
    String note;
    /**
     * The last progress state the worker reported.
     */
    int progress;

    public void setNote(String n)
    {
      note = n;
    }

    public void setProgressState(int s)
    {
      progress = s;
    }

    public void finish()
    {
      finished.countDown();
    }

    public boolean isFinished()
    {
      return finished.getCount() == 0;
    }
  }

  @Before
  public void setUp() throws Exception
  {
    // Each factory is overridden: AadSdr becomes Answers, and the other four sub-clients get an
    // empty connect.
    SdrSystemNetworkClient client = new SdrSystemNetworkClient()
    {
      protected AadSdr createAadSdr(SdrConnection c)
      {
        return new Answers(c);
      }

      protected StdSvcInterface createStdSvcInterface(SdrConnection c)
      {
        return new StdSvcInterface(c)
        {
          public void connect()
          {
          }
        };
      }

      protected ShRtc createShRtcClient(SdrConnection c)
      {
        return new ShRtc(c)
        {
          public void connect()
          {
          }
        };
      }

      protected StaRep createStaRepClient(SdrConnection c)
      {
        return new StaRep(c)
        {
          public void connect()
          {
          }
        };
      }

      protected SBackup createBackupClient(SdrConnection c)
      {
        return new SBackup(c)
        {
          public void connect()
          {
          }
        };
      }
    };
    client.connect("localhost", null);
    m_service = new HmiSystemService();
    // The service reaches the controller through this client.
    m_service.sysClient = client;
    m_manager = new Manager(m_service);
    m_manager.addUserChangedListener(new UserChangedListener()
    {
      public void userChanged(UserChangedEvent evt)
      {
        m_events.addElement(evt.getUser());
      }
    });
    // The login is synchronous and must succeed; "op" becomes the current user with login id 100.
    answer("op", SDRUserResult.USER_OK, SDRUserLoginStatus.USER_LOGIN_GRANTED);
    assertTrue(m_manager.login(user("op"), null, true, false, false, null, null));
    // Clears what the setup login left behind, so each test's asserts see only the calls and
    // events the test caused.
    m_calls.removeAllElements();
    m_events.removeAllElements();
  }

  private void answer(String name, int result, int status)
  {
    m_loginResult.put(name, new Integer(result));
    m_loginStatus.put(name, new Integer(status));
  }

  private static AbstractUser user(String name)
  {
    AbstractUser u = new SimpleUser();
    u.setName(name);
    u.setPassword("pwd");
    return u;
  }

  /**
   * Fails the test if the worker has not called finish() on the state within 10 seconds.
   */
  private State loginInBackground(AbstractUser u) throws InterruptedException
  {
    State state = new State();
    m_manager.loginUser(u, true, false, true, state);
    assertTrue("login not finished", state.finished.await(10, TimeUnit.SECONDS));
    return state;
  }

  @Test
  public void grantedLoginChangesTheUserAndTellsTheListeners() throws Exception
  {
    // Kept so the test can check that this user was logged out by its login id.
    AbstractUser op = m_manager.getCurrentUser();
    answer("admin", SDRUserResult.USER_OK, SDRUserLoginStatus.USER_LOGIN_GRANTED);
    AbstractUser admin = user("admin");
    State state = loginInBackground(admin);

    assertSame(admin, m_manager.getCurrentUser());
    assertEquals(1, m_events.size());
    assertSame(admin, m_events.elementAt(0));
    // the session the controller reports decides level and write access
    assertTrue(admin.hasWritePermission());
    assertEquals(7, admin.getUserLevel());
    assertEquals("login admin write=true", m_calls.elementAt(0));
    // Granting the new login logs the former user out with the former user's login id.
    assertTrue(m_calls.contains("logout " + op.getLoginId()));
    // No note means the caller was not told of any problem.
    assertNull(state.note);
    assertTrue(m_messages.isEmpty());
  }

  @Test
  public void refusedLoginKeepsTheUserAndTellsTheCaller() throws Exception
  {
    AbstractUser op = m_manager.getCurrentUser();
    // The result alone refuses the login, even though the status says granted.
    answer("admin", SDRUserResult.USER_INVALID_PASSWORD, SDRUserLoginStatus.USER_LOGIN_GRANTED);
    State state = loginInBackground(user("admin"));

    assertSame(op, m_manager.getCurrentUser());
    assertTrue(m_events.isEmpty());
    assertNotNull(state.note);
    assertEquals(1, m_messages.size());
    assertTrue(((String) m_messages.elementAt(0)).startsWith("error "));
    // A refused login leaves the former session open.
    assertFalse(m_calls.contains("logout " + op.getLoginId()));
  }

  @Test
  public void pendingLoginDeniedByTheOtherStationKeepsTheUser() throws Exception
  {
    AbstractUser op = m_manager.getCurrentUser();
    // The first answer is pending, and every poll after it reports denied.
    answer("admin", SDRUserResult.USER_OK, SDRUserLoginStatus.USER_LOGIN_PENDING);
    m_polledStatus = SDRUserLoginStatus.USER_LOGIN_DENIED;
    State state = loginInBackground(user("admin"));

    assertSame(op, m_manager.getCurrentUser());
    assertTrue(m_events.isEmpty());
    assertTrue(state.progress > 1);
    // The denial reaches the user as an info message with MSG_DENIED and the user name.
    assertEquals("info " + UserManager.MSG_DENIED + " admin", m_messages.elementAt(0));
  }

  @Test
  public void loginRequestOfAnotherStationIsPutOnceAndAnswered() throws Exception
  {
    AbstractUser op = m_manager.getCurrentUser();
    HmiSystemService service = m_service;
    // The first poll reports two requests, the second only request 6, so request 5 has gone away
    // in the meantime.
    m_requestIds = new int[] { 5, 6 };
    m_manager.checkLogin(op, service.getSystemState(op.getLoginId()));
    m_requestIds = new int[] { 6 };
    m_manager.checkLogin(op, service.getSystemState(op.getLoginId()));

    // One confirmation for each new request, request 6 is not shown a second time, and request 5's
    // confirmation is withdrawn after both.
    assertEquals(3, m_messages.size());
    assertTrue(m_messages.contains("confirm 5 remote"));
    assertTrue(m_messages.contains("confirm 6 remote"));
    assertEquals("withdrawn 5", m_messages.elementAt(2));

    // The system state now holds only request 6, so the first entry is that one.
    LoginRequest request = service.getSystemState(op.getLoginId()).getRequests()[0];
    m_manager.ackLoginRequest(request, true);
    // The acknowledgement carries this station's login id, the request id and the decision.
    assertEquals("ack " + op.getLoginId() + " 6 true", m_calls.lastElement());
  }

  /**
   * A pending login whose worker's progress display is finished from the start (the basic teach
   * view's) waits for the other station: granted, the user is logged in (it was cancelled at once).
   */
  @Test
  public void pendingLoginWithADisplayFinishedFromTheStartIsGranted() throws Exception
  {
    // The manager from setUp is replaced, so the listener added there is not on this one and
    // m_events is not checked.
    m_manager = new Manager(m_service)
    {
      protected LoginWorker createLoginWorker(AbstractUser u, boolean localLevel, boolean override,
                                              boolean writeAccess, LoginStateInterface state)
      {
        return new LoginWorker(this, null, u, localLevel, override, writeAccess, state)
        {
          protected void createProgressInfo(AbstractUser to)
          {
            progressInfo = new State();
            progressInfo.finish();
          }
        };
      }
    };
    // m_polledStatus stays at granted, so the pending login is granted when it is polled.
    answer("admin", SDRUserResult.USER_OK, SDRUserLoginStatus.USER_LOGIN_PENDING);
    AbstractUser admin = user("admin");
    loginInBackground(admin);

    assertSame(admin, m_manager.getCurrentUser());
    // Although the display is already finished, no cancel is sent for the new login.
    assertFalse(m_calls.contains("cancel " + admin.getLoginId()));
  }
}
