/*
 * Carries one system state code as a single int; it is the reply of the get-system-state call and
 * also the first field of the error record.
 */
package com.garravan.kemro.plc.network.sdr.SysSm;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSysSmSystemState implements SDR
{
	/**
	 * The codes run from 0 to 12; any other int read from the stream is stored in value as is.
	 */
	public static final int eSysSm_SystemStateUnknown = 0;
	public static final int eSysSm_SystemStateBoot = 1;
	public static final int eSysSm_SystemStateInit = 2;
	public static final int eSysSm_SystemStateClearRetain = 3;
	public static final int eSysSm_SystemStateDeleting = 4;
	public static final int eSysSm_SystemStateStop = 5;
	public static final int eSysSm_SystemStateReinitRetain = 6;
	public static final int eSysSm_SystemStateUpdFW = 7;
	public static final int eSysSm_SystemStateRun = 8;
	public static final int eSysSm_SystemStateDebugRun = 9;
	public static final int eSysSm_SystemStateHold = 10;
	public static final int eSysSm_SystemStateWrite = 11;
	public static final int eSysSm_SystemStateDebugStop = 12;

	public int value;
	
	
	// serialisation part
	private int mMemberDone = 0;
	
	/**
	 * If the context is not done after readInt, the method returns with mMemberDone still 0, so
	 * the next call reads the int again.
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
	
	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeInt(value);
		return size;
	}
	
	/**
	 * TSysSmErrorInfo calls this after writing its state field and from its own reset.
	 */
	public void reset()
	{
		mMemberDone = 0;
	}
}
