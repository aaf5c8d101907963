/*
 * Wraps one nested identifier as a single-member record, used as the element type of the variable
 * lists. Read, write and size pass through to it, and the counter lets a stalled transfer resume
 * at the same point.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class TMsPdpVar_1 implements SDR
{
	public TMsSvId_1	var;
	private int mMemberDone = 0;

	public TMsPdpVar_1()
	{
		super();
		var = new TMsSvId_1();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
	{
		if (mMemberDone == 0)
		{
			var.read(in, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
	{
		if (mMemberDone == 0)
		{
			var.write(out, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
			var.reset();
		}
	}

	public int size()
	{
		int size = 0;
		size += var.size();
		return size;
	}

	public void reset()
	{
		// Resets the nested identifier too, so the next read or write of the pair starts from its
		// beginning.
		mMemberDone = 0;
		var.reset();
	}
}
