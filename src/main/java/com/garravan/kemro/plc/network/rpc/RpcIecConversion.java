package com.garravan.kemro.plc.network.rpc;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.NetworkException;

import java.util.Date;

/**
 * Maps the RPC wire type codes (RPCIecBasicTypes) and values (RPCIecValue) to the local IEC types
 * (IecType) and Java objects, and back. Dates and times travel as milliseconds.
 */
public class RpcIecConversion
{
	private static Category CAT = Category.getInstance(RpcIecConversion.class.getName());

	/**
	 * Wire code of each local IEC type, indexed by the local type (IecType.IECSINT = 1 to
	 * IecType.IECENUM = 29).
	 */
	private static final int[] REMOTE_TYPES = {
		0,
		RPCIecBasicTypes.eIecSint,       // IECSINT
		RPCIecBasicTypes.eIecInt,        // IECINT
		RPCIecBasicTypes.eIecDInt,       // IECDINT
		RPCIecBasicTypes.eIecLInt,       // IECLINT
		RPCIecBasicTypes.eIecUSint,      // IECUSINT
		RPCIecBasicTypes.eIecUInt,       // IECUINT
		RPCIecBasicTypes.eIecUDInt,      // IECUDINT
		RPCIecBasicTypes.eIecULInt,      // IECULINT
		RPCIecBasicTypes.eIecReal,       // IECREAL
		RPCIecBasicTypes.eIecLReal,      // IECLREAL
		RPCIecBasicTypes.eIecDate,       // IECDATE
		RPCIecBasicTypes.eIecTimeOfDay,  // IECTIMEOFDAY
		RPCIecBasicTypes.eIecDateAndTime,// IECDATEANDTIME
		RPCIecBasicTypes.eIecBool,       // IECBOOL
		RPCIecBasicTypes.eIecByte,       // IECBYTE
		RPCIecBasicTypes.eIecWord,       // IECWORD
		RPCIecBasicTypes.eIecDWord,      // IECDWORD
		RPCIecBasicTypes.eIecLWord,      // IECLWORD
		RPCIecBasicTypes.eIecString,     // IECSTRING
		RPCIecBasicTypes.eIecWString,    // IECWSTRING
		RPCIecBasicTypes.eIecTime,       // IECTIME
		RPCIecBasicTypes.eIecReference,  // IECREFERENCE
		RPCIecBasicTypes.eIecTaskRef,    // IECTASK
		RPCIecBasicTypes.eIecAlarmRef,   // IECALARM
		RPCIecBasicTypes.eIecBoolFEdge,  // IECBOOLFEDGE
		RPCIecBasicTypes.eIecBoolREdge,  // IECBOOLREDGE
		RPCIecBasicTypes.eIecRefTo,      // IECREFTO
		RPCIecBasicTypes.eIecEventRef,   // IECEVENT
		RPCIecBasicTypes.eIecEnum        // IECENUM
	};

	/**
	 * Local IEC type of each wire code, indexed by the code (1 to 29).
	 */
	private static final Integer[] LOCAL_TYPES = new Integer[RPCIecBasicTypes.eIecInvalid];

	static
	{
		for (int i = 1; i < REMOTE_TYPES.length; i++)
			LOCAL_TYPES[REMOTE_TYPES[i]] = new Integer(i);
	}

	public static int toLocalType(int remoteType) throws NetworkException
	{
		return ((Integer) toLocal(remoteType)).intValue();
	}

	/**
	 * The local IEC type of a wire code, as Integer.
	 */
	public static Object toLocal(int remoteType) throws NetworkException
	{
		if (remoteType <= 0 || remoteType >= LOCAL_TYPES.length)
		{
			CAT.error("RPC IEC type not supported: " + remoteType);
			throw new NetworkException(6, "RPC IEC type not supported:" + remoteType);
		}
		return LOCAL_TYPES[remoteType];
	}

	/**
	 * The wire code of a local IEC type.
	 */
	public static int toRemote(int iecType) throws NetworkException
	{
		if (iecType <= 0 || iecType >= REMOTE_TYPES.length)
		{
			CAT.error("IEC type not supported: " + iecType);
			throw new NetworkException(6, "unknown iec type");
		}
		return REMOTE_TYPES[iecType];
	}

	/**
	 * The Java object of a value: Boolean, Integer, Long (unsigned 32 bit, 64 bit, TIME in
	 * milliseconds), Float, Double, Date (DATE, TIME_OF_DAY, DATE_AND_TIME) or String.
	 */
	public static Object toLocalValue(RPCIecValue value) throws NetworkException
	{
		switch (value.type.value)
		{
			case RPCIecBasicTypes.eIecBool :
				return value.boolValue ? Boolean.TRUE : Boolean.FALSE;
			case RPCIecBasicTypes.eIecBoolFEdge :
				return value.boolFEdgeValue ? Boolean.TRUE : Boolean.FALSE;
			case RPCIecBasicTypes.eIecBoolREdge :
				return value.boolREdgeValue ? Boolean.TRUE : Boolean.FALSE;
			case RPCIecBasicTypes.eIecByte :
				return new Integer(value.byteValue & 0xFF);
			case RPCIecBasicTypes.eIecSint :
				return new Integer((byte) value.sIntValue);
			case RPCIecBasicTypes.eIecUSint :
				return new Integer(value.uSintValue & 0xFF);
			case RPCIecBasicTypes.eIecWord :
				return new Integer(value.wordValue & 0xFFFF);
			case RPCIecBasicTypes.eIecInt :
				return new Integer((short) value.intValue);
			case RPCIecBasicTypes.eIecUInt :
				return new Integer(value.uIntValue & 0xFFFF);
			case RPCIecBasicTypes.eIecDWord :
				return new Long(value.dWordValue & 0xFFFFFFFFL);
			case RPCIecBasicTypes.eIecDInt :
				return new Integer(value.dIntValue);
			case RPCIecBasicTypes.eIecUDInt :
				return new Long(value.uDintValue & 0xFFFFFFFFL);
			case RPCIecBasicTypes.eIecLWord :
				return new Long(value.lWordValue);
			case RPCIecBasicTypes.eIecLInt :
				return new Long(value.lIntValue);
			case RPCIecBasicTypes.eIecULInt :
				return new Long(value.uLintValue);
			case RPCIecBasicTypes.eIecReal :
				return new Float(value.realValue);
			case RPCIecBasicTypes.eIecLReal :
				return new Double(value.lRealValue);
			case RPCIecBasicTypes.eIecTime :
				return new Long(value.timeValue);
			case RPCIecBasicTypes.eIecDate :
				return new Date(value.dateValue);
			case RPCIecBasicTypes.eIecTimeOfDay :
				return new Date(value.timeOfDayValue);
			case RPCIecBasicTypes.eIecDateAndTime :
				return new Date(value.dateAndTimeValue);
			case RPCIecBasicTypes.eIecString :
				return value.stringValue;
			case RPCIecBasicTypes.eIecEnum :
				return new Integer(value.enumValue);
			default :
				CAT.error("RPC IEC type not supported: " + value.type.value);
				throw new NetworkException(6, "unknown iec type");
		}
	}

	/**
	 * A value of the local IEC type as an RPCIecValue taken from RpcIecValuePool; the caller gives
	 * it back there. A value of another class than the type needs throws ClassCastException.
	 */
	public static RPCIecValue toRemoteValue(Object val, int iecType) throws NetworkException
	{
		int remoteType = toRemote(iecType);
		RPCIecValue data = RpcIecValuePool.getIecValueObj();
		switch (remoteType)
		{
			case RPCIecBasicTypes.eIecSint :
				data.sIntValue = (byte) ((Number) val).intValue();
				break;
			case RPCIecBasicTypes.eIecInt :
				data.intValue = (short) ((Number) val).intValue();
				break;
			case RPCIecBasicTypes.eIecDInt :
				data.dIntValue = ((Number) val).intValue();
				break;
			case RPCIecBasicTypes.eIecLInt :
				data.lIntValue = ((Number) val).longValue();
				break;
			case RPCIecBasicTypes.eIecUSint :
				data.uSintValue = ((Number) val).intValue() & 0xFF;
				break;
			case RPCIecBasicTypes.eIecUInt :
				data.uIntValue = ((Number) val).intValue() & 0xFFFF;
				break;
			case RPCIecBasicTypes.eIecUDInt :
				data.uDintValue = ((Number) val).intValue();
				break;
			case RPCIecBasicTypes.eIecULInt :
				data.uLintValue = ((Number) val).longValue();
				break;
			case RPCIecBasicTypes.eIecReal :
				data.realValue = ((Number) val).floatValue();
				break;
			case RPCIecBasicTypes.eIecLReal :
				data.lRealValue = ((Number) val).doubleValue();
				break;
			case RPCIecBasicTypes.eIecDate :
				data.dateValue = ((Date) val).getTime();
				break;
			case RPCIecBasicTypes.eIecTimeOfDay :
				data.timeOfDayValue = ((Date) val).getTime();
				break;
			case RPCIecBasicTypes.eIecDateAndTime :
				data.dateAndTimeValue = ((Date) val).getTime();
				break;
			case RPCIecBasicTypes.eIecBool :
				data.boolValue = ((Boolean) val).booleanValue();
				break;
			case RPCIecBasicTypes.eIecByte :
				data.byteValue = ((Number) val).intValue() & 0xFF;
				break;
			case RPCIecBasicTypes.eIecWord :
				data.wordValue = ((Number) val).intValue() & 0xFFFF;
				break;
			case RPCIecBasicTypes.eIecDWord :
				data.dWordValue = ((Number) val).intValue();
				break;
			case RPCIecBasicTypes.eIecLWord :
				data.lWordValue = ((Number) val).longValue();
				break;
			case RPCIecBasicTypes.eIecString :
				data.stringValue = val.toString();
				break;
			case RPCIecBasicTypes.eIecTime :
				data.timeValue = ((Number) val).longValue();
				break;
			case RPCIecBasicTypes.eIecEnum :
				data.enumValue = ((Number) val).intValue();
				break;
			default :
				RpcIecValuePool.releaseIecValueObj(data);
				CAT.error("IEC type not supported: " + iecType);
				throw new NetworkException(6, "unknown iec type");
		}
		data.type.value = remoteType;
		return data;
	}
}
