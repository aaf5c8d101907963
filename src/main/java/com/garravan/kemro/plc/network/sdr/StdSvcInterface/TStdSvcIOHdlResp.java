/*
 * Transfers two signed 32-bit values, catHdl then retCode, with a resumable cursor. mMemberDone
 * counts the values already done, a call that leaves aCtx.done false returns, the next call
 * resumes at that value, and reset() goes back to the first.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcIOHdlResp implements SDR {
	public int catHdl;
	public int retCode;
	
	private int mMemberDone = 0;
	
	public TStdSvcIOHdlResp() {
		super();
	}
	
	public void read(SDRInputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int memberCount = 0;
		if(mMemberDone == memberCount) {
			catHdl = aStrm.readInt(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			retCode = aStrm.readInt(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	public void write(SDROutputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int memberCount = 0;
		if(mMemberDone == memberCount) {
			aStrm.writeInt(catHdl, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeInt(retCode, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	public int size() {
		int size = 0;
		size += SDRUtil.sizeInt(catHdl);
		size += SDRUtil.sizeInt(retCode);
		return size;
	}

	/**
	 * Must be called before the object is read or written again, because once both values are
	 * done, read and write do nothing.
	 */
	public void reset() {
		mMemberDone = 0;
	}
}
