/*
 * Encodes or decodes one boolean, mPrio, through the SDR streams. mMemberDone records whether it
 * has been transferred, so an incomplete call can be repeated, and reset clears it for the next
 * message.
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
	TStdSvcPrioRequ
	implements SDR
{


	public boolean mPrio;
	private int mMemberDone = 0;

	public TStdSvcPrioRequ()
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
					mPrio = in.readBool(ctx);
				}
				// Returning before the increment leaves mMemberDone at 0, so the next read retries
				// the boolean instead of skipping it.
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
	}
	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException 
	{
		{
			int memberNo = 0;
			if(mMemberDone == memberNo)
			{
				{
					out.writeBool(mPrio, ctx);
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
		l += SDRUtil.sizeBool(mPrio);
		return l;
	}
	public void reset() 
	{
		mMemberDone = 0;
	}
}
