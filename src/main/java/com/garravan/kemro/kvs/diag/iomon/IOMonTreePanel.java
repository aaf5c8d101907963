/*
 * Builds a tree table of the IO catalog from the tree buffered by KvsBrowseCat, puts every IO
 * object it finds into a KCatGroup registered with HmiIOService, and starts or stops that group's
 * refresh as the panel is shown or hidden. onFirstShow must run first, because it creates the
 * table that initTree, reconnect and connectionLost all use. Data-source events from the model
 * keep a count of selected cards, which switches the btnShowDetail menu, while a tree selection
 * listener switches btnShowInfo. connectionLost empties the model and the group, and reconnect
 * buffers the catalog again and rebuilds both.
 */
package com.garravan.kemro.kvs.diag.iomon;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionEvent;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.kemro.plc.catalog.KCatIOStateReadable;
import com.garravan.kemro.plc.catalog.KCatIoPLCdataObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.util.MultiResourceBundle;

import rentaria.datasource.DataSource;
import rentaria.datasource.DataSourceListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.Vector;

/**
 * Anzeige Panel für IO-Monitor Treeview.
 */
public class IOMonTreePanel extends KvPanel
    implements ActionListener, DataSourceListener {
  protected final static Category CAT = 
        Category.getInstance(IOMonTreePanel.class.getName());
  
  /**
   * Resource keys for the four column headers, in the same order as the four widths set in
   * createTree; subclasses supply other keys through getTableHeaderKeys.
   */
  private final static String[] HEADER_KEYS =
      { "printTabName", "printTabShortName", "lblForceValue", "lblSelect" };

  private KvScrollPanel mainPanel;
  
  private IOMonHwTreeTable hwTreeTable;

  /**
   * Read and reset by isSelectionChanged.
   */
  private boolean selectionChanged;

  private IOMonTreeSelectionListener m_treeSelectionListener;

  private KCatGroup m_group;

  private int m_groupId;
  /**
   * Number of tree nodes currently marked selected; selectGroup changes it and contentsChanged
   * uses it to switch the detail button.
   */
  private int m_nrSelectedCards = 0;
  
  /** Wird bei Knoten- bzw. Objektselektion in UI Panel mit Status und Info geschalten. */
  protected IOMenuController m_menuController;
  protected AbstractViewContoller m_viewController;

  /**
   * Standard constructor
   */
  public IOMonTreePanel(KvScrollPanel mainPanel, IOMenuController menuController,
      AbstractViewContoller viewController) {
    m_menuController = menuController;
    m_viewController = viewController;
    this.mainPanel = mainPanel;
    selectionChanged = false;
  }

  public void connectionLost() {
    KvDefaultTreeDataModel model = (KvDefaultTreeDataModel) hwTreeTable.getModel();
    // The removal runs between writeBegin and writeFinish, and the finally block closes the write
    // section even if removeAll throws.
    model.writeBegin();
    try {
      model.removeAll();
    }
    finally {
      model.writeFinish();
    }
    // The panel stops listening before the model is replaced, so the old model's events no longer
    // reach it; reconnect registers again on the model that initTree builds.
    model.removeDataSourceListener(this);
    // leeres Modell mit einem einzelnen leeren Knoten
    IOMonBaseNode node = createTreeNode(null, null);
    KvDefaultTreeDataModel newModel = new KvDefaultTreeDataModel(node);
    hwTreeTable.setModel(newModel);

    // The group's refresh is stopped under the old id and then emptied; initTree later creates a
    // new group and a new id.
    HmiIOService.getService().stopGroup(m_groupId);
    m_group.removeAll();
    m_nrSelectedCards = 0;
  }

  public void reconnect() {
    try {
      // If buffering throws, the exception is dropped and the assignment in bufferTree never
      // happens, so initTree works from the tree that was buffered before.
      KvsBrowseCat.bufferTree(IOMonUtil.types);
    }
    catch (Exception e) {
    }

    m_viewController.reconnect();

    // initTree replaces the model, so the listener must be added after it, on the new model.
    initTree();
    hwTreeTable.getModel().addDataSourceListener(this);

    // When the panel is already visible, the new group's refresh is started at once through
    // onShow.
    if (isShowing()) {
      onShow();
    }
  }
  
  /**
  * Creates the Treepanel and initializes the controls
  */
  public void onFirstShow() {
    // The table must exist before initTree, which sets its model.
    hwTreeTable = createTree();
    setLayout(new BorderLayout());
    initTree();
    hwTreeTable.setHeader(MultiResourceBundle.getStringArray("com.garravan.kemro.kvs.diag.iomon.text.ioMonTx", getTableHeaderKeys()));
    m_treeSelectionListener = new IOMonTreeSelectionListener();
    hwTreeTable.addTreeSelectionListener(m_treeSelectionListener);
    KvDefaultTreeDataModel model = (KvDefaultTreeDataModel) hwTreeTable.getModel();
    model.fireContentsChanged();
    mainPanel.setView(hwTreeTable);
    hwTreeTable.setScrollPane(mainPanel);
    mainPanel.addAncestorListener(mainPanel);
    add(mainPanel, BorderLayout.CENTER);
    hwTreeTable.getScrollPanel().setScrollPosition(0, 0);
    // The panel registers only after the fireContentsChanged call above, so it does not handle
    // that first notification.
    model.addDataSourceListener(this);
  }

  /**
   * Builds a new model with an empty root node, fills it from the buffered catalog through
   * expandNode, which also fills a new group, and then registers that group with the service; any
   * exception is logged and shown in a dialog, and the panel is left as far as it got.
   */
  private void initTree() {
    try {
      KvDefaultTreeDataModel model;

      IOMonBaseNode node = createTreeNode(null, null);
      model = new KvDefaultTreeDataModel(node);
      node.setData("IO", model);
      hwTreeTable.setModel(model);

      // Depends on KvsBrowseCat.bufferTree having run; getBufferedTree returns whatever was stored
      // last.
      KCatBaseObjTree tree = KvsBrowseCat.getBufferedTree();
      KCatBaseObjTree[] children = tree.getChildren();
      // expandNode adds IO objects to m_group through addToGroup, so the group has to be created
      // before expandNode runs.
      m_group = new KCatGroup();

      if ((children != null) && (children.length > 0)) {
        expandNode(tree, node);
        // When exactly one top-level node was created, that child becomes the root and the tree
        // loses one level; with two or more, the empty root stays as their parent.
        if (node.getChildCount() == 1) {
          IOMonBaseNode child = (IOMonBaseNode) node.getFirstChild();
          node.remove(child, null);
          node = child;
        }
        // The root is hidden only when the catalog has children; an empty catalog leaves the empty
        // root visible.
        hwTreeTable.setRootVisible(false);
      }

      m_group.setRefreshTime(500L);
      // The id returned here is the one that onShow, onHide and connectionLost later start and
      // stop.
      m_groupId = HmiIOService.getService().addGroup(m_group);
      HmiIOService.getService().initializeGroup(m_groupId);

      model.setRoot(node);
    }
    catch (Exception e) {
      CAT.debug(null, e);
      e.printStackTrace();
      KvMessageDialog.showException(e, true, null);
    }
  }

  protected IOMonHwTreeTable createTree() {
    IOMonHwTreeTable table = new IOMonHwTreeTable();
    table.setMultipleSelect(false);
    table.setColumnWidths(new int[] { 58, 30, 6, 6 }, true);
    table.setPreferredRowCount(4);
    return table;
  }

  /**
   * A selection event changes the count only when the new selection differs from the node's old
   * selection, so repeated events for the same state don't count twice.
   */
  public void contentsChanged(int type, DataSource source) {
    // 4: Knotenselektion geändert, 2: Knoten entfernt
    if (type == 4) {
      IOMonBaseNode node = (IOMonBaseNode) ((KvDefaultTreeDataModel) source).getModifiedNode();
      boolean selected = node.isNodeSelected();
      if (selected != node.getOldNodeSelection()) {
        KCatBaseObj userObject = selectGroup(node, selected);
        if (userObject != null) {
          m_viewController.selectIOCard(userObject, selected);
        }
        
        // For example, selecting two cards and then deselecting one leaves the count at 1 and the
        // button enabled; deselecting the second brings it to 0 and disables the button.
        if (m_nrSelectedCards > 0) {
          m_menuController.enableMenu("btnShowDetail");
        } else {
          m_menuController.disableMenu("btnShowDetail");
        }
      }
    }
    else if (type == 2) {
      IOMonBaseNode node = (IOMonBaseNode) ((KvDefaultTreeDataModel) source).getModifiedNode();
      node.cleanup();
    }
  }

  public void dataRemoved(Object object, DataSource source) {
  }

  /**
   * Wraps the IO object in a KCatIOStateReadable inside the group and registers the tree node as a
   * listener on the catalog object.
   */
  private void addToGroup(IOMonBaseNode node, KCatGroup group) {
    KCatBaseObj userObject = node.getUserObject();
    group.add(new KCatIOStateReadable((KCatIOBaseObj) userObject));
    userObject.addListener(node);
  }

  /**
   * Walks the catalog recursively: KCatEndpoint children get no tree node but are collected and
   * handed to the view controller as one card with the parent node's user object, while every
   * other child gets a node, is added to the group if it is a KCatIOBaseObj, and is expanded in
   * turn; false is returned only for a null tree.
   */
  private boolean expandNode(KCatBaseObjTree tree, IOMonBaseNode node) {
    if (tree == null) {
      return false;
    }

    Vector measures = null;

    KCatBaseObjTree[] children = tree.getChildren();
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        KCatBaseObjTree child = children[i];
        if (child != null) {
          KCatBaseObj data = child.getData();
          if (data != null) {
            if (data instanceof KCatEndpoint) {
              if (measures == null) {
                // The number of siblings is an upper bound for the number of endpoints among them.
                measures = new Vector(children.length);
              }
              measures.addElement(data);
            }
            else {
              IOMonBaseNode newnode = null;
              if (data instanceof KCatIOBaseObj) {
                newnode = createTreeNode(
                    (KvDefaultTreeDataModel) hwTreeTable.getModel(), data);
                addToGroup(newnode, m_group);
              }
              else {
                newnode = createTreeNode(
                    (KvDefaultTreeDataModel) hwTreeTable.getModel(), data);
              }
              node.add(newnode, null);
              expandNode(child, newnode);
            }
          }
        }
      }
    }

    if (measures != null) {
      m_viewController.addIOCard(node.getUserObject(), measures);
    }

    return true;
  }

  protected IOMonBaseNode createTreeNode(KvDefaultTreeDataModel model,
      KCatBaseObj object) {
    return new IOMonTreeNode(model, object);
  }

  public void changeLocale(Locale locale)  {
    if (hwTreeTable != null) {
      hwTreeTable.setHeader(MultiResourceBundle.getStringArray(
            "com.garravan.kemro.kvs.diag.iomon.text.ioMonTx", getTableHeaderKeys()));
      hwTreeTable.setHeaderRenderedAsRow(true);
    }
  }

  protected String[] getTableHeaderKeys() {
    return HEADER_KEYS;
  }

  /**
   * Handles the Pushbuttonaction
   */
  public void actionPerformed(ActionEvent e) {
    IOMonBaseNode node = (IOMonBaseNode) hwTreeTable.getSelectedNode();
    if (node != null) {
      KCatBaseObj baseObj = node.getUserObject();
      if (baseObj != null) {
        KvDialog dlg = 
          IOMonUtil.createDialog(baseObj, HmiIOService.getService().isBusStatisticActive(baseObj.getCpuId()));
        if (dlg != null) {
          dlg.showDialog();
        }
      }
    }
  }
  
  /**
   * Returns the flag and clears it, so each change is reported to one caller only once.
   */
  boolean isSelectionChanged() {
    boolean old = selectionChanged;
    selectionChanged = false;
    return old;
  }

  /**
   * Failures are only logged, so showing the panel goes on even when the group can't be started.
   */
  public void onShow() {
    try {
      HmiIOService.getService().startGroup(m_groupId);
    }
    catch (Exception e) {
      CAT.kebaDebug("", e);
    }
  }

  public void onHide() {
    try {
      HmiIOService.getService().stopGroup(m_groupId);
    }
    catch (Exception e) {
      CAT.kebaDebug("", e);
    }
  }

  /**
   * Moves the selected-card count up or down by one and returns the node's catalog object for the
   * view controller.
   */
  private KCatBaseObj selectGroup(IOMonBaseNode node, boolean selected) {
    if (selected) {
      m_nrSelectedCards++;
    } else {
      m_nrSelectedCards--;
    }

    return node.getUserObject();
  }

  private class IOMonTreeSelectionListener implements KvTreeSelectionListenerInterface {
    boolean m_inSelection = false;

    public void valueChanged(KvTreeSelectionEvent event) {
      if (m_inSelection)
        return;

      IOMonBaseNode node = (IOMonBaseNode) event.getPath().getLastPathComponent();
      KCatBaseObj userObject = node.getUserObject();
          
      // The info button is enabled only for KCatIOBaseObj objects that are not KCatIoPLCdataObj
      // and whose node-info type is non-zero; nodes without a user object disable it.
      if (userObject != null && 
          userObject.getNodeInfo().getType() != 0 &&
          !(userObject instanceof KCatIoPLCdataObj) && userObject instanceof KCatIOBaseObj) {
        
        m_menuController.enableMenu("btnShowInfo");
      } else {
        m_menuController.disableMenu("btnShowInfo");
      }
    }
  }
}
