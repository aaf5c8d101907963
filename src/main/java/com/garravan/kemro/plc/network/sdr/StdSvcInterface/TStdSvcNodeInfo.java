/*
 * Describes one node as a name string, a signed attribute byte and three UDINT values (type,
 * parent, view), transferred in that order. read and write share the mMemberDone cursor, so a
 * transfer cut short by aCtx.done being false resumes at the unfinished member.
 * TStdSvcNodeInfoResp also uses this class as its array element and drives this cursor once per
 * element. Writing a name over 32 characters throws IllegalArgumentException.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcNodeInfo implements SDR {

	public /* STRING */ StringBuffer name;

	public /* SINT */ byte attribute;

	/**
	 * Holds the same UDINT that TStdSvcNodeType wraps, stored here as a plain int rather than as a
	 * TStdSvcNodeType object.
	 */
	public /* TStdSvcNodeType */ /* UDINT */ int type;

	public /* UDINT */ int parent;

	public /* UDINT */ int view;
	
	private int mMemberDone = 0;
	
	public TStdSvcNodeInfo() {
		super();
		// Only name needs an object; the numeric fields start at zero.
		name = new StringBuffer();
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
			attribute = aStrm.readByte(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			type = aStrm.readUInt(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			parent = aStrm.readUInt(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			view = aStrm.readUInt(aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	public void write(SDROutputStream aStrm, SDRContext aCtx) throws SDRException, IOException {
		int memberCount = 0;
		if(mMemberDone == memberCount) {
			// The limit is tested only while name is the next member, which means at the start of
			// a write from mMemberDone 0.
			if(name.length() > 32) throw new IllegalArgumentException();
			aStrm.writeString(name, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeByte(attribute, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUInt(type, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUInt(parent, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
		if(mMemberDone == memberCount) {
			aStrm.writeUInt(view, aCtx);
			if(!aCtx.done) return;
			mMemberDone++;
		}
		memberCount++;
	}
	public int size() {
		int size = 0;
		size += SDRUtil.sizeString(name);
		size += SDRUtil.sizeByte(attribute);
		size += SDRUtil.sizeUInt(type);
		size += SDRUtil.sizeUInt(parent);
		size += SDRUtil.sizeUInt(view);
		return size;
	}

	public void reset() {
		mMemberDone = 0;
	}	
}
