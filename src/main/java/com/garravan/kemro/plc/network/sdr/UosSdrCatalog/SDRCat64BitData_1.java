/*
 * Moves a record of two longs and four single-byte fields to and from SDR streams, one member at a
 * time. The shared mMemberDone cursor records how many members are finished. Each read or write
 * call resumes at that member and returns early whenever context.done comes back false, so a
 * partial transfer can continue on a later call. size reports the encoded length, and reset starts
 * the sequence over.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCat64BitData_1 implements SDR {
	public long value;
	public long forceValue;
	public byte forceAction;
	public byte errorState;
	public byte unit;
	public byte scale;

	/**
	 * Counts completed members, from 0 to 6, for read and write alike. Once it hits 6, further
	 * calls are no-ops until reset(), so a read and a following write on the same object need a
	 * reset between them.
	 */
	private int mMemberDone = 0;

	public void read(SDRInputStream _istream, SDRContext context) throws SDRException, IOException {
		if (mMemberDone == 0) {
			value = _istream.readLong(context);
			// If the long was only partly read, the cursor is left at 0 and the next call tries
			// value again.
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 1) {
			forceValue = _istream.readLong(context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 2) {
			// These three bytes use readUByte, and scale uses readByte; the writer uses the
			// matching signed and unsigned calls.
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
	 * The order must stay identical to read's, since nothing on the wire marks which member is
	 * which.
	 */
	public void write(SDROutputStream _ostream, SDRContext context) throws SDRException, IOException {
		if (mMemberDone == 0) {
			_ostream.writeLong(value, context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 1) {
			_ostream.writeLong(forceValue, context);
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
	 * Sums the SDRUtil sizes of all six members and does not depend on the cursor.
	 */
	public int size() {
		int ret = 0;
		ret += SDRUtil.sizeLong(value);
		ret += SDRUtil.sizeLong(forceValue);
		ret += SDRUtil.sizeUByte(forceAction);
		ret += SDRUtil.sizeUByte(errorState);
		ret += SDRUtil.sizeUByte(unit);
		ret += SDRUtil.sizeByte(scale);
		return ret;
	}
	/**
	 * Only the cursor needs clearing, because every member is a primitive.
	 */
	public void reset() {
		mMemberDone = 0;
	}
}
