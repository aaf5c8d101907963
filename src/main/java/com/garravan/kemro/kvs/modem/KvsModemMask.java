/*
 * Shows a modem screen: a table of stored addresses above a read-only trace text area, with a menu
 * bar whose commands the controller routes back to actionPerformed. Dial, hang-up and test pass
 * work to a ModemConnection that uses the shared ModemService. While a command runs, the menu and
 * table are disabled and the ModemStatus thread is suspended. commandFinished or commandTimeout
 * later clears cmdActive, re-enables the controls and resumes the thread. Every two seconds
 * ModemStatus polls the service and updates the connection flags that decide which menu entries
 * are enabled. onFirstShow must run before any command method, because it builds the table,
 * controller, sequences and service.
 */
package com.garravan.kemro.kvs.modem;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvTitledBorder;
import com.garravan.kemro.jni.PPPInfo;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.util.KvLanguageManager;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTextArea;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import com.garravan.kemro.jni.NativeModemControl;

/**
 *
 * Mask class for Modem
 */
public class KvsModemMask extends KvsMask
                          implements ActionListener, KvTableSelectionListenerInterface, Runnable {

  /**
   * Set once in onFirstShow. While false, the status thread is never started and dial, test and
   * quit are never enabled.
   */
  private boolean nativeMethodsAvailable = false;

  /**
   * Holds one of the *_ACTIVE values. dialNumber and quitCall set it, and commandFinished and
   * commandTimeout reset it. enableAllButtons and enableDialButton re-enable nothing unless it is
   * NO_CMD_ACTIVE.
   */
  private int cmdActive = -1;

  static final int NO_CMD_ACTIVE = -1;
  static final int CMD_TEST_ACTIVE = 0;
  static final int CMD_DIAL_ACTIVE = 1;
  static final int CMD_HANGUP_ACTIVE = 2;
  /**
   * Last PPP state passed to pppConnectionState, or -1 after noPPPConnection. Used to skip
   * repeated identical states.
   */
  private int m_PPPState;


  /**
   * Written by the status thread and by the command callbacks. The menu treats either
   * m_pppConnection or m_modemConnectionOpen as an open connection.
   */
  private boolean m_modemConnectionOpen,m_modemConnected,m_pppConnection;

  // log category for the modem messages
  private Category cat = Category.getInstance("MODEMLOG");

  public static final String BASE_NAME = "com.garravan.kemro.kvs.modem.text.modemTx";

  private KvTextArea tracePanel;
  private KvScrollPanel traceScrollPane;

  /**
   * Created here rather than in onFirstShow, so changeLocale can retitle it on any call.
   */
  private KvTitledBorder traceBorder = new KvTitledBorder("");

  private KvTable addressTable;
  private KvScrollPanel tableScrollPane;

  private ModemTableModel addressModel = new ModemTableModel();

  /**
   * Preferred widths of the three table columns, in the same order as header.
   */
  private static final int []colWidth = new int[] {280, 230, 170};
  /**
   * Resource keys, not titles. changeLocale resolves them through BASE_NAME on each language
   * change.
   */
  private final String [] header = new String[] {
                                     "columnName",
                                     "columnNumber",
                                     "columnState"};

  private ModemSequences m_sequences;
  private ModemService m_service;
  private ModemStatus   m_statusThread;

  private ModemConnection mConnection = new ModemConnection(this);

  /**
   * The three Config-backed values start from stored settings or the defaults given here.
   * dialNumber writes them back after a confirmed dialog. m_userPwd is held only in memory and is
   * never written to Config.
   */
  private String  m_userName = Config.getStringProperty("remoteUser", "");
  private boolean m_debugPPP = Config.getBooleanProperty("debugPPP", false);
  private String  m_subnetMask = Config.getStringProperty("remoteSubnetMask", "255.255.255.0");
  private String  m_userPwd;

  /**
   * Constructor for the mask.
   */
  public KvsModemMask(){
    // Only the title and icon are set here. All widgets, the menu and the status thread are built
    // in onFirstShow.
    setTitle(MultiResourceBundle
             .getStringResource (getClass().getName(), BASE_NAME,
                     "ModemMask.maskTitle"));
    setIcon(ImageLoader.loadStdIcon("modem32.gif"));
  }

  /**
   * Custom code for initialisation of the components on this mask.
   * @throws Exception a fatal Error was found in this method
   */
  public void onFirstShow() throws Exception {
    super.onFirstShow();
  //     -------------------------------------------------------------------- *
  //                                                                          *
  //        Menu und Controller erzeugen                                      *
  //                                                                          *
  //     -------------------------------------------------------------------- *
    m_menuBar = MenuBuilder.getInstance().buildMenu(getClass().getName());
    // Lets the menu bar follow language changes.
    KvLanguageManager.sharedInstance().addLanguageChangedListener(m_menuBar);
    m_controller = new ModemMenuController(this, m_menuBar);

    // No row is selected and no connection exists yet, so dial, quit, clear and change start out
    // disabled.
    m_controller.disableMenu(CMD_DIAL);
    m_controller.disableMenu(CMD_QUIT);
    m_controller.disableMenu(CMD_CLEAR);
    m_controller.disableMenu(CMD_CHANGE);
    add(m_menuBar.getMenuComponent(),BorderLayout.SOUTH);
  //
  // create address list
  //
    addressModel.loadAddressList();
  //
  // create address table widget
  //
    Container container = new KvPanel(new GridLayout(2,1));

    addressTable = new KvTable();
    addressTable.setModel(addressModel);
    addressTable.addTableSelectionListener(this);

    tableScrollPane = addressTable.getScrollPanel();

    Container tablePanel = new KvPanel( new BorderLayout());
    tablePanel.add( tableScrollPane, BorderLayout.CENTER);
    container.add(tablePanel);

    tracePanel = new KvTextArea();

    tracePanel.setEditable(false);
    tracePanel.setEnabled(true);
    traceScrollPane = tracePanel.getScrollPanel() ;

    KvPanel tracePanelScroll = new KvPanel(new BorderLayout());
    tracePanelScroll.add(traceScrollPane,BorderLayout.CENTER);
    tracePanelScroll.setBorder(traceBorder);

    container.add(tracePanelScroll);

    add( container, BorderLayout.CENTER);

    // Runs after the table and border exist, so headers, column widths and the border title are
    // filled in. The locale argument is ignored.
    changeLocale(null);

    // The sequences are loaded and handed to the service before the status thread starts polling
    // that service.
    m_sequences = new ModemSequences();
    m_sequences.load();

    m_service = ModemService.getInstance();
    m_service.setSequences(m_sequences);

    m_statusThread = new ModemStatus(this);

    nativeMethodsAvailable = SystemInfo.nativeNativeMethodsAvailable(
        NativeModemControl.class
    );

    // Without native support the thread is created but never started. suspendTask and resumeTask
    // then only flip its flag.
    if (nativeMethodsAvailable) {
      m_statusThread.start();
    }
  }

  /**
   * Reset the language of the components on the mask, if language was changed.
   * @param locale New locale
   */
  protected void changeLocale(Locale locale) {
    // Ignores the locale and reloads every text from the bundle. The null checks matter because
    // the table, trace area and model may not exist yet when this is called.
    setTitle(MultiResourceBundle
             .getStringResource (getClass().getName(), BASE_NAME,
                                 "ModemMask.maskTitle"));
    if (addressTable != null) {
      addressTable.setHeaderValue(
        MultiResourceBundle.getStringArray(BASE_NAME,header));
      addressTable.setPreferredWidths(colWidth);
    }
    if (traceBorder != null) {
      traceBorder.setTitle(
        MultiResourceBundle.getStringResource(getClass().getName(),
                                              BASE_NAME, "traceWindow"));
    }
    if (tracePanel != null) {
      // A language change also empties the trace window.
      tracePanel.setText("");
    }
    if (addressModel != null) {
      addressModel.changeLocale();
    }
  }

//     -------------------------------------------------------------------- *
//                                                                          *
//        openSetup ....... open the setup panel for modem setup            *
//        dialNumber ...... start connection with modem                     *
//        quitCall ........ quit connection with modem                      *
//                                                                          *
//     -------------------------------------------------------------------- *
  protected void openSetup() {
    // A result of 0 means confirmed. The new sequences are saved and passed to the service only
    // when compare reports a difference, so an unchanged setup writes nothing.
    SetupDialog setup = new SetupDialog(
      MultiResourceBundle
        .getStringResource (getClass().getName(), BASE_NAME, "setupTitle")
    );

    setup.setSequences(m_sequences);
    setup.showDialog();
    if (setup.getValue() == 0) {
      ModemSequences seq = setup.getSequences();
      if (!m_sequences.compare(seq)) {
        m_sequences = seq;
        m_sequences.save();
        m_service.setSequences(m_sequences);
      }
    }
  }

  /**
   * Returns the table's own selected row. A negative value means no selection.
   */
  protected int getSelectedRowUnsorted() {
    return addressTable.getSelectedRow();
  }

  protected void dialNumber() {
    // Polling is paused before the dialog opens, so status checks cannot change the menu while the
    // user types or the dial runs.
    m_statusThread.suspendTask();
    int row = getSelectedRowUnsorted();
    if (row >= 0) {
      ConnectionDialog dialog = new ConnectionDialog(MultiResourceBundle
                                                        .getStringResource (
                                                          BASE_NAME,
                                                          "connectionDlgTitle"));
      dialog.setUserName(m_userName);
      dialog.setDebugPPP(m_debugPPP);
      dialog.setSubnetMask(m_subnetMask);

      dialog.showDialog();

      // On confirm, user name, subnet mask and PPP debug flag are persisted and the password is
      // only kept in the field. On cancel, polling resumes and nothing else changes.
      if (dialog.getValue() == 0) {
        m_userName   = dialog.getUserName();
        m_userPwd    = dialog.getUserPwd();
        m_subnetMask = dialog.getSubNetMask();
        m_debugPPP   = dialog.isDebugPPP();
        Config.writeProperty("remoteUser", m_userName);
        Config.writeBooleanProperty("debugPPP", m_debugPPP);
        Config.writeProperty("remoteSubnetMask", m_subnetMask);
      } else {
        m_statusThread.resumeTask();
        return;
      }

      // The selection is cleared, but row is already captured. That row is marked as the single
      // active connection, shown in state "StateDial".
      disableButtons();
      addressTable.clearSelection();
      addressModel.resetActiveConnection();
      addressModel.setActiveConnection(row);
      addressModel.setConnectionState("StateDial");

      // Column -1 fetches the row's AddressNode itself, not a cell value.
      AddressNode addr = (AddressNode) addressModel.getValueAt(row,-1);
      if (addr != null) {
        // Set before dialing so that commandFinished knows which command it is completing.
        cmdActive = CMD_DIAL_ACTIVE;
        mConnection.dialNumber(m_service, addr.getNumber(), m_userName, m_userPwd, m_subnetMask, m_debugPPP);
      }
    }
  }

  /**
   * Locks out address, dial, test, quit, setup and the table while a command runs. New, change and
   * clear are left as they are.
   */
  private void disableButtons() {
    m_controller.disableMenu(CMD_ADDRESS);
    m_controller.disableMenu(CMD_DIAL);
    m_controller.disableMenu(CMD_TEST);
    m_controller.disableMenu(CMD_QUIT);
    m_controller.disableMenu(CMD_SETUP);
    addressTable.setEnabled(false);
    addressTable.repaint();
  }


  /**
   * Also called by the status thread when PPP has dropped but the modem connection is still open.
   */
  protected void quitCall() {
    m_statusThread.suspendTask();
    disableButtons();
    cmdActive = CMD_HANGUP_ACTIVE;
    mConnection.hangUp(m_service);
  }

  /**
   * Clears any active-row marker first, so a test result is not shown against a previously dialed
   * address.
   */
  protected void testModem() {
    m_statusThread.suspendTask();

    addressTable.clearSelection();
    addressModel.resetActiveConnection();
    disableButtons();

    mConnection.testModem(m_service);
  }

  //     -------------------------------------------------------------------* * *
//                                                                          *
//        actionPerformed ... called by menu controller                     *
//                                                                          *
//     -------------------------------------------------------------------- *
  public void actionPerformed(ActionEvent ae) {
    // Each branch compares against the CMD_* strings registered in ModemMenuController.
    String command = ae.getActionCommand();
    if (command.equals(CMD_DIAL)) {
      dialNumber();
    } else if (command.equals(CMD_QUIT)) {
      quitCall();
    } else if (command.equals(CMD_SETUP)) {
      openSetup();
    } else if (command.equals(CMD_TEST)) {
      testModem();
    } else if (command.equals(CMD_CHANGE)) {
      // Edits the selected entry in place via replaceEntry, then saves the whole list.
      int row = getSelectedRowUnsorted();
      AddressNode addr = (AddressNode) addressModel.getValueAt(row,-1);
      if (addr != null) {
        ModemAddressDialog dialog = new ModemAddressDialog(MultiResourceBundle.getStringResource(
                                                             BASE_NAME,CMD_CHANGE),
                                                             addr.getName(),
                                                             addr.getNumber());
        dialog.showDialog();
        if (dialog.getValue() == 0) {
          AddressNode newAddr = dialog.getAddress();
          addressModel.replaceEntry(addr,newAddr);
          addressModel.saveAddressList();
        }
      }
    } else if (command.equals(CMD_NEW)) {
      ModemAddressDialog dialog = new ModemAddressDialog(MultiResourceBundle.getStringResource(
                                                           BASE_NAME,CMD_NEW),"","");
      dialog.showDialog();
      if (dialog.getValue() == 0) {
        addressModel.addEntry(dialog.getAddress());
        addressModel.saveAddressList();
      }
      // enableDialButton(false) always disables dial and test, whatever the selection. Together
      // with disabling change and clear, this forces a fresh selection after adding an entry.
      m_controller.disableMenu(CMD_CHANGE);
      m_controller.disableMenu(CMD_CLEAR);
      enableDialButton(false);
    } else if (command.equals(CMD_CLEAR)) {
      deleteEntry();
      m_controller.disableMenu(CMD_CHANGE);
      m_controller.disableMenu(CMD_CLEAR);
      enableDialButton(false);
    }
  }

  /**
   * Does nothing while a command is active. Otherwise quit is offered only with native support and
   * an open PPP or modem connection, and dial and test are re-evaluated.
   */
  protected void enableAllButtons() {
    if (cmdActive == NO_CMD_ACTIVE) {
      m_controller.enableMenu(CMD_SETUP);
      m_controller.enableMenu(CMD_ADDRESS);

      boolean modemConnected = m_pppConnection || m_modemConnectionOpen;

      if (nativeMethodsAvailable && modemConnected) {
        m_controller.enableMenu(CMD_QUIT);
      } else {
        m_controller.disableMenu(CMD_QUIT);
      }
      addressTable.setEnabled(true);
      addressTable.repaint();
      enableDialButton(true);
    }
  }

  /**
   * Dial and test are enabled only if every condition holds. Example: a row is selected and the
   * sequences are configured, but m_modemConnectionOpen is true, so modemConnected is true and
   * both entries are disabled.
   */
  protected void enableDialButton(boolean enable) {
    boolean modemConnected = m_pppConnection || m_modemConnectionOpen;
    if ((cmdActive == NO_CMD_ACTIVE)
        && nativeMethodsAvailable
        && !m_pppConnection
        && addressTable.getSelectedRow() >= 0
        && enable
        && m_sequences.isConfigured()
        && !modemConnected
       ) {
      m_controller.enableMenu(CMD_DIAL);
      m_controller.enableMenu(CMD_TEST);
    } else {
      m_controller.disableMenu(CMD_DIAL);
      m_controller.disableMenu(CMD_TEST);
    }
  }

  /**
   * Interrupts the status thread and waits up to 500 ms per round. It repeats until the thread has
   * ended, because the interrupt makes run leave its loop.
   */
  public void dispose() {
    if (m_statusThread != null) {
      while (m_statusThread.isAlive()) {
        synchronized(m_statusThread) {
          m_statusThread.interrupt();
          try {
            // maximal 0,5 Sekunden warten
            m_statusThread.join(500);
          } catch (InterruptedException e) {
            cat.kebaDebug("", e);
          }
        }
      }
    }
    super.dispose();
}

  /**
   * Stops polling while the mask is hidden. onShow resumes it; the null check there covers a show
   * before onFirstShow has created the thread.
   */
  public boolean onHiding() {
    m_statusThread.suspendTask();
    return super.onHiding();
  }

  public void onShow() {
    if (m_statusThread != null) {
      m_statusThread.resumeTask();
    }
    super.onShow();
  }

 // Class to check if a modem connection was established,
 // if a button to dial or hangup was pressed and the appearence
 // of gui elements.
  static class ModemStatus extends Thread {
    private boolean  m_threadSuspended;
    private final KvsModemMask mask;
    
    ModemStatus(KvsModemMask m) {
      super("ModemStatus");
      mask = m;
      m_threadSuspended = false;
    }

    /**
     * Each round waits 2 s first. suspendTask sets the flag without notifying, so a suspend takes
     * effect after the current wait. resumeTask notifies under the same lock, which wakes the
     * inner wait().
     */
    public void run() {
      while (true) {
        try {
          synchronized (this) {
            wait(2000);
          }
          synchronized (this) {
            while (m_threadSuspended) {
              wait();
            }
          }
          if (mask.m_service.isModemConnected()) {
            mask.m_modemConnected = true;
            mask.m_modemConnectionOpen = mask.m_service.isOpenConnection();
            PPPInfo info = mask.m_service.getPPPInfo();
            // A PPP state of -1 means no PPP link. If the modem line is still open in that case,
            // the thread hangs up itself; a failure there is only logged, so polling continues.
            if (info.getState()==-1) {
              mask.noPPPConnection();
              if (mask.m_modemConnectionOpen) {
                try {
                  mask.quitCall();
                } catch (Exception e) {
                  mask.cat.kebaDebug("", e);
                }
              }
            } else {
              mask.pppConnectionState(info.getState());
            }
          } else {
            mask.m_modemConnected = false;
          }
          // Runs on this thread after every poll. It is a no-op while a command is active.
          mask.enableAllButtons();
        } catch (InterruptedException e) {
          mask.cat.kebaDebug("", e);
          break;
        }
      }
    }

    public void suspendTask() {
      m_threadSuspended = true;
    }

    public void resumeTask() {
      synchronized (this) {
        m_threadSuspended = false;
        this.notifyAll();
      }
    }
  }

  /**
   * Acts only when a PPP connection was recorded, so repeated calls while disconnected change
   * nothing.
   */
  void noPPPConnection() {
    if (m_pppConnection) {
      m_pppConnection = false;
         m_PPPState = -1;
      }
  }

  /**
   * Any state above 0 counts as connected. Example: state 0 sets m_PPPState to 0 and
   * m_pppConnection to false, and a second call with 0 returns at once.
   */
  void pppConnectionState(int state) {
     if (m_PPPState == state) {
        return;
     }
     m_PPPState = state;
     m_pppConnection = (m_PPPState > 0);
  }

  /**
   * Resolves msg as a resource key and appends it without a line break. addMessageCR adds "\n".
   */
  public void addMessage(String msg) {
    addString(MultiResourceBundle.getStringResource(getClass().getName(),
                                                    BASE_NAME, msg));
  }

  public void addMessageCR(String msg) {
    msg = MultiResourceBundle.getStringResource(getClass().getName(),
                                                BASE_NAME, msg);
    addString(msg + "\n");
  }

  /**
   * A result code of -1 never matches 6 or 7, so failed states map to "StateError".
   */
  public void commandFinished(int state) {
    commandFinished(state,-1);
  }

  /**
   * States map as 0 to "StateOK", 1 to "StateConnected", and 2 to an empty key. Any other state
   * counts as failure and closes the modem connection. Example: state 3 with resultCode 7 takes
   * its key from ModemResultCode.getResultKey(7); state 3 with resultCode 5 gives "StateError".
   */
  public void commandFinished(int state,int resultCode) {
    String key = "";
    switch (state) {
      case 0:
       key = "StateOK";
       break;
      case 1:
       key = "StateConnected";
       break;
      case 2:
       break;
      default:
       if ((resultCode == 7) || (resultCode == 6)) {
         key = ModemResultCode.getResultKey(resultCode);
       } else {
         key = "StateError";
       }
       m_service.closeModemConntection();
       break;
    }
    addressModel.setConnectionState(key);

    // A test appends the raw key, not a localized text, to the trace. A hang-up clears the active
    // row and marks the line closed. After every command, cmdActive is cleared before the menu is
    // re-enabled and polling resumes.
    switch (cmdActive) {
      case CMD_TEST_ACTIVE:
        addString(key);
        break;
      case CMD_HANGUP_ACTIVE:
        addressModel.resetActiveConnection();
        m_modemConnectionOpen = false;
        break;
    }
    cmdActive = -1;
    enableAllButtons();
    m_statusThread.resumeTask();
  }

  /**
   * Unlike commandFinished, a timeout closes nothing. It re-reads from the service whether the
   * line is still open.
   */
  public void commandTimeout() {
    String key = "StateTimeout";
    addressModel.setConnectionState(key);
    m_modemConnectionOpen = m_service.isOpenConnection();
    cmdActive = -1;
    enableAllButtons();
    m_statusThread.resumeTask();
  }

  // Method for tracePannel
  public void addString(String txt) {
    // Every trace line is also logged at error level. Scrolling to the end is deferred through
    // invokeLater(this), which later calls run.
    tracePanel.setText(tracePanel.getText() + txt);
    cat.error(txt);
    Utilities.invokeLater(this);
  }

  public String toString() {
    return "  invoker: " + getClass().getName()
        + ".addString(...)  ";
  }

  /**
   * Scrolls to the vertical maximum so the newest trace text is visible.
   */
  public void run() {  // scrolls the trace window to the end
    traceScrollPane.setScrollPosition(0, traceScrollPane.getVScrollbar()
                                                          .getMaximum());
    tracePanel.repaint();
    tracePanel.validate();
  }

  protected void deleteEntry() {
    int selectedRow = getSelectedRowUnsorted();
    // node is final so the confirmation callback can capture it. Nothing happens when no entry is
    // found for the row.
    final AddressNode node = (AddressNode) addressModel.getValueAt(selectedRow,-1);
    if (node != null) {
      KvMessageDialog.showConfirmDialog(
        MultiResourceBundle
          .getStringResource (getClass().getName(), BASE_NAME, "deleteEntry"),
          MultiResourceBundle.getStringResource(BASE_NAME,"clear"),
          3, true, new KvDialogInfoInterface() {
          // Option 0 removes the entry and saves the list. Option 2 returns false; every other
          // option returns true and changes nothing.
          public boolean getPressedOption(int option) {
            switch (option) {
              case 0 : {
                addressModel.removeEntry(node);
                addressModel.saveAddressList();
                break;
              }
              case 2 : {
                return false;
              }
              default : break;
            }
            return true;
          }
        }
      );
    }
  }

  /**
   * Change, clear and the dial checks follow the selection. Even with a row selected, dial still
   * depends on all conditions in enableDialButton.
   */
  public void valueChanged(KvTableSelectionEvent e) {
    if (addressTable.getSelectedRow() < 0) {
      m_controller.disableMenu(CMD_CHANGE);
      m_controller.disableMenu(CMD_CLEAR);
      enableDialButton(false);
    } else {
      m_controller.enableMenu(CMD_CHANGE);
      m_controller.enableMenu(CMD_CLEAR);
      enableDialButton(true);
    }
  }
//     -------------------------------------------------------------------- *
//                                                                          *
//        inner class for menu controller                                   *
//                                                                          *
//     -------------------------------------------------------------------- *
  public static class ModemMenuController extends MenuController {

    private final KvsModemMask mask;

    /**
     * Registers the mask's actionPerformed for all eight menu commands.
     */
    public ModemMenuController(KvsModemMask mask,MenuBarInterface mbi) {
      super(mbi);
      this.mask = mask;
      registerMenuListener(this.mask, CMD_ADDRESS, "actionPerformed");
      registerMenuListener(this.mask, CMD_CHANGE, "actionPerformed");
      registerMenuListener(this.mask, CMD_CLEAR, "actionPerformed");
      registerMenuListener(this.mask, CMD_DIAL, "actionPerformed");
      registerMenuListener(this.mask, CMD_NEW, "actionPerformed");
      registerMenuListener(this.mask, CMD_QUIT, "actionPerformed");
      registerMenuListener(this.mask, CMD_SETUP, "actionPerformed");
      registerMenuListener(this.mask, CMD_TEST, "actionPerformed");
    }
  }

  /**
   * Used as menu ids and action commands. CMD_NEW and CMD_CHANGE also serve as resource keys for
   * the address dialog titles.
   */
  static final String CMD_DIAL       = "dialMenu";
  static final String CMD_QUIT       = "quitMenu";
  static final String CMD_TEST       = "testMenu";
  static final String CMD_SETUP      = "setupMenu";
  static final String CMD_ADDRESS    = "addressMenu";
  static final String CMD_NEW        = "new";
  static final String CMD_CLEAR      = "clear";
  static final String CMD_CHANGE     = "change";


  /**
   * Both stay null until onFirstShow builds them.
   */
  MenuBarInterface m_menuBar;
  ModemMenuController m_controller;

  // --- Holder Classes for jni ModemControl   ---------------------------


}
