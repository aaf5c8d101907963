/*
 * Transfers a login request: an unsigned 64-bit toolId followed by the user and password strings.
 * A member cursor lets an interrupted transfer resume where it stopped. Before writing each
 * string, write limits it to 32 characters and throws IllegalArgumentException if it is longer.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcLoginRequ implements SDR {
	/**
	 * ULong held in a signed long, so values above 9223372036854775807 appear negative.
	 */
	public long toolId;

	public StringBuffer user;

	public StringBuffer password;
	
	private int mMemberDone = 0;
	
	public TStdSvcLoginRequ() {
		super();
		user = new StringBuffer();
		password = new StringBuffer();
	}
	
	public void read(SDRInputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int memberCount = 0;
		if(mMemberDone == memberCount) {
			toolId = aStrm.readULong(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			user = aStrm.readString(user, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			password = aStrm.readString(password, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	public void write(SDROutputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int memberCount = 0;
		if(mMemberDone == memberCount) {
			aStrm.writeULong(toolId, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			// Because toolId goes out first, a 33-character user makes write throw after toolId
			// has already been written, with mMemberDone left at 1.
			if(user.length() > 32) throw new IllegalArgumentException();
			aStrm.writeString(user, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			if(password.length() > 32) throw new IllegalArgumentException();
			aStrm.writeString(password, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	public int size() {
		int size = 0;
		size += SDRUtil.sizeULong(toolId);
		size += SDRUtil.sizeString(user);
		size += SDRUtil.sizeString(password);
		return size;
	}
	
	/**
	 * Only the cursor goes back to zero; the user and password buffers keep their contents.
	 */
	public void reset() {
		mMemberDone = 0;
	}	
}
