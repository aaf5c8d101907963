/*
 * Wraps a single integer handle as an SDR record that is read and written as one unsigned integer.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcFileHdl implements SDR
{
	/**
	 * Held as a Java int but passed through the unsigned read and write calls.
	 */
	public int TStdSvcFileHdl_value; /* TStdSvcFileHdl */

	/**
	 * 0 until the handle is transferred, then 1. After that, read and write do nothing until
	 * reset() sets it back to 0.
	 */
	private int mMemberDone = 0;

	public void read(SDRInputStream in, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			TStdSvcFileHdl_value = in.readUInt(sc);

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
			out.writeUInt(TStdSvcFileHdl_value, sc);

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

		// ---- hdl ----
		size += SDRUtil.sizeUInt(TStdSvcFileHdl_value);

		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
	}
}
