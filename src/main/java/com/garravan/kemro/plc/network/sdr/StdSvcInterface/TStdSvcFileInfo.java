/*
 * Encodes one file listing entry as a name, a size and a timestamp, in that order. When the
 * context reports a step not done, mMemberDone lets the next call resume at the unfinished member.
 * write limits the name to 32 characters. size() returns the encoded length of all three members.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcFileInfo implements SDR
{
	/**
	 * This member specifies the file name of the directory entry.
	 */
	public StringBuffer name; /* TStdSvcEntryName */
	/**
	 * This member specifies the file size.
	 */
	public long size; /* TStdSvcFileSize */
	/**
	 * This member specifies the last access time of the file.
	 */
	public long timeStamp; /* TStdSvcAccTime */

	/**
	 * 0 before name, 1 before size, 2 before timeStamp, and 3 once all are done; it stays at 3
	 * until reset().
	 */
	private int mMemberDone = 0;

	public TStdSvcFileInfo()
	{
		name = new StringBuffer();
	}

	public void read(SDRInputStream in, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			name = in.readString(name, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			size = in.readULong(sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			timeStamp = in.readULong(sc);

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
			// The 32-character cap is checked each time the name step runs, before any of the name
			// is written.
			if(name.length() > 32) throw new IllegalArgumentException();
			out.writeString(name, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			out.writeULong(size, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			out.writeULong(timeStamp, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;
	}

	/**
	 * The local variable size shadows the field of the same name here, so this.size is needed to
	 * reach the file size.
	 */
	public int size()
	{
		int size = 0;

		// ---- name ----
		size += SDRUtil.sizeString(name);

		// ---- size ----
		size += SDRUtil.sizeULong(this.size);

		// ---- timeStamp ----
		size += SDRUtil.sizeULong(timeStamp);

		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
	}
}
