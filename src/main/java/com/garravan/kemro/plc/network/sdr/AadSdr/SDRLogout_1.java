/*
 * Holds a logout message, a login ID followed by a nested user attributes record, and reads,
 * writes and sizes it as an SDR record in that order. mMemberDone counts finished members, from 0
 * to 2, so an incomplete read or write resumes at the member it stopped on.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRLogout_1 implements SDR
{
	public int loginID;
	public SDRUserAttrs_1 attrs;

	private int mMemberDone = 0;
	
	/**
	 * Creates attrs, so read, write and size have an object to delegate to.
	 */
	public SDRLogout_1() {
		attrs = new SDRUserAttrs_1();
	}
	
	@Override
	public void read(SDRInputStream is, SDRContext ctx) throws SDRException, IOException {
		int memberCntr = 0;
		if (mMemberDone == memberCntr) {
			loginID = is.readInt(ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			attrs.read(is, ctx);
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
			attrs.write(os, ctx);
			if (!ctx.done) return;
			mMemberDone++;
			// Resets attrs once it is fully written, so a later write of this object starts attrs
			// from its beginning.
			attrs.reset();
		}
		memberCntr++;
	}
	@Override
	public int size() {
		int sz = 0;
		sz += SDRUtil.sizeInt(loginID);  // loginID
		sz += attrs.size();  // attrs
		return sz;
	}
	@Override
	public void reset() {
		// Clears this counter and the nested one. Both are needed before the object is read or
		// written again.
		mMemberDone = 0;
		attrs.reset();
	}

}
