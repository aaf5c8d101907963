/*
 * Builds a table of reference firmware versions read from the FwuRef catalog item of every CPU,
 * and answers lookups by CPU, board name and version key. It also reads the installed firmware of
 * a hardware object as SwVersionEntry objects, which FwUpdateableElement compares against these
 * references. The table is filled only in the private constructor, so it reflects the catalog as
 * it was at the first getInstance call.
 */
package com.garravan.kemro.plc.fwu;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.catalog.AbstractDeviceInfo;
import com.garravan.kemro.plc.catalog.FWInfo;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiTaskService;

import java.util.Hashtable;
import java.util.Vector;

/**
 * FwVersionManager is a singleton and will be used
 * to get reference version information of the HW system objects.
 */
public class FwVersionManager
{
	private static Category CAT = Category.getInstance( FwVersionManager.class.getName() );

	private static FwVersionManager m_instance;

	/**
	 * Maps strings of the form cpuId_board.key, for example "0_Board.Fw", to RefVersionEntry or
	 * PostRefVersionEntry objects.
	 */
	private Hashtable m_refFwVersionTable = new Hashtable();

	private FwVersionManager()
	{
		initRefVersionTable();
	}

	private void initRefVersionTable()
	{
		HmiIOService hmiService = HmiIOService.getService();
		final String FWU_REF = Constants.FWU_REF;
		int cnt = 0;
		// One try covers all CPUs, so a failure on any CPU stops reading the remaining ones;
		// entries already stored are kept.
		try
		{
			cnt = HmiTaskService.getService().getCpuCount();
			for ( int i = 0; i < cnt; i++ )
			{
				Vector subItems = hmiService.getSubItems( i, FWU_REF );
				int cnt2 = subItems.size();
				KCatBaseObj item = null;
				for ( int j = 0; j < cnt2; j++ )
					extractRefVersionInfo( hmiService, (KCatBaseObj)subItems.elementAt( j ) );
			}
		}
		catch ( Exception e )
		{
			CAT.kebaDebug("", e );
		}
	}

	/**
	 * Synchronized so concurrent first calls create only one instance and read the table once.
	 */
	public synchronized static FwVersionManager getInstance()
	{
		if ( m_instance == null )
		{
			m_instance = new FwVersionManager();
		}
		return m_instance;
	}

	
	public AbstractRefVersionEntry getRefVersion( int cpuId, String bgName, String key )
	{
		// Drops everything from the first ':' so "Board:2" looks up the same entries as "Board".
		int idx = bgName.indexOf( ':' );
		if ( idx > -1 )
			bgName = bgName.substring( 0, idx);

		// Builds the same key format that extractRefVersionInfo uses when storing entries.
		AbstractRefVersionEntry entry = ( AbstractRefVersionEntry ) m_refFwVersionTable.get( "" + cpuId + "_" + bgName + "." + key );
		if ( entry == null )
			return null;
		return entry;
	}

	private void extractRefVersionInfo( HmiIOService hmiService, KCatBaseObj dataItem )
	{
		Vector subItems;
		int cnt = 0;
		RefVersionEntry refVersion = null;
		KCatBaseObj item = null;
		KCatBaseObj tmpItem = null;
		KCatBaseObj postVersionItem = null;
		KCatBaseObj postItem = null;
		String bName = dataItem.getName();
		String name = null;
		String version = null;
		try
		{
			// If the sub items cannot be listed, this board contributes no entries.
			subItems = hmiService.getSubItems( dataItem );
			cnt = subItems.size();
		}
		catch ( Exception e )
		{
			return;
		}

		final String VERSION = Constants.VERSION;
		final String POST_VERSION = Constants.POST_VERSION;
		final String POST = Constants.POST;
		int cpuId = dataItem.getCpuId();
		for ( int i = 0; i < cnt; i++ )
		{
			try
			{
				item = ( KCatBaseObj ) subItems.elementAt( i );
				// If the .version item cannot be read, the outer catch logs the error and skips
				// this sub item.
				tmpItem = hmiService.getIOItem( cpuId, item.getFullPath() + VERSION );
				hmiService.readIOItem( tmpItem );
				// Any failure in this block, an unreadable .Post.version or .Post item or a value
				// that is not a string, falls back to a plain entry; on success the value compared
				// later is the .Post.version string rather than .version.
				try
				{
					postVersionItem = hmiService.getIOItem( cpuId, item.getFullPath() + POST_VERSION );
					postItem = hmiService.getIOItemWithoutRead( cpuId, item.getFullPath() + POST );
					hmiService.readIOItem( postVersionItem );
					version = ( ( KCatStringObj )postVersionItem ).getValue();
					// A later sub item with the same name on the same board and CPU replaces the
					// earlier entry.
					m_refFwVersionTable.put( "" + cpuId + "_" + bName + "." + item.getName(), new PostRefVersionEntry( item, postItem, version ) );
				}
				catch ( Exception e )
				{
					// no post node: plain reference version
					version = ( ( KCatStringObj )tmpItem ).getValue();
					m_refFwVersionTable.put( "" + cpuId + "_" + bName + "." + item.getName(), new RefVersionEntry( item, version ) );
				}
			}
			catch ( Exception e )
			{
				CAT.debug("extractRefVersionInfo", e );
			}
		}
	}

	/*
	 * Returns the firmware info of the given hardware object.
	 *
	 */
	public static Vector getSvVersions( KCatHardwareObj hw )
	{
		HmiIOService hmiService = HmiIOService.getService();
		Vector versions = new Vector();
		AbstractDeviceInfo di = null;
		// Returns an empty vector when the device info cannot be read or holds no firmware info.
		try
		{
			di = hmiService.getDeviceInfo( hw );
		}
		catch ( Exception e )
		{
			return versions;
		}

		FWInfo fwInfo[] = di.getFwInfo();
		if ( fwInfo == null )
			return versions;
		int cnt = fwInfo.length;
		FWInfo fw;
		SwVersionEntry entry;
		for ( int i = 0; i < cnt; i++ )
		{
			// One entry per FWInfo, in the same order; the copied type later selects the lookup
			// key through getVersionKey.
			entry = new SwVersionEntry();
			fw = fwInfo[ i ];
			entry.setVersion( fw.getInfo() );
			entry.setVersionType( fw.getType() );
			versions.addElement( entry );
		}
		return versions;
	}
}
