/*
 * Serializes one log record of a timestamp, a result code and three integer arguments through the
 * SDR streams, one member at a time in a fixed order. The counter mMemberDone is shared by read
 * and write and records how many members are finished. When the context reports an unfinished
 * step, the method returns, and the next call resumes at that member. size() gives the encoded
 * length from the current values, and reset() sets the counter back to zero for a new pass.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcCommLogEntry implements SDR
{
	/**
	 * This member indicates the point in time when the event occured.
	 */
	public long time; /* TStdSvcTimeT */
	/**
	 * Represents the error code. See SDR return and error codes.
	 */
	public int code; /* TStdSvcSdrRes */
	/**
	 * Always three elements, allocated in the constructor; read, write and size index it from 0 to
	 * 2.
	 */
	public int[] arg;

	/**
	 * Counts finished members: 0 means time is next, 1 code, 2 to 4 arg[0] to arg[2], and 5 means
	 * all are done.
	 */
	private int mMemberDone = 0;

	public TStdSvcCommLogEntry()
	{
		arg = new int[3];
	}

	public void read(SDRInputStream in, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			time = in.readULong(sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			code = in.readUInt(sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		{
			int i;

			{
				// a little bit complicated to handle members greater 'maxFixedLength'
				int m = mMemberDone - done;
				// Skips the arg elements already done. With mMemberDone 3, m is 1 and the loop
				// starts at arg[1]. With mMemberDone 5, m is 3 and the loop is skipped.
				int p = m % 3;
				p = m < 3 ? p : 3;
				i = p;

				done += i;
			}

			for(; i<3; i++, done++) {
				if(mMemberDone == done) {
					arg[i] = in.readUInt(sc);

					if(!sc.done) {
						return;
					} else {
						mMemberDone++;
					}
				}
			}
		}
	}

	public void write(SDROutputStream out, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			out.writeULong(time, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			out.writeUInt(code, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		{
			int i;

			{
				// a little bit complicated to handle members greater 'maxFixedLength'
				int m = mMemberDone - done;
				int p = m % 3;
				p = m < 3 ? p : 3;
				i = p;

				done += i;
			}

			for(; i<3; i++, done++) {
				if(mMemberDone == done) {
					out.writeUInt(arg[i], sc);

					if(!sc.done) {
						return;
					} else {
						mMemberDone++;
					}
				}
			}
		}
	}

	public int size()
	{
		int i;
		int size = 0;

		// ---- time ----
		size += SDRUtil.sizeULong(time);

		// ---- code ----
		size += SDRUtil.sizeUInt(code);

		// ---- arg ----
		for(i=0; i<3; i++) {
			size += SDRUtil.sizeUInt(arg[i]);
		}

		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
	}
}
