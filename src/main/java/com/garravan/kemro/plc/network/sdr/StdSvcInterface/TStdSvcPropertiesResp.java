/*
 * Encodes a response made of a counted array of property infos followed by a boolean done flag.
 * The wire order is the count, then each element, then the flag. mMemberDone numbers these slots 0
 * for the count, 1 to count for the elements and count+1 for the flag, so a call interrupted by
 * the stream resumes at the unfinished slot. Elements delegate to their own read and write, which
 * keep their own progress.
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
	TStdSvcPropertiesResp
	implements SDR
{

	/**
	 * Upper bound on properties_count, checked on both read and write.
	 */
	public final static int cMaxLen_properties                   = 25;

	public int properties_count;	
	public TStdSvcPropertyInfo[] properties;	
	public boolean done;
	private int mMemberDone = 0;

	public TStdSvcPropertiesResp()
	{
		super();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException 
	{
		int memberNo = 0;
		{
			if(mMemberDone == memberNo)
			{
				{
					properties_count = in.readUInt(ctx);
					// A negative count, or one above 25, fails with IOException; this is checked
					// only once the count is complete, and the array is then allocated with count
					// null slots.
					if(ctx.done && (properties_count < 0 || properties_count > cMaxLen_properties)) throw new IOException();
					if(ctx.done) properties = new TStdSvcPropertyInfo[properties_count];
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
			// resume at the array element where the previous call stopped
			int e1 = mMemberDone - memberNo;
			// Example: with 4 elements and a stop after two, mMemberDone is 3 and memberNo is 1,
			// so e1 is 2 and memberNo becomes 3, resuming at properties[2]. Once all are done, e1
			// is capped at 4 and memberNo lands on 5, the done flag's slot.
			e1 = properties_count != 0 ? e1 : 0;
			e1 = e1 >= properties_count ? properties_count : e1;
			memberNo = mMemberDone;
			for(int i1 = e1; i1 < properties_count; i1++, memberNo++)
			{
				if(mMemberDone == memberNo)
				{
					{
						TStdSvcPropertyInfo element=properties[i1];
						// Elements are created lazily, so an element left half-read by an earlier
						// call is reused and continues from its own progress.
						if(element == null)
						{
							properties[i1] = element = new TStdSvcPropertyInfo();
						}
						element.read(in, ctx);
					}
					if(!ctx.done)return;
					mMemberDone++;
				}
			}
		}
		{
			if(mMemberDone == memberNo)
			{
				{
					done = in.readBool(ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
	}
	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException 
	{
		int memberNo = 0;
		{
			if(mMemberDone == memberNo)
			{
				{
					// Before anything is written, fails with IllegalArgumentException if the array
					// is missing or shorter than a positive count, or if the count exceeds 25.
					if(properties == null && properties_count > 0 || properties != null && properties.length < properties_count || properties_count > cMaxLen_properties) throw new IllegalArgumentException();
					out.writeUInt(properties_count, ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
			// resume at the array element where the previous call stopped
			int e1 = mMemberDone - memberNo;
			e1 = properties_count != 0 ? e1 : 0;
			e1 = e1 >= properties_count ? properties_count : e1;
			memberNo = mMemberDone;
			for(int i1 = e1; i1 < properties_count; i1++, memberNo++)
			{
				if(mMemberDone == memberNo)
				{
					{
						properties[i1].write(out, ctx);
					}
					if(!ctx.done)return;
					mMemberDone++;
					// Resetting each element once it is written clears its progress, so the same
					// object can be written again.
					properties[i1].reset();
				}
			}
		}
		{
			if(mMemberDone == memberNo)
			{
				out.writeBool(done, ctx);
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
	}
	public int size() 
	{
		int l = 0;
		l += SDRUtil.sizeUInt(properties_count);
		for(int i1 = 0; i1 < properties_count; i1++) l += properties[i1].size();
		l += SDRUtil.sizeBool(done);
		return l;
	}
	public void reset() 
	{
		mMemberDone = 0;
		// reset also rewinds each element's progress, so a partly transferred element starts over.
		for(int i1 = 0; i1 < properties_count; i1++) properties[i1].reset();
	}
}
