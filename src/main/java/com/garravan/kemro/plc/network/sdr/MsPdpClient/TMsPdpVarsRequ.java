/*
 * Encodes a request made of a profile id, an unsigned element count and that many variable
 * records. The counter covers profId and the count first, then takes one step per element, so
 * element i is finished once the counter exceeds i + 2.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TMsPdpVarsRequ implements SDR
{
	public int	profId;
	public int	vars_count;
	public TMsPdpVar_1[]	vars;
	private int mMemberDone = 0;

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
	{
		int member = 0;
		if (mMemberDone == member)
		{
			profId = in.readInt(ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			vars_count = in.readUInt(ctx);
			if (ctx.done)
			{
				// The array is sized only once the count is fully read, so a stalled count never
				// leaves a wrongly sized array.
				vars = new TMsPdpVar_1[vars_count];
			}
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		// resume with the first element not yet completely read
		int iNext = mMemberDone - member;
		// With a count of 3, a counter of 3 gives iNext 1 and starts the loop at element 1. A
		// counter of 5 gives iNext 3, which is clamped to 3, so the loop does nothing. Because
		// expected starts equal to the counter, the first loop step always matches.
		int iStart = vars_count != 0 ? (iNext % vars_count) : 0;
		if (iNext >= vars_count)
			iStart = vars_count;
		int expected = mMemberDone;
		for (int i = iStart; i < vars_count; i++)
		{
			if (mMemberDone == expected)
			{
				// An element left from a stalled read is kept, so its own counter resumes it
				// instead of starting over.
				if (vars[i] == null)
				{
					vars[i] = new TMsPdpVar_1();
				}
				vars[i].read(in, ctx);
				if (!ctx.done)
					return;
				mMemberDone++;
			}
			expected++;
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
	{
		int member = 0;
		if (mMemberDone == member)
		{
			out.writeInt(profId, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			// Checked only while the count is still unwritten, before any of it goes out.
			if (vars.length < vars_count)
				throw new IllegalArgumentException();
			out.writeUInt(vars_count, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		// resume with the first element not yet completely written
		int iNext = mMemberDone - member;
		int iStart = vars_count != 0 ? (iNext % vars_count) : 0;
		if (iNext >= vars_count)
			iStart = vars_count;
		int expected = mMemberDone;
		for (int i = iStart; i < vars_count; i++)
		{
			if (mMemberDone == expected)
			{
				vars[i].write(out, ctx);
				if (!ctx.done)
					return;
				mMemberDone++;
				vars[i].reset();
			}
			expected++;
		}
	}

	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeInt(profId);
		size += SDRUtil.sizeUInt(vars_count);
		for (int i = 0; i < vars_count; i++)
		{
			size += vars[i].size();
		}
		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
		for (int i = 0; i < vars_count; i++)
		{
			vars[i].reset();
		}
	}
}
