/*
 * Connects the shared login flow of UserManager to the teach-pendant dialog framework. It installs
 * itself as the process-wide UserManager and supplies the login worker, progress, error, info and
 * confirmation dialogs. At startup it reads and clears the stored login data and shows a connect
 * monitor around the base initManager. KvtbLoginWorker shows login progress as a
 * KvtbProgressBarDialogController through the inner KvProgressInfo. As a LoginStateInterface, the
 * manager closes its logon dialog on finish and forwards notes to the current worker.
 */
package com.garravan.kemro.kvs.teach.basic.util;

import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.SystemInfo;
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

public class KvtbUserManager extends KvtUserManager implements LoginStateInterface {

    private boolean m_remoteUserEnabled = true;

    private KvtAbstractXmlDialogController m_logonDialogController;

    /**
     * Creates the instance only when no manager is installed, after setting the default locale. If
     * another UserManager was installed first, that one is returned unchanged, so the result need
     * not be a KvtbUserManager.
     */
    public static UserManager getSharedInstanceTvb() {
        if(UserManager.manager == null) {
            setDefaultLocale();
            UserManager.manager = new KvtbUserManager();
        }
        return UserManager.manager;
    }

    /**
     * Does nothing here; login progress is shown by KvProgressInfo, which the login worker
     * creates.
     */
    @Override
    public void showProgressDialog(String hostName) {
    }


    public static UserManager getSharedInstance() {
        return KvtbUserManager.getSharedInstanceTvb();
    }

    protected KvtbUserManager() {
        // Read from the EnableRemoteUser config property; if it is absent the default is true.
        m_remoteUserEnabled = Config.getBooleanProperty("EnableRemoteUser", true);
    }

    public boolean isRemoteUserEnabled() {
        return m_remoteUserEnabled;
    }

    /**
     * Opens a progress dialog titled with the user name, two spaces and the given text as soon as
     * it is built. finish closes that dialog. Notes and progress values are ignored, and
     * isFinished reports true.
     */
    private class KvProgressInfo implements LoginStateInterface {

        private KvtbProgressBarDialogController m_control;
        private String m_title;

        private KvProgressInfo(String user, String title) {
            m_title = user + "  ";
            m_control = new KvtbProgressBarDialogController(m_title + title);
            KvtDialogFactory.openDialog(m_control);
        }

        public void setNote(String s) {
        }

        public void finish() {
            KvtDialogFactory.closeDialog(m_control);
        }

        public boolean isFinished() {
            return true;
        }

        public void setProgressState(int i) {
        }
    }


    /**
     * Static nested class that keeps an explicit manager reference, because it needs one to create
     * the inner KvProgressInfo.
     */
    protected static class KvtbLoginWorker extends LoginWorker {

        private final KvtbUserManager outerManager;

        protected KvtbLoginWorker(
            KvtbUserManager manag,
            AbstractUser user,
            boolean isLocalLogin,
            boolean overWrite,
            boolean writeAccess,
            LoginStateInterface loginDialog) {
            // The manager's current user is passed as the user being replaced, alongside the user
            // logging in.
            super(
                manag,
                    manag.currentUser,
                user,
                isLocalLogin,
                overWrite,
                writeAccess,
                loginDialog);
            outerManager = manag;
        }

        /**
         * Called by the base worker. The progress title is the localized login-in-progress text.
         */
        @Override
        protected void createProgressInfo(AbstractUser user) {
            progressInfo = outerManager.new KvProgressInfo(user.getName(),
                    LanguageManager.sharedInstance().getStringResource("usrLoginInProgress"));
            ((KvProgressInfo) progressInfo).setProgressState(1);
        }

        @Override
        public void setNote(String s) {
            if(progressInfo != null)
                progressInfo.setNote(s);
        }
    }

    @Override
    protected void showFatalLoginError() {
        showError("default user couldn't logged in");
    }

    /**
     * Ids 0, 1 and 2 show a modal message for denied access, lost write access and lost login. The
     * localized text is the title, and the text plus a space and the name is the message. Other
     * ids show nothing.
     */
    protected void showInfoMsg(int msgId, String sName) {

        String ss;
        switch(msgId) {
        case 0:
            ss = LanguageManager.sharedInstance().getStringResource("usrDenied");
            KvtDialogFactory.openDialogModal(new KvtMessageDialogController(null, ss, ss + " " + sName, 1, 1));
            break;
        case 1:
            ss = LanguageManager.sharedInstance().getStringResource("usrWriteLost");
            KvtDialogFactory.openDialogModal(new KvtMessageDialogController(null, ss, ss + " " + sName, 1, 1));
            break;
        case 2:
            ss = LanguageManager.sharedInstance().getStringResource("usrLoginLost");
            KvtDialogFactory.openDialogModal(new KvtMessageDialogController(null, ss, ss + " " + sName, 1, 1));
            break;
        }
    }

    /**
     * Text reported when the event queue class entry is missing from awt.properties.
     */
    protected String getEventQueueMessage() {
        return "Entry \"AWT.EventQueueClass=com.garravan.kemro.kv.control.KvEventQueue\"\n missing in awt.properties";
    }

    protected LoginWorker createLoginWorker(AbstractUser user, boolean isLocalLogin,
                                            boolean overWrite, boolean writeAccess, LoginStateInterface lInterface) {
        return new KvtbLoginWorker(this, user, isLocalLogin, overWrite, writeAccess, lInterface);
    }


    /**
     * The error is always logged. The modal dialog opens only when a root panel exists, and any
     * exception while showing it is logged at debug level rather than passed on.
     */
    protected void showError(String text) {
        String title = MultiResourceBundle.getStringResource(
            "com.garravan.kemro.kv.control.text.controlTx",
            "userManagerTitle");

        try {
            KvtLogger.error(this, text);
            if (KvToolkit.isRootPanelAvailable()) {
                KvtDialogFactory.openDialogModal(new KvtMessageDialogController(null, title, text, 1, 1));
            }
        } catch (Exception e) {
            KvtLogger.debug(this, null, e);
        }
    }

    /**
     * Refreshes the system service before each logon dialog. The controller is kept so finish can
     * close it later.
     */
    public void showUserDialog() {
        sysService = HmiSystemService.getService();
        m_logonDialogController = new KvtbUserDialogController(this, false);
        KvtDialogFactory.openDialogModal(m_logonDialogController);
    }

    public void showUserDialog( boolean showLogout) {
        sysService = HmiSystemService.getService();
        m_logonDialogController = new KvtbUserDialogController(this, showLogout);
        KvtDialogFactory.openDialogModal(m_logonDialogController);
    }

    /**
     * Closes the most recently opened logon dialog; if none was ever shown, it does nothing.
     */
    public void finish() {
        if( m_logonDialogController != null) {
            KvtDialogFactory.closeDialog(m_logonDialogController);
        }
    }

    /**
     * Notes are passed on only when the active worker is a KvtbLoginWorker, which forwards them to
     * its progress info if one exists.
     */
    public void setNote(String s) {
        if( (loginWorker instanceof KvtbLoginWorker) )
            ((KvtbLoginWorker)loginWorker).setNote(s);
    }

    public boolean isFinished() {
        return false;
    }

    public void setProgressState(int i) {
    }

    /**
     * Reports success without writing anything; the two-argument overload below reports false
     * instead.
     */
    @Override
    public boolean saveUserOnCard(AbstractUser user) {
        return true;
    }

    /**
     * The dialog is shown before it is returned to the caller.
     */
    @Override
    protected UserConfirmInterface createUserConfirmDialog(LoginRequest loginRequest) {
        UserConfirmDialog ucd = new UserConfirmDialog(this,loginRequest);
        ucd.showDialog();
        return ucd;
    }


    /**
     * Takes the last user and host from config, then wipes the stored user and password so they
     * are not reused on the next start. Then it shows a connect monitor while the base initManager
     * runs.
     */
    public void initManager() {

        KvProgressMonitor waitDialog;
        String lastUser = Config.getStringProperty("lastUser", null);
        Config.getStringProperty("userPwd", null);
        String hostname = Config.getStringProperty("hostname", null);
        Config.getBooleanProperty("userWriteAccess", false);

        // clear the stored login data
        Config.writeProperty("lastUser", "");
        Config.writeProperty("userPwd", "");

        // When SystemInfo reports hardware type 1, a loopback host name is replaced by the native
        // host name so the connect text and service target name the real machine.
        if( hostname != null && SystemInfo.getHWType() == 1) {
            if( (hostname.equalsIgnoreCase("localhost") || hostname.equalsIgnoreCase("127.0.0.1"))) {
                hostname = NativeNetConfig.getHostName();
            }
        }
        String connectTo =
            MultiResourceBundle.getStringResource(
                "com.garravan.kemro.kv.control.text.controlTx",
                "waitingForConnectTxt")  + " " + (hostname == null ? "" : hostname);


        // The service host is set only when a non-blank last user and a host name are both stored.
        if (lastUser != null &&
            !lastUser.trim().equals("") &&
            hostname != null) {
            HmiService.setHostName(hostname);
        }

        // open wait dialog for monitoring
        waitDialog = new KvProgressMonitor(
            MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "connectTitleTxt"),
            connectTo);
        String disp = System.getProperty("DisplayMode", "");
        // The cancel button stays visible only when the DisplayMode system property is "terminal";
        // any other value, or none, hides it.
        if (!disp.equalsIgnoreCase("terminal")) {
            waitDialog.hideCancelButton();
        }
        waitDialog.setShowProgressString(true);
        waitDialog.setMillisToDecideToPopup(2000);
        waitDialog.setMillisToPopup(2000);

        sysService = HmiSystemService.getService();
        // The base initialization runs while the monitor exists, and the monitor is closed once it
        // returns.
        super.initManager();

        waitDialog.close();

    }

    /**
     * Two-argument overload that reports false without writing anything.
     */
    public boolean saveUserOnCard(AbstractUser user, boolean forcewrite) {
        return false;
    }
}
