/*
 * Carries one integer selecting the trigger condition kind, with constants for value, event and
 * alarm. It is read and written as a single int whose transfer resumes on the next call if the
 * context reports it unfinished.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TMsPdpTrigCondKind implements SDR
{
	public static final int eMsPdTrigCondValue = 1;
	public static final int eMsPdTrigCondEvent = 2;
	public static final int eMsPdTrigCondAlarm = 3;
	/**
	 * Taken as read, with no range check against the three constants.
	 */
	public int value;
	private int mMemberDone = 0;

	public TMsPdpTrigCondKind()
	{
		super();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
	{
		if (mMemberDone == 0)
		{
			value = in.readInt(ctx);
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
		// Only the counter is cleared; value keeps its last content.
		mMemberDone = 0;
	}
}
