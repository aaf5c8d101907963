/*
 * Holds one fixed record of ten members, four single bytes followed by six unsigned ints, and
 * moves it to and from an SDR stream in that exact order. read and write both step through the
 * members with the shared counter mMemberDone, so a transfer that stops early can be resumed by
 * calling the same method again. size reports the encoded length from SDRUtil whatever the
 * transfer progress, and reset rewinds the counter for the next transfer.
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
 * Data layout version 1 of the Data-SDO's to read the hardware information from the
 * NC.
 *
 */
public class SDRCatIoDevHWInfoData_1 implements SDR {

	public byte hwVersion;
	public byte hwRevision;
	public byte functionVariant;
	public byte reserved;
	/**
	 * The six int members go through readUInt and writeUInt; any change to the member list must be
	 * made at the same position in read, write and size, or the three fall out of step.
	 */
	public int printNumber;
	public int serialNumber;
	public int orderNumber;
	public int deviceNumber;
	public int ibnTime;
	public int runTime;

	/** defines if all members have been read */
	private int mMemberDone = 0;

	/* (non-Javadoc)
	 * @see com.garravan.jsdr.sdr.SDR#read(com.garravan.jsdr.sdr.SDRInputStream, com.garravan.jsdr.sdr.SDRContext)
	 */
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		// n numbers the member blocks from 0, and the post-increment compares against the old
		// value, so block k runs only when mMemberDone equals k. For example, a call that stopped
		// at printNumber leaves mMemberDone at 4, so the next call skips the first four blocks and
		// resumes there.
		int n = 0;
		if (mMemberDone == n++) {
			hwVersion = in.readUByte(context);
			// If context.done is false after the read, the method returns without advancing the
			// counter, so the next call retries this member instead of skipping it.
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			hwRevision = in.readUByte(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			functionVariant = in.readUByte(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			reserved = in.readUByte(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			printNumber = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			serialNumber = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			orderNumber = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			deviceNumber = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			ibnTime = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			runTime = in.readUInt(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
	}

	/* (non-Javadoc)
	 * @see com.garravan.jsdr.sdr.SDR#write(com.garravan.jsdr.sdr.SDROutputStream, com.garravan.jsdr.sdr.SDRContext)
	 */
	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		// write shares mMemberDone with read. After a completed read the counter sits at 10, so
		// write would output nothing; reset must run between the two.
		int n = 0;
		if (mMemberDone == n++) {
			out.writeUByte(hwVersion, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUByte(hwRevision, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUByte(functionVariant, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUByte(reserved, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(printNumber, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(serialNumber, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(orderNumber, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(deviceNumber, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(ibnTime, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUInt(runTime, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
	}

	/**
	 * @see com.garravan.jsdr.sdr.SDR#size()
	 */
	public int size() {

		// The sum is built only from the SDRUtil size of each member, so it does not depend on how
		// far a read or write has progressed.
		int size = 0;

		size += SDRUtil.sizeUByte(hwVersion);
		size += SDRUtil.sizeUByte(hwRevision);
		size += SDRUtil.sizeUByte(functionVariant);
		size += SDRUtil.sizeUByte(reserved);
		size += SDRUtil.sizeUInt(printNumber);
		size += SDRUtil.sizeUInt(serialNumber);
		size += SDRUtil.sizeUInt(orderNumber);
		size += SDRUtil.sizeUInt(deviceNumber);
		size += SDRUtil.sizeUInt(ibnTime);
		size += SDRUtil.sizeUInt(runTime);

		return size;
	}

	/**
	 * @see com.garravan.jsdr.sdr.SDR#reset()
	 */
	public void reset() {
		// Rewinds the progress counter so the next read or write begins at hwVersion; the member
		// values themselves are kept.
		mMemberDone = 0;
	}


}
