/*
 * Owns the I/O monitor tree: group nodes sit under the root, and endpoint rows are built lazily.
 * addGroup registers a hidden group node with its endpoint list in m_groupTable. onShow builds the
 * rows of each visible group on its first show: it batch-reads the endpoint values and their
 * additional-info readables from the group's CPU, creates one child per supported endpoint, and
 * then runs the node's first-show step. connectionLost drops every group. Value changes only queue
 * the shared updateable with IOMonUpdater.
 */
package com.garravan.kemro.kvs.diag.iomon.treeview;

import com.garravan.kemro.kv.widgets.treetable.KvDefaultTreeTableModel;
import com.garravan.kemro.kv.widgets.treetable.KvTreeTableNodeInterface;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUpdater;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatDigData;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.kemro.plc.catalog.KCatReadable;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiIOService;

import rentaria.datasource.tree.TreeNode;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IOMonTreeTableModel extends KvDefaultTreeTableModel implements ValueChangedListener
{
  /**
   * Maps each group catalog object to its group node. onShow also scans it in reverse to find a
   * node's group.
   */
  private Hashtable m_groupTable = new Hashtable();
  private TreeNodeUpdateable m_updateable;
  private boolean m_forceEnabled = true;

  public IOMonTreeTableModel(KvTreeTableNodeInterface root)
  {
    super(root);
    m_updateable = new TreeNodeUpdateable(this);
  }

  public void connectionLost()
  {
    // The map is replaced first, so later lookups find no stale group nodes while the root's
    // children are removed under the write lock.
    m_groupTable = new Hashtable();

    writeBegin();
    try
    {
      ((IOMonTreeTableNode)getRoot()).removeAllChildren(this);
    }
    finally
    {
      writeFinish();
    }
  }

  public void addGroup(Vector endpoints, KCatBaseObj group, boolean longDesc)
  {
    KvTreeTableNodeInterface root = (KvTreeTableNodeInterface) getRoot();
    IOMonTreeTableNode groupNode = new IOMonTreeTableNode(this);
    // Group nodes start hidden, so onShow builds their rows only after setNodeVisible shows them.
    groupNode.setVisible(false);
    groupNode.setNode(group);
    // just add the node to the root
    root.add(groupNode, null);
    groupNode.showLongDescription(longDesc);
    groupNode.setEndpoints(endpoints);
    m_groupTable.put(group, groupNode);
  }

  /**
   * Returns null for type codes not listed, and the caller skips such results.
   */
  private IOMonTreeTableNode createTreeNode(KCatBaseObj dataObj, boolean writePermission)
  {
    IOMonTreeTableNode node = null;

    // choose the node kind by the catalog endpoint type code
    switch (dataObj.getType())
    {
      // Codes 10 and 11 also get an analog node, but IOMonAnalogTreeTableNode.updateValue has no
      // case for them and leaves their value cells untouched.
      case 0:
      case 1:
      case 10:
      case 11:
      case 18:
      case 24:
      case 25:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
      case 41:
      case 42:
      case 43:
      case 44:
      case 45:
      case 47:
      case 48:
      case 53:
        node = new IOMonAnalogTreeTableNode(this, dataObj, writePermission);
        break;

      case 2:
      case 3:
        node = new IOMonDigTreeTableNode(this, (KCatDigData)dataObj, writePermission);
        break;
    }

    return node;
  }

  public void setNodeVisible(KCatBaseObj group, boolean visible)
  {
    writeBegin();
    try
    {
      IOMonTreeTableNode groupNode = (IOMonTreeTableNode) m_groupTable.get(group);
      // An unknown group is ignored, although the write lock is still taken and released.
      if (groupNode != null) { groupNode.setVisible(visible); }
    }
    finally
    {
      writeFinish();
    }
  }

  public TreeNode getNodeForGroup(KCatBaseObj group)
  {
    return  (TreeNode) m_groupTable.get(group);
  }

  public void valueChanged(ValueChangedEvent event)
  {
    if(m_updateable != null)
    {
      IOMonUpdater.getInstance().add(m_updateable);
    }
  }

  public void onShow()
  {
    Enumeration all_nodes = m_groupTable.elements();
    IOMonTreeTableNode node;
    while(all_nodes.hasMoreElements())
    {
      node = (IOMonTreeTableNode)all_nodes.nextElement();
      // Only visible groups that have not yet been built are handled, so each group's rows are
      // created at most once.
      if(node.isVisible() && node.m_firstShow)
      {
        KCatBaseObj group = null;
        Enumeration keys = m_groupTable.keys();
        KCatBaseObj item = null;
        // The group key is found by scanning all keys for the one mapped to this node. If no key
        // matches, no children are built, but the node is still marked as shown.
        while(keys.hasMoreElements())
        {
          item = (KCatBaseObj)keys.nextElement();
          if(node.equals(m_groupTable.get(item)))
            group = item;
        }
        if(group != null)
        {
          Vector endpoints = node.getEndpoints();
          int numberOfItems = endpoints.size();
          KCatIOBaseObj ioBase;
          KCatReadable[] addReadables = null;
          // the write permission is taken from the group's hardware object
          boolean writePermission = ((KCatHardwareObj)group).getWriteAccess() == 1;
          
          // All endpoints are read in one batch for the group's CPU. A network or I/O failure is
          // printed, and the rows are still built from whatever the objects hold.
          KCatReadable[] readables = new KCatReadable[numberOfItems];
          endpoints.copyInto(readables);
          try
          {
            HmiIOService.getService().readValues(((KCatHardwareObj)group).getCpuId(), readables);
          }
          catch(NetworkException ex) {ex.printStackTrace();}
          catch(IOException ex) {ex.printStackTrace();}

          Vector addItemVect = new Vector();
          // Each IO endpoint may add extra readables, and all of them are collected into one
          // second batch read.
          for(int i=0; i<numberOfItems; i++)
          {
            if(endpoints.elementAt(i) instanceof KCatIOBaseObj)
            {
              ioBase = (KCatIOBaseObj)readables[i];
              addReadables = ioBase.getAddInfoReadables(HmiIOService.getService());
              if(addReadables != null)
              {
                for(int ii=0; ii<addReadables.length; ii++)
                  addItemVect.addElement(addReadables[ii]);
              }
            }
          }
          // For example, three IO endpoints with two extra readables each give a batch of six.
          // With none, an empty array is read.
          addReadables = new KCatReadable[addItemVect.size()];
          addItemVect.copyInto(addReadables);
          try
          {
            HmiIOService.getService().readValues(((KCatHardwareObj)group).getCpuId(),addReadables);
          }
          catch(NetworkException ex) {ex.printStackTrace();}
          catch(IOException ex) {ex.printStackTrace();}

          for(int i=0; i<numberOfItems; i++)
          {
            Object current = endpoints.elementAt(i);
            // Only IO endpoints become rows, and types that createTreeNode does not list are
            // skipped.
            if (current instanceof KCatIOBaseObj) {
            	IOMonTreeTableNode child = createTreeNode((KCatBaseObj)current, writePermission);
            	if (child != null) node.add(child, null);
            }
              
          }
        }
        // The flag is cleared before onFirstShow, because node updateValue methods return early
        // while it is still set.
        node.m_firstShow = false;
        node.onFirstShow();
      }
    }
    // One change notification covers every group built in this pass.
    fireContentsChanged();
  }

  public boolean isForceEnabled()
  {
    return m_forceEnabled;
  }

  public void setForceEnabled(boolean enabled)
  {
    m_forceEnabled = enabled;
  }
}
