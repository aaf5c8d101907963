/*
 * Builds and runs the HMI setup screen. It has a settings area with language, date/time, an
 * optional date-language row, an optional screen-saver row and a unit selection panel, a system
 * information panel beneath, and a menu bar at the bottom. The layout is built lazily in
 * onFirstShow, which must finish before changeLocale runs, because changeLocale reads the labels
 * and panels it creates. onShow and onHide add and remove the time and user listeners as a pair,
 * and reconnect refreshes the info panel and registers them again while the mask is showing.
 * Combo-box choices go through actionPerformed to the frame, the native screen saver and the
 * configuration; the nested SetupMenuController turns menu commands into dialogs.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.espresso.awt.border.KvEmptyBorder;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.espresso.awt.layout.KvGridBagLayout;
import com.garravan.kemro.hmi.print.PrinterSpooler;
import com.garravan.kemro.jni.NativeLcdControl;
import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.NativeScreenSaver;
import com.garravan.kemro.jni.SystemAssertionException;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.LcdConfigDialog;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvLanguageSelector;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.event.KvVirtualKeyboardListener;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.std.KvDateTimeFieldStd;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kvs.print.PrintJobTableModel;
import com.garravan.kemro.kvs.print.SpoolerDialog;
import com.garravan.kemro.kvs.print.UnsupportedSystemException;
import com.garravan.kemro.kvs.util.UnitSelectPanel;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.plc.variable.KUnit;
import com.garravan.util.BasicShutDownManager;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.TimeChangedListener;
import com.garravan.util.UserManager;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class SetupMask extends KvsMask implements KChangeListener, KvDialogInfoInterface, ActionListener, LanguageChangedListener, KvVirtualKeyboardListener,
  PropertyChangeListener {

  // constants for the default screen times (means intervals in minutes)
  private static final String DEF_SCREEN_TIMES = "0;1;2;3;4;5;6;7;8;9;10;20;30;40;50;60";

  // null insets used by all gridbagcontraints
  static final Insets NULL_INSETS = new Insets(0, 0, 0, 0);

  // screen saver times
  protected static int[] scrSaveValues;

  // screen saver enabled/disabled
  protected static final String SCR_SVR_ENABLED = "ScrSaveEnable";

  // node types for addTreeNode
  public static final int TREE_CONTROL_SYSTEM = 1;
  public static final int TREE_CONTROL_APPLICATION = 2;
  public static final int TREE_VIEW_SYSTEM = 3;
  public static final int TREE_VIEW_APPLICATION = 4;

  // default time for the touch lock
  protected static final int DEFAULT_TOUCH_LOCK_TIME = 10;
  // vertical gap between the rows of the system info panel
  public static final int VFLOWLAYOUT_V_GAP = 8;

  /**
   * Read once when the class loads; when true, every screen-saver delay that is set also sets the
   * user logout time to the same number of seconds.
   */
  private static final boolean LOGOUT_ON_SCRSAVER = Config.getBooleanProperty("LogoutUserOnScreensaver", false);

  private static final String RESOURCE = "com.garravan.kemro.kvs.control.text.SetupResourceTx";

  protected KvTree tree;
  protected SysInfoDisplay sysInfo;
  protected boolean sysInfoDlgOpen = false;
  /**
   * Cleared by propertyChange whenever the BackLight property is not FALSE; combined with the
   * ScrSaveEnable setting to decide whether the delay combo box is enabled.
   */
  protected boolean scrSaverEnabled = true;
  /**
   * Compared against maskSelektor in getPressedOption to tell a mask-selection result from other
   * dialog results; reset to null after every result.
   */
  protected Object dialogContext;

  protected KvPopupComboListBox languageComboBox;
  protected KvPopupComboListBox dateLanguageComboBox;
  protected LanguageModel locales;
  protected KvLanguageSelector dateLocales;
  protected UnitSelectPanel unitSelPanel;
  protected KvList maskSelektor;
  /**
   * Static, so it is shared by all instances; it stays null until createScreenSaverControl obtains
   * the native screen saver, and actionPerformed checks for null before using it.
   */
  protected static NativeScreenSaver scrSvr = null;
  protected KvPopupComboListBox scrSaveComboBox;
  protected KvPanel centerPanel = new KvPanel();
  protected KvPanel settingsPanel = new KvPanel();
  protected SysInfoPanel sysInfoPanel;
  protected KvPanel settingsRightPanel;
  protected KvPanel settingsLeftPanel = new KvPanel();
  protected KvTitledBorder settingsBorder = new KvTitledBorder();
  protected KvLabel languageLabel;
  protected KvLabel dateLanguageLabel;
  protected KvLabel dateTimeLabel;
  protected KvLabel screensaverLabel;
  protected KvDateTimeFieldStd dateTimeField;
  protected MenuBarInterface menuBar;
  protected MenuController menuBarController;
  protected VersionDialog versionDialog;

  // reads the selectable screen saver times from the configuration
  static {
    String screenTimes = Config.getStringProperty("ScreensaverTimes", DEF_SCREEN_TIMES);
    // Accepts ';', '|' or ',' as separators, so "1|5,10" yields three tokens. Tokens that fail
    // Integer.parseInt are dropped and the array is shrunk to the parsed ones: "0;5;x;10" gives
    // tokenCount 4, valueCount 3 and scrSaveValues {0, 5, 10}.
    StringTokenizer tokenizer = new StringTokenizer(screenTimes, ";|,");
    // A configured string made only of separators yields no tokens, so the built-in default list
    // is parsed instead.
    if (tokenizer.countTokens() == 0) {
      tokenizer = new StringTokenizer(DEF_SCREEN_TIMES, ";|,");
    }
    int tokenCount = tokenizer.countTokens();
    int[] values = new int[tokenCount];
    int valueCount = 0;
    while (tokenizer.hasMoreTokens()) {
      try {
        values[valueCount] = Integer.parseInt(tokenizer.nextToken());
        valueCount++;
      } catch (NumberFormatException e) {
        // invalid entries are skipped
      }
    }
    // A copy is needed only when some tokens were skipped; otherwise the full array is used as it
    // is.
    if (valueCount != tokenCount) {
      scrSaveValues = new int[valueCount];
      System.arraycopy(values, 0, scrSaveValues, 0, valueCount);
    } else {
      scrSaveValues = values;
    }
  }

  /**
   * CONSTRUCTOR.
   */
  public SetupMask() {
    super(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "setupMask"), new BorderLayout());
    setStdIconName("setup32.gif");
    BasicShutDownManager.getInstance().addReconnectAppListener(this);
  }

  /**
   * The onFirstShow event.
   * @throws Exception
   * 
   */
  public void onFirstShow() throws Exception {
    super.onFirstShow();

    //Menu
    menuBar = MenuBuilder.getInstance().buildMenu(SetupMask.class.getName());
    // The menu comes from the definition keyed by this class name; subclasses can supply another
    // controller by overriding createMenuController, and the enable rules below are applied to
    // whatever it returns.
    menuBarController = createMenuController(menuBar);
    // Entries are disabled when their support is missing: the display entry needs
    // NativeLcdControl, restart, spooler and lock need VxWorks, and the network entry needs
    // NativeNetConfig.
    if (!(SystemInfo.nativeNativeMethodsAvailable(NativeLcdControl.class))) {
      menuBarController.disableMenu("btnDisplay");
    }
    if (!(KvToolkit.isVxWorks())) {
      menuBarController.disableMenu("btnRestart");
      menuBarController.disableMenu("btnSpooler");
      menuBarController.disableMenu("btnLock");
    }

    if (!(SystemInfo.nativeNativeMethodsAvailable(NativeNetConfig.class))) {
      menuBarController.disableMenu("btnNetwork");
    }
    // Must stay after the VxWorks block, because a DisplayMode system property equal to "Terminal"
    // (in any case) re-enables the lock entry even where that block just disabled it.
    String property = System.getProperty("DisplayMode");
    if (property != null && property.equalsIgnoreCase("Terminal")) {
      menuBarController.enableMenu("btnLock");
    }

    // Lets the menu captions follow later language changes, in the same way that SysInfoPanel
    // registers itself.
    LanguageManager.sharedInstance().addLanguageChangedListener(menuBar);
    add(menuBar.getMenuComponent(), BorderLayout.SOUTH);

    //Top Panel
    centerPanel.setLayout(new KvGridBagLayout());
    centerPanel.setBorder(new KvEmptyBorder(2, 2, 2, 2));

    //Settings
    //Create the RowPanels for the mask
    settingsBorder.setInnerInsets(5, 5, 5, 5);
    settingsPanel.setBorder(settingsBorder);
    // Starts at 2 for the language and date/time rows and grows by one for each optional row. It
    // is applied to layout1 with setRows only once all rows are known, so the grid has exactly one
    // cell per row.
    int rowCount = 2;
    GridLayout layout1 = new GridLayout(rowCount, 0, 0, 5);
    KvPanel helpPanel = new KvPanel(layout1);
    settingsLeftPanel.setLayout(new BorderLayout());
    settingsRightPanel = createTopRightPanel();
    //language
    languageLabel = new KvLabel();
    languageLabel.setJustification(32);
    locales = new LanguageModel(false);
    languageComboBox = new KvPopupComboListBox(locales);
    // Preselects the default locale; changeLocale at the end of onFirstShow replaces this with a
    // fallback entry if the exact locale is not in the model.
    languageComboBox.setSelectedItem(new LocalEntry(Locale.getDefault()));
    languageComboBox.addActionListener(this);
    helpPanel.add(new RowPanel(languageLabel, languageComboBox));
    //time
    dateTimeLabel = new KvLabel();
    dateTimeLabel.setJustification(32);
    dateTimeField = new KvDateTimeFieldStd();
    dateTimeField.setMode(2);
    dateTimeField.addVirtualKeyboardListener(this);
    helpPanel.add(new RowPanel(dateTimeLabel, dateTimeField));

    //date language
    StringTokenizer langTokenizer = KvLanguageSelector.getAvailableDateLanguages();
    // The date-language row appears only when more than one date language is available. Otherwise
    // dateLanguageComboBox, dateLocales and dateLanguageLabel stay null, which changeLocale checks
    // through dateLocales and which makes the matching branch in actionPerformed never match.
    if ((langTokenizer != null) && (langTokenizer.countTokens() > 1)) {
      dateLanguageComboBox = new KvPopupComboListBox();
      dateLocales = new KvLanguageSelector(dateLanguageComboBox, true);
      dateLanguageComboBox.addActionListener(this);
      dateLanguageLabel = new KvLabel();
      dateLanguageLabel.setJustification(32);
      RowPanel datePanel = new RowPanel(dateLanguageLabel, dateLanguageComboBox);
      helpPanel.add(datePanel);
      rowCount++;
    }
    //Screen Saver Time Combo Box if NativeScreenSaver is installed
    if (createScreenSaverControl(helpPanel)) {
      // Counted only when createScreenSaverControl actually added its row to helpPanel.
      rowCount++;
    }
    //Composite of label, combo box and null label
    settingsPanel.setLayout(new GridLayout(1, 2));
    settingsLeftPanel.add(helpPanel, BorderLayout.NORTH);
    // The rows sit in the north slot at their natural height, and this empty label takes the
    // remaining height of the left panel.
    settingsLeftPanel.add(new KvLabel(), BorderLayout.CENTER);

    layout1.setRows(rowCount);
    settingsPanel.add(settingsLeftPanel);
    // A subclass override of createTopRightPanel may return null; an empty panel then fills the
    // second grid cell so the settings keep the left half.
    if (settingsRightPanel != null) {
      settingsPanel.add(settingsRightPanel);
    } else {
      settingsPanel.add(new KvPanel());
    }

    //DEVICE INFO PANEL
    sysInfoPanel = createSysInfoPanel();

    //Add panels
    GridBagConstraints gc = new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, NULL_INSETS, 0, 0);
    // Row 0 holds the settings and row 1 the system information, both stretched horizontally with
    // weightx 1.0 and weighty 0. The blank label in row 2 gets weighty 1.0 and takes all spare
    // height, pushing both panels to the top.
    centerPanel.add(settingsPanel, gc);
    gc.gridy = 1;
    centerPanel.add(this.sysInfoPanel, gc);
    //empty panel
    gc.gridy = 2;
    gc.weighty = 1.0;
    centerPanel.add(new KvLabel(" "), gc);

    add(centerPanel, BorderLayout.CENTER);
    // Runs last because changeLocale dereferences languageLabel, dateTimeLabel, languageComboBox
    // and sysInfoPanel without null checks; it sets all label texts and selects the matching
    // language entry.
    changeLocale(Locale.getDefault());
  }

  /**
   * Creates a Scree Saver Control.
   * @param intPanel KvPanel Panel into which the control will be inserted.
   * @return boolean true if a ScreenSaver was installed.
   */
  private boolean createScreenSaverControl(KvPanel intPanel) {
    // The method returns false, and adds nothing to intPanel, only when the native screen saver
    // cannot be obtained.
    boolean isScreenSaverInitialized = true;
    try {
      // If this throws SystemAssertionException, nothing below runs, so screensaverLabel and
      // scrSaveComboBox stay null; changeLocale and propertyChange check for that.
      scrSvr = NativeScreenSaver.getNativeScreenSaver();

      screensaverLabel = new KvLabel();
      screensaverLabel.setJustification(32);

      //Show Scrensaver Combo box
      boolean userSetForScrenSaver = Config.getBooleanProperty(SCR_SVR_ENABLED, true);
      // One combo entry per value of the static scrSaveValues list, in configured order.
      int entryAmount = scrSaveValues.length;
      ScrSaveEntry[] entrys = new ScrSaveEntry[entryAmount];
      for (int i = 0; i < entryAmount; i++) {
        entrys[i] = new ScrSaveEntry(scrSaveValues[i]);
      }
      KvDefaultListModel lModel = new KvDefaultListModel(entrys);
      scrSaveComboBox = new KvPopupComboListBox(lModel);
      // The configured ScrSaveDelay (20 if unset) is the wanted selection, and the logout time
      // below is taken from this configured value, so 20 gives 1200 seconds.
      ScrSaveEntry entry = new ScrSaveEntry(Config.getIntProperty("ScrSaveDelay", 20));
      /* if this configuration is set, the user logs out on screen saver.
         We have to set the log out time as well!*/
      if (LOGOUT_ON_SCRSAVER) {
        UserManager.getSharedInstance().setLogoutTime(entry.getValue() * 60);
      }
      scrSaveComboBox.setSelectedItem(entry);
      // If no item ended up selected, the first listed time is used, and that is the delay handed
      // to the screen saver below.
      if (scrSaveComboBox.getSelectedItem() == null) {
        scrSaveComboBox.setSelectedIndex(0);
      }
      scrSaveComboBox.addActionListener(this);
      // Enabled only when ScrSaveEnable allows it and scrSaverEnabled is still true.
      scrSaveComboBox.setEnabled(userSetForScrenSaver && scrSaverEnabled);
      // With ScrSaveEnable false the delay is forced to 0 whatever the selection. Otherwise the
      // selected minutes are multiplied by 60, so 5 becomes 300.
      if (userSetForScrenSaver) {
        scrSvr.setScrSvrDelay(((ScrSaveEntry) scrSaveComboBox.getSelectedItem()).getValue() * 60);
      } else {
        scrSvr.setScrSvrDelay(0);
      }
      intPanel.add(new RowPanel(screensaverLabel, scrSaveComboBox));

    } catch (SystemAssertionException e) {
      isScreenSaverInitialized = false;
    }
    return isScreenSaverInitialized;
  }

  /**
   * Creates the right panel in the top part of the mask which shows the unit selection.
   * @return KvPanel The panel containing the unit selection panel.
   */
  protected KvPanel createTopRightPanel() {
    KvPanel topRightPanel = new KvPanel();
    topRightPanel.setLayout(new GridLayout(1, 1, 0, 0));
    topRightPanel.setBorder(new KvEmptyBorder(0, 30, 0, 0));
    // unitSelPanel gets unit changes from hmiService and reports its own changes to stateChanged,
    // where an Integer source sets the unit mode.
    unitSelPanel = new UnitSelectPanel(false);
    hmiService.addUnitChangedListener(unitSelPanel);
    unitSelPanel.addChangeListener(this);
    topRightPanel.add(unitSelPanel);
    return topRightPanel;
  }

  /**
   * Creats the menu controller.
   * <br><br>
   * This method is called by the onFirstShow() method.
   * @param mbi Object The menubar delegate which graphically represents the menu.
   * @return MenuController The menu controller.
   */
  protected MenuController createMenuController(final MenuBarInterface mbi) {
    // Called only from onFirstShow; overriding subclasses get the same enable/disable handling
    // applied to their controller.
    return new SetupMenuController(this, mbi);
  }

  /**
   * Creates the system information panel.
   * <br><br>
   * This method is called by the onFirstShow() method.
   * @return SysInfoPanel The system information panel.
   */
  protected SysInfoPanel createSysInfoPanel() {
    // Must not return null, because onFirstShow adds the result to centerPanel and changeLocale
    // calls invalidate on it.
    return new SysInfoPanel(this);
  }

  /**
   * The returned top left panel can be manipulated by subclasses to
   * include extra functionalities.
   * @return KvPanel The panel in the top left which contains the settings.
   */
  public KvPanel getTopLeftPanel() {
    // Gets its rows in onFirstShow, so it holds the settings only after the first show.
    return settingsLeftPanel;
  }

  /**
   * The returned top right panel can be manipulated by subclasses to
   * include extra functionalities.
   * @return KvPanel The panel in the top right which contains the unit selection.
   */
  public KvPanel getTopRightPanel() {
    // Null until onFirstShow calls createTopRightPanel, and it stays null if an override returns
    // null.
    return settingsRightPanel;
  }

  /**
   * Helper method for creating translated strings: returns a translated String defined by the input parameter
   * from the default resourcebundle.
   * @param ID String Entry in the resourcefile which should be returned.
   * @return String The translated string.
   */
  public static String getTranslation(String ID) {
    // Looks up ID in the SetupResourceTx bundle, passing this class's name along with the bundle
    // name.
    return MultiResourceBundle.getStringResource(SetupMask.class.getName(), RESOURCE, ID);
  }

  /**
   * Overridden onShow-method.
   */
  public void onShow() {
    super.onShow();
    // hide the abs/rel checkbox if there are no relative units
    if ((unitSelPanel != null) && (!unitSelPanel.isInitialized()) && (KUnit.getRelUnitCnt() <= 0)) {
      unitSelPanel.hideAbsRelCheckbox();
      unitSelPanel.setInitialized();
      unitSelPanel.repaint();
    }
    // Paired with the removals in onHide, so the date/time field and the info panel receive
    // updates only while the mask is shown.
    HmiSystemService.getService().addTimeChangedListener(dateTimeField);
    if (sysInfoPanel != null) {
      UserManager.getSharedInstance().addUserChangedListener(sysInfoPanel);
    }
  }

  protected void checkInputAllowed(boolean allowed) {
    super.checkInputAllowed(allowed);
    // dateTimeField is null until onFirstShow, so calls before the first show only reach the
    // superclass.
    if (dateTimeField != null) {
      dateTimeField.setEditable(allowed);
    }
  }

  /**
   * Overridden onHide() method which removes the time changed and user changed listeners.
   */
  public void onHide() {
    super.onHide();
    HmiSystemService.getService().removeListener(TimeChangedListener.class, dateTimeField);
    UserManager.getSharedInstance().removeUserChangedListener(sysInfoPanel);
  }

  /**
   * Is called when the unit mode or the date changes.
   * @param e KChangeEvent
   */
  public void stateChanged(KChangeEvent e) {
    // The event source carries the new value itself rather than the component: an Integer is a
    // unit mode, a Date is a new system time, and any other type is ignored.
    Object source = e.getSource();
    if (source instanceof Integer) {
      hmiService.setUnitMode(((Integer) source).intValue());
    } else if (source instanceof Date) {
      try {
        // A failure to set the device time is shown in a message dialog instead of being passed
        // on.
        HmiSystemService.getService().setDateTime((Date) source);
      } catch (Exception ex) {
        KvMessageDialog.showException(ex, false, null);
      }
    }
  }

  /**
   * Actions to be performed, when the connection to the device is lost.
   */
  public void connectionLost() {
    //reset all tree nodes
    com.garravan.kemro.kvs.control.Node.removeAll();
    // The nodes added through addTreeNode are all removed before the superclass handles the lost
    // connection.
    super.connectionLost();
  }

  /**
   * Called when the application reconnects.
   */
  public void reconnect() {
    super.reconnect();

    //update live information of sysInfo
    if (sysInfoPanel != null) {
      // Reads version, IP address, host name and current user again, since these may differ once
      // the connection is back.
      sysInfoPanel.refresh();
    }
    // The info panel is added to centerPanel again at gridy 1 with the same constraints as in
    // onFirstShow; the validate call at the end lays it out.
    GridBagConstraints gc = new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, NULL_INSETS, 0, 0);
    gc.gridy = 1;
    centerPanel.add(this.sysInfoPanel, gc);
    // Listeners are registered again only while the mask is showing; if it is hidden, onShow
    // registers them the next time it is shown.
    if (isShowing()) {
      HmiSystemService.getService().addTimeChangedListener(dateTimeField);
      if (sysInfoPanel != null) {
        UserManager.getSharedInstance().addUserChangedListener(sysInfoPanel);
      }
    }
    centerPanel.validate();
  }

  /**
   * Is called when the language is changed.Sets all the GUI compontens in the selected language.<br>
   * Pure GUI method, can be overriden in sub classes to make changes; excecution of super method
   * should be done to rewrite default mask.
   * @param currentLocale Locale Locale, which has to be set.
   */
  protected void changeLocale(Locale currentLocale) {
    setTitle(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "setupMask"));
    if (unitSelPanel != null) {
      unitSelPanel.changeLocale(currentLocale);
    }
    // set minute string to ScrSaveEntry-object for right combo box representation
    ScrSaveEntry.setMinuteString(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblScrSaveTime"));
    ScrSaveEntry.setScrSaverOffEntryString(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "scrSaveOff"));

    settingsBorder.setTitleString(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "titleSettings"));
    // The info panel updates its own texts through its language listener; here it is only marked
    // for layout.
    sysInfoPanel.invalidate();
    languageLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblLang") + ":");
    languageLabel.invalidate();
    dateTimeLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblDate") + ":");
    dateTimeLabel.invalidate();
    if (screensaverLabel != null) {
      screensaverLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblscrSaver") + ":");
      screensaverLabel.invalidate();
    }
    // Only present when the date-language row was built; its combo box is set up again and its
    // label translated.
    if (dateLocales != null) {
      dateLocales.initComboBox();
      dateLanguageLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblDateLang") + ":");
      dateLanguageLabel.invalidate();
    }
    Locale defaultLocal = Locale.getDefault();
    LocalEntry entry = new LocalEntry(defaultLocal);
    // if entry is not contained in listmodel, check if the language and country
    // are contained, then only the language.
    if (languageComboBox.getModel().indexOf(entry) < 0) {
      // Fallback for a default locale whose exact entry is missing: first the variant is dropped,
      // then the country as well, so de_AT_X becomes de_AT and then de. If even the language-only
      // entry is missing, it is still passed to setSelectedItem.
      Locale aLocale = new Locale(defaultLocal.getLanguage(), defaultLocal.getCountry());
      entry = new LocalEntry(aLocale);
      if (languageComboBox.getModel().indexOf(entry) < 0) {
        aLocale = new Locale(aLocale.getLanguage(), "");
        entry = new LocalEntry(aLocale);
      }
    }
    // The listener is removed around the programmatic selection so that it cannot reach
    // actionPerformed, which would call kvsFrame.setLanguage for the locale that is already being
    // applied.
    languageComboBox.removeActionListener(this);
    languageComboBox.setSelectedItem(entry);
    languageComboBox.addActionListener(this);
    validate();
    repaint();
  }

  /**
   * If event source is the language combobox then call setLanguage method in the KvLanguageSelector object.<br>
   * If event occurs on combobox for screen saver delay then set this delay in the native screen saver.
   * Saves the selected delay time in the configuration.
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // Dispatches on the source component; dateLanguageComboBox may be null, and then its branch
    // never matches.
    if (e.getSource().equals(scrSaveComboBox)) {
      Object newVal = scrSaveComboBox.getSelectedItem();
      if (newVal instanceof ScrSaveEntry) {
        // Without a native screen saver, the delay is still written to the configuration, where
        // createScreenSaverControl reads ScrSaveDelay the next time it builds the control.
        if (scrSvr != null) {
          scrSvr.setScrSvrDelay(((ScrSaveEntry) newVal).getValue() * 60);
          if (LOGOUT_ON_SCRSAVER) {
            // The logout time follows the delay in seconds, so 10 minutes gives 600.
            UserManager.getSharedInstance().setLogoutTime(((ScrSaveEntry) newVal).getValue() * 60);
          }
        }
        Config.writeProperty("ScrSaveDelay", new Integer((((ScrSaveEntry) newVal).getValue())));
      }
    } else if (e.getSource().equals(languageComboBox)) {
      // change the date also if change the language!!
      if (KvLanguageSelector.isDateLanguageAvailable()) {
        // The new UI locale comes from the LocalEntry now selected; in this branch the date
        // language currently held by LanguageManager is passed along with it unchanged.
        kvsFrame.setLanguage(((LocalEntry) languageComboBox.getSelectedItem()).getLocale(), LanguageManager.sharedInstance().getDateLanguage().getLocale());
      } else {
        kvsFrame.setLanguage(((LocalEntry) languageComboBox.getSelectedItem()).getLocale());
      }
    } else if (e.getSource().equals(dateLanguageComboBox)) {
      if (!dateLocales.isInit()) {
        kvsFrame.setDateLanguage(dateLocales.getSelectedLocale());
      }
    }
  }

  /**
   * Adds a new node to the tree of the setup mask.
   * @param nodeType int Defines to which part of the tree the node should be added:<br>
   * <UL>
   * <LI>TREE_CONTROL_SYSTEM</LI>
   * <LI>TREE_CONTROL_APPLICATION</LI>
   * <LI>TREE_VIEW_SYSTEM</LI>
   * <LI>TREE_VIEW_APPLICATION</LI>
   *</UL>
   * @param nodeName String Name of the inserted node.
   */
  public static void addTreeNode(int nodeType, String nodeName) {
    com.garravan.kemro.kvs.control.Node.getModel();
    // A null or empty name is ignored, and so is any nodeType other than the four TREE_ constants;
    // the cases differ only in the Node category constant they pass.
    if ((nodeName != null) && (nodeName.length() > 0)) {
      switch (nodeType) {
      case TREE_CONTROL_SYSTEM:
        new com.garravan.kemro.kvs.control.Node(nodeName, false, com.garravan.kemro.kvs.control.Node.cSys, true);
        break;
      case TREE_CONTROL_APPLICATION:
        new com.garravan.kemro.kvs.control.Node(nodeName, false, com.garravan.kemro.kvs.control.Node.cApp, true);
        break;
      case TREE_VIEW_SYSTEM:
        new com.garravan.kemro.kvs.control.Node(nodeName, false, com.garravan.kemro.kvs.control.Node.vSys, true);
        break;
      case TREE_VIEW_APPLICATION:
        new com.garravan.kemro.kvs.control.Node(nodeName, false, com.garravan.kemro.kvs.control.Node.vApp, true);
        break;
      }
    }
  }

  /**
   * Is called, when a button of a dialog was clicked.
   * @param result int The button pressed result; 0 shows the selected mask.
   * @return boolean Always true.
   */
  public boolean getPressedOption(int result) {
    // Only result 0 acts, and only when the dialog that ended was the mask selector. dialogContext
    // is cleared on every call, so a later dialog is not mistaken for it.
    if (0 == result) {
      // when return cancel we dont need do nothing
      if ((dialogContext != null) && dialogContext.equals(maskSelektor)) {
        KvMask km = (KvMask) maskSelektor.getSelectedValue();
        if (km != null) {
          km.showMask();
        }
      }
    }
    dialogContext = null;
    return true;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    // scrSaverEnabled becomes true only when the new BackLight value equals Boolean.FALSE; any
    // other value disables the delay combo box if it exists.
    if (evt.getPropertyName().equals("BackLight")) {
      scrSaverEnabled = evt.getNewValue().equals(Boolean.FALSE);
      if (scrSaveComboBox != null) {
        scrSaveComboBox.setEnabled(scrSaverEnabled);
        scrSaveComboBox.repaint();
      }
    }
  }

  public void dispose() {
    kvsFrame.removePropertyChangeListener(this);
    super.dispose();
  }
  
  /**
   * Menu controller for the setup mask: each command name registered in the constructor goes to
   * processEvent, which opens the matching dialog or action. It keeps its own versionDialog,
   * sysInfo, maskSelektor and dialogContext, apart from the fields of the same name in SetupMask.
   */
  public static class SetupMenuController extends MenuController  implements KvDialogInfoInterface{
    private static final String RESOURCE = "com.garravan.kemro.kvs.control.text.SetupResourceTx";
    protected VersionDialog versionDialog;
    protected boolean sysInfoDlgOpen;
    protected SysInfoDisplay sysInfo;
    protected KvList maskSelektor;
    protected Object dialogContext;
    
    private final SetupMask setupMask;
    
    public SetupMenuController(final SetupMask mask, final MenuBarInterface mbi) {
      super(mbi);
      setupMask = mask;
      sysInfoDlgOpen = false;
      // All ten commands share processEvent, which tells them apart by action command; each one
      // registered here has a branch there.
      registerMenuListener(this,"btnUsr","processEvent");
      registerMenuListener(this,"btnDisplay","processEvent");
      registerMenuListener(this,"btnLock","processEvent");	
      registerMenuListener(this,"btnReport","processEvent");
      registerMenuListener(this,"btnMasks","processEvent");
      registerMenuListener(this,"btnNetwork","processEvent");
      registerMenuListener(this,"btnVersion","processEvent");
      registerMenuListener(this,"btnSpooler","processEvent");
      registerMenuListener(this,"btnDetail","processEvent");
      registerMenuListener(this,"btnRestart","processEvent");
    }
    
    
    public void processEvent(java.awt.event.ActionEvent event) {
      if (event.getActionCommand().equals("btnUsr")) {
        UserManager.getSharedInstance().showUserDialog();
      }else if (event.getActionCommand().equals("btnDisplay")) {
        new LcdConfigDialog().showDialog();
      }else if (event.getActionCommand().equals("btnNetwork")) {
        NetConfigDialog.createNetConfigDialog().showDialog();
      }else if (event.getActionCommand().equals("btnVersion")) {
        // The version dialog is created once and reused, while the LCD, network, spooler and
        // report dialogs are created anew on each command.
        if (versionDialog == null) {
          versionDialog= new VersionDialog();
        }
        versionDialog.showDialog();
      }else if (event.getActionCommand().equals("btnSpooler")) {
        new SpoolerDialog().showDialog();
      }else if (event.getActionCommand().equals("btnDetail")){
        // sysInfoDlgOpen keeps a second system-info dialog from opening while one is open;
        // showSysInfo checks the flag again.
        if (!sysInfoDlgOpen)
          showSysInfo();
      }else if (event.getActionCommand().equals("btnRestart")){
        // The restart happens only when the question dialog returns 0; any other result just
        // closes it.
        KvMessageDialog.showQuestionMessage(KvFrame.getInstance().getLanguageManager().getStringResource("setup.restart"),
                                            KvFrame.getInstance().getLanguageManager().getStringResource("setup.quit"),
                                            true,
                                            new KvDialogInfoInterface(){
                                              public boolean getPressedOption(int result){
                                                if (result==0) {
                                                  KvsApplication.restart();
                                                }
                                                return true;
                                              }
                                            });	
      }else if (event.getActionCommand().equals("btnLock")) {
        // Uses TouchLockTime from the configuration, or DEFAULT_TOUCH_LOCK_TIME (10) when it is
        // unset.
        ScreenLockingDialog.lockScreen(Config.getIntProperty("TouchLockTime",DEFAULT_TOUCH_LOCK_TIME));
      }else if (event.getActionCommand().equals("btnReport")){
        new StatusReportDialog().createReport();
      }else if (event.getActionCommand().equals("btnMasks")){
        showMaskSel();
      }
    }
    
    void showSysInfo(){
      // The SysInfoDisplay and its label are built once and reused on later calls; only the text
      // and memory figures are refreshed each time.
      if(sysInfo==null){
        KvLabel pti = new KvLabel();
        pti.setEnabled(true);
        pti.setColumns(30);
        pti.setForeground(Color.black);
        // On VxWorks, pressing the label offers the same restart question as the btnRestart
        // command.
        if (KvToolkit.isVxWorks()){
          pti.addMouseListener(new MouseAdapter() {
                               public void mousePressed(MouseEvent me){
                                 KvMessageDialog.showQuestionMessage(KvFrame.getInstance().getLanguageManager().getStringResource("setup.restart"),
                                                                     KvFrame.getInstance().getLanguageManager().getStringResource("setup.quit"),
                                                                     true,
                                                                     new KvDialogInfoInterface(){
                                                                       public boolean getPressedOption(int result){
                                                                         if (result == 0) {
                                                                           KvsApplication.restart();
                                                                         }
                                                                         return true;
                                                                       }
                                                                     });
                               }	
                               });
        }
        sysInfo = new SysInfoDisplay(KvFrame.getInstance().getSystemInfoDocument(),pti);
      }
      
      if(!sysInfoDlgOpen){
        // The flag is set before the dialog is shown and reset only by the dialog's info
        // interface, which also removes the dialog's content when the dialog ends.
        sysInfoDlgOpen = true;
        sysInfo.setText();
        final KvDialog dialog = new KvDialog(1,MultiResourceBundle.getStringResource(RESOURCE,"SysInfoTitle"),false);
        dialog.getCancelButton().setVisible(false);
        dialog.getContent().add(sysInfo,BorderLayout.CENTER);
        dialog.startInterrupted(false);
        dialog.setDialogInfoInterface(new KvDialogInfoInterface(){
                                      public boolean getPressedOption(int result){
                                        dialog.removeAll();
                                        sysInfoDlgOpen = false;
                                        return true;
                                      }
                                      });
        // The buttons are added and pack runs before showDialog, so the dialog is sized from its
        // full content. The scroll panes are revalidated and repainted after updateMemory so they
        // show the new memory figures.
        sysInfo.addButtonsToDialog(dialog);
        dialog.pack();
        sysInfo.invalidate();
        sysInfo.getParent().validate();
        dialog.showDialog();
        sysInfo.updateMemory();
        sysInfo.scrollPane1.invalidate();
        sysInfo.scrollPane1.validate();
        sysInfo.scrollPane1.repaint();
        sysInfo.scrollPane2.invalidate();
        sysInfo.scrollPane2.validate();
        sysInfo.scrollPane2.repaint();
        
        dialog.requestFocus();
      }
    }
    
    void showMaskSel(){
      // The list is built once from SetupMaskList, with names separated by spaces or '|'. Names
      // for which getMaskInstance returns null are skipped, and with no valid names the list is
      // disabled. It is not rebuilt on later calls.
      if (maskSelektor == null){
        Vector v = new Vector();
        maskSelektor = new KvList();
        String maskList = Config.getStringProperty("SetupMaskList","");
        StringTokenizer st = new StringTokenizer(maskList," |");
        KvMask maskTemp;
        while (st.hasMoreTokens()){
          maskTemp = KvFrame.getInstance().getMaskInstance(st.nextToken());
          if (maskTemp != null) {
            v.addElement(maskTemp);
          }
        }
        maskSelektor.setDataRenderer(new MaskListCellRenderer());
        maskSelektor.setListDataSource(new KvDefaultListModel(v));
        maskSelektor.setSelectedIndex(0);
        if (v.size() == 0){
          maskSelektor.setEnabled(false);
        }
      }
      KvDialog dialog = new MaskSelectionDialog(maskSelektor,1,MultiResourceBundle.getStringResource(RESOURCE,"TitleMasks"),true);
      dialog.setDialogInfoInterface(this);
      dialog.pack();
      dialog.showDialog();
      // Marks the mask list as the current context, so getPressedOption shows the chosen mask on
      // result 0.
      dialogContext = maskSelektor;
    }
    
    public boolean getPressedOption(int result) {
      // Same rule as SetupMask.getPressedOption, applied to this controller's own maskSelektor and
      // dialogContext.
      if (0 == result) {
        // when return cancel we dont need do nothing
        if (dialogContext != null && dialogContext.equals(maskSelektor)){
          KvMask km = (KvMask) maskSelektor.getSelectedValue();
          if (km != null) {
            km.showMask();
          }
        }
      }
      dialogContext = null;
      return true;
    }		
  }

  //Panel which display the device informations like user name, ip address, ...
  protected static class SysInfoPanel extends KvPanel implements LanguageChangedListener, UserChangedListener, DataSourceListener {

    protected KvTitledBorder sysInfoBorder;
    private final static String SETUP_IMAGE_PATH = "/";
    private final static String SETUP_IMAGE = "setupimage.gif";

    private KvLabel userLabel;
    private KvLabel versionLabel;
    private KvLabel spoolerLabel;
    private KvLabel deviceIpLabel;
    private KvLabel hostIpLabel;

    private KvTextFieldStd userTextField;
    private KvTextFieldStd userLevelTextField;
    private KvTextFieldStd versionTextField;
    private KvTextFieldStd spoolerTextField;
    private KvTextFieldStd deviceIpTextField;
    private KvTextFieldStd hostIpTextField;
    /**
     * Placeholder until changeLocale loads the translated word shown after the print job count.
     */
    private String dokumentText;

    protected boolean hideSpooler;
    /**
     * True off VxWorks; on VxWorks, true only when the native methods of PrinterSpooler are
     * available.
     */
    boolean m_printAvaileable;

    /**
     * Last row count read from PrintJobTableModel; shown in the spooler field as the count, a
     * space and dokumentText.
     */
    protected int printJobs;

    private final SetupMask setupMask;

    protected SysInfoPanel(final SetupMask mask) {
      super();
      setupMask = mask;
      sysInfoBorder = new KvTitledBorder();
      userTextField = new KvTextFieldStd();
      userLevelTextField = new KvTextFieldStd();
      versionTextField = new KvTextFieldStd();
      spoolerTextField = new KvTextFieldStd();
      deviceIpTextField = new KvTextFieldStd();
      hostIpTextField = new KvTextFieldStd();
      dokumentText = "Dokumente";
      hideSpooler = false;
      printJobs = 0;
      LanguageManager.sharedInstance().addLanguageChangedListener(this);
      if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS) {
        m_printAvaileable = SystemInfo.nativeNativeMethodsAvailable(PrinterSpooler.class);
      } else {
        m_printAvaileable = true;
      }
      // The spooler row is hidden off VxWorks and on hardware type HW_HT.
      hideSpooler = (SystemInfo.getHWType() == SystemInfo.HW_HT || !KvToolkit.isVxWorks());
      // The job count and the data-source listener are set up only when the spooler row is shown
      // and printing is available. If the model is unsupported, printJobs stays 0 and only a debug
      // line is logged.
      if (!hideSpooler && m_printAvaileable) {
        try {
          printJobs = PrintJobTableModel.getPrintJobTableModel().getRowCount();
          PrintJobTableModel.getPrintJobTableModel().addDataSourceListener(this);
        } catch (UnsupportedSystemException ex) {
          CAT.debug("Problem getting PrintJobTableModel");
        }
      }
      this.setLayout(new GridLayout(1, 2));
      KvPanel rightPanel = new KvPanel(new BorderLayout());
      // Four rows for user, version, device IP and host IP; raised to five below when the spooler
      // row is added.
      GridLayout fillLayout = new GridLayout(4, 1, 0, VFLOWLAYOUT_V_GAP);
      KvPanel leftPanel = new KvPanel(fillLayout);
      //user info
      userLabel = new KvLabel();
      userLabel.setJustification(0);
      KvPanel helpPanel = new KvPanel(new KvGridBagLayout());
      KvLabel userlevel = new KvLabel(" ");
      // The user name field spans grid columns 0 to 5 with weightx 0.8. The blank label at column
      // 7 and the level field at column 8 each take weightx 0.1, so the name gets most of the
      // width.
      GridBagConstraints gcn = new GridBagConstraints2(0, 0, 6, 1, 0.8, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, NULL_INSETS, 0, 0);
      //Panel which contains the user name and the user level text fields
      helpPanel.add(userTextField, gcn);
      gcn.gridx = 7;
      gcn.gridwidth = 1;
      gcn.weightx = 0.1;
      gcn.anchor = GridBagConstraints.CENTER;
      gcn.fill = GridBagConstraints.BOTH;
      helpPanel.add(userlevel, gcn);
      gcn.gridx = 8;
      gcn.anchor = GridBagConstraints.EAST;
      helpPanel.add(userLevelTextField, gcn);
      leftPanel.add(new RowPanel(userLabel, helpPanel));
      userTextField.setEnabled(false);
      userTextField.setBackground(KvConstants.COL_BG_DISABLED);
      userTextField.setForeground(KvConstants.COL_FONT);
      userLevelTextField.setEnabled(false);
      userLevelTextField.setBackground(KvConstants.COL_BG_DISABLED);
      userLevelTextField.setForeground(KvConstants.COL_FONT);
      //hmi version info
      versionLabel = new KvLabel();
      versionLabel.setJustification(0);
      versionTextField.setEnabled(false);
      versionTextField.setBackground(KvConstants.COL_BG_DISABLED);
      versionTextField.setForeground(KvConstants.COL_FONT);
      leftPanel.add(new RowPanel(versionLabel, versionTextField));
      if (!hideSpooler) {
        //spooler info
        spoolerLabel = new KvLabel();
        spoolerLabel.setJustification(0);
        spoolerTextField.setEnabled(false);
        spoolerTextField.setBackground(KvConstants.COL_BG_DISABLED);
        spoolerTextField.setForeground(KvConstants.COL_FONT);
        leftPanel.add(new RowPanel(spoolerLabel, spoolerTextField));
        fillLayout.setRows(5);
      }
      //device IP info
      deviceIpLabel = new KvLabel();
      deviceIpLabel.setJustification(0);
      deviceIpTextField.setEnabled(false);
      deviceIpTextField.setBackground(KvConstants.COL_BG_DISABLED);
      deviceIpTextField.setForeground(KvConstants.COL_FONT);
      leftPanel.add(new RowPanel(deviceIpLabel, deviceIpTextField));
      //host IP info
      hostIpLabel = new KvLabel();
      hostIpLabel.setJustification(0);
      hostIpTextField.setEnabled(false);
      hostIpTextField.setBackground(KvConstants.COL_BG_DISABLED);
      hostIpTextField.setForeground(KvConstants.COL_FONT);
      leftPanel.add(new RowPanel(hostIpLabel, hostIpTextField));

      //Set the infos
      versionTextField.setText(Config.getVersionInfo("kemro.kvs"));
      // A failure to read the network configuration is only logged; the address lookup below still
      // runs.
      try {
        NativeNetConfig.readConfiguration();
      } catch (IOException ie) {
        KvsMask.CAT.info("Network configuration couldn't be read.");
      }
      String ip = "0.0.0.0";
      if (SystemInfo.nativeNativeMethodsAvailable(NativeNetConfig.class)) {
        ip = NativeNetConfig.getIpAddress();
      } else {
        try {
          ip = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
          KvsMask.CAT.debug("Couldn't get local ip address!");
        }
      }

      deviceIpTextField.setText(ip);
      hostIpTextField.setText(HmiSystemService.getService().getHostName());

      if (!hideSpooler) {
        spoolerTextField.setText(printJobs + " " + dokumentText);
      }

      // With no current user, the user fields stay empty until userChanged reports one.
      AbstractUser usr = HmiUserService.getService().getCurrentUser();
      if (usr != null) {
        userTextField.setText(usr.getName());
        userLevelTextField.setText(Integer.toString(usr.getUserLevel()));
      }

      //Right panel with picture
      KvLabel logoLabel = new KvLabel();
      // The logo is loaded only if setupimage.gif exists at the classpath root; otherwise the
      // label stays empty.
      if (this.getClass().getResource(SETUP_IMAGE_PATH + SETUP_IMAGE) != null) {
        logoLabel.setIcon(ImageLoader.loadIcon(SETUP_IMAGE_PATH + SETUP_IMAGE));
      }
      rightPanel.add(logoLabel, BorderLayout.CENTER);
      rightPanel.setBorder(new KvEmptyBorder(0, 30, 0, 0));
      this.add(leftPanel);
      this.add(rightPanel);
      this.setBorder(sysInfoBorder);
      sysInfoBorder.setInnerInsets(5, 5, 5, 5);
      // Called last because it sets the texts of all labels created above and replaces the
      // placeholder dokumentText.
      changeLocale(Locale.getDefault());
    } //constructor

    /**
     * Event called when the language is changed.
     * @param event  The event which describes what happened.
     */
    public void languageChanged(LanguageChangedEvent event) {
      changeLocale(event.getLocale());
    }

    protected void changeLocale(Locale newLocale) {
      //Set the strings in the selected language
      sysInfoBorder.setTitleString(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "titleSysInfo"));
      userLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "btnUsr") + ":");
      userLabel.invalidate();
      versionLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblHmiVersion") + ":");
      versionLabel.invalidate();
      // spoolerLabel exists only when the spooler row was built, hence the hideSpooler check.
      if (!hideSpooler) {
        spoolerLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblSpooler") + ":");
        spoolerLabel.invalidate();
      }
      deviceIpLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblDeviceIp") + ":");
      deviceIpLabel.invalidate();
      hostIpLabel.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblHostIp") + ":");
      hostIpLabel.invalidate();
      dokumentText = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblDocuments");
      // The job count is read again so the spooler field shows the translated word at once, for
      // example 3 followed by a space and the new text.
      try {
        if (!hideSpooler && m_printAvaileable) {
          printJobs = PrintJobTableModel.getPrintJobTableModel().getRowCount();
          spoolerTextField.setText(printJobs + " " + dokumentText);
        }
      } catch (UnsupportedSystemException ex) {
        CAT.debug("Problem getting PrintJobTableModel");
      }
      this.invalidate();
      this.validate();
      this.repaint();
    }

    public void userChanged(UserChangedEvent ev) {
      AbstractUser nu = ev.getUser();
      // A null user leaves the previous name and level on screen.
      if (nu != null) {
        userTextField.setText(nu.getName());
        String temp = Integer.toString(nu.getUserLevel());
        userLevelTextField.setText(temp);
      }
    }

    public void contentsChanged(int start, DataSource s) {
      try {
        // Both data-source callbacks ignore their arguments and recount the rows of the print job
        // model, so the field always shows the current total.
        printJobs = PrintJobTableModel.getPrintJobTableModel().getRowCount();
        spoolerTextField.setText(printJobs + " " + dokumentText);
      } catch (UnsupportedSystemException ex) {
        CAT.debug("Problem getting PrintJobTableModel");
      }
    } // contentsChanged(int, DataSource)

    public void dataRemoved(Object data, DataSource s) {
      try {
        printJobs = PrintJobTableModel.getPrintJobTableModel().getRowCount();
        spoolerTextField.setText(printJobs + " " + dokumentText);
      } catch (UnsupportedSystemException ex) {
        CAT.debug("Problem getting PrintJobTableModel");
      }
    } // dataRemoved(Object, DataSource)

    public void refresh() {
      // Same lookups as in the constructor, without the spooler count and without reading the
      // network configuration again.
      versionTextField.setText(Config.getVersionInfo("kemro.kvs"));
      String ip = "0.0.0.0";
      if (SystemInfo.nativeNativeMethodsAvailable(NativeNetConfig.class)) {
        ip = NativeNetConfig.getIpAddress();
      } else {
        try {
          ip = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
          KvsMask.CAT.debug("Couldn't get local ip address!");
        }
      }

      deviceIpTextField.setText(ip);
      hostIpTextField.setText(HmiSystemService.getService().getHostName());

      AbstractUser usr = HmiUserService.getService().getCurrentUser();
      if (usr != null) {
        userTextField.setText(usr.getName());
        userLevelTextField.setText(Integer.toString(usr.getUserLevel()));
      }
    } //refresh

  } //SysInfoPanel
}
