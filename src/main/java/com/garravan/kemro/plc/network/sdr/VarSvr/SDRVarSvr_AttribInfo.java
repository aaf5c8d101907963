/*
 * Reads and writes one attribute record as three members in fixed order: a name string, a signed
 * integer id and an unsigned integer type. Each member is one step, and mMemberDone counts the
 * finished steps. When a stream call leaves ctx.done false, the method returns early, and the next
 * call on the same object resumes at that member. Once all three steps are done, read and write do
 * nothing until reset() sets the counter back to 0.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRVarSvr_AttribInfo implements SDR {
	public StringBuffer attrName;
	public int attrId;
	public int attrType;
	private int mMemberDone = 0;
	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException {
		int __mt = 0;

		if (mMemberDone == __mt++) {
			attrName = in.readString(attrName, ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		if (mMemberDone == __mt++) {
			attrId = in.readInt(ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		if (mMemberDone == __mt++) {
			attrType = in.readUInt(ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
		int __mt = 0;

		if (mMemberDone == __mt++) {
			// Names longer than 64 characters are rejected before any part of the name is written.
			if (attrName.length() > 64) throw new IllegalArgumentException();
			out.writeString(attrName, ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		if (mMemberDone == __mt++) {
			out.writeInt(attrId, ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
		if (mMemberDone == __mt++) {
			out.writeUInt(attrType, ctx);
			if (!ctx.done) return; else mMemberDone++;
		}
	}

	public int size() {
		int size = 0;

		size += SDRUtil.sizeString(attrName);
		size += SDRUtil.sizeInt(attrId);
		size += SDRUtil.sizeUInt(attrType);
		return size;
	}

	public void reset() {
		mMemberDone = 0;
	}
	public SDRVarSvr_AttribInfo() {
		super();
		attrName = new StringBuffer();
	}

}// END CLASS
