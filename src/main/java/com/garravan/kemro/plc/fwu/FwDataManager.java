/*
 * Wraps the IO and task services so the controller can fetch per-CPU catalog trees and single
 * items, turning service failures into empty or null results instead of exceptions.
 */
package com.garravan.kemro.plc.fwu;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiTaskService;

/**
 * FwDataManager is responsible to fill the initial service model of
 * firmware updatable elements.
 */
public class FwDataManager
{
	private static Category CAT = Category.getInstance( FwDataManager.class.getName() );

	public KCatBaseObjTree getIOItemTree( int[] iomap )
	{
		// Stays 0 if the CPU count cannot be read, so the root gets an empty children array.
		int cpuCnt = 0;
		try { cpuCnt = HmiTaskService.getService().getCpuCount(); }
		catch( Exception e ) { /*nothing to do*/ }
		KCatBaseObjTree root = new KCatBaseObjTree();
		KCatBaseObjTree[] trees = new KCatBaseObjTree[cpuCnt];
		for ( int i = 0; i < cpuCnt; i++ )
		{
			try
			{
				trees[ i ] = HmiIOService.getService().getItemTree( i, "IO", iomap );
			}
			catch ( Exception ex )
			{
				CAT.kebaDebug("reading catalog failed", ex);
			}
		}
		root.setChildren( trees );
		return root;
	}

	public KCatBaseObj getIOItem( int cpuId, String item )
	{
		KCatBaseObj dev;
		try
		{
			dev = HmiIOService.getService().getIOItem( cpuId, item );
		}
		catch ( Exception e )
		{
			dev = null;
		}
		return dev;
	}
}
