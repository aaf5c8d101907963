/*
 * Holds one login request (request ID, name, nested station record, level and two access flags)
 * and reads, writes and sizes it as an SDR record in declaration order. mMemberDone counts
 * finished members, so an interrupted read or write resumes at the member it stopped on. The
 * station is resumable in the same way and carries its own progress across calls. reset clears
 * this object's counter and the station's.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRLoginRequest_1 implements SDR
{
	public int requestID;
	public StringBuffer name;
	public SDRStation_1 station;
	public int level;
	public boolean writeAccess;
	public boolean cancelWriteAccess;

	private int mMemberDone = 0;
	
	/**
	 * Creates name and station up front, so read has a buffer and a record to pass on, and size
	 * and write find both set.
	 */
	public SDRLoginRequest_1() {
		name = new StringBuffer();
		station = new SDRStation_1();
	}
	
	@Override
	public void read(SDRInputStream is, SDRContext ctx) throws SDRException, IOException {
		int memberCntr = 0;
		if (mMemberDone == memberCntr) {
			requestID = is.readInt(ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			name = is.readString(name, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			// Reads the nested record through its own resumable read. This object stays on member
			// 2 until the station leaves ctx.done true.
			station.read(is, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			level = is.readInt(ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			writeAccess = is.readBool(ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			cancelWriteAccess = is.readBool(ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
	}
	@Override
	public void write(SDROutputStream os, SDRContext ctx) throws SDRException, IOException {
		int memberCntr = 0;
		if (mMemberDone == memberCntr) {
			os.writeInt(requestID, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			// A name longer than 32 characters is refused before anything is written for this
			// member. read checks no such limit.
			if (name.length() > 32) throw new IllegalArgumentException();
			os.writeString(name, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			station.write(os, ctx);
			if (!ctx.done) return;
			mMemberDone++;
			// Clears the station's progress once it is fully written, so a later write of this
			// object starts the station from its first member.
			station.reset();
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			os.writeInt(level, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			os.writeBool(writeAccess, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			os.writeBool(cancelWriteAccess, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
	}
	@Override
	public int size() {
		int sz = 0;
		sz += SDRUtil.sizeInt(requestID);  // requestID
		sz += SDRUtil.sizeString(name);  // name
		// The station adds whatever its own size reports.
		sz += station.size();  // station
		sz += SDRUtil.sizeInt(level);  // level
		sz += SDRUtil.sizeBool(writeAccess);  // writeAccess
		sz += SDRUtil.sizeBool(cancelWriteAccess);  // cancelWriteAccess
		return sz;
	}
	@Override
	public void reset() {
		mMemberDone = 0;
		station.reset();
	}

}
