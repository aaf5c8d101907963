/*
 * Connects a drive combo box, refresh button, directory tree, file table, status label and
 * free-space label to an ExplorerTreeModel and keeps the menu entries in step with what is
 * selected. The setters, including setMenuController, must all run before activate, because
 * activate dereferences every one of them when it registers the listeners. Menu commands arriving
 * in actionPerformed are passed to the model. Which model call runs depends on isTreeSelected,
 * beginIndex and endIndex, which the last tree or table selection left behind. Model callbacks
 * update the status text, the drive box and the menus. A drive change goes through RootFileWorker,
 * which picks an available drive and then sets it on the model.
 */
package com.garravan.kemro.kvs.explorer;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.util.KvFileUtils;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface;
import com.garravan.kemro.kv.widgets.tree.KvTreePath;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionEvent;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.tree.KvTreeToggleListenerInterface;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.util.ImageLoader;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Worker;
import rentaria.datasource.tree.TreeNode;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class ExplorerMediator implements ActionListener,
        KvTableSelectionListenerInterface, KvTreeSelectionListenerInterface, KvTreeToggleListenerInterface, ExplorerModelListener {
    private static final Category CAT = Category.getInstance(ExplorerMediator.class.getName());
    private static final String NO_DRV_KEY = "noDriveSelected";
    /**
     * Icon given to every drive entry that createDrives adds to the drive box.
     */
    protected static Image drive_img = ImageLoader.loadStdIcon("harddrive24.gif");
    protected static Image cfolder_img = ImageLoader.loadStdIcon("closedfolder24.gif");
    protected static Image ofolder_img = ImageLoader.loadStdIcon("openfolder24.gif");
    // statuslabels
    private String freeDiscString;
    /**
     * Free-space label, null until setFreeSpaceLine runs; updateFreeSpace and validateStatusLine
     * skip it while it is null.
     */
    private KvsLabel m_freeSpaceLine;
    /*GUI comps*/
    protected KvButton refreshButton;
    protected KvPopupComboListBox driveBox;
    protected KvTree tree;
    protected KvTable table;
    protected ExplorerTreeModel treeModel;
    protected ExplorerTableModel tableModel;
    /**
     * Set true by a tree selection and false by a table selection; copy, clear and rename use it
     * to choose between the selected directory and the selected row range.
     */
    protected boolean isTreeSelected;
    protected KvsLabel statusLine;
    /**
     * Inclusive row range from the last table selection event; copyFiles and deleteFiles get both
     * ends, while rename uses only beginIndex.
     */
    protected int beginIndex;
    protected int endIndex;
    /**
     * Records whether the model's copy buffer holds files, as reported by bufferChanged; both
     * selection handlers read it to enable or disable paste.
     */
    protected boolean filesInBuffer;
    protected static final String CREATE_DIR_KEY = "btnNew";
    /**
     * To stop the change event when it started by program
     */
    protected boolean updatingDrives;
    protected KvFileUtils fileUtils = new KvFileUtils();
    protected MenuController controller = null;

    /**
     * The table model comes from the tree model, so both work on the same listing. changeLocale
     * loads the free-space prefix here; the label is still null, so no text changes yet.
     */
    public ExplorerMediator(final ExplorerTreeModel model) {
        treeModel = model;
        tableModel = model.getTableModel();
        changeLocale(null);
    }

    public void setMenuController(final MenuController controller) {
        this.controller = controller;
    }

    public void setRefreshButton(final KvButton refresh) {
        refreshButton = refresh;
        refreshButton.setIcon(ImageLoader.loadStdIcon("exprefresh32.gif"));
    }

    public void setDriveSelectionBox(final KvPopupComboListBox d) {
        driveBox = d;
    }

    public void setTree(final KvTree t) {
        tree = t;
    }

    public void setTable(final KvTable t) {
        table = t;
    }

    public void setStatusLine(final KvsLabel l) {
        statusLine = l;
    }

    /**
     * Registers this object with the model and with every widget, then rebuilds the drive list and
     * sets the initial menu state. Paste, clear and rename start disabled, while create-directory
     * is enabled in both branches.
     */
    public void activate() {
        treeModel.addModelListener(this);
        driveBox.addActionListener(this);
        refreshButton.addActionListener(this);
        table.addTableSelectionListener(this);
        tree.addTreeSelectionListener(this);
        tree.addToggleListener(this);
        // reset all menu items
        createDrives();
        controller.disableMenu("Text.paste");
        controller.disableMenu("Text.clear");
        controller.disableMenu("Text.rename");
        if (treeModel.getSelectedPath() != null) {
            statusLine.setText(treeModel.getSelectedPath().getPath());
            controller.enableMenu(CREATE_DIR_KEY);
        } else {
            statusLine.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx", NO_DRV_KEY));
            controller.enableMenu(CREATE_DIR_KEY);
        }
        validateStatusLine();
        updateFreeSpace(treeModel.getDrive());
    }

    public void actionPerformed(final ActionEvent e) {
        final Object o = e.getSource();
        final String cmd = e.getActionCommand();
        // The refresh button, or a drive change made by the user, drops the directory cache so
        // that the worker reads the drive from its current contents. The drive is the file of the
        // box's current item.
        if ((o == refreshButton) || ((o == driveBox) && !updatingDrives)) {
            treeModel.invalidateDirCache();
            new RootFileWorker(this, ((KvExplorerItem) driveBox.getSelectedItem()).getFile()).start();
        } else if (cmd != null) {
            if (cmd.equals("Text.copy")) {
                if (isTreeSelected) {
                    // The selected tree node's attribute holds the directory's File.
                    File f = (File) ((KvDefaultTreeNode) tree.getSelectionState().getSelectedObject()).getAttribute();
                    treeModel.copyDir(f);
                } else {
                    treeModel.copyFiles(beginIndex, endIndex);
                }
            } else if (cmd.equals("Text.paste")) {
                // Paste runs on its own thread. After pasteFiles, it rebuilds the selected node's
                // children, collapses each of them and refreshes the free space.
                new Thread() {
                    public void run() {
                        treeModel.pasteFiles();
                        updateTree();
                        updateFreeSpace(treeModel.getDrive());
                    }

                    private void updateTree() {
                        DirTreeNode node = (DirTreeNode) treeModel.getSelectedPathNode();
                        node.removeAllChildren(treeModel);
                        treeModel.updateModel(node);
                        // The first child is collapsed before the loop and each later sibling
                        // inside it. With cc = 3, the first child is collapsed, then the loop runs
                        // for i = 1 and i = 2, collapsing the second and third children.
                        int cc = node.getChildCount();
                        TreeNode temp = node.getFirstChild();
                        if (temp != null) {
                            tree.collapseNode(temp);
                        }
                        for (int i = 1; i < cc; i++) {
                            temp = temp.getNextSibling();
                            tree.collapseNode(temp);
                        }
                    }
                }.start();
            } else if (cmd.equals("Text.clear")) {
                if (isTreeSelected) {
                    treeModel.deleteDir();
                    // reselects node if operation failed
                    tree.selectNode(treeModel.getSelectedPathNode());
                } else {
                    // remove from table only if files were deleted
                    if (treeModel.deleteFiles(beginIndex, endIndex)) {
                        // The range -1 to -1 never passes isValidInterval, so this disables clear,
                        // copy and rename and re-evaluates paste.
                        valueChanged(new KvTableSelectionEvent(table, -1, -1, false));
                    } else {
                        // a deletion stopped at a failure reloads the list, which drops the
                        // table's selection without an event; a cancelled one keeps it
                        valueChanged(new KvTableSelectionEvent(table, beginIndex, endIndex, false));
                    }
                }
                updateFreeSpace(treeModel.getDrive());
            } else if (cmd.equals("Text.rename")) {
                if (isTreeSelected) {
                    Object selected[] = tree.getSelectedObjects();
                    // Renaming from the tree acts only when exactly one node is selected.
                    if ((selected != null) && (selected.length == 1)) {
                        KvDefaultTreeNode node = (KvDefaultTreeNode) selected[0];
                        treeModel.rename(node);
                    }
                } else {
                    // Only the first row is renamed; valueChanged enables rename only when
                    // beginIndex equals endIndex.
                    treeModel.rename(beginIndex);
                    // a renamed file reloads the list, which drops the table's selection without
                    // an event; a cancelled rename keeps it
                    valueChanged(new KvTableSelectionEvent(table, beginIndex, endIndex, false));
                }
            } else if (cmd.equals(CREATE_DIR_KEY)) {
                treeModel.createDir();
                updateFreeSpace(treeModel.getDrive());
            } else if (cmd.equals("mountBtn")) {
                new MountDialog(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx", "mntDlgTitle"), true).
                       showDialog();
            } else if (cmd.equals("mountPrinterBtn")) {
                new MountDialog(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx", "mntPrinterDlgTitle"), false).
                        showDialog();
            }
        }
    }

    /**
     * Stores the range of the table selection and recomputes the clear, copy, rename and paste
     * entries from it. actionPerformed also calls this with made-up events after deleting or
     * renaming rows.
     */
    public void valueChanged(final KvTableSelectionEvent e) {
        isTreeSelected = false;
        beginIndex = e.getFirstIndex();
        endIndex = e.getLastIndex();
        // enabling/disabling delete and copy
        if ((table.getSelectedRow() != -1) &&
                tableModel.isValidInterval(beginIndex, endIndex)) {
            // Both a live row selection and an interval inside the listing are needed. For
            // example, rows 2 to 4 in a listing of 6 files enable clear and copy, while rename
            // stays off because 2 differs from 4.
            controller.enableMenu("Text.clear");
            controller.enableMenu("Text.copy");
            // enabling/disabling rename
            if (beginIndex == endIndex) {
                controller.enableMenu("Text.rename");
            } else {
                controller.disableMenu("Text.rename");
            }
        } else {
            controller.disableMenu("Text.clear");
            controller.disableMenu("Text.copy");
            controller.disableMenu("Text.rename");
        }
        // enabling/disabling paste
        if (filesInBuffer) {
            controller.enableMenu("Text.paste");
        } else {
            controller.disableMenu("Text.paste");
        }
    }

    /**
     * Loads the selected directory into the tree, sets the menus for a tree selection and passes
     * the directory to the model, showing a wait cursor the whole time.
     */
    public void valueChanged(final KvTreeSelectionEvent e) {
        KvFrame.getInstance().setCursor(Cursor.WAIT_CURSOR);
        try {
            DirTreeNode rc = (DirTreeNode) e.getSelectedObject();
            // A node with neither a parent nor an attribute is skipped; the finally block still
            // restores the cursor.
            if ((rc.getParent() == null) && (rc.getAttribute() == null)) {
                return;
            }
            File selFile = (File) rc.getAttribute();
            KvTreePath tp = e.getPath();
            // The loaded state is read before updateModel loads the node, so the children are
            // collapsed and the node is expanded only on the node's first load.
            boolean wasLoaded = rc.isLoaded();
            // update the model with correct file listing
            treeModel.updateModel(rc);
            int childCount = rc.getChildCount();
            if (!wasLoaded && (childCount > 0)) {
                for (int i = 0; i < childCount; i++) {
                    tree.collapseNode(rc.getChildAt(i));
                }
                tree.setCollapsed(rc, false);
            }
            isTreeSelected = true;
            int len = tp.getPathCount();
            // A path of one element is the top of the tree: clear, copy and rename are disabled,
            // and paste and create-directory depend on the model having a selected path.
            if ((tp == null) || (len == 1)) {
                controller.disableMenu("Text.clear");
                controller.disableMenu("Text.copy");
                controller.disableMenu("Text.rename");
                // update paste menu
                File f = treeModel.getSelectedPath();
                if ((f != null) && filesInBuffer) {
                    controller.enableMenu("Text.paste");
                } else {
                    controller.disableMenu("Text.paste");
                }
                // allow creation of directories only with a selected path
                if (f != null) {
                    controller.enableMenu(CREATE_DIR_KEY);
                } else {
                    controller.disableMenu(CREATE_DIR_KEY);
                }
            } else {
                controller.enableMenu("Text.clear");
                controller.enableMenu("Text.copy");
                // enabling/disabling rename
                if (len == 1) {
                    controller.disableMenu("Text.rename");
                } else {
                    controller.enableMenu("Text.rename");
                }
                if (filesInBuffer) {
                    controller.enableMenu("Text.paste");
                } else {
                    controller.disableMenu("Text.paste");
                }
            }
            // The model receives the selected directory only after the menus are set.
            treeModel.setPath(selFile, true);
        } catch (Throwable th) {
            // Any failure, including a failed cast of the selected object, is only logged at debug
            // level; the menus may then be partly updated.
            CAT.debug("", th);
        } finally {
            KvFrame.getInstance().setCursor(Cursor.DEFAULT_CURSOR);
        }
    }

    public void treeOpen(final KvTreeNodeInterface node) {
        // nothing to do
    }

    public void treeClosed(final KvTreeNodeInterface node) {
        // nothing to do
    }

    /**
     * Shows the new path, or the no-drive text when it is null. Clearing the table selection drops
     * row indices that belonged to the old listing.
     */
    public void selectedPathChanged(final File f) {
        if (f != null) {
            statusLine.setText(f.getPath());
            statusLine.repaint();
            table.clearSelection();
        } else {
            statusLine.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx", NO_DRV_KEY));
        }
        validateStatusLine();
    }

    public void selectedDriveChanged(final File f, final boolean changeable) {
        // The box is synced only when its current item's file differs from the reported drive; the
        // loop selects the entry with an equal file.
        if (!((KvExplorerItem) driveBox.getSelectedItem()).getFile().equals(f)) {
            KvListModelInterface lm = driveBox.getModel();
            for (int i = 0; i < lm.getSize(); i++) {
                KvExplorerItem temp = (KvExplorerItem) lm.getElementAt(i);
                if (temp.getFile().equals(f)) {
                    driveBox.setSelectedItem(temp);
                }
            }
        }
        updateFreeSpace(f);
        if (changeable) {
            controller.enableMenu(CREATE_DIR_KEY);
        } else {
            controller.disableMenu(CREATE_DIR_KEY);
        }
        // Nothing is selected on the new drive, so the entries for acting on a selection are
        // disabled.
        controller.disableMenu("Text.rename");
        controller.disableMenu("Text.copy");
        controller.disableMenu("Text.clear");
        // Paste is disabled for a drive that cannot be changed and otherwise left as it was.
        if (!changeable) {
            controller.disableMenu("Text.paste");
        }
    }

    /**
     * A null or empty array counts as an empty buffer.
     */
    public void bufferChanged(final File[] files) {
        if ((files != null) && (files.length > 0)) {
            controller.enableMenu("Text.paste");
            filesInBuffer = true;
        } else {
            controller.disableMenu("Text.paste");
            filesInBuffer = false;
        }
    }

    public void driveListChanged(final File[] files) {
        createDrives();
    }

    /**
     * Reloads the children of the directory that received the new folder: the root when nothing is
     * selected, or the single selected node. The model's selected path node is then selected again
     * in the tree.
     */
    public void newDirectoryAdded(final File creat) {
        Object selNode[] = tree.getSelectedObjects();
        if (selNode.length == 0) {
            DirTreeNode node = (DirTreeNode) treeModel.getRoot();
            node.removeAllChildren(treeModel);
            treeModel.updateModel(node);
        } else if ((selNode != null) && (selNode.length == 1)) {
            DirTreeNode node = (DirTreeNode) selNode[0];
            node.removeAllChildren(treeModel);
            treeModel.updateModel(node);
        }
        KvDefaultTreeNode sel = treeModel.getSelectedPathNode();
        tree.selectNode(sel);
    }

    /**
     * Refills the drive box from the model's drive list and selects the entry equal to the model's
     * current drive. The whole refill runs with updatingDrives set.
     */
    protected void createDrives() {
        updatingDrives = true;
        driveBox.getModel().removeAll();
        File roots[] = treeModel.getDriveList();
        File current = treeModel.getDrive();
        KvExplorerItem selectItem = null;
        for (int i = 0; i < roots.length; i++) {
            final KvExplorerItem k = new KvExplorerItem(drive_img, roots[i].getPath(), roots[i]);
            driveBox.getModel().addData(k);
            if (current.equals(roots[i])) {
                selectItem = k;
            }
        }
        // select the current drive
        if (selectItem != null) {
            driveBox.setSelectedItem(selectItem);
        } else {
            // If no entry equals the current drive, the first entry is selected instead.
            driveBox.setSelectedIndex(0);
            if ((KvExplorerItem) driveBox.getSelectedItem() != null) {
                ((KvExplorerItem) driveBox.getSelectedItem()).getFile();
            }
        }
        updatingDrives = false;
    }

    /**
     * Shows the free space of the given drive on the free-space label, prefixed by freeDiscString.
     */
    protected void updateFreeSpace(final File drive) {
        // free space is only shown on OS_VX_WORKS
        if (SystemInfo.getOSType() != SystemInfo.OS_VX_WORKS) {
            return;
        }
        try {
            if ((drive != null) && (m_freeSpaceLine != null)) {
                final long freeSpace = fileUtils.getFreeSpace(drive);
                // A negative value from getFreeSpace is shown as the prefix followed by "---"
                // instead of a number.
                if (freeSpace < 0L) {
                    m_freeSpaceLine.setText(freeDiscString + "---");
                } else {
                    m_freeSpaceLine.setText(freeDiscString + freeSpace);
                }
            }
        } catch (IOException ioex) {
            CAT.debug(null, ioex);
            if (m_freeSpaceLine != null) {
                // An IOException replaces the whole label text with "---", without the prefix.
                m_freeSpaceLine.setText("---");
            }
        } catch (Exception ex) {
            // Other exceptions are only logged, and the label keeps its previous text.
            CAT.debug(null, ex);
        } finally {
            // The label is repainted and laid out again after every attempt, including a failed
            // one, as long as it has been set.
            if (m_freeSpaceLine != null) {
                m_freeSpaceLine.repaint();
                validateStatusLine();
            }
        }
    }


    /**
     * Validates the parent of statusLine or m_freeSpaceLine.
     */
    private void validateStatusLine() {
        // The free-space label's parent is preferred, and the status line's parent is used only
        // when that label is missing. Both labels are invalidated before the parent is validated,
        // so that text of a new length gets laid out again.
        Container parent = null;
        if (m_freeSpaceLine != null) {
            m_freeSpaceLine.invalidate();
            parent = m_freeSpaceLine.getParent();
        }
        if (statusLine != null) {
            statusLine.invalidate();
            if (parent == null) {
                parent = statusLine.getParent();
            }
        }
        parent.invalidate();
        parent.validate();
    }

    /**
     * Sets the label for the free space.
     *
     * @param freeSpaceLine The line to set
     */
    public void setFreeSpaceLine(final KvsLabel freeSpaceLine) {
        m_freeSpaceLine = freeSpaceLine;
    }

    /**
     * The Locale argument is not read: the prefix is looked up in the bundle again, given a
     * trailing space, and the free-space label is then redrawn with it.
     */
    public void changeLocale(final Locale l) {
        freeDiscString = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx", "freeSpace") + " ";
        updateFreeSpace(treeModel.getDrive());
    }


    // classes
    public static class RootFileWorker extends Worker {
        /**
         * Requested drive; construct falls back from it when it is not available.
         */
        private File m_file;
        private ProgressMonitor m_monitor;
        private final ExplorerMediator explorerMediator;

        public RootFileWorker(ExplorerMediator explorerMediator, final File file) {
            super("RootFileWorker");
            this.explorerMediator = explorerMediator;
            m_file = file;

            // A modal monitor set to pop up after 10 ms, with its cancel button hidden.
            m_monitor = new ProgressMonitor(explorerMediator, MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx", "checkDrive"),
                    this);
            m_monitor.setMillisToDecideToPopup(10);
            m_monitor.setMillisToPopup(10);
            m_monitor.setModal(true);
            m_monitor.hideCancelButton();
        }

        /**
         * Chooses the drive to show. The requested drive is used when it is available. Otherwise a
         * message is shown and the model's current drive is used. If that drive is unavailable
         * too, the default drive is tried. If none of these works, dummyFile is returned.
         */
        public Object construct() {
            try {
                File rc = null;
                if (explorerMediator.treeModel.isDriveAvailable(m_file)) {
                    rc = m_file;
                } else {
                    explorerMediator.treeModel.showDriveNotAvailMsg();
                    rc = explorerMediator.treeModel.getDrive();
                    if (rc == null) {
                        // With no current drive, dummyFile is returned without being added to the
                        // roots.
                        return ExplorerTreeModel.dummyFile;
                    } else if (!explorerMediator.treeModel.isDriveAvailable(rc)) {
                        File newDrive = explorerMediator.treeModel.getDefaultDrive();
                        if ((newDrive != null) && explorerMediator.treeModel.isDriveAvailable(newDrive)) {
                            rc = newDrive;
                        } else {
                            // The dummy entry is added to the roots only on this path, where both
                            // the current and the default drive are unavailable.
                            explorerMediator.treeModel.addDummyToRoots();
                            rc = ExplorerTreeModel.dummyFile;
                        }

                    }
                }
                return rc;
            } catch (Throwable th) {
                // Any failure also ends in dummyFile.
                CAT.debug("exception in construct of RootFileWorker", th);
            }
            return ExplorerTreeModel.dummyFile;
        }


        /**
         * finished treats getValue() as a File, the type construct returns, and sets it as the
         * model's drive. It then collapses the root's children and refreshes the free space.
         */
        public void finished() {
            try {
                File f = (File) getValue();
                if (f != null) {
                    // The identity check matches only the shared dummyFile object, for which the
                    // model fires a drive-list change before the drive is set.
                    if (f == ExplorerTreeModel.dummyFile) {
                        explorerMediator.treeModel.fireDrivesListChanged();
                    }
                    explorerMediator.treeModel.setDrive(f, true);
                    KvTreeNodeInterface root = (KvTreeNodeInterface) explorerMediator.treeModel.getRoot();
                    int childs = root.getChildCount();
                    for (int i = 0; i < childs; i++) {
                        explorerMediator.tree.collapseNode(root.getChildAt(i));
                    }
                    explorerMediator.updateFreeSpace(explorerMediator.treeModel.getDrive());
                }
            } catch (Exception ex) {
                CAT.debug("RootFileWorker finished", ex);
            }
            // This sits outside the try, so the monitor is closed even when setting the drive
            // fails.
            if (m_monitor != null) {
                m_monitor.close();
            }
        }
    } // end of class RootFileWorker


    /**
     * Progress dialog that interrupts its worker when any option is pressed.
     */
    public static class ProgressMonitor extends KvProgressMonitor {
        private RootFileWorker m_worker;
        private final ExplorerMediator explorerMediator;

        public ProgressMonitor(ExplorerMediator explorerMediator, final String title, final RootFileWorker worker) {
            super(title);
            this.explorerMediator = explorerMediator;
            m_worker = worker;
        }

        /**
         * It returns true for every action, and a failure while interrupting the worker is
         * ignored.
         */
        public boolean getPressedOption(int action) {
            super.getPressedOption(action);
            try {
                m_worker.interrupt();
            } catch (Throwable th) {
            }
            return true;
        }
    } // end of class ProgressMonitor


    /**
     * Drive box that refreshes the model's drive list each time its popup is opened.
     */
    public static class ExplorerComboList extends KvPopupComboListBox {

        private ExplorerTreeModel mediator;

        public ExplorerComboList(ExplorerTreeModel m) {
            mediator = m;
        }

        /**
         * The drive list is refreshed before the popup shows, so the list is current when it
         * opens.
         */
        public void showPopup() {
            mediator.refreshDriveList();
            super.showPopup();
        }

        /** closes the popup if it is open */
        public void closeIfOpen() {
            if (isPopupOpen()) {
                hidePopup();
            }
        }
    }
} // end of class
