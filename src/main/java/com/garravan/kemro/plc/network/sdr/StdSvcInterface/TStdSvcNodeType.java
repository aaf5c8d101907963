/*
 * Wraps a single UDINT node-type value and transfers it through the resumable SDR interface. read
 * and write do nothing once mMemberDone reaches 1, until reset() sets it back to zero.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcNodeType implements SDR {
	/**
	 * UDINT held in a Java int, so values above 2147483647 appear negative; TStdSvcNodeInfo.type
	 * carries the same value as a raw int.
	 */
	public /* UDINT */ int TStdSvcNodeType_value;
	
	private int mMemberDone = 0;
	
	public TStdSvcNodeType() {
		super();
	}
	
	public void read(SDRInputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int memberCount = 0;
		if(mMemberDone == memberCount) {
			TStdSvcNodeType_value = aStrm.readUInt(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	public void write(SDROutputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int memberCount = 0;
		if(mMemberDone == memberCount) {
			aStrm.writeUInt(TStdSvcNodeType_value, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	public int size() {
		int size = 0;
		size += SDRUtil.sizeUInt(TStdSvcNodeType_value);
		return size;
	}
	
	public void reset() {
		mMemberDone = 0;
	}	
}
