package com.garravan.kemro.kvs.teach.framework.model.tree;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Default Implementation of KvtTreeNodeInterface with possibility of
 * storing multiple child-nodes and one parent.
 */
public class KvtDefaultTreeNode implements KvtTreeNodeInterface{

  protected Object element=null;
  protected KvtDefaultTreeNode parent;
  protected Vector children;
  protected boolean allowsChildren=true;


  public boolean getAllowsChildren(){
      return allowsChildren;
  }

  public void setAllowsChildren(boolean allow){
      allowsChildren=allow;
  }

  public KvtDefaultTreeNode(Object element){
     this.element=element;
  }

  public void setElement(Object element){
    this.element=element;
  }

  /**
   * Throws ClassCastException unless parent is a KvtDefaultTreeNode or null.
   */
  public void setParent(KvtTreeNodeInterface parent){
    this.parent=(KvtDefaultTreeNode)parent;
  }

  public KvtTreeNodeInterface getChildAt(int childIndex){
      if (children!=null && 0<=childIndex && childIndex<children.size()) return (KvtTreeNodeInterface)children.elementAt(childIndex);
      else return null;
  }

  public int getChildCount(){
      if(children==null)return 0;
      else return children.size();
  }

  public int getChildIndex(KvtTreeNodeInterface child){
      if(children==null || child==null)return -1;
      else return children.indexOf(child);
  }

  public Object getElement(){
    return element;
  }

  public KvtTreeNodeInterface getParent(){
    return parent;
  }

  /**
   * Only the first size entries are used, so the array must hold at least that many nodes. Every
   * parent link is set before any child is added.
   */
  public void addChildren(KvtDefaultTreeNode[] childarray, int size){
     if(size<=0)return;
     for(int i=0;i<size;i++)childarray[i].setParent(this);
     if(children==null)children=new Vector();
     for(int i=0;i<size;i++)children.addElement(childarray[i]);
  }

  /**
   * The child must be a KvtDefaultTreeNode so its parent link can be set.
   */
  public void addChild(KvtTreeNodeInterface child){
    if(children==null)children=new Vector();
    children.addElement(child);
    ((KvtDefaultTreeNode)child).setParent(this);
  }

  public void insertChild(KvtTreeNodeInterface child, int index){
     // With no children yet the index is ignored and the child is appended. Otherwise an index
     // outside 0..size leaves the node unchanged.
     if(children==null){addChild(child);return;}
     if (0<=index && index<=children.size()){
         children.insertElementAt(child,index);
         ((KvtDefaultTreeNode)child).setParent(this);
     }
  }

  /**
   * The removed child keeps its parent link.
   */
  public void removeChild(KvtTreeNodeInterface child){
    int i =getChildIndex(child);
    if(children!=null && 0<=i)
        children.removeElement(child);
  }

  public void removeChildren(){
     if(children!=null)children.removeAllElements();
  }

  /**
   * Needs a parent: on a root node this throws NullPointerException.
   */
  public void removeFromParent() {
     parent.removeChild(this);
     parent=null;
  }

  public String toString(){
     if(element!=null)return element.toString();
     else return "no element";
  }

  /**
   * Returns null, not an empty enumeration, while no child was ever added. After removeChildren it
   * returns an empty one.
   */
  public Enumeration children(){
      if(children!=null)return children.elements();
      else return null;
  }

  public KvtTreeNodeInterface[] getNodePath(){
    return getPathToRoot(this,0);
  }

  /*
   *  Builds the parents of node dest up to and including the root node,
   *  where the original node is the last element in the returned array.
   *  The length of the returned array gives the node's depth in the
   *  tree.
   *
   *  @param aNode  the TreeNode to get the path for
   *  @param depth  an int giving the number of steps already taken towards
   *                the root (on recursive calls), used to size the returned array
   *  @return an array of TreeNodes giving the path from the root to the specified node 
   */
  private KvtTreeNodeInterface[] getPathToRoot(KvtTreeNodeInterface aNode, int depth) {
    KvtTreeNodeInterface[]      retNodes;
    // This method recurses, traversing towards the root in order
    // size the array. On the way back, it fills in the nodes,
    // starting from the root and working back to the original node.

    /* Check for null, in case someone passed in a null node, or
            they passed in an element that isn't rooted at root. */
    if(aNode == null) {
      if(depth == 0)
        return null;
      else
        retNodes = new KvtTreeNodeInterface[depth];
    }
    else {
      // Depth counts nodes from this one upward, so the root lands at index 0. For root, dad, me
      // the array has length 3, and me sits at 3 - 1 = 2.
      depth++;
      retNodes = getPathToRoot(aNode.getParent(), depth);
      retNodes[retNodes.length - depth] = aNode;
    }
    return retNodes;
  }

  /*
   * The method returns the string, used for sorting
   * The default implementation return the string of the user Object
   */
  public String getSortString(){
    return toString();
  }

  public void sortAllAlphabetic(){
    sort(0);
  }

  public void sortLeafs(){
    sort(1);
  }

  public void sortLeafsAndFolders(){
    sort(2);
  }

  /**
   * Shell sort on a copy of the children, which are then refilled in that order. Mode 0 sorts by
   * sort string only. Mode 1 puts leaves before folders and sorts only the leaves. Mode 2 sorts
   * both groups. A folder is a node whose getAllowsChildren is true.
   */
  private void sort(int mode){
     if(children==null || children.size()<=0)return;
     Object[] childs=new Object[children.size()];
     children.copyInto(childs);

     boolean greater=false;
     int r=children.size();
     KvtDefaultTreeNode node1=null;
     KvtDefaultTreeNode node2=null;
     // The gap halves from size/2 down to 1: five children use gaps 2 and then 1.
     for(int gap=r/2;gap>0;gap/=2)
      for(int counter=gap;counter<r;counter++)
       for(int pointer=counter-gap;pointer>=0;pointer-=gap){
         node1=(KvtDefaultTreeNode)childs[pointer];
         node2=(KvtDefaultTreeNode)childs[gap+pointer];
         if(node1!=null && node2!=null){
           if(mode==0)//sort all alphabetic
            greater=node1.getSortString().compareTo(node2.getSortString())>0;
           else if(mode==1){//sort all leafs
            boolean isFolder1=node1.getAllowsChildren();
            boolean isFolder2=node2.getAllowsChildren();
            if(isFolder2)greater=false;
            else if(isFolder1)greater=true;
            else greater=node1.getSortString().compareTo(node2.getSortString())>0;
           }
           else if(mode==2){//sort all folders and leafs
            boolean isFolder1=node1.getAllowsChildren();
            boolean isFolder2=node2.getAllowsChildren();
            if(isFolder2 && isFolder1)greater=node1.getSortString().compareTo(node2.getSortString())>0;
            else if(isFolder2)greater=false;
            else if(isFolder1)greater=true;
            else greater=node1.getSortString().compareTo(node2.getSortString())>0;
           }
         }
         // An element that is not greater than the one after it ends this insertion pass.
         if(greater){
          Object temp=childs[pointer];
          childs[pointer]=childs[gap+pointer];
          childs[gap+pointer]=temp;
         }else pointer=-1;
       }
 children.removeAllElements();
 for(int i=0;i<childs.length;i++)children.addElement(childs[i]);
 }

  /**
   * @see KvtTreeNodeInterface#isVisible()
   */
  public boolean isVisible() {
    return true;
  }

  /**
   * @see KvtTreeNodeInterface#hasDetails()
   */
  public boolean hasDetails() {
    return false;
  }

  /**
   * @see KvtTreeNodeInterface#showDetails()
   */
  public void showDetails() {
  }
  
  public java.awt.Image getIcon(){
    return null;
  }
}
