/*
 * Adapts the shared user manager to this HMI: it creates login workers that show a modal progress
 * window, turns network login errors into message dialogs, and logs a user in at start-up from
 * saved config, a start user, the default user or the user dialog. A single instance is created
 * lazily, and the nested monitors and dialogs hold a back reference to it. The connection progress
 * monitor is kept in a field, so it is built once and only updated until it is closed. initManager
 * must run before the manager is used, because it sets the system service and the first user.
 */
package com.garravan.kemro.kvs.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.dialog.UserConfirmDialog;
import com.garravan.kemro.kvs.dialog.UserDialog;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.LoginRequest;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;
import com.garravan.util.LanguageManager;
import com.garravan.util.LoginStateInterface;
import com.garravan.util.LoginWorker;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.UserConfirmInterface;
import com.garravan.util.UserManager;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Fields monitormodal and monitor belong to the connection progress window; monitormodal only
 * takes effect when showProgressDialog next builds a new monitor.
 */
public class KvsUserManager extends UserManager {
	private boolean monitormodal;
	private KvProgressMonitor monitor;
	/**
	 * The logger category carries this class's name.
	 */
	private static Category CAT = Category.getInstance(KvsUserManager.class
				.getName());

	/**
	 * Progress monitor whose option press also starts an external disconnect program through
	 * Runtime.exec; a failed start is logged, and the press is always reported as handled by
	 * returning true.
	 */
	static class ConnectionProgressMonitor extends KvProgressMonitor {
		private final KvsUserManager userManager;

		ConnectionProgressMonitor(KvsUserManager um, String title, String text) {
			super(title, text);
			this.userManager = um;
		}

		public boolean getPressedOption(int option) {
			super.getPressedOption(option);
			try {
				Runtime.getRuntime().exec("DisconnectSession.exe");
			} catch (IOException e) {
				Category.getInstance("ConnectionProcess").error("execution of DisconnectSession failed", e);
			}
			return true;
		}
	}

	/**
	 * Message dialog that reports a fatal login error; its OK button has no icon and carries the
	 * restart text, and its layout is packed in the constructor so that showDialog can be called
	 * at once.
	 */
	static class FatalErrorDialog extends KvMessageDialog {
		private final KvsUserManager userManager;

		FatalErrorDialog(KvsUserManager um) {
			super(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "userFatalLoginErrorMsg"),
					0, KvMessageDialog.loadIcon(0, null),
					0, MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "userFatalLoginErrorTitle"), true);
			this.userManager = um;
			getOkButton().setIcon(null);
			getOkButton().setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "restartBut"));
			startInterrupted(true);
			pack();
		}
	}

	/**
	 * Login worker that reports progress through a KvProgressInfo window and shows only host-name
	 * lookup failures itself.
	 */
	protected static class KvsLoginWorker extends LoginWorker {
		private final KvsUserManager userManager;

		KvsLoginWorker(KvsUserManager manager, AbstractUser to, boolean validate, boolean closeMasks, boolean stopSequences, LoginStateInterface state) {
			super(manager, manager.currentUser, to, validate, closeMasks, stopSequences, state);
			this.userManager = manager;
		}

		/**
		 * The progress range is 0 to 180, and both popup delays are 0, so the window appears at
		 * once and starts at state 1. On the local station the cancel button is hidden.
		 */
		protected void createProgressInfo(AbstractUser u) {
			progressInfo = this.userManager.new KvProgressInfo(u.getName(),
							LanguageManager.sharedInstance().getStringResource("usrLoginInProgress"), 0, 180);
			((KvProgressInfo) progressInfo).setModal(true);
			if (HmiSystemService.getService().isLocalStation()) ((KvProgressInfo) progressInfo).hideCancelButton();
			((KvProgressInfo) progressInfo).setMillisToDecideToPopup(0);
			((KvProgressInfo) progressInfo).setMillisToPopup(0);
			((KvProgressInfo) progressInfo).setProgressState(1);
		}

		/**
		 * Only UnknownHostException produces a message here; any other throwable shows nothing
		 * from this method.
		 */
		protected void showError(Throwable ex) {
			if (ex instanceof UnknownHostException) {
				// Hostname unbekannt
				this.userManager.showError(LanguageManager.sharedInstance().getStringResource("unknownTargetName"));
			}
		}
	}

	/**
	 * Field initializers run before this body, so the config value for EnableRemoteUser replaces
	 * the default true set at the field declaration.
	 */
	protected KvsUserManager() {
		m_remoteUserEnabled = Config.getBooleanProperty("EnableRemoteUser", true);
	}

	/**
	 * Creates the instance on the first call and stores it in the inherited manager field; later
	 * calls return that same object.
	 */
	public static UserManager getSharedInstance() {
		if (manager == null) {
			manager = new KvsUserManager();
		}
		return manager;
	}

	private boolean	m_remoteUserEnabled	= true;

	public boolean isRemoteUserEnabled() {
		return m_remoteUserEnabled;
	}

	/**
	 * Reason 0, 1 or 2 picks the usrDenied, usrWriteLost or usrLoginLost text; any other value
	 * shows nothing. Shown at once, as showError does.
	 */
	protected void showInfoMsg(int reason, String name) {
		switch (reason) {
		case 0: {
			String str = LanguageManager.sharedInstance().getStringResource("usrDenied");
			KvMessageDialog.showInfoMessage(str + " " + name, str, true, null);
			break;
		}
		case 1: {
			String str = LanguageManager.sharedInstance().getStringResource("usrWriteLost");
			KvMessageDialog.showInfoMessage(str + " " + name, str, true, null);
			break;
		}
		case 2: {
			String str = LanguageManager.sharedInstance().getStringResource("usrLoginLost");
			KvMessageDialog.showInfoMessage(str + " " + name, str, true, null);
			break;
		}
		}
	}

	/**
	 * Text shown when the AWT event queue class is not configured; it names the property entry
	 * expected in awt.properties.
	 */
	protected String getEventQueueMessage() {
		return "Entry \"" + "AWT.EventQueueClass=com.garravan.kemro.kv.control.KvEventQueue\"\n"
				+ " missing in awt.properties";
	}

	protected LoginWorker createLoginWorker(AbstractUser to, boolean validate, boolean closeMasks,
			boolean stopSequences, LoginStateInterface state) {
		return new KvsLoginWorker(this, to, validate, closeMasks, stopSequences, state);
	}

	/**
	 * When m_supressErrorMsg is set, nothing is logged or shown.
	 */
	protected void showError(String err) {
		if (m_supressErrorMsg) {
			// already supressed
			return;
		}

		String title = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "userManagerTitle");
		try {
			CAT.error(err);
			// The error is always logged. A dialog appears only when a root panel exists; failures
			// while showing it go to debug. It is shown at once (the caller waits until it is closed),
			// so a refused login is told before the login dialog opens again over it.
			if (KvToolkit.isRootPanelAvailable()) {
				KvMessageDialog.showInfoMessage(err, title, true, null);
			}
		} catch (Exception ex) {
			CAT.debug(null, ex);
		}
	}

	/**
	 * Only a NetworkException whose reason is one of the listed codes is passed on to
	 * showError(String) with its localized message; other reasons and other throwables show
	 * nothing.
	 */
	protected void showError(Throwable t) {
		if (t instanceof NetworkException) {
			int type = ((NetworkException) t).getReason();
			if (type == 6 || type == 12
					|| type == 13 || type == 14
					|| type == 15 || type == 16
					|| type == 8 || type == 7
					|| type == 10) {
				// Login failed
				showError(t.getLocalizedMessage());
				return;
			}
		}
	}

	/**
	 * The dialog is added to the listeners before it is shown, so it gets user-change events while
	 * it is open. showDialog returns only after the dialog closes, and then the dialog is removed
	 * again.
	 */
	public void showUserDialog() {
		UserDialog dialog = UserDialog.createUserDialog(currentUser, this);
		listeners.addElement(dialog);
		dialog.startInterrupted(true);
		dialog.showDialog();
		removeUserChangedListener(dialog);
	}

	/**
	 * Saves without write access, with no callback and with zero delay.
	 */
	public boolean saveUserOnCard(AbstractUser user) {
		return saveUserOnCard(user, false, null, 0);
	}

	public boolean saveUserOnCard(AbstractUser user, boolean write, Runnable callback, int delay) {
		try {
			// Only OS_VX_WORKS reaches CardService; any other type, or any exception, yields false.
			if (SystemInfo.getOSType() != SystemInfo.OS_VX_WORKS) return false;
			return CardService.getCardService().saveUserOnCard(user, write, callback, delay);
		} catch (Exception ex) {
			CAT.debug(null, ex);
		}
		return false;
	}

	/**
	 * The dialog is shown before it is returned to the caller.
	 */
	protected UserConfirmInterface createUserConfirmDialog(LoginRequest s) {
		UserConfirmDialog dialog = new UserConfirmDialog(this, s);
		dialog.showDialog();
		return dialog;
	}

	/**
	 * Saved user name and password are read and then overwritten with empty strings, so they are
	 * used for one start only. The host name is applied only when a non-blank last user exists.
	 */
	public void initManager() {
		String lastUserName = Config.getStringProperty("lastUser", null);
		String lastUserPwd = Config.getStringProperty("userPwd", null);
		String hostname = Config.getStringProperty("hostname", null);
		boolean write = Config.getBooleanProperty("userWriteAccess", false);
		Config.writeProperty("lastUser", "");
		Config.writeProperty("userPwd", "");
		if (hostname != null && SystemInfo.getHWType() == SystemInfo.HW_HT
				&& (hostname.equalsIgnoreCase("localhost")
				|| hostname.equalsIgnoreCase("127.0.0.1"))) {
			hostname = NativeNetConfig.getHostName();
		}
		if (lastUserName != null && !lastUserName.trim().equals("") && hostname != null) HmiService
				.setHostName(hostname);
		sysService = HmiSystemService.getService();
		// Login order: the saved last user when AutologinLastUser is on (the default); otherwise,
		// with AutoLogin, the start user on the local station or the default user elsewhere.
		// LoginCardOnly on the local station uses the default user. In all other cases the user
		// dialog is shown again until a user is set.
		if (Config.getBooleanProperty("AutologinLastUser", true)
				&& lastUserName != null && !lastUserName.trim().equals("")) {
			try {
				AbstractUser u = sysService.getUserAttribs(lastUserName);
				u.setPassword(lastUserPwd);
				UserManager.getSharedInstance().login(u, sysService.getCurrentUser(), isLocalStation(),
						true, write, null, null);
			} catch (Exception ex) {
				CAT.debug(null, ex);
			}
		} else if (Config.getBooleanProperty("AutoLogin", false)) {
			if (isLocalStation()) {
				loginStartUser();
			} else {
				loginDefaultUser();
			}
		} else if (isLocalStation() && Config.getBooleanProperty("LoginCardOnly", false)) {
			loginDefaultUser();
		} else {
			while (currentUser == null) {
				showUserDialog();
			}			
		}
		super.initManager();
	}

	/**
	 * The process ends with status 0 once the dialog returns.
	 */
	protected void showFatalLoginError() {
		new FatalErrorDialog(this).showDialog();
		System.exit(0);
	}

	/**
	 * StartUser holds a name, optionally followed by "|" and an access word. For example,
	 * "operator|write" logs in operator with write access. With more than two tokens, the last one
	 * decides write. Any exception is logged and no login happens.
	 */
	private void loginStartUser() {
		try {
			String user = Config.getStringProperty("StartUser").trim();
			StringTokenizer tokenizer = new StringTokenizer(user, "|");
			String username = null;
			boolean write = false;
			while (tokenizer.hasMoreElements()) {
				if (username == null) username = (String) tokenizer.nextElement();
				else write = ((String) tokenizer.nextElement()).equalsIgnoreCase("write");
			}
			if (username != null) {
				HmiSystemService service = HmiSystemService.getService();
				AbstractUser u = service.getUserAttribs(username);
				UserManager.getSharedInstance().login(u, service.getCurrentUser(), isLocalStation(), true, write, null, null);
			}
		} catch (Exception e) {
			CAT.kebaDebug("", e);
		}
	}

	public void setMonitorModual(boolean m) {
		this.monitormodal = m;
	}

	/**
	 * For example, name "plc1" gives the waiting text followed by " plc1"; a null name leaves only
	 * a trailing space.
	 */
	protected String createNote(String name) {
		return MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "waitingForConnectTxt") + ""
				+ " " + (name == null ? "" : name);
	}

	/**
	 * The first call builds the monitor with the current modal flag and popup delays of 1200 and
	 * 400 ms. Later calls only replace the note until closeProgressDialog discards it.
	 */
	public void showProgressDialog(String name) {
		String text = createNote(name);
		if (monitor == null) {
			monitor = new KvProgressMonitor(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "connectTitleTxt")
					+ "") {
				// Pressing an option re-enables the host dialog and shows the cancel text, but
				// returns false, so the monitor stays open.
				public boolean getPressedOption(int option) {
					HmiService.setShowHostDialog(true);
					setNote(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "cancelConnectTxt")
							+ "");
					return false;
				}
			};
			monitor.setNote(text);
			monitor.setModal(monitormodal);
			monitor.setShowProgressString(true);
			monitor.setMillisToDecideToPopup(1200);
			monitor.setMillisToPopup(400);
		} else {
			monitor.setNote(text);
		}
	}

	/**
	 * Setting the field to null makes the next showProgressDialog build a fresh monitor.
	 */
	public void closeProgressDialog() {
		if (monitor != null) {
			monitor.close();
			monitor = null;
		}
	}

	/**
	 * Maps LoginStateInterface onto a progress monitor: finish closes it, isFinished reports
	 * whether it was cancelled, and a state is set as the progress value.
	 */
	class KvProgressInfo extends KvProgressMonitor implements LoginStateInterface {
		KvProgressInfo(Object parent, String title, int min, int max) {
			super(parent, title, min, max);
		}

		public void finish() {
			close();
		}

		public boolean isFinished() {
			return isCanceled();
		}

		public void setProgressState(int state) {
			super.setProgress(state);
		}
	}

}
