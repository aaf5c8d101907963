/*
 * Shows the variable monitor's search hits in a one-column table, with a detail line below it.
 * startSearch writes a header from the search parameters, clears the model, builds a VMonSearchObj
 * with this panel as listener and starts a VMonSearchThread that runs searchRoot.search(). While
 * that runs, searchingItem posts throttled progress text and foundItem appends hits until
 * MAX_SEARCH_ELEMENTS rows exist. The worker's finished callback calls finishedSearching, which
 * sets the detail text and menu states from searchAbort. Menu commands arrive through processCmd
 * and act on the selected row; searchRoot, searchAbort and m_searching are shared between these
 * paths.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvBasic;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.SysVarTextObject;
import com.garravan.util.ImageLoader;
import com.garravan.util.Utilities;
import com.garravan.util.Worker;

import rentaria.awt.item.ImageItem;
import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Locale;

/**
 * Manages the variable monitors variable search. The user may enter limiting patterns for
 * various options as keyword, comment, name, etc.
 * 
 */

public class VMonSearchMask extends KvPanel implements KvTableSelectionListenerInterface, ActionListener, VMonSearchListener, VMonTabInterface {

    /**
     * Only entry is set in the constructor to the mask pane width, less the vertical scrollbar
     * width and 7.
     */
    private int[] colWidths = new int[1];

    private final static int NR_OF_COLUMNS = 1;

    private VarMon mainMask;

    private KvTextAreaStd detailInfo = new KvTextAreaStd();

    private KvTable varTable = new KvTable();

    // maximum number of displayed itmes in the search mask
    private final static int MAX_SEARCH_ELEMENTS = 100;

    /**
     * Sized with MAX_SEARCH_ELEMENTS, the same limit foundItem checks before stopping a search.
     */
    private VMonSearchTableModel model = new VMonSearchTableModel(MAX_SEARCH_ELEMENTS);

    /**
     * Replaced by each searchAgain call and set to null by finishedSearching and onHide.
     */
    private VMonSearchThread searchThread = null;

    /**
     * Kept after a search ends so Continue can rerun the same object, and so stopSearching has an
     * abort flag to set.
     */
    private VMonSearchObj searchRoot = null;

    /**
     * Set when a stop is requested, either by cancel or by reaching the row limit.
     * finishedSearching reads it to pick the abort or finished message and to decide the cancel
     * item.
     */
    private boolean searchAbort = false;

    private VMonMediator mediator;

    /**
     * Earliest time at which searchingItem may post the next progress text; searchAgain sets it to
     * 0 so the first item shows at once.
     */
    private long nextUpdateTime;

    private static final int UPDATE_INTERVALL_MS = 300; // milli
    /**
     * Written by the worker's construct when the search begins.
     */
    private long startTime;

    /**
     * Read by index 0 to 4: index 0 is always appended to the header, and 1 to 4 only when not
     * null. Kept so changeLocale can rebuild the header.
     */
    private Object[] searchParams;

    /**
     * Constructs a new VMonSearchMask object.
     * 
     * @param mediator
     *            communication object between the components of the variable monitor.
     * @param mainMask
     *            the main mask of the variable monitor.
     */
    public VMonSearchMask(VMonMediator mediator, VarMon mainMask) {
        super();
        setLayout(new BorderLayout());
        this.mediator = mediator;
        this.mainMask = mainMask;

        // disable unnecessary menuitems
        mainMask.disableMenuCmd("cancelButtonText");
        mainMask.disableMenuCmd("searchbtnAttrib");
        mainMask.disableMenuCmd("searchinsert");
        mainMask.disableMenuCmd("btnGotoTree");
        
        // init objects
        detailInfo.setEditable(false);
        detailInfo.repaint();
        detailInfo.setText("");
        detailInfo.setPreferredRows(1);

        varTable.setModel(model);
        KvScrollPanel pnVarTabel = mainMask.createScrollPane();

        // Example: an 800-pixel mask pane with a 16-pixel scrollbar gives 800 - 16 - 7 = 777 for
        // the single column.
        int w = KvFrame.getInstance().getMaskPane().getSize().width;

        if (pnVarTabel.getVScrollbar() != null)
            w -= pnVarTabel.getVScrollbar().getPreferredSize().width;
        w = w - 7;
        colWidths[0] = w;

        varTable.setPreferredWidths(colWidths);
        // With null parameters, setHeader writes only the tabSearching text and a space.
        this.setHeader(null);
        varTable.setColumnDataRenderer(new VSearchRenderer());
        varTable.addTableSelectionListener(this);

        varTable.setScrollPane(pnVarTabel);
        pnVarTabel.setView(varTable);
        pnVarTabel.addAncestorListener(pnVarTabel);
        setLayout(new BorderLayout());
        add(pnVarTabel, BorderLayout.CENTER);
        add(detailInfo, BorderLayout.SOUTH);
        
        // set localized strings.
        changeLocale(Locale.getDefault());
        
    }

    /**
     * Rebuilds the header from the stored parameters; before any search they are null, so only the
     * bare label appears.
     */
    protected void changeLocale(Locale l) {
        setHeader(searchParams);
        detailInfo.setText("");
    }
    
    
    /**
     * Called by the mainMask when the connection to the plc is lost.
     */
    public void connectionLost() {
        // Stops first so the running search sees its abort flag before references go away.
        // Afterwards varTable and model are null, which foundItem and finishedSearching check for
        // when late callbacks arrive.
        stopSearching();
        varTable.removeAll();
        varTable = null;

        model.removeAll();
        model = null;

        searchThread = null;

        searchRoot = null;
        mediator = null;
        searchParams = null;
    }

    /**
     * Reaction to UI Events
     */
    public void actionPerformed(ActionEvent e) {
        // nothing to do;
        // VarMon is informed through mainMask of the control and signals the search
        // thread to stop.
    }

    // Control ---------------------

    /**------------------------------------------
     * separate UI-event, using a container Object.
     */
    private void btnAdd_actionPerformed() {

        // Adds the variable with the selected hit's name to the monitor. The hit's
        // variable must be a SysVarTextObject.
        int selectedRow = varTable.getSelectedRow();

        VMonSearchItem dataitem;
        SysVarTextObject var;

        // A negative row means nothing is selected, and nothing happens.
        if (selectedRow >=0) {
            dataitem = (VMonSearchItem) model.getValueAt(selectedRow, 0);
            if (dataitem != null) {
                var = (SysVarTextObject) dataitem.getVariable();
                if (var != null) {
                    HmiVariableService hmiVarService = HmiVariableService.getService();
                    try {
                        // Fetches the variable again by name from the HMI service, so the mediator
                        // gets the service's object rather than the search hit. Any failure is
                        // logged and shown in a dialog.
                        KVariable kvar = hmiVarService.getVariable(var.getName());
                        mediator.addVar(kvar);
                    } catch (Exception e) {
                        CAT.error(null, e);
                        KvMessageDialog.showException(e, true, null);
                    }
                }
            }
            // Runs whether or not the add succeeded; it also refreshes the menu for the now-empty
            // selection.
            clearSelection();
        }
    }

    private void clearSelection() {
        detailInfo.setText("");
        varTable.clearSelection();
        updateMenu();
    }

    private void btnAttrib_actionPerformed() {
        int selectedRow = varTable.getSelectedRow();
        if (selectedRow >=0) {
            VMonSearchItem dataitem = (VMonSearchItem) model.getValueAt(selectedRow, 0);
            if (dataitem != null) {
                KVariable v0 = dataitem.getVariable();
                if (v0 != null) {
                    // The selection is cleared and the menu updated before the dialog opens.
                    clearSelection();
                    KvDialog dlg = new VMonAttributDialog(v0);
                    dlg.startInterrupted(true);
                    dlg.showDialog();
                }
            }
        }
    }

    /**
     * Sends the hit's full name to the main mask. updateMenu enables this command only for hits
     * without a variable.
     */
    private void showPath() {

        int selectedRow = varTable.getSelectedRow();
        VMonSearchItem dataitem = (VMonSearchItem) model.getValueAt(selectedRow, 0);
        if (dataitem != null) {
            String name = dataitem.getName();
            if (name != null) mainMask.showPath(name);
        }
    }

    /**
     * --------------------------------------- search control
     */
    private void prepareSearch() {
        // Set before updateMenu so that Cancel is enabled and the selection commands disabled. The
        // finally block makes writeFinish run even if clearData throws.
        m_searching = true;
        if (model != null) {
            model.writeBegin();
            try {
                model.clearData();
            } finally {
                model.writeFinish();
            }
        }
        updateMenu();
    }

    /**
     * Stops any running search when the panel is hidden and drops the thread reference.
     */
    public void onHide() {
        stopSearching();
        searchThread = null;
    }

    // Delegated reaction to the control objects. Called by mainMask ---------------------

    /**
     * separate UI-event, using a container Object.
     */
    private void actionSearchAgain() {
        updateMenu();
        // Cleared so that finishedSearching reports "finished" unless this rerun is stopped again.
        // Nothing runs if no search has been started yet.
        searchAbort = false;
        if (searchRoot != null) searchAgain(searchRoot);
    }

    /**
     * Only sets flags. The search ends when searchRoot.search() notices the abort, and
     * finishedSearching then runs from the worker. Does nothing if there is no searchRoot.
     */
    private void stopSearching() {
        if (searchRoot != null) {
            searchAbort = true;
            searchRoot.setAbort(true);
        }
    }

    private boolean m_searching;

    public void startSearch(Object[] searchParams) {
        // Any earlier search is told to abort before its parameters and root are replaced.
        stopSearching();
        // A new search's key is Cancel again, whatever state the last search's end left it in.
        mainMask.m_menuController.setMenuItemState("cancelButtonText", 0);

        this.searchParams = searchParams;

        searchAbort = false;

        detailInfo.setText("");

        setHeader(searchParams);

        prepareSearch();

        VMonSearchObj dataObj = null;
        try {
            // Builds the search object with this panel as listener. If this throws, the error is
            // logged and shown, and no thread starts.
            dataObj = VMonSearchObj.startSearch(searchParams, this);
            searchAgain(dataObj);
        } catch (Exception e) {
            CAT.error(null, e);
            KvMessageDialog.showException(e, true, null);
        }
    }

    /**
     * Example: {"abc", null, "x", null, null} gives tabSearching + " abc" + "   " + tabParLName +
     * " x". The index-1 value is appended without a space after its label.
     */
    private void setHeader(Object[] searchParams) {
        String[] header = new String[NR_OF_COLUMNS];
        StringBuffer headerStr = new StringBuffer(VarMon.getString("tabSearching"));
        headerStr.append(" ");
        if (searchParams != null) {
            headerStr.append((String) searchParams[0]);
            if (searchParams[1] != null) { // name
                headerStr.append("   ");
                headerStr.append(VarMon.getString("tabParName"));
                headerStr.append((String) searchParams[1]);
            }
            if (searchParams[2] != null) {
                headerStr.append("   ");
                headerStr.append(VarMon.getString("tabParLName"));
                headerStr.append(" ");
                headerStr.append((String) searchParams[2]);
            }
            if (searchParams[3] != null) {
                headerStr.append("   ");
                headerStr.append(VarMon.getString("tabParSName"));
                headerStr.append(" ");
                headerStr.append((String) searchParams[3]);
            }
            if (searchParams[4] != null) { // unit
                headerStr.append("   ");
                headerStr.append(VarMon.getString("tabParUnit"));
                headerStr.append(" ");
                headerStr.append((String) searchParams[4]);
            }
        }
        header[0] = headerStr.toString();
        varTable.setHeaderValue(header);
    }

    /**
     * Clears the previous results and starts the search.
     * 
     * @param dataObj
     *            the object containing the search parameters
     */
    private void searchAgain(VMonSearchObj dataObj) {
        // Clears any hits left from the last run, so Continue starts from an empty table.
        prepareSearch();
        nextUpdateTime = 0;
        searchThread = new VMonSearchThread(this);

        searchRoot = dataObj;
        // Resets the flag that an earlier stop set on this same object, so a rerun is not aborted
        // at once.
        searchRoot.setAbort(false);

        if (searchThread != null) {
            searchThread.start();
        }
    }

    /**
     * Table row selected.
     */
    public void valueChanged(KvTableSelectionEvent e) {

        // interrested in first event only
        if (!e.getValueIsAdjusting()) return;

        // Shows the hit's full name in the detail line and updates the menu for the new selection.
        int selectedRow = varTable.getSelectedRow();
        VMonSearchItem dataitem = (VMonSearchItem) model.getValueAt(selectedRow, 0);
        if (dataitem != null) {
            String nameOfItem = dataitem.getName();
            if (nameOfItem != null) detailInfo.setText(nameOfItem);
            updateMenu();
        }
    }

    public void searchingItem(String itemName) {
        // Called on the search thread. Example: at 1000 ms with nextUpdateTime 0, the text is
        // posted and the next allowed time becomes 1300; a call at 1200 is skipped and one at 1301
        // is shown.
        long time = System.currentTimeMillis();
        if (time > nextUpdateTime) {
            nextUpdateTime = time + UPDATE_INTERVALL_MS;
            final String name = itemName;
            // The text change is handed to Utilities.invokeLater, with the name copied into a
            // final local that the anonymous Runnable can read.
            Utilities.invokeLater(new Runnable() {
                public void run() {
                    detailInfo.setText(VarMon.getString("msgSearching") + " " + name);
                }

                // Labels the runnable with the calling class and method.
                public String toString() {
                    return "  invoker: " + VMonSearchMask.this.getClass().getName() + ".searchingItem(...)  ";
                }
            });
        }
    }

    public void foundItem(String name, SvItem item, KVariable variable) {
        // Reads the field once into a local, so connectionLost setting it to null mid-call cannot
        // cause a failure here; returns if it is already null.
        VMonSearchTableModel m = model;
        if (m == null) return;
        VMonSearchItem dataitem = new VMonSearchItem(name, item, variable);
        m.writeBegin();
        try {
            m.addData(dataitem);
        } finally {
            m.writeFinish();
        }
        // Fired after writeFinish, so the table reads a completed write.
        m.fireContentsChanged();

        // Example: the hundredth hit reaches the limit and calls stopSearching. That sets
        // searchAbort, so the finish reports an abort and Continue stays available.
        if (m.getRowCount() >= MAX_SEARCH_ELEMENTS) stopSearching();
    }

    public void finishedSearching() {
        // Done before the null check, so the main mask leaves the active state even after
        // connectionLost.
        mainMask.setSearchActive(false);
        searchThread = null;
        if (varTable == null) return;

        if (searchAbort) {
            mainMask.m_menuController.setMenuItemState("cancelButtonText", 1);
            detailInfo.setText(VarMon.getString("msgSearchAbort"));
        } else {
            mainMask.m_menuController.setMenuItemState("cancelButtonText", 0);
            detailInfo.setText(VarMon.getString("msgSearchFinished"));
        }
        updateMenu();
        // Overrides the enable in updateMenu: cancel stays enabled (as Continue) only after an abort.
        if (!searchAbort) mainMask.disableMenuCmd("cancelButtonText");

        // Cleared only after updateMenu, so that call still enables Cancel and disables the
        // selection commands; the line above then disables Cancel unless the search was aborted.
        m_searching = false;

        // hack to make sure the detail info field is set properly
        detailInfo.repaint();
    }

    // ----------------------------------------------------------------------------
    /**
     * Thread, which runs the search
     */
    private static class VMonSearchThread extends Worker {

        private Exception exRet;

        private final VMonSearchMask mask;

        /**
         * Runs on the caller's thread, before the thread starts, and marks the search active in
         * the main mask.
         */
        private VMonSearchThread(VMonSearchMask mask) {
            super();
            this.mask = mask;
            exRet = null;
            mask.mainMask.setSearchActive(true);
        }

        /**
         * NetworkException and IOException are returned as the result rather than thrown, so
         * finished can show them. searchRoot is read when construct runs, not when the thread is
         * created.
         */
        public Object construct() {
            mask.startTime = System.currentTimeMillis();
            try {
                if (mask.searchRoot != null) mask.searchRoot.search();
                return null;
            } catch (NetworkException nwex) {
                return nwex;
            } catch (IOException ioex) {
                return ioex;
            }
        }

        public void finished() {
            // Holds construct's result: null on success, otherwise the caught exception.
            Exception n = (Exception) getValue();
            float dlZeit;
            dlZeit = System.currentTimeMillis() - mask.startTime;
            dlZeit /= 1000;

            // The detail text and menu are updated before any exception dialog appears.
            mask.finishedSearching();
            if (n != null) {
                mask.CAT.debug(null, n);
                KvMessageDialog.showException(n, true, null);
            }
            // Guarded because connectionLost sets varTable to null.
            if (mask.varTable != null) mask.varTable.repaint();
        }
    }

    /**
     * Renders each hit as its full name plus an icon chosen from its tree item.
     */
    protected class VSearchRenderer implements DataRenderer {

        Image iconFu;

        Image iconStruct;

        Image iconArray;

        Image iconRefto;

        Image iconVar;

        /**
         * The same instance is filled and returned for every cell.
         */
        ImageItem m_item = new ImageItem();

        protected VSearchRenderer() {
            iconFu = ImageLoader.loadStdIcon("iconFu.gif");
            iconStruct = ImageLoader.loadStdIcon("iconStruct.gif");
            iconArray = ImageLoader.loadStdIcon("iconArray.gif");
            iconRefto = ImageLoader.loadStdIcon("iconRefto.gif");
            iconVar = ImageLoader.loadStdIcon("iconVar.gif");
        }

        /**
         * Maps item type codes to icons. Types 8 to 11 use the listed IEC type codes to pick
         * iconVar; any other code falls through and returns null.
         */
        private Image getIcon(SvItem item) {
            switch (item.getItemType()) {

                case 1:
                    return iconFu;

                case 2:
                case 7:
                    return iconStruct;

                case 3:
                    return iconArray;

                case 4:
                case 12:
                    return iconRefto;

                case 8:
                case 9:
                case 10:
                case 11:
                    // Assumes that items of these types are SvBasic; any other class throws
                    // ClassCastException here.
                    switch (((SvBasic) item).getIecType()) {

                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 29:
                            return iconVar;
                        default:
                            break;
                    }
                default:
                    break;
            }
            return null;
        }

        public Item getItemForData(Object data) {
            if (data instanceof VMonSearchItem) {
                VMonSearchItem item = (VMonSearchItem) data;
                // Shows the stored full name, not the variable name that toString would give.
                m_item.setName(item.getName());
                SvItem svitem = item.getItem();
                m_item.setImage(getIcon(svitem));
            } else {
                m_item.setName(data.toString());
            }
            return m_item;
        }

    }

    /**
     * Logger named after this class's full name.
     */
    private Category CAT = Category.getInstance(VMonSearchMask.class.getName());

    /**
     * Both are empty; hiding is handled through onHide.
     */
    public void tabOnShow() {
    }
    public void tabOnHide() {
    }
    
    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.diag.varmon.VMonTabInterface#processCmd(java.lang.String)
     */
    public void processCmd(String command) {
        // Unknown commands are ignored. btnSearchContinue reruns the last search object.
        if (command.equals("cancelButtonText")) {
            stopSearching();
        } else if (command.equals("btnSearchContinue")) {
            actionSearchAgain();
        } else if (command.equals("btnGotoTree")) {
            showPath();
        } else if (command.equals("searchbtnAttrib")) {
            btnAttrib_actionPerformed();
        } else if (command.equals("searchinsert")) {
            btnAdd_actionPerformed();
        }
        
    }

    /**
     * While searching, Cancel is enabled and the selection commands disabled. The selection block
     * after that can enable some of them again, so a selected hit with a variable offers
     * Attributes and Insert even during a search.
     */
    private void updateMenu() {
    
        int selectedRow = varTable.getSelectedRow();
        if (m_searching) {
            mainMask.enableMenuCmd("cancelButtonText");
            mainMask.disableMenuCmd("searchinsert");
            mainMask.disableMenuCmd("searchbtnAttrib");
            mainMask.disableMenuCmd("btnGotoTree");
        }
    
        // Hits with a variable allow Attributes and Insert; hits without one allow only going to
        // the tree. A selected row whose value is null leaves the states as they were.
        if (selectedRow > -1) {
            VMonSearchItem dataitem = (VMonSearchItem) model.getValueAt(selectedRow, 0);
            if (dataitem != null) {
                KVariable var = dataitem.getVariable();
                if (var != null) {
                    mainMask.enableMenuCmd("searchbtnAttrib");
                    mainMask.enableMenuCmd("searchinsert");
                    mainMask.disableMenuCmd("btnGotoTree");
                } else {
                    mainMask.disableMenuCmd("searchbtnAttrib");
                    mainMask.disableMenuCmd("searchinsert");
                    mainMask.enableMenuCmd("btnGotoTree");
                }
            }
        } else {
            mainMask.disableMenuCmd("searchbtnAttrib");
            mainMask.disableMenuCmd("searchinsert");
            mainMask.disableMenuCmd("btnGotoTree");
        }
    }

}
