/*
 * Carries a class id and a message index as two unsigned integers, written and read in that order.
 * Each case falls through to the next, so a call continues from the member where an unfinished
 * transfer left off; reset returns to the first member and is needed before reuse.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TRepSysClassIdAndIdxRequ implements SDR 
{
public int classId;
public int msgIdx;
private int mMemberDone = 0;

public void read(SDRInputStream inputStream, SDRContext context)
	throws SDRException, IOException
{
	switch(mMemberDone)
	{
		case 0: classId = inputStream.readUInt(context);
						if(!context.done) return;
						mMemberDone++;
		case 1:  msgIdx = inputStream.readUInt(context);
						if(!context.done) return;
						mMemberDone++;
	}
}

public void write(SDROutputStream outputStream, SDRContext context)
	throws SDRException, IOException
{
	switch(mMemberDone)
		{
			case 0: outputStream.writeUInt(classId, context);
							if(!context.done) return;
							mMemberDone++;
			case 1: outputStream.writeUInt(msgIdx, context);
							if(!context.done) return;
							mMemberDone++;
		}
}

	public int size()
	{
		int result = 0;
		result += SDRUtil.sizeUInt(classId);
		// Sums the encoded sizes of both current values; the result does not depend on transfer
		// progress.
		result += SDRUtil.sizeUInt(msgIdx);
		return result;
	}
	
	public void reset()
	{
		mMemberDone = 0;
	}
}
