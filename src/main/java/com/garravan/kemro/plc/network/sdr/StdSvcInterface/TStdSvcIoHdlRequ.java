/*
 * Carries two STRING members, name then relPath, with a resumable cursor (mMemberDone) shared by
 * read and write. Writing rejects either string longer than 256 characters, while reading accepts
 * whatever length the stream delivers.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcIoHdlRequ implements SDR {
	
	public /* STRING */ StringBuffer name;

	public /* STRING */ StringBuffer relPath;
	
	private int mMemberDone = 0;
	
	/**
	 * Both buffers start empty, so write and size() can run on a fresh request.
	 */
	public TStdSvcIoHdlRequ() {
		super();
		name = new StringBuffer();
		relPath = new StringBuffer();
	}
	
	public void read(SDRInputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int memberCount = 0;
		if(mMemberDone == memberCount) {
			name = aStrm.readString(name, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			relPath = aStrm.readString(relPath, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	public void write(SDROutputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int memberCount = 0;
		if(mMemberDone == memberCount) {
			// Checked only when name is the next member to go out, so a 257-character name throws
			// IllegalArgumentException before any of it is written; relPath is not checked until
			// name is done.
			if(name.length() > 256) throw new IllegalArgumentException();
			aStrm.writeString(name, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			if(relPath.length() > 256) throw new IllegalArgumentException();
			aStrm.writeString(relPath, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	public int size() {
		int size = 0;
		size += SDRUtil.sizeString(name);
		size += SDRUtil.sizeString(relPath);
		return size;
	}
	
	public void reset() {
		mMemberDone = 0;
	}	
}
