/*
 * Encodes and decodes a record of two ints followed by four single-byte fields, in a fixed member
 * order. read and write step through the six members using mMemberDone as a cursor that both
 * methods share. When a stream call leaves context.done false, the method returns without
 * advancing the cursor, so the next call retries that same member. size adds up the per-member
 * encoded sizes, and reset rewinds the cursor.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCat32BitData_1 implements SDR {
	public int value;
	public int forceValue;
	public byte forceAction;
	public byte errorState;
	public byte unit;
	public byte scale;

	/**
	 * Index of the next member to transfer, from 0 to 6. After all six members it stays at 6, and
	 * both read and write do nothing until reset(). Because the two methods share it, a completed
	 * read followed directly by a write sends nothing.
	 */
	private int mMemberDone = 0;

	public void read(SDRInputStream _istream, SDRContext context) throws SDRException, IOException {
		if (mMemberDone == 0) {
			value = _istream.readInt(context);
			// The transfer is unfinished, so the cursor stays at 0 and the next call reads value
			// again.
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 1) {
			forceValue = _istream.readInt(context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 2) {
			// forceAction, errorState and unit go through the unsigned-byte calls, while scale
			// uses the signed one; write keeps the same pairing.
			forceAction = _istream.readUByte(context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 3) {
			errorState = _istream.readUByte(context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 4) {
			unit = _istream.readUByte(context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 5) {
			scale = _istream.readByte(context);
			if (!context.done) return;
			mMemberDone++;
		}
	}
	
	/**
	 * Sends the members in exactly read's order, because a peer decodes by position.
	 */
	public void write(SDROutputStream _ostream, SDRContext context) throws SDRException, IOException {
		if (mMemberDone == 0) {
			_ostream.writeInt(value, context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 1) {
			_ostream.writeInt(forceValue, context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 2) {
			_ostream.writeUByte(forceAction, context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 3) {
			_ostream.writeUByte(errorState, context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 4) {
			_ostream.writeUByte(unit, context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 5) {
			_ostream.writeByte(scale, context);
			if (!context.done) return;
			mMemberDone++;
		}
	}
	
	/**
	 * Totals SDRUtil's size for each member's current value and leaves the cursor untouched.
	 */
	public int size() {
		int ret = 0;
		ret += SDRUtil.sizeInt(value);
		ret += SDRUtil.sizeInt(forceValue);
		ret += SDRUtil.sizeUByte(forceAction);
		ret += SDRUtil.sizeUByte(errorState);
		ret += SDRUtil.sizeUByte(unit);
		ret += SDRUtil.sizeByte(scale);
		return ret;
	}
	public void reset() {
		mMemberDone = 0;
	}
}
