/*
 * Carries one LED colour code, from no colour to red, as a single int that can be read or written
 * in resumable steps.
 */
package com.garravan.kemro.plc.network.sdr.SysSm;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSysSmColor implements SDR
{
	public static final int eSysSmNoColor = 0;
	public static final int eSysSmGreen = 1;
	public static final int eSysSmOrange = 2;
	public static final int eSysSmRed = 3;

	public int value;
	
	
	// serialisation part
	private int mMemberDone = 0;
	
	/**
	 * If the stream reports done false, mMemberDone stays 0 and the next call retries the int;
	 * once done it becomes 1, and later reads do nothing until reset.
	 */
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
	
	/**
	 * The size is whatever SDRUtil.sizeInt gives for the current value.
	 */
	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeInt(value);
		return size;
	}
	
	public void reset()
	{
		mMemberDone = 0;
	}
}
