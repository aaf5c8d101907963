/*
 * Shows per-method jRPC call statistics from NetworkMonitor in a sortable table that a repeating
 * timer refreshes. onFirstShow builds the table, menu, timer and detail area; from then on
 * actionPerformed handles both timer ticks and menu commands. The shared flags array decides which
 * services are started, stopped and polled; CMD_SETUP is disabled while monitoring runs, so flags
 * only change while stopped. Selecting a row copies its name into the detail area, and model
 * change events clear it again once no row is selected.
 */
package com.garravan.kemro.kvs.diag.rpcmon;

import com.garravan.jrpc.rpc.DebugCallInfo;
import com.garravan.jrpc.rpc.NetworkMonitor;
import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTextArea;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.KTimer;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Rpc monitor mask. Shows debug information of each jRPC calls
 */
public class RPCMon extends KvsMask implements ActionListener ,KvTableSelectionListenerInterface,
  DataSourceListener {

  private KvTable m_table;
  private RPCMonTableModel m_tableModel;
  /**
   * Parallel to NetworkMonitor.SERVICE_NUMBERS: flags[i] true means service SERVICE_NUMBERS[i] is
   * started, stopped and polled by this mask.
   */
  private boolean[] flags = new boolean[NetworkMonitor.SERVICE_NUMBERS.length];
  private KTimer m_timer;
  private static final String BASE_NAME = "com.garravan.kemro.kvs.diag.rpcmon.text.rpcmonTx";
  private static final String CMD_START = "cmd_start";
  private static final String CMD_STOP = "cmd_stop";
  private static final String CMD_RESET = "cmd_reset";
  private static final String CMD_EXPORT = "cmd_export";
  private static final String CMD_SETUP = "cmd_setup";
  private MenuBarInterface menuBar;
  private RRCMonMenuController controller;
  /**
   * One width per column, in the order name, cnt, min, max, avg.
   */
  private int[] defaultWidth = new int[]{350,50,50,50,50};
  private KvTextArea detailInfo = new KvTextArea(true, -1);


  /**
   * Menu controller with listeners
   */
  private static class RRCMonMenuController extends MenuController {
    private final RPCMon owner;

    /**
     * Routes the registered menu commands to owner.actionPerformed, which then dispatches on the
     * command string.
     */
    RRCMonMenuController(RPCMon owner, MenuBarInterface menuBar) {
      super(menuBar);
      this.owner = owner;
      registerMenuListener(owner, CMD_START, "actionPerformed");
      registerMenuListener(owner, CMD_RESET, "actionPerformed");
      registerMenuListener(owner, CMD_EXPORT, "actionPerformed");
      registerMenuListener(owner, CMD_SETUP, "actionPerformed");
    }
  }


  /**
   * Constructor for jrpc-monitor mask
   */
  public RPCMon() {
    super();
    setTitle(MultiResourceBundle.getStringResource(BASE_NAME, "maskTitle"));
    setIcon(ImageLoader.loadStdIcon("rpcmon32.gif"));
    detailInfo.setEditable(false);

  }

  /**
   * Is called before mask is shown.
   * Creates and layouts table and start/stop buttons.
   */
  public void onFirstShow() throws Exception {
    this.setLayout(new BorderLayout());
    // m_table on Center
    m_table = new KvTable();


    // get column mapping from config.ini
    String columnMap = null;
    // Stays null when config.ini has no RPCTableCols entry.
    columnMap = Config.getStringProperty("RPCTableCols", columnMap);

    String[] headerKeys = new String[]{"name", "cnt", "min", "max", "avg"};
    m_tableModel = new RPCMonTableModel(headerKeys, columnMap, defaultWidth);
    m_table.setSortableModel(m_tableModel, true);
    m_table.addTableSelectionListener(this);
    // clear detail info if no row is selected any more
    ((DataSource)m_table.getModel()).addDataSourceListener(this);
    m_table.setFont(KvConstants.SMALL_TABLE_FONT);
    m_table.getTableHeader().setFont(KvConstants.SMALL_TABLE_FONT);
    columnMap = Config.getStringProperty("RPCTableCols", null);

    add(m_table.getScrollPanel(), BorderLayout.CENTER);
    m_table.getTableHeader().setFitColumnsEnabled(true);

    // build menu
    menuBar = MenuBuilder.getInstance().buildMenu(this.getClass().getName());
    // menu controller with listeners
    controller = new RRCMonMenuController(this, menuBar);

    // menu is on bottom on canvas
    Container southPanel = new KvPanel(new BorderLayout());
    southPanel.add(menuBar.getMenuComponent(), BorderLayout.SOUTH);
    LanguageManager.sharedInstance().addLanguageChangedListener(menuBar);

    // timer for table update
    m_timer = new KTimer(2000, this);
    // Repeating, so actionPerformed runs every 2000 ms with m_timer as source until it is stopped.
    m_timer.setRepeats(true);

    // With RPCMonitorStart set, every service is flagged and started at once, the start item is
    // set to state 1, setup is disabled and polling begins without user action.
    if (Config.getBooleanProperty("RPCMonitorStart")) {
      int anz = flags.length;
      for (int i = 0; i < anz; i++) {
        flags[i] = true;
        NetworkMonitor.getInstance().startDebugCalls(NetworkMonitor.SERVICE_NUMBERS[i]);
      }
      controller.setMenuItemState(CMD_START, 1);
      controller.disableMenu(CMD_SETUP);
      m_timer.start();
    }
    // Sets the localized column headers; it must come after m_table is created because
    // changeLocale writes into it.
    changeLocale(null);
    // information about the selected entry
    southPanel.add(detailInfo, BorderLayout.NORTH);
    this.add(southPanel, BorderLayout.SOUTH);
  }

  /**
   * Callers must hold the model's write lock, as both callers in actionPerformed do. Only infos[0]
   * is read; its keys are method numbers mapping to DebugCallInfo, each passed to updateEntry. The
   * listeners are told once, after all entries are updated. A null result leaves the table
   * unchanged.
   */
  protected void update(int number) {
    Hashtable[] infos = (NetworkMonitor.getInstance()).getDebuCallInfo(number);
    if (infos != null) {
      Enumeration e = infos[0].keys();
      if (infos.length > 1) {
        System.out.println("-------- more than on client found for " + number);
      }
      while (e.hasMoreElements()) {
        Integer i = (Integer)e.nextElement();
        DebugCallInfo inf = (DebugCallInfo)infos[0].get(i);
        m_tableModel.updateEntry(number, i.intValue(), inf);
      }
      m_tableModel.fireContentsChanged();
    }
  }

  /**
   * Action event (menu) or timer event. Starts/stops timer.
   * @param evt action event for menu entries
   */
  public void actionPerformed(ActionEvent evt) {
    Object src = evt.getSource();
    String cmd = evt.getActionCommand();
    NetworkMonitor netMon = NetworkMonitor.getInstance();
    // Timer events are recognized by source before any command is compared, so a timer tick never
    // reaches the menu branches.
    if (src.equals(m_timer)) {
      // The finally block releases the write lock even if an update throws, so later readers such
      // as exportToFile are not blocked.
      m_tableModel.writeBegin();
      try {
        for (int i = 0; i < flags.length; i++) {
          if (flags[i]) {
            update(NetworkMonitor.SERVICE_NUMBERS[i]);
          }
        }
      }
      finally {
        m_tableModel.writeFinish();
      }

    }
    // shows setup dialog
    else if (cmd.equals(CMD_SETUP)) {
      SetupDialog setup = new SetupDialog(MultiResourceBundle.
        getStringResource(BASE_NAME,"setupDlgTitle"));
      setup.setFlags(flags);
      setup.showDialog();
      // Only on OK are the flags replaced; the table is then cleared and refilled at once from the
      // current statistics of the newly selected services, without starting the timer.
      if (setup.isOkPressed()) {
        flags = setup.getFlags();
        m_tableModel.writeBegin();
        try {
          //clear
          m_tableModel.removeAll();
          //update
          for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
              update(NetworkMonitor.SERVICE_NUMBERS[i]);
            }
          }
        }
        finally {
          m_tableModel.writeFinish();
        }
      }
    }
    // start timer
    else if (cmd.equals(CMD_START)) {
      // Setup stays disabled while running, so CMD_STOP stops exactly the services that were
      // started here.
      controller.disableMenu(CMD_SETUP);
      for (int i = 0; i < flags.length; i++) {
        if (flags[i]) {
          netMon.startDebugCalls(NetworkMonitor.SERVICE_NUMBERS[i]);
        }
      }
      m_timer.start();
    }
    // stops timer
    else if (cmd.equals(CMD_STOP)) {
      controller.enableMenu(CMD_SETUP);
      m_timer.stop();
      for (int i = 0; i < flags.length; i++) {
        if (flags[i]) {
          netMon.stopDebugCalls(NetworkMonitor.SERVICE_NUMBERS[i]);
        }
      }
    }
    // clear table and reset values
    else if (cmd.equals(CMD_RESET)) {
      // Clears the monitor's collected statistics and then the table; RPCMonTableModel.removeAll
      // also drops its service-to-row map, so later updates rebuild rows from scratch.
      netMon.resetDebugInfos();
      m_tableModel.writeBegin();
      try {
        m_tableModel.removeAll();
      }
      finally {
        m_tableModel.writeFinish();
      }

    }
    // start fileChooser dialog to select the export file for the debug-info
    else if (cmd.equals(CMD_EXPORT)) {
      KvFileChooserDialog dlg = new KvFileChooserDialog(1, null, null);
      dlg.showDialog();
      File file = dlg.getSelectedFile();
      // A null file means the dialog was left without a choice, so nothing is written.
      if (file != null) {
        m_tableModel.exportToFile(file);
      }
    }
  }

  /**
   * Switches language. Changes does not have an efect to current table content.
   * @param locale current locale (no used)
   */
  protected void changeLocale(Locale locale) {
    super.changeLocale(locale);
    setTitle(MultiResourceBundle.getStringResource(BASE_NAME, "maskTitle"));
    // The order must match headerKeys in onFirstShow: name, count, min, max, avg.
    String[] headertxt = new String[5];
    headertxt[0] = MultiResourceBundle.getStringResource(BASE_NAME, "nameCol");
    headertxt[1] = MultiResourceBundle.getStringResource(BASE_NAME, "cntCol");
    headertxt[2] = MultiResourceBundle.getStringResource(BASE_NAME, "minTimeCol");
    headertxt[3] = MultiResourceBundle.getStringResource(BASE_NAME, "maxTimeCol");
    headertxt[4] = MultiResourceBundle.getStringResource(BASE_NAME, "avgTimeCol");
    m_table.setHeaderValue(headertxt);
  }

  /**
   * The first index of the selection event is looked up in the table's model; row[0] holds the
   * "service-method" text built by updateEntry.
   */
  public void valueChanged(KvTableSelectionEvent event){
    int rowIndex = event.getFirstIndex();
    // get the selected object, through the sorter in front of the model
    Object[] row = m_table.getModel().getRowAt(rowIndex);
    // get the service name
    detailInfo.setText(row[0].toString());
  }

  public void contentsChanged(int param, DataSource source){
    // After each content change the detail text is cleared if no row remains selected, since the
    // shown text would otherwise refer to a vanished selection.
    if (m_table.getSelectedRow() < 0){
      detailInfo.setText("");
    }

  }

  public void dataRemoved(Object param, DataSource source){
    // Same rule as contentsChanged, applied when rows are removed, for example after reset or
    // setup.
    if (m_table.getSelectedRow() < 0){
      detailInfo.setText("");
    }
  }

}
