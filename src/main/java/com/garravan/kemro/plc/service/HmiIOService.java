/*
 * Reads and writes PLC catalog nodes through one catalog network client. Paths or mapping names
 * are resolved to node positions, KCatalogFactory turns the node info into catalog objects, and
 * readValue or the batch readers fill in their values. Every read first tries structured catalog
 * data and switches to raw byte arrays once the client reports reason 18; that switch is kept in
 * m_structAvailable for the rest of the instance's life, and writes then use raw bytes too. Groups
 * registered with addGroup are polled by doRefresh once started, through refreshBuffer and
 * refreshTime, two index-aligned lists that exist only between onConnect and onClose. On top of
 * this sit bus-statistic commands on the IO subtree, firmware and device info reads, and axis
 * parameter-set calls chosen by axis subtype.
 */
package com.garravan.kemro.plc.service;

import com.garravan.kemro.plc.catalog.AbstractDeviceInfo;
import com.garravan.kemro.plc.catalog.DeviceInfo;
import com.garravan.kemro.plc.catalog.ErrorEntry;
import com.garravan.kemro.plc.catalog.ErrorEntryBuffer;
import com.garravan.kemro.plc.catalog.FWInfo;
import com.garravan.kemro.plc.catalog.FWInfoExt;
import com.garravan.kemro.plc.catalog.GenericDeviceInfo;
import com.garravan.kemro.plc.catalog.HWInfo;
import com.garravan.kemro.plc.catalog.HWInfoExt;
import com.garravan.kemro.plc.catalog.KCatAbstractParam;
import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatBoschParam;
import com.garravan.kemro.plc.catalog.KCatBusDataCmdObj;
import com.garravan.kemro.plc.catalog.KCatBusStatusReadable;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;
import com.garravan.kemro.plc.catalog.KCatHt;
import com.garravan.kemro.plc.catalog.KCatParam;
import com.garravan.kemro.plc.catalog.KCatReadable;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.catalog.KCatalogFactory;
import com.garravan.kemro.plc.catalog.KCatalogTypes;
import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogBoschAxisParam;
import com.garravan.kemro.plc.network.CatalogMovAxisParam;
import com.garravan.kemro.plc.network.CatalogNetworkClient;
import com.garravan.kemro.plc.network.MovAxisResult;
import com.garravan.kemro.plc.network.NetworkClient;
import com.garravan.kemro.plc.network.NetworkClientFactory;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.NodeInfo;
import com.garravan.kemro.plc.network.NodeInfoTree;
import com.garravan.util.LanguageChangedEvent;

import java.beans.Beans;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The constructor is protected, so callers obtain instances through the static getService
 * overloads, which return the registered service for a host or construct one.
 */
public class HmiIOService extends HmiService 
{
	public static final int FW_UPDATE_UNKNOWN_OPERATION = -3;
	public static final int FW_UPDATE_INVALID_REF       = -2;
	public static final int FW_UPDATE_INVALID_IO        = -1;
	public static final int FW_UPDATE_OK                = 0;
	public static final int FW_UPDATE_FAILD             = 99;
	public static final int FW_UPDATE_FWU_NODE_MISSING  = 98;

	/**
	 * Serialises the registry lookup and the construction in getService(int, String).
	 */
	private static final Object LOCK = new Object();
	/**
	 * Assigned only in createNetworkClient; every catalog call in this class goes through it, so
	 * that method must have run before any of them.
	 */
	private com.garravan.kemro.plc.network.CatalogNetworkClient client;

	/**
	 * Maps the Integer id returned by addGroup to its group; a group stays here after stopGroup
	 * and leaves only through removeGroup.
	 */
	private Hashtable groups = new Hashtable();

	/**
	 * Groups currently being polled. It is created in onConnect and set to null in onClose, and it
	 * is also the monitor that startGroup, stopGroup and doRefresh lock on.
	 */
	private Vector refreshBuffer;
	/**
	 * The Long time of the last refresh of the group at the same index in refreshBuffer; every add
	 * or remove must touch both vectors at the same index.
	 */
	private Vector refreshTime = new Vector();	
	/**
	 * Starts true and is only ever set to false, by readValue or the public readValues when the
	 * client reports reason 18. While false, every read and write in this class uses raw byte
	 * arrays instead of structured catalog data.
	 */
	private	boolean	m_structAvailable = true;	

	/**
	 * Cache of bus objects per cpu id (Integer key), filled lazily by getBusses(Integer) and only
	 * after a successful tree read.
	 */
	private Hashtable	m_busTable = new Hashtable();
	/**
	 * Type filter used when reading the IO tree for busses; the constructor fills it with 100
	 * consecutive type codes.
	 */
	private	int[]		m_busFilter = new int[100];

	protected HmiIOService(int connectionType, String hostName)
	{
		super("HmiIOService", hostName, 200, connectionType);
		// Fills entries with IO_BUS_S + 0 up to IO_BUS_S + 99.
		for(int i = 0; i< m_busFilter.length;i++){
			m_busFilter[i] = KCatalogTypes.IO_BUS_S + i;
		}
	}

	/** Returns the child objects of a given object.
	*
	* @param cpuId the id of the cpu to read from
	* @param parent the parent object 
	* @return the object created from catalog data
	*/
	public Vector getSubItems(int cpuId,String parent) throws Exception
	{
		// Two client calls: seek turns the path into a node position, and getSubNodes lists that
		// node's children.
		int parentPos = client.seek(cpuId,parent);

		NodeInfo[] info = client.getSubNodes(cpuId,parentPos);

		Vector retVec = new Vector();

		// A node without children yields an empty vector, never null.
		if(info == null) return retVec;

		for(int i = 0;i < info.length;i++)
		{
			// Each child gets the parent path as its parent, is completed by readAddInfo, and is
			// marked as read so that a later readIOItem does not run readAddInfo again.
			KCatBaseObj obj = KCatalogFactory.createCatalogObj(cpuId,info[i],parent);
			obj.readAddInfo(this);
			obj.setDataRead(true);
			retVec.addElement(obj);
		}

		return retVec;
	}

	/** Returns the child objects of a given object.
	*
	* @param parentObj the parent object 
	* @return the object created from catalog data
	*/
	public Vector getSubItems(KCatBaseObj parentObj) throws Exception
	{
		// Same as the path overload but uses the cpu id and node position already stored in the
		// parent, so no seek is needed.
		NodeInfo[] info = client.getSubNodes(parentObj.getCpuId(),parentObj.getNodePos());

		Vector retVec = new Vector();

		if(info == null) return retVec;

		for(int i = 0;i < info.length;i++)
		{
			KCatBaseObj obj = KCatalogFactory.createCatalogObj(parentObj.getCpuId(),info[i],parentObj.getFullPath());
			obj.readAddInfo(this);
			obj.setDataRead(true);
			retVec.addElement(obj);
		}

		return retVec;
	}

	/** Returns the object in a given node
	*
	* @param cpuId the id of the cpu to read from
	* @param path the full catalog path to the node 
	* @return the object created from catalog data
	*/
	public KCatBaseObj getIOItem(int cpuId, String path) throws Exception
	{
		// Creates the object without a value, then reads it. Network errors propagate, while other
		// read errors are swallowed by readIOItem and the object is returned unread.
		return readIOItem(getIOItemWithoutRead(cpuId,path));
	}

	/** Returns the object in a given node
	*
	* @param cpuId the id of the cpu to read from
	* @param mappingName the mapping name to the node 
	* @return the object created from catalog data
	*/
	public KCatBaseObj getMappedIOItem(int cpuId, String mappingName) throws Exception
	{
		// The mapping name gives the node position, and getNodeName then gives the full path
		// needed to derive the parent.
		int pos = client.seekByMappingName(cpuId,mappingName);

		NodeInfo info = client.getNodeInfo(cpuId,pos);		

		String path   = client.getNodeName(cpuId,pos);

		int i = path.lastIndexOf('.');

		String parent = "";

		// The parent is everything before the last dot, e.g. "IO.Bus1.Mod3" gives "IO.Bus1"; a
		// path without a dot gives "".
		if(i > -1) parent = path.substring(0,i);

		KCatBaseObj obj = KCatalogFactory.createCatalogObj(cpuId,info,parent);

		// Read failures, including network errors, are only logged here, so the caller still gets
		// an object, possibly without a value.
		try
		{
			obj = readIOItem(obj);
		}
		catch (Exception e)
		{
			CAT.kebaDebug("error reading ioItem ",e);
		}

		// Runs outside the try, so its exceptions reach the caller, and it runs even when
		// readIOItem has already called it.
		obj.readAddInfo(this);

		return obj;
	}

	/** Returns a catalog tree.
	*
	* @param cpuId the id of the cpu to read from
	* @param path the full catalog path to the node 
	* @param filter the filter 
	* @return the tree created from catalog data
	*/
	public KCatBaseObjTree getItemTree(int cpuId, String path, int[] filter) throws Exception
	{
		int startPos = client.seek(cpuId,path);

		// The filter is handed to the client's recursive read, which decides which node types end
		// up in the tree.
		NodeInfoTree niTree = client.getNodeInfoRecursive(cpuId,startPos,filter);

		int i = path.lastIndexOf('.');

		String parent = "";

		if(i > -1) parent = path.substring(0,i);

		return KCatalogFactory.createCatalogTree(cpuId,niTree,parent);
	}

	/** Returns the HWInfo object for a given HardwareObj.
	*
	* @param obj the HardwareObj to read HWInfo for 
	* @return the object created from catalog data, or <code>null</code> if
	*         reading fails.
	* @see com.garravan.kemro.plc.catalog.HWInfo
	* @see com.garravan.kemro.plc.catalog.KCatHardwareObj
	*/
	public HWInfo getHWInfo(KCatHardwareObj obj)
	{
		// Any failure, including the read, yields null rather than an exception.
		HWInfo retVal = null;

		try
		{
			retVal = new HWInfo();
			retVal.setCpuId(obj.getCpuId());
			retVal.setNodePos(obj.getNodePos());

			readValue(retVal);
		}
		catch (Exception e)
		{
			retVal = null;
		}

		return retVal;
	}

	/** Returns the HWInfoExt objects for a given HardwareObj.
	*
	* A node can handle different variants of this Object type. This variants 
	* are read and returned as an array.
	* @param obj the HardwareObj to read HWInfoExt for 
	* @return the objects created from catalog data, or <code>null</code> if
	*         none could be read.
	* @see com.garravan.kemro.plc.catalog.HWInfoExt
	* @see com.garravan.kemro.plc.catalog.KCatHardwareObj
	*/
	public HWInfo[] getHWInfoExt(KCatHardwareObj obj)
	{
		Vector retVector = new Vector();

		HWInfoExt hwInfoExt = null;

		try
		{
			int index = 0;

			do
			{
				hwInfoExt = null;

				// The index goes into bits 8 and up, over a low byte of 0x11: index 0 gives 0x11,
				// index 1 gives 0x111, index 2 gives 0x211.
				int variant = (index << 8) | 0x11;

				try
				{
					hwInfoExt = new HWInfoExt();
					hwInfoExt.setCpuId(obj.getCpuId());
					hwInfoExt.setNodePos(obj.getNodePos());
					hwInfoExt.setVariant(variant);

					// The loop stops at the first variant whose read throws, so the result holds
					// the consecutive variants from index 0 up to the last one that read.
					readValue(hwInfoExt);
				}
				catch (Exception e)
				{
					hwInfoExt = null;
				}

				if(hwInfoExt != null) retVector.addElement(hwInfoExt);

				index++;			            
			}
			while(hwInfoExt != null);
		}
		catch (Exception e)
		{}

		// Returns null, not an empty array, when not even variant 0 could be read.
		if(retVector.size() == 0) return null;

		HWInfo[] retVal = new HWInfo[retVector.size()];
		retVector.copyInto(retVal);

		return retVal;		
	}

	/** Returns the AbstractDeviceInfo objects for a given HardwareObj.
	*
	* This method returns a AbstractDeviceInfo object for the given object.
	* @param obj the HardwareObj 
	* @return the object created from catalog data
	* @see com.garravan.kemro.plc.catalog.AbstractDeviceInfo
	* @see com.garravan.kemro.plc.catalog.KCatHardwareObj
	*/
	public AbstractDeviceInfo getDeviceInfo(KCatHardwareObj obj) throws NetworkException, IOException
	{
		AbstractDeviceInfo retVal = null;

		try
		{
		    // First tries the generic device info at variant 255. Any exception from it other than
		    // ClassCastException lands in the outer catch, which builds a DeviceInfo from the
		    // HWInfoExt and FWInfoExt arrays instead; either array may be null there.
		    retVal = new GenericDeviceInfo();
			try {
			    ((GenericDeviceInfo)retVal).setCpuId(obj.getCpuId());
			    ((GenericDeviceInfo)retVal).setNodePos(obj.getNodePos());
    		    ((GenericDeviceInfo)retVal).setVariant(255);
			    readValue((GenericDeviceInfo)retVal);
                // A ClassCastException in this block is swallowed and the partly filled
                // GenericDeviceInfo is returned from the end of the method.
                return retVal;
            } catch (ClassCastException e) {}
		}
		catch (Exception e)
		{
		    // old devices
			retVal = new DeviceInfo();
			((DeviceInfo)retVal).setHWInfo(getHWInfoExt(obj));
			((DeviceInfo)retVal).setFWInfo(getFWInfoExt(obj));
		}
	    return retVal;
	}
	
	/** sets the DeviceInfo form the refereced node.
	*
	* @param obj Reference to a node inside the DeviceInfo (e.g OERREGADATA)
	* @param devInfo the DeviceInfo to write
	*/
	public void setDeviceInfo(KCatHardwareObj obj, AbstractDeviceInfo devInfo) throws IOException, NetworkException
	{
		// Only GenericDeviceInfo is written, as structured data and without saving (last argument
		// false). Any other AbstractDeviceInfo is silently ignored.
		if(devInfo instanceof GenericDeviceInfo)
			client.setStructNodeValue(obj.getCpuId(),obj.getNodePos(),((GenericDeviceInfo)devInfo).getCatalogData(),false);			
	}

	/** Returns the <code>ErrorEntry</code> objects for a given HardwareObj.
	*
	* @param obj the HardwareObj for which to read error entrys
	* @return a array containing the error entrys
	* @see com.garravan.kemro.plc.catalog.ErrorEntry
	* @see com.garravan.kemro.plc.catalog.KCatHardwareObj
	*/
	public ErrorEntry[] getErrorEntry(KCatHardwareObj obj)
	{
		// Returns null after logging when the buffer cannot be read.
		ErrorEntry[] retVal = null;

		try
		{
			ErrorEntryBuffer buf = new ErrorEntryBuffer();
			buf.setCpuId(obj.getCpuId());
			buf.setNodePos(obj.getNodePos());

			readValue(buf);

			retVal = buf.getEntries();
		}
		catch (Exception e)
		{
			CAT.kebaDebug("error in getErrorEntry",e);
		}

		return retVal;
	}

	/** Returns the Firmware information for a given HardwareObj.
	*
	* @param obj the HardwareObj for which to read firmware information
	* @return a String containing the firmware information
	* @see com.garravan.kemro.plc.catalog.FWInfo
	* @see com.garravan.kemro.plc.catalog.KCatHardwareObj
	*/
	public String getFWInfo (KCatHardwareObj obj)
	{
		// Returns null when the read fails; nothing is logged.
		String retVal = null;

		try
		{
			FWInfo fwInfo = new FWInfo();
			fwInfo.setCpuId(obj.getCpuId());
			fwInfo.setNodePos(obj.getNodePos());

			readValue(fwInfo);

			retVal =  fwInfo.getInfo();
		}
		catch (Exception e)
		{}

		return retVal;
	}

	/** Returns the FWInfoExt objects for a given HardwareObj.
	*
	* A node can handle different variants of this Object type. This variants 
	* are read and returned as an array.
	* @param obj the HardwareObj to read FWInfoExt for 
	* @return the objects created from catalog data, or <code>null</code> if
	*         none could be read.
	* @see com.garravan.kemro.plc.catalog.FWInfo
	* @see com.garravan.kemro.plc.catalog.KCatHardwareObj
	*/
	public FWInfo[] getFWInfoExt(KCatHardwareObj obj)
	{
		Vector retVector = new Vector();

		FWInfoExt fwInfoExt;
		int index = 0;

		try
		{	                                    
			do
			{
				fwInfoExt = null;

				// Same variant scheme as getHWInfoExt but with a low byte of 0x12: index 0 gives
				// 0x12, index 1 gives 0x112. The loop again stops at the first failed read.
				int variant = (index << 8) | 0x12;
				fwInfoExt = new FWInfoExt();
				fwInfoExt.setCpuId(obj.getCpuId());
				fwInfoExt.setVariant(variant);
				fwInfoExt.setNodePos(obj.getNodePos());

				try
				{
					readValue(fwInfoExt);
				}
				catch (Exception e1)
				{
					fwInfoExt = null;
				}

				if(fwInfoExt != null) retVector.addElement(fwInfoExt);

				index++;			            
			}
			while(fwInfoExt != null);
		}
		catch (Exception e)
		{}

		if(retVector.size() == 0) return null;

		FWInfo[] retVal = new FWInfo[retVector.size()];
		retVector.copyInto(retVal);

		return retVal;		
	}

	/** Returns the <code>KCatAxisObj</code> for a given HardwareObj.
	*
	* @param obj the HardwareObj for which to read axis information
	* @return a <code>KCatAxisObj</code> with axis information
	* @see com.garravan.kemro.plc.catalog.KCatAxisObj
	* @see com.garravan.kemro.plc.catalog.KCatHardwareObj
	*/
	public KCatAxisObj getAxis(KCatHardwareObj obj)
	{
		KCatAxisObj retVal = null;

		try
		{
			// First looks for a child node named AXIS, e.g. "IO.Drive1" becomes "IO.Drive1.AXIS".
			String path = obj.getFullPath();
			path += ".AXIS";

			// getIOItem has already read the value, and readIOItem reads it a second time. A
			// non-axis result throws ClassCastException, which also leads to the fallback below.
			retVal = (KCatAxisObj) readIOItem((KCatAxisObj) getIOItem(obj.getCpuId(),path));
		}
		catch (Exception e)
		{
			CAT.kebaDebug("cannot read AXIS node",e);
			// The fallback reads axis data from the hardware node itself, after copying its
			// identity fields. It returns null if that read fails too, and readAddInfo runs only
			// when the read succeeded.
			retVal = new KCatAxisObj();
			retVal.setCpuId(obj.getCpuId());
			retVal.setFullPath(obj.getFullPath());
			retVal.setName(obj.getName());
			retVal.setNodeInfo(obj.getNodeInfo());
			retVal.setNodePos(obj.getNodePos());

			try
			{
				readValue(retVal);			
			}
			catch (Exception e2)
			{
				retVal = null;
			}

			if(retVal != null) retVal.readAddInfo(this);
		}

		return retVal;
	}


	public KCatHt getHT(KCatHardwareObj obj)
	{
		// Copies the identity of the hardware object so that the read addresses the same node;
		// returns null if the read fails.
		KCatHt retVal = new KCatHt();
		retVal.setCpuId(obj.getCpuId());
		retVal.setFullPath(obj.getFullPath());
		retVal.setName(obj.getName());
		retVal.setNodeInfo(obj.getNodeInfo());
		retVal.setNodePos(obj.getNodePos());

		try
		{
			readValue(retVal);			
		}
		catch (Exception e)
		{
			retVal = null;
		}

		if(retVal != null) retVal.readAddInfo(this);

		return retVal;
	}

	/** Reads data for a given object and returns it updated.
	*
	* @param retVal the object for which to read data
	* @return the object with data set
	*/
	public KCatBaseObj readIOItem(KCatBaseObj retVal)
		   throws Exception
	{
		// The value is read on every call, but readAddInfo runs only the first time (while
		// isDataRead is false), and its errors are logged instead of thrown.
		try
		{
			readValue(retVal);
			if(!retVal.isDataRead())
			{
				try { retVal.readAddInfo(this); } catch (Exception e) {  CAT.kebaDebug("error in readAddInfo",e);}
				retVal.setDataRead(true);
			}
		}
		catch (Exception e)
		{
		   // Only NetworkException reaches the caller; any other failure leaves the object as it
		   // was, or partly updated, and it is still returned.
		   if(e instanceof com.garravan.kemro.plc.network.NetworkException)			
		   {
			   throw e;
		   }
		}

		return retVal;
	}

	/** Writes data from a given object to the catalog
	*
	* @param obj the object from which to read data
	*/
	public void writeIOItem (KCatBaseObj obj) throws Exception 
	{
		// Tries a structured write first and retries as raw bytes on NetworkException. The flag is
		// not cleared here, so every later call tries the structured write again. The last
		// argument false means the write is not saved.
		if(m_structAvailable)
		{
			try
			{
				client.setStructNodeValue(obj.getCpuId(),obj.getNodePos(),obj.getCatalogData(),false);			            
			}
			catch (NetworkException e)
			{
				client.setNodeValue(obj.getCpuId(),obj.getNodePos(),obj.getRawData(),false);			            								
			}	
		}
		else
		{
			client.setNodeValue(obj.getCpuId(),obj.getNodePos(),obj.getRawData(),false);			            			
		}
	}

	/** Writes data from a given object to the catalog and saves the catalog
	*
	* @param obj the object from which to read data
	*/
	public void writeAndSaveIOItem (KCatBaseObj obj) throws Exception
	{
		// Identical to writeIOItem except that both writes pass true, so the catalog is also
		// saved.
		if(m_structAvailable)
		{
			try
			{
				client.setStructNodeValue(obj.getCpuId(),obj.getNodePos(),obj.getCatalogData(),true);			            
			}
			catch (NetworkException e)
			{
				client.setNodeValue(obj.getCpuId(),obj.getNodePos(),obj.getRawData(),true);			            								
			}	
		}
		else
		{
			client.setNodeValue(obj.getCpuId(),obj.getNodePos(),obj.getRawData(),true);			            			
		}
	}

	public void clearIOItem (KCatBaseObj obj) throws Exception {}

	public void languageChanged(LanguageChangedEvent langEvt) {}

	/** Creates a group of <code>KCatReadable</code> objects
	*
	* After creation a group is started by <code>startGroup</code>,
	* stoped by <code>stopGroup</code> and can be deleted by 
	* <code>removeGroup</code>.
	* @param group the group to be added
	* @return the id of the added group
	* @see #startGroup(int)
	* @see #stopGroup(int)
	* @see #removeGroup(int)
	*/
	public int addGroup(KCatGroup group)
	{
		// The id is the group's hashCode. Adding the same group twice returns the same id and
		// keeps one entry. If another group already holds that key, the existing mapping is kept
		// and the returned id refers to it.
		Integer retVal = new Integer(group.hashCode());

		if(!groups.containsKey(retVal))
		{
			groups.put(retVal,group);
		}

		return retVal.intValue();
	}

	/** Removes a group of <code>KCatReadable</code> objects from the service.
	*
	* @param id the id of the group to remove
	* @see #startGroup(int)
	* @see #stopGroup(int)
	* @see #addGroup(KCatGroup)
	*/
	public void removeGroup(int id)
	{
		// Needs refreshBuffer, so it only works between onConnect and onClose. An unknown id gives
		// groups.get null, indexOf finds nothing, and only the map removal runs.
		Integer gID = new Integer(id);
		// refreshTime is kept index-aligned with refreshBuffer
		int index = refreshBuffer.indexOf(groups.get(gID));
		if(index > -1)
		{
			refreshBuffer.removeElementAt(index);
			refreshTime.removeElementAt(index);
		}
		groups.remove(gID);
	}

	/** Starts a group of <code>KCatReadable</code> objects
	*
	* The items in the group are refreshed and a event is fired if the
	* values change.
	* @param id the id of the group to start
	* @see #stopGroup(int)
	* @see #removeGroup(int)
	* @see #addGroup(KCatGroup)
	*/
	public void startGroup(int id)
	{
		// Unknown ids and already started groups are ignored. The start time is stamped as now, so
		// the first poll happens only after the group's refresh time has passed.
		Integer gID = new Integer(id);
		Object group = groups.get(gID);
		if(group != null)
		{
			synchronized (refreshBuffer)
			{
			if(!refreshBuffer.contains(group))
			{		
				refreshBuffer.addElement(group);
				refreshTime.addElement(new Long(System.currentTimeMillis()));
			}
			}
		}
	}

	/** Stops a group of <code>KCatReadable</code> objects
	*
	* The items in the group are no longer refreshed after a call of this method.
	* @param id the id of the group to stop
	* @see #startGroup(int)
	* @see #removeGroup(int)
	* @see #addGroup(KCatGroup)
	*/
	public void stopGroup(int id)
	{
		// Removes the group and its timestamp at the same index under the refreshBuffer lock; the
		// group stays in groups and can be started again.
		KCatGroup group = (KCatGroup) groups.get(new Integer(id));
		if(group != null) 
		{
			synchronized (refreshBuffer)
			{
			int index = refreshBuffer.indexOf(group);
			if(index > -1)
			{
				refreshBuffer.removeElement(group);
				refreshTime.removeElementAt(index);
			}
			}
		}		
	}

	protected NetworkClient createNetworkClient(NetworkClientFactory factory, java.lang.String hostname) 
		throws NetworkException 
	{
		// The catalog client is kept in the client field, since all methods here need the
		// catalog-specific calls.
		client = factory.createCatalogNetworkClient();
 		return client;
	}

	protected void doRefresh() throws Exception
	{
		// Holds the refreshBuffer lock for the whole pass, so startGroup and stopGroup wait until
		// polling finishes.
		synchronized (refreshBuffer)
		{

			Enumeration e = refreshBuffer.elements();
			int index = 0;
			KCatGroup group;
			long now = System.currentTimeMillis();
			Long ltime;

			while (e.hasMoreElements())
			{
				group = (KCatGroup) e.nextElement();	
				ltime = (Long) refreshTime.elementAt(index);

				// A group is due when the time since its last refresh is at least its refresh
				// time. With 500 ms and a last refresh at 1000, now = 1400 gives 400 and is
				// skipped; now = 1600 gives 600, so it refreshes and stores 1600.
				if(group.getRefreshTime() <= now - ltime.longValue())
				{
					// The timestamp is set before reading, so a slow or failing read still counts
					// as a refresh.
					ltime = new Long(now);
					refreshTime.setElementAt(ltime,index);

					Hashtable table = group.getTable();
					Enumeration keys = table.keys();
					Vector node;
					Object obj = null;
					Enumeration nodes;
					boolean event = false;

					while (keys.hasMoreElements())
					{
						node = (Vector) table.get((Integer) keys.nextElement());
						nodes = node.elements();
						obj = null;

						while (nodes.hasMoreElements())
						{
							obj = nodes.nextElement();
							try
							{
								// Elements that are not KCatReadable are skipped, and a
								// NetworkException is logged and the loop goes on. An IOException
								// leaves doRefresh. The group fires one groupChanged if any
								// readValue returned true.
								if(readValue((KCatReadable) obj)) event = true;
							}
							catch (ClassCastException ex)
							{}
							catch (NetworkException ex)
							{
								CAT.kebaDebug("error doRefresh",ex);
							}
						}
					}

					if(event) group.fireGroupChanged();
				}

				index++;
			}
		}	            
	}

	/**
	 * obj, nodes and variant are parallel arrays of equal length. Only objects whose new value
	 * differs from the current one are updated and notified.
	 */
	private void readValues(Integer cpuId, KCatBaseObj[] obj, int[] nodes, int[] variant) 
	   throws com.garravan.kemro.plc.network.NetworkException, IOException
	{
		if(m_structAvailable)
		{
			CatalogBaseObj[] cbo = null;

			try
			{
				cbo = client.getStructNodeValues(cpuId.intValue(),nodes, variant);
			}
			catch (Exception e)
			{
				CAT.kebaDebug("error in readValues",e);
			}

			for(int i = 0;i < cbo.length;i++)
			{
				CatalogBaseObj catObj = cbo[i];

				if(!obj[i].getCatalogData().equals(catObj))
				{
					obj[i].setCatalogData(cbo[i]);
					notifyValueChanged(obj[i]);
				}
			}
		}
		else
		{
			byte[][] byteVal = null;

			byteVal = client.getNodeValues(cpuId.intValue(),nodes, variant);

			for(int i = 0; i < nodes.length;i++)
			{
				// arrayComp counts a null array as different, so an object whose raw data was
				// never set is always updated and notified.
				if(!arrayComp(obj[i].getRawData(),byteVal[i]))
				{
					obj[i].setRawData(byteVal[i]);
					notifyValueChanged(obj[i]);
				}			
			}	
		}
	}

	protected void onConnect() throws Exception  
	{
		// Each connect starts with an empty polling list, so groups started before it are no
		// longer polled until startGroup is called again.
		refreshBuffer = new  Vector();
		this.resume();
	}

	protected void onClose()
	{
		// After this, startGroup, stopGroup, removeGroup and doRefresh need a new onConnect before
		// they can use refreshBuffer.
		refreshBuffer = null;
	}

	/**
	 * Called by the batch readers only for values that changed. It is protected so that a subclass
	 * can change how changes are announced.
	 */
	protected void notifyValueChanged(KCatBaseObj obj)
	{
	    obj.fireValueChanged();
	}

	CatalogNetworkClient getCatalogClient()
	{
		return client;
	}

	/**
	 * True only when both arrays are non-null, have the same length and hold the same bytes; two
	 * nulls compare as different.
	 */
	private boolean arrayComp(byte[] b1, byte[] b2)
	{
		if(b1 == null || b2 == null) return false;

		if(b1.length != b2.length) return false;

		for(int i = 0;i < b1.length;i++)
		{
			if(b1[i] != b2[i]) return false;
		}             

		return true;
	}

	public static HmiIOService getService()
	{
		// In a design-time environment the design-time connection type is used instead of the
		// configured one.
		if (Beans.isDesignTime())
		{
		    return getService(NetworkClientFactory.CONNECTION_DESIGN_TIME);
		}

		return getService(HmiService.getConnectionType());
	}

	public static HmiIOService getService(int connectionType)
	{
	    return getService(connectionType,HmiService.getDefaultHostName(connectionType));
	}
	
	public static HmiIOService getService(String host)
	{
	    return getService(HmiService.getConnectionType(), host);
	}
	
	/**
	 * The registry key is built from the service name and the host. A new service is constructed
	 * only when none is registered under that key.
	 */
	private static HmiIOService getService(int type, String host)
	{
	    synchronized (LOCK) 
	    {
			HmiIOService temp = (HmiIOService) ServiceRegistry.getRegistry().getService(
											 HmiService.getServiceID("HmiIOService",host));

			if(temp == null) temp = new HmiIOService(type,host);

			return temp;
	    }
	}

	public static void main(String args[])
	{
		// Sample run: reads a string node on cpu 0, prints it, replaces ':' with ';' and writes it
		// back with a save.
		HmiIOService s = HmiIOService.getService();
		KCatStringObj dateTime = null;
	   
		try
		{
			dateTime = (KCatStringObj) s.getIOItem(0,"System.PersistenceFilename");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
		System.out.println(dateTime.getValue());

		String val = dateTime.getValue();

		dateTime.setValue(val.replace(':',';'));

		try
		{
			s.writeAndSaveIOItem(dateTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}                  
	}

	public KCatParam getParamItem(int cpuId, String path) throws Exception 
	{
		// The node position is taken from the node info's getTypePos, not from the seek result,
		// and the node name is used as both full path and name.
		int pos = client.seek(cpuId,path);		
		NodeInfo info = client.getNodeInfo(cpuId,pos);	
		KCatParam retVal = new KCatParam();
		retVal.setFullPath(info.getName());
		retVal.setName(info.getName());
		retVal.setNodePos(info.getTypePos());
		retVal.setNodeInfo(info);
		retVal.setCpuId(cpuId);		
		return (KCatParam) readMovAxisParamValue(retVal);  
	}

	public KCatBoschParam getBoschParamItem(int cpuId, String path) throws Exception
	{
		// Built the same way as getParamItem, but the value is read through the drive-parameter
		// branch of readMovAxisParamValue.
		int pos = client.seek(cpuId,path);		
		NodeInfo info = client.getNodeInfo(cpuId,pos);	
		KCatBoschParam retVal = new KCatBoschParam();
		retVal.setFullPath(info.getName());
		retVal.setName(info.getName());
		retVal.setNodePos(info.getTypePos());
		retVal.setNodeInfo(info);
		retVal.setCpuId(cpuId);		
		return (KCatBoschParam) readMovAxisParamValue(retVal);  
	}

	/**
	 * Returns whether the object reported a change, which decides whether doRefresh fires
	 * groupChanged. In raw mode it always returns true, so every poll of such a group fires the
	 * event.
	 */
	public boolean readValue(KCatReadable obj) throws NetworkException, IOException
	{
		if(m_structAvailable)
		{
			try
			{
				return obj.setCatalogData(client.getStructNodeValue(obj.getCpuId(),obj.getNodePos(),obj.getVariant()));
			}
			catch (NetworkException e)
			{
				// struct access not supported: fall back to raw values
				if(e.getReason() == 18)
				{
					// The flag is cleared for all later calls of this service, and the failed read
					// is repeated as a raw read.
					m_structAvailable = false;
					obj.setRawData(client.getNodeValue(obj.getCpuId(),obj.getNodePos(),obj.getVariant()));			            								
					return true;
				}
				else
				{
					// Any other reason is passed on unchanged.
					throw e;
				}
			}	
		}
		else
		{
		   obj.setRawData(client.getNodeValue(obj.getCpuId(),obj.getNodePos(),obj.getVariant()));			            			
		   return true;
		}
		
	}

	public KCatAbstractParam readMovAxisParamValue(KCatAbstractParam retVal) throws Exception
	{
		// In raw mode both parameter kinds fall back to readIOItem. In structured mode they read
		// with their index and sub-index through the drive or mov-axis client call. Any other
		// parameter type is returned unread.
		if (retVal instanceof KCatBoschParam)
		{
			if(!m_structAvailable)
			{
				return (KCatParam) readIOItem(retVal);
			}
	
			retVal.setCatalogData(client.readDriveParam(retVal.getCpuId(),retVal.getNodePos(),retVal.getIndex(),
													retVal.getSubIndex(),((KCatBoschParam) retVal).getParamTyp()));			
		}
		else if(retVal instanceof KCatParam)
		{
			if(!m_structAvailable)
			{
				return (KCatParam) readIOItem(retVal);
			}
			retVal.setCatalogData(client.getMovAxisParamNodeValue(retVal.getCpuId(),retVal.getNodePos(),retVal.getIndex(),retVal.getSubIndex()));
		}

		return retVal;
	}

	/**
	 * The first element decides the call for the whole batch, so params must not be empty and all
	 * entries should be of the same kind. Only entries whose returned data differ from the current
	 * data are updated and notified.
	 */
	public void readMovAxisParamValues(int cpuId,KCatAbstractParam[] params) throws Exception 
	{
		if(m_structAvailable)
		{		
			if(params[0] instanceof com.garravan.kemro.plc.catalog.KCatBoschParam)
			{	
				CatalogBoschAxisParam[] catalogParams = new CatalogBoschAxisParam[params.length];			  
				int[] nodes = new int[params.length];

				for(int i = 0;i < params.length;i++)
				{
					catalogParams[i] = (CatalogBoschAxisParam) params[i].getCatalogData();
					nodes[i] = params[i].getNodePos();
				}

				CatalogBoschAxisParam[] retParams = client.readDriveParams(cpuId,nodes,catalogParams);

				for(int i = 0;i < retParams.length;i++)
				{
					if(!catalogParams[i].equals(retParams[i]))
					{
						params[i].setCatalogData(retParams[i]);
						notifyValueChanged(params[i]);
					}
				}
			}
			else if(params[0] instanceof com.garravan.kemro.plc.catalog.KCatParam)
			{
				CatalogMovAxisParam[] catalogParams = new CatalogMovAxisParam[params.length];			  
				int[] nodes = new int[params.length];

				for(int i = 0;i < params.length;i++)
				{
					catalogParams[i] = (CatalogMovAxisParam) params[i].getCatalogData();
					nodes[i] = params[i].getNodePos();
				}

				CatalogMovAxisParam[] retParams = client.getMovAxisParamNodeValues(cpuId,nodes,catalogParams);

				for(int i = 0;i < retParams.length;i++)
				{
					if(!catalogParams[i].equals(retParams[i]))
					{
						params[i].setCatalogData(retParams[i]);
						notifyValueChanged(params[i]);
					}
				} 
			}
		}
		else
		{
			// In raw mode the positions and variants are collected and handed to the private
			// readValues, which also notifies only changed objects.
			int[] pos = new int[params.length];
			int[] variants = new int[params.length];

			for(int i= 0;i < pos.length;i++)
			{
				pos[i] = params[i].getNodePos();
				variants[i] = params[i].getVariant();
			}

			readValues(new Integer(cpuId),(KCatBaseObj[]) params,pos,variants);
		}
	}

	public void setMovAxisParamValue(KCatAbstractParam param) throws Exception
	{
		// Structured mode uses the dedicated drive or mov-axis write; raw mode writes through
		// writeIOItem. Parameters of neither kind are not written.
		if (param instanceof com.garravan.kemro.plc.catalog.KCatBoschParam)
		{
			if(m_structAvailable)
			{
				client.writeDriveParam(param.getCpuId(), param.getNodePos(),
				   (CatalogBoschAxisParam)param.getCatalogData());
			}
			else
			{
				writeIOItem(param);
			}            
		}
		else if(param instanceof com.garravan.kemro.plc.catalog.KCatParam)
		{
			if(m_structAvailable)
			{
				client.setMovAxisParamNodeValue(param.getCpuId(), param.getNodePos(),
				   (CatalogMovAxisParam)param.getCatalogData());
			}
			else
			{
				writeIOItem(param);
			}            
		}
	}

	public MovAxisResult movAxReadParamSet(KCatAxisObj axObj,String path) throws NetworkException, IOException
	{
		// Mov-axis calls address the node from getWriteableObj; the drive calls below use the axis
		// object's own node directly.
		KCatBaseObj obj = getWriteableObj(axObj);
		// Passes true, where checkMovAxReadParamState passes false for the same call.
		return client.movAxReadParamSet(obj.getCpuId(),obj.getNodePos(),path,true);
	}

	public MovAxisResult driveReadParamSet(KCatAxisObj axObj,String path) throws NetworkException, IOException
	{
		return client.readDriveParamSet(axObj.getCpuId(),axObj.getNodePos(),path,true);
	}

	public MovAxisResult checkMovAxWriteParamState(KCatAxisObj axObj,String path) throws NetworkException, IOException
	{
		KCatBaseObj obj = getWriteableObj(axObj);
		return client.movAxWriteParamSet(obj.getCpuId(),obj.getNodePos(),path,false);
	}

	public MovAxisResult checkDriveWriteParamState(KCatAxisObj axObj,String path) throws NetworkException, IOException
	{
		return client.writeDriveParamSet(axObj.getCpuId(),axObj.getNodePos(),path,false);
	}

	/**
	 * Looks the axis path up again. If the result is not a hardware object and the path contains
	 * ".AXIS", it uses the part before it instead, e.g. "IO.Drive1.AXIS" becomes "IO.Drive1".
	 */
	private KCatBaseObj getWriteableObj(KCatAxisObj axObj) throws NetworkException, IOException
	{
		KCatBaseObj retObj = null;
	    String fullPath = axObj.getFullPath();
	    
		try
		{
			retObj = getIOItem(axObj.getCpuId(),fullPath);
		}
		catch (Exception e)
		{
			if (e instanceof NetworkException)
			{
				// Only network and IO errors are rethrown; any other failure leaves retObj as it
				// was, which can be null.
				throw  (NetworkException)e;
			}
			if (e instanceof IOException)
			{
				throw  (IOException)e;
			}
		}

		if(!(retObj instanceof KCatHardwareObj))
		{
		    // substring for *.AXIS
			int i = fullPath.lastIndexOf(".AXIS");
			
            if (i != -1) {		        
		        String axisParent = fullPath.substring(0,i);

		        try
			    {
				    retObj = getIOItem(axObj.getCpuId(),axisParent);
			    }
			    catch (Exception e)
			    {
				    if (e instanceof NetworkException)
				    {
					    throw  (NetworkException)e;
				    }
				    if (e instanceof IOException)
				    {
					    throw (IOException)e;
				    }
			    }		  
		    }
		}
		
	    return retObj;	  
	}

	public MovAxisResult checkMovAxReadParamState(KCatAxisObj axObj,String path) throws NetworkException, IOException
	{
		KCatBaseObj obj = getWriteableObj(axObj);	
		return client.movAxReadParamSet(obj.getCpuId(),obj.getNodePos(),path,false);
	}

	public MovAxisResult checkDriveReadParamState(KCatAxisObj axObj,String path) throws NetworkException, IOException
	{
		return client.readDriveParamSet(axObj.getCpuId(),axObj.getNodePos(),path,false);
	}

	public MovAxisResult movAxWriteParamSet(KCatAxisObj axObj,String path) throws NetworkException, IOException
	{
		KCatBaseObj obj = getWriteableObj(axObj);
		return client.movAxWriteParamSet(obj.getCpuId(),obj.getNodePos(),path,true);
	}

	public MovAxisResult driveWriteParamSet(KCatAxisObj axObj,String path) throws NetworkException, IOException
	{
		return client.writeDriveParamSet(axObj.getCpuId(),axObj.getNodePos(),path,true);
	}

	/**
	 * Reads every element once and fires valueChanged for each, whether or not it changed. It
	 * works even for groups that were never started, and an error on one element is logged without
	 * stopping the rest.
	 */
	public void initializeGroup(int id)
	{
		Integer gID = new Integer(id);
		Object group = groups.get(gID);
		if(group != null) 
		{
			Vector vec = ((KCatGroup) group).getGroupElements();

			int size = vec.size();
			for(int i = 0;i < size;i++)
			{
				try
				{
					readValue((KCatReadable)vec.elementAt(i));
					((KCatBaseObj)vec.elementAt(i)).fireValueChanged();
				}
				catch (Exception e)
				{
					CAT.kebaDebug("error in initializeGroup",e);
				}
			}
		}
	}

	public boolean startBusStatistic(int cpuId)
	{
		// Always returns true, because startStopBusStatistic does not report failures.
		return startStopBusStatistic(cpuId,true);
	}

	public boolean stopBusStatistic(int cpuId)
	{
		return startStopBusStatistic(cpuId,false);
	}

	public void resetStatistics(int cpuId)
	{
		KCatBaseObj obj = null;
		KCatBusDataCmdObj dataObj;

		try
		{
			// The command object wraps the IO root node, which is looked up without reading its
			// value.
			obj = getIOItemWithoutRead(cpuId,"IO");

			dataObj = new KCatBusDataCmdObj(obj);

			dataObj.resetStatistic();

			writeIOItem(dataObj);     
		}
		catch (Exception e)
		{
			CAT.kebaDebug("exception",e);
		}
	}

	/**
	 * ORs the statistic flag of every bus of the cpu. No busses gives false, and a bus whose
	 * status cannot be read counts as inactive.
	 */
	public boolean isBusStatisticActive(int cpuId)
	{
		Vector v = getBusses(new Integer (cpuId));

		KCatBusStatusReadable obj;
		boolean statActive = false;

		int size = v.size();

		for(int i = 0;i < size;i++)
		{
			try
			{

				obj = new KCatBusStatusReadable((KCatBaseObj) v.elementAt(i));

				readValue(obj);

				statActive |= obj.isStatisticActive();
			}
			catch (Exception e)
			{
				CAT.kebaDebug("error in isbusStatisticActive",e);
			}
		}

		return statActive;
	}

	private boolean startStopBusStatistic(int cpuId,boolean start)
	{
		KCatBusDataCmdObj dataObj;

		Vector v = getBusses(new Integer (cpuId));

		int size = v.size();

		for(int i = 0 ;i < size;i++)
		{
			dataObj = new KCatBusDataCmdObj((KCatBaseObj) v.elementAt(i));

			if(start)
			{
				// Starting resets and starts in the same command object, so each bus gets a single
				// write.
				dataObj.resetStatistic();
				dataObj.startStatistic();
			}
			else
			{
				dataObj.stopStatistic();						
			}

			try
			{
				// Write failures are ignored, so the result does not show which busses accepted
				// the command.
				writeIOItem(dataObj);
			}
			catch (Exception e)
			{}
		}

		return true;
	}

	private Vector getBusses(Integer cpuId)
	{
		// Busses are collected once per cpu and then served from m_busTable.
		Vector v = (Vector) m_busTable.get(cpuId);

		if(v == null)
		{
			v = new Vector();

			try
			{
				KCatBaseObjTree tree = getItemTree(cpuId.intValue(),"IO",m_busFilter);
				getBusses(tree,v);
				// Caching happens only after a full successful walk. On an exception the partly
				// filled vector is returned uncached, and the next call tries again.
				m_busTable.put(cpuId,v);
			}
			catch (Exception e)
			{}
		}

		return v;
	}

	/**
	 * Walks the tree depth-first, parent before children, collecting every node whose type isIoBus
	 * accepts.
	 */
	private void getBusses(KCatBaseObjTree tree,Vector v)
	{
		KCatBaseObj obj = tree.getData();

		if(KCatalogTypes.isIoBus(obj.getNodeInfo().getType()))
		{
				v.addElement(obj);
		}

		KCatBaseObjTree[] tt = tree.getChildren();

		if(tt != null)
		{
			for(int i = 0;i < tt.length;i++)
			{
			   getBusses(tt[i],v);
			}
		}		            
	}

	public int unforceAll(int cpuId)
	{
		int retVal = -1;

		try
		{
			KCatBaseObj obj = getIOItemWithoutRead(cpuId,"IO");
			// Runs IO operation 1 on the IO root node and returns the client's result code; any
			// failure gives -1.
			retVal = client.performSyncIOOperation(cpuId,obj.getNodePos(),1);
		}
		catch (Exception e)
		{
			CAT.kebaDebug("error in unforceAll",e);
			retVal = -1;
		}

		return retVal;
	}

	/**
	 * Costs two client calls (seek and getNodeInfo) but reads no value. The parent is the path
	 * before the last dot, e.g. "IO.Bus1" gives "IO", and a path without a dot gives "".
	 */
	public KCatBaseObj getIOItemWithoutRead(int cpuId, String path) throws Exception
	{		
		int pos = client.seek(cpuId,path);
		NodeInfo info = client.getNodeInfo(cpuId,pos);		

		String parent = path;

		int i = parent.lastIndexOf('.');

		if(i > -1) parent =  parent.substring(0,i);
		else       parent = "";

		return KCatalogFactory.createCatalogObj(cpuId,info,parent);
	}

	public int performeFwUpdate(KCatHardwareObj ref, KCatBaseObj ioRef) throws NetworkException, IOException
	{
		// Returns the client's result code unchanged, addressing the hardware node and the IO node
		// by their positions.
		return client.performSyncFwuOperation(ref.getCpuId(),ref.getNodePos(),ioRef.getNodePos());
	}

	public AxisResult axisReadParamSet(KCatAxisObj axObj,String path) throws NetworkException, IOException
	{
		MovAxisResult result = null;
		com.garravan.kemro.plc.service.AxisResult retVal = null;

		// Subtype 51 uses the drive-parameter calls and SercosAxisResult; every other subtype uses
		// the mov-axis calls and MoviAxisResult. Error, done and error id are copied into the
		// service-level result.
		if(axObj.getSubType() == 51)
 		{
			retVal = new com.garravan.kemro.plc.service.SercosAxisResult();
			result = driveReadParamSet(axObj,path);
 		}
		else
		{
		    retVal = new com.garravan.kemro.plc.service.MoviAxisResult();
			result = movAxReadParamSet(axObj,path);
		}

		retVal.setError(result.isError());
		retVal.setDone(result.isDone());
		retVal.setErrorID(result.getErrorID());

		return retVal;	   
	}

	public AxisResult axisWriteParamSet(KCatAxisObj axObj,String path) throws NetworkException, IOException
	{
		MovAxisResult result = null;
		com.garravan.kemro.plc.service.AxisResult retVal = null;

		// Same subtype choice as axisReadParamSet, for starting a write of the parameter set.
		if(axObj.getSubType() == 51)
 		{
			retVal = new com.garravan.kemro.plc.service.SercosAxisResult();
			result = driveWriteParamSet(axObj,path);
 		}
		else
		{
		    retVal = new com.garravan.kemro.plc.service.MoviAxisResult();
			result = movAxWriteParamSet(axObj,path);
		}

		retVal.setError(result.isError());
		retVal.setDone(result.isDone());
		retVal.setErrorID(result.getErrorID());

		return retVal;	   

	}

	public AxisResult getAxisReadParamState(KCatAxisObj axObj,String path) throws NetworkException, IOException
	{
		MovAxisResult result = null;
		com.garravan.kemro.plc.service.AxisResult retVal = null;

		// Same subtype choice; the check methods call the client with false in place of the true
		// used to start the operation.
		if(axObj.getSubType() == 51)
 		{
			retVal = new com.garravan.kemro.plc.service.SercosAxisResult();
			result = checkDriveReadParamState(axObj,path);
 		}
		else
		{
		    retVal = new com.garravan.kemro.plc.service.MoviAxisResult();
			result = checkMovAxReadParamState(axObj,path);
		}

		retVal.setError(result.isError());
		retVal.setDone(result.isDone());
		retVal.setErrorID(result.getErrorID());

		return retVal;	   
	}

	public AxisResult getAxisWriteParamState(KCatAxisObj axObj,String path) throws NetworkException, IOException
	{
		MovAxisResult result = null;
		com.garravan.kemro.plc.service.AxisResult retVal = null;

		// Same subtype choice as getAxisReadParamState, for the state of a parameter-set write.
		if(axObj.getSubType() == 51)
 		{
			retVal = new com.garravan.kemro.plc.service.SercosAxisResult();
			result = checkDriveWriteParamState(axObj,path);
 		}
		else
		{
		    retVal = new com.garravan.kemro.plc.service.MoviAxisResult();
			result = checkMovAxWriteParamState(axObj,path);
		}

		retVal.setError(result.isError());
		retVal.setDone(result.isDone());
		retVal.setErrorID(result.getErrorID());

		return retVal;	   
	}

	/**
	 * Reads all nodes in one batch call without comparing or notifying; every node simply gets the
	 * new data.
	 */
	public void readValues(int cpuId,KCatReadable[] nodes) throws NetworkException, IOException
	{
		int[] pos = new int[nodes.length];
		int[] variants = new int[nodes.length];

		for(int i= 0;i < pos.length;i++)
		{
			pos[i] = nodes[i].getNodePos();
			variants[i] = nodes[i].getVariant();
		}
		
		if(m_structAvailable)
		{

			try
			{
       		    CatalogBaseObj[] catObj = client.getStructNodeValues(cpuId,pos, variants);	
				
				for(int i = 0;i < nodes.length;i++)
                {				    
                    nodes[i].setCatalogData(catObj[i]);
                }								
			}
			catch (NetworkException e)
			{
			    // Same reason 18 fallback as readValue: the flag is cleared for good and the whole
			    // batch is read again as raw bytes.
			    if(e.getReason() == 18)
				{
					m_structAvailable = false;

					byte[][] byteVal = client.getNodeValues(cpuId,pos,variants);

					for(int i = 0;i < nodes.length;i++)
					{
					    nodes[i].setRawData(byteVal[i]);
					}
				}
			    else
				{
				    throw e;
				}							
			}
		}
		else
		{
			byte[][] byteVal = client.getNodeValues(cpuId,pos,variants);

			for(int i = 0;i < nodes.length;i++)
			{
			    nodes[i].setRawData(byteVal[i]);
			}
		}
	}

	public int seek(int cpuId,String path) throws NetworkException, IOException
	{
		// Thin pass-through to the client, for callers that need a node position without creating
		// a catalog object.
		return client.seek(cpuId,path);
	}

	public int getNodeType(int cpuId,int nodePos) throws NetworkException, IOException
	{
		return client.getNodeType(cpuId,nodePos);
	}
}
