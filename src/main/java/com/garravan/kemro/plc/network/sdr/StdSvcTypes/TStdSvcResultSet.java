/*
 * Carries one signed 32-bit status code that is read or written as a single resumable step. The
 * named constants run from 2 down to -19. value is never checked against them, so any int read
 * from the stream is kept as it arrives, and a caller can compare value with these names. The step
 * counter is shared by read and write, so reset() is required before the object is reused in the
 * other direction.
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

public class TStdSvcResultSet implements SDR
{
	public static final int eStdSvc_OK = 0;
	public static final int eStdSvc_VIEW_DONE = 1;
	public static final int eStdSvc_VIEW_RESET = 2;
	public static final int eStdSvc_NOK = -1;
	public static final int eStdSvc_FILE_READ_ONLY = -2;
	public static final int eStdSvc_FILE_TO_LARGE = -3;
	public static final int eStdSvc_FILE_NOT_FOUND = -4;
	public static final int eStdSvc_FILE_ALLREADY_OPENED = -5;
	public static final int eStdSvc_SERVER_RESTART_DETECTED = -6;
	public static final int eStdSvc_NO_VIEW = -7;
	public static final int eStdSvc_NO_NODE = -8;
	public static final int eStdSvc_NO_PROPERTY = -9;
	public static final int eStdSvc_UNKNOWN_TYPE = -10;
	public static final int eStdSvc_NO_ACCESS_RIGHTS = -11;
	public static final int eStdSvc_INVALID_USER = -12;
	public static final int eStdSvc_EOF = -13;
	public static final int eStdSvc_FILE_NOT_OPENED = -14;
	public static final int eStdSvc_IS_DIRECTORY = -15;
	public static final int eStdSvc_NOT_ENOUGH_DISKSPACE = -16;
	public static final int eStdSvc_FILE_EXISTS = -17;
	public static final int eStdSvc_DIR_EXISTS = -18;
	public static final int eStdSvc_DIR_NOT_FOUND = -19;


	/**
	 * May hold any int, including codes with no constant name here.
	 */
	public int value;	
		

	public TStdSvcResultSet()
	{
	}

	// serial data reader (read sdr data)
	private int mMemberDone = 0;
	public void read (SDRInputStream in, SDRContext ctx ) throws SDRException, IOException
	{
		int mCaseMember = 0;

		if (mMemberDone == mCaseMember)
		{
			// If ctx.done comes back false, the counter stays at 0 and the next call runs readInt
			// again for this field.
			value = in.readInt( ctx );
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
			out.writeInt( value, ctx );
			if( ! ctx.done ) return;
			mMemberDone++;
		}
		mCaseMember++;

	}

	// serial data sizer
	public int size()
	{
		int len = 0;
		len += SDRUtil.sizeInt(value);
		return len;
	}

	// serial data reset
	public void reset ()
	{
		// Only the progress counter is cleared; value keeps its last content, so size() and a
		// later write use it.
		mMemberDone = 0;
	}

}
