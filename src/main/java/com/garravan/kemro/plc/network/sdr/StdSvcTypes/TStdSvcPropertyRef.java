/*
 * Holds two unsigned 32-bit fields and streams them in order, node then property, one field per
 * step. mMemberDone counts finished fields across calls, so an interrupted read or write resumes
 * where it stopped. Because read and write use the same counter, reset() has to run between a
 * completed read and a write, or the write skips both fields.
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

public class TStdSvcPropertyRef implements SDR
{


	public int node;
	public int property;	
		

	public TStdSvcPropertyRef()
	{
	}

	// serial data reader (read sdr data)
	private int mMemberDone = 0;
	public void read (SDRInputStream in, SDRContext ctx ) throws SDRException, IOException
	{
		int mCaseMember = 0;

		if (mMemberDone == mCaseMember)
		{
			node = in.readUInt( ctx );
			if( ! ctx.done ) return; 
			mMemberDone++;
		}
		mCaseMember++;

		if (mMemberDone == mCaseMember)
		{
			// node is already counted at this point, so a retry after an unfinished property
			// leaves node as it was read.
			property = in.readUInt( ctx );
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
			out.writeUInt( node, ctx );
			if( ! ctx.done ) return;
			mMemberDone++;
		}
		mCaseMember++;

		if (mMemberDone == mCaseMember)
		{
			out.writeUInt( property, ctx );
			if( ! ctx.done ) return;
			mMemberDone++;
		}
		mCaseMember++;

	}

	// serial data sizer
	public int size()
	{
		int len = 0;
		// The result is the sum of both field sizes from SDRUtil and does not depend on how far a
		// read or write has got.
		len += SDRUtil.sizeUInt(node);
		len += SDRUtil.sizeUInt(property);
		return len;
	}

	// serial data reset
	public void reset ()
	{
		mMemberDone = 0;
	}

}
