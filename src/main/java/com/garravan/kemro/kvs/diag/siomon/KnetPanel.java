/*
 * CAN panel variant that lists KCatKnetObj entries instead of CAN buses. It declares no
 * constructor, so CanPanel's constructor calls initPanel, which here installs the Knet model and
 * walks a tree filtered by the value 201. Start and stop are inherited, so Knet objects get the
 * same statistic commands written through the service.
 */
package com.garravan.kemro.kvs.diag.siomon;

import com.garravan.kemro.kvs.diag.iomon.KvsBrowseCat;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatKnetObj;

public class KnetPanel extends CanPanel
{
  protected void initPanel() 
  {
    setModel( new KnetTableModel() );
    try
    {
      KCatBaseObjTree cat = KvsBrowseCat.getFilteredTree( new int[] { 201 } );
      expandNode( cat );
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  protected void expandNode( KCatBaseObjTree node ) throws Exception
  {
    if ( node != null )
    {
      KCatBaseObj data = node.getData();
      if ( data != null && data instanceof KCatKnetObj)
      {
        KCatBaseObjTree[] p = node.getPath();
        String path = KvsBrowseCat.getPathName( p ); 
        // Values are read before adding so the new row starts from current counters.
        service.readIOItem( data );
        
        model.addObject( path, data );
      }
			
      // expand the children
      KCatBaseObjTree[] ns = node.getChildren();
      if ( ns != null )
      {
        for (int i=0; i<ns.length; ++i)
        {
          expandNode( ns[i] );
        }
      }
    }
  }
}
