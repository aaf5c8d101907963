package com.garravan.kemro.kvs.teach.framework.widgets.std;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.espresso.datasource.KvDefaultDataRenderer;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.tree.KvTreePath;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionEvent;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.tree.KvTreeToggleListenerInterface;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeModelInterface;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeModelListener;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeToggleListener;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtObjectItemConverter;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtScrollable;
import com.garravan.util.Utilities;

import rentaria.awt.item.Item;
import rentaria.datasource.tree.MutableTreeNode;
import rentaria.datasource.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 *  Display a tree<BR>
 *  This class is a simple tree display<BR>
 */
public class KvtTreeStd extends KvPanel implements KvtScrollable {
  protected KvtStdInnerTree m_tree;
  protected ModelHandler m_handler;
  protected Vector m_listener;
  protected Vector m_toggleListener;

  /**
   *   Creates a new tree
   */
  public KvtTreeStd() {
    setLayout(new BorderLayout());
    // createTree is called from the constructor, so an override runs before subclass fields are
    // initialised.
    m_tree=createTree();
    m_tree.addTreeSelectionListener(new SelectionListener(this));
    m_handler=new ModelHandler(m_tree,this);
    add(m_tree.getScrollPanel(),BorderLayout.CENTER);
  }

  protected KvtStdInnerTree createTree() {
    return new KvtStdInnerTree(this);
  }

  /**
   *   Shows or hides the root node
   *   @param show show the root node, if true the root node is visible
   */
  public void showRoot(boolean show) {
    m_tree.setRootVisible(show);
  }

  protected Item setObjectItemValue(Item item,Object value,boolean editable) {
    return KvtObjectItemConverter.setValue(item,value,editable);
  }

  protected Item setObjectItemValue(Item item,Object value,boolean editable,Object dataModel) {
    return KvtObjectItemConverter.setValue(item,value,editable,dataModel);
  }

  public KvScrollPanel getScrollPanel() {
    return m_tree.getScrollPanel();
  }

  protected KvTextItem createTextItem() {
    return new KvTextItem();
  }

  /**
   *   Adds a TreeSelectionListener<br>
   *   @param listener the TreeSelection listener to add
   *   @see com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface
   */
  public void addTreeSelectionListener(KvTreeSelectionListenerInterface listener) {
    // Created on first use; a listener already present is not added twice.
    if (m_listener==null) m_listener=new Vector(3);
    if (!m_listener.contains(listener)) m_listener.addElement(listener);
  }

  /**
   *   Removes a tree selection listener
   *   @param listener the tree selection listener to remove
   *   @see com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface
   */
  public void removeTreeSelectionListener(KvTreeSelectionListenerInterface listener) {
    if (m_listener!=null) m_listener.removeElement(listener);
  }

  /**
   *   Adds a tree open/close listener
   *   @param listener the tree open/close listener to add
   *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeToggleListener
   */
  public void addTreeToggleListener(KvtTreeToggleListener listener) {
    // Created on first use; a listener already present is not added twice.
    if (m_toggleListener==null) m_toggleListener=new Vector(3);
    if (!m_toggleListener.contains(listener)) m_toggleListener.addElement(listener);
  }

  /**
   *   Removes a tree open/close listener
   *   @param listener the tree open/close listener to remove
   *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeToggleListener
   */
  public void removeTreeToggleListener(KvtTreeToggleListener listener) {
    if (m_toggleListener!=null) m_toggleListener.removeElement(listener);
  }

  /**
   * Set the tree model<br>
   * @param model model to use as display source
   * @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeModelInterface
   */
  public void setModel(KvtTreeModelInterface model) {
    m_handler.setModel(model);
  }

  /**
   *   Selects a node<br>
   *   The node must be part of the model used for this tree
   *   @param node node to select
   *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
   */
  public void selectNode(KvtTreeNodeInterface node) {
    m_handler.selectNode(node);
  }

  /**
   *   Shows a node<br>
   *   The node shall be part of the model used by the tree
   *   @param node the node to show
   *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
   */
  public void openNode(KvtTreeNodeInterface node) {
    m_handler.openNode(node);
  }

  /**
   *   This method is called when a node is selected<br>
   *   @param node selected node
   *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
   */
  protected void valueSelected(KvtTreeNodeInterface node) {
    // Hook for subclasses. It can receive null when the placeholder is selected.
    return;
  }

  /**
   *   Returns the selected value of the tree
   *   @return selected node<br>
   *      or null if nothing selected
   *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
   */
  public KvtTreeNodeInterface getSelection() {
    // Returns the node of the last selected object, or null when nothing is selected.
    Object[] sel=m_tree.getSelectedObjects();
    if (sel!=null && sel.length>0) return ((MyTreeNode)sel[sel.length-1]).m_node;
    return null;
  }

  private static class SelectionListener implements KvTreeSelectionListenerInterface {
    KvtTreeStd m_parent;

    private SelectionListener(KvtTreeStd parent) {
      m_parent=parent;
    }

    /**
     * Uses the last selected object. valueSelected also runs for the placeholder, whose node is
     * null, but listeners are only told about non-null nodes. The event carries this listener as
     * its source and the node's model path.
     */
    public void valueChanged(KvTreeSelectionEvent e) {
      Object[] sel=m_parent.m_tree.getSelectedObjects();
      if (sel!=null && sel.length>0) {
        Object s = sel[sel.length-1];
        if (s instanceof MyTreeNode) {
          KvtTreeNodeInterface nd = ((MyTreeNode)s).m_node;
          m_parent.valueSelected(nd);
          if (m_parent.m_listener!=null && nd!=null) {
            KvTreeSelectionEvent ev = new KvTreeSelectionEvent(this,new KvTreePath(nd.getNodePath()),nd,true);
            for (int i=0;i<m_parent.m_listener.size();i++) {
              ((KvTreeSelectionListenerInterface)m_parent.m_listener.elementAt(i)).valueChanged(ev);
            }
          }
        }
      }
    }
  }

  /**
   * This class is used for controlling the update of the tree nodes
   */
  private static class MyDefaultTreeDataModel extends KvDefaultTreeDataModel {
    private boolean active=true; //if model is active

    MyDefaultTreeDataModel(TreeNode root) {
      super(root);
    }

    /**
     *   Disables the update of the model.<br>
     *   If the update is disabled all changes to the model do not affect the tree.<br>
     *   So if the update is disabled changes within the model must be done without
     *   model notification.<br>
     *   So after changes the tree must be notified about the changes as a whole.
     */
    public void deaktivateUpdate() {
      active=false;
    }

    /**
     *   Enables the update of the model again.<br>
     *   @param added true if nodes are added, false else<br>
     *   @see #deaktivateUpdate
     */
    public void activateUpdate(boolean added) {
      active=true;
      if (added) dataChanged(1);
      else dataChanged(2);
    }

    public void nodeAdded(MutableTreeNode parent,TreeNode child) {
      if (active) super.nodeAdded(parent,child);
    }

    public void nodeRemoved(MutableTreeNode parent,TreeNode child) {
      if (active) super.nodeRemoved(parent,child);
    }

    public void nodeModified(TreeNode node,int index) {
      if (active) super.nodeModified(node,index);
    }
  }

  /**
   *   This class listens to the tree model and to the opening and closing of tree nodes.
   */
  private class ModelHandler implements KvtTreeModelListener, KvTreeToggleListenerInterface {
    private static final int ADDED=0;
    private static final int REMOVED=1;
    private static final int CHANGED=2;
    private static final int VALUE=3;
    private static final int ALL_VALUES=4;
    private static final int ALL=5;
    private static final int SELECT=6;
    private static final int OPEN=7;

    KvtTreeModelInterface m_model;
    MyDefaultTreeDataModel m_visModel;
    MyTreeNode m_root;
    KvtStdInnerTree m_tree;
    KvtTreeStd m_parent;

  /**
    *   Construct a new handler for a model<br>
    *
    *   @param tree the tree used for the model
    */
    private ModelHandler(KvtStdInnerTree tree,KvtTreeStd parent) {
      m_tree=tree;
      m_parent=parent;
      // Registered once; it receives open and close of every node for the lifetime of the tree.
      m_tree.addToggleListener(this);
    }

    /**
     *   Sets a new model<br>
     *   @param model model to use<br>
     *   if null the current model is removed
     *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeModelInterface
     */
    private void setModel(KvtTreeModelInterface model) {
      // A null model always resets the view. A model equal to the current one is ignored. The
      // listener moves from the old model to the new one after the new root is built.
      if (model==null || !model.equals(m_model)) {
        if (m_model!=null) m_model.removeTreeModelListener(this);
        m_model=model;
        createRoot();
        if (m_model!=null) m_model.addTreeModelListener(this);
      }
    }

    /**
     * The root is built without a placeholder and expanded right away. With no model, it shows an
     * empty label.
     */
    private void createRoot() {
      KvtTreeNodeInterface rt=null;
      if (m_model!=null) rt=m_model.getRoot();
      MyTreeNode root=new MyTreeNode(rt,m_parent);
      m_visModel=new MyDefaultTreeDataModel(root);
      m_root=root;
      root.update(m_visModel);
      m_tree.setModel(m_visModel);
      m_tree.setCollapsed(root,false);
      m_tree.repaint();
    }

    /**
     *   Opens a node<br>
     *   @param node node to open
     */
    public void openNode(KvtTreeNodeInterface node) {
      Utilities.invokeLater(new ChangeEvent(this,OPEN,node,node));
    }

    /**
     *   Opens a node<br>
     *   @param node node to open
     *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
     */
    public void _openNode(KvtTreeNodeInterface node) {
      getNodeFor(node,true,true);
    }

    /**
     * Only expanded parents are searched. A collapsed parent holds just the placeholder child,
     * whose m_node is null and never matches. With openNode set, the parent is expanded first.
     */
    private MyTreeNode searchChilds(MyTreeNode parent,KvtTreeNodeInterface node,boolean openNode) {
      if (openNode) {
        if (m_tree.isCollapsed(parent)) m_tree.setCollapsed(parent,false);
      }
      if (m_tree.isCollapsed(parent)) return null;
      MyTreeNode child=(MyTreeNode)parent.getFirstChild();
      while (child!=null) {
        if (child.m_node!=null && child.m_node.equals(node)) return child;
        child=(MyTreeNode)child.getNextSibling();
      }
      return null;
    }

    /**
     *   Selects a node<br>
     *   The node must be part of the tree<br>
     *   The node is selected and shown.
     *   @param node node to select
     *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
     */
    public void selectNode(KvtTreeNodeInterface node) {
      Utilities.invokeLater(new ChangeEvent(this,SELECT,null,node));
    }

    /**
     *   Selects a node<br>
     *   The node must be part of the tree<br>
     *   The node is selected and shown.
     *   @param node node to select
     *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
     */
    public void _selectNode(KvtTreeNodeInterface node) {
      MyTreeNode nd = getNodeFor(node,true,true);
      if (nd!=null) {
        m_tree.selectNode(nd);
        m_tree.scrollPathToVisible(new KvTreePath(nd.getNodePath()));
        // A selected non-root node is put back into its closed state, so its children are dropped
        // and rebuilt the next time it opens.
        if (nd.getParent()!=null) m_parent.m_handler.treeClosed(nd);
      }
    }

    /**
     *   Returns the node in the tree which belongs to the passed node<br>
     *   @param node node of the model
     *   @param inclusive if true the deepest found node is returned when the path is not complete in the tree
     *   @param openNode if true collapsed nodes along the path are opened
     *   @return the node in the tree, or null if not found
     *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
     */
    private MyTreeNode getNodeFor(KvtTreeNodeInterface node,boolean inclusive,boolean openNode) {
      // Element 0 of the model path stands for the root, so the walk starts at the view root and
      // matches path elements from index 1. With inclusive set, a path that breaks off returns the
      // deepest node found instead of null. A null node gives null.
      MyTreeNode act=null;
      if (node!=null) {
        KvtTreeNodeInterface[] nodes = node.getNodePath();
        act=(MyTreeNode)m_visModel.getRoot();
        for (int i=1;i<nodes.length;i++) {
          MyTreeNode nd = searchChilds(act,nodes[i],openNode);
          if (nd==null) if (inclusive) return act;
          else return null;
          else act=nd;
        }
      }
      return act;
    }

    /**
     *   A node is changed<br>
     *   @param nodeChanged the node which is changed
     *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
     */
    public void nodeChanged(KvtTreeNodeInterface nodeChanged) {
      Utilities.invokeLater(new ChangeEvent(this,CHANGED,null,nodeChanged));
    }

    /**
     *   A node is changed<br>
     *   @param nodeChanged the node which is changed
     *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
     */
    public void _nodeChanged(KvtTreeNodeInterface nodeChanged) {
      // The path must lead fully to the node; otherwise nothing happens. After relabelling, the
      // node is collapsed and, only if it was expanded before, expanded again, so it keeps its
      // open state.
      MyTreeNode node=getNodeFor(nodeChanged,false,false);
      if (node!=null) {
        node.update(m_visModel);
        boolean isCollapsed = m_tree.isCollapsed(node);
        m_tree.setCollapsed(node,true);
        if (!isCollapsed) m_tree.setCollapsed(node,false);
        m_tree.repaint();
      }
    }

    /**
     *   This informs the passed node has a new displayed value<br>
     *   @param nodeChanged the node which is changed
     *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
     */
    public void nodeValueChanged(KvtTreeNodeInterface nodeChanged) {
      Utilities.invokeLater(new ChangeEvent(this,VALUE,null,nodeChanged));
    }

    /**
     *   This informs the passed node has a new displayed value<br>
     *   @param nodeChanged the node which is changed
     *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
     */
    public void _nodeValueChanged(KvtTreeNodeInterface nodeChanged) {
      MyTreeNode node=getNodeFor(nodeChanged,true,false);
      if (node!=null) {
        node.update(m_visModel);
        m_tree.repaint();
      }
    }

    /**
     *   This means all values in the tree have changed<br>
     *   So all value nodes needs to be updated
     */
    public void allValuesChanged() {
      Utilities.invokeLater(new ChangeEvent(this,ALL_VALUES,null,null));
    }

    /**
     *   This means all values in the tree have changed<br>
     *   So all value nodes needs to be updated
     */
    public void _allValuesChanged() {
      MyTreeNode current=m_root;
      MyTreeNode parent=null;
      MyTreeNode next;
      boolean doNext=true;
      while (current!=null) {
        current.update(m_visModel);
        doNext=true;
        if (!m_tree.isCollapsed(current)) {
          MyTreeNode child=(MyTreeNode)current.getFirstChild();
          if (child!=null) {
            current=child;
            doNext=false;
          }
        }
        if (doNext) {
          next = (MyTreeNode)current.getNextSibling();
          if (next==null) {
            parent=(MyTreeNode)current.getParent();
            while (next==null && parent!=null) {
              next = (MyTreeNode)parent.getNextSibling();
              if (next==null) parent=(MyTreeNode)parent.getParent();
            }
          }
          current=next;
        }
      }
      m_tree.repaint();
    }

    /**
     *   This means the complete tree has changed<br>
     */
    public void allChanged() {
      Utilities.invokeLater(new ChangeEvent(this,ALL,null,null));
    }

    /**
     *   This means the complete tree has changed<br>
     */
    public void _allChanged() {
      createRoot();
    }

    /**
     *   A node is added to a parent node<br>
     *   @param parent parent where the node is added
     *   @param newChild new node which is added
     *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
     */
    public void nodeAdded(KvtTreeNodeInterface parent,KvtTreeNodeInterface newChild) {
      Utilities.invokeLater(new ChangeEvent(this,ADDED,parent,newChild));
    }

    /**
     *   A node is added to a parent node<br>
     *   @param parent parent where the node is added
     *   @param newChild new node which is added
     *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
     */
    public void _nodeAdded(KvtTreeNodeInterface parent,KvtTreeNodeInterface newChild) {
      // parent must not be null, because its child index is read before the lookup. The index
      // comes from the model and is used as the insert position.
      MyTreeNode pNode=getNodeFor(parent,false,false);
      int index=parent.getChildIndex(newChild);
      if (pNode!=null) {
        pNode.insert(new MyTreeNode(newChild,m_visModel,m_tree,m_parent),index,m_visModel);
        m_tree.repaint();
      }
    }

    /**
     *   A node is removed from a parent node<br>
     *   @param parent parent from where the node is removed
     *   @param child child which is removed
     *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
     */
    public void nodeRemoved(KvtTreeNodeInterface parent,KvtTreeNodeInterface child) {
      Utilities.invokeLater(new ChangeEvent(this,REMOVED,parent,child));
    }

    /**
     *   A node is removed from a parent node<br>
     *   @param parent parent from where the node is removed
     *   @param child child which is removed
     *   @see com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface
     */
    public void _nodeRemoved(KvtTreeNodeInterface parent,KvtTreeNodeInterface child) {
      // Both lookups return null when the path is incomplete in the view.
      MyTreeNode pNode=getNodeFor(parent,false,false);
      MyTreeNode cNode=getNodeFor(child,false,false);
      if (pNode!=null && cNode!=null) {
        pNode.remove(cNode,m_visModel);
        m_tree.repaint();
      }
    }

    /**
     *   This is called when a treenode is opening<br>
     *   @param treeNode node to open
     */
    public void treeOpen(com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface treeNode) {
      // model updates are suspended while the children are rebuilt
      m_visModel.deaktivateUpdate();
      MyTreeNode parent = (MyTreeNode)treeNode;
      m_tree.removeCollapsedChildren(parent);
      parent.removeAllChildren(m_visModel);
      KvtTreeNodeInterface corres = parent.m_node;
      if (corres!=null) {
        if (m_parent.m_toggleListener!=null) for (int i=0;i<m_parent.m_toggleListener.size();i++) ((KvtTreeToggleListener)m_parent.m_toggleListener.elementAt(i)).treeNodeOpened(parent.m_node);
        if (m_model instanceof KvtTreeToggleListener) ((KvtTreeToggleListener)m_model).treeNodeOpened(((MyTreeNode)treeNode).m_node);
        int count = corres.getChildCount();
        for (int i=0;i<count;i++) {
          KvtTreeNodeInterface child = corres.getChildAt(i);
          if (child.isVisible()) parent.add(new MyTreeNode(corres.getChildAt(i),m_visModel,m_tree,m_parent),m_visModel);
        }
      }
      m_visModel.activateUpdate(true);

      // scroll so that the opened node and its children are visible
      int pos=getNodePos(parent);
      if (!m_tree.isRootVisible()) pos=Math.max(0,pos-1);
      int count=getOpenNodes(parent)+1;
      int top=m_tree.getScrollPanel().getVScrollbar().getValue();

      int visible = m_tree.getScrollPanel().getVScrollbar().getVisibleAmount();
      if ((top+visible)<(pos+count)) {
        if (visible<count) m_tree.getScrollPanel().getVScrollbar().scrollTo(pos);
        else m_tree.getScrollPanel().getVScrollbar().scrollTo(pos+count-visible);
      }
    }

    /**
     * Row of the node among displayed nodes. Each earlier sibling adds one row plus the rows of
     * its expanded subtree, and the node itself adds one. The root returns 0.
     */
    private int getNodePos(MyTreeNode node) {
      int count=0;
      MyTreeNode parent;
      parent=(MyTreeNode)node.getParent();
      if (parent!=null) {
        count+=getNodePos(parent);
        for (int i=0;i<parent.getChildCount();i++) {
          MyTreeNode nd = (MyTreeNode)parent.getChildAt(i);
          if (nd!=null && nd.equals(node)) {
            count++;
            return count;
          }
          count++;
          if (!nd.isLeaf()) count+=getOpenNodes(nd);
        }
        count = parent.getIndex(node);
      }
      return count;
    }

    /**
     * Counts displayed rows below an expanded node. Descent stops at collapsed nodes, which return
     * 0.
     */
    private int getOpenNodes(MyTreeNode parent) {
      int count=0;
      if (!m_tree.isCollapsed(parent)) {
        for (int i=0;i<parent.getChildCount();i++) {
          MyTreeNode nd = (MyTreeNode)parent.getChildAt(i);
          count++;
          if (!nd.isLeaf()) count+=getOpenNodes(nd);
        }
      }
      return count;
    }

    /**
     *   This is called when a treenode is closing<br>
     *   @param treeNode node to close
     */
    public void treeClosed(com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface treeNode) {
      // model updates are suspended while the children are removed
      m_visModel.deaktivateUpdate();
      MyTreeNode parent = (MyTreeNode)treeNode;
      if (m_parent.m_toggleListener!=null) for (int i=0;i<m_parent.m_toggleListener.size();i++) ((KvtTreeToggleListener)m_parent.m_toggleListener.elementAt(i)).treeNodeClosed(parent.m_node);
      if (m_model instanceof KvtTreeToggleListener) ((KvtTreeToggleListener)m_model).treeNodeClosed(parent.m_node);
      m_tree.removeCollapsedChildren(parent);
      parent.removeAllChildren(m_visModel);
      parent.collapse(m_visModel,m_tree);
      m_visModel.activateUpdate(false);
    }
  }

  private static class MyTreeNode extends KvDefaultTreeNode {
    KvtTreeNodeInterface m_node;
    private KvtTreeStd m_tree;

    /**
     * The placeholder is added before the label is set, so a node that allows children can be
     * opened.
     */
    private MyTreeNode(KvtTreeNodeInterface node,KvDefaultTreeDataModel model,KvTree tree,KvtTreeStd parent) {
      m_tree = parent;
      m_node=node;
      collapse(model,tree);
      update(model);
    }

    private MyTreeNode(KvtTreeNodeInterface node,KvtTreeStd parent) {
      m_tree = parent;
      m_node=node;
    }

    public boolean getAllowsChildren() {
      if (m_node!=null) return m_node.getAllowsChildren();
      return false;
    }

    // adds a placeholder child so the node can be opened, then collapses it
    private void collapse(KvDefaultTreeDataModel model,KvTree tree) {
      if (m_node!=null && m_node.getAllowsChildren()) {
        add(new MyTreeNode(null,null),model);
        tree.collapseNode(this);
      }
    }

    /**
     * With a null model the item is stored directly in m_data, without notifying anyone. A null
     * model node gets an empty label.
     */
    private void update(KvDefaultTreeDataModel model) {
      if (m_node!=null) {
        if (model!=null) setData(m_tree.setObjectItemValue((Item)getData(),m_node.toString(),false),model);
        else super.m_data=m_tree.setObjectItemValue((Item)getData(),m_node.toString(),false);
      } else {
        if (model!=null) setData(m_tree.setObjectItemValue((Item)getData(),"",false),model);
        else super.m_data=m_tree.setObjectItemValue((Item)getData(),"",false);
      }
    }
  }

  /**
   *   This runnable is used for putting all modifications of the model in the awt event thread<br>
   */
  private static class ChangeEvent implements Runnable {
    private ModelHandler handler; //Handler to call
    private int kind; //type of event
    private KvtTreeNodeInterface parent; //parent node for add and remove, node to open for open
    private KvtTreeNodeInterface node; //node concerned by the event

    /**
     * Every model callback only queues one of these with Utilities.invokeLater, and the matching
     * underscore method does the work when it runs. For OPEN the node travels in the parent field
     * and run passes parent on; for SELECT parent is null and the node is passed.
     */
    private ChangeEvent(ModelHandler handler,int kind,KvtTreeNodeInterface parent,KvtTreeNodeInterface node) {
      this.handler=handler;
      this.kind=kind;
      this.parent=parent;
      this.node=node;
    }

    /**
     *   Perform the necessary action
     */
    public void run() {
      switch (kind) {
      case ModelHandler.ADDED:
        handler._nodeAdded(parent,node);
        break;
      case ModelHandler.REMOVED:
        handler._nodeRemoved(parent,node);
        break;
      case ModelHandler.CHANGED:
        handler._nodeChanged(node);
        break;
      case ModelHandler.VALUE:
        handler._nodeValueChanged(node);
        break;
      case ModelHandler.ALL_VALUES:
        handler._allValuesChanged();
        break;
      case ModelHandler.ALL:
        handler._allChanged();
        break;
      case ModelHandler.SELECT:
        handler._selectNode(node);
        break;
      case ModelHandler.OPEN:
        handler._openNode(parent);
        break;
      }
    }
  }

  /**
   *   This class overrides KvTree to get access to protected members.
   */
  public static class KvtStdInnerTree extends KvTree {
    private KvtTreeStd m_parent;

    /**
     * m_parent must be set before createTextItem runs, because createTextItem reads it. Without a
     * parent no renderer is set.
     */
    protected KvtStdInnerTree(KvtTreeStd parent) {
      if (parent!=null) {
        m_parent = parent;
        setDataRenderer(new KvDefaultDataRenderer(createTextItem()));
      }
    }

    /**
     * The children are about to be discarded, so their collapsed state and that of all their
     * descendants is dropped from m_collapsed.
     */
    private void removeCollapsedChildren(MyTreeNode parent) {
      for (int i=0;i<parent.getChildCount();i++) {
       MyTreeNode child = (MyTreeNode)parent.getChildAt(i);
       m_collapsed.remove(child);
         removeCollapsedChildren(child);
      }
    }

    /**
     *   Handle a key event when a node is selected<br>
     *   In addition to the normal KvTree event processing, this method
     *   handles the event generated by the arrow keys left and right<br>
     */
    protected void processKeyEvent(KeyEvent keyEvent) {
      // Only unconsumed key presses of left and right are handled here, and only with focus
      // management. A right press on a collapsed non-leaf node falls through to KvTree.
      if (!keyEvent.isConsumed() && keyEvent.getID()==KeyEvent.KEY_PRESSED &&
            (keyEvent.getKeyCode()==KeyEvent.VK_LEFT || keyEvent.getKeyCode()==KeyEvent.VK_RIGHT)
            && hasFocusManagement()
         ) {
        MyTreeNode selection = (MyTreeNode)getSelection();
        TreeNode root = m_data.getRoot();
        if (keyEvent.getKeyCode()==KeyEvent.VK_LEFT) {
          //if root selected: do nothing
          if (selection==root) {
            keyEvent.consume();
            return;
          }
          //either select the parent or close the current node
          if (selection!=null) {
            if (selection.isLeaf() || isCollapsed(selection)) {
              //select the parent
              selectNode(selection.getParent());
              keyEvent.consume();
              return;
            } else {
              //collapse the node
              collapseNode(selection);
              keyEvent.consume();
              return;
            }
          }
        } else if (keyEvent.getKeyCode()==KeyEvent.VK_RIGHT && selection!=null) {
          //either select the first child or the next entry
          if (!selection.isLeaf() && !isCollapsed(selection) && selection.getChildCount()>0) {
            //select its children
            TreeNode next = selection.getChildAt(0);
            if (next!=null) {
              selectNode(next);
            }
            keyEvent.consume();
            return;
          } else if (selection.isLeaf()) {
            //select the next entry
            TreeNode next = selection.getNextSibling();
            if (next!=null) {
              selectNode(next);
            }
            keyEvent.consume();
            return;
          }
        }
      }
      super.processKeyEvent(keyEvent);
    }

    /**
     * Returns the first selected object. getSelection of the outer tree and the selection listener
     * use the last one instead.
     */
    protected TreeNode getSelection() {
      Object[] arr = getSelectedObjects();
      if (arr!=null && arr.length>=1 && arr[0] instanceof TreeNode)
        return (TreeNode)arr[0];
      return null;
    }

    protected KvTextItem createTextItem() {
      if (m_parent==null) return null;
      return m_parent.createTextItem();
    }
  }
}
