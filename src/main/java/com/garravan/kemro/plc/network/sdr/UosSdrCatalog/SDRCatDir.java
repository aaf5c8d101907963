/*
 * Carries a single int through the resumable pattern. read or write transfers it once and moves
 * mMemberDone to 1, after which both calls do nothing until reset. A transfer that leaves
 * context.done false keeps the cursor at 0, so the next call retries it.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatDir implements SDR {
	public static final int CAT_SEEK_FIRST = 0;
	public static final int CAT_SEEK_LAST = 1;
	public static final int CAT_SEEK_PREV = 2;
	public static final int CAT_SEEK_NEXT = 3;
	public static final int CAT_SEEK_PARENT = 4;

	public int value;

	private int mMemberDone = 0;

	public void read(SDRInputStream _istream, SDRContext context) throws SDRException, IOException {
		if (mMemberDone == 0) {
			value = _istream.readInt(context);
			if (!context.done) return;
			mMemberDone++;
		}
	}
	
	public void write(SDROutputStream _ostream, SDRContext context) throws SDRException, IOException {
		if (mMemberDone == 0) {
			_ostream.writeInt(value, context);
			if (!context.done) return;
			mMemberDone++;
		}
	}
	
	/**
	 * Size depends only on SDRUtil's encoding of the current int.
	 */
	public int size() {
		int ret = 0;
		ret += SDRUtil.sizeInt(value);
		return ret;
	}
	public void reset() {
		mMemberDone = 0;
	}
}
