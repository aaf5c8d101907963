/*
 * Holds the property values of one OPC item. The constructor fetches them from a DTServer as
 * Variant slots, with a parallel array of per-slot error codes. Each accessor asks propertiesValid
 * whether its slot loaded cleanly, then converts the Variant. If the slot is bad or conversion
 * throws, it falls back to false, 0 or the caller's default. Slot 0 is a change count that the
 * constructor compares with the inherited globalChangeCount. A mismatch rejects the snapshot. The
 * native Variants are destroyed by releaseProperties, either on that rejection or in finalize.
 */
package com.garravan.kemro.plc.network.opc;

import com.garravan.os.com.Variant;
import com.garravan.os.com.dtsvc.DTServer;
import com.garravan.os.com.opcda.OpcException;

public class OpcItemPropertiesS extends OpcItemProperties 
{
	private LogFile log;
	private String itemID = "";
	/**
	 * Slot k is read as the server's value for propertyIDs[k]. It is null until the fetch
	 * succeeds, and null again after releaseProperties.
	 */
	private Variant[] properties;
	/**
	 * Parallel to properties. A 0 entry lets propertiesValid accept the slot; any other value
	 * rejects it.
	 */
	private int[] errors;

	public OpcItemPropertiesS(DTServer dtServer, String itemID, LogFile log) throws ItemError, DataChanged 
	{
		super();
		this.log = log;
		this.itemID = itemID;
		
		// errors is sized from the inherited propertyIDs and handed to the server as an output
		// array, so it must exist before the call.
		int countPropertyIDs = propertyIDs.length;
		errors = new int[countPropertyIDs];
		
	    for (int i=0;  properties != null && i<properties.length; i++)   // release previously held variants
	    {
	       	if (properties[i] != null) 
	       		properties[i].destroyObject(); 
	    }	
			
		try 
		{
			properties = dtServer.getItemProperties(itemID, countPropertyIDs, propertyIDs, errors);
		} 
		catch (OpcException e) 
		{
			// Wrapping keeps the item ID in the message so callers can tell which item failed.
			throw new ItemError(itemID + ": " + e.getMessage());
		}
		if (properties != null) 
		{	        
			// Slot 0 is the change count, and a mismatch with globalChangeCount means the snapshot
			// is stale. getChangeCount returns 0 when slot 0 has an error, so that case also
			// counts as stale unless globalChangeCount is 0. A null result skips the check and
			// leaves an object whose accessors all return their fallbacks.
			if (globalChangeCount != getChangeCount())
			{
				// Released here because the caller never receives a reference to this object.
				releaseProperties();
				throw new DataChanged();
			}
		}			
	}

	/**
	 * Detaches the array before destroying its entries. A later call, such as finalize after the
	 * constructor already released, then sees null, so this method destroys no Variant twice. Null
	 * entries are skipped.
	 */
	private void releaseProperties()
	{
		Variant[] held = properties;
		properties = null;
		for (int i=0;  held != null && i<held.length; i++)
		{
			if (held[i] != null) 
				held[i].destroyObject(); 
		}
	}

	protected void finalize() throws Throwable
	{
		// The finally block runs super.finalize even if a destroyObject call throws.
		try {
			releaseProperties();
		} finally {
			super.finalize();
		}
	}

	/* (non-Javadoc)
	 * @see com.garravan.kemro.plc.network.opc.OpcItemProperties#getChangeCount()
	 */
	public int getChangeCount() {
		// A bad slot and a conversion failure both give 0, which cannot be told apart from a real
		// count of 0. This matters for the constructor's comparison.
		if (!propertiesValid(0 , "getChangeCount")) 
			return 0;
		try {
			return properties[0].getInt();
		} catch (Exception e) {
			log.logException(e, itemID + ": getChangeCount, property variant access");
			return 0;
		}
	}

	public boolean isBranch() {
		if (!propertiesValid(1 , "isBranch")) 
			return false;
		try {
			return properties[1].getBoolean();
		} catch (Exception e) {
			log.logException(e, itemID + ": isBranch, property variant access");
			return false;
		}
	}

	public boolean isFu() {
		if (!propertiesValid(13 , "isFu"))
			return false;
		try {
			// Exact equality on slot 13, so any extra bit in the value gives false. isSysVar tests
			// the same slot against a different value, so at most one of the two is true.
			return (properties[13].getInt() == 524288 );
		} catch (Exception e) {
			log.logException(e, itemID + ": isFu, property variant access");
			return false;
		}
	}
	
	public boolean isSysVar() {
		if (!propertiesValid(13 , "isSysVar")) 
			return false;
		try {
			return (properties[13].getInt() == 67108864);
		} catch (Exception e) {
			log.logException(e, itemID + ": isSysVar, property variant access");
			return false;
		}
	}
	
	/**
	 * Unlike the other accessors, conversion exceptions here are swallowed without logging. Both
	 * slots are checked, so a bad slot 13 can still yield true through slot 3.
	 */
	public boolean isEvent() {		
		boolean ItIsEventByNotifictionID = false;
		boolean ItIsEventByAccessrights = false;
		if (properties == null || errors == null) {
			log.logTimeStamp(itemID + ": properties not initialized!");
			return false;
		}
		if (propertiesValid(13, "isEvent"))
		{
			
			try {
				ItIsEventByNotifictionID = (properties[13].getInt() == 134217728);
			} catch (Exception e) {
				ItIsEventByNotifictionID = false;
			}
		}
		if (propertiesValid(3, "isEvent"))
		{
			try {
				// This is an exact match on 32768, not a bit test. A value of 0x8100 (33024) gives
				// false even though bit 0x8000 is set.
				ItIsEventByAccessrights = (properties[3].getInt() == 32768);
			} catch (Exception e) {
				ItIsEventByAccessrights = false;
			}
		}		
		return (ItIsEventByNotifictionID || ItIsEventByAccessrights);
	}

	public boolean isStruct() {
		if (!propertiesValid(3 , "isStruct")) return false;
		try {
			// The mask drops the low 8 bits, and what remains must equal 2048 exactly. For
			// example, 0x805 masks to 0x800 and gives true, while 0x905 masks to 0x900 and gives
			// false.
			return ((properties[3].getInt() & 0xFFFFFF00) == 2048);
		} catch (Exception e) {
			log.logException(e, itemID + ": isStruct, property variant access");
			return false;
		}
	}

	public boolean isArray() {
		if (!propertiesValid(3 , "isArray")) return false;
		try {
			return ((properties[3].getInt() & 0xFFFFFF00) == 512);
		} catch (Exception e) {
			log.logException(e, itemID + ": isArray, property variant access");
			return false;
		}
	}

	public boolean isBasicType() {
		if (!propertiesValid(3 , "isBasicType")) return false;
		try {
			// The single-bit tests on slot 3, here and in the four accessors below, ignore every
			// other bit. For example, 0x905 has 0x100 set and gives true.
			return ((properties[3].getInt() & 0x100) == 256);
		} catch (Exception e) {
			log.logException(e, itemID + ": isBasicType, property variant access");
			return false;
		}
	}

	public boolean isRefTo() {
		if (!propertiesValid(3 , "isRefTo")) return false;
		try {
			return ((properties[3].getInt() & 0x400) == 1024);
		} catch (Exception e) {
			log.logException(e, itemID + ": isRefTo, property variant access");
			return false;
		}
	}

	public boolean isEnum() {
		if (!propertiesValid(3 , "isEnum")) return false;
		try {
			return ((properties[3].getInt() & 0x1000) == 4096);
		} catch (Exception e) {
			log.logException(e, itemID + ": isEnum, property variant access");
			return false;
		}
	}

	public boolean isRenamed() {
		if (!propertiesValid(3 , "isRenamed")) return false;
		try {
			return ((properties[3].getInt() & 0x4000) == 16384);
		} catch (Exception e) {
			log.logException(e, itemID + ": isRenamed, property variant access");
			return false;
		}
	}
	
	public boolean isSubrange() {
		if (!propertiesValid(3 , "isRenamed")) return false;
		try {
			return ((properties[3].getInt() & 0x2000) == 8192);
		} catch (Exception e) {
			log.logException(e, itemID + ": isSubrange, property variant access");
			return false;
		}
	}

	public int getDataType(int defaultValue) {
		if (!propertiesValid(3 , "getDataType")) return defaultValue;
		try {
			// Keeps only the low 8 bits, so 0x805 yields 5. getBasicDataType computes the same
			// value.
			return (properties[3].getInt() & 0xFF);
		} catch (Exception e) {
			log.logException(e, itemID + ": getDataType, property variant access");
			return defaultValue;
		}
	}

	public int getBasicDataType(int defaultValue) {
		if (!propertiesValid(3 , "getBasicDataType")) return defaultValue;
		try {
			return (properties[3].getInt() & 0xFF);
		} catch (Exception e) {
			log.logException(e, itemID + ": getBaseDataType, property variant access");
			return defaultValue;
		}
	}

	public String getFormatName(String defaultValue) {
		if (!propertiesValid(4 , "getFormatName"))return defaultValue;
		try {
			return properties[4].getString();
		} catch (Exception e) {
			log.logException(e, itemID + ": getFormatType, property variant access");
			return defaultValue;
		}
	}

	public int getDisplayLevel(int defaultValue) {
		if (!propertiesValid(5 , "getDisplayLevel"))return defaultValue;
		try {
			return properties[5].getInt();
		} catch (Exception e) {
			log.logException(e, itemID + ": getDisplayLevel, property variant access");
			return defaultValue;
		}
	}

	public int getInputLevel(int defaultValue) {
		if (!propertiesValid(6 , "getInputLevel")) return defaultValue;
		try {
			return properties[6].getInt();
		} catch (Exception e) {
			log.logException(e, itemID + ": getInputLevel, property variant access");
			return defaultValue;
		}
	}

	public String[] getVarGroupNames(String[] defaultValues) {
		if (!propertiesValid(7 , "getVarGroupNames")) return defaultValues;
		try {
			return properties[7].getStringArray();
		} catch (Exception e) {
			log.logException(e, itemID + ": getVarGroupNames, property variant access");
			return defaultValues;
		}
	}

	public String getUnitName(String defaultValue) {
		if (!propertiesValid(8 , "getUnitName")) return defaultValue;
		try {
			return properties[8].getString();
		} catch (Exception e) {
			log.logException(e, itemID + ": getUnitName, property variant access");
			return defaultValue;
		}
	}

	public String getRelUnitName(String defaultValue) {
		if (!propertiesValid(14 , "getRelUnitName")) return defaultValue;
		try {
			return properties[14].getString();
		} catch (Exception e) {
			log.logException(e, itemID + ": getRelUnitName, property variant access");
			return defaultValue;
		}
	}

	public int getArrayDim(int defaultValue) {
		if (!propertiesValid(9 , "getArrayDim")) return defaultValue;
		try {
			return properties[9].getInt();
		} catch (Exception e) {
			log.logException(e, itemID + ": getArrayDim, property variant access");
			return defaultValue;
		}
	}

	public int[] getArrayLowerBound(int[] defaultBounds) {
		if (!propertiesValid(10 , "getArrayLowerBound")) return defaultBounds;
		try {
			return properties[10].getIntArray();
		} catch (Exception e) {
			log.logException(e, itemID + ": getArrayLowerBound, property variant access");
			return defaultBounds;
		}
	}

	public int[] getArrayUpperBound(int[] defaultBounds) {
		if (!propertiesValid(11 , "getArrayHigherBound")) return defaultBounds;
		try {
			return properties[11].getIntArray();
		} catch (Exception e) {
			log.logException(e, itemID + ": getArrayHigherBound, property variant access");
			return defaultBounds;
		}
	}
	
	public String getFileName(String defaultValue) {
		if (!propertiesValid(12 , "getFileName")) return defaultValue;
		try {
			return properties[12].getString();
		} catch (Exception e) {
			log.logException(e, itemID + ": getFileName, property variant access");
			return defaultValue;
		}
	}	

	/**
	 * Package-private gate called before each slot read. propertyID must be below errors.length;
	 * otherwise an ArrayIndexOutOfBoundsException escapes uncaught.
	 */
	boolean propertiesValid(int propertyID, String hint) {
		if (properties == null || errors == null) {
			log.logTimeStamp(itemID + ": properties not initialized!");
			return false;
		}
		// Any non-zero code rejects the slot. Logged codes are printed in hex by toHexString, so
		// -1 would appear as ffffffff.
		if (errors[propertyID] != 0) {
			// these two return codes are not logged
			if ((errors[propertyID] != -1073436127) && 
					(errors[propertyID] != -1073436126))
				log.logTimeStamp(itemID + ": " + hint + 
				  " property returncode invalid:" + 
					Integer.toHexString(errors[propertyID])); 
			return false;
		} else {
			return true;
		}
	}	
}
