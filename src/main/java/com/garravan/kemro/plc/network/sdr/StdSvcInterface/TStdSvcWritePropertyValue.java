/*
 * Pairs a property reference with the basic value to be written to it, encoded as the reference
 * followed by the value. mMemberDone records which of the two has finished, so a read or write cut
 * short by an incomplete context continues at the same member on the next call. Both members exist
 * from construction, so read can fill them in place.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcBasicValue;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcPropertyRef;

import java.io.IOException;

/** 
 * A property reference together with the value to write to it.
 */
public 
class TStdSvcWritePropertyValue implements SDR
{
	/** Variable definitions. */
	public TStdSvcPropertyRef     property;
	public TStdSvcBasicValue      value;
	/** Intermediate variables. */
	private int mMemberDone = 0;
	/**
	 * Creating both members here is what allows read and write to call them without checking for
	 * null.
	 */
	public TStdSvcWritePropertyValue()
	{
		property = new TStdSvcPropertyRef();
		value = new TStdSvcBasicValue();
	}
	/** Standard functions. */
	public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException
	{ 
		int index=0;
		if (mMemberDone ==index )
		{
			property.read(stream, context);
			if (!context.done) return;
			mMemberDone ++;
		} index++;
		if (mMemberDone ==index )
		{
			value.read(stream, context);
			if (!context.done) return;
			mMemberDone ++;
		} index++;
	}
	public void write(SDROutputStream stream, SDRContext context) throws SDRException, IOException
	{
		int index=0;
		if (mMemberDone ==index )
		{
			property.write(stream, context);
			if (!context.done) return;
			mMemberDone ++;
			// The reference's progress is cleared as soon as it is fully written, so this object's
			// reset does not have to run before the member is written again.
			property.reset();
		} index++;
		if (mMemberDone ==index )
		{
			value.write(stream, context);
			if (!context.done) return;
			mMemberDone ++;
			value.reset();
		} index++;
	}
	public int size()
	{
		int size = 0;
		size += property.size();
		size += value.size();
		return size;
	}
	/**
	 * Cascades to both members so that a later read or write starts again from the reference.
	 */
	public void reset()
	{
		mMemberDone = 0;
		property.reset();
		value.reset();
	}
	
}
