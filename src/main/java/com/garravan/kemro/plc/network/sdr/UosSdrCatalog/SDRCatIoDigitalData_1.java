/*
 * Holds four byte members, value, forceValue, forceAction and errorState, and transfers them as
 * unsigned bytes over an SDR stream in that order. read and write share the counter mMemberDone to
 * resume an unfinished transfer at the member it stopped on, and reset clears the counter before a
 * new transfer.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatIoDigitalData_1 implements SDR {

	public byte value;
	public byte forceValue;
	public byte forceAction;
	public byte errorState;

	/** defines if all members have been read */
	private int mMemberDone = 0;

	/* (non-Javadoc)
	 * @see com.garravan.jsdr.sdr.SDR#read(com.garravan.jsdr.sdr.SDRInputStream, com.garravan.jsdr.sdr.SDRContext)
	 */
	public void read(SDRInputStream in, SDRContext context)
			throws SDRException, IOException {
		// Block k runs only when mMemberDone equals k. A call that stopped at forceAction leaves
		// the counter at 2, and the next call starts there.
		int n = 0;
		if (mMemberDone == n++) {
			value = in.readUByte(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			forceValue = in.readUByte(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			forceAction = in.readUByte(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			errorState = in.readUByte(context);
			if (!context.done) { return; }
			mMemberDone++;
		}
	}

	/* (non-Javadoc)
	 * @see com.garravan.jsdr.sdr.SDR#write(com.garravan.jsdr.sdr.SDROutputStream, com.garravan.jsdr.sdr.SDRContext)
	 */
	public void write(SDROutputStream out, SDRContext context)
			throws SDRException, IOException {
		// Because the counter is shared with read, a write after a completed read finds it at 4
		// and writes nothing until reset is called.
		int n = 0;
		if (mMemberDone == n++) {
			out.writeUByte(value, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUByte(forceValue, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUByte(forceAction, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
		if (mMemberDone == n++) {
			out.writeUByte(errorState, context);
			if (!context.done) { return; }
			mMemberDone++;
		}
	}

	/**
	 * @see com.garravan.jsdr.sdr.SDR#size()
	 */
	public int size() {

		int size = 0;

		// The total is the sum of the four SDRUtil byte sizes and ignores transfer progress.
		size += SDRUtil.sizeUByte(value);
		size += SDRUtil.sizeUByte(forceValue);
		size += SDRUtil.sizeUByte(forceAction);
		size += SDRUtil.sizeUByte(errorState);

		return size;
	}

	/**
	 * @see com.garravan.jsdr.sdr.SDR#reset()
	 */
	public void reset() {
		mMemberDone = 0;
	}


}
