/*
 * Shows a setup screen with the current user and level, the device IP, the host name, the
 * TeachView and system versions and the control's memory usage, and handles the setup menu's
 * restart, shutdown, disconnect and report buttons. The mask builds the user row in
 * createTopRightPanel, and MySysInfoPanel builds the other rows, writing straight into the mask's
 * label and field members. changeLocale sets every label text but does nothing until initFinished
 * is set, which happens in onFirstShow and again at the end of reconnect. A MemoryControl thread
 * polls memory usage into memInfoField; the mem field is shared by onShow, onHide, connectionLost,
 * the panel's refresh and the thread itself, so at most one tracked poller runs. Menu commands
 * that act on the control go through writeUOSEntry, which writes an integer IO item.
 */
package com.garravan.kemro.kvs.teach.control;

import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.espresso.awt.layout.KvGridBagLayout;
import com.garravan.espresso.awt.layout.KvVerticalFlowLayout;
import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.menu.MenuAction;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.control.KvsApplication;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.SetupMask;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtTransferReportDialogController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiIOService;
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

import rentaria.datasource.DataSource;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * <code>KvtSetupMask</code> shows containing information about the
 * teach system.
 */
public class KvtSetupMask extends SetupMask implements LanguageChangedListener, UserChangedListener
{

    /**
     * Assigned in createMenuController; onFirstShow dereferences it, so that call must have run
     * before the first show.
     */
    private KvtSetupMenuController controller;

    protected KvPanel   settingsRightPanel = new KvPanel();
    private KvLabel     userLabel;
    private KvTextFieldStd    userTextField = new KvTextFieldStd();
    private KvTextFieldStd    userLevelTextField = new KvTextFieldStd();
    protected KvTitledBorder mySysInfoBorder  = new KvTitledBorder();
    /**
     * Zero padding for the grid bag constraints of the user row.
     */
    private Insets NULL_INSETS = new Insets(0, 0, 0, 0);
    private KvLabel versionLabelTV;
    private KvLabel versionLabelSYS;
    private KvLabel deviceIpLabel;
    private KvLabel hostIpLabel;
    private KvLabel memInfoLabel;
    private KvTextFieldStd versionTextFieldTV = new KvTextFieldStd();
    private KvTextFieldStd versionTextFieldSYS = new KvTextFieldStd();
    private KvTextFieldStd deviceIpTextField = new KvTextFieldStd();
    private KvTextFieldStd hostIpTextField = new KvTextFieldStd();
    private KvTextFieldStd memInfoField = new KvTextFieldStd();
    /**
     * Kept so refresh and the panel constructor can hide the whole row when no system version can
     * be read.
     */
    private RowPanel versionSysRow;
    /**
     * Gates changeLocale, because the labels it writes to are created in createTopRightPanel and
     * MySysInfoPanel and must exist first.
     */
    private boolean initFinished   = false;
    /**
     * Last locale forwarded to the base class; it starts as null, so the first enabled
     * changeLocale call always forwards.
     */
    private Locale  actLoc;
    /**
     * Current polling thread, or null when none is tracked; the thread clears it itself only while
     * it still points at that thread.
     */
    MemoryControl mem;

    /**
     * A LocalUserManagement setting of false disables the user button (a missing setting counts as
     * true); off a terminal Disconnect is disabled, on a terminal Restart is enabled.
     */
    protected MenuController createMenuController(MenuBarInterface menuBar) {
        controller = new KvtSetupMenuController(this, menuBar);
        if (Config.getBooleanProperty("LocalUserManagement", true) == false) {
            controller.disableMenu("btnUsr");
        }
        if (!KvtSystem.isTerminal()) {
            controller.disableMenu("btnDisconnect");
        }else{
            controller.enableMenu("btnRestart");
        }
        return controller;
    }

    /**
     * Repeats the terminal-dependent menu state, then opens the locale gate and applies the
     * default locale, which gives the labels their first texts.
     */
    public void onFirstShow() throws Exception{
        super.onFirstShow();
        if (!KvtSystem.isTerminal()) {
            controller.disableMenu("btnDisconnect");
        }else{
            controller.enableMenu("btnRestart");
        }
        initFinished = true;
        changeLocale(Locale.getDefault());
    }

    /**
     * Registers with the shared UserManager so userChanged keeps the user and level fields
     * current.
     */
    public KvtSetupMask() {
        super();

        UserManager.getSharedInstance().addUserChangedListener(this);
    }

    /**
     * Starts the memory usage polling when the mask is shown.
     */
    public void onShow(){
        // The MemoryControl constructor starts its own thread, so creating one is enough to begin
        // polling; the null check prevents a second poller.
        super.onShow();
        if(mem==null){
            mem = new MemoryControl();
        }
    }

    /**
     * Interrupting wakes the poller from its sleep and ends it; clearing mem here lets the next
     * onShow start a fresh one.
     */
    public void onHide(){
        super.onHide();
        if(mem!=null){
            mem.interrupt();
            mem = null;
        }
    }
    /**
     * Used by the menu controller's dialogs and by changeLocale for the keys that are specific to
     * this mask.
     */
    public String getTranslationText(String key) {
        return KvtTranslation.getTranslationText(key);
    }

    /**
     * Builds the user row: the name field spans grid columns 0 to 5 with the larger weight, an
     * empty spacer label sits at column 7 and the level field at column 8. One constraints object
     * is reused and changed between the adds.
     */
    protected KvPanel createTopRightPanel() {
        KvPanel panel = new KvPanel(new KvVerticalFlowLayout(0, 0, 8, true, false));
        userLabel = new KvLabel();
        userLabel.setJustification(32);
        KvPanel userPanel = new KvPanel(new KvGridBagLayout());
        KvLabel emptyLabel = new KvLabel(" ");
        GridBagConstraints2 constraints = new GridBagConstraints2(0, 0, 6, 1, 0.8, 1.0, 17, 1, NULL_INSETS, 0, 0);
        userPanel.add(userTextField, constraints);
        constraints.gridx = 7;
        constraints.gridwidth = 1;
        constraints.weightx = 0.1;
        constraints.anchor = 10;
        constraints.fill = 1;
        userPanel.add(emptyLabel, constraints);
        constraints.gridx = 8;
        constraints.anchor = 13;
        userPanel.add(userLevelTextField, constraints);
        panel.add(new RowPanel(this, userLabel, userPanel));
        // Both fields are display only; the disabled background marks them read-only, while the
        // font colour is reset to the normal one.
        userTextField.setEnabled(false);
        userTextField.setBackground(KvConstants.COL_BG_DISABLED);
        userTextField.setForeground(KvConstants.COL_FONT);
        userLevelTextField.setEnabled(false);
        userLevelTextField.setBackground(KvConstants.COL_BG_DISABLED);
        userLevelTextField.setForeground(KvConstants.COL_FONT);
        return panel;
    }

    /**
     * Routes the setup commands to processEvent and enables, with write access, the create, PLC
     * restart, system restart and shutdown actions from the start.
     */
    protected static class KvtSetupMenuController extends SetupMask.SetupMenuController{
        private final KvtSetupMask mask;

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
            MenuAction action = m_menu.getMenuAction("btnCreate");
            action.setWriteAccess(true);
            action.setEnabled(true);
            action = m_menu.getMenuAction("btnRestartPlc");
            action.setWriteAccess(true);
            action.setEnabled(true);
            action = m_menu.getMenuAction("btnRestartSystem");
            action.setWriteAccess(true);
            action.setEnabled(true);
            action = m_menu.getMenuAction("btnShutdownSystem");
            action.setWriteAccess(true);
            action.setEnabled(true);
        }

        /**
         * Exposes the menu's action lookup to code outside the controller.
         */
        public MenuAction getMenuAction(String cmd) {
            return m_menu.getMenuAction(cmd);
        }

        /**
         * An unknown command is ignored; for a known one the button loses its text and is
         * disabled, and the controller's own m_enabled flag is cleared.
         */
        public void hideMenu(String cmd) {
            KvsMask.CAT.debug("try to hide menueCmd "+cmd);
            MenuAction action = m_menu.getMenuAction(cmd);
            if(action!=null) {
                this.m_enabled = false;
                action.setText("");
                action.setNoText();
                action.setEnabled(false);
                action.repaint();
            }
        }

        /**
         * Handles the menu actions of this mask.
         * @param e the action event of the pressed menu button
         */
        public void processEvent(ActionEvent e) {
            if (e.getActionCommand().equals("btnSave")) {
                KvtDialogFactory.openDialog(new KvtTransferReportDialogController());
            } else if (e.getActionCommand().equals("btnCreate")) {
                // Create is passed to the base controller as a report command; super.processEvent
                // runs the base method directly, so the btnReport branch below does not take it.
                ActionEvent newEvent = new ActionEvent(e.getSource(), e.getID(), "btnReport");
                super.processEvent(newEvent);
            } else if (e.getActionCommand().equals("btnRestart")) {
                String title = mask.getTranslationText("SetupMask.msg.titleResetHMI");
                String msg = mask.getTranslationText("SetupMask.msg.resetHMI");
                // Option 0 is the confirming answer; any other answer closes the dialog without
                // acting.
                KvMessageDialog.showQuestionMessage(msg, title, true,
                        new KvDialogInfoInterface() {
                    public boolean getPressedOption(int option) {
                        if (option == 0) {
                            KvsApplication.restart();
                            KvtLogger.info(this,"HMI Restart");
                        }
                        return true;
                    }
                });
            }
            else if (e.getActionCommand().equals("btnRestartPlc")) {
                String title = mask.getTranslationText("SetupMask.msg.titleResetControl");
                String msg = mask.getTranslationText("SetupMask.msg.resetControl");
                KvMessageDialog.showQuestionMessage(msg, title, true,
                        new KvDialogInfoInterface() {
                    public boolean getPressedOption(int option) {
                        if (option == 0) {
                            // Each of the three control commands writes its own fixed code to
                            // System.ServiceFlag1 and logs only when the write succeeded; the
                            // branches differ only in that code and in their texts.
                            if (writeUOSEntry("System", "ServiceFlag1",-826671087))
                                KvtLogger.info(this,"SoftRestart");
                        }
                        return true;
                    }
                });
            }
            else if (e.getActionCommand().equals("btnRestartSystem")) {
                String title = mask.getTranslationText("SetupMask.msg.titleResetSystem");
                String msg = mask.getTranslationText("SetupMask.msg.resetSystem");
                KvMessageDialog.showQuestionMessage(msg, title, true,
                        new KvDialogInfoInterface() {
                    public boolean getPressedOption(int option) {
                        if (option == 0) {
                            if (writeUOSEntry("System", "ServiceFlag1",-826671086))
                                KvtLogger.info(this, "Restart");
                        }
                        return true;
                    }
                });
            }
            else if (e.getActionCommand().equals("btnShutdownSystem")) {
                String title = mask.getTranslationText("SetupMask.msg.titleShutdownSystem");
                String msg = mask.getTranslationText("SetupMask.msg.shutdownSystem");
                KvMessageDialog.showQuestionMessage(msg, title, true,
                        new KvDialogInfoInterface() {
                    public boolean getPressedOption(int option) {
                        if (option == 0) {
                            if (writeUOSEntry("System", "ServiceFlag1",-826671085))
                                KvtLogger.info(this, "Shutdown");
                        }
                        return true;
                    }
                });

            } else if (e.getActionCommand().equals("btnReport")) {
                // Report commands that reach this override are ignored here.
                return;
            } else if (e.getActionCommand().equals("btnDisconnect")) {

                try{

                    // The result of this write is not checked, so the external disconnect program
                    // runs even when the write fails; only an IOException from exec opens the
                    // error dialog, because writeUOSEntry catches its own exceptions.
                    writeUOSEntry("RC", "focusedKinematic", -1);
                    Runtime.getRuntime().exec("DisconnectSession.exe");
                }catch(IOException io){
                    KvtDialogFactory.openDialog(new KvtMessageDialogController(null,
                    mask.getTranslationText("SetupMask.msg.titleDisconnectError"),
                    mask.getTranslationText("SetupMask.msg.contentDisconnectError"),
                    KvtMessageDialogController.MESSAGE_ALERT,
                    KvtMessageDialogController.OK));

                }

            }else {
                super.processEvent(e);
            }

        }
    }
     /**
      * One label and value row; every row uses the same pair of ratio constraints, so the labels
      * and values line up across rows.
      */
     private static class RowPanel extends KvPanel {

        private static final String CONSTR_RIGHT  = "40,0,59,100";
        private static final String CONSTR_LEFT   = "1,0,40,100";
        private final KvtSetupMask mask;

        RowPanel(KvtSetupMask mask,Component compLeft, Component compRight) {
            this.mask=mask;
            this.setLayout(new KRatioLayout());
            this.add(CONSTR_LEFT, compLeft);
            this.add(CONSTR_RIGHT, compRight);
        }

    }

     /**
      * Writes an integer value to the IO item <code>hwPath.key</code>;
      * errors are logged. Returns whether it was written.
      */
     static boolean writeUOSEntry(String hwPath, String key, int value) {
         // The item path is hwPath and key joined by a dot, for example "System.ServiceFlag1". A
         // value is written only when the item is a KCatSInt32Obj. Otherwise nothing happens; on
         // any exception the error is logged.
         try {
             KCatBaseObj iobj = HmiIOService.getService()
                                            .getIOItem(0,
                                                       hwPath + "." + key);

             if (iobj instanceof KCatSInt32Obj) {
                 ((KCatSInt32Obj) iobj).setValue(value);
                 // The value is set on the local item object first and only then written back;
                 // true is returned only when the write call did not throw.
                 HmiIOService.getService().writeIOItem(iobj);
                 return true;
             }
         } catch (Exception e) {
             // Any failure, including a failed lookup, is logged at info level and gives false.
             KvsMask.CAT.info("Couldn't write " + hwPath + "." + key + ": " + e);
         }
         return false;
     }

     protected SysInfoPanel createSysInfoPanel() {
         return new MySysInfoPanel(this);
     }

     /**
      * Discards the base panel's content and border, then builds its own rows in the mask's
      * members, so it must be constructed before the mask's changeLocale runs.
      */
     private static class MySysInfoPanel extends SysInfoPanel {
         private final KvtSetupMask mask;

         public MySysInfoPanel(KvtSetupMask mask) {
             super(mask);
             this.mask = mask;
             removeAll();
             setBorder(null);

             // Only the info panel is added to this two-cell grid, so it takes the left cell.
             this.setLayout(new GridLayout(1, 2, 0, 0));
             // Five rows in the order they are added: device IP, host name, TeachView version,
             // system version and memory.
             KvPanel sysInfoPanel = new KvPanel(new GridLayout(5, 1, 0, 2));
             mask.deviceIpLabel = new KvLabel();
             mask.deviceIpLabel.setJustification(32);
             mask.deviceIpTextField.setEnabled(false);
             mask.deviceIpTextField.setBackground(KvConstants.COL_BG_DISABLED);
             mask.deviceIpTextField.setForeground(KvConstants.COL_FONT);

             mask.hostIpLabel = new KvLabel();
             mask.hostIpLabel.setJustification(32);
             mask.hostIpTextField.setEnabled(false);
             mask.hostIpTextField.setBackground(KvConstants.COL_BG_DISABLED);
             mask.hostIpTextField.setForeground(KvConstants.COL_FONT);


             mask.versionLabelTV = new KvLabel();
             mask.versionLabelTV.setJustification(32);
             mask.versionTextFieldTV.setEnabled(false);
             mask.versionTextFieldTV.setBackground(KvConstants.COL_BG_DISABLED);
             mask.versionTextFieldTV.setForeground(KvConstants.COL_FONT);


             sysInfoPanel.add(new RowPanel(mask, mask.deviceIpLabel, mask.deviceIpTextField));
             sysInfoPanel.add(new RowPanel(mask, mask.hostIpLabel, mask.hostIpTextField));
             // Read before the rows are built; a null result hides the system version row.
             String sysVersion = mask.getSystemVersion();
             mask.versionLabelSYS = new KvLabel();
             mask.versionLabelSYS.setJustification(32);


             sysInfoPanel.add(new RowPanel(mask, mask.versionLabelTV, mask.versionTextFieldTV));
             mask.versionTextFieldSYS.setEnabled(false);
             mask.versionTextFieldSYS.setBackground(KvConstants.COL_BG_DISABLED);
             mask.versionTextFieldSYS.setForeground(KvConstants.COL_FONT);
             mask.versionSysRow = new RowPanel(mask, mask.versionLabelSYS, mask.versionTextFieldSYS);
             sysInfoPanel.add(mask.versionSysRow);

             mask.versionTextFieldSYS.setText(sysVersion);
             mask.versionSysRow.setVisible(sysVersion != null);
             mask.versionTextFieldTV.setText(KvtSystem.getTeachViewVersion());

             // The fallback stays if native methods are unavailable and the local host lookup also
             // fails; a failure to read the network configuration is only logged.
             String ip = "0.0.0.0";
             try {
                 NativeNetConfig.readConfiguration();
             } catch (IOException e) {
                 KvsMask.CAT.info("Network configuration couldn't be read.");
             }
             if (SystemInfo.nativeNativeMethodsAvailable(NativeNetConfig.class)) {
                 ip = NativeNetConfig.getIpAddress();
             } else {
                 try {
                     InetAddress inetAdr = InetAddress.getLocalHost();
                     ip = inetAdr.getHostAddress();
                 } catch (UnknownHostException e) {
                     KvsMask.CAT.debug("Couldn't get local ip address!");
                 }
             }
             mask.deviceIpTextField.setText(ip);
             // The host field shows the name reported by the system service, which is cast to
             // HmiService.
             mask.hostIpTextField.setText(((HmiService) HmiSystemService.getService()).getHostName());

             mask.memInfoLabel = new KvLabel();
             mask.memInfoLabel.setJustification(32);
             mask.memInfoField.setEnabled(false);
             mask.memInfoField.setBackground(KvConstants.COL_BG_DISABLED);
             mask.memInfoField.setForeground(KvConstants.COL_FONT);
             mask.memInfoField.setJustification(32);
             sysInfoPanel.add(new RowPanel(mask, mask.memInfoLabel, mask.memInfoField));


             // A null user leaves both fields empty until userChanged supplies one.
             HmiUserService service = HmiUserService.getService();
             AbstractUser currentUser = service.getCurrentUser();
             if (currentUser != null) {
                 mask.userTextField.setText(currentUser.getName());
                 mask.userLevelTextField.setText(Integer.toString(
                         currentUser.getUserLevel()));
             }


             // The border's title is set later in the mask's changeLocale.
             mask.mySysInfoBorder.setInnerInsets(5, 5, 5, 5);
             sysInfoPanel.setBorder(mask.mySysInfoBorder);
             this.add(sysInfoPanel);

             // Calls this panel's own changeLocale, which is empty, so the labels stay blank until
             // the mask's changeLocale runs.
             changeLocale(Locale.getDefault());
         }

         /**
          * Refreshes the system version and restarts the memory polling
          * if it is not running.
          */
         public void refresh() {

             // Re-reads the system version so the row appears or disappears as the control
             // provides it, and starts a poller only if the panel is visible and none is tracked,
             // for example after connectionLost cleared mem.
             super.refresh();

             String sysVersion = mask.getSystemVersion();
             mask.versionTextFieldSYS.setText(sysVersion);
             mask.versionSysRow.setVisible(sysVersion != null);
             if(isVisible() && mask.mem == null){
                 mask.mem = mask.new MemoryControl();
             }
         }

         /**
          * Does nothing; the label texts of this panel are set by the mask's changeLocale.
          */
         protected void changeLocale(Locale locale) {

         }

         /**
          * No-op; this panel ignores data source notifications.
          */
         public void contentsChanged(int arg0, DataSource arg1) {

         }

         public void dataRemoved(Object arg0, DataSource arg1) {

         }

     }
    /**
     * A null user leaves the previous name and level shown.
     */
    public void userChanged(UserChangedEvent e) {
        AbstractUser currentUser = e.getUser();
        if (currentUser != null) {
            userTextField.setText(currentUser.getName());
            String userLevel = Integer.toString(currentUser.getUserLevel());
            userLevelTextField.setText(userLevel);
        }
    }

    /**
     * The base class is called only when the locale differs from actLoc, and its exceptions are
     * swallowed, but the labels are re-read on every call once initFinished is set. For example,
     * two calls with the same locale reach the base class once and set the labels twice. The final
     * invalidate, validate and repaint redo the layout for the new text widths.
     */
    protected void changeLocale(Locale l) {

        if(initFinished){
            if (!l.equals(actLoc)) {
                actLoc = l;
                try {
                    super.changeLocale(l);
                } catch (Exception e) {
                    //ignore exception
                }
            }
            // The title and the user, device IP and host IP labels come from the shared control
            // bundle; the version and memory labels come from KvtTranslation.
            mySysInfoBorder.setTitleString(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "titleSysInfo"));
            userLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "btnUsr") + ":");
            userLabel.invalidate();
            versionLabelTV.setText(getTranslationText("SetupMask.label.textTVVersion") + ":");
            versionLabelTV.invalidate();
            versionLabelSYS.setText(getTranslationText("SetupMask.label.textSysVersion") + ":");
            versionLabelSYS.invalidate();
            memInfoLabel.setText(getTranslationText("SetupMask.label.textMemory")+ ":");
            memInfoLabel.invalidate();
            deviceIpLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblDeviceIp")+":");
            deviceIpLabel.invalidate();
            hostIpLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblHostIp")+":");
            hostIpLabel.invalidate();
            invalidate();
            validate();
            repaint();
        }
    }

    /**
     * Closes the locale gate while the base class reconnects, so changeLocale calls made during it
     * do nothing; afterwards the default locale is applied, and the base class is skipped unless
     * it differs from actLoc.
     */
    public void reconnect() {
        initFinished = false;
        super.reconnect();
        initFinished = true;
        changeLocale(Locale.getDefault());

    }
    /**
     * Clears the system version and memory texts; the poller is stopped only when the mask is
     * visible, otherwise mem is left as it is.
     */
    public void connectionLost(){
        super.connectionLost();

        versionTextFieldSYS.setText("");
        if(isVisible()){
            if(mem!=null){
                mem.interrupt();
                mem = null;
            }
        }
        memInfoField.setText("");

    }

    /**
     * Reads the system version string from the control.
     * @return the system version or <code>null</code> if not available
     */
    private String getSystemVersion() {
        String retVal = null;
        try {
            KCatBaseObj iobj = HmiIOService.getService()
                                           .getIOItem(0, "System.versions.systemVersionString");

            if (iobj instanceof KCatStringObj) {
                retVal = ((KCatStringObj) iobj).getValue();
            }
        } catch (Exception e) {
        }

        return retVal;
    }

    /**
     * Polls the memory usage of the control every two seconds and shows it
     * as percentage of the pool size.
     */
    private class  MemoryControl extends Thread{
        /**
         * Passed with the length 56 in each value request.
         */
        int[] val;
        boolean isActive;
        private MemoryControl(){
            val = new int[56];
            isActive = false;
            start();
        }
        public void activate(boolean b) {
            isActive = true;
        }
        public void run(){
          try{
              // Finds the catalog client for the teach system's host through the shared
              // UosService.
              String host = KvtSystem.getHostName();
              UosService uosService = UosService.getInstance();
              RpcCatalogClient catClient = uosService.getCatalogClient(host);
              // Without a catalog client the thread ends at once, and mem is cleared when it
              // still points at this thread.
              if(catClient==null)
                  return;
              // The pool size is read from TC.poolSize when the TC directory exists, otherwise
              // pool stays 0. Because pool/100 is integer division, any pool under 100 gives a
              // divisor of 0; the resulting ArithmeticException reaches the catch and ends the
              // polling.
              int rootHdl = catClient.uosCatGetRoot();
              DirInfo d = catClient.uosDirGet(rootHdl, "TC");
              int pool = 0;
              int z,i, x;
              if(d.getHdl()!=0){
                  pool = catClient.uosDirReadInt(d.getHdl(), "poolSize").getValue();
              }
              // If TC.INFO is absent, the thread ends without polling, and mask.mem is cleared
              // so a later onShow or refresh can start a new poller.
              d = catClient.uosDirGet(rootHdl, "TC.INFO");
              byte[] re;
              if(d.getHdl()!=0){
                  while(true){
                      // Bytes 12 to 15 of the returned block are combined into the used amount.
                      // Each byte is sign-extended into z, and the mask keeps only its 8 bits in
                      // their position; for example, the byte 0x80 becomes -128, and -128 & 0xFF
                      // gives 128. Example: the bytes 00 00 40 00 give 16384, and a pool of 65536
                      // gives a divisor of 655, so x = 25 and the field shows "25 %".
                      re =catClient.uosDirGetValue(d.getHdl(), 56 , "system", val).getValue();
                      // try big endian first, fall back to little endian if the result is out of range
                      z=re[12];
                      i= (z << 24) & 0xFF000000;
                      z = re[13];
                      i+= z << 16 & 0x00FF0000;
                      z = re[14];
                      i+= z  << 8 & 0x0000FF00;
                      z = re[15];
                      i+= z & 0x000000FF;
                      x = i / (pool/100);
                      // Only 0 to 99 is accepted from the first byte order; the reversed result is
                      // shown whatever range it falls in.
                      if(x>99 || x<0){
                          z=re[15];
                          i= (z << 24) & 0xFF000000;
                          z = re[14];
                          i+= z << 16 & 0x00FF0000;
                          z = re[13];
                          i+= z  << 8 & 0x0000FF00;
                          z = re[12];
                          i+= z & 0x000000FF;
                          x = i / (pool/100);
                      }
                      memInfoField.setText(x+ " %");
                      // An interrupt during this sleep throws InterruptedException, which leaves
                      // the loop through the catch.
                      Thread.sleep(2000);
                  }
              }

          }catch(Exception ex){}finally{
              // Clears mem only if it still points at this thread, so a newer poller started after
              // onHide or connectionLost stays tracked.
              if(mem==this){
                  mem = null;
              }
          }
        }
    }
}// end KvtSetupMask
