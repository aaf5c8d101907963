/*
 * Holds process-wide TeachView settings and state in static fields, most of them read lazily from
 * Config and cached after the first call. Loading the class tries to load a native library, logs a
 * startup line, and registers a listener that passes the current user's write permission to
 * KvtSystemCommunicator whenever the user changes. setOperationMode stores the mode and queues a
 * notification to registered KvtSystemListeners through Utilities.invokeLater, while checkOpModes
 * compares against the stored mode. User-dependent queries ask the shared UserManager for the
 * current user on each call instead of caching it.
 */
package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kvs.teach.data.about.KvtAboutAdministrator;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.util.Config;
import com.garravan.util.UserManager;
import com.garravan.util.Utilities;

import java.awt.Frame;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * TeachView system properties
 *
 */
public final class KvtSystem {

  private static Frame m_mainFrame;

  private static String m_hostName;

  /**
   * A negative value means "not yet read", so any negative value, including a configured one,
   * makes getConnectionTimeOut read Config again.
   */
  private static int m_connectionTimeout = -1;

  private static String m_startupMask;

  private static final String DEFAULT_MASK = "Main.menu.project";

  private final static String m_separator = System.getProperty("file.separator");

  /**
   * Two file separators, for example "//" where the separator is "/".
   */
  public final static String HOST_PREFIX =
    new StringBuffer().append(m_separator).append(m_separator).toString();

  private static final Vector listeners = new Vector();
  private static boolean projectAutoCloseModesLoaded = false;
  private static int[] projectAutoCloseModes;

  /**
   * Zero means "not yet read"; getVariableRefreshCycleTime clamps the loaded value, so it never
   * stays zero after the first call.
   */
  private static int varRefreshCycle = 0;

  /**
   * Read once at class load; only "true", in any case, enables it and every other value gives
   * false.
   */
  public static boolean VARIABLES_TO_UPPER_CASE = Config.getStringProperty("NewVarsUpperCase", "false").equalsIgnoreCase("true");

  public static boolean EXTRACT_TO_SUBDIRECTORY = Config.getStringProperty("ExtractToSubdirectory", "false").equalsIgnoreCase("true");

  static {
    // Try to load the native interface; a missing library is ignored.
    try {
      System.loadLibrary("JavaNative");
    } catch (UnsatisfiedLinkError e) {

    }

    KvtLogger.error(KvtSystem.class, "**********   Starting "
                                      + KvtAboutAdministrator.getTeachViewVersion() + "  **********");

    // Keep the communicator's access mode in sync with the current user's write permission
    if (UserManager.getSharedInstance() != null) {
      UserManager.getSharedInstance().addUserChangedListener(new UserChangedListener() {

        public void userChanged(UserChangedEvent e) {
          AbstractUser user = e.getUser();
          // A missing user counts as having no write access.
          boolean hasWriteAccess = (user != null) ? user.hasWritePermission() : false;
          KvtSystemCommunicator.setAccessMode(hasWriteAccess);
        }
      });
    } else {
      KvtLogger.error(KvtSystem.class, "no usermanager found");
    }
  }

  /**
   * Stays -1 until setOperationMode is called, so checkOpModes matches before then only if the
   * array contains -1.
   */
  private static int m_operationMode = -1;

  private static boolean m_isTeachViewBasic = false;

  /**
   * Linear scan of the array: an empty array gives false and a null array throws
   * NullPointerException.
   */
  public static boolean checkOpModes(int[] opModes) {
    int l = opModes.length;
    for (int i = 0; i < l; i++) {
      if (opModes[i] == m_operationMode) {
        return true;
      }
    }
    return false;
  }

  public static boolean displaySystemVariables() {
    // With the default level 0 and no current user, the level is 1 and 1 >= 0, so system variables
    // are shown.
    return (getUserLevel() >= Config.getIntProperty("displaySysVarLevel", 0));
  }


  /**
   * Parses "ProjectAutoClose" once: for example "M1|m3|x" gives {1, 3}, and "none" or an empty
   * value gives an empty array.
   */
  public static int[] getProjectAutoCloseModes() {
    if (!projectAutoCloseModesLoaded) {
      // The flag is set before parsing, so a failed or missing property is never retried; if
      // Config throws MissingResourceException, the array stays null and null is returned.
      projectAutoCloseModesLoaded = true;
      try {

        String modes = Config.getStringProperty("ProjectAutoClose");
        Vector m = new Vector(5);
        if (0 < modes.length() && !modes.equalsIgnoreCase("none")) {
          StringTokenizer tok = new StringTokenizer(modes, "|");
          while (tok.hasMoreElements()) {
            // Trimming and upper-casing let tokens such as " m2 " match the "M" prefix.
            String v = ((String) tok.nextElement()).trim().toUpperCase();
            if (v.startsWith("M")) {
              try {
                Integer value = new Integer(v.substring(1));
                m.addElement(value);
              } catch (NumberFormatException nfe) {
                // A token such as "MX" is logged and skipped, and the remaining tokens are still
                // parsed.
                KvtLogger.error(KvtSystem.class, "getProjectAutoCloseModes: modes = " + modes);
              }
            }
          }
        }
        projectAutoCloseModes = new int[m.size()];
        for (int i = 0; i < m.size(); i++) {
          projectAutoCloseModes[i] = ((Integer) m.elementAt(i)).intValue();
        }
      } catch (java.util.MissingResourceException mre) {
      }
    }
    return projectAutoCloseModes;
  }

  public static String getTeachViewVersion() {
    // Returns an empty string when the version text is missing.
    String version = "";
    if (KvtTranslation.hasTranslationText("com/garravan/kemro/kvs/teach/versioninfo", "version")) {
      version = KvtTranslation.getTranslationTextFrom("com/garravan/kemro/kvs/teach/versioninfo", "version");
    }
    return version;
  }

  public static String getTeachViewTitle() {
    String version = null;

    // The "applinfo" text takes precedence; otherwise the title falls back to the plain version.
    if (KvtTranslation.hasTranslationText("applinfo", "versioninfo")) {
      version = KvtTranslation.getTranslationTextFrom("applinfo", "versioninfo");
    }
    if (version != null) {
      return version;
    }

    return getTeachViewVersion();
  }

  public static void setOperationMode(int value) {
    m_operationMode = value;
    fireOperationModeChanged();
  }

  public static void addSystemListener(KvtSystemListener l) {
    listeners.addElement(l);
  }

  public static void remvoeSystemListener(KvtSystemListener l) {
    listeners.removeElement(l);
  }

  private static void fireOperationModeChanged() {
    // Listeners are read when the queued task runs, so a listener added before then is also
    // notified.
    Utilities.invokeLater(new Runnable() {
      public void run() {
        for (int i = 0; i < listeners.size(); i++) {
          KvtSystemListener l = (KvtSystemListener) listeners.elementAt(i);
          l.operationModeChanged();
        }
      }
    });
  }


  public static boolean hasWriteAccess() {
    // Reads the current user on every call; with no user, write access is denied.
    AbstractUser user = UserManager.getSharedInstance().getCurrentUser();
    if (user != null) {
      return user.hasWritePermission();
    }
    return false;
  }

  public static int getUserLevel() {

    AbstractUser user = UserManager.getSharedInstance().getCurrentUser();
    if (user != null) {
      return user.getUserLevel();
    }
    // Level 1 is used when no user is logged in.
    return 1;
  }

  public static String getHardKeySettingKey() {
    try {
      // The value is trimmed, and a missing property gives null.
      String result = Config.getStringProperty("SimulationSettings").trim();
      return result;
    } catch (MissingResourceException mre) {
      return null;
    }
  }

  /**
   * @return the configured startup mask, or the default mask if none is set
   */
  public static String getStartupMask() {
    if (m_startupMask == null) {
      try {
        // Any exception is logged, and a missing or empty value falls back to DEFAULT_MASK; either
        // result is cached and is not read again.
        m_startupMask = Config.getStringProperty("StartupMask").trim();
      } catch (Exception e) {
        KvtLogger.info(KvtSystem.class,"No StartupMask defined (using " + DEFAULT_MASK + "), set 'StartupMask' in 'hmiCfg.properties'");
      }
      if (m_startupMask == null || m_startupMask.length() <= 0) {
        m_startupMask = DEFAULT_MASK;
      }
    }
    return m_startupMask;
  }

  public static String getHostName() {
    if (m_hostName == null) {
      // Fetched from the HMI service once, then reused.
      m_hostName = ((HmiService) HmiSystemService.getService()).getHostName();
    }
    return m_hostName;
  }

  public static int getConnectionTimeOut() {
    if (m_connectionTimeout < 0) {
      // Uses 15000 when "SocketTimeout" is not configured.
      m_connectionTimeout = Config.getIntProperty("SocketTimeout", 15000);
    }
    return m_connectionTimeout;
  }

  public static String getTeachTalkLocalPath() {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    // Gives null when the communicator has no KTcDfl.
    return (dfl != null) ? dfl.client.getLocalPath() : null;
  }

  /**
   * Returns the localized file separator
   * e.g.
   * <br><br><code>
   * separator = KvtSystem.getSeparator();<br>
   * pathname  = myPath + separator + myFile;
   * </code><br><br>
   * @return Separator string
   */
  public static String  getSeparator() {
    return m_separator;
  }

  /**
   * @return Frame
   */
  public static Frame getMainFrame() {
    return m_mainFrame;
  }

  /**
   * @param mainFrame Frame
   */
  public static void setMainFrame(Frame mainFrame) {
    m_mainFrame = mainFrame;
  }

  /*
   * @return true if DisplayMode is Terminal
   **/
  public static boolean isTerminal() {
    // Reads a JVM system property, not Config; when it is missing, the empty default gives false.
    return System.getProperty("DisplayMode","").equalsIgnoreCase("Terminal");
  }
  
  
  public static boolean isTeachViewBasic() {
    return m_isTeachViewBasic;
  }

  public static void setTeachViewBasic(boolean isTeachViewBasic) {
    KvtSystem.m_isTeachViewBasic = isTeachViewBasic;
  }


	public static boolean isRunningOnVxWorks() {
		try {
			// Any exception from the native query is logged and treated as false.
			return (com.garravan.kemro.jni.SystemInfo.getOSType() == 7);
		} catch (Exception ex) {
			KvtLogger.error(KvtSystem.class, ex);
			return false;
		}
	}

	static public boolean isEndUserMode() {
		// Defaults to true when "EndUserMode" is not configured.
		return Config.getBooleanProperty("EndUserMode", true);
	}

  public static boolean isKetop() {
    try {
      // Failure of the native query is logged and treated as false.
      return com.garravan.kemro.jni.SystemInfo.getHWType() == 1;
    } catch (Exception ex) {
      KvtLogger.error(KvtSystem.class, ex);
      return false;
    }
  }
  
  public static int getVariableRefreshCycleTime() {
    if (varRefreshCycle == 0) {
      varRefreshCycle = Config.getIntProperty("TcVarRefreshCycle", 200);
      // Clamped to the range 100 to 1000: for example 50 becomes 100, 5000 becomes 1000, and the
      // default of 200 is kept.
      if (varRefreshCycle< 100) varRefreshCycle = 100;
      else if (1000 < varRefreshCycle) varRefreshCycle = 1000;
    }
    return varRefreshCycle;
  }

  private static String robotName;

  public static void setRobotName(String robotName) {
    KvtSystem.robotName = robotName;
  }

  public static String getRobotName() {
    return robotName;
  }

  public static final int VAR_READONLY_USER_LEVEL = 16;
  
  /**
   * Both directory names are read from Config once at class initialization.
   */
  public static final String MASK_DIRECTORY = Config.getStringProperty("MaskDirName", "mask");
  
  public static final String TEXT_DIRECTORY = Config.getStringProperty("TextDirName", "tvtexts");
}
