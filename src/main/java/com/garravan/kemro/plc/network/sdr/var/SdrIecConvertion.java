/*
 * Translates between the remote variable server's numeric IEC type codes and data values and the
 * local IecType constants and Java objects. toLocal and toLocalType map a type code. toLocalValue
 * unpacks a received value union into Boolean, Integer, Long, Float, Double, Date or String.
 * toRemoteValue packs a Java object into a new value union for a given local type. Times travel as
 * a seconds-plus-microseconds stamp, which calculateMillis and createTimeStamp convert from and to
 * milliseconds, and unsupported codes are logged and raised as NetworkException with code 6.
 */
package com.garravan.kemro.plc.network.sdr.var;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.IecType;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_DataValue;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp;

import java.util.Date;

public class SdrIecConvertion
{
	private static Category CAT = Category.getInstance(SdrIecConvertion.class.getName());

	public static int toLocalType(int remoteType) throws NetworkException
	{
		// Relies on the mapped IecType object constant being an Integer, which the cast unboxes.
		return ((Integer) toLocal(remoteType)).intValue();
	}

	public static Object toLocal(int remoteType) throws NetworkException
	{
		Object localType = null;
		switch (remoteType)
		{
			case 1 :
				localType = IecType.IECBOOL_OBJ;
				break;
			case 2 :
				localType = IecType.IECSINT_OBJ;
				break;
			case 3 :
				localType = IecType.IECINT_OBJ;
				break;
			case 4 :
				localType = IecType.IECDINT_OBJ;
				break;
			case 5 :
				localType = IecType.IECLINT_OBJ;
				break;
			case 6 :
				localType = IecType.IECUSINT_OBJ;
				break;
			case 7 :
				localType = IecType.IECUINT_OBJ;
				break;
			case 8 :
				localType = IecType.IECUDINT_OBJ;
				break;
			case 9 :
				localType = IecType.IECULINT_OBJ;
				break;
			case 10 :
				localType = IecType.IECREAL_OBJ;
				break;
			case 11 :
				localType = IecType.IECLREAL_OBJ;
				break;
			case 12 :
				localType = IecType.IECBYTE_OBJ;
				break;
			case 13 :
				localType = IecType.IECWORD_OBJ;
				break;
			case 14 :
				localType = IecType.IECDWORD_OBJ;
				break;
			case 15 :
				localType = IecType.IECLWORD_OBJ;
				break;
			case 16 :
				localType = IecType.IECDATE_OBJ;
				break;
			case 17 :
				localType = IecType.IECTIME_OBJ;
				break;
			case 18 :
				localType = IecType.IECTIMEOFDAY_OBJ;
				break;
			case 19 :
				localType = IecType.IECDATEANDTIME_OBJ;
				break;
			case 20 :
				localType = IecType.IECENUM_OBJ;
				break;
			case 22 :
				localType = IecType.IECSTRING_OBJ;
				break;
			case 23 :
				localType = IecType.IECWSTRING_OBJ;
				break;
			case 30 :
				localType = IecType.IECREFERENCE_OBJ;
				break;
			case 32 :
				localType = IecType.IECEVENT_OBJ;
				break;
			case 35 :
				localType = IecType.IECALARM_OBJ;
				break;
			// Codes with no case, such as 21, 24 or 25, are rejected rather than mapped.
			default :
				CAT.error("SDR IEC type not supported: " + remoteType);
				throw new NetworkException(6, "SDR IEC type not supported:" + remoteType);
		}
		return localType;
	}

	public static Object toLocalValue(SDRVarSvr_DataValue value) throws NetworkException
	{
		try
		{
			switch (value.getUnionKind())
			{
				case 1 :
					return new Boolean(value.valBOOL_get());
				case 2 :
					return new Integer(value.valSINT8_get());
				case 3 :
					return new Integer(value.valSINT16_get());
				case 4 :
					return new Integer(value.valSINT32_get());
				case 5 :
					return new Long(value.valSINT64_get());
				// Unsigned kinds arrive in signed Java types and are masked into a wider type: a
				// UINT8 of -1 becomes 255, and a UINT32 of -1 becomes the Long 4294967295. UINT64
				// and LWORD have no wider type and keep their signed long bits.
				case 6 :
					return new Integer(value.valUINT8_get() & 0xFF);
				case 7 :
					return new Integer(value.valUINT16_get() & 0xFFFF);
				case 8 :
					return new Long(value.valUINT32_get() & 0xFFFFFFFFL);
				case 9 :
					return new Long(value.valUINT64_get());
				case 10 :
					return new Float(value.valREAL_get());
				case 11 :
					return new Double(value.valLREAL_get());
				case 12 : {
					return  new Integer( value.valBYTE_get() & 0xFF);
				}
				case 13 : {
					return  new Integer( value.valWORD_get() & 0xFFFF);
				}
				case 14 : {
					return new Long( value.valDWORD_get() & 0xFFFFFFFFL);
				}
				case 15 : {
					return new Long( value.valLWORD_get());
				}
				// DATE, TIME_OF_DAY and DATE_AND_TIME become Date objects, while TIME, a duration,
				// becomes a Long count of milliseconds.
				case 16 :
					{
						return new Date(calculateMillis(value.valDATE_get()));
					}
				case 17 :
					{
						return new Long(calculateMillis(value.valTIME_get()));
					}
				case 18 :
					{
						return new Date(calculateMillis(value.valTOD_get()));
					}
				case 19 :
					{
						return new Date(calculateMillis(value.valDT_get()));
					}
				case 20 :
					return new Integer(value.valENUM_get());
				case 22 :
					return new String(value.valSTRING_get().toString());
				// Opaque data is passed through without conversion.
				case 999 : {
					return value.valOPAQUE_get();
				}
				default :
					CAT.error("SDR IEC type not supported: " + value.getUnionKind());
					throw new NetworkException(6, "unknown iec type");
			}
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
			throw new NetworkException(6, "invalid type");
		}
	}

	private static long calculateMillis(SDRVarSvr_TimeStamp ts)
	{
		// Multiplies in long to avoid int overflow and truncates microseconds to whole
		// milliseconds, so sec 5 and usec 250999 give 5250.
		return ts.sec * 1000L + ts.usec / 1000L;
	}

	/**
	 * The object must match the target type: Number for the numeric, TIME and ENUM types, Date for
	 * the date types and Boolean for BOOL. Any other class fails with ClassCastException.
	 * Narrowing casts keep the low bits, so 70000 for UINT gives the short 4464, and 200 for USINT
	 * gives the byte -56, whose unsigned bit pattern is 200.
	 */
	public static SDRVarSvr_DataValue toRemoteValue(Object val, int iecType) throws NetworkException
	{
		SDRVarSvr_DataValue data = new SDRVarSvr_DataValue();
		long l;
		switch (iecType)
		{
			case IecType.IECSINT :
				data.valSINT8_set((byte) (((Number) val).intValue() & 0xFF));
				break;
			case IecType.IECINT :
				data.valSINT16_set((short) ((Number) val).intValue());
				break;
			case IecType.IECDINT :
				data.valSINT32_set(((Number) val).intValue());
				break;
			case IecType.IECLINT :
				data.valSINT64_set(((Number) val).longValue());
				break;
			case IecType.IECUSINT :
				data.valUINT8_set((byte) (((Number) val).intValue() & 0xFF));
				break;
			case IecType.IECUINT :
				data.valUINT16_set((short) ((Number) val).intValue());
				break;
			case IecType.IECUDINT :
				data.valUINT32_set(((Number) val).intValue());
				break;
			case IecType.IECULINT :
				data.valUINT64_set(((Number) val).longValue());
				break;
			case IecType.IECREAL :
				data.valREAL_set(((Number) val).floatValue());
				break;
			case IecType.IECLREAL :
				data.valLREAL_set(((Number) val).doubleValue());
				break;
			case IecType.IECDATE :
				l = ((Date) val).getTime();
				data.valDATE_set(createTimeStamp(l));
				break;
			case IecType.IECTIMEOFDAY :
				l = ((Date) val).getTime();
				data.valTOD_set(createTimeStamp(l));
				break;
			case IecType.IECDATEANDTIME :
				l = ((Date) val).getTime();
				data.valDT_set(createTimeStamp(l));
				break;
			case IecType.IECBOOL :
				data.valBOOL_set(((Boolean) val).booleanValue());
				break;
			case IecType.IECBYTE :
				data.valBYTE_set((byte) ((Number) val).intValue());
				break;
			case IecType.IECWORD :
				data.valWORD_set(((Number) val).shortValue());
				break;
			case IecType.IECDWORD :
				data.valDWORD_set(((Number) val).intValue());
				break;
			case IecType.IECLWORD :
				data.valLWORD_set(((Number) val).longValue());
				break;
			case IecType.IECSTRING:
				// Any object is accepted and sent as its toString text.
				StringBuffer buf = new StringBuffer(val.toString());
			    data.valSTRING_set(buf);
				break;
			case IecType.IECTIME:
				// TIME in milliseconds
				SDRVarSvr_TimeStamp ts = new SDRVarSvr_TimeStamp();
				l = ((Number) val).longValue();
				ts.sec = (int) (l / 1000L);
				// Splits milliseconds into whole seconds and the remainder in microseconds. For
				// example, 1500 gives sec 1 and usec 500000, which calculateMillis turns back into
				// 1500.
				ts.usec = (int) ((l - ts.sec*1000L)*1000L);
				data.valTIME_set(ts);
				break;
			case IecType.IECENUM:
				data.valENUM_set(((Number) val).intValue());
				break;
			default :
				CAT.error("IEC type not supported: " + iecType);
				throw new NetworkException(6, "unknown iec type");
		}
		return data;
	}

	/**
	 * Applies the same split as TIME to milliseconds since the epoch. For a negative value both
	 * parts are negative, so -1500 gives sec -1 and usec -500000.
	 */
	private static SDRVarSvr_TimeStamp createTimeStamp(long l)
	{
		SDRVarSvr_TimeStamp ts = new SDRVarSvr_TimeStamp();
		ts.sec = (int) (l / 1000L);
		ts.usec = (int) ((l - ts.sec * 1000L) * 1000L);
		return ts;
	}

}
