/*
 * Static holder of process-wide teach-pendant state. It caches settings read once from Config, the
 * current operation mode with listeners notified later through Utilities.invokeLater, and queries
 * of user rights and device type. The class initializer loads the native library, registers a
 * user-change listener and derives the robot-selection and rendering flags. For robot selection it
 * keeps a list of Host entries: readHostNames builds the list once from the "hostnames" key,
 * saveHostNames writes it back, and setReconnectHostName switches the target host and can restart
 * the application on a background thread. Each Host resolves its target name on its own thread and
 * reports to one shared HostListener.
 */
package com.garravan.kemro.kvs.teach.util;

import com.garravan.espresso.awt.config.rtk.vpl.KvRenderingToolkitVpl;
import com.garravan.espresso.awt.config.rtk.vpl2.KvtImmRenderingToolkit;
import com.garravan.kemro.jni.NativeKVC;
import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.teach.control.KvtControlPermission;
import com.garravan.kemro.kvs.teach.control.KvtUserManager;
import com.garravan.kemro.kvs.teach.data.about.KvtAboutAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.catalog.DirInfo;
import com.garravan.kemro.serviceclient.network.catalog.RpcCatalogClient;
import com.garravan.kemro.serviceclient.network.catalog.StringResult;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConstString;
import com.garravan.util.Config;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.UserManager;
import com.garravan.util.Utilities;

import rentaria.awt.config.KEConfig;

import java.awt.Component;
import java.awt.Frame;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helper class for various system informations
 */
public final class KvtSystem
{
  /**
   * Set through setMainFrame; during a reconnect it is repainted only when it is not null.
   */
  private static Frame m_mainFrame;

  /**
   * Filled lazily by getHostName from the HMI service and replaced by setReconnectHostName;
   * connected() uses it as the KVC server address.
   */
  private static String m_hostName;
  /**
   * -1 means not read yet; getConnectionTimeOut then reads SocketTimeout, with 15000 as the
   * default.
   */
  private static int m_connectionTimeout = -1;
  private static String m_startupMask;

  /**
   * Fallback used by getStartupMask when StartupMask is missing, blank or fails to read.
   */
  private static final String DEFAULT_MASK = "Main.menu.project";

  // path separator
  private static final String m_separator = System.getProperty("file.separator");

  /**
   * Two file separators, for example "//" where the separator is "/".
   */
  public static final String HOST_PREFIX = m_separator + m_separator;

  /**
   * Holds KvtSystemListener objects; fireOperationModeChanged notifies them in insertion order.
   */
  private static final Vector listeners = new Vector();

  // The auto close modes are read from configuration file !
  // See Key: ProjectAutoClose
  private static boolean projectAutoCloseModesLoaded = false;
  /**
   * Stays null when the ProjectAutoClose key is missing; becomes an empty array for "none" or an
   * empty value.
   */
  private static int[] projectAutoCloseModes;
  /**
   * 0 means not loaded yet; after loading, getVariableRefreshCycleTime clamps the value into
   * 100..1000, so it is never 0 again.
   */
  private static int varRefreshCycle = 0;

  // convert all new variable to upper case - very temporarily flag
  public static boolean VARIABLES_TO_UPPER_CASE = Config.getStringProperty("NewVarsUpperCase", "false").equalsIgnoreCase("true");

  public static final int VAR_READONLY_USER_LEVEL = 16;

  private static String robotName;
  /**
   * Cached KAIRO version; it may stay null even after a check when the node is not a string
   * constant.
   */
  private static String kairoVersion = null;
  /**
   * Set only once the system project is far enough along to read the version; connected() clears
   * it so a new connection reads the value again.
   */
  private static boolean kairoVersionChecked = false;
  /**
   * Cached by getDeviceIP; a null from the native lookup makes the next call compute it again.
   */
  private static String deviceIP = null;

  public static final String CONTROL_CONFIG = "tvconfig";
  public static final String CONTROL_CONFIG_TXT = "tvconfigtx";

  /**
   * Null until readHostNames first runs; afterwards a Vector of Host objects that is only appended
   * to.
   */
  private static Vector hostnames;
  /**
   * Parsed from a "showRobotMask" token in the hostnames setting and written back by saveHostNames
   * as "showRobotMask=false" when cleared.
   */
  private static boolean m_showRobotSelector = true;
  /**
   * True whenever a "hostnames" key exists, even an empty one; the static block sets it.
   */
  private static boolean m_enableRobotSelection = false;

  public static String DEFAULT_LANGUAGE_EXTENSION = Config.getStringProperty("DefaultXmlTranslation", "en");

  public static boolean SMALL_SCREEN_DEVICE = Config.getBooleanProperty("SmallScreenMode", false);
  /**
   * A small-screen device always forces the single state line.
   */
  public static boolean SINGLE_STATE_LINE = Config.getBooleanProperty("SingleStateLine", false)
      || SMALL_SCREEN_DEVICE;
  public static boolean IS_KEMOTION = Config.getBooleanProperty("DefaultMode", false);

  public static boolean SMART_MENU_OPEN = Config.getBooleanProperty("SmartMenuUpen", false); // open smart menu by default

  public static int DOUBLE_CLICK_SPEED = Config.getIntProperty("DoubleClickSpeed", 500);

  /**
   * -1 until setOperationMode is first called, so before then checkOpModes matches only an array
   * that contains -1.
   */
  private static int m_operationMode = -1;
  private static boolean m_isTeachViewBasic = false;
  public static final String MASK_DIRECTORY = Config.getStringProperty("MaskDirName", "mask");

  public static final String TEXT_DIRECTORY = Config.getStringProperty("TextDirName", "tvtexts");

  public static boolean isIMMHandling = Config.getBooleanProperty("IsIMMHandling", false);
  /**
   * Assigned in the static block from the configured rendering toolkit.
   */
  public static boolean isIMMRendering;

  static {
    // A failure to load the native library is ignored so class initialization still completes.
    try {
      System.loadLibrary("JavaNative");
    }
    catch (UnsatisfiedLinkError err) {}

    KvtLogger.error(KvtSystem.class, "**********   Starting " + KvtAboutAdministrator.getTeachViewVersion()
        + "  **********");

    // Keeps the communicator's access mode in step with the logged-in user; a logout (null user)
    // switches to read-only.
    if (UserManager.getSharedInstance() != null) {
      UserManager.getSharedInstance().addUserChangedListener(new UserChangedListener() {
        public void userChanged(UserChangedEvent e)
        {
          AbstractUser user = e.getUser();
          boolean hasWriteAccess = false;

          if (user != null) {
            hasWriteAccess = user.hasWritePermission();
          }
          KvtSystemCommunicator.setAccessMode(hasWriteAccess);
        }
      });
    }
    else {
      KvtLogger.error(KvtSystem.class, "no usermanager found");
    }

    // Only the presence of the key matters here; its contents are parsed later by readHostNames.
    m_enableRobotSelection = Config.getStringProperty("hostnames", null) != null;
    isIMMRendering = KEConfig.getRenderingToolkit() instanceof KvtImmRenderingToolkit;
  }

  /**
   * A firmware version containing "cp25" or "cp24", in any case, counts as more USB ports; a
   * missing item or a non-string item ends in the catch and gives false.
   */
  public static boolean controlHasMoreUsbPorts()
  {
    try {
      KCatBaseObj variable = HmiIOService.getService().getIOItem(0,
          "System.firmwareVersion");

      String vers = ((KCatStringObj) variable).getValue().trim().toLowerCase();
      return (variable != null && ((vers.indexOf("cp25") >= 0) || (vers.indexOf("cp24") >= 0)));
    }
    catch (Exception ex) {
      return false;
    }
  }

  private static boolean isRunningOnPanel = false;

  public static void setIsPanel(boolean isPanel)
  {
    isRunningOnPanel = isPanel;
  }

  public static boolean isPanel()
  {
    return isRunningOnPanel;
  }

  /**
   * Linear search of the given modes for the current mode; an empty array gives false.
   */
  public static boolean checkOpModes(int[] modes)
  {
    for (int i = 0; i < modes.length; i++) {
      if (modes[i] == m_operationMode) {
        return true;
      }
    }

    return false;
  }

  public static String getDeviceIP()
  {
    if (deviceIP == null) {
      try {
        // An IOException here is ignored; the address is still taken from whichever source is
        // available below.
        NativeNetConfig.readConfiguration();
      }
      catch (IOException ioe) {}

      deviceIP = "0.0.0.0";

      if (SystemInfo.nativeNativeMethodsAvailable(NativeNetConfig.class)) {
        deviceIP = NativeNetConfig.getIpAddress();
      }
      else {
        try {
          InetAddress inetAdr = InetAddress.getLocalHost();
          deviceIP = inetAdr.getHostAddress();
        }
        catch (UnknownHostException e) {}
      }
    }

    return deviceIP;
  }

  /**
   * Called after a connection is made. Clearing the version flag forces getKAIROVersion to read
   * the version again. With robot selection enabled, the KVC server is connected to m_hostName
   * unless it is already connected, and the host list is then saved. A connect exception is logged
   * and the save is skipped.
   */
  public static void connected()
  {
    kairoVersionChecked = false;

    try {
      if (m_enableRobotSelection) {
        if (NativeKVC.getKVCState() != NativeKVC.KVC_CONNECTED) {
          NativeKVC.connectToKvcServer(m_hostName);
          KvtLogger.info(KvtSystem.class, "KVC connected to " + m_hostName + " ok.");
        }

        saveHostNames();
      }
    }
    catch (Exception e) {
      KvtLogger.error(KvtSystem.class, "KVC connect to " + m_hostName + " failed.", e);
    }
  }

  /**
   * Reads _system.KAIROVersion from the DFL structure under the DFL lock. The result is cached
   * only once the system project state is above 3; before that it returns null and tries again on
   * the next call.
   */
  public static String getKAIROVersion()
  {
    if (!kairoVersionChecked) {
      KTcDfl dfl = KvtSystemCommunicator.getTcDfl();

      if (dfl != null) {
        kairoVersion = null;
        synchronized (dfl.getLockObject()) {
          KvtProject prj = KvtProjectAdministrator.getSystemProject();

          if (prj != null && prj.getProjectState() > 3) {
            KStructNode v = dfl.structure.getKStructNode("_system.KAIROVersion");
            kairoVersionChecked = true;
            if (v instanceof KStructConstString) {
              kairoVersion = (String) ((KStructConstString) v).getInitValue();
            }
          }
        }
      }
    }

    return kairoVersion;
  }

  public static String getKAIROVersionString()
  {
    return "// KAIROVersion";
  }

  /**
   * Evaluated once, when the class is initialized.
   */
  private static boolean isNewRendererToolkit = !(KvToolkit.getRenderingToolkit() instanceof KvRenderingToolkitVpl);

  public static boolean isNewRendererToolkit()
  {
    return isNewRendererToolkit;
  }

  public static boolean displaySystemVariables()
  {
    // With no displaySysVarLevel configured the threshold is 0, so every user sees system
    // variables, including the no-user fallback level 1.
    return (KvtSystem.getUserLevel() >= Config.getIntProperty("displaySysVarLevel", 0));
  }

  /**
   * Parsed once; the loaded flag is set before parsing, so a failed parse is not retried. Tokens
   * are separated by "|", trimmed and upper-cased, and only tokens starting with "M" count.
   * Example: "M1|m3|x|Mfoo" gives [1, 3], and "MFOO" logs an error. Callers must handle a null
   * result.
   */
  public static int[] getProjectAutoCloseModes()
  {
    if (!projectAutoCloseModesLoaded) {
      projectAutoCloseModesLoaded = true;
      try {
        String modes = Config.getStringProperty("ProjectAutoClose");

        Vector m = new Vector(5);

        if (0 < modes.length() && !modes.equalsIgnoreCase("none")) {
          StringTokenizer tok = new StringTokenizer(modes, "|");
          while (tok.hasMoreElements()) {
            String v = ((String) tok.nextElement()).trim().toUpperCase();
            if (v.startsWith("M")) {
              try {
                // A bare "M" leaves an empty number, which throws NumberFormatException and is
                // logged and skipped.
                Integer value = new Integer(v.substring(1));
                m.addElement(value);
              }
              catch (NumberFormatException e) {
                KvtLogger.error(KvtSystem.class, "getProjectAutoCloseModes: modes = " + modes);
              }
            }
          }
        }

        projectAutoCloseModes = new int[m.size()];
        for (int i = 0; i < m.size(); i++) {
          projectAutoCloseModes[i] = ((Integer) m.elementAt(i)).intValue();
        }
      }
      catch (MissingResourceException e) {
        // hier nix machen, projectAutoCloseModes ist null.
      }
    }
    return projectAutoCloseModes;
  }

  /**
   * Returns a string which identifies current version of this software.
   */
  public static String getTeachViewVersion()
  {
    // Returns "" when the versioninfo text is not available.
    String version = "";

    if (KvtTranslation.hasTranslationText("com/garravan/kemro/kvs/teach/versioninfo", "version")) {
      version = KvtTranslation.getTranslationTextFrom("com/garravan/kemro/kvs/teach/versioninfo", "version");
    }

    return version;
  }

  /**
   * Returns a string which identifies current version of this software.
   */
  public static String getTeachViewTitle()
  {
    String version = null;

    // The application title text, when present, takes precedence over the plain version.
    if (KvtTranslation.hasTranslationText("applinfo", "versioninfo")) {
      version = KvtTranslation.getTranslationTextFrom("applinfo", "versioninfo");
    }

    if (version != null) {
      return version;
    }
    return getTeachViewVersion();
  }

  /**
   * sets the operation mode and fires an event to listeners
   */
  public static void setOperationMode(int value)
  {
    // The new mode is visible to checkOpModes at once, while listeners run later through
    // invokeLater.
    m_operationMode = value;
    fireOperationModeChanged();
  }

  /**
   * Add a KvtSystemListener to the listeners
   */
  public static void addSystemListener(KvtSystemListener l)
  {
    listeners.addElement(l);
  }

  /**
   * Remove a KvtSystemListener from the listeners
   */
  public static void remvoeSystemListener(KvtSystemListener l)
  {
    listeners.removeElement(l);
  }

  /**
   * Fire the operationModeChanged method for all KvtSystemListener in listeners
   */
  private static void fireOperationModeChanged()
  {
    // The loop runs when the runnable executes, so a listener added before then is also notified
    // of this change.
    Utilities.invokeLater(new Runnable() {
      public void run()
      {
        for (int i = 0; i < listeners.size(); i++) {
          KvtSystemListener l = (KvtSystemListener) listeners.elementAt(i);
          l.operationModeChanged();
        }
      }
    });
  }

  public static boolean hasWriteAccess()
  {
    // Returns false when no user is logged in.
    AbstractUser user = UserManager.getSharedInstance().getCurrentUser();
    if (user != null) {
      return user.hasWritePermission();
    }
    return false;
  }

  /**
   * When control rights are disabled, every caller is treated as having permission.
   */
  public static boolean hasControlPermission()
  {
    if (KvtControlPermission.controlRightsEnabled()) {
      return KvtControlPermission.hasControlRights();
    }
    return true;
  }

  public static int getUserLevel()
  {
    AbstractUser user = UserManager.getSharedInstance().getCurrentUser();
    if (user != null) {
      return user.getUserLevel();
    }
    // Level 1 is the fallback when no user is logged in.
    return 1;
  }

  /**
   * Null signals that SimulationSettings is absent.
   */
  public static String getHardKeySettingKey()
  {
    try {
      return Config.getStringProperty("SimulationSettings").trim();
    }
    catch (MissingResourceException e) {
      return null; // kein simulationsModus erlaubt
    }
  }

  /**
   * Read and trimmed once, then cached. A missing key logs an info message; a missing or empty
   * value falls back to DEFAULT_MASK.
   */
  public static String getStartupMask()
  {
    if (m_startupMask == null) {
      try {
        m_startupMask = Config.getStringProperty("StartupMask").trim();
      }
      catch (Exception e) {
        KvtLogger.info(KvtSystem.class, "No StartupMask defined (using " + DEFAULT_MASK
            + "), set 'StartupMask' in 'hmiCfg.properties'");
      }

      if ((m_startupMask == null) || (m_startupMask.length() <= 0)) {
        m_startupMask = DEFAULT_MASK;
      }
    }

    return m_startupMask;
  }

  public static String getHostName()
  {
    if (m_hostName == null) {
      m_hostName = ((HmiService) HmiSystemService.getService()).getHostName();
    }
    return m_hostName;
  }

  public static String getConfiguredHostName()
  {
    String hostName = Config.getStringProperty("hostname", ((HmiService) HmiSystemService.getService()).getHostName()).trim();
    if (isKetop() && ("localhost".equalsIgnoreCase(hostName) || "127.0.0.1".equalsIgnoreCase(hostName))) {
      hostName = NativeNetConfig.getHostName();
    }
    return hostName;
  }

  public static boolean enableRobotSelection() {
    return m_enableRobotSelection;
  }

  public static Vector readHostNames(String actHost)
  {
    if (hostnames == null) {
      hostnames = new Vector();

      if (m_enableRobotSelection) {
        String hostNames = Config.getStringProperty("hostnames", actHost).trim();
        String chn = Config.getStringProperty("hostname", actHost).trim();
        String hn = actHost;

        if (hn == null) {
          hn = "localhost";
        }

        // The current host and the configured host are added at the front when they are not
        // already listed, so they come first in the list.
        if (!listsHost(hostNames, hn)) {
          hostNames = hn + "|" + hostNames;
        }

        if (!listsHost(hostNames, chn)) {
          hostNames = chn + "|" + hostNames;
        }

        m_showRobotSelector = true;

        StringTokenizer names = new StringTokenizer(hostNames, "|");

        while (names.hasMoreElements()) {
          String ip = ((String) names.nextElement()).trim();

          // The token prefix is matched without regard to case; any value that does not end in
          // "=false" shows the selector.
          if (ip.toLowerCase().startsWith("showrobotmask")) {
            m_showRobotSelector = !ip.endsWith("=false");
          }
          else {
            // Localhost entries and IPs already present (compared without case) are dropped; each
            // new Host starts its own background lookup.
            if (!"localhost".equalsIgnoreCase(ip) && !containsHost(ip)) {
              hostnames.addElement(new Host(ip));
            }
          }
        }
      }
    }

    return hostnames;
  }

  // hostnames holds Host objects, so compare by their IP
  private static boolean containsHost(String ip)
  {
    for (int i = 0; i < hostnames.size(); i++) {
      if (ip.equalsIgnoreCase(((Host) hostnames.elementAt(i)).getIP())) {
        return true;
      }
    }
    return false;
  }

  // true when host is one of the "|" separated entries, compared case-insensitively
  private static boolean listsHost(String hostNames, String host)
  {
    StringTokenizer tok = new StringTokenizer(hostNames, "|");
    while (tok.hasMoreTokens()) {
      if (tok.nextToken().trim().equalsIgnoreCase(host.trim())) {
        return true;
      }
    }
    return false;
  }

  /**
   * When the list is not built yet, the service host name is used as the current host.
   */
  public static Vector getHostNames()
  {
    if (hostnames == null) {
      String actHost = ((HmiService) HmiSystemService.getService()).getHostName();

      readHostNames(actHost);
    }

    return hostnames;
  }

  /**
   * Reads the host list first so the flag reflects the configuration.
   */
  public static boolean showRobotSelectionMask()
  {
    getHostNames();
    return m_showRobotSelector;
  }

  /**
   * Loads the list so the other hosts survive, then stores the new flag together with it.
   */
  public static void showRobotSelectionMask(boolean robotSelect)
  {
    getHostNames();

    m_showRobotSelector = robotSelect;
    saveHostNames();
  }

  public static void saveHostNames()
  {
    Enumeration hn = getHostNames().elements();

    String names = "";

    while (hn.hasMoreElements()) {
      names = names + "|" + ((Host) hn.nextElement()).getIP();
    }

    if (!m_showRobotSelector) {
      names = names + "|showRobotMask=false";
    }

    if (names.startsWith("|")) {
      names = names.substring(1);
    }

    // Nothing is written for an empty list unless the key already exists. The write is skipped
    // only when the joined text equals both the service host name and the stored value.
    if (names.length() > 0 || Config.getStringProperty("hostnames", null) != null) {
      if (!names.equalsIgnoreCase(((HmiService) HmiSystemService.getService()).getHostName())
          || !names.equalsIgnoreCase(Config.getStringProperty("hostnames", names).trim())) {
        Config.writeProperty("hostnames", names);
      }
    }
  }

  /**
   * Switches the target controller. The host is added to the list only when the list is loaded but
   * empty. A changed name is put into the in-memory Config properties and cached. With doReconnect
   * the user is logged out and the disconnect screen is shown before a restart; without it only
   * KVC is disconnected, and a later connected() connects to the new host.
   */
  public static void setReconnectHostName(String hostname, boolean doReconnect)
  {
    // Fills the cached host name first, so the comparison below is against the current host rather
    // than a null cache.
    getHostName();

    if (hostname != null && !hostname.equalsIgnoreCase("localhost") && hostnames != null && hostnames.size() == 0) {
      hostnames.addElement(new Host(hostname.trim()));
    }

    if (m_hostName == null || !m_hostName.equalsIgnoreCase(hostname)) {
      Config.getProperties().put("hostname", hostname);
      m_hostName = hostname;
      if (doReconnect) {

        ((KvtUserManager) KvtUserManager.getSharedInstance()).forceLogoutCurrentUser();
        KvtMainTeachView.showDisconnectScreen();

        if (m_mainFrame != null) {
          m_mainFrame.repaint();
        }

        {
          // The shutdown and restart run off the caller's thread and read m_hostName when the
          // thread runs, not when it is created.
          new Thread() {
            public void run()
            {
              HmiService.setHostName(m_hostName);

              ((KvtUserManager) KvtUserManager.getSharedInstance()).setReconnectHostName(m_hostName);

              ((KvtMainTeachView) KvFrame.getInstance()).shutDownAndRestart();
              KvsShutDownManager.getInstance().shutDown();
              if (m_mainFrame != null) {
                m_mainFrame.repaint();
              }

              disconnectKvc();
            }

          }.start();
        }
      }
      else {
        disconnectKvc();
      }
    }
  }

  /**
   * Disconnects only when KVC reports connected; a failure is logged instead of thrown.
   */
  private static void disconnectKvc()
  {
    try {
      if (NativeKVC.getKVCState() == NativeKVC.KVC_CONNECTED) {
        NativeKVC.disconnectFromKvcServer();
        KvtLogger.info(KvtSystem.class, "KVC disconnected from "
            + ((HmiService) HmiSystemService.getService()).getHostName());
      }
    }
    catch (Exception e) {
      KvtLogger.error(KvtSystem.class, "KVC disconnecting from " + ((HmiService) HmiSystemService.getService()).getHostName()
          + " failed.", e);
    }
  }

  public static int getConnectionTimeOut()
  {
    if (m_connectionTimeout < 0) {
      m_connectionTimeout = Config.getIntProperty("SocketTimeout", 15000);
    }

    return m_connectionTimeout;
  }

  /**
   * Returns the DFLPath com.garravan.kemro.teach.dfl.executor.KEDFLClient has. This is only allowed to be used in trans
   * objects!!!
   */
  public static String getTeachTalkLocalPath()
  {
    // Returns null when no DFL is available.
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();

    return dfl != null ? dfl.client.getLocalPath() : null;
  }

  public static String getSeparator()
  {
    return m_separator;
  }

  public static Frame getMainFrame()
  {
    return m_mainFrame;
  }

  public static void setMainFrame(Frame mainFrame)
  {
    m_mainFrame = mainFrame;
  }

  public static boolean isTerminal()
  {
    // Reads the DisplayMode system property, not the Config file.
    return System.getProperty("DisplayMode", "").equalsIgnoreCase("Terminal");
  }

  public static boolean isTeachViewBasic()
  {
    return m_isTeachViewBasic;
  }

  public static void setTeachViewBasic(boolean isTeachViewBasic) {
      m_isTeachViewBasic = isTeachViewBasic;
  }

  /**
   * checks whether teach view is running on VxWorks system
   */
  public static boolean isRunningOnVxWorks()
  {
    // Any exception while querying the OS is logged and gives false.
    try {
      return SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS;
    }
    catch (Exception ex) {
      KvtLogger.error(KvtSystem.class, ex);
    }
    return false;
  }

  public static boolean isEndUserMode()
  {
    // With no EndUserMode configured, end-user mode is on.
    return Config.getBooleanProperty("EndUserMode", true);
  }

  /**
   * Outside the DefaultMode configuration only the HW_HT hardware type counts. Otherwise the T100
   * or T50 subtypes, subtype 6, HW_HT, or Linux with hardware type 6 all count. Exceptions are
   * logged and give false.
   */
  public static boolean isKetop()
  {
    try {
      if (!IS_KEMOTION) {
        return SystemInfo.getHWType() == SystemInfo.HW_HT;
      }
      else {
        int subType = SystemInfo.getHWSubType();
        if (subType == SystemInfo.ST_T100 || subType == SystemInfo.ST_T50 || subType == 6) {
          return true;
        }
        return SystemInfo.getHWType() == SystemInfo.HW_HT
            || (SystemInfo.getOSType() == SystemInfo.OS_LINUX && SystemInfo.getHWType() == 6);
      }
    }
    catch (Exception ex) {
      KvtLogger.error(KvtSystem.class, ex);
    }
    return false;
  }

  /**
   * Tests are checked in order, and the first match wins: panel flag, subtype, Linux terminal on
   * hardware type 6, HW_HT, small-screen flag, then the DeviceTransferPath prefix. Any exception
   * gives "T50R".
   */
  public static String getKetopType()
  {
    try {
      if (isRunningOnPanel) {
        return "PANEL";
      }

      int subType = SystemInfo.getHWSubType();
      if (subType == SystemInfo.ST_T100) {
        return "T100";
      }

      if (subType == SystemInfo.ST_T50) {
        return "T50";
      }

      if (subType == 6) {
        return "T20";
      }

      if (SystemInfo.getOSType() == SystemInfo.OS_LINUX && SystemInfo.getHWType() == 6 && isTerminal()) {
        // On a Linux terminal the frame height decides: for example, a height of 240 gives "T20"
        // and a height of 480 gives "T55".
        if (((Component) KvFrame.getInstance()).getSize().getHeight() < 300) {
          return "T20";
        }
        return "T55";
      }

      if (SystemInfo.getHWType() == SystemInfo.HW_HT) {
        return "T50";
      }

      if (SMALL_SCREEN_DEVICE) {
        return "T20";
      }

      if (!Config.getStringProperty("DeviceTransferPath", "").startsWith("/bd0")) {
        return "T55";
      }
      else {
        return "T50";
      }
    }
    catch (Exception ex) {
      KvtLogger.error(KvtSystem.class, ex);
    }
    return "T50R"; // default name
  }

  /**
   * Read once from TcVarRefreshCycle, with a default of 200, and clamped: 50 becomes 100 and 5000
   * becomes 1000, so a configured 0 also becomes 100.
   */
  public static int getVariableRefreshCycleTime()
  {
    if (varRefreshCycle == 0) {
      varRefreshCycle = Config.getIntProperty("TcVarRefreshCycle", 200);

      if (varRefreshCycle < 100) {
        varRefreshCycle = 100;
      }
      else if (1000 < varRefreshCycle) {
        varRefreshCycle = 1000;
      }
    }
    return varRefreshCycle;
  }

  public static void setRobotName(String name)
  {
    robotName = name;
  }

  public static String getRobotName()
  {
    return robotName;
  }

  /**
   * Robot-selection entry that pairs an IP with a target name resolved on its own thread.
   */
  public static class Host implements Runnable
  {
    private String m_ip;
    private String m_name;
    private boolean valid = false;
    /**
     * Shared by every Host; lookup loops run only while it is set, and clearing it stops them at
     * their next check.
     */
    private static HostListener m_hostlistener;
    private Thread m_update;

    public Host(String ip)
    {
      setIP(ip);
    }

    public void setIP(String ip)
    {
      m_name = null;
      if ("localhost".equalsIgnoreCase(ip) || "127.0.0.1".equalsIgnoreCase(ip)) {
        if (isKetop()) {
          m_ip = NativeNetConfig.getHostName();
        }
        else {
          m_ip = "127.0.0.1";
          m_name = "localhost";
        }
      }
      else {
        m_ip = ip;
      }

      loadInfo();
    }

    /**
     * Interrupts any running lookup and always starts a new thread on this Host.
     */
    public void loadInfo()
    {
      if (m_update != null) {
        m_update.interrupt();
        m_update = null;
      }

      if (m_update == null) {
        m_update = new Thread(this);
        m_update.start();
      }
    }

    /**
     * Setting a listener restarts lookups for hosts not yet valid, but only when robot selection
     * is enabled and the list is loaded.
     */
    public static void setHostListener(HostListener hostlistener)
    {
      m_hostlistener = hostlistener;

      if (m_hostlistener != null) {
        if (m_enableRobotSelection) {
          if (hostnames != null) {
            for (int i = 0; i < hostnames.size(); i++) {
              Host host = (Host) hostnames.elementAt(i);
              if (!host.isValid()) {
                host.loadInfo();
              }
            }
          }
        }
      }
    }

    /**
     * When no name is known, or the name still equals the IP because no target name was found, the
     * IP is shown with the localized "invalid" text; otherwise the resolved name is shown.
     */
    public String toString()
    {
      if (m_name != null) {
        if (m_ip.equals(m_name)) {
          return m_ip
              + " - "
              + MultiResourceBundle.getStringResource(
              "com.garravan.kemro.kv.control.text.controlTx",
              "KvtIpDialogController.text.invalid");
        }
        return m_name;
      }
      else {
        return m_ip
            + " - "
            + MultiResourceBundle.getStringResource(
            "com.garravan.kemro.kv.control.text.controlTx",
            "KvtIpDialogController.text.invalid");
      }
    }

    public String getIP()
    {
      return m_ip;
    }

    public String getHostName()
    {
      if (m_name != null) {
        return m_name;
      }
      else {
        return m_ip;
      }
    }

    public boolean isValid()
    {
      return valid;
    }

    /**
     * Sets the name to the IP first, so the entry shows as invalid until resolved. Reaching a
     * catalog client marks the host valid. Without a System.Netcfg handle it sleeps 2 s and tries
     * again. Any exception, including an interrupt from loadInfo, ends the loop, and the listener
     * is still notified afterwards.
     */
    public void run()
    {
      try {
        boolean found = false;

        while (m_hostlistener != null && !found) {
          m_name = m_ip;

          RpcCatalogClient client = UosService.getInstance().getCatalogClient(m_ip);
          if (client != null) {
            valid = true;

            int root = client.uosCatGetRoot();

            DirInfo info = client.uosDirGet(root, "System.Netcfg");

            if (info.getHdl() != 0) {
              StringResult result = client.uosDirReadString(info.getHdl(), "targetName");

              m_name = result.getValue();
              found = true;
            }
            else {
              Thread.sleep(2000);
            }
          }
        }
      }
      catch (Exception ignore) {}

      if (m_hostlistener != null) {
        m_hostlistener.hostUpdated(this);
      }

      m_update = null;
    }
  }

  /**
   * hostUpdated is called from the Host lookup thread, not the UI thread.
   */
  public static interface HostListener
  {
    void hostUpdated(Host host);
  }
}
