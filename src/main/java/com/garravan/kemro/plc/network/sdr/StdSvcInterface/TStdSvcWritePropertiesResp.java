/*
 * Holds the reply to a write properties request: a count of at most 48 followed by one result byte
 * per entry. read and write resume where they stopped when context.done is false, counting
 * finished members in mMemberDone (the count is member 0, byte i is member i+1). reset has to be
 * called before the object is read or written again, because otherwise the finished counter makes
 * both methods skip every member.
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
 * Response to a write properties request, one result byte per property.
 */
public 
class TStdSvcWritePropertiesResp implements SDR
{
	/** Variable definitions. */
	public static final int         cMaxLen_result = 48;
	public byte[]					result;
	public int                  	result_count;
	/** Intermediate variables. */
	private int mMemberDone = 0;
	/** Standard functions. */
	public void read(SDRInputStream stream, SDRContext context) throws SDRException, IOException
	{ 
		int index=0;
		if (mMemberDone ==index )
		{
			result_count= stream.readUInt(context);
			if (context.done)
			{
				// A count outside 0..48 is set back to 0 before the IOException is thrown, so
				// result_count never exceeds the allocated array.
				if (result_count < 0 || result_count > cMaxLen_result)
				{
					result_count = 0;
					throw new IOException("invalid result count");
				}
				result = new byte[result_count];
			}
			
			if (!context.done) return;
			mMemberDone ++;
		} index++;
		// Picks the byte to resume at: with 5 results and mMemberDone 3, done is 3-1=2, so reading
		// resumes at result[2].
		int done = mMemberDone - index;
		int mod = result_count != 0 ? done % result_count : 0;
		if (done >= result_count) mod = result_count;
		int saveLast = mMemberDone;
		for (int i=mod; i<result_count; i++)
		{
			if (mMemberDone==saveLast)
			{
				result[i] = stream.readByte(context);
				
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
			// Throws IllegalArgumentException if result is missing or shorter than result_count,
			// or the count exceeds 48, before the count is written.
			if ((result==null && result_count > 0) || (result != null && result.length < result_count) || (result_count > 48))
				throw new IllegalArgumentException();
			
			stream.writeUInt(result_count, context);
			if (!context.done) return;
			mMemberDone ++;
		} index++;
		int done = mMemberDone - index;
		int mod = result_count != 0 ? done % result_count : 0;
		if (done >= result_count) mod = result_count;
		int saveLast = mMemberDone;
		for (int i=mod; i<result_count; i++)
		{
			if (mMemberDone==saveLast)
			{
				stream.writeByte(result[i], context);
				if (!context.done) return;
				mMemberDone ++;
			} saveLast++;
		}
	}
	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeUInt(result_count);
		for (int i=0; i<result_count; i++)
			size += SDRUtil.sizeByte(result[i]);
		return size;
	}
	/**
	 * Clears only the progress counter; the result array and count are kept.
	 */
	public void reset()
	{
		mMemberDone = 0;
	}
	
}
