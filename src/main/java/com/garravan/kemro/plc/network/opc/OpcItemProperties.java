package com.garravan.kemro.plc.network.opc;

import com.garravan.os.com.Variant;
import com.garravan.os.com.dtsvc.DTServer;

/**
 * The properties of an item of the OPC design time server, as the item builders read them. Every
 * request asks for the properties in propertyIDs, in that order, so a property is found at the
 * same position for every item: 0 the change count of the server, 1 whether the item is a branch,
 * 2 its description, 3 its kind and data type flags, 4 its format name, 5 its display level, 6 its
 * input level, 7 its variable groups, 8 its unit, 9 its array dimension, 10 and 11 its array
 * bounds, 12 its file, 13 its notification id and 14 its relative unit.
 */
public abstract class OpcItemProperties
{
	protected static int[] propertyIDs = {
		5000, 5001, 5002, 5003, 5004, 5005, 5006, 5007, 5008, 5009, 5010, 5011, 5012, 5013, 5014
	};

	/**
	 * The change count of the server when the reading started; an item whose count differs
	 * makes its reader throw DataChanged.
	 */
	protected static int globalChangeCount = 0;

	/**
	 * Reads the change count of the server from its root. A server that gives none leaves 0.
	 */
	public static void initGlobalChangeCount(DTServer dtServer) {
		globalChangeCount = readChangeCount(dtServer, propertyIDs[0]);
	}

	/**
	 * The change count property of the root item, or 0 when the server gives none.
	 */
	static int readChangeCount(DTServer dtServer, int propertyID) {
		int[] errors = new int[1];
		try {
			Variant[] values = dtServer.getItemProperties("", 1, new int[] {propertyID}, errors);
			if (values == null || values.length == 0 || errors[0] != 0)
				return 0;
			int count = values[0].getInt();
			values[0].destroyObject();
			return count;
		} catch (Exception e) {
			return 0;
		}
	}

	public abstract int getChangeCount();
	public abstract boolean isBranch();
	public abstract boolean isFu();
	public abstract boolean isSysVar();
	public abstract boolean isEvent();
	public abstract boolean isStruct();
	public abstract boolean isArray();
	public abstract boolean isBasicType();
	public abstract boolean isRefTo();
	public abstract boolean isEnum();
	public abstract boolean isRenamed();
	public abstract boolean isSubrange();
	public abstract int getDataType(int defaultValue);
	public abstract int getBasicDataType(int defaultValue);
	public abstract String getFormatName(String defaultValue);
	public abstract int getDisplayLevel(int defaultValue);
	public abstract int getInputLevel(int defaultValue);
	public abstract String[] getVarGroupNames(String[] defaultValues);
	public abstract String getUnitName(String defaultValue);
	public abstract String getRelUnitName(String defaultValue);
	public abstract int getArrayDim(int defaultValue);
	public abstract int[] getArrayLowerBound(int[] defaultBounds);
	public abstract int[] getArrayUpperBound(int[] defaultBounds);
	public abstract String getFileName(String defaultValue);
}
