/*
 * Shows the machine's info-log entries in a sortable table, with a detail line under it for the
 * selected entry, and drives that table from a menu bar. Construction only prepares four preset
 * class filters from the configuration; onFirstShow builds the menu, model, sorter and table and
 * registers the listeners, so methods that touch the model rely on it having run. The model
 * decides which entries show, either through the current user's filter or through one preset
 * chosen from the menu. Display choices (filter on or off, long text, autolog) are written back to
 * Config, and filter and column choices are saved on the user through HmiUserService.
 */
package com.garravan.kemro.kvs.infolog;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.border.KvLineBorder;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.help.KvHelpBroker;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvTextArea;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.table.KvTableSetupDialog;
import com.garravan.kemro.kv.widgets.table.KvTableSorter;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.KvsShutDownManager;
import com.garravan.kemro.kvs.print.HeaderBuilder;
import com.garravan.kemro.kvs.print.KPrintJob;
import com.garravan.kemro.kvs.print.Page;
import com.garravan.kemro.kvs.print.PrintService;
import com.garravan.kemro.kvs.print.PrinterConfigurator;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.kvs.print.PrinterSettingsEvent;
import com.garravan.kemro.kvs.print.PrinterSettingsListener;
import com.garravan.kemro.kvs.util.IOMsgFactory;
import com.garravan.kemro.plc.event.InfologChangedListener;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.infolog.AbstractKemroEntry;
import com.garravan.kemro.plc.infolog.InfoLogFilter;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.DefaultUser;
import com.garravan.kemro.plc.service.HmiInfologService;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.UnitChangedListener;
import com.garravan.util.Config;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.MultiResourceBundle;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;
import rentaria.datasource.table.TableColumn;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.util.Locale;

/**
 * Is the mask itself, and also the listener for its menu commands, dialog results, table
 * selection, user changes, model changes and printer settings.
 */
public class InfologMask extends KvsMask implements KvDialogInfoInterface, KvTableSelectionListenerInterface,
        UserChangedListener, ActionListener, DataSourceListener, PrinterSettingsListener {
    private static final Category CATEGORY = Category.getInstance(InfologMask.class.getName());

    private static String CONTROLTEXTS = "com.garravan.kemro.kv.control.text.controlTx";
    /**
     * One width per column, in the same order as headerKeys; printILog passes these widths to the
     * print page as well.
     */
    private static int[] colWidth = { 140, 65, 75, -1, 150 };

    /**
     * Resource keys for the five column headers, loaded through CONTROLTEXTS on start and on each
     * locale change.
     */
    protected String[] headerKeys = new String[] {
            "ilCol1",
            "ilCol2",
            "ilCol3",
            "ilCol4",
            "ilColUser"
    };

    /**
     * Config keys under which the autolog, filter-enabled and long-text choices are kept between
     * sessions.
     */
    private static final String AUTOLOGKEY = "InfologAutolog";
    private static final String ENABLEFILTERKEY = "InfologEnableFilter";
    private static final String ENABLELONGTEXTKEY = "InfologEnableLongtext";

    /**
     * Created in jbInit, so it stays null until onFirstShow has run; dispose checks for that.
     */
    protected InfologTableModel model = null;
    private HmiUserService userService = HmiUserService.getService();

    private HmiInfologService ilogService = HmiInfologService.getService();
    protected KvTable kvTable1;
    private KvPanel jPanel1 = new KvPanel(new BorderLayout(0, 5));
    private String helpID;

    /**
     * Read-only area below the table that shows the selected entry's text, or is blanked when no
     * row applies.
     */
    private KvTextArea detailInfo = new KvTextArea(false);

    // root directories for the save file chooser, taken from the config
    private String infoLogSaveRoots = Config.getStringProperty("InfologSaveRoots", null);

    private String[] headerText;

    /**
     * Created anew by each cmdFilterSetup; getPressedOption reads the chosen filter back from it.
     */
    private InfoLogClassChooser chooserDlg;

    // chooser for save infoLog entries into a file
    KvFileChooserDialog fileChooser;

    MenuBarInterface m_menuBar;

    InfologMenuController m_controller;

    /**
     * Maps view rows to model rows; every lookup of a selected or visible row goes through
     * sorter.getIndexes().
     */
    KvTableSorter sorter;

    /** command String for help button */
    public static final String CMD_HELP = "helpBut";

    public static final String CMD_FILTER = "ilFilter";
    public static final String CMD_FILTER_OFF = "ilFilterOff";

    public static final String CMD_START_SETUP = "ilSetupMenu";
    public static final String CMD_SETUP = "ilSetup";

    public static final String CMD_VARTEXT = "ilVarText";
    public static final String CMD_COLSETUP = "colSetup";
    public static final String CMD_VARNAME = "ilVarName";

    public static final String CMD_LOG = "ilLog";
    public static final String CMD_LOG_OFF = "ilLogOff";

    public static final String CMD_CHRON = "ilChron";
    public static final String CMD_CHRON_OFF = "ilChronOff";

    public static final String CMD_SAVE = "save";
    public static final String CMD_PRINT = "print";
    public static final String CMD_HOLD_LIST = "holdList";

    public static final String CMD_FILTER_HMI = "ilGrpHmi";
    public static final String CMD_FILTER_ERROR = "ilGrpError";
    public static final String CMD_FILTER_SYS = "ilGrpSys";
    public static final String CMD_FILTER_ALARM = "ilGrpAlarm";

    /**
     * Commands that leave a preset filter and go back to the user's filter; actionPerformed
     * matches them with String.equals on the command.
     */
    private static final Object CMD_FILTER_ALARM_OFF = "ilGrpHmiOff";
    private static final Object CMD_FILTER_ERROR_OFF = "ilGrpErrorOff";
    private static final Object CMD_FILTER_HMI_OFF = "ilGrpSysOff";
    private static final Object CMD_FILTER_SYS_OFF = "ilGrpAlarmOff";

    /**
     * Set by the hold-list command; while true, the infolog listener keeps the selection and
     * scroll position across model updates.
     */
    private boolean m_hold = false;

    private InfologChangedListener m_ilogListener;

    /**
     * Preset filters built from Config in the constructor and set on the model by the four preset
     * filter commands.
     */
    private InfoLogFilter m_sysFilter, m_hmiFilter, m_errorFilter, m_alarmFilter;

    /**
     * Filter of the current user, or the one last confirmed in the setup dialog; the model uses it
     * whenever m_userFilterActive is true.
     */
    private InfoLogFilter m_userFilter = null;

    /**
     * False while a preset filter or the filter-off command rules the model, so a newly confirmed
     * user filter is stored but not applied.
     */
    private boolean m_userFilterActive = true;

    /* default user Filter is 0x0 */
    public static InfoLogFilter defaultUserFilter;

    static {
        try {
            // Used by userChanged for a DefaultUser in place of a stored user filter.
            defaultUserFilter = createFilter("ILogDefaultFilter", "0x0");
        } catch (Throwable t) {
            // an invalid configured value leaves the default filter unset
        }
    }

    /**
     * Builds only the title, icon and the four presets here and registers for reconnects; the
     * table and menu wait for onFirstShow.
     */
    public InfologMask() throws Exception {
        setTitle(MultiResourceBundle.getStringResource(CONTROLTEXTS, "iLogMask"));
        setStdIconName("ilogmask32.gif");
        m_sysFilter = createFilter("ILogSysFilter", "100E4");
        m_hmiFilter = createFilter("ILogHmiFilter", "71B");
        m_errorFilter = createFilter("ILogErrorFilter", "F800");
        m_alarmFilter = createFilter("ILogAlarmFilter", "FE0000");
        KvsShutDownManager.getInstance().addReconnectAppListener(this);
    }

    /**
     * Turns a hex config value into a 24-entry class mask. Everything up to and including the
     * first 'x' is cut off; with no 'x', indexOf gives -1 and the whole string is parsed. Only the
     * low 24 bits are read, highest first, so "0x5" (bits 0 and 2) sets entries 23 and 21. A value
     * that is not hex makes parseLong throw, which the static block catches and the constructor
     * passes on.
     */
    private static InfoLogFilter createFilter(String name, String def) {
        String tmp = Config.getStringProperty(name, def);
        tmp = tmp.substring(tmp.indexOf('x') + 1);
        // Parsed as a long so values with the top bit set still parse; the cast keeps the low 32
        // bits, of which only 24 are used.
        int fil = (int) Long.parseLong(tmp, 16);
        int classCount = 24;
        boolean[] iLogArray = new boolean[classCount];

        // build bool Array from fil, highest bit first
        int j = 0;
        for (int i = classCount - 1; i >= 0; i--) {
            iLogArray[j] = ((fil >> i) & 0x1) == 1;
            j++;
        }
        return new InfoLogFilter(iLogArray, null, null);
    }

    /**
     * Builds the UI once, then listens for printer settings and warns the user if the infolog
     * service reports an invalid configuration.
     */
    public void onFirstShow() throws Exception {
        jbInit();
        PrintService.getService().addPrinterSettingsListener(this);
        if (!HmiInfologService.getService().isConfigValid()) {
            KvMessageDialog.showErrorMessage(
                    MultiResourceBundle
                            .getStringResource(CONTROLTEXTS, "ilogCfgErrorTxt"), MultiResourceBundle
                            .getStringResource(CONTROLTEXTS, "ilogCfgErrorTitle"), false, null);

        }
    }

    /**
     * The order matters: the controller must exist before the filter menu state is set, and that
     * state must be set before createTableModel reads it.
     */
    private void jbInit() throws Exception {
        setStdIconName("ilogmask32.gif");

        m_menuBar = MenuBuilder.getInstance().buildMenu(getClass().getName());
        m_controller = new InfologMenuController(this, m_menuBar);

        detailInfo.setBackground(getBackground());
        detailInfo.setEditable(false);
        detailInfo.setText("");
        detailInfo.setPreferredRows(2);
        jPanel1.add(detailInfo, BorderLayout.SOUTH);
        jPanel1.setBorder(new KvLineBorder(KvConstants.COL_BG_STRUCTURED));

        kvTable1 = new KvTable();

        // Help stays disabled until a row with a help entry is selected in updateTable.
        m_controller.disableMenu(CMD_HELP);

        m_controller.enableMenu(CMD_SETUP);

        headerText = MultiResourceBundle.getStringArray(CONTROLTEXTS, headerKeys);

        // The filter menu item starts from the saved choice, on by default; createTableModel takes
        // the model's filter state from this item.
        if (Config.getBooleanProperty(ENABLEFILTERKEY, true)) {
            m_controller.setMenuItemState(CMD_FILTER, 1);
        } else {
            m_controller.setMenuItemState(CMD_FILTER, 0);

        }

        model = createTableModel();

        // The listener is kept in m_ilogListener so dispose can remove it and reconnect can add it
        // to a new service.
        HmiInfologService.getService().addListener(InfologChangedListener.class,
                m_ilogListener = new InfologChangedListener() {
                    public void stateChanged(KChangeEvent e) {
                        // Without hold, updates go straight to the model and the table may move.
                        if (m_hold == false) {
                            model.stateChanged(e);
                            return;
                        }

                        // Under hold, the selected entry and the entry at the top visible row are
                        // remembered as entries, not row numbers, because the update can shift the
                        // rows.
                        int row = kvTable1.getSelectedRow();
                        AbstractKemroEntry oldSelectionEntry = null;
                        int vscroll;
                        int hscroll;
                        AbstractKemroEntry oldVScrollEntry = null;

                        // The selection is cleared before the update so it is not left on a row
                        // that now holds a different entry.
                        if (row >= 0 && row < model.getRowCount()) {
                            oldSelectionEntry = model.getEntryAt(sorter.getIndexes()[row]);
                            kvTable1.clearSelection();
                        }

                        // Sichern der Scrollpositionen
                        hscroll = kvTable1.getScrollPanel().getHScrollPosition();
                        vscroll = kvTable1.getScrollPanel().getVScrollPosition();

                        // The vertical scroll position is taken as a row index, so it only names
                        // an entry when that row exists.
                        if (kvTable1.getModel().getRowCount() > vscroll) {
                            oldVScrollEntry = model.getEntryAt(sorter.getIndexes()[vscroll]);
                        }

                        model.stateChanged(e);

                        // If the table has shrunk so the old top row no longer exists, nothing is
                        // restored.
                        if (kvTable1.getModel().getRowCount() <= vscroll) {
                            vscroll = kvTable1.getModel().getRowCount() - 1;
                            return;
                        }

                        // without a previous top entry there is nothing to restore
                        if (oldVScrollEntry == null) {
                            return;
                        }

                        // With no old selection there is nothing to reselect, so it counts as
                        // already found.
                        boolean foundSelected = oldSelectionEntry == null;
                        boolean foundVScroll = false;
                        if (vscroll != -1) {
                            int rows = kvTable1.getModel().getRowCount();
                            // One pass over the view rows looks for both entries and stops once
                            // both are found. Example: if the old top entry now sits at view row
                            // 12, the panel scrolls back to row 12 with the old horizontal
                            // position.
                            for (int y = 0; y < rows; y++) {
                                AbstractKemroEntry testEntry = model
                                        .getEntryAt(sorter.getIndexes()[y]);
                                if (!foundSelected) {
                                    // The selection is matched by entry index, while the top row
                                    // is matched with equals.
                                    if (oldSelectionEntry != null
                                            && testEntry.getIndex() == oldSelectionEntry.getIndex()) {
                                        kvTable1.selectRow(y);
                                        foundSelected = true;
                                    }
                                }
                                if (!foundVScroll) {
                                    if (testEntry.equals(oldVScrollEntry)) {
                                        kvTable1.getScrollPanel().setScrollPosition(hscroll, y);
                                        foundVScroll = true;
                                    }
                                }
                                if (foundSelected && foundVScroll) {
                                    return;
                                }

                            }
                        }
                    }
                });

        // The long-text setting defaults to off and is written straight back, so the key is in
        // Config after the first start.
        boolean longText = Config.getBooleanProperty(ENABLELONGTEXTKEY, false);
        Config.writeBooleanProperty(ENABLELONGTEXTKEY, longText);
        // The var-text item is on (1) only when long text is off, which matches what the
        // CMD_VARTEXT command sets.
        m_controller.setMenuItemState(CMD_VARTEXT, longText ? 0 : 1);
        model.setVarTextMode(longText);

        // The sorter wraps the model and the table shows the sorter, so view rows must be mapped
        // back through getIndexes().
        sorter = new InfologTableSorter(new String[0]);
        sorter.setModel(model);
        sorter.setPermanentSorting(true);
        sorter.addActionListenerToHeaderInTable(kvTable1);
        kvTable1.setModel(sorter);

        // A column minimum width of 0 is passed on as -1, the same value colWidth uses for its
        // fourth column.
        TableColumn[] infos = model.getColumnInfo();
        int[] minWidths = new int[infos.length];
        for (int i = 0; i < infos.length; i++) {
            minWidths[i] = infos[i].getMinWidth();
            if (minWidths[i] == 0) {
                minWidths[i] = -1;
            }
        }

        kvTable1.setPreferredWidths(minWidths);
        KvScrollPanel sp = createScrollPane();

        sp.setView(kvTable1);

        kvTable1.setScrollPane(sp);
        sp.addAncestorListener(sp);

        jPanel1.add(sp, BorderLayout.CENTER);

        add(jPanel1);

        kvTable1.setVerticalInset(0);
        // Row height is the default height plus the default inset on both sides, while the table's
        // own inset is set to 0.
        kvTable1.setRowHeight(KvConstants.DEF_TABLE_ROW_H + 2 * KvConstants.DEF_TABLE_VERTICAL_INSET);
        kvTable1.addTableSelectionListener(this);

        add(m_menuBar.getMenuComponent(), BorderLayout.SOUTH);

        // These registrations are undone in dispose.
        userService.addUserChangedListener(this);
        HmiVariableService.getService().addUnitChangedListener(model);
        model.addDataSourceListener(this);

        boolean autolog = false;
        autolog = Config.getBooleanProperty(AUTOLOGKEY);
        // The model is first set to the opposite value, because setAutolog only acts on a change;
        // this way the service, menu and Config are always updated on start.
        model.setAutolog(!autolog);
        setAutolog(autolog);

        changeLocale(Locale.getDefault());
    }

    /**
     * Protected so a subclass can supply its own model. It reads the filter menu item, so it must
     * run after the controller exists and that item is set.
     */
    protected InfologTableModel createTableModel() {
        String configuredWidth = Config.getStringProperty("ILogColWidth", null);
        // Menu state 1 means the filter is on.
        boolean filterEnabled = m_controller.getMenuItemState(CMD_FILTER) == 1;
        return new InfologTableModel(headerText, true, configuredWidth, colWidth, filterEnabled);
    }

    /**
     * Result of the class-filter setup dialog. Option 0 stores the chosen filter, applies it if
     * the user filter is active, and tries to save it on the current user. The result is false
     * only for option 2.
     */
    public boolean getPressedOption(int option) {
        if (option == 0) {
            m_userFilter = chooserDlg.getFilter();

            if (m_userFilterActive) {
                model.setFilter(chooserDlg.getFilter());
            }

            AbstractUser user = userService.getCurrentUser();
            if (user != null) {
                user.setInfoLogFilter(chooserDlg.getFilter());

                // Only a non-DefaultUser is saved; on success the filter is read back from the
                // user so model and user hold the same object.
                if (!(user instanceof DefaultUser) && userService.modifyUser(user)) {
                    m_userFilter = user.getInfoLogFilter();
                    if (m_userFilterActive) {
                        model.setFilter(m_userFilter);
                    }
                } else {
                    // For a DefaultUser, or when modifyUser fails, the user's filter is set back
                    // to the model's current filter.
                    user.setInfoLogFilter(model.getFilter());
                }
            }
            // Runs the filter over the entries again; the selection may now point elsewhere, so
            // the detail text is cleared and help is disabled.
            model.filterEntries();

            detailInfo.setText("");
            m_controller.disableMenu(CMD_HELP);
        } else if (option == 2) {
            return false;
        }
        return true;
    }

    /**
     * Handles every menu command by string. An unknown command ends in the last branch, which sets
     * hold to true for CMD_HOLD_LIST and false for any other.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals(CMD_SETUP)) {
            cmdFilterSetup();
        } else if (command.equals(CMD_SAVE)) {
            // A new chooser per save; its FileChooserInfo callback writes the model to the file
            // selected here.
            fileChooser = new KvFileChooserDialog(
                    1,
                    infoLogSaveRoots,
                    new FileChooserInfo());
            fileChooser.showDialog();
        } else if (command.equals(CMD_PRINT)) {
            PrinterSettings settings = PrinterSettings.getSettings();
            PrinterConfigurator configurator = (PrinterConfigurator) settings.getConfigurator();
            configurator.startInterrupted(true);
            configurator.setImagePrintEnabled(false);
            configurator.showDialog();
            // Option 0 of the printer dialog starts the print, and any other option cancels it.
            if (configurator.getOption() == 0) {
                printILog();
            }
        } else if (command.equals(CMD_HELP)) {
            KvHelpBroker.getInstance().showHelp(helpID);
        } else if (command.equals(CMD_FILTER)) {
            // Filter-on and filter-off both clear the four preset menu states and save the choice;
            // only filter-on puts the user filter back on the model.
            m_userFilterActive = true;

            model.setFilter(m_userFilter);
            model.setFilterEnabled(true);
            m_controller.setMenuItemState(CMD_FILTER_ALARM, 0);
            m_controller.setMenuItemState(CMD_FILTER_ERROR, 0);
            m_controller.setMenuItemState(CMD_FILTER_HMI, 0);
            m_controller.setMenuItemState(CMD_FILTER_SYS, 0);

            Config.writeBooleanProperty(ENABLEFILTERKEY, true);

            detailInfo.setText("");
            m_controller.disableMenu(CMD_HELP);
        } else if (command.equals(CMD_FILTER_OFF)) {
            m_userFilterActive = false;
            model.setFilterEnabled(false);
            m_controller.setMenuItemState(CMD_FILTER_ALARM, 0);
            m_controller.setMenuItemState(CMD_FILTER_ERROR, 0);
            m_controller.setMenuItemState(CMD_FILTER_HMI, 0);
            m_controller.setMenuItemState(CMD_FILTER_SYS, 0);

            Config.writeBooleanProperty(ENABLEFILTERKEY, false);

            detailInfo.setText("");
            m_controller.disableMenu(CMD_HELP);
        } else if (command.equals(CMD_VARTEXT)) {
            model.setVarTextMode(false);
            Config.writeBooleanProperty(ENABLELONGTEXTKEY, false);
        } else if (command.equals(CMD_VARNAME)) {
            model.setVarTextMode(true);
            Config.writeBooleanProperty(ENABLELONGTEXTKEY, true);
        } else if (command.equals(CMD_CHRON)) {
            setChron(true);
        } else if (command.equals(CMD_CHRON_OFF)) {
            setChron(false);
        } else if (command.equals(CMD_LOG)) {
            setAutolog(true);
        } else if (command.equals(CMD_LOG_OFF)) {
            setAutolog(false);
        } else if (command.equals(CMD_COLSETUP)) {
            // The dialog gets the current header strings; it applies the new column states only
            // when its value is 0.
            Object[] tableHeader = model.getTableHeader();
            String[] colHeads = new String[tableHeader.length];
            for (int i = 0; i < colHeads.length; ++i) {
                colHeads[i] = tableHeader[i].toString();
            }
            KvTableSetupDialog tsd = new KvTableSetupDialog(colHeads, new boolean[] { true, true,
                    true, true, true, true });
            tsd.setColumnStates(kvTable1.getColumnVisible());
            tsd.showDialog();
            if (tsd.getValue() != 0) {
                return;
            }

            boolean[] bCol = tsd.getColumnStates();
            kvTable1.setColumnVisible(bCol);

            // hidden columns are stored as set bits
            AbstractUser user = userService.getCurrentUser();
            int iLogNr = 0;
            // A hidden column sets its bit. Example: visible states {true,false,true,true,false}
            // give 2 + 16 = 18, and userChanged decodes it the same way.
            for (int i = 0, len = bCol.length; i < len; i++) {
                if (bCol[i] == false) {
                    iLogNr = iLogNr | (1 << i);
                }
            }
            user.setILogVisColumns(iLogNr);

            // As with the filter, a DefaultUser keeps the change only in memory and is not saved
            // through the service.
            if (!(user instanceof DefaultUser)) {
                userService.modifyUser(user);
            }

        } else if (command.equals(CMD_FILTER_ALARM)) {
            // Each preset replaces the model's filter, switches filtering on, marks the user
            // filter inactive and clears the other three preset menu items.
            model.setFilter(m_alarmFilter);
            m_userFilterActive = false;
            model.setFilterEnabled(true);
            m_controller.setMenuItemState(CMD_FILTER_ERROR, 0);
            m_controller.setMenuItemState(CMD_FILTER_HMI, 0);
            m_controller.setMenuItemState(CMD_FILTER_SYS, 0);
        } else if (command.equals(CMD_FILTER_ERROR)) {
            model.setFilter(m_errorFilter);
            m_userFilterActive = false;
            model.setFilterEnabled(true);
            m_controller.setMenuItemState(CMD_FILTER_ALARM, 0);
            m_controller.setMenuItemState(CMD_FILTER_HMI, 0);
            m_controller.setMenuItemState(CMD_FILTER_SYS, 0);
        } else if (command.equals(CMD_FILTER_HMI)) {
            model.setFilter(m_hmiFilter);
            m_userFilterActive = false;
            model.setFilterEnabled(true);
            m_controller.setMenuItemState(CMD_FILTER_ALARM, 0);
            m_controller.setMenuItemState(CMD_FILTER_ERROR, 0);
            m_controller.setMenuItemState(CMD_FILTER_SYS, 0);
        } else if (command.equals(CMD_FILTER_SYS)) {
            model.setFilter(m_sysFilter);
            m_userFilterActive = false;
            model.setFilterEnabled(true);
            m_controller.setMenuItemState(CMD_FILTER_ALARM, 0);
            m_controller.setMenuItemState(CMD_FILTER_ERROR, 0);
            m_controller.setMenuItemState(CMD_FILTER_HMI, 0);
        } else if (command.equals(CMD_FILTER_ALARM_OFF)) {
            model.setFilter(m_userFilter);
            m_userFilterActive = true;
            model.setFilterEnabled(m_controller.getMenuItemState(CMD_FILTER) == 1);
        } else if (command.equals(CMD_FILTER_ERROR_OFF)) {
            model.setFilter(m_userFilter);
            m_userFilterActive = true;
            model.setFilterEnabled(m_controller.getMenuItemState(CMD_FILTER) == 1);
        } else if (command.equals(CMD_FILTER_HMI_OFF)) {
            model.setFilter(m_userFilter);
            m_userFilterActive = true;
            model.setFilterEnabled(m_controller.getMenuItemState(CMD_FILTER) == 1);
        } else if (command.equals(CMD_FILTER_SYS_OFF)) {
            model.setFilter(m_userFilter);
            m_userFilterActive = true;
            model.setFilterEnabled(m_controller.getMenuItemState(CMD_FILTER) == 1);
        } else {
            m_hold = command.equals(CMD_HOLD_LIST);
        }
    }

    /**
     * Opens the class chooser preset to the user filter; its result arrives in getPressedOption
     * through setDialogInfoInterface(this).
     */
    protected void cmdFilterSetup() {
        String title = MultiResourceBundle.getStringResource(CONTROLTEXTS, "ilSetup");
        chooserDlg = new InfoLogClassChooser(title, CONTROLTEXTS);

        chooserDlg.setDialogInfoInterface(this);

        chooserDlg.pack();
        chooserDlg.setFilter(m_userFilter);
        chooserDlg.showDialog();
    }

    /**
     * The model and menu are touched only when the value changes.
     */
    public void setChron(boolean c) {
        boolean oldValue = model.getChron();
        if (oldValue != c) {
            model.setChron(c);
            m_controller.setMenuItemState(CMD_CHRON, c ? 1 : 0);
        }
    }

    public boolean getChron() {
        return model.getChron();
    }

    /**
     * A change goes to the model, the infolog service, the menu and Config together, so all four
     * stay in step.
     */
    public void setAutolog(boolean co) {
        boolean oldValue = model.getAutolog();
        if (oldValue != co) {
            model.setAutolog(co);
            ilogService.setAutolog(co);
            m_controller.setMenuItemState(CMD_LOG, co ? 1 : 0);

            Config.writeBooleanProperty(AUTOLOGKEY, co);
        }
    }

    public boolean getAutolog() {
        return model.getAutolog();
    }

    public void valueChanged(KvTableSelectionEvent e) {
        updateTable();
    }

    /**
     * Shows the selected entry's text, falling back to toString when the text is empty, and builds
     * its help ID. Example: class number 7 gives "infolog.7".
     */
    private void updateTable() {
        int row = kvTable1.getSelectedRow();
        if (row >= 0 && row < model.getRowCount()) {
            // The selected row is a view row, so it is mapped to a model row through the sorter
            // first.
            AbstractKemroEntry entry = model.getEntryAt(sorter.getIndexes()[row]);
            String text = entry.getText();
            if (text.length() == 0) {
                text = entry.toString();
            }
            detailInfo.setText(text);
            helpID = new StringBuffer().append("infolog.").append(entry.getInfoLogClassNumber())
                    .toString();

            // Help is offered only when a help map is loaded.
            if (KvHelpBroker.getInstance().isHelpMapSet()) {
                m_controller.enableMenu(CMD_HELP);
            } else {
                m_controller.disableMenu(CMD_HELP);
            }
        } else {
            // No valid row blanks the detail text, clears the help ID and disables help.
            detailInfo.setText(" ");
            helpID = null;
            m_controller.disableMenu(CMD_HELP);
        }
    }

    /**
     * Removes the user, reconnect, printer-settings, infolog and unit listeners; the model is
     * disposed only if onFirstShow created it.
     */
    public void dispose() {
        userService.removeUserChangedListener(this);
        KvsShutDownManager.getInstance().removeReconnectAppListener(this);
        PrintService.getService().removePrinterSettingsListener(this);
        if (m_ilogListener != null) {
            ilogService.removeListener(InfologChangedListener.class, m_ilogListener);
        }
        if (model != null) {
            HmiVariableService.getService().removeListener(UnitChangedListener.class, model);
            model.dispose();
        }

        super.dispose();
    }

    /**
     * A DefaultUser gets defaultUserFilter and any other user gets its stored filter. Either way
     * the user filter becomes active and filtering is switched on and saved, and the presets are
     * cleared.
     */
    public void userChanged(UserChangedEvent e) {
        AbstractUser user = (AbstractUser) e.getSource();

        if (user instanceof DefaultUser) {
            m_userFilter = defaultUserFilter;
        } else {
            m_userFilter = user.getInfoLogFilter();
        }

        m_userFilterActive = true;

        model.setFilter(m_userFilter);

        m_controller.setMenuItemState(CMD_FILTER_ALARM, 0);
        m_controller.setMenuItemState(CMD_FILTER_ERROR, 0);
        m_controller.setMenuItemState(CMD_FILTER_HMI, 0);
        m_controller.setMenuItemState(CMD_FILTER_SYS, 0);

        model.setFilterEnabled(true);

        Config.writeBooleanProperty(ENABLEFILTERKEY, true);

        detailInfo.setText("");
        m_controller.disableMenu(CMD_HELP);
        m_controller.setMenuItemState(CMD_FILTER, 1);

        // set the visible columns for this User
        int visColumns = user.getILogVisColumns();

        // Five columns are decoded from the user's bits, a set bit hiding the column. Example: 18
        // hides columns 1 and 4.
        boolean[] bCol = new boolean[] { true, true, true, true, true };
        int len = bCol.length;
        int z = 0;
        for (int i = 0; i < len; i++) {
            if (((visColumns >> i) & 1) == 1) {
                bCol[i] = false;
            } else {
                bCol[i] = true;
            }
            z++;
        }

        kvTable1.setColumnVisible(bCol);
    }

    /**
     * Reloads the title and the column headers from CONTROLTEXTS; it needs the model, so it runs
     * at the end of jbInit.
     */
    protected void changeLocale(Locale locale) {
        setTitle(MultiResourceBundle.getStringResource(CONTROLTEXTS, "iLogMask"));
        headerText = MultiResourceBundle.getStringArray(CONTROLTEXTS, headerKeys);
        model.setTableHeader(headerText);
    }

    /**
     * The menu bar and model get the event before the base mask handles it.
     */
    public void languageChanged(LanguageChangedEvent evt) {
        m_menuBar.languageChanged(evt);
        model.languageChanged(evt);
        super.languageChanged(evt);
    }

    /**
     * Prints one page: a header table built from "/Mask.xml" and the mask title, then the model
     * laid out with colWidth.
     */
    public void printILog() {
        KPrintJob job = PrintService.getService().createPrintJob(getTitle());

        // header and content
        Page page = new Page();
        page.addTable(HeaderBuilder.createHeader("/Mask.xml", getTitle()), null);
        page.addTable(model, colWidth, 1);

        // print the page
        PrintService.getService().printPage(page, job);
    }

    /**
     * Callback of the save dialog. Option 0 writes the model to the selected file's absolute path;
     * a read or write failure or a missing selection shows an error and returns false. Option 2
     * also returns false, and other options return true.
     */
    private class FileChooserInfo implements KvDialogInfoInterface {
        public boolean getPressedOption(int option) {
            if (option == 0) {
                try {
                    model.saveInfoLogData(fileChooser.getSelectedFile().getAbsolutePath());

                } catch (IOException e) {
                    CATEGORY.debug(null, e);
                    KvMessageDialog
                            .showErrorMessage(
                                    IOMsgFactory.getIOMsgGenerator().getMessage(e.getMessage()),
                                    MultiResourceBundle.getStringResource(CONTROLTEXTS,
                                            "fileErrorTtl"),
                                    true,
                                    null);
                    return false;
                } catch (NullPointerException npe) {
                    CATEGORY.debug(null, npe);
                    KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource(
                            CONTROLTEXTS,
                            "fileSelErrMsg"), MultiResourceBundle.getStringResource(CONTROLTEXTS,
                            "fileSelErrTitle"), true, null);
                    return false;
                }
            } else if (option == 2) {
                return false;
            }
            return true;
        }
    }

    /**
     * Showing and hiding are passed to the infolog service with this mask as source, and the model
     * is set active or inactive to match.
     */
    public void onShow() {
        ilogService.componentShown(new ComponentEvent(this, ComponentEvent.COMPONENT_SHOWN));
        model.setActive(true);
    }

    /**
     * After a reconnect the mask takes the new info-log service (the old one is closed) and is fed
     * by it as before.
     */
    public void reconnect() {
        ilogService = HmiInfologService.getService();
        // The listener and autolog state move to the new service only once the mask is completed;
        // the service is told the mask is shown only if it is the frame's current mask.
        if (isCompleted()) {
            ilogService.addListener(InfologChangedListener.class, m_ilogListener);
            ilogService.setAutolog(model.getAutolog());
            if (kvsFrame.getCurrentMask() == this) {
                ilogService.componentShown(null);
            }
        }
    }

    public void onHide() {
        ilogService.componentHidden(new ComponentEvent(this, ComponentEvent.COMPONENT_HIDDEN));
        model.setActive(false);
    }

    public void dataRemoved(Object data, DataSource datasource) {
    }

    /**
     * Model changes can move or remove the selected entry, so the detail line and help state are
     * worked out again.
     */
    public void contentsChanged(int changeKind, DataSource source) {

        updateTable();
    }

    /**
     * Sends each registered menu command to the mask's actionPerformed. There are fourteen
     * registrations; the *_OFF preset commands are not among them.
     */
    public static class InfologMenuController extends MenuController {
        private final InfologMask infologMask;

        public InfologMenuController(InfologMask infologMask, MenuBarInterface mb) {
            super(mb);
            // the mask receives the menu commands
            this.infologMask = infologMask;

            registerMenuListener(this.infologMask, CMD_FILTER, "actionPerformed");
            registerMenuListener(this.infologMask, CMD_HELP, "actionPerformed");
            registerMenuListener(this.infologMask, CMD_LOG, "actionPerformed");
            registerMenuListener(this.infologMask, CMD_CHRON, "actionPerformed");
            registerMenuListener(this.infologMask, CMD_PRINT, "actionPerformed");
            registerMenuListener(this.infologMask, CMD_SAVE, "actionPerformed");
            registerMenuListener(this.infologMask, CMD_SETUP, "actionPerformed");
            registerMenuListener(this.infologMask, CMD_VARTEXT, "actionPerformed");
            registerMenuListener(this.infologMask, CMD_COLSETUP, "actionPerformed");
            registerMenuListener(this.infologMask, CMD_HOLD_LIST, "actionPerformed");
            registerMenuListener(this.infologMask, CMD_FILTER_ALARM, "actionPerformed");
            registerMenuListener(this.infologMask, CMD_FILTER_SYS, "actionPerformed");
            registerMenuListener(this.infologMask, CMD_FILTER_ERROR, "actionPerformed");
            registerMenuListener(this.infologMask, CMD_FILTER_HMI, "actionPerformed");
        }
    }

    /**
     * Sorts column 0 by the entries' timestamps in milliseconds and leaves the other columns to
     * the base sorter. Example: entries at 1000 ms and 2000 ms compare as -1, so the earlier one
     * comes first in ascending order.
     */
    public static class InfologTableSorter extends KvTableSorter {
        public InfologTableSorter(String[] columnNames) {
            super(columnNames);
        }

        public int compareRowsByColumn(int row1, int row2, int column) {
            if (column == 0) {
                // row1 and row2 are model rows here, so the entries are read from the model
                // directly without going through getIndexes.
                AbstractKemroEntry entry1 = ((InfologTableModel) m_model).getEntryAt(row1);
                AbstractKemroEntry entry2 = ((InfologTableModel) m_model).getEntryAt(row2);

                long d1 = entry1.getTimeStamp().getTime();
                long d2 = entry2.getTimeStamp().getTime();
                if (d1 < d2) {
                    return -1;
                } else if (d1 > d2) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                return super.compareRowsByColumn(row1, row2, column);
            }
        }
    }

    /**
     * Required by PrinterSettingsListener; this mask does nothing when printer settings change.
     */
    public void settingsChanged(PrinterSettingsEvent e) {
    }
}
