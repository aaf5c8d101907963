/*
 * Encodes a directory listing response: a result set, an element count, then that many file info
 * records. read allocates the info array once the count is complete and creates each record when
 * it reaches that record. write takes the number of records from info_count, so the array may be
 * longer than the count but not shorter. mMemberDone counts the result, the count and each record,
 * which lets both methods resume at an unfinished element.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcResultSet;

import java.io.IOException;

public class TStdSvcDirInfoResp implements SDR
{
	public TStdSvcResultSet result; /* TStdSvcResultSet */
	public TStdSvcFileInfo[] info; /* TStdSvcMaxInfosPerResponse */
	/**
	 * Number of records sent or received; write, size and reset ignore any elements of info beyond
	 * it.
	 */
	public int info_count;

	private int mMemberDone = 0;

	public TStdSvcDirInfoResp()
	{
		result = new TStdSvcResultSet();
	}

	public void read(SDRInputStream in, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			result.read(in, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			info_count = in.readUInt(sc);

			if(sc.done) {
				// A negative count is rejected with IOException before the array is allocated.
				if(info_count < 0) {
					throw new IOException("invalid length: " + info_count);
				}
				info = new TStdSvcFileInfo[info_count];
			}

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
				// Jumps past records already done. With info_count 4 and mMemberDone 5, m is 3, so
				// the loop resumes at info[3]. With mMemberDone 6, m is 4 and the loop is skipped.
				// A zero count avoids a modulo by zero.
				int p = (info_count != 0) ? (m % info_count) : 0;
				p = m < info_count ? p : info_count;
				i = p;

				done += i;
			}

			for(; i<info_count; i++, done++) {
				if(mMemberDone == done) {
					// Creates a record only when the slot is empty, so a resumed read keeps the
					// partly filled one.
					if(info[i] == null) info[i] = new TStdSvcFileInfo();
					info[i].read(in, sc);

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
			result.write(out, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
				result.reset();
			}
		}
		done++;

		if(mMemberDone == done) {
			if(info.length < info_count) throw new IllegalArgumentException();
			out.writeUInt(info_count, sc);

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
				int p = (info_count != 0) ? (m % info_count) : 0;
				p = m < info_count ? p : info_count;
				i = p;

				done += i;
			}

			for(; i<info_count; i++, done++) {
				if(mMemberDone == done) {
					info[i].write(out, sc);

					if(!sc.done) {
						return;
					} else {
						mMemberDone++;
						info[i].reset();
					}
				}
			}
		}
	}

	public int size()
	{
		int i;
		int size = 0;

		// ---- result ----
		size += result.size();

		// ---- info.size ----
		size += SDRUtil.sizeUInt(info_count);

		// ---- info.values ----
		for(i=0; i<info_count; i++) {
			size += info[i].size();
		}

		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
		result.reset();

		for(int i=0; i<info_count; i++) {
			info[i].reset();
		}
	}
}
