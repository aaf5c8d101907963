/*
 * Carries one LED action code (off, on or toggle) as a single int that can be read or written in
 * resumable steps.
 */
package com.garravan.kemro.plc.network.sdr.SysSm;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSysSmLedState implements SDR
{
	public static final int eSysSmOff = 0;
	public static final int eSysSmOn = 1;
	public static final int eSysSmToggle = 2;

	/**
	 * Expected to hold one of the three constants above; nothing here checks the range.
	 */
	public int value;
	
	
	// serialisation part
	private int mMemberDone = 0;
	
	public void read(SDRInputStream in, SDRContext sdrContext) throws SDRException, IOException
	{
		if(mMemberDone == 0)
		{
			value = in.readInt(sdrContext);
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
			out.writeInt(value, sdrContext);
			if(sdrContext.done)
				mMemberDone++;
			else
				return;
		}
	}
	
	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeInt(value);
		return size;
	}
	
	/**
	 * Only rewinds the step counter so the next read or write transfers the int again; value is
	 * kept.
	 */
	public void reset()
	{
		mMemberDone = 0;
	}
}
