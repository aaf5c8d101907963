/*
 * Provides the teach view's shared user manager: it performs the first login at startup and
 * supplies the dialogs shown during and after logins. initManager reads the saved user, password,
 * host and write-access settings and clears the stored user and password. It then logs in the
 * saved user or a configured start user, or keeps calling logoutUser or the user dialog until
 * currentUser is set, and only then runs the base initManager. Logins built through
 * createLoginWorker run as KvtbLoginWorker, which opens a KvProgressInfo progress dialog, while
 * the manager itself serves as the logon dialog's LoginStateInterface.
 */
package com.garravan.kemro.kvs.teach.basic.util;

import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.dialog.UserConfirmDialog;
import com.garravan.kemro.kvs.teach.basic.controller.dialog.KvtbProgressBarDialogController;
import com.garravan.kemro.kvs.teach.basic.controller.dialog.KvtbUserDialogController;
import com.garravan.kemro.kvs.teach.control.KvtUserManager;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.LoginRequest;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;
import com.garravan.util.LanguageManager;
import com.garravan.util.LoginStateInterface;
import com.garravan.util.LoginWorker;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.UserConfirmInterface;
import com.garravan.util.UserManager;

import java.util.StringTokenizer;

public class KvtbUserManager extends KvtUserManager implements LoginStateInterface {


    /**
     * Logon dialog opened most recently by showUserDialog; finish() closes it, and it stays null
     * until a dialog has been shown.
     */
    private KvtAbstractXmlDialogController m_logonDialogController;

    /**
     * The constructor replaces this with the EnableRemoteUser setting, so the initializer value
     * matters only until then.
     */
    private boolean m_remoteUserEnabled = true;

    /**
     * Progress feedback for one login: the dialog opens in the constructor and closes in finish();
     * progress and note updates are ignored and isFinished() always reports true.
     */
    private class KvProgressInfo implements LoginStateInterface {

        private KvtbProgressBarDialogController m_control;
        
        private String m_title;
        
        private KvProgressInfo(String title, String note) {
            super();
            // Two spaces separate the user name from the note, so title "op" and note "busy" give
            // the text "op  busy"; the "" + prefix turns a null title into "null" instead of
            // failing.
            m_title = "" + title + "  ";
            m_control = new KvtbProgressBarDialogController("" + m_title + note);
            // The dialog is open as soon as the object exists, so each instance needs a matching
            // finish() to close it.
            KvtDialogFactory.openDialog(m_control);
        }

        /* (non-Javadoc)
         * @see com.garravan.util.LoginStateInterface#setProgressState(int)
         */
        @Override
		public void setProgressState(int state) {
            // empty body
        }

        /* (non-Javadoc)
         * @see com.garravan.util.LoginStateInterface#setNote(java.lang.String)
         */
        @Override
		public void setNote(String text) {
            // empty body
        }

        /* (non-Javadoc)
         * @see com.garravan.util.LoginStateInterface#finish()
         */
        @Override
		public void finish() {
            KvtDialogFactory.closeDialog(m_control);
        }

        /* (non-Javadoc)
         * @see com.garravan.util.LoginStateInterface#isFinished()
         */
        @Override
		public boolean isFinished() {
            return true;
        }
    }

    /**
     * Login worker that reports progress through the outer manager's dialog type; it keeps the
     * manager because KvProgressInfo is an inner class and needs an enclosing instance to be
     * created.
     */
    protected static class KvtbLoginWorker extends LoginWorker {

        private final KvtbUserManager outerManager;

        protected KvtbLoginWorker(KvtbUserManager manager, AbstractUser newUser, boolean localLevel, 
                boolean override, boolean writeAccess, LoginStateInterface loginDialog) {
            // The manager's currentUser at construction time is handed to LoginWorker as the user
            // being replaced.
            super(manager, manager.currentUser, newUser, localLevel, override, writeAccess, loginDialog);
            outerManager = manager;
        }

        @Override
        protected void createProgressInfo(AbstractUser newUser) {
            // Replaces progressInfo with a dialog titled with the new user's name and the
            // localized in-progress text; the dialog opens right here.
            progressInfo = outerManager.new KvProgressInfo(newUser.getName(), LanguageManager.sharedInstance().getStringResource("usrLoginInProgress"));
            ((KvProgressInfo)progressInfo).setProgressState(1);
        }

        @Override
        public void setNote(String text) {
            // progressInfo is only set once createProgressInfo has run, so notes arriving earlier
            // are dropped.
            if (progressInfo != null) {
                progressInfo.setNote(text);
            }
        }
    }

    protected void showFatalLoginError() {
        showError("default user couldn't logged in");
    }

    /**
     * type selects the message: 0 uses usrDenied, 1 usrWriteLost, 2 usrLoginLost, and any other
     * value shows nothing. The localized text is the title and, followed by a space and userName,
     * the body of a modal info box with an OK button.
     */
    protected void showInfoMsg(int type, String userName) {
        String s;
        switch (type) {

        case 0:
            s = LanguageManager.sharedInstance().getStringResource( "usrDenied" );
            KvtDialogFactory.openDialogModal( new KvtMessageDialogController( null, s, s + " " + userName, KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK ) );
            break;

        case 1:
            s = LanguageManager.sharedInstance().getStringResource( "usrWriteLost" );
            KvtDialogFactory.openDialogModal( new KvtMessageDialogController( null, s, s + " " + userName, KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK ) );
            break;

        case 2:
            s = LanguageManager.sharedInstance().getStringResource( "usrLoginLost" );
            KvtDialogFactory.openDialogModal( new KvtMessageDialogController( null, s, s + " " + userName, KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK ) );
            break;

        default:
        }
    }

    /***
     * error text if no event queue class is set in property awt.properties
     */
    protected String getEventQueueMessage() {
        return "Entry \"AWT.EventQueueClass=com.garravan.kemro.kv.control.KvEventQueue\"\n missing in awt.properties";
    }

    /**
     * Protected so that instances normally come from getSharedInstanceTvb.
     */
    protected KvtbUserManager() {
        super();
        // A missing setting keeps remote users enabled.
        m_remoteUserEnabled = Config.getBooleanProperty("EnableRemoteUser", true);
    }

    public boolean isRemoteUserEnabled() {
        return m_remoteUserEnabled;
    }


    /***
     * overwriting of method
     */
    protected LoginWorker createLoginWorker(AbstractUser user, boolean localLevel, boolean override, boolean writeAccess, LoginStateInterface lInterface) {
        // Logins built through this hook run as KvtbLoginWorker and therefore show KvProgressInfo
        // dialogs.
        return new KvtbLoginWorker(this, user, localLevel, override, writeAccess, lInterface);
    }

    /**
     * Always logs m; the modal box, titled with the userManagerTitle text, appears only when a
     * root panel is available. Exceptions while logging or showing are caught and logged at debug
     * level, so callers never see them.
     */
    protected void showError(String m) {
        String msg = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "userManagerTitle");
        try {
            KvtLogger.error(this, m);
            if ( KvToolkit.isRootPanelAvailable() ) {
                KvtDialogFactory.openDialogModal( new KvtMessageDialogController( null, msg, m, KvtMessageDialogController.MESSAGE_INFO, KvtMessageDialogController.OK ) );
            }
        } catch (Exception ex) {
            KvtLogger.debug( this, null, ex );
        }
    }

    public void showUserDialog() {
        // sysService is fetched again before each dialog opens.
        sysService = HmiSystemService.getService();
        // The no-argument form passes false for showLogout.
        m_logonDialogController = new KvtbUserDialogController(this, false);
        KvtDialogFactory.openDialogModal( m_logonDialogController );
    }
    
    public void showUserDialog(boolean showLogout) {
        sysService = HmiSystemService.getService();
        m_logonDialogController = new KvtbUserDialogController(this, showLogout);
        KvtDialogFactory.openDialogModal( m_logonDialogController );
    }
    
    public void finish() {
        // Does nothing if no logon dialog has been opened yet.
        if ( m_logonDialogController != null ) {
            KvtDialogFactory.closeDialog(m_logonDialogController);
        }
    }

    public void setNote(String text) {
        // Notes are forwarded only while the current loginWorker is a KvtbLoginWorker, which
        // passes them on to its progress dialog if one exists.
        if (loginWorker instanceof KvtbLoginWorker) {
            ((KvtbLoginWorker)loginWorker).setNote(text);
        }
    }

    public boolean isFinished() {
        // Always false for the manager itself, unlike KvProgressInfo, which always reports true.
        return false;
    }

    @Override
    public void setProgressState(int i) {
        // empty body
    }

    @Override
    public boolean saveUserOnCard(AbstractUser user) {
        // Returns true without storing anything.
        return true;
    }

    protected UserConfirmInterface createUserConfirmDialog(LoginRequest request) {
        // The dialog is shown before it is returned; the cast is needed because showDialog is
        // called through KvDialog.
        UserConfirmDialog dlg = new UserConfirmDialog(this, request);
        ((KvDialog) dlg).showDialog();
        return dlg;
    }

    public void initManager() {
        // Saved login settings: user name, password, host and write-access flag; a missing
        // write-access setting means no write access.
        String lastUser = Config.getStringProperty( "lastUser", null );
        String pwd = Config.getStringProperty( "userPwd", null );
        String hostName = Config.getStringProperty( "hostname", null );
        boolean hasWriteAccess = Config.getBooleanProperty( "userWriteAccess", false );

        // The stored user and password are blanked right after reading, so they serve at most this
        // one startup login; a blank user is treated like none on the next start.
        Config.writeProperty( "lastUser", "" );
        Config.writeProperty( "userPwd", "" );

        if (hostName != null && SystemInfo.getHWType() == SystemInfo.HW_HT) {
            if (hostName.equalsIgnoreCase("localhost") || hostName.equalsIgnoreCase("127.0.0.1")) {
                hostName = NativeNetConfig.getHostName();
            }
        }
        
        String title = ""+MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "waitingForConnectTxt");
        // A null host adds only the separating space to the waiting text.
        title += " " + (hostName==null ? "" : hostName);
        
        // The HMI host is switched only when a saved user will be logged in below.
        if ( lastUser != null && !lastUser.trim().equals( "" ) && hostName != null ) {
            HmiService.setHostName( hostName );
        }
        
        KvProgressMonitor monitor = new KvProgressMonitor( MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", 
                                                              "connectTitleTxt"), title);
        String dispMode = System.getProperty("DisplayMode", "");
        
        // The cancel button stays visible only in terminal display mode; DisplayMode defaults to
        // empty, which hides it.
        if ( !dispMode.equalsIgnoreCase("terminal")) {
            monitor.hideCancelButton();
        }
        
        monitor.setShowProgressString(true);
        monitor.setMillisToDecideToPopup( 2000 );
        monitor.setMillisToPopup( 2000 );

        sysService = HmiSystemService.getService();

        // The monitor is closed directly after getService returns, so it spans only that call.
        monitor.close();

        // Saved-user path: the user's attributes are fetched, the saved password is set on them,
        // and the login uses override true and the saved write-access flag. Any failure is only
        // logged at debug level and no other login is tried.
        if ( lastUser != null && !lastUser.trim().equals( "" ) ) {
            try {
                AbstractUser user = sysService.getUserAttribs( lastUser );

                user.setPassword( pwd );

                UserManager.getSharedInstance().login(user, sysService.getCurrentUser(), isLocalStation(),
                                                      true, hasWriteAccess, null, null);
            }
            catch( Exception e ) {
                KvtLogger.debug(this,  null,  e);
            }
        }
        else {
            // Without a saved user, AutoLogin on a local station logs in the StartUser; on a
            // remote station it repeats logoutUser(null) until currentUser is set.
            boolean autoLogon = Config.getBooleanProperty("AutoLogin", false);
            if ( autoLogon ) {
                if (isLocalStation()) {
                    loginStartUser();
                } 
                else {
                    while (currentUser == null) {
                        logoutUser(null);
                    }
                }
            } else {
                // Without AutoLogin, a local station with LoginCardOnly also loops on
                // logoutUser(null); every other case reopens the user dialog until a user is
                // logged in.
                if ((isLocalStation()) && (Config.getBooleanProperty("LoginCardOnly", false))) {
                    while (currentUser == null) {
                        logoutUser(null);
                    }
                } else {
                    while (currentUser == null) {
                        showUserDialog();
                    }
                }
            }
        }
        // The base initialization runs only after one of the login paths above has returned.
        super.initManager();
    }

    /**
     * initManager has logged in the start user or the user of the login dialog already; the teach
     * view's auto login after it would log that user out again.
     */
    public void doAutoLogin() {
    }

    /**
     * Logs in the user from the StartUser setting, written as name or name|write: "op|write" gives
     * user op with write access and "op" gives none, and with more tokens only the last decides. A
     * missing setting fails on trim and, like any other error here, is only logged.
     */
    private void loginStartUser() {

        try {
            String userStr = Config.getStringProperty("StartUser").trim();

            StringTokenizer tok = new StringTokenizer(userStr, "|");
            String user = null;
            boolean write = false;

            while (tok.hasMoreElements()) {

                if ( user == null ) {
                    user = (String)tok.nextElement();
                }
                else {
                    String str = (String)tok.nextElement();
                    write = str.equalsIgnoreCase("write");
                }
            }

            if ( user != null ) {
                // Uses a local service reference, so the sysService field is left unchanged.
                HmiSystemService sysService = HmiSystemService.getService();

                AbstractUser usr = sysService.getUserAttribs( user );

                UserManager.getSharedInstance().login(usr, sysService.getCurrentUser(), isLocalStation(), true, write, null, null);
            }
        }
        catch( Exception e ) {
            // keep it not initialized
            KvtLogger.error(this, "start user couldn't logged in: " + e);
            KvtLogger.debug(this, null, e);
        }
    }

    public static UserManager getSharedInstance() {
    	// Delegates to getSharedInstanceTvb.
    	return getSharedInstanceTvb();
    }

    public static UserManager getSharedInstanceTvb() {
        // Creates the manager only when UserManager.manager is empty; a manager stored there
        // earlier is returned as is and need not be a KvtbUserManager.
        if (UserManager.manager == null) {
            UserManager.manager = new KvtbUserManager();
        }
        return UserManager.manager;
    }

    public void showProgressDialog(String hostName) {
    }

	@Override
	public boolean saveUserOnCard(AbstractUser user, boolean force) {
		// The two-argument form always returns false and stores nothing.
		return false;
	}
}
