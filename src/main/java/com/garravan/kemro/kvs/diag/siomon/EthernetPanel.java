/*
 * Panel listing the IP objects from the controller catalog. The constructor installs the Ethernet
 * table model and walks the full catalog from its root. Each node is expanded, and every KCatIpObj
 * child is added to the table. Other children are searched recursively, while IP objects are not
 * descended into.
 */
package com.garravan.kemro.kvs.diag.siomon;

import com.garravan.kemro.kvs.diag.iomon.KvsBrowseCat;
import com.garravan.kemro.plc.catalog.KCatIpObj;

public class EthernetPanel extends SioTableBasePanel
{ 
  public EthernetPanel() throws Exception
  {
    setModel( new EthernetTableModel() );
    KvsBrowseCat cat = KvsBrowseCat.getCatalog();
    expandNode( cat );
  }

  private void expandNode( KvsBrowseCat node ) throws Exception
  {
    // Children have to be loaded before getChildCount can report them.
    node.expandNode();
    int childCount = node.getChildCount();
    if (childCount > 0)
    {
      for( int i=0; i<childCount; i++)
      {
        KvsBrowseCat newNode = (KvsBrowseCat)node.getChildAt( i );
        Object data = newNode.getData();
        if(data != null && data instanceof KCatIpObj)
        {
          // The label is built from the parent node's path, so IP objects under one node share the
          // same label.
          String path = node.buildItemPath( node.getNodePath() );
          KCatIpObj obj = (KCatIpObj)(data);
          this.model.addObject(path,obj);
        }
        else
        {
          expandNode( newNode );
        }
      }
    }
  }
}
