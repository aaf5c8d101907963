/*
 * Holds a type code that is read and written as one signed int and is used as the union tag in the
 * value types. The constants name the codes: 0 to 10 are plain numeric and boolean kinds, 11 to 16
 * are parameter, node, property, string, wide string and byte block, 17 is the invalid marker, and
 * 18 to 21 are IEC date and time kinds. The single-member progress counter lets an interrupted
 * read or write be repeated until it completes, and reset clears that counter before reuse.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcTypes;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/** 
 * Enumeration of the basic value types and oversized value types.
 */
public 
class TStdSvcBasicType implements SDR
{
	/** Variable definitions. */
	// types
	public final static int eStdSvc_UINT8				=0;
	public final static int eStdSvc_UINT16				=1;
	public final static int eStdSvc_UINT32				=2;
	public final static int eStdSvc_UINT64				=3;
	public final static int eStdSvc_SINT8				=4;
	public final static int eStdSvc_SINT16				=5;
	public final static int eStdSvc_SINT32				=6;
	public final static int eStdSvc_SINT64				=7;
	public final static int eStdSvc_BOOL					=8;
	public final static int eStdSvc_FLOAT				=9;
	public final static int eStdSvc_DOUBLE				=10;
	
	/**
	 * TStdSvcBasicOversizeValue gives the string, wide string and byte block codes (14 to 16) a
	 * payload of their own; every other code selects a nested basic value there.
	 */
	public final static int eStdSvc_PARAMETER			=11;
	public final static int eStdSvc_NODE					=12;
	public final static int eStdSvc_PROPERTY			=13;
	public final static int eStdSvc_STRING				=14;
	public final static int eStdSvc_WSTRING				=15;
	public final static int eStdSvc_BYTE_BLOCK			=16;
	
	public final static int eStdSvc_INVALID				=17;

	// additional IEC time and date types
	public final static int eStdSvc_IECTIME				=18;
	public final static int eStdSvc_IECDATE				=19;
	public final static int eStdSvc_IECTIMEOFDAY		=20;
	public final static int eStdSvc_IECDATEANDTIME		=21;

	/**
	 * Is not range-checked on read, so any int value read from the stream ends up here.
	 */
	public int value;
	/** Intermediate variables. */
	private int mMemberDone = 0;
	/** Standard functions. */
	public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException
	{ 
		if (mMemberDone ==0)
		{
			value = stream.readInt(context);
			// The counter moves only when the int is complete; otherwise the next call reads it
			// again.
			if (context.done) mMemberDone++;
		}
	}
	public void write(SDROutputStream stream, SDRContext context) throws SDRException, IOException
	{
		if (mMemberDone ==0)
		{
			stream.writeInt(value, context);
			// After one complete write, further write calls do nothing until reset is called.
			if (context.done) mMemberDone++;
		}
	}
	/**
	 * Depends on value, so size is only accurate after the code has been set.
	 */
	public int size()
	{ 		return SDRUtil.sizeInt(value);
	}
	public void reset()
	{
		mMemberDone = 0;
	}
	
}
