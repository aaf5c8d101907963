/*
 * Encodes a byte block as a length followed by the raw bytes, with no upper limit on the length.
 * Only the count is a resumable step in mMemberDone. The bytes are handed to readBytes or
 * writeBytes on each call after that step.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcEchoDataL implements SDR
{
	/**
	 * This is the user data which will be turned around
	 */
	public byte[] TStdSvcEchoDataL_value; /* TStdSvcEchoDataL */
	public int TStdSvcEchoDataL_value_count;

	private int mMemberDone = 0;

	public void read(SDRInputStream in, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			TStdSvcEchoDataL_value_count = in.readUInt(sc);

			if(sc.done) {
				// Only negative lengths are rejected, so the array is sized to whatever count is
				// received.
				if(TStdSvcEchoDataL_value_count < 0) {
					throw new IOException("invalid length: " + TStdSvcEchoDataL_value_count);
				}
				TStdSvcEchoDataL_value = new byte[TStdSvcEchoDataL_value_count];
			}

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		TStdSvcEchoDataL_value = in.readBytes(TStdSvcEchoDataL_value, TStdSvcEchoDataL_value_count, sc);
	}

	public void write(SDROutputStream out, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			// The array may be longer than the count; only the first count bytes are passed to
			// writeBytes.
			if(TStdSvcEchoDataL_value.length < TStdSvcEchoDataL_value_count) throw new IllegalArgumentException();
			out.writeUInt(TStdSvcEchoDataL_value_count, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		out.writeBytes(TStdSvcEchoDataL_value, TStdSvcEchoDataL_value_count, sc);
	}

	public int size()
	{
		int size = 0;

		// ---- size ----
		size += SDRUtil.sizeUInt(TStdSvcEchoDataL_value_count);

		// ---- data ----
		size += TStdSvcEchoDataL_value.length;

		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
	}
}
