/*
 * Holds one integer code for the alarm action, with named constants for set, reset and quit, and
 * reads or writes it as a single int whose transfer can resume across calls.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TMsPdpTrigCondAlarmAction implements SDR
{
	public static final int ePdTrigCondAlarmSet = 1;
	public static final int ePdTrigCondAlarmReset = 2;
	public static final int ePdTrigCondAlarmQuit = 3;
	/**
	 * Not checked against the constants: any int read is kept and any int set is written.
	 */
	public int value;
	private int mMemberDone = 0;

	public TMsPdpTrigCondAlarmAction()
	{
		super();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
	{
		if (mMemberDone == 0)
		{
			value = in.readInt(ctx);
			// The counter moves on only once the int is complete, so a stalled call retries the
			// same int.
			if (ctx.done)
				mMemberDone++;
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
	{
		if (mMemberDone == 0)
		{
			out.writeInt(value, ctx);
			if (ctx.done)
				mMemberDone++;
		}
	}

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
