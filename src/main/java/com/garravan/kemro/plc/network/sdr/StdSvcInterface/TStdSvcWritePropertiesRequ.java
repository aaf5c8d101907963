/*
 * Holds a request that writes a list of up to 48 property values and encodes it as a user number,
 * an element count and then each element in order. read and write can be resumed: mMemberDone
 * counts the members already finished, so a call that returns early because context.done is false
 * picks up at the same member on the next call. Both read and write do nothing more once every
 * member is done, so reset must be called before the object is reused for another message. size
 * gives the encoded length of the current contents.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/** 
 * Request to write a list of property values.
 */
public 
class TStdSvcWritePropertiesRequ implements SDR
{
	/** Variable definitions. */
	public int                      user;
	/**
	 * Upper bound on properties_count, enforced by both read and write.
	 */
	public static final int         cMaxLen_properties = 48;
	public TStdSvcWritePropertyValue[] properties;
	public int                   		properties_count;
	/** Intermediate variables. */
	private int mMemberDone = 0;
	/** Standard functions. */
	public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException
	{ 
		int index=0;
		if (mMemberDone ==index )
		{
			user = stream.readUInt(context);
			if (!context.done) return;
			mMemberDone ++;
		} index++;
		if (mMemberDone ==index )
		{
			properties_count= stream.readUInt(context);
			if (context.done)
			{
				// A decoded count outside 0..48 is set back to 0 before the IOException is thrown,
				// so size and reset never index past an array that was never allocated.
				if (properties_count < 0 || properties_count > cMaxLen_properties)
				{
					properties_count = 0;
					throw new IOException("invalid properties count");
				}
				// The array is allocated only once the count is fully read; if the read pauses
				// before that, the previous array is kept until the next call completes the count.
				properties = new TStdSvcWritePropertyValue[properties_count];
			}
			
			if (!context.done) return;
			mMemberDone ++;
		} index++;
		// Works out which element to resume at: with 3 properties and mMemberDone 4 (user, count
		// and elements 0 and 1 finished), done is 4-2=2 and mod is 2, so the loop starts at
		// element 2. Once done reaches the count, mod equals the count and the loop is skipped.
		int done = mMemberDone - index;
		int mod = properties_count != 0 ? done % properties_count : 0;
		if (done >= properties_count) mod = properties_count;
		int saveLast = mMemberDone;
		for (int i=mod; i<properties_count; i++)
		{
			if (mMemberDone==saveLast)
			{
				// Elements created by an earlier, interrupted call are kept, so a partly read
				// element continues its own resumable read.
				if (properties[i] == null) properties[i] = new TStdSvcWritePropertyValue();
				properties[i].read(stream, context);
				
				if (!context.done) return;
				mMemberDone ++;
			} saveLast++;
		}
	}
	public void write(SDROutputStream stream, SDRContext context) throws SDRException, IOException
	{
		int index=0;
		if (mMemberDone ==index )
		{
			stream.writeUInt(user, context);
			if (!context.done) return;
			mMemberDone ++;
		} index++;
		if (mMemberDone ==index )
		{
			// Throws IllegalArgumentException before anything is written if the array is missing
			// or shorter than properties_count, or the count exceeds 48.
			if ((properties==null && properties_count > 0) || (properties != null && properties.length < properties_count) || (properties_count > 48))
				throw new IllegalArgumentException();
			
			stream.writeUInt(properties_count, context);
			if (!context.done) return;
			mMemberDone ++;
		} index++;
		int done = mMemberDone - index;
		int mod = properties_count != 0 ? done % properties_count : 0;
		if (done >= properties_count) mod = properties_count;
		int saveLast = mMemberDone;
		for (int i=mod; i<properties_count; i++)
		{
			if (mMemberDone==saveLast)
			{
				properties[i].write(stream, context);
				if (!context.done) return;
				mMemberDone ++;
				// Clears the element's own progress once it is fully written, so the same element
				// can be written again later.
				properties[i].reset();
			} saveLast++;
		}
	}
	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeUInt(user);
		size += SDRUtil.sizeUInt(properties_count);
		// Any null among the first properties_count elements causes a NullPointerException here.
		for (int i=0; i<properties_count; i++)
			size += properties[i].size();
		return size;
	}
	public void reset()
	{
		// Only elements that exist are reset; the array and count stay as they are.
		mMemberDone = 0;
		for (int i=0; i<properties_count; i++)
			if (properties[i] != null) properties[i].reset();
	}
	
}
