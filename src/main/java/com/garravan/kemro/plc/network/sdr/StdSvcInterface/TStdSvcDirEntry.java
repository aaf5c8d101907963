/*
 * Encodes a directory entry as a name string followed by a nested attributes record, in that
 * order. When the context reports a step is not done, mMemberDone lets the next call resume at the
 * unfinished member. write rejects names longer than 256 characters and resets attr once it has
 * been fully written. reset() clears this counter and calls reset on attr.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcDirEntry implements SDR
{
	/**
	 * This member specifies the name of the directory entry.
	 */
	public StringBuffer entryName; /* TStdSvcEntryName */
	public TStdSvcAttributes attr; /* TStdSvcAttributes */

	/**
	 * 0 before entryName, 1 while attr is in progress, and 2 once both are done.
	 */
	private int mMemberDone = 0;

	public TStdSvcDirEntry()
	{
		entryName = new StringBuffer();
		attr = new TStdSvcAttributes();
	}

	public void read(SDRInputStream in, SDRContext sc) throws SDRException, IOException
	{
		int done = 0;

		if(mMemberDone == done) {
			entryName = in.readString(entryName, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			attr.read(in, sc);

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
			if(entryName.length() > 256) throw new IllegalArgumentException();
			out.writeString(entryName, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
			}
		}
		done++;

		if(mMemberDone == done) {
			attr.write(out, sc);

			if(!sc.done) {
				return;
			} else {
				mMemberDone++;
				attr.reset();
			}
		}
		done++;
	}

	/**
	 * Name size plus whatever attr reports, computed from the current contents rather than from
	 * transfer progress.
	 */
	public int size()
	{
		int size = 0;

		// ---- entryName ----
		size += SDRUtil.sizeString(entryName);

		// ---- attr ----
		size += attr.size();

		return size;
	}

	public void reset()
	{
		mMemberDone = 0;
		attr.reset();
	}
}
