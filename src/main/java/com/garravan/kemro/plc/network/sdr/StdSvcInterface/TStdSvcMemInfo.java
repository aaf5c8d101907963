/*
 * Transfers three memory values, ram and flash as UINT and then sram as UDINT, in that order. The
 * mMemberDone cursor lets a transfer resume across calls whenever the stream leaves aCtx.done
 * false.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcMemInfo implements SDR {
	/**
	 * UINT held in a Java short, so values from 32768 to 65535 read as negative; masking with
	 * 0xFFFF recovers the unsigned number, so -1 becomes 65535.
	 */
	public /* UINT */ short ram;
	public /* UINT */ short flash;
	/**
	 * UDINT held in an int, so values above 2147483647 appear negative.
	 */
	public /* UDINT */ int sram;
	
	private int mMemberDone = 0;
	
	public TStdSvcMemInfo() {
		super();
	}
	
	public void read(SDRInputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int memberCount = 0;
		if(mMemberDone == memberCount) {
			ram = aStrm.readUShort(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			flash = aStrm.readUShort(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			sram = aStrm.readUInt(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	public void write(SDROutputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int memberCount = 0;
		if(mMemberDone == memberCount) {
			aStrm.writeUShort(ram, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUShort(flash, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUInt(sram, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	public int size() {
		int size = 0;
		size += SDRUtil.sizeUShort(ram);
		size += SDRUtil.sizeUShort(flash);
		size += SDRUtil.sizeUInt(sram);
		return size;
	}
	
	
	/**
	 * Needed before reusing the object, because read and write skip every member once mMemberDone
	 * reaches 3.
	 */
	public void reset() {
		mMemberDone = 0;
	}	
}
