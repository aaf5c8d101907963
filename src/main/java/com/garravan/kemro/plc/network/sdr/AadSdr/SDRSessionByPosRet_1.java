/*
 * Holds a reply made of a result record, a session record and an integer handle, and reads, writes
 * and sizes it as an SDR record in that order. Each read or write continues from mMemberDone, the
 * number of members already finished. It returns early when a member is left incomplete, and the
 * counter stays on that member. The nested records keep their own counters: write resets each one
 * after finishing it, and reset clears all three.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRSessionByPosRet_1 implements SDR
{
	public SDRUserResult result;
	public SDRSession_1 session;
	public int handle;

	private int mMemberDone = 0;
	
	/**
	 * Creates both nested records, so the delegating calls never see null.
	 */
	public SDRSessionByPosRet_1() {
		result = new SDRUserResult();
		session = new SDRSession_1();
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
			// Reads the session through its own resumable read. This object stays on member 1
			// until the session completes.
			session.read(is, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			handle = is.readInt(ctx);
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
			result.reset();
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			session.write(os, ctx);
			if (!ctx.done) return;
			mMemberDone++;
			// Resets the session after a complete write, so its progress restarts for the next
			// write.
			session.reset();
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			os.writeInt(handle, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
	}
	@Override
	public int size() {
		int sz = 0;
		sz += result.size();  // result
		sz += session.size();  // session
		// The total is the two nested sizes plus the handle, in wire order.
		sz += SDRUtil.sizeInt(handle);  // handle
		return sz;
	}
	@Override
	public void reset() {
		mMemberDone = 0;
		result.reset();
		session.reset();
	}

}
