/*
 * Panel that lists the CAN bus objects from the controller catalog and starts or stops their
 * statistics. The constructor calls the overridable initPanel, which installs the table model and
 * walks a catalog tree filtered by the value 203. expandNode adds each KCatCanBus it meets along
 * the way. startStopMeasure wraps each listed object in a command object and writes it through the
 * inherited service before handing over to the base class.
 */
package com.garravan.kemro.kvs.diag.siomon;

import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.diag.iomon.KvsBrowseCat;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatBusDataCmdObj;
import com.garravan.kemro.plc.catalog.KCatCanBus;

import java.util.Vector;

public class CanPanel extends SioTableBasePanel
{
  public CanPanel()
  {
    // Runs whichever initPanel the runtime class defines; KnetPanel relies on this to install its
    // own model and filter.
    initPanel();
  }
	
  protected void initPanel() 
  {
    setModel( new CanTableModel() );
    try
    {
      KCatBaseObjTree cat = KvsBrowseCat.getFilteredTree( new int[] { 203 } );
      expandNode( cat );
    }
    catch (Exception e)
    {
      // An exception ends the walk; objects added before it stay in the table.
      e.printStackTrace();
    }
  }
	
  protected void startStopMeasure( boolean start )
  {
    Vector objVec = model.getObjects();
    for ( int i=0; i<objVec.size(); i++ )
    {
      // On start the statistic is reset first and then started; a failed write is only logged, and
      // the loop moves on to the next object.
      KCatBusDataCmdObj ds = new KCatBusDataCmdObj((KCatBaseObj)objVec.elementAt(i));
      if ( start == true )
      {
        ds.resetStatistic();
        ds.startStatistic();
      }
      else
        ds.stopStatistic();
			
      try
      {
        service.writeIOItem(ds);
      }
      catch (Exception e)
      {
        KvsMask.CAT.debug("cannot start/stop", e);
      }
    }
    super.startStopMeasure(start);
  }
	
  protected void expandNode( KCatBaseObjTree node ) throws Exception
  {
    if ( node != null )
    {
      KCatBaseObj data = node.getData();
      if ( data != null && data instanceof KCatCanBus)
      {
        KCatBaseObjTree[] p = node.getPath();
        String path = KvsBrowseCat.getPathName( p ); 
        // Values are read before addObject so the new row starts from current counters.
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
