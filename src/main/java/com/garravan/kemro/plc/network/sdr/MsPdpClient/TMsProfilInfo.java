/*
 * Encodes profile information as a nested type record, a nested profile name and an integer id, in
 * that order. A counter lets read and write stop on an unfinished stream and carry on from the
 * first incomplete member.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TMsProfilInfo implements SDR
{
	public TMsPdProType	types;
	public TMsProfileName	profName;
	public int	profId;
	private int mMemberDone = 0;

	public TMsProfilInfo()
	{
		super();
		types = new TMsPdProType();
		profName = new TMsProfileName();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
	{
		int member = 0;
		if (mMemberDone == member)
		{
			types.read(in, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			profName.read(in, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			// The id is the last member in the stream, after the name.
			profId = in.readInt(ctx);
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
			types.write(out, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
			// Nested records are reset once written, so their counters are at 0 for the next write
			// of this object.
			types.reset();
		}
		member++;
		if (mMemberDone == member)
		{
			profName.write(out, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
			profName.reset();
		}
		member++;
		if (mMemberDone == member)
		{
			out.writeInt(profId, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
	}

	public int size()
	{
		// Size follows the member order of write and ignores the counter.
		int size = 0;
		size += types.size();
		size += profName.size();
		size += SDRUtil.sizeInt(profId);
		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
		types.reset();
		profName.reset();
	}
}
