/*
 * Wraps one nested identifier as a single-member record and passes read, write and size through to
 * it. A counter tracks whether the member has finished, so an unfinished transfer can resume.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class TMsPdpTrigCondEvent implements SDR
{
	public TMsSvId_1	event;
	private int mMemberDone = 0;

	public TMsPdpTrigCondEvent()
	{
		super();
		event = new TMsSvId_1();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
	{
		if (mMemberDone == 0)
		{
			event.read(in, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
	{
		if (mMemberDone == 0)
		{
			event.write(out, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
			// Clears the nested identifier's own counter after a full write, so the pair can be
			// written again once this object is reset.
			event.reset();
		}
	}

	public int size()
	{
		int size = 0;
		size += event.size();
		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
		event.reset();
	}
}
