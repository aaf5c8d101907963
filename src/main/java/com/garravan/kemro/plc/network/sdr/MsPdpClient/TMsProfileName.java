/*
 * Holds a profile name in a string buffer and reads or writes it as one string member, resuming
 * over several calls while the context reports the string unfinished.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TMsProfileName implements SDR
{
	public StringBuffer	name;
	private int mMemberDone = 0;

	public TMsProfileName()
	{
		super();
		name = new StringBuffer();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
	{
		if (mMemberDone == 0)
		{
			// The field is replaced by whatever buffer readString returns.
			name = in.readString(name, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
	{
		if (mMemberDone == 0)
		{
			// Names over 80 characters are rejected before anything is written; a name of exactly
			// 80 passes.
			if (name.length() > 80)
				throw new IllegalArgumentException();
			out.writeString(name, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
	}

	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeString(name);
		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
	}
}
