/*
 * Holds a language string transferred as a single string field with the same resumable pattern: an
 * unfinished transfer returns early, the next call retries it, and reset is needed once
 * mMemberDone reaches 1.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TRepSysLanguageResp implements SDR 
{
public StringBuffer language;
private int mMemberDone = 0;

public TRepSysLanguageResp()
{
	language = new StringBuffer();
}

public void read(SDRInputStream inputStream, SDRContext context)
	throws SDRException, IOException
{
	switch(mMemberDone)
	{
		case 0: language = inputStream.readString(language, context);
						if(!context.done) return;
						mMemberDone++;
	}
}

public void write(SDROutputStream outputStream, SDRContext context)
	throws SDRException, IOException
{
	switch(mMemberDone)
		{
			// Values longer than 3 characters throw before anything is written.
			case 0: if(language.length() > 3) 	throw new IllegalArgumentException();
							outputStream.writeString(language, context);
							if(!context.done) return;
							mMemberDone++;
		}
}

	public int size()
	{
		int result = 0;
		// Size reflects the current string regardless of transfer progress.
		result += SDRUtil.sizeString(language);
		return result;
	}
	
	public void reset()
	{
		mMemberDone = 0;
	}
}
