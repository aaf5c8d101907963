/*
 * Encodes a value-based trigger condition as a nested variable identifier, a nested threshold
 * value and one flag, in that order. Read and write each resume at the first unfinished member
 * using the shared counter, and write resets each nested member right after it completes.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TMsPdpTrigCondValue implements SDR
{
	public TMsSvId_1	var;
	public TMsIecValue	threshold;
	public boolean	overshoot;
	/**
	 * Counts finished members from 0 to 3; at 3, both read and write return at once until reset
	 * sets it back to 0.
	 */
	private int mMemberDone = 0;

	public TMsPdpTrigCondValue()
	{
		super();
		var = new TMsSvId_1();
		threshold = new TMsIecValue();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
	{
		int member = 0;
		if (mMemberDone == member)
		{
			var.read(in, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			threshold.read(in, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			overshoot = in.readBool(ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
	{
		int member = 0;
		if (mMemberDone == member)
		{
			var.write(out, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
			// Each nested reset happens only after that member is fully written, never on a stall,
			// so its partial progress survives between calls.
			var.reset();
		}
		member++;
		if (mMemberDone == member)
		{
			threshold.write(out, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
			threshold.reset();
		}
		member++;
		if (mMemberDone == member)
		{
			out.writeBool(overshoot, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
	}

	public int size()
	{
		int size = 0;
		size += var.size();
		size += threshold.size();
		size += SDRUtil.sizeBool(overshoot);
		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
		var.reset();
		threshold.reset();
	}
}
