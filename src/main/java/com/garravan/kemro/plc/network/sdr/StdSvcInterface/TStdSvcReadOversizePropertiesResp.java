/*
 * Encodes a counted array of oversize property values: the count first, then each element through
 * its own read or write. mMemberDone numbers the slots 0 for the count and 1 to count for the
 * elements, so a call interrupted by the stream resumes at the unfinished element. Elements are
 * created lazily on read and reset after each is written; size and reset walk all count elements.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class
	TStdSvcReadOversizePropertiesResp
	implements SDR
{

	/**
	 * Upper bound on values_count, checked on read and write.
	 */
	public final static int cMaxLen_values                       = 85;

	public int values_count;	
	public TStdSvcReadOversizePropertyValue[] values;	
	private int mMemberDone = 0;

	public TStdSvcReadOversizePropertiesResp()
	{
		super();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException 
	{
		{
			int memberNo = 0;
			if(mMemberDone == memberNo)
			{
				{
					values_count = in.readUInt(ctx);
					// Once fully read, a count that is negative or above 85 fails with
					// IOException, before the array of count null slots is allocated.
					if(ctx.done && (values_count < 0 || values_count > cMaxLen_values)) throw new IOException();
					if(ctx.done) values = new TStdSvcReadOversizePropertyValue[values_count];
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
			// resume at the array element where the previous call stopped
			int e1 = mMemberDone - memberNo;
			// Example: with 5 values and two already read, mMemberDone is 3 and memberNo is 1, so
			// e1 is 2 and memberNo becomes 3, resuming at values[2]. When all 5 are done, e1 is 5
			// % 5 = 0 and memberNo returns to 1, so the loop runs over slots 1 to 5 without
			// matching mMemberDone 6 and transfers nothing.
			e1 = values_count != 0 ? e1 % values_count : 0;
			e1 = e1 >= values_count ? values_count : e1;
			memberNo += e1;
			for(int i1 = e1; i1 < values_count; i1++, memberNo++)
			{
				if(mMemberDone == memberNo)
				{
					{
						TStdSvcReadOversizePropertyValue element=values[i1];
						if(element == null)
						{
							values[i1] = element = new TStdSvcReadOversizePropertyValue();
						}
						element.read(in, ctx);
					}
					if(!ctx.done)return;
					mMemberDone++;
				}
			}
		}
	}
	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException 
	{
		{
			int memberNo = 0;
			if(mMemberDone == memberNo)
			{
				{
					// Before writing, raises IllegalArgumentException for a null or short array
					// with a positive count, or for a count above 85.
					if(values == null && values_count > 0 || values != null && values.length < values_count || values_count > cMaxLen_values) throw new IllegalArgumentException();
					out.writeUInt(values_count, ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
			// resume at the array element where the previous call stopped
			int e1 = mMemberDone - memberNo;
			e1 = values_count != 0 ? e1 % values_count : 0;
			e1 = e1 >= values_count ? values_count : e1;
			memberNo += e1;
			for(int i1 = e1; i1 < values_count; i1++, memberNo++)
			{
				if(mMemberDone == memberNo)
				{
					{
						values[i1].write(out, ctx);
					}
					if(!ctx.done)return;
					mMemberDone++;
					// Clearing each written element's progress lets the same elements be written
					// again later.
					values[i1].reset();
				}
			}
		}
	}
	public int size() 
	{
		int l = 0;
		l += SDRUtil.sizeUInt(values_count);
		for(int i1 = 0; i1 < values_count; i1++) l += values[i1].size();
		return l;
	}
	public void reset() 
	{
		mMemberDone = 0;
		for(int i1 = 0; i1 < values_count; i1++) values[i1].reset();
	}
}
