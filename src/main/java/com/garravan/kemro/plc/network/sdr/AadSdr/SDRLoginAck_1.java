/*
 * Holds a login acknowledgement and reads, writes and sizes it as an SDR record, with the members
 * in the order loginID, requestID, granted. read and write can be called again and again on the
 * same stream. mMemberDone counts the members already finished, so a call that stops on an
 * incomplete member resumes at that member next time.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRLoginAck_1 implements SDR
{
	public int loginID;
	public int requestID;
	public boolean granted;

	/**
	 * Count of members finished by the current read or write. After a full pass it is 3, and later
	 * calls do nothing until reset sets it back to 0.
	 */
	private int mMemberDone = 0;
	
	@Override
	public void read(SDRInputStream is, SDRContext ctx) throws SDRException, IOException {
		int memberCntr = 0;
		// A block runs only when mMemberDone equals its index. If ctx.done is false the method
		// returns without counting the member, so the next call tries that member again.
		if (mMemberDone == memberCntr) {
			loginID = is.readInt(ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			requestID = is.readInt(ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			granted = is.readBool(ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
	}
	@Override
	public void write(SDROutputStream os, SDRContext ctx) throws SDRException, IOException {
		int memberCntr = 0;
		if (mMemberDone == memberCntr) {
			os.writeInt(loginID, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			os.writeInt(requestID, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			os.writeBool(granted, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
	}
	@Override
	public int size() {
		// Sums the sizes of the three members in the same order they go on the wire.
		int sz = 0;
		sz += SDRUtil.sizeInt(loginID);  // loginID
		sz += SDRUtil.sizeInt(requestID);  // requestID
		sz += SDRUtil.sizeBool(granted);  // granted
		return sz;
	}
	@Override
	public void reset() {
		mMemberDone = 0;
	}

}
