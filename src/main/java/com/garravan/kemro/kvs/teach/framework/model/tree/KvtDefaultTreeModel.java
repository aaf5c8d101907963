/*
 * Holds the root node of a tree and broadcasts structure and value changes to registered
 * listeners. The model does not watch the nodes, so code that changes the tree must call the
 * matching fire method itself after the change. Listeners are kept in a lazily created Vector
 * without duplicates and are notified in registration order; if no listener was ever added, every
 * fire method does nothing.
 */
package com.garravan.kemro.kvs.teach.framework.model.tree;

import java.util.Vector;

public class KvtDefaultTreeModel implements KvtTreeModelInterface{

  protected Vector m_listener;
  protected KvtTreeNodeInterface m_root;

  public KvtDefaultTreeModel(KvtTreeNodeInterface root) {
      m_root=root;
  }

  public KvtTreeNodeInterface getRoot() {
      return m_root;
  }

  /**
   * Replacing the root fires no event by itself.
   */
  public void setRoot(KvtTreeNodeInterface root) {
      m_root=root;
  }

  public void addTreeModelListener(KvtTreeModelListener l){
    if(m_listener==null)m_listener=new Vector(3);
    // contains uses equals, so a listener equal to one already registered is not added twice.
    if(!m_listener.contains(l)){
      m_listener.addElement(l);
    }
  }

  public void removeTreeModelListener(KvtTreeModelListener l){
    if(m_listener!=null)m_listener.removeElement(l);
  }


  public void fireAllChanged(){
    if(m_listener!=null){
      for(int i=0;i<m_listener.size();i++)
        ((KvtTreeModelListener)m_listener.elementAt(i)).allChanged();
    }
  }

  public void fireAllValuesChanged(){
    if(m_listener!=null){
      for(int i=0;i<m_listener.size();i++)
        ((KvtTreeModelListener)m_listener.elementAt(i)).allValuesChanged();
    }
  }

  public void fireNodeChanged(KvtTreeNodeInterface nodeChanged){
    if(m_listener!=null){
      for(int i=0;i<m_listener.size();i++)
        ((KvtTreeModelListener)m_listener.elementAt(i)).nodeChanged(nodeChanged);
    }
  }

  public void fireNodeValueChanged(KvtTreeNodeInterface nodeChanged){
    if(m_listener!=null){
      for(int i=0;i<m_listener.size();i++)
        ((KvtTreeModelListener)m_listener.elementAt(i)).nodeValueChanged(nodeChanged);
    }
  }

  public void fireNodeAdded(KvtTreeNodeInterface parent, KvtTreeNodeInterface child){
    if(m_listener!=null){
      for(int i=0;i<m_listener.size();i++)
        ((KvtTreeModelListener)m_listener.elementAt(i)).nodeAdded(parent, child);
    }
  }

  public void fireNodeRemoved(KvtTreeNodeInterface parent, KvtTreeNodeInterface child){
    if(m_listener!=null){
      for(int i=0;i<m_listener.size();i++)
        ((KvtTreeModelListener)m_listener.elementAt(i)).nodeRemoved(parent, child);
    }
  }
}
