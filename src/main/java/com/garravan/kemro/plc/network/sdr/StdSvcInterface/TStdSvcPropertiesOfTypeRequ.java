/*
 * Serializes an unsigned int, type, followed by lastReceivedProperty. It counts finished fields in
 * mMemberDone so it can resume after a stream call is interrupted; size sums both encoded widths
 * and reset restarts at type.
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
	TStdSvcPropertiesOfTypeRequ
	implements SDR
{


	public int type;
	public int lastReceivedProperty;
	private int mMemberDone = 0;

	public TStdSvcPropertiesOfTypeRequ()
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
					type = in.readUInt(ctx);
				}
				// If type is incomplete the method returns here, so lastReceivedProperty is never
				// read ahead of it; mMemberDone stays 0 and the next call retries type.
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
		{
			if(mMemberDone == memberNo)
			{
				{
					lastReceivedProperty = in.readUInt(ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
	}
	/**
	 * Write mirrors read: type first, then lastReceivedProperty, each advancing mMemberDone only
	 * once the stream reports it complete.
	 */
	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException 
	{
		int memberNo = 0;
		{
			if(mMemberDone == memberNo)
			{
				{
					out.writeUInt(type, ctx);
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
					out.writeUInt(lastReceivedProperty, ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
	}
	public int size() 
	{
		int l = 0;
		l += SDRUtil.sizeUInt(type);
		l += SDRUtil.sizeUInt(lastReceivedProperty);
		return l;
	}
	public void reset() 
	{
		mMemberDone = 0;
	}
}
