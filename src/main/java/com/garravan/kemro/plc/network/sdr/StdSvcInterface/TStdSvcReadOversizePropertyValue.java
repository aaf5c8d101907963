/*
 * Pairs a result byte with a nested TStdSvcBasicOversizeValue, encoded in that order. mMemberDone
 * counts finished parts so an interrupted stream call resumes at the unfinished one, while the
 * nested value keeps its own progress; reset rewinds both.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcBasicOversizeValue;

import java.io.IOException;

public class
	TStdSvcReadOversizePropertyValue
	implements SDR
{


	public byte result;
	public TStdSvcBasicOversizeValue value;
	private int mMemberDone = 0;

	public TStdSvcReadOversizePropertyValue()
	{
		super();
		// value is created up front because read, write and size call it without checking for
		// null.
		value = new TStdSvcBasicOversizeValue();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException 
	{
		int memberNo = 0;
		{
			if(mMemberDone == memberNo)
			{
				{
					result = in.readByte(ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
		{
			if(mMemberDone == memberNo)
			{
				// On a retry the nested value continues from its own saved progress rather than
				// starting over.
				value.read(in, ctx);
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
					out.writeByte(result, ctx);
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
					value.write(out, ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
				// Resetting the nested value once it is written allows this object to be written
				// again.
				value.reset();
			}
			memberNo++;
		}
	}
	public int size() 
	{
		int l = 0;
		l += SDRUtil.sizeByte(result);
		l += value.size();
		return l;
	}
	public void reset() 
	{
		mMemberDone = 0;
		value.reset();
	}
}
