/*
 * Manages user logins for the teach application on top of KvsUserManager. It picks the controller
 * host, logs in a configured start user, limits write access to one station when configured, and
 * shuts the application down when the system project's state drops. initManager resolves the host
 * from config, a host dialog or the remembered reconnect host, binds the system service, reads the
 * start user and then runs doAutoLogin on a background thread two seconds later. Logout, session
 * errors and user changes fall back to the start user and recheck control permissions. The static
 * config flags are read once, at class load.
 */
package com.garravan.kemro.kvs.teach.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeKVC;
import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.kv.control.KvSplashScreen;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.control.KvsSelectHost;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.dialog.KvtProgressMonitor;
import com.garravan.kemro.kvs.teach.util.KvtAutoLoginAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.DefaultUser;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.UserSession;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;
import com.garravan.util.LanguageManager;
import com.garravan.util.SelectHost;
import com.garravan.util.UserManager;

import java.awt.Component;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvtUserManager extends KvsUserManager implements KvtProjectAdministratorListener {
    /**
     * Comma-separated language list, read once at class load from the Language property and
     * defaulting to the JVM's user.language; its first entry becomes the default locale.
     */
    private static String languages;
    static {
        languages = Config.getStringProperty("Language", System.getProperty("user.language"));//de,en,user.language
    }
    /**
     * Highest system project state seen since the last init or unload preparation; -1 means none
     * seen yet, so any first reported state is accepted.
     */
    private int SYSTEM_PROJECT_STATE = -1;

    static {
        // Installs KvtSelectHost as the shared SelectHost at class load, because getSharedInstance
        // only creates an instance when none exists yet.
        KvtSelectHost.getSharedInstance();
    }

    public static class KvtSelectHost extends KvsSelectHost  {

        public static SelectHost getSharedInstance() {
            if (SelectHost.instance == null) {
                SelectHost.instance = new KvtSelectHost();
            }
            return SelectHost.instance;
        }

        public String getHostName(Vector hostnames, String hostname) {
            // With a zero autoBootDelay no dialog is shown and the given host name is returned
            // unchanged; otherwise the dialog's choice is returned and the host listener is
            // cleared.
            if (KvtSelectHostDialog.autoBootDelay != 0) {
                KvtSelectHostDialog dlg = new KvtSelectHostDialog(hostnames, hostname);
                KvtSystem.Host.setHostListener(null);
                return dlg.getHostName();
            } else {
                return hostname;
            }
        }
    }

    protected synchronized void fireUserChanged(final UserChangedEvent ev) {
        super.fireUserChanged(ev);
        // check with a delay that the control permissions are set correctly
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) { }
                checkControlPermission();
            }
        }.start();
    }

    final void checkControlPermission() {
        final AbstractUser user = getCurrentUser();
        // Control rights are given back only when they are enabled and held while the current user
        // lacks write permission; with no current user nothing happens.
        if (user != null && KvtControlPermission.controlRightsEnabled() &&
                (user.hasWritePermission() == false) && KvtControlPermission.hasControlRights()) {
            // login and taking control don't match
            KvtControlPermission.getControlRights(false, true);
        }
    }


    public void logoutCurrentUser() {
        super.logoutCurrentUser();
        // Unlike forceLogoutCurrentUser below, a normal logout tries to log the start user back
        // in.
        loginStartupUser(false);
    }

    public void forceLogoutCurrentUser() {
        super.logoutCurrentUser();
    }

    private void loginStartupUser(final boolean forceReadOnly) {
        // Acts only when StartUserOnLogout and LocalUserManagement are both true and the current
        // user is named DefaultUser, ignoring case. The first user whose name matches
        // startUserName, ignoring case, is logged in, with write access only if the StartUser
        // entry asked for it and forceReadOnly is false. If no name matches, nothing changes.
        if (START_USER_ON_LOGOUT && LOCAL_USER_MANAGEMENT && getCurrentUser() != null && "DefaultUser".equalsIgnoreCase(getCurrentUser().getName())) {
            AbstractUser[] allUsers = getUsers();
            for (int i = 0; i < allUsers.length; i++) {
                String username = allUsers[i].getName();
                if (username.equalsIgnoreCase(startUserName)) {
                    changeUser(allUsers[i], startUserWrite && !forceReadOnly);
                    return;
                }
            }
        }
    }

    protected void showError(Throwable th) {
        KvtProgressMonitor.closeProgressMonitor();// for robot selection (just to be sure!)
        super.showError(th);
        if(th instanceof NetworkException) {
            // session refused for the default user: fall back to the start user,
            // read-only if the error concerns write access
            int r = ((NetworkException)th).getReason();
            // Only reason codes 7 and 8 trigger the fallback, and only while a DefaultUser is
            // logged in; "write" is searched for in the lower-cased exception text.
            if((r == 7 || r == 8) &&
                    getCurrentUser() instanceof DefaultUser) {
                boolean forceReadOnly = th.toString().toLowerCase().indexOf("write") >= 0;
                loginStartupUser(forceReadOnly);
            }
        }
        // Permissions are rechecked after every error, whether or not a fallback login happened.
        checkControlPermission();
    }

    /**
     * Host chosen by the last initManager or set from outside; while it is null, initManager asks
     * for a host and getReconnectHostName falls back to config.
     */
    private String reconnecthostname;

    public void setReconnectHostName(String hostname) {
        reconnecthostname = hostname;
    }

    public void changeUser(AbstractUser user, boolean writeAccess) {
        AbstractUser current = getCurrentUser();
        // A DefaultUser is not logged out first; any other current user is.
        if (current != null && !(current instanceof DefaultUser)) {
            super.logoutCurrentUser();
        }
        // short pause between logout and the new login
        try {
            Thread.sleep(100);
        }
        catch (InterruptedException ex) {
        }
        // Write access is dropped when another station already holds a write session, as reported
        // by existsWriteUser.
        writeAccess &= !existsWriteUser();
        if(KvtSystem.IS_KEMOTION) {
            // On KeMotion the requested access is replaced by the LoginWithWritePermission flag,
            // so the check above has no effect there.
            writeAccess = LOGIN_WITH_WRITE_PERMISSION;
        }
        super.loginUser(user, isLocalStation(), writeAccess, writeAccess, null);
    }

    /**
     *
     * The languages to use (the first one will be the selected by default).
     * For example: "de,it,en,es,fr".
     */
    public static StringTokenizer getAvailableLanguages() {
        // A new tokenizer is returned on each call, so each caller can consume its tokens on its
        // own.
        return new StringTokenizer(languages, ",");
    }

    /**
     * Creates a new Locale based on String.
     * The <code>s</code> must be a valid identifier according to
     * <code>java.util.Locale</code>.
     */
    private static Locale createLocale(String s) {
        // For example "de_AT" gives language de and country AT, and "en" gives language en with an
        // empty country; tokens after the second are ignored, and an empty string makes nextToken
        // throw NoSuchElementException.
        StringTokenizer tok = new StringTokenizer(s, "_");
        if (tok.countTokens() > 1){
            return new Locale(tok.nextToken(), tok.nextToken());
        }
        return new Locale(tok.nextToken(), "");
    }

    /**
     * Sets the default Locale to use.
     */
    public static void setDefaultLocale() {
        // With "de,it,en" the default locale becomes de; an empty list leaves the JVM default in
        // place, and that locale is then used for dates as well.
        StringTokenizer tok = getAvailableLanguages();
        if (tok.hasMoreTokens()) {
            Locale.setDefault(createLocale(tok.nextToken()));
        }
        LanguageManager.sharedInstance().setDefaultDateLocale(Locale.getDefault());
    }

    protected KvtUserManager() {
        // With local user management off, the inherited logout timer gets zero delays.
        if (Config.getBooleanProperty("LocalUserManagement", true) == false) {
            logoutTimer.setDelay(0);
            logoutTimer.setInitialDelay(0);
        }
        // Registers for project events so that projectStateChanged can track the system project.
        KvtProjectAdministrator.addProjectListener(this);
    }

    public static UserManager getSharedInstance() {
        if (manager == null) {
            // The default locale is set before the first instance is built.
            setDefaultLocale();
            manager = new KvtUserManager();
        }
        return manager;
    }

    private boolean prepareSystemUnload = false;

    /**
     * These flags are read once at class load; later config changes are not seen.
     */
    private static final boolean LOCAL_USER_MANAGEMENT = Config.getBooleanProperty("LocalUserManagement", true);
    private static final boolean START_USER_ON_LOGOUT = Config.getBooleanProperty("StartUserOnLogout", false);
    private static final boolean ONLY_ONE_WRITE_USER = Config.getBooleanProperty("OneWriteUserAllowed", false);
    private static final boolean LOGIN_WITH_WRITE_PERMISSION = Config.getBooleanProperty("LoginWithWritePermission", true);

    public void showProgressDialog(String hostName) {
        // Storing the host here makes a later initManager reuse it instead of asking again; the
        // splash text is only updated when an application instance exists.
        reconnecthostname = hostName;
        if(KvsApplication.getInstance() != null) {
            KvSplashScreen.setText("Connecting to "+hostName);
            ((Component)KvsApplication.getInstance()).repaint();
        }
    }


    public void initManager() {
        if(KvtSystem.enableRobotSelection()){
            KvSplashScreen.setText("");
        }
        String hostName = Config.getStringProperty("hostname", null);
        Config.writeProperty("lastUser", "");
        Config.writeProperty("userPwd", "");
        // On a Ketop a loopback host name is replaced by the device's own network host name.
        if(KvtSystem.isKetop() && ("localhost".equalsIgnoreCase(hostName)|| "127.0.0.1".equalsIgnoreCase(hostName))) {
            hostName = NativeNetConfig.getHostName();
        }
        if(Config.getBooleanProperty("showHostInSimulation", false) && !KvtSystem.isTerminal() && !KvtSystem.isKetop())
        {
            if (reconnecthostname == null){
                // A missing or localhost name falls back to the trimmed LastHostname property, and
                // to localhost if reading it throws.
                if (hostName == null || hostName.equalsIgnoreCase("localhost")) {
                    try {
                        hostName = Config.getStringProperty("LastHostname").trim();
                    } catch (Exception e) {
                        hostName = "localhost";
                        Category.getInstance(HmiService.class.getName()).kebaDebug("error reading last hostname", e);
                    }
                }
                Vector v = KvtSystem.readHostNames(hostName);
                // With robot selection on and more than one candidate host, the list dialog picks
                // the host; otherwise the base selector resolves the single name.
                if(KvtSystem.enableRobotSelection() && v.size() > 1) {
                    reconnecthostname = ((KvtSelectHost) SelectHost.getSharedInstance()).getHostName(v, hostName);
                    HmiService.setHostName(reconnecthostname);
                    hostName = reconnecthostname;
                }
                else {
                    reconnecthostname = SelectHost.getSharedInstance().getHostName(hostName, false);
                    HmiService.setHostName(reconnecthostname);
                }
                ((Component)KvsApplication.getInstance()).repaint();
            }
            HmiService.setHostName(reconnecthostname);
            sysService = HmiSystemService.getService(reconnecthostname);

        } else {
            if (reconnecthostname == null){
                Vector v = KvtSystem.readHostNames(hostName);
                // With several candidates the list dialog picks; with robot selection off the
                // configured name is used as is; otherwise the dialog path runs with the short
                // list.
                if(KvtSystem.enableRobotSelection() && v.size() > 1) {
                    reconnecthostname = ((KvtSelectHost) SelectHost.getSharedInstance()).getHostName(v,hostName);
                    hostName = reconnecthostname;
                }
                else if(!KvtSystem.enableRobotSelection()){
                    reconnecthostname =  hostName;
                }
                else {
                    reconnecthostname = ((KvtSelectHost) SelectHost.getSharedInstance()).getHostName(v,hostName);
                }
                HmiService.setHostName(reconnecthostname);
                // When the chosen host is not this device's own host and the KVC link is
                // connected, the link is moved to that host by disconnecting and reconnecting.
                if (reconnecthostname != null && !reconnecthostname.equalsIgnoreCase(NativeNetConfig.getHostName()) && (NativeKVC.getKVCState() == NativeKVC.KVC_CONNECTED)) {
                    boolean success = NativeKVC.disconnectFromKvcServer();
                    success = NativeKVC.connectToKvcServer(reconnecthostname);
                }
            }

            else {
                // Same link move as above, for a host already remembered from an earlier init or
                // set through setReconnectHostName.
                if (!reconnecthostname.equalsIgnoreCase(NativeNetConfig.getHostName()) && (NativeKVC.getKVCState() == NativeKVC.KVC_CONNECTED)) {
                    boolean success = NativeKVC.disconnectFromKvcServer();
                    success = NativeKVC.connectToKvcServer(reconnecthostname);
                }
                hostName = reconnecthostname;
                HmiService.setHostName(hostName);
            }
            sysService = HmiSystemService.getService(hostName);
        }
        KvtSystem.setReconnectHostName(reconnecthostname, false);
        readStartUser();
        KvtControlPermission.reset();

        // The auto-login runs two seconds later on its own thread, so initManager returns before
        // any login; readStartUser has to run first because doAutoLogin reads startUserName.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) { }
                doAutoLogin();
            }
        }.start();

        // Resetting the watermark and the unload flag starts project state tracking afresh after
        // each init.
        init = true;
        SYSTEM_PROJECT_STATE = -1;
        prepareSystemUnload = false;
    }

    protected String startUserName = "";
    protected boolean startUserWrite;
    protected void readStartUser() {
        // For example "Operator | write" gives the name "Operator" with write true. A plain
        // "Operator" keeps the name and leaves startUserWrite unchanged. A leading '|' (index 0)
        // keeps the whole trimmed string as the name. Any text ending in "write" after the bar
        // sets write, ignoring case.
        String startUser = Config.getStringProperty("StartUser", null);
        if (startUser != null) {
            startUserName = startUser.trim();
            int i = startUserName.indexOf('|');
            if (i > 0) {
                startUserWrite = startUserName.toLowerCase().endsWith("write");
                startUserName = startUserName.substring(0, i).trim();
            }
        }

    }

    /**
     * Liefert den Namen des Reconnect-Hosts, falls das Reconnect noch nie durchgeführt wurde, den
     * hostname aus der Config
     * @return String der Name des Reconnect-Hosts.
     */
    public String getReconnectHostName(){

        // Uses the same fallback as initManager but neither asks the user nor stores the result.
        if (reconnecthostname == null){

            String hostName = Config.getStringProperty("hostname", null);
            if (hostName == null || hostName.equalsIgnoreCase("localhost")){
                try {
                    hostName = Config.getStringProperty("LastHostname").trim();
                } catch (Exception e) {
                    hostName = "localhost";
                }
            }

            return hostName;
        } else {
            return reconnecthostname;
        }
    }

    public boolean startUserIsLoggedIn() {
        AbstractUser usr = getCurrentUser();
        if (usr != null) {
            String name = usr.getName();
            // The match ignores case; with an empty startUserName only a user with an empty name
            // matches.
            return name != null && name.equalsIgnoreCase(startUserName);
        }
        return false;
    }

    public void doAutoLogin() {
        AbstractUser defaultUser = null;
        // Runs only when AutoLogin is set and either local user management is on or the auto-login
        // administrator is inactive. The scan stops at the first user matching the start user, so
        // defaultUser holds the last DefaultUser seen before that point. Without a match or a
        // start user, that DefaultUser is logged in read-only. If none was seen, logoutCurrentUser
        // runs, and it may log the start user in itself.
        if (Config.getBooleanProperty("AutoLogin", false)
                && (Config.getBooleanProperty("LocalUserManagement", true) || !KvtAutoLoginAdministrator.IsActive())) {
            String startuser = startUserName;
            boolean write = startUserWrite && !existsWriteUser();
            if (startuser.length() > 0) {
                AbstractUser[] allUsers = getUsers();
                for (int i = 0; i < allUsers.length; i++) {
                    String username = allUsers[i].getName();
                    if (allUsers[i] instanceof DefaultUser) {
                        defaultUser = allUsers[i];
                    }
                    if (username.equalsIgnoreCase(startuser)) {
                        changeUser(allUsers[i], write);
                        return;
                    }
                }
            }
        }
        if (defaultUser != null) {
            loginUser(defaultUser, isLocalStation(), false, false);
        } else {
            logoutCurrentUser();
        }
    }

    public boolean existsWriteUser() {
        // Only applies with OneWriteUserAllowed. Sessions whose station address equals this
        // device's IP are skipped, so a write session held here never blocks this device; the
        // first write session of another station returns true.
        if (ONLY_ONE_WRITE_USER) {
            UserSession[] arr = KvsUserManager.getSharedInstance().getSessions();
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].getWriteAccess()) {
                    if (arr[i].getStation().getAddressString().equalsIgnoreCase(KvtSystem.getDeviceIP())) {
                        continue;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener#projectListChanged()
     */
    public void projectListChanged() {
    }

    public void programStateChanged(KvtProgram prg) {
        // nicht interessant
    }

    /**
     * Suspends shutdown detection until the system project reports state 0.
     */
    public void prepareSystemUnload() {
        SYSTEM_PROJECT_STATE = -1;
        prepareSystemUnload = true;
    }

    public void projectStateChanged(KvtProject prj) {
        // Null and non-system projects are ignored. For example, states 2, 3 and then 1 move the
        // watermark to 2 and 3, and then 1 < 3 triggers shutdown and resets it to -1. While
        // unloading is prepared, states are ignored until a 0 arrives; that clears the flag and
        // records 0 as the new watermark, since 0 >= -1.
        if (prj != null) {
            if (prj.isSystemProject()) {
                int state = prj.getProjectState();
                if (prepareSystemUnload && state == 0) {
                    prepareSystemUnload = false;
                }
                if (!prepareSystemUnload) {
                    if (state < SYSTEM_PROJECT_STATE) {
                        SYSTEM_PROJECT_STATE = -1;
                        KvsShutDownManager.getInstance().shutDown();
                    } else {
                        SYSTEM_PROJECT_STATE = state;
                    }
                }
            }
        }
    }
}
