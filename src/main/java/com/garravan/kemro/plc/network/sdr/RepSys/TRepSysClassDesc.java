/*
 * Encodes and decodes a name string followed by an unsigned integer id, resuming where it stopped
 * when the stream reports a field as unfinished. read and write share mMemberDone, so reset must
 * run before switching direction or reusing the object.
 */
package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TRepSysClassDesc implements SDR 
{
public StringBuffer mEntryName;
public int mClassId;
/**
 * Members finished so far: 0, 1, or 2 when both are complete; at 2 neither switch matches a case,
 * so read and write do nothing.
 */
private int mMemberDone = 0;

public TRepSysClassDesc()
{
	mEntryName = new StringBuffer();
}

public void read(SDRInputStream inputStream, SDRContext context)
	throws SDRException, IOException
{
	switch(mMemberDone)
	{
		case 0: mEntryName = inputStream.readString(mEntryName, context);
						if(!context.done) return;
						mMemberDone++;
		case 1:  mClassId = inputStream.readUInt(context);
						if(!context.done) return;
						mMemberDone++;
	}
}

public void write(SDROutputStream outputStream, SDRContext context)
	throws SDRException, IOException
{
	switch(mMemberDone)
		{
			// Names over 30 characters throw before anything is written, and the check repeats on
			// each resumed call.
			case 0: if(mEntryName.length() > 30) 	throw new IllegalArgumentException();
							outputStream.writeString(mEntryName, context);
							if(!context.done) return;
							mMemberDone++;
			case 1: outputStream.writeUInt(mClassId, context);
							if(!context.done) return;
							mMemberDone++;
		}
}

	public int size()
	{
		int result = 0;
		result += SDRUtil.sizeString(mEntryName);
		result += SDRUtil.sizeUInt(mClassId);
		return result;
	}
	
	public void reset()
	{
		mMemberDone = 0;
	}
}
