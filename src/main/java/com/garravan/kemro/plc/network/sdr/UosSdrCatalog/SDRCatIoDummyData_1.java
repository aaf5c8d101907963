/*
 * Wraps a single signed int, dummy, as an SDR record that is read and written with readInt and
 * writeInt rather than the unsigned variants, and tracks completion with mMemberDone.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

/**
 * Data layout version 1 for Dummy-SDO
 *
 */
public class SDRCatIoDummyData_1 implements SDR {

	public int dummy;

	/** defines if all members have been read */
	private int mMemberDone = 0;

	/* (non-Javadoc)
	 * @see com.garravan.jsdr.sdr.SDR#read(com.garravan.jsdr.sdr.SDRInputStream, com.garravan.jsdr.sdr.SDRContext)
	 */
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		int n = 0;
		if (mMemberDone == n++) {
			dummy = in.readInt(context);
			// If the int was not completed, the counter stays at 0, so a later call reads it
			// again.
			if (!context.done) { return; }
			mMemberDone++;
		}
	}

	/* (non-Javadoc)
	 * @see com.garravan.jsdr.sdr.SDR#write(com.garravan.jsdr.sdr.SDROutputStream, com.garravan.jsdr.sdr.SDRContext)
	 */
	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		int n = 0;
		if (mMemberDone == n++) {
			// After a completed read the counter is 1 and this block is skipped, so reset must
			// come before write.
			out.writeInt(dummy, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
	}

	/**
	 * @see com.garravan.jsdr.sdr.SDR#size()
	 */
	public int size() {

		int size = 0;

		size += SDRUtil.sizeInt(dummy);

		return size;
	}

	/**
	 * @see com.garravan.jsdr.sdr.SDR#reset()
	 */
	public void reset() {
		mMemberDone = 0;
	}


}
