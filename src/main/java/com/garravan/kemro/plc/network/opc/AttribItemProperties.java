package com.garravan.kemro.plc.network.opc;

import com.garravan.os.com.Variant;
import com.garravan.os.com.dtsvc.DTServer;
import com.garravan.os.com.opcda.OpcException;

/**
 * The properties of an entry of the attribute server, a format or a unit, fetched once in the
 * constructor. The positions are 0 the change count of the attribute server, 1 the kind of the
 * entry (1 format, 2 unit), 2 the format type, 3 the digits before and 4 after the comma, 5 the
 * string length, 6 the file and 7 the name of the transformation function of a unit. A getter
 * whose property the server did not give returns the caller's default.
 */
public class AttribItemProperties
{
	static int[] propertyIDs = {6000, 6001, 6002, 6003, 6004, 6005, 6006, 6007};

	/**
	 * The change count of the attribute server when the reading started.
	 */
	static int globalChangeCount = 0;

	private LogFile log;
	private String itemID;
	private Variant[] properties;
	private int[] errors;

	public AttribItemProperties(DTServer dtServer, String itemID, LogFile log) throws ItemError, DataChanged
	{
		this.log = log;
		this.itemID = itemID;
		errors = new int[propertyIDs.length];
		try {
			properties = dtServer.getItemProperties(itemID, propertyIDs.length, propertyIDs, errors);
		} catch (OpcException e) {
			throw new ItemError(itemID + ": " + e.getMessage());
		}
		if (properties != null && globalChangeCount != getInt(0, 0, "getChangeCount"))
			throw new DataChanged();
	}

	protected void finalize() throws Throwable
	{
		try {
			for (int i = 0; properties != null && i < properties.length; i++) {
				if (properties[i] != null)
					properties[i].destroyObject();
			}
		} finally {
			super.finalize();
		}
	}

	/**
	 * Reads the change count of the attribute server from its root.
	 */
	public static void initGlobalChangeCount(DTServer dtServer) {
		globalChangeCount = OpcItemProperties.readChangeCount(dtServer, propertyIDs[0]);
	}

	/**
	 * Whether the attribute server still has the change count read at the start.
	 */
	public static boolean changeCountValid(DTServer dtServer) {
		return globalChangeCount == OpcItemProperties.readChangeCount(dtServer, propertyIDs[0]);
	}

	public boolean isFormat() { return getInt(1, 0, "isFormat") == 1; }
	public boolean isUnit() { return getInt(1, 0, "isUnit") == 2; }
	public int getFormatType(int defaultValue) { return getInt(2, defaultValue, "getFormatType"); }
	public int getPreComma(int defaultValue) { return getInt(3, defaultValue, "getPreComma"); }
	public int getPostComma(int defaultValue) { return getInt(4, defaultValue, "getPostComma"); }
	public int getStringLen(int defaultValue) { return getInt(5, defaultValue, "getStringLen"); }
	public String getFileName(String defaultValue) { return getString(6, defaultValue, "getFileName"); }
	public String getTransFuncName(String defaultValue) { return getString(7, defaultValue, "getTransFuncName"); }

	private int getInt(int position, int defaultValue, String hint) {
		if (!propertiesValid(position, hint))
			return defaultValue;
		try {
			return properties[position].getInt();
		} catch (Exception e) {
			log.logException(e, itemID + ": " + hint + ", property variant access");
			return defaultValue;
		}
	}

	private String getString(int position, String defaultValue, String hint) {
		if (!propertiesValid(position, hint))
			return defaultValue;
		try {
			return properties[position].getString();
		} catch (Exception e) {
			log.logException(e, itemID + ": " + hint + ", property variant access");
			return defaultValue;
		}
	}

	private boolean propertiesValid(int position, String hint) {
		if (properties == null || errors == null) {
			log.logTimeStamp(itemID + ": properties not initialized!");
			return false;
		}
		if (errors[position] != 0) {
			log.logTimeStamp(itemID + ": " + hint + " property returncode invalid:"
					+ Integer.toHexString(errors[position]));
			return false;
		}
		return true;
	}
}
