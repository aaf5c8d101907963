/*
 * Encodes and decodes a record of one nested identifier, four integers, four flags and a nested
 * action through the SDR streams, in a fixed member order. Read and write can each be called again
 * on the same object. The private counter records how many members are finished, so a call that
 * stops because the context reports the stream unfinished picks up at the first unfinished member
 * next time. Call reset before reusing the object for a new message in the other direction.
 */
package com.garravan.kemro.plc.network.sdr.MsPdpClient;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TMsPdpTrigCondAlarm implements SDR
{
	public TMsSvId_1	alarm;
	public int	subId1;
	public int	subId2;
	public int	subId3;
	public int	subId4;
	public boolean	subId1Used;
	public boolean	subId2Used;
	public boolean	subId3Used;
	public boolean	subId4Used;
	public TMsPdpTrigCondAlarmAction	action;
	/**
	 * Number of members fully read or written, from 0 to 10. Read and write share it, so one
	 * direction must finish or be reset before the other starts.
	 */
	private int mMemberDone = 0;

	public TMsPdpTrigCondAlarm()
	{
		super();
		alarm = new TMsSvId_1();
		action = new TMsPdpTrigCondAlarmAction();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
	{
		// member is the position of each block in wire order, and a block runs only when the
		// counter equals it, so finished members are skipped on resumption. For example, after a
		// stall inside subId3 the counter is 3, and the next call starts straight at subId3.
		int member = 0;
		if (mMemberDone == member)
		{
			alarm.read(in, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			// All four integers go out before the four flags, so each subIdNUsed does not sit next
			// to its subIdN in the stream.
			subId1 = in.readInt(ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			subId2 = in.readInt(ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			subId3 = in.readInt(ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			subId4 = in.readInt(ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			subId1Used = in.readBool(ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			subId2Used = in.readBool(ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			subId3Used = in.readBool(ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			subId4Used = in.readBool(ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			action.read(in, ctx);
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
			alarm.write(out, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
			// Resetting the nested identifier once it is written lets the same instance be encoded
			// again later; read leaves nested counters as they are.
			alarm.reset();
		}
		member++;
		if (mMemberDone == member)
		{
			out.writeInt(subId1, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			out.writeInt(subId2, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			out.writeInt(subId3, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			out.writeInt(subId4, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			out.writeBool(subId1Used, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			out.writeBool(subId2Used, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			out.writeBool(subId3Used, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			out.writeBool(subId4Used, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
		}
		member++;
		if (mMemberDone == member)
		{
			action.write(out, ctx);
			if (!ctx.done)
				return;
			mMemberDone++;
			action.reset();
		}
	}

	public int size()
	{
		// Sums the member sizes in the same order as write; the result does not depend on the
		// counter.
		int size = 0;
		size += alarm.size();
		size += SDRUtil.sizeInt(subId1);
		size += SDRUtil.sizeInt(subId2);
		size += SDRUtil.sizeInt(subId3);
		size += SDRUtil.sizeInt(subId4);
		size += SDRUtil.sizeBool(subId1Used);
		size += SDRUtil.sizeBool(subId2Used);
		size += SDRUtil.sizeBool(subId3Used);
		size += SDRUtil.sizeBool(subId4Used);
		size += action.size();
		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
		alarm.reset();
		action.reset();
	}
}
