/*
 * Fetches the same property slots for several OPC items in one getItemPropertiesX call. The
 * results are stored as properties[item][slot], with a matching errors[item][slot] grid. The
 * cursor curItemId selects which item every accessor and propertiesValid read; it starts at 0, so
 * callers must call setCurItemId before querying any other item. Conversion and fallbacks work as
 * in the single-item class, and log prefixes come from itemID[curItemId]. finalize destroys every
 * non-null Variant in the grid.
 */
package com.garravan.kemro.plc.network.opc;

import com.garravan.os.com.Variant;
import com.garravan.os.com.dtsvc.DTServer;
import com.garravan.os.com.opcda.OpcException;

import java.util.Arrays;

public class OpcItemPropertiesX extends OpcItemProperties 
{
	private LogFile log = null;
	/**
	 * One ID per item. Its length fixes the number of rows in errors and the range curItemId must
	 * stay within.
	 */
	private String[] itemID = null;
	/**
	 * Indexed [item][slot], with rows read in the order of itemID. Unlike the single-item class,
	 * this field is package-private.
	 */
	Variant[][] properties;
	/**
	 * Filled by the server call. A non-zero entry makes propertiesValid reject that slot for that
	 * item.
	 */
	int[][] errors;
	/**
	 * Shared by all accessors, so changing it changes what every later call reads.
	 */
	private int curItemId = 0;
	private DTServer dtServer = null;

	public OpcItemPropertiesX(DTServer dtServer, String[] itemID, LogFile log) throws ItemError, DataChanged 
	{
		this.log = log;
		this.itemID = itemID;
		this.dtServer = dtServer;
		
		int countPropertyIDs = propertyIDs.length;
		// Allocated with one row per item before the call, because the server fills it as an
		// output.
		errors = new int[itemID.length][countPropertyIDs];
		
		for (int i=0;  properties != null && i<properties.length; i++)   // release previously held variants
	{
		   	for (int j=0;  properties != null && j<properties[i].length; j++)   
	   		{	
	   			if (properties[j] != null)
	   				properties[i][j].destroyObject(); 
	   		}
	    }
			
		try 
		{
			properties = dtServer.getItemPropertiesX(itemID.length,itemID, countPropertyIDs, propertyIDs, errors);
			// Puts the cursor on the first item for the change-count check below.
			curItemId = 0;
		} 
		catch (OpcException e) 
		{
			// The stack trace is printed before wrapping. The ItemError message lists all IDs
			// through Arrays.toString, in the form "[a, b]: message".
			e.printStackTrace();
			throw new ItemError(Arrays.toString(itemID) + ": " + e.getMessage());			
		}
		if (properties != null) 
		{
	        // Only item 0's change count is compared, because curItemId is 0 here. If that item's
	        // slot 0 is bad, getChangeCount yields 0, which counts as a mismatch unless
	        // globalChangeCount is 0.
	        if (globalChangeCount != getChangeCount())
				throw new DataChanged();
		}
	}

	/**
	 * There is no separate release method here. Null rows and null entries are skipped, and
	 * super.finalize runs in the finally block.
	 */
	protected void finalize() throws Throwable
	{
		try {
			for (int i=0;  properties != null && i<properties.length; i++)
			{
				for (int j=0;  properties[i] != null && j<properties[i].length; j++)
				{
					if (properties[i][j] != null)
						properties[i][j].destroyObject();
				}
			}
		} finally {
			super.finalize();
		}
	}

	/**
	 * No range check is made, and the method always returns true. The value must lie in
	 * 0..itemID.length-1. Otherwise the unguarded errors[curItemId] read in propertiesValid throws
	 * ArrayIndexOutOfBoundsException to the caller.
	 */
	public boolean setCurItemId(int curItemId)
	{
		this.curItemId = curItemId;
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.garravan.kemro.plc.network.opc.OpcItemProperties#getChangeCount()
	 */
	public int getChangeCount()
	{
		if (!propertiesValid(0 , "getChangeCount")) 
			return 0;
		try 
		{
			// Reads the count of the item under the cursor, so comparing counts per item requires
			// moving the cursor first.
			return properties[curItemId][0].getInt();
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": getChangeCount, property variant access");
			return 0;
		}
	}

	public boolean isBranch() 
	{
		if (!propertiesValid(1 , "isBranch")) 
			return false;
		try 
		{
			return properties[curItemId][1].getBoolean();
		} 
		catch (Exception e)
		{
			log.logException(e, itemID[curItemId] + ": isBranch, property variant access");
			return false;
		}
	}

	public boolean isFu() 
	{
		if (!propertiesValid(13 , "isFu"))
			return false;
		try 
		{
			return (properties[curItemId][13].getInt() == 524288 );
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": isFu, property variant access");
			return false;
		}
	}	
	
	public boolean isSysVar() 
	{
		if (!propertiesValid(13 , "isSysVar")) 
			return false;
		try 
		{
			return (properties[curItemId][13].getInt() == 67108864);
		} 
		catch (Exception e)
		{
			log.logException(e, itemID[curItemId] + ": isSysVar, property variant access");
			return false;
		}
	}	
	
	/**
	 * Conversion exceptions are swallowed without logging. Either an exact match on slot 13 or
	 * slot 3 equal to 32768 is enough to return true.
	 */
	public boolean isEvent() 
	{		
		boolean ItIsEventByNotifictionID = false;
		boolean ItIsEventByAccessrights = false;
		// Checked up front so the not-initialized message is logged once, rather than once by each
		// propertiesValid call below.
		if (properties == null || errors == null)
		{
			log.logTimeStamp(itemID[curItemId] + ": properties not initialized!");
			return false;
		}
		if (propertiesValid(13, "isEvent"))
		{
			try 
			{
				ItIsEventByNotifictionID = (properties[curItemId][13].getInt() == 134217728);
			} 
			catch (Exception e) 
			{
				ItIsEventByNotifictionID = false;
			}
		}
		if (propertiesValid(3, "isEvent"))
		{
			try 
			{
				ItIsEventByAccessrights = (properties[curItemId][3].getInt() == 32768);
			} 
			catch (Exception e) 
			{
				ItIsEventByAccessrights = false;
			}
		}		
		return (ItIsEventByNotifictionID || ItIsEventByAccessrights);
	}
	
	public boolean isStruct() 
	{
		if (!propertiesValid(3 , "isStruct")) return false;
		try 
		{
			// The low 8 bits are masked off and the rest is compared exactly. For example, 0x805
			// masks to 0x800, which is 2048, and gives true; 0xA05 masks to 0xA00 and gives false.
			return ((properties[curItemId][3].getInt() & 0xFFFFFF00) == 2048);
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": isStruct, property variant access");
			return false;
		}
	}

	public boolean isArray() 
	{
		if (!propertiesValid(3 , "isArray")) return false;
		try 
		{
			// Same rule with 512: 0x203 masks to 0x200 and gives true.
			return ((properties[curItemId][3].getInt() & 0xFFFFFF00) == 512);
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": isArray, property variant access");
			return false;
		}
	}

	public boolean isBasicType() 
	{
		if (!propertiesValid(3 , "isBasicType")) return false;
		try 
		{
			// A single-bit test that ignores all other bits, so 0x905 gives true.
			return ((properties[curItemId][3].getInt() & 0x100) == 256);
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": isBasicType, property variant access");
			return false;
		}
	}

	public boolean isRefTo()
	{
		if (!propertiesValid(3 , "isRefTo")) return false;
		try 
		{
			return ((properties[curItemId][3].getInt() & 0x400) == 1024);
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": isRefTo, property variant access");
			return false;
		}
	}

	public boolean isEnum() 
	{
		if (!propertiesValid(3 , "isEnum")) return false;
		try 
		{
			return ((properties[curItemId][3].getInt() & 0x1000) == 4096);
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": isEnum, property variant access");
			return false;
		}
	}

	public boolean isRenamed() 
	{
		if (!propertiesValid(3 , "isRenamed")) return false;
		try 
		{
			return ((properties[curItemId][3].getInt() & 0x4000) == 16384);
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": isRenamed, property variant access");
			return false;
		}
	}
	
	public boolean isSubrange() 
	{
		if (!propertiesValid(3 , "isRenamed")) return false;
		try 
		{
			return ((properties[curItemId][3].getInt() & 0x2000) == 8192);
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": isSubrange, property variant access");
			return false;
		}
	}

	public int getDataType(int defaultValue) 
	{
		if (!propertiesValid(3 , "getDataType")) return defaultValue;
		try 
		{
			// Low 8 bits only, so 0x805 yields 5, the same value getBasicDataType returns.
			return (properties[curItemId][3].getInt() & 0xFF);
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": getDataType, property variant access");
			return defaultValue;
		}
	}

	public int getBasicDataType(int defaultValue)
	{
		if (!propertiesValid(3 , "getBasicDataType")) return defaultValue;
		try 
		{
			return (properties[curItemId][3].getInt() & 0xFF);
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": getBaseDataType, property variant access");
			return defaultValue;
		}
	}

	public String getFormatName(String defaultValue)
	{
		if (!propertiesValid(4 , "getFormatName"))return defaultValue;
		try
		{
			return properties[curItemId][4].getString();
		}
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": getFormatType, property variant access");
			return defaultValue;
		}
	}

	public int getDisplayLevel(int defaultValue) 
	{
		if (!propertiesValid(5 , "getDisplayLevel"))return defaultValue;
		try
		{
			return properties[curItemId][5].getInt();
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": getDisplayLevel, property variant access");
			return defaultValue;
		}
	}

	public int getInputLevel(int defaultValue)
	{
		if (!propertiesValid(6 , "getInputLevel")) return defaultValue;
		try
		{
			return properties[curItemId][6].getInt();
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": getInputLevel, property variant access");
			return defaultValue;
		}
	}

	public String[] getVarGroupNames(String[] defaultValues) 
	{
		if (!propertiesValid(7 , "getVarGroupNames")) return defaultValues;
		try
		{
			return properties[curItemId][7].getStringArray();
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": getVarGroupNames, property variant access");
			return defaultValues;
		}
	}

	public String getUnitName(String defaultValue) 
	{
		if (!propertiesValid(8 , "getUnitName")) return defaultValue;
		try
		{
			return properties[curItemId][8].getString();
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": getUnitName, property variant access");
			return defaultValue;
		}
	}

	public String getRelUnitName(String defaultValue)
	{
		if (!propertiesValid(14 , "getRelUnitName")) return defaultValue;
		try
		{
			return properties[curItemId][14].getString();
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": getRelUnitName, property variant access");
			return defaultValue;
		}
	}

	public int getArrayDim(int defaultValue)
	{
		if (!propertiesValid(9 , "getArrayDim")) return defaultValue;
		try
		{
			return properties[curItemId][9].getInt();
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": getArrayDim, property variant access");
			return defaultValue;
		}
	}

	public int[] getArrayLowerBound(int[] defaultBounds) 
	{
		if (!propertiesValid(10 , "getArrayLowerBound")) return defaultBounds;
		try 
		{
			// The lower and upper bound arrays come from slots 10 and 11 as given. Their lengths
			// are not checked against the dimension in slot 9.
			return properties[curItemId][10].getIntArray();
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": getArrayLowerBound, property variant access");
			return defaultBounds;
		}
	}

	public int[] getArrayUpperBound(int[] defaultBounds) 
	{
		if (!propertiesValid(11 , "getArrayHigherBound")) return defaultBounds;
		try
		{
			return properties[curItemId][11].getIntArray();
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": getArrayHigherBound, property variant access");
			return defaultBounds;
		}
	}
	
	public String getFileName(String defaultValue) 
	{
		if (!propertiesValid(12 , "getFileName")) return defaultValue;
		try 
		{
			return properties[curItemId][12].getString();
		} 
		catch (Exception e) 
		{
			log.logException(e, itemID[curItemId] + ": getFileName, property variant access");
			return defaultValue;
		}
	}	

	/**
	 * Same acceptance rule as the single-item gate, applied to row curItemId of the grid.
	 */
	boolean propertiesValid(int propertyID, String hint) 
	{
		if (properties == null || errors == null) 
		{
			log.logTimeStamp(itemID[curItemId] + ": properties not initialized!");
			return false;
		}
		// A non-zero code rejects the slot. Logged codes are printed in hex, so -1 would appear as
		// ffffffff.
		if (errors[curItemId][propertyID] != 0) 
		{
			// these two return codes are not logged
			if ((errors[curItemId][propertyID] != -1073436127) && 
					(errors[curItemId][propertyID] != -1073436126))
				log.logTimeStamp(itemID[curItemId] + ": " + hint + 
				  " property returncode invalid:" + 
					Integer.toHexString(errors[curItemId][propertyID])); 
			return false;
		} 
		else 
		{
			return true;
		}
	}	
}
