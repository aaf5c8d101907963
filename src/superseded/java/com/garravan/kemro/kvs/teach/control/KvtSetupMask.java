/*
 * Builds the setup mask of the teach HMI. It shows the logged-in user and level, the device IP,
 * the host name, the system version and the platform, and it handles the setup menu commands. On
 * construction it can log in a configured start user. Those fields are then kept current through
 * user-change events, and the labels are retitled on language changes. The nested menu controller
 * turns restart, shutdown and disconnect commands into confirmed writes to control items, into a
 * catalog write plus an external process, or into mask openings. The nested system-info panel
 * fills the mask's display fields. The mask's locale handling must wait until both panels have
 * created their labels.
 */
package com.garravan.kemro.kvs.teach.control;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.espresso.awt.layout.KvGridBagLayout;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.MessageDialogClosedListener;
import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.control.SetupMask;
import com.garravan.kemro.kvs.diag.iomon.IOMon;
import com.garravan.kemro.kvs.teach.controller.KvtUserController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtTransferReportDialogController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.mask.KvtMaskManager;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.UserSession;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiRobcoService;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.catalog.DirInfo;
import com.garravan.kemro.serviceclient.network.catalog.RpcCatalogClient;
import com.garravan.util.Config;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.UserManager;

import rentaria.awt.guidef.LabelDef;
import rentaria.datasource.DataSource;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Locale;

/**
 * Extends the base setup mask with user and system-info fields. The nested MySysInfoPanel writes
 * directly into this mask's private label and text-field members. createTopRightPanel creates
 * userLabel. Together they must run before changeLocale is allowed to touch those labels.
 */
public class KvtSetupMask extends SetupMask implements LanguageChangedListener, UserChangedListener {

  /**
   * Set only in createMenuController. onFirstShow dereferences it, so the menu controller must
   * exist before the first show.
   */
  private KvtSetupMenuController controller;
  protected KvPanel settingsRightPanel = new KvPanel();

  private KvLabel userLabel;
  private KvTextFieldStd userTextField = new KvTextFieldStd();
  private KvTextFieldStd userLevelTextField = new KvTextFieldStd();
  protected KvTitledBorder mySysInfoBorder = new KvTitledBorder();
  /**
   * Zero insets shared by the grid-bag constraints of the user row.
   */
  private Insets NULL_INSETS = new Insets(0, 0, 0, 0);
  private KvLabel versionLabelSYS;
  private KvLabel deviceIpLabel;
  private KvLabel hostIpLabel;

  private KvLabel memInfoLabel;
  private KvLabel plattformLabel;


  private KvTextFieldStd versionTextFieldSYS = new KvTextFieldStd();
  private KvTextFieldStd deviceIpTextField = new KvTextFieldStd();
  private KvTextFieldStd hostIpTextField = new KvTextFieldStd();
  private KvTextFieldStd memInfoField = new KvTextFieldStd();
  private KvTextFieldStd plattformTextField = new KvTextFieldStd();

  /**
   * Stays false until onFirstShow. changeLocale checks it because the labels it retitles are null
   * until both panels are built.
   */
  private boolean initFinished = false;

  /**
   * Read once when the class loads, defaulting to true. It gates the user-level rules on the menu,
   * auto-login, and the special handling of btnUsr and btnMasks.
   */
  public static boolean KemotionUserLogin = Config.getBooleanProperty("KemotionUserLogin", true);

  //
  // the menu controller
  //

  protected MenuController createMenuController(MenuBarInterface menuBar) {
    // Keeps the controller so that onFirstShow and the user-level setup below can reach the menu
    // actions.
    controller = new KvtSetupMenuController(this, menuBar);
    // Local user management defaults to on. Only an explicit false disables the user button.
    if (!Config.getBooleanProperty("LocalUserManagement", true)) {
      controller.disableMenu("btnUsr");
    }

    // On a non-terminal the disconnect command is disabled. On a terminal the HMI restart command
    // is enabled instead.
    if (!KvtSystem.isTerminal()) {
      controller.disableMenu("btnDisconnect");
    } else {
      controller.enableMenu("btnRestart");
    }


    if(KemotionUserLogin) {

      // Reads the level of whoever is logged in when the menu is built. The code expects a current
      // user to exist at this point.
      int level = KvsUserManager.getSharedInstance().getCurrentUser().getUserLevel();

      // The system button needs level 15. For example, a user at level 10 sees it disabled and a
      // user at level 15 sees it enabled. This enabled state is computed once here, from the level
      // at menu creation.
      controller.getMenuAction("btnSystem").setUserLevel(15);
        ((LabelDef) (controller.getMenuAction("btnSystem"))).setEnabled(level>=15);



      // The report button needs only level 1 and is enabled unconditionally.
      controller.getMenuAction("btnReport").setUserLevel(1);
        ((LabelDef) (controller.getMenuAction("btnReport"))).setEnabled(true);

    }


    return controller;
  }

  public void onFirstShow() throws Exception {
    // The base first-show handling runs before the terminal-dependent menu state is applied again.
    super.onFirstShow();

    if (!KvtSystem.isTerminal()) {
      controller.disableMenu("btnDisconnect");
    } else {
      controller.enableMenu("btnRestart");
    }

    // The flag is set before changeLocale is called so that this first call actually fills in all
    // label texts.
    initFinished = true;

    changeLocale(Locale.getDefault());
  }

  public KvtSetupMask() {

    // Registered in the constructor, so userChanged can fire for logins done by the auto-login
    // below.
    UserManager.getSharedInstance().addUserChangedListener(this);

    // try autologin

    if (KemotionUserLogin && Config.getBooleanProperty("AutoLogin", false)) {
      // StartUser may be a name, or a name followed by "|" and a mode. For example, " Op | Write "
      // trims to "Op | Write": the "|" is at index 3, write becomes true and the name becomes
      // "Op". A "|" at index 0 is not split, so the whole string stays the name and write stays
      // false.
      String startuser = Config.getStringProperty("StartUser", null);
      if (startuser != null) {
        startuser = startuser.trim();
        boolean write = false;
        int index = startuser.indexOf('|');
        if (index > 0) {
          // The check covers the whole lowercased string, so any text that ends in "write" after
          // the bar requests write access.
          write = startuser.toLowerCase().endsWith("write");
          startuser = startuser.substring(0, index).trim();
        }


        // An empty name, such as from "|write", skips the login entirely.
        if (startuser.length() > 0) {
          // try to find and login user
          AbstractUser[] allUsers = KvsUserManager.getSharedInstance().getUsers();
          // Compares every known user case-insensitively. The loop does not stop at the first
          // match.
          for (int i = 0; i < allUsers.length; i++) {
            String username = allUsers[i].getName();

            if (username.equalsIgnoreCase(startuser)) {

              // If the matching user is already the current user, that user is logged out first,
              // so the login below starts a fresh session.
              if (KvsUserManager.getSharedInstance().getCurrentUser().getName().equals(username)) {
                KvsUserManager.getSharedInstance().logoutCurrentUser();
              }

              // Write access is requested only if no existing session already holds it. A second
              // writer is never requested here.
              write = write && !existsWriteUser();

              // Logs in with the user manager's local-station flag and the resolved write flag.
              UserManager.getSharedInstance().loginUser(allUsers[i], KvsUserManager.getSharedInstance().isLocalStation(), false, write);
            }
          }
        }
      }
    }

  }

  public void onShow() {
    super.onShow();
  }

  public void onHide() {
    super.onHide();
  }

  /**
   * Returns the translated text for the given key.
   */
  public String getTranslationText(String languageId) {
    return KvtTranslation.getTranslationText(languageId);
  }

  /**
   * Creates the panel showing the current user and user level.
   */
  protected KvPanel createTopRightPanel() {
    // One column of rows. The only row added here holds the user label with the name and level
    // fields.
    KvPanel panelVersion = new KvPanel(new KvVerticalFlowLayout(0, 0, 8, true, false));
    KvLabel emptyLabel;

    {
      {
        userLabel = new KvLabel();
        ((LabelDef) userLabel).setJustification(32);

        KvPanel userPanel = new KvPanel(new KvGridBagLayout());
        {
          {
            emptyLabel = new KvLabel(" ");
            // The user name spans grid columns 0 to 5 with weight 0.8. The same constraints object
            // is then reused, so the spacer at column 7 and the level field at column 8 both get
            // width 1, weight 0.1 and fill BOTH. The level field differs only in its EAST anchor.
            GridBagConstraints2 gbc = new GridBagConstraints2(0, 0, 6, 1, 0.8, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, NULL_INSETS, 0, 0);
            userPanel.add(userTextField, gbc);
            gbc.gridx = 7;
            gbc.gridwidth = 1;
            gbc.weightx = 0.1;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.fill = GridBagConstraints.BOTH;
            userPanel.add(emptyLabel, gbc);
            gbc.gridx = 8;
            gbc.anchor = GridBagConstraints.EAST;
            userPanel.add(userLevelTextField, gbc);
          }
        }
        // The RowPanel puts the label on the left and the name-and-level panel on the right.
        panelVersion.add(new RowPanel(this, userLabel, userPanel));
        // Both fields are read-only displays. Their text comes from MySysInfoPanel at construction
        // and later from userChanged.
        userTextField.setEnabled(false);
        userTextField.setBackground(KvConstants.COL_BG_DISABLED);
        userTextField.setForeground(KvConstants.COL_FONT);
        userLevelTextField.setEnabled(false);
        userLevelTextField.setBackground(KvConstants.COL_BG_DISABLED);
        userLevelTextField.setForeground(KvConstants.COL_FONT);
      }
    }

    return panelVersion;
  }

  /**
   * Resolves the catalog client for the current host, then the root handle, then the directory at
   * hwPath, and writes the integer under key. With no client it returns quietly. Any exception is
   * printed and swallowed, so callers go on regardless of the outcome.
   */
  static void writeUOSEntry(String hwPath, String key, int value) {
    try {
      String host = KvtSystem.getHostName();

      UosService uosService = UosService.getInstance();
      RpcCatalogClient catClient = uosService.getCatalogClient(host);
      if (catClient == null) {
        return;
      }
      int rootHdl = catClient.uosCatGetRoot();
      DirInfo d = catClient.uosDirGet(rootHdl, hwPath);
      // A handle of 0 is treated as no directory, and then nothing is written.
      if (d.getHdl() != 0) {
        catClient.uosDirWriteInt(d.getHdl(), key, value);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns true as soon as any session has write access. With no sessions it returns false.
   */
  private boolean existsWriteUser() {
    UserSession[] arr = KvsUserManager.getSharedInstance().getSessions();
    for (int i = 0; i < arr.length; i++) {
      if (arr[i].getWriteAccess()) {
        return true;
      }
    }
    return false;
  }

  protected SysInfoPanel createSysInfoPanel() {
    // The base mask receives this panel in place of its default system-info panel.
    SysInfoPanel panel = new MySysInfoPanel(this);
    return panel;
  }

  /**
   * Replaces the base panel's content with a single bordered column of read-only info rows. Its
   * constructor fills the enclosing mask's fields and creates the labels that the mask's
   * changeLocale later retitles.
   */
  private static class MySysInfoPanel extends SysInfoPanel {


    private final KvtSetupMask mask;

    public MySysInfoPanel(KvtSetupMask mask) {
      super(mask);

      this.mask = mask;

      // Removes whatever the base constructor added and drops its border, so only the panel built
      // below is shown.
      removeAll();
      setBorder(null);

      setLayout(new GridLayout(1, 2, 0, 0));

      // Up to four rows are added: device IP and host name always, version and platform only when
      // they can be read.
      KvPanel sysInfoPanel = new KvPanel(new GridLayout(6, 1, 0, 2));

      // Each label gets justification 32, and each value field is made read-only with the disabled
      // background.
      mask.deviceIpLabel = new KvLabel();
      ((LabelDef) mask.deviceIpLabel).setJustification(32);
      mask.deviceIpTextField.setEnabled(false);
      mask.deviceIpTextField.setBackground(KvConstants.COL_BG_DISABLED);
      mask.deviceIpTextField.setForeground(KvConstants.COL_FONT);

      mask.hostIpLabel = new KvLabel();
      ((LabelDef) mask.hostIpLabel).setJustification(32);
      mask.hostIpTextField.setEnabled(false);
      mask.hostIpTextField.setBackground(KvConstants.COL_BG_DISABLED);
      mask.hostIpTextField.setForeground(KvConstants.COL_FONT);

      mask.plattformLabel = new KvLabel();
      ((LabelDef) mask.plattformLabel).setJustification(32);
      mask.plattformTextField.setEnabled(false);
      mask.plattformTextField.setBackground(KvConstants.COL_BG_DISABLED);
      mask.plattformTextField.setForeground(KvConstants.COL_FONT);

      sysInfoPanel.add(new RowPanel(mask, mask.deviceIpLabel, mask.deviceIpTextField));
      sysInfoPanel.add(new RowPanel(mask, mask.hostIpLabel, mask.hostIpTextField));

      // Version
      String sysVersion = mask.getSystemVersion();
      String plattform = mask.getPlattform();

      // The label is created even when no version is available, because changeLocale sets its text
      // unconditionally.
      mask.versionLabelSYS = new KvLabel();
      ((LabelDef) mask.versionLabelSYS).setJustification(32);
      // A null version means the item was missing, had the wrong type, or failed to read. The
      // version row is then left out.
      if (null != sysVersion) {
        mask.versionTextFieldSYS.setEnabled(false);
        mask.versionTextFieldSYS.setBackground(KvConstants.COL_BG_DISABLED);
        mask.versionTextFieldSYS.setForeground(KvConstants.COL_FONT);
        sysInfoPanel.add(new RowPanel(mask, mask.versionLabelSYS, mask.versionTextFieldSYS));
        mask.versionTextFieldSYS.setText(sysVersion);
      }

      // The platform row follows the same rule: it is added only for a non-null value.
      if (null != plattform) {
        mask.plattformTextField.setEnabled(false);
        mask.plattformTextField.setBackground(KvConstants.COL_BG_DISABLED);
        mask.plattformTextField.setForeground(KvConstants.COL_FONT);
        sysInfoPanel.add(new RowPanel(mask, mask.plattformLabel, mask.plattformTextField));
        mask.plattformTextField.setText(plattform);
      }

      // DeviceIp and HostIp
      try {
        // A failed read is only logged. IP resolution continues below.
        NativeNetConfig.readConfiguration();
      } catch (IOException e) {
        CAT.info("Network configuration couldn't be read.");
      }
      String ip = "0.0.0.0";
      // Uses the native network configuration when its native methods are available. Otherwise it
      // uses the JVM's local host lookup.
      if (SystemInfo.nativeNativeMethodsAvailable(NativeNetConfig.class)) {

        ip = NativeNetConfig.getIpAddress();
      } else {
        try {
          InetAddress inetAdr = InetAddress.getLocalHost();
          ip = inetAdr.getHostAddress();
        } catch (java.net.UnknownHostException e) {
          CAT.debug("Couldn't get local ip address!");
        }
      }

      mask.deviceIpTextField.setText(ip);
      // The host field shows the host name reported by the system service, not an IP address.
      mask.hostIpTextField.setText(((HmiService) HmiSystemService.getService()).getHostName());

      // Memory
      mask.memInfoLabel = new KvLabel();
      ((LabelDef) mask.memInfoLabel).setJustification(32);
      mask.memInfoField.setEnabled(false);
      mask.memInfoField.setBackground(KvConstants.COL_BG_DISABLED);
      mask.memInfoField.setForeground(KvConstants.COL_FONT);
      mask.memInfoField.setJustification(32);

      // User


      HmiUserService service = HmiUserService.getService();
      // Seeds the user fields at construction. When no user is logged in they stay empty until
      // userChanged fires.
      AbstractUser currentUser = service.getCurrentUser();
      if (currentUser != null) {
        mask.userTextField.setText(currentUser.getName());
        mask.userLevelTextField.setText(Integer.toString(currentUser.getUserLevel()));
      }

      // The border's title is set later by the mask's changeLocale.
      mask.mySysInfoBorder.setInnerInsets(5, 5, 5, 5);
      sysInfoPanel.setBorder(mask.mySysInfoBorder);

      add(sysInfoPanel);

      // This dispatches to the empty override below. All texts come from the mask's own
      // changeLocale once initFinished is set.
      changeLocale(Locale.getDefault());
    }

    /**
     * Data-source updates are ignored. The values shown here are read once at construction.
     */
    public void contentsChanged(int plcItemId, DataSource dataSource) {
    }

    /**
     * Removals from the data source are ignored as well.
     */
    public void dataRemoved(Object plcItemId, DataSource dataSource) {
    }

    /**
     * Left empty on purpose, so that the calls to changeLocale from this panel do nothing.
     */
    protected void changeLocale(Locale nextLocale) {
    }
  }


  /**
   * Updates the user fields and the forcing permission of the IO monitor on every login change. A
   * null user leaves the fields unchanged but disables forcing.
   */
  public void userChanged(UserChangedEvent e) {



    AbstractUser currentUser = e.getUser();
    if (currentUser != null) {
      userTextField.setText(currentUser.getName());
      String userLevel = Integer.toString(currentUser.getUserLevel());
      userLevelTextField.setText(userLevel);
    }

    // Looks up the IO monitor mask by class name. If it is not found, the instanceof test fails
    // and nothing happens.
    KvMask mask = KvFrame.getInstance().getMaskInstance("com.garravan.kemro.kvs.diag.iomon.IOMon");
    // Forcing needs write permission and a level of at least 15. For example, level 15 with write
    // permission enables it, while level 20 without write permission disables it.
    if (mask instanceof IOMon) {
      ((IOMon) mask).setForceEnabled(currentUser != null && currentUser.hasWritePermission()
          && currentUser.getUserLevel() >= 15);
    }


  }

  /**
   * Retitles every label of both panels. It does nothing until onFirstShow has set initFinished,
   * because every label dereferenced here is null before the panels are built.
   */
  protected void changeLocale(Locale locale) {
    if (initFinished) {
      super.changeLocale(locale);
      // The title, user, device IP and host labels read from the control text bundle. The version,
      // platform and memory labels read from the teach translations.
      mySysInfoBorder.setTitleString(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "titleSysInfo"));
      userLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "btnUsr") + ":");
      userLabel.invalidate();
      versionLabelSYS.setText(getTranslationText("SetupMask.label.textSysVersion") + ":");
      versionLabelSYS.invalidate();
      plattformLabel.setText(getTranslationText("SetupMask.label.platformName") + ":");
      plattformLabel.invalidate();
      memInfoLabel.setText(getTranslationText("SetupMask.label.textMemory") + ":");
      memInfoLabel.invalidate();
      deviceIpLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblDeviceIp") + ":");
      deviceIpLabel.invalidate();
      hostIpLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblHostIp") + ":");
      hostIpLabel.invalidate();
      // Lays the mask out again after the label texts change, then repaints it.
      invalidate();
      validate();
      repaint();
    }
  }

  /**
   * Reads the system version string from the IO service. Returns null if the item is not a string
   * object or the read throws, and that null hides the version row.
   */
  private String getSystemVersion() {
    try {
      KCatBaseObj obj = HmiIOService.getService().getIOItem(0, "System.versions.systemVersionString");
      if (!(obj instanceof KCatStringObj)) {
        return null;
      }
      return ((KCatStringObj) obj).getValue();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Reads the system name and drops a fixed six-character prefix when the name starts with it,
   * ignoring case. Returns null if the name is not a string object or any read throws.
   */
  private String getPlattform() {
    try {
      KCatBaseObj obj = HmiIOService.getService().getIOItem(0, "System.versions.name");
      if (!(obj instanceof KCatStringObj)) {
        return null;
      }
      String val = ((KCatStringObj) obj).getValue();
      if (val.toLowerCase().startsWith("festo-")) {
        val = val.substring(6);
      }

      // If the order number is missing or is not a 32-bit integer object, the name is returned
      // unchanged. Only the single matching value appends the suffix, with two spaces before it.
      obj = HmiIOService.getService().getIOItem(0, "System.orderNo");
      if (obj instanceof KCatSInt32Obj) {
        int i= ((KCatSInt32Obj) obj).getValue();
        if (i == 81453) { // this order number gets an "R0" suffix
          val = val + "  R0";
        }
      }

      return val;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Dispatches menu commands by their action-command string. Commands it does not handle, and
   * btnUsr failures, go to the base controller.
   */
  protected static class KvtSetupMenuController extends SetupMask.SetupMenuController {

    private final KvtSetupMask mask;

    public void processEvent(ActionEvent e) {
      // While user login is active, btnMasks is swallowed and does nothing.
      if (KemotionUserLogin && e.getActionCommand().equals("btnMasks")) {
      } else if (KemotionUserLogin && e.getActionCommand().equals("btnUsr")) {
        // Reuses an existing user controller. On first use it creates one, gives it a fixed key,
        // and registers a mask for it before opening. Any exception falls back to the base
        // handling of btnUsr.
        try {
          KvtUserController controller = (KvtUserController) KvtControllerManager.getControllerByClass(KvtUserController.class);
          if (controller == null) {
            controller = new KvtUserController();
            controller.setControllerKey("KvtUserController");
            KvtMaskManager.createMask(controller.getControllerKey(), controller);
          }

          controller.fireOpenMask(controller.getControllerKey());
        } catch (Exception ex) {
          super.processEvent(e);
        }
      } else if (e.getActionCommand().equals("btnSave")) {
        // Save opens the transfer report dialog instead of the base behaviour.
        KvtDialogFactory.openDialog(new KvtTransferReportDialogController());
      } else if (e.getActionCommand().equals("btnCreate")) {
        // btnCreate is re-sent as btnReport straight to the base controller. This bypasses the
        // local btnReport branch, which ignores that command.
        ActionEvent newEvent = new ActionEvent(e.getSource(), e.getID(), "btnReport");
        super.processEvent(newEvent);
      } else if (e.getActionCommand().equals("btnRestart")) {
        String title = mask.getTranslationText("SetupMask.msg.titleResetHMI");
        String msg = mask.getTranslationText("SetupMask.msg.resetHMI");
        // Only a YES answer acts. Any failure while writing the item, including loading the
        // service class, is shown to the user in an error dialog.
        KvMessageDialog.showQuestionMessage(msg, title, true, new MessageDialogClosedListener() {

          public void dialogClosed(int id, String argument) {
            if (id == KvMessageDialog.ANSWER_YES) {
              try {
                KCatObj info = new KCatSInt32Obj(1);
                // The service class is loaded by name at click time. If it is missing, the
                // exception is reported below.
                HmiService hmiService = (HmiService) Class.forName("com.garravan.kemro.plc.service.HmiIhmService").newInstance();
                int rootId = hmiService.getRootId();
                // Writes the value 1 to the HMI-off item under the service's root.
                hmiService.getService().writeItems(rootId, "INavio.HMI2AS.onHMIOff", new KCatObj[]{info});
              } catch (Exception e) {
                e.printStackTrace();
                KvtDialogFactory.openDialog(new KvtMessageDialogController(null,
                        mask.getTranslationText("SetupMask.msg.titleResetHMI"), e.toString(), 2, 1));
              }
            }
          }
        });
      } else if (e.getActionCommand().equals("btnRestartPlc")) {
        // Restarting the control asks for confirmation. It then writes 1 to the host
        // emergency-stop item through the robot-control service, and failures are reported in a
        // dialog.
        String title = mask.getTranslationText("SetupMask.msg.titleResetControl");
        String msg = mask.getTranslationText("SetupMask.msg.resetControl");
        KvMessageDialog.showQuestionMessage(msg, title, true, new MessageDialogClosedListener() {

          public void dialogClosed(int id, String argument) {
            if (id == KvMessageDialog.ANSWER_YES) {
              try {
                HmiService hmiService = HmiRobcoService.getService();
                int rootId = hmiService.getRootId();
                hmiService.writeItem(rootId, "Invoker.posIf.onHost_EStop", new KCatSInt32Obj(1));
              } catch (Exception e) {
                e.printStackTrace();
                KvtDialogFactory.openDialog(new KvtMessageDialogController(null,
                        mask.getTranslationText("SetupMask.msg.titleResetControl"), e.toString(), 2, 1));
              }
            }
          }
        });
      } else if (e.getActionCommand().equals("btnRestartSystem")) {
        // The system reset follows the same confirm-then-write pattern, with the same run-time
        // class loading and error dialog.
        String title = mask.getTranslationText("SetupMask.msg.titleResetSystem");
        String msg = mask.getTranslationText("SetupMask.msg.resetSystem");
        KvMessageDialog.showQuestionMessage(msg, title, true, new MessageDialogClosedListener() {

          public void dialogClosed(int id, String argument) {
            if (id == KvMessageDialog.ANSWER_YES) {
              try {
                KCatObj info = new KCatSInt32Obj(1);
                HmiService hmiService = (HmiService) Class.forName("com.garravan.kemro.plc.service.HmiIhmService").newInstance();
                int rootId = hmiService.getRootId();
                hmiService.getService().writeItems(rootId, "FlexOS.FlexOS.onResetSystem", new KCatObj[]{info});
              } catch (Exception e) {
                e.printStackTrace();
                KvtDialogFactory.openDialog(new KvtMessageDialogController(null,
                        mask.getTranslationText("SetupMask.msg.titleResetSystem"), e.toString(), 2, 1));
              }
            }
          }
        });
      } else if (e.getActionCommand().equals("btnShutdownSystem")) {
        // The shutdown follows the same pattern and writes to the system shutdown item.
        String title = mask.getTranslationText("SetupMask.msg.titleShutdownSystem");
        String msg = mask.getTranslationText("SetupMask.msg.shutdownSystem");
        KvMessageDialog.showQuestionMessage(msg, title, true, new MessageDialogClosedListener() {

          public void dialogClosed(int id, String argument) {
            if (id == KvMessageDialog.ANSWER_YES) {
              try {
                KCatObj info = new KCatSInt32Obj(1);
                HmiService hmiService = (HmiService) Class.forName("com.garravan.kemro.plc.service.HmiIhmService").newInstance();
                int rootId = hmiService.getRootId();
                hmiService.getService().writeItems(rootId, "FlexOS.FlexOS.onShutDownSystem", new KCatObj[]{info});
              } catch (Exception e) {
                e.printStackTrace();
                KvtDialogFactory.openDialog(new KvtMessageDialogController(null,
                        mask.getTranslationText("SetupMask.msg.titleShutdownSystem"), e.toString(), 2, 1));
              }
            }
          }
        });
      } else if (e.getActionCommand().equals("btnReport")) {
        // ignored
      } else if (e.getActionCommand().equals("btnDisconnect")) {
        // writeUOSEntry swallows its own errors. Only an IOException from starting the external
        // program leads to the disconnect error dialog.
        try {
          // reset the focused kinematic before disconnecting
          writeUOSEntry("RC", "focusedKinematic", -1);

          // Starts the external disconnect program and does not wait for it to finish.
          Runtime.getRuntime().exec("DisconnectSession.exe");
        } catch (IOException io) {
          KvtDialogFactory.openDialog(new KvtMessageDialogController(null,
                  mask.getTranslationText("SetupMask.msg.titleDisconnectError"),
                  mask.getTranslationText("SetupMask.msg.contentDisconnectError"), 2, 1));
        }
      } else {
        // Every command not matched above goes to the base setup controller.
        super.processEvent(e);
      }
    }

    /**
     * Routes seven commands to processEvent. It enables the create action and marks the restart,
     * reset and shutdown actions as needing write access before enabling them.
     */
    protected KvtSetupMenuController(KvtSetupMask mask, MenuBarInterface menu) {
      super(mask, menu);

      this.mask = mask;

      registerMenuListener(this, "btnSave", "processEvent");
      registerMenuListener(this, "btnCreate", "processEvent");
      registerMenuListener(this, "btnRestartPlc", "processEvent");
      registerMenuListener(this, "btnShutdownSystem", "processEvent");
      registerMenuListener(this, "btnDisconnect", "processEvent");
      registerMenuListener(this, "btnRestartSystem", "processEvent");
      registerMenuListener(this, "btnRestart", "processEvent");

      // Looks up each action on the menu and enables it through its LabelDef view.
      MenuAction action = m_menu.getMenuAction("btnCreate");
      ((LabelDef) action).setEnabled(true);

      action = m_menu.getMenuAction("btnRestartPlc");
      action.setWriteAccess(true);
      ((LabelDef) action).setEnabled(true);

      action = m_menu.getMenuAction("btnRestartSystem");
      action.setWriteAccess(true);
      ((LabelDef) action).setEnabled(true);

      action = m_menu.getMenuAction("btnShutdownSystem");
      action.setWriteAccess(true);
      ((LabelDef) action).setEnabled(true);


    }

    /**
     * Lets createMenuController set user levels and enabled states on actions of this menu.
     */
    public MenuAction getMenuAction(String s) {
      return m_menu.getMenuAction(s);
    }


    /**
     * Blanks the action's text, disables it and repaints it. It also sets the inherited m_enabled
     * flag to false. An unknown command is only logged.
     */
    public void hideMenu(String menueCmd) {
      CAT.debug("try to hide menueCmd " + menueCmd);
      MenuAction menuAction = m_menu.getMenuAction(menueCmd);
      if (menuAction != null) {
        m_enabled = false;
        menuAction.setText("");
        menuAction.setNoText();
        ((LabelDef) menuAction).setEnabled(false);
        menuAction.repaint();
      }
    }

  }

  /**
   * Places two components side by side with the ratio layout. The left one gets CONSTR_LEFT and
   * the right one gets CONSTR_RIGHT.
   */
  private static class RowPanel extends KvPanel {

    private static final String CONSTR_RIGHT = "40,0,59,100";
    private static final String CONSTR_LEFT = "1,0,40,100";
    private final KvtSetupMask mask;

    RowPanel(KvtSetupMask mask, Component compLeft, Component compRight) {
      this.mask = mask;
      setLayout(new KRatioLayout());
      add(CONSTR_LEFT, compLeft);
      add(CONSTR_RIGHT, compRight);
    }

  }
}
