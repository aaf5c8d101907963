/*
 * Groups a system state, an error code, an LED colour and an LED action into one record that is
 * read and written field by field in that fixed order. mMemberDone indexes the next field, so an
 * interrupted read or write resumes where it stopped. The nested state, colour and action objects
 * keep their own counters, and reset clears all four.
 */
package com.garravan.kemro.plc.network.sdr.SysSm;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSysSmErrorInfo implements SDR
{
	public TSysSmSystemState state;
	public int errCode;
	public TSysSmColor ledColor;
	public TSysSmLedState ledAction;
	
	
	// serialisation part
	private int mMemberDone = 0;
	
	/**
	 * Trace: if the errCode read returns with done false, mMemberDone stays 1, so the next call
	 * skips state and retries errCode before moving on to ledColor.
	 */
	public void read(SDRInputStream in, SDRContext sdrContext) throws SDRException, IOException
	{
		if(mMemberDone == 0)
		{
			state.read(in, sdrContext);
			if(sdrContext.done)
				mMemberDone++;
			else
				return;
		}
		if(mMemberDone == 1)
		{
			errCode = in.readInt(sdrContext);
			if(sdrContext.done)
				mMemberDone++;
			else
				return;
		}
		if(mMemberDone == 2)
		{
			ledColor.read(in, sdrContext);
			if(sdrContext.done)
				mMemberDone++;
			else
				return;
		}
		if(mMemberDone == 3)
		{
			ledAction.read(in, sdrContext);
			if(sdrContext.done)
				mMemberDone++;
			else
				return;
		}
	}
	
	public void write(SDROutputStream out, SDRContext sdrContext) throws SDRException, IOException
	{
		if(mMemberDone == 0)
		{
			// Resetting the nested object as soon as it finishes writing sets its counter back to
			// 0, so a later write of this record reaches that field again.
			state.write(out, sdrContext);
			if(sdrContext.done)
			{
				mMemberDone++;
				state.reset();
			}
			else
				return;
		}
		if(mMemberDone == 1)
		{
			out.writeInt(errCode, sdrContext);
			if(sdrContext.done)
				mMemberDone++;
			else
				return;
		}
		if(mMemberDone == 2)
		{
			ledColor.write(out, sdrContext);
			if(sdrContext.done)
			{
				mMemberDone++;
				ledColor.reset();
			}
			else
				return;
		}
		if(mMemberDone == 3)
		{
			ledAction.write(out, sdrContext);
			if(sdrContext.done)
			{
				mMemberDone++;
				ledAction.reset();
			}
			else
				return;
		}
	}
	
	public int size()
	{
		int size = 0;
		size += state.size();
		size += SDRUtil.sizeInt(errCode);
		size += ledColor.size();
		size += ledAction.size();
		return size;
	}
	
	public void reset()
	{
		mMemberDone = 0;
		state.reset();
		ledColor.reset();
		ledAction.reset();
	}
	public TSysSmErrorInfo()
	{
		state = new TSysSmSystemState();
		ledColor = new TSysSmColor();
		ledAction = new TSysSmLedState();
	}
}
