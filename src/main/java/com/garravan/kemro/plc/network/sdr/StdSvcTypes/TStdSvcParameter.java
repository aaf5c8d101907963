/*
 * Holds two unsigned 16-bit fields and streams them in fixed order, index then subindex.
 * mMemberDone records how many fields have finished, so an interrupted read or write resumes at
 * the unfinished field. Read and write share that counter, so reset() must run between them: after
 * a full read the counter is 2, and a following write would emit nothing.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcTypes;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * SDR data structure.
 */

public class TStdSvcParameter implements SDR
{


	public short index;
	public short subindex;	
		

	public TStdSvcParameter()
	{
	}

	// serial data reader (read sdr data)
	private int mMemberDone = 0;
	public void read (SDRInputStream in, SDRContext ctx ) throws SDRException, IOException
	{
		int mCaseMember = 0;

		if (mMemberDone == mCaseMember)
		{
			index = in.readUShort( ctx );
			// ctx.done false means index did not finish; returning before the increment makes the
			// next call retry index.
			if( ! ctx.done ) return; 
			mMemberDone++;
		}
		mCaseMember++;

		if (mMemberDone == mCaseMember)
		{
			subindex = in.readUShort( ctx );
			if( ! ctx.done ) return; 
			mMemberDone++;
		}
		mCaseMember++;

	}

	// serial data writer (write sdr data)
	public void write (SDROutputStream out, SDRContext ctx ) throws SDRException, IOException
	{
		int mCaseMember = 0;

		if (mMemberDone == mCaseMember)
		{
			out.writeUShort( index, ctx );
			if( ! ctx.done ) return;
			mMemberDone++;
		}
		mCaseMember++;

		if (mMemberDone == mCaseMember)
		{
			out.writeUShort( subindex, ctx );
			if( ! ctx.done ) return;
			mMemberDone++;
		}
		mCaseMember++;

	}

	// serial data sizer
	public int size()
	{
		int len = 0;
		len += SDRUtil.sizeUShort(index);
		len += SDRUtil.sizeUShort(subindex);
		return len;
	}

	// serial data reset
	public void reset ()
	{
		mMemberDone = 0;
	}

}
