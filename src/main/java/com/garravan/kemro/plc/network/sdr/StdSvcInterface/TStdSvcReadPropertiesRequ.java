/*
 * Encodes a request made of an unsigned user followed by a counted array of property references.
 * mMemberDone numbers the slots 0 for user, 1 for the count and 2 onward for the elements, so a
 * call interrupted by the stream resumes at the unfinished slot. Elements use their own read and
 * write, are created lazily while reading and are reset after each write. size sums user, the
 * count and every element, and reset rewinds this object and each element.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcPropertyRef;

import java.io.IOException;

public class
	TStdSvcReadPropertiesRequ
	implements SDR
{


	public int user;
	/**
	 * Upper bound on properties_count, checked on read and write.
	 */
	public final static int cMaxLen_properties                   = 85;

	public int properties_count;	
	public TStdSvcPropertyRef[] properties;	
	private int mMemberDone = 0;

	public TStdSvcReadPropertiesRequ()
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
					user = in.readUInt(ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
		{
			if(mMemberDone == memberNo)
			{
				{
					properties_count = in.readUInt(ctx);
					// Once fully read, a negative count or one above 85 fails with IOException;
					// otherwise a fresh array of count null slots is allocated.
					if(ctx.done && (properties_count < 0 || properties_count > cMaxLen_properties)) throw new IOException();
					if(ctx.done) properties = new TStdSvcPropertyRef[properties_count];
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
			// resume at the array element where the previous call stopped
			int e1 = mMemberDone - memberNo;
			// Example: with 3 references and one read, mMemberDone is 3 and memberNo is 2, so e1
			// is 1, memberNo becomes 3 and reading resumes at properties[1]. When all three are
			// done, mMemberDone is 5 and e1 is 3 % 3 = 0, so the loop walks slots 2 to 4 without a
			// match and nothing is transferred.
			e1 = properties_count != 0 ? e1 % properties_count : 0;
			e1 = e1 >= properties_count ? properties_count : e1;
			memberNo += e1;
			for(int i1 = e1; i1 < properties_count; i1++, memberNo++)
			{
				if(mMemberDone == memberNo)
				{
					{
						TStdSvcPropertyRef element=properties[i1];
						// An element left half-read by an earlier call is kept and continues from
						// its own progress; only empty slots get a new object.
						if(element == null)
						{
							properties[i1] = element = new TStdSvcPropertyRef();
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
		int memberNo = 0;
		{
			if(mMemberDone == memberNo)
			{
				{
					out.writeUInt(user, ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
		{
			if(mMemberDone == memberNo)
			{
				{
					// Checked before the count is written: a null or short array for a positive
					// count, or a count above 85, raises IllegalArgumentException.
					if(properties == null && properties_count > 0 || properties != null && properties.length < properties_count || properties_count > cMaxLen_properties) throw new IllegalArgumentException();
					out.writeUInt(properties_count, ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
			// resume at the array element where the previous call stopped
			int e1 = mMemberDone - memberNo;
			e1 = properties_count != 0 ? e1 % properties_count : 0;
			e1 = e1 >= properties_count ? properties_count : e1;
			memberNo += e1;
			for(int i1 = e1; i1 < properties_count; i1++, memberNo++)
			{
				if(mMemberDone == memberNo)
				{
					{
						properties[i1].write(out, ctx);
					}
					if(!ctx.done)return;
					mMemberDone++;
					// Each element's progress is cleared once it is written, so the array can be
					// written again.
					properties[i1].reset();
				}
			}
		}
	}
	public int size() 
	{
		int l = 0;
		l += SDRUtil.sizeUInt(user);
		l += SDRUtil.sizeUInt(properties_count);
		for(int i1 = 0; i1 < properties_count; i1++) l += properties[i1].size();
		return l;
	}
	public void reset() 
	{
		mMemberDone = 0;
		// Rewinds each element's progress along with this object's counter.
		for(int i1 = 0; i1 < properties_count; i1++) properties[i1].reset();
	}
}
