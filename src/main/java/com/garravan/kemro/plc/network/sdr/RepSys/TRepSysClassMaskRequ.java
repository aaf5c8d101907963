/*
 * Carries a single unsigned integer class mask that can be written or read across several calls.
 * mMemberDone becomes 1 once the value is complete, after which read and write do nothing until
 * reset sets it back to 0.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TRepSysClassMaskRequ implements SDR 
{
public int classMask;
private int mMemberDone = 0;

public void read(SDRInputStream inputStream, SDRContext context)
	throws SDRException, IOException
{
	switch(mMemberDone)
	{
		case 0: classMask = inputStream.readUInt(context);
						// An unfinished read leaves the counter at 0, so the next call retries the
						// same field.
						if(!context.done) return;
						mMemberDone++;
	}
}

public void write(SDROutputStream outputStream, SDRContext context)
	throws SDRException, IOException
{
	switch(mMemberDone)
		{
			case 0: outputStream.writeUInt(classMask, context);
							if(!context.done) return;
							mMemberDone++;
		}
}

	public int size()
	{
		int result = 0;
		result += SDRUtil.sizeUInt(classMask);
		return result;
	}
	
	public void reset()
	{
		mMemberDone = 0;
	}
}
