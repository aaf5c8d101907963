/*
 * Shows a dialog for choosing a directory. A popup combo tree at the top lists either the file
 * system roots or a fixed set of restricted root directories, with one chain of nodes leading down
 * to the current folder. A list below shows that folder's subfolders first and then the files
 * accepted by the selected filter. initRoots builds the tree, picks a start directory from
 * KvToolkit's last selected directory and calls changeListContent to fill the list. Picking a tree
 * node in actionPerformed reloads the list, and picking a subfolder in the list goes through
 * valueChanged into changeBoxContent, which extends the tree path. Most of the state (tree model,
 * list model, selected directory, child files, combo box) is static, so every instance shares it.
 * Listeners and the drive watchdog are attached in init and onShow and detached in onClose, and
 * drive changes reach stateChanged, which rebuilds the tree.
 */
package com.garravan.kemro.kv.dialog;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.espresso.awt.layout.KvGridBagLayout;
import com.garravan.kemro.kv.control.DriveListener;
import com.garravan.kemro.kv.control.KvDriveWatchdog;
import com.garravan.kemro.kv.control.KvFileSystemView;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvFilterItem;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvPopupComboTreeBox;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.kvs.util.KvsFileUtils;
import com.garravan.util.ImageLoader;
import com.garravan.util.KChangeEvent;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.borders.BaseBorder;
import rentaria.awt.config.TreeRenderer;
import rentaria.awt.item.TextItem;
import rentaria.datasource.tree.TreeNode;
import rentaria.awt.item.ImageItemConstants;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * Listens for actions from the combo box and the up and home buttons, for selection changes in the
 * file list, and registers with KvDriveWatchdog as a DriveListener while shown.
 */
public class KvDirectoryChooserDialog extends KvDialog
    implements ActionListener, KvConstants, KvListSelectionListenerInterface, DriveListener {

  /**
   * Dialog type codes. In the main constructor SAVE selects txt[0] for the title and OK text, and
   * any other value selects txt[1].
   */
  public static final int LOAD = 0;
  public static final int SAVE = 1;

  private static final int MAX_ROOTS = 100;
  /**
   * Pixel gap used for the content insets and the outer insets of the north border; half of it
   * spaces the up and home buttons.
   */
  private static final int GAP = 10;
  private static final boolean IS_SORTED = true;
  /**
   * #Labels in L10N
   * 
   */
  protected static final int NOF_LABS_DIR = 7;
  /**
   * An array of this length makes loadTexts fill indices 8 to 10 as well as 0 to 6; index 7 is
   * never written by loadTexts.
   */
  protected static final int NOF_LABS_FILE = 11;
  protected static final Category CAT =
      Category.getInstance(KvDirectoryChooserDialog.class
          .getName());

  protected KvPanel northPan = new KvPanel(new BorderLayout(30, 10));
  protected KvPanel centerPan = getContent();
  /**
   * Static, so every dialog instance shares this combo box and the tree it shows.
   */
  protected static KvPopupComboTreeBox selectBox = new CloseablePopupComboTreeBox();
  protected static KvLabel m_dirLabel = new KvLabel(" ");

  protected static KvDefaultTreeDataModel treeModel = new KvDefaultTreeDataModel(null);
  protected static TreeRenderer renderer =
      KvToolkit.getRenderingToolkit().getSpecificTreeRenderer(2);

  protected static KvDefaultListModel model = new KvDefaultListModel();
  protected static KvList listBox = new KvList(BorderLayout.EAST);

  protected KvButton upBut = new KvButton(ImageLoader.loadStdIcon("upfolder24.gif"));
  protected KvButton homeBut = new KvButton(ImageLoader.loadStdIcon("home24.gif"));

  // Images
  protected static Image drive_img = ImageLoader.loadStdIcon("harddrive24.gif");
  protected static Image file_img = ImageLoader.loadStdIcon("file24.gif");
  protected static Image cfolder_img = ImageLoader.loadStdIcon("closedfolder24.gif");
  protected static Image ofolder_img = ImageLoader.loadStdIcon("openfolder24.gif");

  // Model
  private static File selectedDir = null;
  /**
   * Children of selectedDir from the last changeListContent call; isDir is parallel to it, with
   * index j true only when fchilds[j] is a directory, so skipped files stay false.
   */
  private static File[] fchilds = null;
  /**
   * When non-null, the tree shows only these directories instead of the file system roots;
   * lastRootState holds their exists() result from the last check so checkIfChanged can detect a
   * root appearing or vanishing.
   */
  protected static File[] restrictedRoots = null;
  protected static boolean[] lastRootState = null;
  private static boolean isDir[] = null;

  // Text
  protected static String[] txt;

  /**
   * The OK button is re-enabled after a root-label selection only while this is true.
   */
  protected boolean isDirChooser = true;

  /**
   * While no filter is selected the list shows only directories, because files are added only when
   * this filter accepts them.
   */
  protected static KvFilterItem m_selectedFilter = null;
  protected static KvFilterItem[] m_filterItems = null;

  protected static KvFileSystemView m_fileSystemView = null;

  // Sonstige
  private static TreeNode lastSelectedNode = null;
  /**
   * Guards init so the list and combo listeners are registered at most once until onClose resets
   * it.
   */
  protected boolean m_init = false;

  /**
   * Builds a SAVE dialog with no root restriction and no dialog info, on a new file system view.
   */
  public KvDirectoryChooserDialog() {
    this(KvDirectoryChooserDialog.SAVE, null, null);
  }

  /**
   * Only stores the file system view; roots, texts and layout are left for the subclass to set up.
   * The view is kept in a static field, so it replaces the view of any other instance.
   */
  protected KvDirectoryChooserDialog(final int type, final String title, final boolean modal,
      final KvFileSystemView fileSystemView) {
    super(type, title, modal);
    m_fileSystemView = fileSystemView;
  }

  public KvDirectoryChooserDialog(final int type, final String roots,
      final KvDialogInfoInterface dialogInfo) {
    this(type, roots, dialogInfo, new KvFileSystemView());
  }

  /**
   * Builds the whole dialog: root restriction, texts, listeners, the tree and its initial
   * selection, then the north header and the center list.
   */
  public KvDirectoryChooserDialog(final int type, final String roots,
      final KvDialogInfoInterface dialogInfo, final KvFileSystemView fileSystemView) {
    // The type and roots given here are not passed on to the superclass. The visible title and OK
    // text are set further down from the loaded texts.
    super(2, "Save", true);
    m_fileSystemView = fileSystemView;
    isDirChooser = true;
    // When this yields null, initRoots lists the file system view's roots instead of restricted
    // ones.
    restrictedRoots = KvFileSystemView.getRestrictedRoots(roots, null);
    if (restrictedRoots != null) {
      // Snapshot of which restricted roots exist now, the baseline for later drive-change checks.
      lastRootState = new boolean[restrictedRoots.length];
      for (int i = 0; i < restrictedRoots.length; i++) {
        lastRootState[i] = restrictedRoots[i].exists();
      }
    }
    setDialogInfoInterface(dialogInfo);
    startInterrupted(true);

    setSize(DEF_CHOOSE_DIAG_W, DEF_CHOOSE_DIAG_H);

    KvButton okBut = getOkButton();

    // Text laden
    txt = new String[NOF_LABS_DIR];
    // A seven-entry array receives only the directory-chooser texts at indices 0 to 6.
    loadTexts(txt);
    if (type == SAVE) {
      // Text goes on the OK button only when dialog icons are off or text is on; with both on, the
      // image is placed at the left middle.
      if (!DIAG_ICONS || DIAG_TEXT) {
        okBut.setText(txt[0]);
      }
      setTitle(txt[0]);
    } else {
      if (!DIAG_ICONS || DIAG_TEXT) {
        okBut.setText(txt[1]);
      }
      setTitle(txt[1]);
    }
    if (DIAG_ICONS && DIAG_TEXT) {
      okBut.setImagePosition(ImageItemConstants.LEFT_MIDDLE);
    }

    // Registers the list and combo listeners once; onShow calls init again and relies on m_init to
    // avoid a second registration.
    init();

    KvPanel myNorthPan = new KvPanel(new BorderLayout());
    KvLabel lookLab = new KvLabel();
    lookLab.setText(txt[2]);

    KvPanel boxPan = new KvPanel(new KvGridBagLayout());
    selectBox.setPreferredSize(400, 40);
    // Model and renderer must be set before initRoots, since initRoots selects nodes through
    // selectBox.
    selectBox.setModel(treeModel);
    selectBox.setTreeRenderer(renderer);
    initRoots(false);
    boxPan.add(selectBox,
        new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    upBut.setPreferredSize(40, 40);
    homeBut.setPreferredSize(40, 40);
    upBut.addActionListener(this);
    homeBut.addActionListener(this);
    upBut.setJustification(34);
    homeBut.setJustification(34);

    myNorthPan.add(boxPan, BorderLayout.CENTER);
    KvPanel headButPan = new KvPanel(new FlowLayout(FlowLayout.RIGHT, GAP / 2, GAP / 2));
    headButPan.add(upBut);
    headButPan.add(homeBut);
    myNorthPan.add(headButPan, BorderLayout.EAST);

    northPan.add(lookLab, BorderLayout.WEST);
    northPan.add(myNorthPan, BorderLayout.CENTER);
    m_dirLabel.setJustification(0);
    northPan.add(m_dirLabel, BorderLayout.SOUTH);
    add(northPan, BorderLayout.NORTH);

    listBox.setModel(model);
    listBox.setMultipleSelect(false);
    centerPan.add(listBox.getScrollPanel(), BorderLayout.CENTER);

    // Outer content insets are GAP on all sides, while the north border adds GAP on every side
    // except the bottom.
    setContentInsets(GAP, GAP, GAP, GAP);
    BaseBorder baseBorder = new BaseBorder();
    baseBorder.setOuterInsets(GAP, GAP, 0, GAP);
    northPan.setBorder(baseBorder);
  }

  /**
   * Adds this dialog as list selection and combo action listener and marks the registration done.
   */
  protected void init() {
    if (!m_init) {
      listBox.addListSelectionListener(this);
      selectBox.addActionListener(this);
      m_init = true;
    }
  }

  @Override
  protected void onShow() {
    init();
    KvDriveWatchdog driveWatchdog = KvDriveWatchdog.getInstance();
    driveWatchdog.addDriveListener(this);
    driveWatchdog.startRefresh();
  }

  /**
   * load appropriate texts.
   */
  protected static void loadTexts(final String[] txs) {
    try {
      if (txs.length >= NOF_LABS_DIR) {
        txs[0] =
            MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx",
                "saveBut");
        txs[1] =
            MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx",
                "loadBut");
        txs[2] =
            MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx",
                "chooseLabel");
        txs[3] =
            MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx",
                "prefBut");
        txs[4] =
            MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx",
                "rootLabel");
        txs[5] =
            MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx",
                "pref.drawLines");
        txs[6] =
            MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx",
                "pref.isCollapsable");
      }
      if (txs.length >= NOF_LABS_FILE) {
        txs[8] =
            MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx",
                "filename");
        txs[9] =
            MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx",
                "filetype");
        txs[10] =
            MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx",
                "filefilter");
      }

    } catch (final MissingResourceException ex) {
      CAT.debug(null, ex);
      if (txs.length >= NOF_LABS_DIR) {
        txs[0] = "Save";
        txs[1] = "Load";
        txs[2] = "Look in:";
        txs[3] = "Preferences";
        txs[4] = "Roots";
        txs[5] = "Draw Lines";
        txs[6] = "Collapsable";
      }
      if (txs.length >= NOF_LABS_FILE) {
        txs[8] = "File name:";
        txs[9] = "Files of type:";
        txs[10] = "All Files (*.*)";
      }
    }
  }

  /*
   * initiate a directory chooser tree dialog
   */
  public static void showDirectoryDialog(final int type) {
    Object ret = null;
    String title;

    if (type == KvDirectoryChooserDialog.SAVE) {
      title =
          MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx",
              "saveBut");
    } else {
      title =
          MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx",
              "loadBut");
    }

    new KvDirectoryChooserDialog(type, title, null).showDialog();
  }

  /**
   * Returns null when no directory has been chosen yet.
   */
  public String getSelectedDirectoryPath() {
    String txtDir = null;
    if (selectedDir != null) {
      txtDir = selectedDir.getPath();
    }
    return txtDir;
  }

  public File getSelectedDirectory() {
    return selectedDir;
  }

  /**
   * Resolves the selected list item's name against selectedDir through the file system view; null
   * when there is no selected directory or no selected item. The item may name a subfolder as well
   * as a file.
   */
  public File getSelectedFile() {
    final TextItem item = (KvIconicItem) listBox.getSelectedValue();
    File rval = null;
    if (selectedDir != null && item != null) {
      rval = m_fileSystemView.createFileObject(selectedDir, item.getName());
    }
    return rval;
  }

  /**
   * Create tree and mark as selected if the rootdirectory from the last session exists
   */
  protected void initRoots(final boolean clean) {
    if (clean) {
      treeModel.removeAll();
    }
    // add root node
    final KvDefaultTreeNode root = (KvDefaultTreeNode) treeModel.getRoot();
    root.setData(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx",
        "dirChooserRoot"), treeModel);
    TreeNode sibling;
    KvDefaultTreeNode sibl;
    boolean hasSelected = false;

    if (restrictedRoots != null) {
      handleRestrictedRoots(root);
    } else {
      // get logical disk drives and add them as children
      final File[] roots = m_fileSystemView.getRoots();
      if (roots != null) {
        final String lastDir = KvToolkit.getLastSelectedDirectory();

        Vector<File> lastDirs = null;

        final File lastPath = new File(lastDir);

        // Collects the directory and all its ancestors, innermost first: "C:\a\b" gives [C:\a\b,
        // C:\a, C:\], so the last element is the drive.
        if (lastPath.exists()) {// directory from the last session exists
          CAT.info(new StringBuffer().append("Existing directory found: ").append(lastPath.getPath()).toString());
          String path = lastPath.getPath();
          String parent = lastPath.getParent();

          lastDirs = new Vector<File>(3);
          lastDirs.addElement(lastPath);
          File element = null;

          while (parent != null) {
            element = new File(parent);
            lastDirs.addElement(element);
            path = parent;
            parent = element.getParent();
          }
        } else {// directory does not exist
          CAT.info(new StringBuffer().append("File ").append(lastPath.getPath()).append(" doesn't exist!").toString());
        }

        // Tree changes are bracketed by writeBegin and writeFinish; the finally block ends the
        // bracket even if a node insert throws.
        treeModel.writeBegin();
        try {
          for (int i = 0; i < roots.length; i++) {
            final KvIconicItem item = new KvIconicItem(drive_img, roots[i].getPath());
            sibling = new KvDefaultTreeNode();
            sibl = (KvDefaultTreeNode) sibling;
            sibl.setData(item, treeModel);
            sibl.setAttribute(roots[i]);
            root.add(sibl, treeModel);
            if (lastDirs != null) {
              // The drive is matched by comparing the topmost ancestor's path with the root path,
              // ignoring case.
              final String lastRoot = lastDirs.lastElement().getPath();
              final String currDrive = roots[i].getPath();
              // expand and select last directory!!!
              if (lastRoot.equalsIgnoreCase(currDrive)) {
                hasSelected = true;
                // Now select the last dir
                if (lastDirs.size() > 1) {
                  TreeNode lastSelNode = sibling;
                  for (int j = lastDirs.size() - 2; j >= 0; j--) {
                    final File actDir = lastDirs.elementAt(j);
                    final KvIconicItem myItem =
                        new KvIconicItem(ofolder_img, actDir.getName());

                    sibling = new KvDefaultTreeNode();
                    sibl = (KvDefaultTreeNode) sibling;
                    sibl.setData(myItem, treeModel);
                    sibl.setAttribute(actDir);

                    final KvDefaultTreeNode node = (KvDefaultTreeNode) lastSelNode;
                    node.add(sibl, treeModel);
                    lastSelNode = sibling;
                  }
                  selectedDir = lastDirs.firstElement();
                  selectBox.setSelectedNode(lastSelNode);
                  lastSelectedNode = lastSelNode;
                } else { // Must be the root

                  selectedDir = roots[i];
                  selectBox.setSelectedNode(sibling);
                  lastSelectedNode = sibling;
                }
              }
            }
          }
        } finally {
          treeModel.writeFinish();
        }
        // With no match the first drive node is selected and selectedDir becomes roots[0]; with no
        // roots the first child is null and nothing is selected.
        if (!hasSelected) {
          // default selection to first item in list........
          sibling = root.getFirstChild();
          if (sibling != null && sibling instanceof KvDefaultTreeNode) {
            sibl = (KvDefaultTreeNode) sibling;
            selectBox.setSelectedNode(sibl);
            selectedDir = roots[0];
          }
        }
      }
    }
    // Fills the list for the chosen directory; does nothing while selectedDir is null.
    changeListContent(selectedDir);
  }

  /**
   * Only restricted roots that exist and are directories get a node; an empty name, as for a file
   * system root, falls back to the full path. A root whose path equals the last selected directory
   * exactly, case included, becomes the selection.
   */
  private static void handleRestrictedRoots(final KvDefaultTreeNode root) {
    KvDefaultTreeNode sibl;
    boolean hasSelected = false;
    final String lastDirStr = KvToolkit.getLastSelectedDirectory();

    treeModel.writeBegin();
    try {
      for (int i = 0; i < restrictedRoots.length; i++) {
        if (restrictedRoots[i].exists() && restrictedRoots[i].isDirectory()) {
          String name = restrictedRoots[i].getName();
          if (name == null || name.equals("")) { // Rootdir have no name (unix)
            name = restrictedRoots[i].getPath();
          }
          final KvIconicItem item = new KvIconicItem(ofolder_img, name);
          sibl = new KvDefaultTreeNode();
          sibl.setData(item, treeModel);
          sibl.setAttribute(restrictedRoots[i]);
          root.add(sibl, treeModel);
          if (lastDirStr.equals(restrictedRoots[i].getPath())) {
            selectedDir = restrictedRoots[i];
            selectBox.setSelectedNode(sibl);
            lastSelectedNode = sibl;
            hasSelected = true;
          }
        } else {
          CAT.info(new StringBuffer().append("KvDirectoryChooserDialog:initRoots(): root directory ")
              .append(restrictedRoots[i].getPath()).append(" doesn't exist!").toString());
        }
      }
    } finally {
      treeModel.writeFinish();
    }

    // Without a match selectedDir falls back to the first restricted root, and the combo selects
    // the first top-level node, or that node's first child if it has one.
    if (!hasSelected) {
      // default selection to first item in list........
      TreeNode toSelect;
      selectedDir = restrictedRoots[0];
      toSelect = root.getFirstChild();
      if (toSelect != null) {
        final TreeNode child = toSelect.getFirstChild();
        if (child != null) {
          toSelect = child;
        }
        selectBox.setSelectedNode(toSelect);
        lastSelectedNode = toSelect;
      }
    }
  }

  // ////////////////////////////////////////////////////////////////////////////////////////
  // Implementation of Listener-Interfaces //
  // ////////////////////////////////////////////////////////////////////////////////////////

  /**
   * from KvDialog - closes remove listener and stops watchdog refresh
   */
  @Override
  protected void onClose() {
    treeModel.removeAll();
    selectBox.removeActionListener(this);
    listBox.removeListSelectionListener(this);
    m_init = false;
    KvDriveWatchdog.getInstance().stopRefresh();
    KvDriveWatchdog.getInstance().removeDriveListener(this);
  }

  /**
   * ActionListener implementations
   */
  @Override
  public void actionPerformed(final ActionEvent ae) {
    KvDefaultTreeNode actNode;
    if (ae.getSource() == selectBox) {
      final Object ob = selectBox.getValue();
      if (ob instanceof KvDefaultTreeNode) {
        actNode = (KvDefaultTreeNode) ob;
        // The root label stands for no directory, so OK is disabled and the combo jumps back to
        // the previously selected node.
        if (treeModel.getRoot().equals(actNode)) { // disable root selection
          getOkButton().setEnabled(false);
          getOkButton().repaint();
          selectBox.setSelectedNode(lastSelectedNode);
        } else {
          if (!getOkButton().isEnabled() && isDirChooser) {
            getOkButton().setEnabled(true);
            getOkButton().repaint();
          }
          final Object attr = actNode.getAttribute();
          if (attr instanceof File) {
            final File rval = (File) attr;
            // The list is reloaded only when the path differs from the stored last directory, so
            // reselecting the same node does not rebuild it; storing the path makes the next
            // session start there.
            if (!rval.getPath().equals(KvToolkit.getLastSelectedDirectory())) {
              lastSelectedNode = actNode;
              changeListContent(rval);
              KvToolkit.setLastSelectedDirectory(rval.getPath());
            }
            final StringBuffer sb = new StringBuffer();
            buildFullPath(sb, actNode);
            m_dirLabel.setText(sb.toString());
          } else {
            KvToolkit.setLastSelectedDirectory("");
            model.removeAll();
            model.fireContentsChanged();
            selectedDir = null;
            m_dirLabel.setText(" ");

          }
        }
      }
    } else if (ae.getSource() == upBut) {
      // Moves one level up by dropping the current node from its parent; at a top-level node
      // nothing changes.
      changeBoxContent(selectedDir, false);
    } else if (ae.getSource() == homeBut) {
      // Walks up to the topmost ancestor of the last directory: "C:\a\b" ends at "C:\"; a path
      // with no parent stays as it is. Storing that and rebuilding the tree leaves the drive
      // selected.
      final File act = new File(KvToolkit.getLastSelectedDirectory());
      String path = act.getPath();
      String parent = act.getPath();
      File help = act;

      // walk up to the topmost parent of the last selected directory
      while (path != null) {
        path = help.getParent();
        if (path != null) {
          help = new File(path);
          parent = path;
        }
      }

      KvToolkit.setLastSelectedDirectory(parent);
      initRoots(true);
    } else {
      super.actionPerformed(ae);
    }
  }

  /**
   * uses the tree nodes to create a path-String from the names of the underlying
   * Objects(Files)
   */
  private void buildFullPath(final StringBuffer storage, final KvDefaultTreeNode actNode) {
    try {
      if (actNode.getParent() != null) {
        buildFullPath(storage, (KvDefaultTreeNode) actNode.getParent());
      }
      if (actNode.getAttribute() != null) {
        final File actFile = (File) actNode.getAttribute();
        final String name = storage.length() == 0 ? actFile.getPath() : actFile.getName();
        storage.append(name);
        if (!name.endsWith(String.valueOf(FILE_DELIMITER))) {
          storage.append(FILE_DELIMITER);
        }

      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * KvListSelectionListenerInterface implementation
   */
  @Override
  public void valueChanged(final KvListSelectionEvent le) {
    if (le.getSource() == listBox) {
      final TextItem item = (KvIconicItem) listBox.getSelectedValue();
      int i = -1;
      if (item != null) {
        for (int j = 0; j < fchilds.length; j++) {
          if (fchilds[j].getName().equals(item.getName())) {
            i = j;
          }
        }
      }
      if (i != -1) {
        if (isDir[i]) {
          changeBoxContent(fchilds[i], true);
        }
      }
    }
  }

  /**
   * fill/correct the tree
   */
  protected static void changeBoxContent(final File selectedDir, final boolean go_down) {
    final Object ob = selectBox.getValue();
    KvDefaultTreeNode actNode = null;

    if (ob instanceof KvDefaultTreeNode) {
      actNode = (KvDefaultTreeNode) ob;
    }
    if (go_down) {
      final KvIconicItem item = new KvIconicItem(ofolder_img, selectedDir.getName());
      final KvDefaultTreeNode sibling = new KvDefaultTreeNode();
      if (actNode != null) {
        sibling.setData(item, treeModel);
        sibling.setAttribute(selectedDir);
        final KvDefaultTreeNode tmptmp = actNode;
        treeModel.writeBegin();
        tmptmp.removeAllChildren(treeModel);
        try {
          tmptmp.add(sibling, treeModel);
        } finally {
          treeModel.writeFinish();
        }
        selectBox.setSelectedNode(sibling);
        lastSelectedNode = sibling;
      }
    } else { // to parent
      KvDefaultTreeNode parent = null;
      if (actNode != null) {
        parent = (KvDefaultTreeNode) actNode.getParent();
      }
      if (parent != null && parent != treeModel.getRoot()) {
        treeModel.writeBegin();
        try {
          parent.remove(actNode, treeModel);
        } finally {
          treeModel.writeFinish();
        }
        selectBox.setSelectedNode(parent);
        lastSelectedNode = parent;
        File retDir = null;
        final Object attr = parent.getAttribute();
        if (attr instanceof File) {
          retDir = (File) attr;
        }
      }
    }
  }

  /**
   * Stores the directory as selectedDir and lists its children: directories are added in order,
   * accepted files are buffered and appended after them, so for [x.txt, dir1, y.log, dir2] with a
   * filter accepting .txt the list reads dir1, dir2, x.txt. A null directory does nothing; a null
   * child array clears the list and isDir.
   */
  protected void changeListContent(final File selectedDir) {
    if (selectedDir != null) {
      CAT.info(new StringBuffer().append("selectedDir = ").append(selectedDir.getPath()).toString());
      KvDirectoryChooserDialog.selectedDir = selectedDir;
      fchilds = m_fileSystemView.getChildFiles(selectedDir, null);

      // Werden voruebergehend in einen Vector gespeichert und ganz unten angehaengt
      final Vector<KvIconicItem> buffer = new Vector<KvIconicItem>();

      // Rows are deselected before the model is cleared so no old selection index points into the
      // new contents.
      listBox.deselectAllRows();
      model.removeAll();
      if (fchilds != null) {
        isDir = new boolean[fchilds.length];
        for (int j = 0; j < fchilds.length; j++) {
          if (fchilds[j].isDirectory()) {
            final KvIconicItem item = new KvIconicItem(cfolder_img, fchilds[j].getName());
            isDir[j] = true;
            model.addData(item);
          } else {
            // Dateifilter
            if (m_selectedFilter != null && m_selectedFilter.isValid(fchilds[j])) {
              final KvIconicItem item = new KvIconicItem(file_img, fchilds[j].getName());
              isDir[j] = false;
              buffer.addElement(item);
            }
          }
        }
        // Inhalt aus Buffer ins Model laden
        final Enumeration enume = buffer.elements();
        while (enume.hasMoreElements()) {
          model.addData((KvIconicItem) enume.nextElement());
        }
      } else {
        isDir = null;
      }
      model.fireContentsChanged();
      // deselect File
      valueChanged(new KvListSelectionEvent(listBox, -1, -1, false));
    }
  }

  /**
   * Selektiert den entsprechenden Pfad (notfalls wird er erzeugt)
   * 
   * @param select Das gewuenschte Dateiverzeichnis
   * @return true, wenn erfolgreich
   */
  protected boolean selectDir(final File select) {
    TreeNode toSelect;
    TreeNode candidate;

    if (isRootDir(select)) {
      candidate = treeModel.getRoot().getFirstChild();
      toSelect = null;
      while (candidate != null && !((KvDefaultTreeNode) candidate).getAttribute().equals(select)) {
        candidate = candidate.getNextSibling();
      }
      toSelect = candidate;
      if (toSelect != null) {
        selectBox.setSelectedNode(toSelect);
        return true;
      }
      return false;

    }
    if (KvsFileUtils.getSharedInstance().isRoot(select)) {
      // rootdir must be in the list from restrixtedRoots
      return false;
    }
    if (selectDir(new File(select.getParent()))) {
      changeBoxContent(select, true);
      return true;
    }
    return false;
  }

  /**
   * With restricted roots only those count as roots; otherwise the shared KvsFileUtils decides.
   */
  private boolean isRootDir(final File select) {
    if (restrictedRoots != null) {
      for (int i = 0, len = restrictedRoots.length; i < len; i++) {
        if (restrictedRoots[i].equals(select)) {
          return true;
        }
      }
      return false;
    }
    return KvsFileUtils.getSharedInstance().isRoot(select);

  }

  // /////////////////////////////////////////////////////////////////////////////////////////
  // static setter
  // /////////////////////////////////////////////////////////////////////////////////////////

  /**
   * sets the filter items
   */
  static void setDirFilter(final KvFilterItem[] arr) {
    m_filterItems = arr;
  }

  public static KvFilterItem[] getFilters() {
    return m_filterItems;
  }

  /**
   * Drive change callback. The popup is closed before the tree model is emptied; the selected
   * directory is remembered, the tree rebuilt and that directory selected again through selectDir.
   */
  public void stateChanged(final KChangeEvent ev) {
    final boolean hasChanged = checkIfChanged();
    if (hasChanged) {
      if (selectBox instanceof CloseablePopupComboTreeBox) {
        ((CloseablePopupComboTreeBox) selectBox).closeIfOpen();
      }
      final File lastSel = getSelectedDirectory();
      initRoots(true);
      if (lastSel != null) {
        selectDir(lastSel);
      }
    }
  }

  /**
   * With restricted roots, reports a change when any root's exists() differs from the snapshot and
   * updates the snapshot; without them it always reports a change, so every notification rebuilds
   * the tree.
   */
  private boolean checkIfChanged() {
    boolean hasChanged = false;
    if (restrictedRoots != null) {
      for (int i = 0; i < restrictedRoots.length; i++) {
        final boolean actExists = restrictedRoots[i].exists();
        if (lastRootState[i] != actExists) {
          hasChanged = true;
          lastRootState[i] = actExists;
        }
      }
    } else {
      hasChanged = true;
    }
    return hasChanged;
  }

  /**
   * Combo tree box that can hide its popup from outside, doing nothing when the popup is closed.
   */
  protected static class CloseablePopupComboTreeBox extends KvPopupComboTreeBox {

    public void closeIfOpen() {
      if (isPopupOpen()) {
        hidePopup();
      }
    }
  } // CloseablePopupComboTreeBox
}
