/*
 * Sets up the teach client's user handling: it picks the default locale from a configured language
 * list and chooses the host to connect to. In simulation it can ask for that host through a
 * selection dialog; otherwise it uses the default system service. It then reads the configured
 * start user and logs that user in automatically, or logs in the default user as a fallback.
 * getSharedInstance sets the locale before the single instance is built. reconnecthostname is
 * shared by showProgressDialog, initManager and getReconnectHostName. startUserName stays empty
 * until initManager has parsed StartUser, so doAutoLogin only finds a start user after that.
 */
package com.garravan.kemro.kvs.teach.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvSplashScreen;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.teach.util.KvtAutoLoginAdministrator;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.DefaultUser;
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

public class KvtUserManager extends KvsUserManager {
	/**
	 * Comma-separated language list, read once when the class loads; without a Language setting it
	 * is the JVM's user.language.
	 */
	private static String languages = Config.getStringProperty("Language", System.getProperty("user.language"));
	private String startUserName = "";
	private boolean startUserWrite;
	private String reconnecthostname;

	public static StringTokenizer getAvailableLanguages() {
		return new StringTokenizer(languages, ",");
	}

	/**
	 * Only the first two underscore tokens are used: "de_AT" gives Locale("de","AT") and "de"
	 * gives Locale("de",""). An empty string has no token, so nextToken would throw.
	 */
	private static Locale createLocale(String language) {
		StringTokenizer tok = new StringTokenizer(language, "_");
		if (tok.countTokens() > 1) {
			return new Locale(tok.nextToken(), tok.nextToken());
		}
		return new Locale(tok.nextToken(), "");
	}

	/**
	 * The first list entry becomes the JVM default locale. With an empty list the default is
	 * unchanged, but the date locale is still set to it.
	 */
	public static void setDefaultLocale() {
		StringTokenizer tok = getAvailableLanguages();
		if (tok.hasMoreTokens()) {
			Locale.setDefault(createLocale(tok.nextToken()));
		}
		LanguageManager.sharedInstance().setDefaultDateLocale(Locale.getDefault());
	}

	protected KvtUserManager() {
		// When LocalUserManagement is false, both logout timer delays are set to zero.
		if (!Config.getBooleanProperty("LocalUserManagement", true)) {
			logoutTimer.setDelay(0);
			logoutTimer.setInitialDelay(0);
		}
	}

	public static UserManager getSharedInstance() {
		if (UserManager.manager == null) {
			setDefaultLocale();
			UserManager.manager = new KvtUserManager();
		}
		return UserManager.manager;
	}

	/**
	 * Remembering the host here makes a later initManager reuse it instead of asking for a host
	 * again.
	 */
	public void showProgressDialog(String hostName) {
		reconnecthostname = hostName;
		KvSplashScreen.setText("Connecting to " + hostName);
		((Component) KvsApplication.getInstance()).repaint();
	}

	public void initManager() {

		String hostName = Config.getStringProperty("hostname", null);
		// The stored last user and password are cleared before any automatic login.
		Config.writeProperty("lastUser", ""); //$NON-NLS-1$
		Config.writeProperty("userPwd", ""); //$NON-NLS-1$
		if (hostName != null) {
			// on hardware type 1 a loopback host name is replaced by the native host name
			if (SystemInfo.getHWType() == 1) {
				// The loopback comparison ignores case; any other host name is kept as configured.
				if (hostName.equalsIgnoreCase("localhost") || hostName.equalsIgnoreCase("127.0.0.1")) {
					hostName = NativeNetConfig.getHostName();
				}
			}
		}

		// Host selection only applies when showHostInSimulation is true on a station that is
		// neither a terminal nor a Ketop. Every other case falls through to the default service
		// with no explicit host.
		if (Config.getBooleanProperty("showHostInSimulation", false) && (!(KvtSystem.isTerminal() || KvtSystem.isKetop()))) {
			// The host is chosen only once; after that, the stored name is reused on every later
			// init.
			if(reconnecthostname==null) {
				if (hostName == null) {
					try {
						// Any exception while reading or trimming LastHostname falls back to
						// localhost.
						hostName = Config.getStringProperty("LastHostname").trim();
					} catch (Exception e) {
						hostName = "localhost";
						Category.getInstance(HmiService.class.getName()).kebaDebug("error reading last hostname", e);
					}
				}
				reconnecthostname = SelectHost.getSharedInstance().getHostName(hostName, false);
				((Component) KvsApplication.getInstance()).repaint();
			}
			HmiService.setHostName(reconnecthostname);
			sysService = HmiSystemService.getService(reconnecthostname);
		} else {
			sysService = HmiSystemService.getService();
		}

		// StartUser holen
		String startUser = Config.getStringProperty("StartUser", null);
		if (startUser != null) {
			startUserName = startUser.trim();
			// For "robot|write" the name becomes "robot" and write access is requested. A leading
			// '|' gives index 0, so the whole string stays the name and write stays false.
			int index = startUserName.indexOf('|');
			if (index > 0) {
				// The suffix check runs on the whole lowercased string, so "op|ReadWrite" also
				// requests write access.
				startUserWrite = startUserName.toLowerCase().endsWith("write");
				startUserName = startUserName.substring(0, index).trim();
			}
		}

		doAutoLogin();

		init = true;
	}

	/**
	 * Until a host has been chosen, this applies the same fallback order as initManager, without
	 * the loopback replacement, and stores nothing.
	 */
	public String getReconnectHostName() {
		if(reconnecthostname==null){
			String hostName = Config.getStringProperty("hostname", null);
			if (hostName == null) {
				try {
					hostName = Config.getStringProperty("LastHostname").trim();
				} catch (Exception e) {
					hostName = "localhost";
				}
			}
			return hostName;
		}
		return reconnecthostname;
	}

	public boolean startUserIsLoggedIn() {
		// Names are compared ignoring case; with nobody logged in the result is false.
		return (getCurrentUser() != null && getCurrentUser().getName().equalsIgnoreCase(startUserName));
	}

	public void doAutoLogin() {
		boolean login = false;
		AbstractUser defaultUser = null;

		if (Config.getBooleanProperty("AutoLogin", false)) {
			// Auto-login runs only when local user management is on or the auto-login
			// administrator is not active.
			if (Config.getBooleanProperty("LocalUserManagement", true) || !KvtAutoLoginAdministrator.IsActive()) {
				String startuser = startUserName;
				boolean write = startUserWrite;

				if (startuser.length() > 0) {
					AbstractUser[] allUsers = KvsUserManager.getSharedInstance().getUsers();
					// The loop does not stop at a match, so defaultUser is found wherever it sits,
					// and every user whose name matches is logged in in turn.
					for (int i = 0; i < allUsers.length; i++) {
						String username = allUsers[i].getName();
						if (allUsers[i] instanceof DefaultUser) {
							defaultUser = allUsers[i];
						}

						if (username.equalsIgnoreCase(startuser)) {
							// This compare is case-sensitive; a matching current user is logged
							// out so the login starts a new session.
							if (KvsUserManager.getSharedInstance().getCurrentUser() != null
									&& KvsUserManager.getSharedInstance().getCurrentUser().getName().equals(
											username)) {
								KvsUserManager.getSharedInstance().logoutCurrentUser();
							}

							// Write access is granted only if no session already holds it. It is
							// checked again after a random pause, so two stations starting
							// together are less likely to both claim it.
							write = write && !existsWriteUser();// if write
																// begehrt
							if (write) {
								waitRandom();
								write = !existsWriteUser();
							}

							login = true;
							UserManager.getSharedInstance().loginUser(allUsers[i],
									KvsUserManager.getSharedInstance().isLocalStation(), false, write);
						}
					}
				}
			}
		}
		// Without a start-user login, the default user is logged in without write access, or with
		// no default user the current user is logged out.
		if (!login) {
			if (defaultUser != null) {
				UserManager.getSharedInstance().loginUser(defaultUser,
						KvsUserManager.getSharedInstance().isLocalStation(), false, false);
			} else {
				UserManager.getSharedInstance().logoutCurrentUser();
			}
		}
	}

	private void waitRandom() {
		try {
			// Pauses between 0 and 999 ms; for example, a random value of 0.4372 gives 437 ms. An
			// interruption is swallowed.
			double wait = Math.random() * 1000;

			// nur bis 1000 und innerhalb
			// des gerätes warten
			Thread.sleep((int) wait);
		} catch (Exception e) {
		}
	}

	/**
	 * Stops at the first session with write access; an empty session list gives false.
	 */
	public boolean existsWriteUser() {
		boolean writeUserExists = false;
		UserSession[] arr = KvsUserManager.getSharedInstance().getSessions();
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].getWriteAccess()) {
				writeUserExists = true;
				break;
			}
		}
		return writeUserExists;
	}
}
