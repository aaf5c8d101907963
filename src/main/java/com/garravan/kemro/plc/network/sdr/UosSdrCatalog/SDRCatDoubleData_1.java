/*
 * Transfers a record of two doubles and four single-byte fields over SDR streams in a fixed order.
 * read and write share the mMemberDone cursor. A call that finds context.done false returns
 * immediately and does not advance, so the next call picks up at the same member. size sums the
 * members' encoded sizes, and reset rewinds the cursor so that another full transfer can run.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRCatDoubleData_1 implements SDR {
	public double value;
	public double forceValue;
	public byte forceAction;
	public byte errorState;
	public byte unit;
	public byte scale;

	/**
	 * Number of members already transferred, from 0 to 6. At 6, both read and write skip
	 * everything until reset(); because the cursor is shared, switching from reading to writing
	 * needs a reset in between.
	 */
	private int mMemberDone = 0;

	public void read(SDRInputStream _istream, SDRContext context) throws SDRException, IOException {
		if (mMemberDone == 0) {
			value = _istream.readDouble(context);
			// If the double is only partly available, the method returns with the cursor at 0 and
			// retries value on the next call.
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 1) {
			forceValue = _istream.readDouble(context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 2) {
			// The first three byte fields are unsigned reads, and scale is a signed read; write
			// uses the same split.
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
	 * Writes the members in read's order, since their position is the only thing that identifies
	 * them on the stream.
	 */
	public void write(SDROutputStream _ostream, SDRContext context) throws SDRException, IOException {
		if (mMemberDone == 0) {
			_ostream.writeDouble(value, context);
			if (!context.done) return;
			mMemberDone++;
		}
		if (mMemberDone == 1) {
			_ostream.writeDouble(forceValue, context);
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
	 * Adds SDRUtil's size for each of the six members; the cursor has no effect on the result.
	 */
	public int size() {
		int ret = 0;
		ret += SDRUtil.sizeDouble(value);
		ret += SDRUtil.sizeDouble(forceValue);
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
