/*
 * Combines an error record and a class description into one response, handling each part through
 * its own read, write, size and reset in a fixed order. Progress is kept at two levels,
 * mMemberDone here and a counter in each child, so an unfinished child resumes inside itself on
 * the next call.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class TRepSysEntryTypeResp implements SDR 
{
public TRepSysRespErr errorCode;
public TRepSysClassDesc value;
private int mMemberDone = 0;

public TRepSysEntryTypeResp()
{
	errorCode = new TRepSysRespErr();
	value = new TRepSysClassDesc();
}

public void read(SDRInputStream inputStream, SDRContext context)
	throws SDRException, IOException
{
	switch(mMemberDone)
	{
		case 0: errorCode.read(inputStream, context);
						if(!context.done) return;
						mMemberDone++;
		case 1:  value.read(inputStream, context);
						if(!context.done) return;
						mMemberDone++;
	}
}

public void write(SDROutputStream outputStream, SDRContext context)
	throws SDRException, IOException
{
	switch(mMemberDone)
		{
			case 0: errorCode.write(outputStream, context);
							if(!context.done) return;
							// Rewinds the finished child at once, so its counter is back at 0 when
							// the whole write completes.
							mMemberDone++; errorCode.reset(); 
			case 1: value.write(outputStream, context);
							if(!context.done) return;
							mMemberDone++; value.reset(); 
		}
}

	public int size()
	{
		int result = 0;
		result += errorCode.size();
		result += value.size();
		return result;
	}
	
	public void reset()
	{
		// Rewinds both children too, since read leaves their counters at their end state.
		mMemberDone = 0;
		errorCode.reset();
		value.reset();
	}
}
