/*
 * Decodes and encodes a response made of a nested result, an unsigned count and that many variable
 * records. The result and count take counter steps 0 and 1, and element i takes step i + 2, so any
 * read or write can stop when the context is unfinished and continue at the same element on the
 * next call.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TMsPdpVarsResp implements SDR
{
	public TMsPdResult	result;
	public int	varIds_count;
	public TMsPdpVar_1[]	varIds;
	private int mMemberDone = 0;

	public TMsPdpVarsResp()
	{
		super();
		result = new TMsPdResult();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
	{
		int member = 0;
		if (mMemberDone == member)
		{
			result.read(in, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			varIds_count = in.readUInt(ctx);
			if (ctx.done)
			{
				// Allocating a fresh array here drops elements from any earlier read, so every
				// element of this response is created in the loop below.
				varIds = new TMsPdpVar_1[varIds_count];
			}
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		// resume with the first element not yet completely read
		int iNext = mMemberDone - member;
		// The modulo and clamp turn the counter into an index. With a count of 2, counter 3
		// resumes at element 1, and counter 4 (all done) sets iStart to 2, so nothing runs. A
		// count of 0 gives iStart 0 and skips the loop.
		int iStart = varIds_count != 0 ? (iNext % varIds_count) : 0;
		if (iNext >= varIds_count)
			iStart = varIds_count;
		int expected = mMemberDone;
		for (int i = iStart; i < varIds_count; i++)
		{
			if (mMemberDone == expected)
			{
				if (varIds[i] == null)
				{
					varIds[i] = new TMsPdpVar_1();
				}
				varIds[i].read(in, ctx);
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
			result.write(out, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
			result.reset();
		}
		member++;
		if (mMemberDone == member)
		{
			if (varIds.length < varIds_count)
				throw new IllegalArgumentException();
			out.writeUInt(varIds_count, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		// resume with the first element not yet completely written
		int iNext = mMemberDone - member;
		int iStart = varIds_count != 0 ? (iNext % varIds_count) : 0;
		if (iNext >= varIds_count)
			iStart = varIds_count;
		int expected = mMemberDone;
		for (int i = iStart; i < varIds_count; i++)
		{
			if (mMemberDone == expected)
			{
				varIds[i].write(out, ctx);
				if (!ctx.done)
					return;
				mMemberDone++;
				// Resetting each written element lets the whole list be written again after reset,
				// since reset also walks the elements.
				varIds[i].reset();
			}
			expected++;
		}
	}

	public int size()
	{
		int size = 0;
		size += result.size();
		size += SDRUtil.sizeUInt(varIds_count);
		for (int i = 0; i < varIds_count; i++)
		{
			size += varIds[i].size();
		}
		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
		result.reset();
		for (int i = 0; i < varIds_count; i++)
		{
			varIds[i].reset();
		}
	}
}
