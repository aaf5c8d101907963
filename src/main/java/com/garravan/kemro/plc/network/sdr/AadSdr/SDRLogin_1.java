/*
 * Holds a login message (a name, a password of up to 32 bytes with its length, three flags and an
 * integer addr) and reads, writes and sizes it as an SDR record. The password travels as a count
 * followed by that many bytes. The byte transfer has no slot in mMemberDone and runs on each pass
 * that reaches it. Every other member that is left incomplete makes the call return early and
 * resume at that member on the next call. reset restarts from the name.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRLogin_1 implements SDR
{
	public StringBuffer name;
	/**
	 * Upper bound on password_count, enforced on read and on write.
	 */
	public static final int cMaxLen_password = 32;
	public byte[] password;
	public int password_count;
	public boolean localLevel;
	public boolean writeAccess;
	public boolean cancelWriteAccess;
	public int addr;

	private int mMemberDone = 0;
	
	/**
	 * Only name is created here. password stays null until read decodes a count or the caller sets
	 * it.
	 */
	public SDRLogin_1() {
		name = new StringBuffer();
	}
	
	@Override
	public void read(SDRInputStream is, SDRContext ctx) throws SDRException, IOException {
		int memberCntr = 0;
		if (mMemberDone == memberCntr) {
			name = is.readString(name, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			password_count = is.readUInt(ctx);
			// The range check and the allocation happen only once the count is complete. A count
			// of 0 yields an empty array.
			if (ctx.done && (password_count < 0 || password_count > cMaxLen_password)) throw new IllegalArgumentException();
			if (ctx.done) password = new byte[password_count];
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		// Runs on every call that gets this far, with no member slot of its own. The bool that
		// follows is read only when mMemberDone equals 2.
		password = is.readBytes(password, password_count, ctx);
		if (mMemberDone == memberCntr) {
			localLevel = is.readBool(ctx);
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
		if (mMemberDone == memberCntr) {
			addr = is.readInt(ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
	}
	@Override
	public void write(SDROutputStream os, SDRContext ctx) throws SDRException, IOException {
		int memberCntr = 0;
		if (mMemberDone == memberCntr) {
			// A name longer than 32 characters is rejected before writing. read checks no such
			// limit.
			if (name.length() > 32) throw new IllegalArgumentException();
			os.writeString(name, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		if (mMemberDone == memberCntr) {
			// For a non-zero count, rejects a null or too-short password, and rejects any count
			// above cMaxLen_password.
			if (((password == null && password_count > 0) || (password != null && password.length < password_count)) || password_count > cMaxLen_password) throw new IllegalArgumentException();
			os.writeUInt(password_count, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
		// Writes password_count bytes on every call that reaches this line. This write is not
		// tracked by mMemberDone.
		os.writeBytes(password, password_count, ctx);
		if (mMemberDone == memberCntr) {
			os.writeBool(localLevel, ctx);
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
		if (mMemberDone == memberCntr) {
			os.writeInt(addr, ctx);
			if (!ctx.done) return;
			mMemberDone++;
		}
		memberCntr++;
	}
	@Override
	public int size() {
		int sz = 0;
		sz += SDRUtil.sizeString(name);  // name
		sz += SDRUtil.sizeUInt(password_count);  // password_count
		// The password bytes add one unit each. For example, a 10-byte password adds 10 on top of
		// the size of its count.
		sz += password_count;
		sz += SDRUtil.sizeBool(localLevel);  // localLevel
		sz += SDRUtil.sizeBool(writeAccess);  // writeAccess
		sz += SDRUtil.sizeBool(cancelWriteAccess);  // cancelWriteAccess
		sz += SDRUtil.sizeInt(addr);  // addr
		return sz;
	}
	@Override
	public void reset() {
		mMemberDone = 0;
	}

}
