/*
 * Holds a set of file open flags as one integer and moves it through SDR streams as a signed int
 * in a single resumable step.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcFileMode implements SDR
{
	/**
	 * Each flag after Undefined is a distinct power of two, so flags combine with bitwise OR. For
	 * example, Read with Create gives 1 | 8 = 9, and Undefined is the empty set.
	 */
	public static final int eStdSvc_Open_Undefined = 0;
	public static final int eStdSvc_Open_Read = 1;
	public static final int eStdSvc_Open_Write = 2;
	public static final int eStdSvc_Open_Append = 4;
	public static final int eStdSvc_Open_Create = 8;
	public static final int eStdSvc_Open_Truncate = 16;
	public static final int eStdSvc_Open_NoBuffer = 32;
	public static final int eStdSvc_Open_Temporary = 64;
	public static final int eStdSvc_Open_MustNotExist = 128;

	/**
	 * May hold any combination of the flags; read stores whatever integer arrives without checking
	 * it against them.
	 */
	public int value;

	private int mMemberDone = 0;

	public void read(SDRInputStream in, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			value = in.readInt(sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;
	}

	public void write(SDROutputStream out, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			out.writeInt(value, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;
	}

	public int size()
	{
		int size = 0;

		// ---- value ----
		size += SDRUtil.sizeInt(value);

		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
	}
}
