/*
 * Holds twelve members, unsigned ints apart from one double, cycleTime, in sixth place, and
 * transfers them over an SDR stream in declaration order. read and write walk the members with the
 * shared counter mMemberDone. Each returns early whenever context.done is false, so a repeated
 * call resumes at the unfinished member. size sums the SDRUtil size of each member, and reset
 * rewinds the counter so a new read or write starts from sentFrames.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoEthercatData_1 implements SDR {

	public int sentFrames;
	public int rcvdFrames;
	public int lostFrames;
	public int sentEoEFrames;
	public int rcvdEoEFrames;
	/**
	 * cycleTime is the only non-int member and goes through readDouble, writeDouble and
	 * sizeDouble; keep those three in step if its type changes.
	 */
	public double cycleTime;
	public int delay;
	public int maxNegDeviation;
	public int maxPosDeviation;
	public int networkLoad;
	public int cyclicLoad;
	public int slaveCnt;

	/** defines if all members have been read */
	private int mMemberDone = 0;

	/* (non-Javadoc)
	 * @see com.garravan.jsdr.sdr.SDR#read(com.garravan.jsdr.sdr.SDRInputStream, com.garravan.jsdr.sdr.SDRContext)
	 */
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		// There are twelve blocks, numbered 0 to 11. A call interrupted during cycleTime leaves
		// mMemberDone at 5; the next call skips sentFrames through rcvdEoEFrames and retries
		// cycleTime.
		int n = 0;
		if (mMemberDone == n++) {
			sentFrames = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			rcvdFrames = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			lostFrames = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			sentEoEFrames = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			rcvdEoEFrames = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			cycleTime = in.readDouble(context);
			// Returning before the increment keeps an incomplete double from being counted as
			// done.
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			delay = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			maxNegDeviation = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			maxPosDeviation = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			networkLoad = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			cyclicLoad = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			slaveCnt = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
	}

	/* (non-Javadoc)
	 * @see com.garravan.jsdr.sdr.SDR#write(com.garravan.jsdr.sdr.SDROutputStream, com.garravan.jsdr.sdr.SDRContext)
	 */
	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		// The counter is shared with read, so after a finished read it stands at 12. No block then
		// matches, and nothing is written unless reset is called first.
		int n = 0;
		if (mMemberDone == n++) {
			out.writeUInt(sentFrames, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(rcvdFrames, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(lostFrames, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(sentEoEFrames, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(rcvdEoEFrames, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeDouble(cycleTime, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(delay, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(maxNegDeviation, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(maxPosDeviation, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(networkLoad, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(cyclicLoad, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(slaveCnt, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
	}

	/**
	 * @see com.garravan.jsdr.sdr.SDR#size()
	 */
	public int size() {

		int size = 0;

		size += SDRUtil.sizeUInt(sentFrames);
		size += SDRUtil.sizeUInt(rcvdFrames);
		size += SDRUtil.sizeUInt(lostFrames);
		size += SDRUtil.sizeUInt(sentEoEFrames);
		size += SDRUtil.sizeUInt(rcvdEoEFrames);
		// The double adds its own sizeDouble amount instead of an int size.
		size += SDRUtil.sizeDouble(cycleTime);
		size += SDRUtil.sizeUInt(delay);
		size += SDRUtil.sizeUInt(maxNegDeviation);
		size += SDRUtil.sizeUInt(maxPosDeviation);
		size += SDRUtil.sizeUInt(networkLoad);
		size += SDRUtil.sizeUInt(cyclicLoad);
		size += SDRUtil.sizeUInt(slaveCnt);

		return size;
	}

	/**
	 * @see com.garravan.jsdr.sdr.SDR#reset()
	 */
	public void reset() {
		// The member values are left as they are; only the position in the member sequence is
		// cleared.
		mMemberDone = 0;
	}


}
