/*
 * Holds a login reply made of a result record, a login status record and a login ID, and reads,
 * writes and sizes it as an SDR record in that order. mMemberDone tracks how many of the three
 * members are finished, so a call that stops mid-member resumes there. The two nested records keep
 * their own progress between calls until they are reset.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRLoginRet_1 implements SDR
{
	public SDRUserResult result;
	public SDRUserLoginStatus status;
	public int loginID;

	private int mMemberDone = 0;
	
	/**
	 * Creates both nested records, so read, write and size can delegate to them without null
	 * checks.
	 */
	public SDRLoginRet_1() {
		result = new SDRUserResult();
		status = new SDRUserLoginStatus();
	}
	
	@Override
	public void read(SDRInputStream is, SDRContext ctx) throws SDRException, IOException {
		int memberCntr = 0;
		if (mMemberDone == memberCntr) {
			result.read(is, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			status.read(is, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			loginID = is.readInt(ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
	}
	@Override
	public void write(SDROutputStream os, SDRContext ctx) throws SDRException, IOException {
		int memberCntr = 0;
		if (mMemberDone == memberCntr) {
			result.write(os, ctx);
			if (!ctx.done) return;
			mMemberDone++;
			// After a nested record is completely written, it is reset so its counter starts over
			// for the next write. read does not reset them, so reset is needed before reusing the
			// object.
			result.reset();
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			status.write(os, ctx);
			if (!ctx.done) return;
			mMemberDone++;
			status.reset();
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			os.writeInt(loginID, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
	}
	@Override
	public int size() {
		int sz = 0;
		sz += result.size();  // result
		sz += status.size();  // status
		sz += SDRUtil.sizeInt(loginID);  // loginID
		return sz;
	}
	@Override
	public void reset() {
		// Restarts this object and both nested records from their first member.
		mMemberDone = 0;
		result.reset();
		status.reset();
	}

}
