/*
 * Holds a single format string that is written or read as one string field, resuming across calls
 * until the stream marks it done. mMemberDone is 1 after completion, and reset must set it back to
 * 0 before the next read or write has any effect.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TRepSysFormatString implements SDR 
{
public StringBuffer mFormatString;
private int mMemberDone = 0;

public TRepSysFormatString()
{
	mFormatString = new StringBuffer();
}

public void read(SDRInputStream inputStream, SDRContext context)
	throws SDRException, IOException
{
	switch(mMemberDone)
	{
		case 0: mFormatString = inputStream.readString(mFormatString, context);
						if(!context.done) return;
						mMemberDone++;
	}
}

public void write(SDROutputStream outputStream, SDRContext context)
	throws SDRException, IOException
{
	switch(mMemberDone)
		{
			// A string longer than 8 characters throws before writing; the check repeats on each
			// resumed call.
			case 0: if(mFormatString.length() > 8) 	throw new IllegalArgumentException();
							outputStream.writeString(mFormatString, context);
							if(!context.done) return;
							mMemberDone++;
		}
}

	public int size()
	{
		int result = 0;
		result += SDRUtil.sizeString(mFormatString);
		return result;
	}
	
	public void reset()
	{
		mMemberDone = 0;
	}
}
