/*
 * Encodes a byte block of at most 1022 bytes as a length followed by the raw bytes. read checks
 * the length before allocating the array. write checks the array against the count before writing
 * anything. Only the count step is tracked by mMemberDone.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcEchoData implements SDR
{
	/**
	 * This is the user data which will be turned around
	 */
	public byte[] TStdSvcEchoData_value; /* TStdSvcEchoData */
	public int TStdSvcEchoData_value_count;
	public static final int cMaxLen_TStdSvcEchoData_value = 1022;

	private int mMemberDone = 0;

	public void read(SDRInputStream in, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			TStdSvcEchoData_value_count = in.readUInt(sc);

			if(sc.done) {
				// A length outside 0 to cMaxLen is refused before allocation, so a received length
				// cannot make read allocate more than 1022 bytes.
				if(TStdSvcEchoData_value_count < 0 || TStdSvcEchoData_value_count > cMaxLen_TStdSvcEchoData_value) {
					throw new IOException("invalid length: " + TStdSvcEchoData_value_count);
				}
				TStdSvcEchoData_value = new byte[TStdSvcEchoData_value_count];
			}

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		// The byte block has no step of its own: every call past the count step goes straight to
		// readBytes with the current array and count.
		TStdSvcEchoData_value = in.readBytes(TStdSvcEchoData_value, TStdSvcEchoData_value_count, sc);
	}

	public void write(SDROutputStream out, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			// Refuses a missing array with a positive count, an array shorter than the count, or a
			// count over 1022. A null array with count 0 passes.
			if( (TStdSvcEchoData_value == null && TStdSvcEchoData_value_count > 0) ||
				(TStdSvcEchoData_value != null && TStdSvcEchoData_value.length < TStdSvcEchoData_value_count) ||
				(TStdSvcEchoData_value_count > cMaxLen_TStdSvcEchoData_value) )
			{
				throw new IllegalArgumentException();
			}
			out.writeUInt(TStdSvcEchoData_value_count, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		out.writeBytes(TStdSvcEchoData_value, TStdSvcEchoData_value_count, sc);
	}

	/**
	 * With a count of 10, the result is sizeUInt(10) plus 10 bytes of data.
	 */
	public int size()
	{
		int size = 0;

		// ---- size ----
		size += SDRUtil.sizeUInt(TStdSvcEchoData_value_count);

		// ---- data ----
		size += TStdSvcEchoData_value_count;

		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
	}
}
