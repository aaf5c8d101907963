/*
 * Shows a modal dialog with a tree of items, allowing several to be selected, and hands back the
 * data objects behind the selected nodes. A tree selection listener keeps a running count of
 * selected non-root nodes, which enables the OK button and fills the count label. The clear and
 * select-all buttons, and setSelectedObjects, change the selection through the tree. Select-all
 * and setSelectedObjects do this by walking the tree with small Operation objects. The nested
 * Renderer turns KvsMask data and KvMask.View data into iconic items with a title.
 */
package com.garravan.kemro.kv.dialog;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.espresso.datasource.KvDefaultDataRenderer;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.tree.KvAbstractTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionEvent;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.util.MultiResourceBundle;

import rentaria.awt.item.Item;
import rentaria.datasource.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

public class KvTreeSelectionDialog extends KvDialog implements ActionListener, KvDialogInfoInterface, KvTreeSelectionListenerInterface
{

  // <editor-fold defaultstate="collapsed" desc="Instance variables">
  private KvTree tree;
  private KvButton clearButton = new KvButton();
  private KvButton selectAllButton = new KvButton();
  /**
   * Holds the last option passed to getPressedOption, so isOption can be asked about it after the
   * dialog closes.
   */
  private int m_option;
  private KvAbstractTreeDataModel treeModel;
  private KvLabel countLabel = new KvLabel();
  /**
   * Used by the select-all button; selectIfInListOp below holds its lookup table only between
   * setList and clearList inside setSelectedObjects.
   */
  private Operation selectOperation = new SelectOp();
  private SelectIfInListOp selectIfInListOp = new SelectIfInListOp();
  private String countLabelPostFix;
  private String ofString;
  /**
   * Running count kept by valueChanged, excluding the root; it starts at 0 to match the initially
   * disabled OK button.
   */
  private int selectionCount = 0;
  /**
   * Scratch buffer reused by every getSelectedComponents call and emptied at the start of each.
   */
  private Vector helpVec = new Vector();
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Constructors">
  public KvTreeSelectionDialog(String title, KvAbstractTreeDataModel treeDataModel, String helpId)
  {
    super(2, title, true);
    treeModel = treeDataModel;
    setHelpID( helpId );
    initUI();
  }

  public KvTreeSelectionDialog(String title, KvAbstractTreeDataModel treeDataModel)
  {
    super(1, title, true);
    treeModel = treeDataModel;
    initUI();
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Initialization">
  private void initUI()
  {
    
    setPreferredSize(680, 450);
    setDialogInfoInterface(this);
    startInterrupted(true);

    tree = new KvTree();
    tree.setModel(treeModel);
    tree.setMultipleSelect(true);
    try
    {
      // A failure while installing the renderer is only printed, so construction still finishes.
      tree.setDataRenderer(new Renderer());
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }

    clearButton.setText(MultiResourceBundle.getStringResource(this.getClass().getName(), "com.garravan.kemro.kv.control.text.controlTx", "deleteLabel"));
    clearButton.addActionListener(this);
    selectAllButton.setText(MultiResourceBundle.getStringResource(this.getClass().getName(), "com.garravan.kemro.kv.control.text.controlTx", "SELECTALL"));
    countLabelPostFix = MultiResourceBundle.getStringResource(this.getClass().getName(), "com.garravan.kemro.kv.control.text.controlTx", "selectedLabel");
    ofString = MultiResourceBundle.getStringResource(this.getClass().getName(), "com.garravan.kemro.kv.control.text.controlTx", "ofLabel");
    countLabel.setJustification(1);
    selectAllButton.addActionListener(this);

    addButton(clearButton);
    addButton(selectAllButton);

    tree.getScrollPanel().setPreferredSize(new Dimension(400, 200));
    tree.addTreeSelectionListener(this);

    getContent().add(countLabel, BorderLayout.NORTH);
    getContent().add(tree.getScrollPanel(), BorderLayout.CENTER);

    // Disabled until valueChanged sees at least one selected non-root node.
    getOkButton().setEnabled(false);

    // Replaces the 680x450 set at the start: width follows the button panel's preferred width,
    // height stays 450.
    Dimension dim = buttonPanel.getPreferredSize();
    dim.height = 450;
    setPreferredSize(dim);

    pack();
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Public methods">
  public void setTreeNodeRenderer(KvDefaultDataRenderer renderer)
  {
    tree.setDataRenderer(renderer);
  }

  public void setSelectedObjects(Object[] selectedObjects)
  {
    selectIfInListOp.setList(selectedObjects);
    // Walks the whole tree from the root and selects every node whose data is a key in the table;
    // a null array or null element fails in setList. The table is cleared afterwards.
    applyToSubTree(treeModel.getRoot(), selectIfInListOp);
    selectIfInListOp.clearList();
  }

  /**
   * Checks if the option is pressed.
   */
  public boolean isOption(int option)
  {
    return m_option == option;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == clearButton)
    {
      tree.deselectAllNodes(tree.getModel().getRoot());
    }
    else if (e.getSource() == selectAllButton)
    {
      applyToSubTree(tree.getTreeDataSource().getRoot(), selectOperation);
    }
    else
    {
      // Anything else, such as the dialog's own buttons, is handled by KvDialog.
      super.actionPerformed(e);
    }
  }

  /**
   * Remembers the pressed option; returns false for option 2.
   */
  public boolean getPressedOption(int option)
  {
    m_option = option;
    // The option is stored before this test, so isOption sees it even when false is returned;
    // every other option returns true.
    if( m_option == 2 )
      return false;
    return true;
  }

  public void valueChanged(KvTreeSelectionEvent treeSelectionEvt)
  {
    // The root is never counted, which matches the node count minus one shown in
    // createCountLabelText.
    if (treeSelectionEvt.getSelectedObject() != treeModel.getRoot())
    {
      if (treeSelectionEvt.isSelected())
      {
        selectionCount++;
      }
      else
      {
        selectionCount--;
      }
    }
    getOkButton().setEnabled(selectionCount == 0 ? false : true);
    // While the dialog is hidden, only the count changes; onShow rewrites the label from it when
    // the dialog appears.
    if (isVisible())
    {
      getOkButton().repaint();
      countLabel.setText(createCountLabelText(selectionCount));
      countLabel.repaint();
    }
  }

  /**
   * Returns the selected components
   */
  public Object[] getSelectedComponents()
  {
    Object[] selObj = tree.getSelectedObjects();
    if (selObj == null)
    {
      // A null selection gives null, not an empty array.
      return null;
    }
    helpVec.removeAllElements();
    KvDefaultTreeNode kvNode;
    Object data;

    for (int i = 0; i < selObj.length; i++)
    {
      // Every selected object is assumed to be a KvDefaultTreeNode; nodes without data are
      // skipped, so the result can be shorter than the selection.
      kvNode = (KvDefaultTreeNode)selObj[i];
      data = kvNode.getData();
      if (data != null)
      {
      helpVec.addElement(data);
	}
    }
    Object[] returnObjArr = new Object[helpVec.size()];
    helpVec.copyInto(returnObjArr);
    return returnObjArr;
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Overriden methods">
  /**
   * Updates the count label and scrolls the tree to the top.
   */
  protected void onShow()
  {
    countLabel.setText(createCountLabelText(selectionCount));
    tree.getScrollPanel().setScrollPosition(0, 0);
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Private methods">
  /**
   * Applies a given operation to the complete subtree starting with the given
   * node.
   */
  private void applyToSubTree(TreeNode node, Operation op)
  {
    if (node != null)
    {
      // Pre-order: the node is handled before its children, which are reached through first-child
      // and next-sibling links; recursion depth equals tree depth.
      op.execute(node);
      TreeNode pNode = node.getFirstChild();
      while (pNode != null)
      {
        applyToSubTree(pNode, op);
        pNode = pNode.getNextSibling();
      }
    }
  }

  private String createCountLabelText(int selCount)
  {
    StringBuffer buf = new StringBuffer();
    buf.append("");
    buf.append(selCount);
    buf.append(" ");
    buf.append(ofString);
    buf.append(" ");
    // Subtracting one leaves out the root, for example 3 selected in a model of 11 nodes gives "3
    // <of> 10 <selected>".
    buf.append(treeModel.getNodeCount() - 1);
    buf.append(" ");
    buf.append(countLabelPostFix);
    return buf.toString();
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Inner classes">

  private interface Operation
  {

    public void execute(TreeNode treeNode);
  }

  private class SelectOp implements Operation
  {

    public void execute(TreeNode treeNode)
    {
      tree.selectNode( treeNode );
    }
  }

  private class SelectIfInListOp implements Operation
  {

    private Hashtable objTable = new Hashtable();

    public void setList(Object[] of)
    {
      // Hashtable keys use equals and hashCode, so a node matches any equal object, not only the
      // same instance.
      objTable.clear();
      for (int i = 0; i < of.length; i++)
      {
        objTable.put(of[i], of[i]);
      }
    }

    public void clearList()
    {
      objTable.clear();
    }

    public void execute(TreeNode treeNode)
    {
      KvDefaultTreeNode kvNode = (KvDefaultTreeNode)treeNode;
      Object data = kvNode.getData();
      // Nodes with null data never match, since the table cannot hold null keys.
      if( (data != null) && objTable.containsKey( data ) )
	tree.selectNode(treeNode);
    }
  }
  // </editor-fold>

  private static class Renderer extends KvDefaultDataRenderer
  {

    // <editor-fold defaultstate="collapsed" desc="Overriden methods">
    @Override
    public Item getItemForData(Object data)
    {
      // Null data renders as an empty text item instead of failing in the casts below.
      if( data == null )
        return new KvTextItem();
      if( data instanceof KvsMask )
      {
        KvMask m = (KvsMask)data;
        return new KvIconicItem( m.getIcon(), m.getTitle() );
      }
      else
      {
        // Any data that is neither a KvsMask nor a KvMask.View makes this cast throw
        // ClassCastException.
        KvMask.View v= (KvMask.View)data;
        return new KvIconicItem( v.getIcon(), v.getViewTitle() );
      }
    }
    // </editor-fold>
  }
}
